/*
 * gtcore.c - stand-in for the maker's native library "gtcore".
 *
 * The original libgtcore.so that com.syvatec.core.GT_JNICore loads cannot be
 * had, so this file provides the natives the Java code actually calls, written
 * from scratch for builds and tests on a desktop JVM:
 *
 *   gtInit                  remembers the resource path, nothing else;
 *   gtGetStatus             licence/expiry check: ALWAYS returns JNI_FALSE.
 *                           There is no key, file, date, environment variable
 *                           or setting that makes it return true;
 *   gtGaussToBL/gtBLToGauss inverse/forward Gauss-Krueger (transverse
 *                           Mercator, scale 1 on the central meridian) with
 *                           Chinese zone-number prefix and 500 km false easting;
 *   gtBL84ToGauss_internal  forward on WGS84 about a given central meridian,
 *                           500 km false easting, no zone prefix;
 *   gtGetTransConfig3P/7P   datum-shift tables read by util/TransConfig;
 *   gtOpenTileDatabase, gtGetTileImage, gtCloseTileDatabase
 *                           read-only access to .tdb tile files (plain SQLite,
 *                           table tiles(x, y, image); no encryption).
 *
 * Because gtGetStatus always refuses, TileManager marks itself "overdue" and
 * getBitmap returns null: local .tdb tiles can be read only where a test itself
 * clears TileManager's overdue flag.
 *
 * gtGetSymbolCode and gtInitTilePath are called by nothing and are left out.
 *
 * Projection maths: Krueger's series in the third flattening n, to order n^6
 * (as given by C. F. F. Karney, "Transverse Mercator with an accuracy of a few
 * nanometers", J. Geodesy 85 (2011)); well below a millimetre within a zone.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <string.h>
#include <sqlite3.h>

#define PI 3.14159265358979323846
#define DEG (PI / 180.0)
#define FALSE_EASTING 500000.0

/* ---- resource path / licence ------------------------------------------ */

static char g_res_path[4096];

JNIEXPORT void JNICALL
Java_com_syvatec_core_GT_1JNICore_gtInit(JNIEnv *env, jobject self, jstring path)
{
    (void)self;
    g_res_path[0] = '\0';
    if (path == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    if (s == NULL) return;
    strncpy(g_res_path, s, sizeof g_res_path - 1);
    g_res_path[sizeof g_res_path - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, path, s);
}

/* The stand-in never grants a licence. */
JNIEXPORT jboolean JNICALL
Java_com_syvatec_core_GT_1JNICore_gtGetStatus(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    return JNI_FALSE;
}

/* ---- ellipsoids (index = GEOCOORDSYS_TYPE) ------------------------------ */

static const double ELL[4][2] = {
    { 6378245.0, 298.3 },           /* 0 BJ54: Krasovsky 1940 */
    { 6378140.0, 298.257 },         /* 1 XA80: IAG-75 */
    { 6378137.0, 298.257223563 },   /* 2 WGS84 */
    { 6378137.0, 298.257222101 },   /* 3 CGCS2000 (GRS80 flattening) */
};

/* Krueger series constants for one ellipsoid. */
typedef struct { double e, A, alp[7], bet[7]; } TM;

static void tm_setup(TM *t, double a, double invf)
{
    double f = 1.0 / invf, n = f / (2.0 - f);
    double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
    t->e = sqrt(f * (2.0 - f));
    t->A = a / (1.0 + n) * (1.0 + n2 / 4 + n4 / 64 + n6 / 256);
    t->alp[1] = n/2 - 2*n2/3 + 5*n3/16 + 41*n4/180 - 127*n5/288 + 7891*n6/37800;
    t->alp[2] = 13*n2/48 - 3*n3/5 + 557*n4/1440 + 281*n5/630 - 1983433*n6/1935360;
    t->alp[3] = 61*n3/240 - 103*n4/140 + 15061*n5/26880 + 167603*n6/181440;
    t->alp[4] = 49561*n4/161280 - 179*n5/168 + 6601661*n6/7257600;
    t->alp[5] = 34729*n5/80640 - 3418889*n6/1995840;
    t->alp[6] = 212378941*n6/319334400;
    t->bet[1] = n/2 - 2*n2/3 + 37*n3/96 - n4/360 - 81*n5/512 + 96199*n6/604800;
    t->bet[2] = n2/48 + n3/15 - 437*n4/1440 + 46*n5/105 - 1118711*n6/3870720;
    t->bet[3] = 17*n3/480 - 37*n4/840 - 209*n5/4480 + 5569*n6/90720;
    t->bet[4] = 4397*n4/161280 - 11*n5/504 - 830251*n6/7257600;
    t->bet[5] = 4583*n5/161280 - 108847*n6/3991680;
    t->bet[6] = 20648693*n6/638668800;
}

/* Forward: lat, dlon (radians, dlon from central meridian) -> x north, y east
 * (metres, no false easting). */
static void tm_fwd(const TM *t, double lat, double dlon, double *x, double *y)
{
    double s = sin(lat);
    double chi = asin(tanh(atanh(s) - t->e * atanh(t->e * s)));  /* conformal latitude */
    double xi0 = atan2(tan(chi), cos(dlon));
    double eta0 = atanh(cos(chi) * sin(dlon));
    double xi = xi0, eta = eta0;
    for (int j = 1; j <= 6; j++) {
        xi  += t->alp[j] * sin(2 * j * xi0) * cosh(2 * j * eta0);
        eta += t->alp[j] * cos(2 * j * xi0) * sinh(2 * j * eta0);
    }
    *x = t->A * xi;
    *y = t->A * eta;
}

/* Inverse of tm_fwd. */
static void tm_inv(const TM *t, double x, double y, double *lat, double *dlon)
{
    double xi = x / t->A, eta = y / t->A, xi0 = xi, eta0 = eta;
    for (int j = 1; j <= 6; j++) {
        xi0  -= t->bet[j] * sin(2 * j * xi) * cosh(2 * j * eta);
        eta0 -= t->bet[j] * cos(2 * j * xi) * sinh(2 * j * eta);
    }
    double chi = asin(sin(xi0) / cosh(eta0));
    *dlon = atan2(sinh(eta0), cos(xi0));
    /* latitude from conformal latitude by fixed-point iteration */
    double phi = chi;
    for (int i = 0; i < 30; i++) {
        double s = sin(phi);
        double next = 2 * atan(tan(PI / 4 + chi / 2) *
                               pow((1 + t->e * s) / (1 - t->e * s), t->e / 2)) - PI / 2;
        if (fabs(next - phi) < 1e-15) { phi = next; break; }
        phi = next;
    }
    *lat = phi;
}

/* Central meridian (degrees) of zone n; any width other than 3 means 6. */
static double zone_cm(int n, int wide) { return wide == 3 ? 3.0 * n : 6.0 * n - 3.0; }

static int zone_of(double lon, int wide)
{
    return wide == 3 ? (int)floor((lon + 1.5) / 3.0) : (int)floor(lon / 6.0) + 1;
}

/* Gauss x, y (y = zone*1e6 + 500000 + easting) -> lon, lat in degrees. */
static void gauss_to_bl(double x, double y, int type, int wide, double *lon, double *lat)
{
    TM t; double b, l;
    int n = (int)floor(y / 1e6);
    tm_setup(&t, ELL[type][0], ELL[type][1]);
    tm_inv(&t, x, y - n * 1e6 - FALSE_EASTING, &b, &l);
    *lon = zone_cm(n, wide) + l / DEG;
    *lat = b / DEG;
}

/* lon, lat in degrees -> Gauss x, y with zone prefix. */
static void bl_to_gauss(double lon, double lat, int type, int wide, double *x, double *y)
{
    TM t; double e;
    int n = zone_of(lon, wide);
    tm_setup(&t, ELL[type][0], ELL[type][1]);
    tm_fwd(&t, lat * DEG, (lon - zone_cm(n, wide)) * DEG, x, &e);
    *y = n * 1e6 + FALSE_EASTING + e;
}

static jdoubleArray pair(JNIEnv *env, double a, double b)
{
    jdoubleArray r = (*env)->NewDoubleArray(env, 2);
    double v[2] = { a, b };
    if (r) (*env)->SetDoubleArrayRegion(env, r, 0, 2, v);
    return r;
}

static int bad_type(JNIEnv *env, int type)
{
    if (type >= 0 && type <= 3) return 0;
    jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (c) (*env)->ThrowNew(env, c, "geodetic system type must be 0..3");
    return 1;
}

JNIEXPORT jdoubleArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtGaussToBL(JNIEnv *env, jobject self,
        jdouble x, jdouble y, jint type, jint wide)
{
    double lon, lat;
    (void)self;
    if (bad_type(env, type)) return NULL;
    gauss_to_bl(x, y, type, wide, &lon, &lat);
    return pair(env, lon, lat);
}

JNIEXPORT jdoubleArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtBLToGauss(JNIEnv *env, jobject self,
        jdouble lon, jdouble lat, jint type, jint wide)
{
    double x, y;
    (void)self;
    if (bad_type(env, type)) return NULL;
    bl_to_gauss(lon, lat, type, wide, &x, &y);
    return pair(env, x, y);
}

JNIEXPORT jdoubleArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtBL84ToGauss_1internal(JNIEnv *env, jobject self,
        jdouble lon, jdouble lat, jdouble lon0)
{
    TM t; double x, y;
    (void)self;
    tm_setup(&t, ELL[2][0], ELL[2][1]);
    tm_fwd(&t, lat * DEG, (lon - lon0) * DEG, &x, &y);
    return pair(env, x, y + FALSE_EASTING);
}

/* ---- datum-shift tables ------------------------------------------------- */

/* Shift of each system's geocentric frame to WGS84, metres (X + DX etc.). */
static const double TO_WGS84[4][3] = {
    /* BJ54 -> WGS84: the commonly published 3-parameter set for Beijing 1954
     * (geographic CRS EPSG:4214), as carried in PROJ/GDAL definitions:
     * +towgs84=15.8,-154.4,-82.3. One country-wide set, so only coarse. */
    { 15.8, -154.4, -82.3 },
    /* XA80 -> WGS84: no published parameter set is known; 0, so only the
     * ellipsoid changes. */
    { 0.0, 0.0, 0.0 },
    /* WGS84 itself. */
    { 0.0, 0.0, 0.0 },
    /* CGCS2000 -> WGS84: 0; both are ITRF-aligned and agree to centimetres. */
    { 0.0, 0.0, 0.0 },
};

/* Fills 4 src x 4 dst x 15 values, index src*60 + dst*15 + k:
 * 0 src a, 1 src 1/f, 2 dst a, 3 dst 1/f, 4 top, 5 bottom, 6 left, 7 right
 * (radians), 8-10 DX DY DZ (m), 11-13 Ex Ey Ez (rad), 14 scale M. */
static void fill_table(double *t, double top, double bottom, double left, double right)
{
    for (int s = 0; s < 4; s++)
        for (int d = 0; d < 4; d++) {
            double *p = t + s * 60 + d * 15;
            p[0] = ELL[s][0]; p[1] = ELL[s][1];
            p[2] = ELL[d][0]; p[3] = ELL[d][1];
            p[4] = top; p[5] = bottom; p[6] = left; p[7] = right;
            for (int k = 0; k < 3; k++)        /* src->WGS84 minus dst->WGS84 */
                p[8 + k] = s == d ? 0.0 : TO_WGS84[s][k] - TO_WGS84[d][k];
            p[11] = p[12] = p[13] = 0.0;       /* no published rotations */
            p[14] = 0.0;                       /* no scale change */
        }
}

static jdoubleArray table_array(JNIEnv *env, const double *t)
{
    jdoubleArray r = (*env)->NewDoubleArray(env, 240);
    if (r) (*env)->SetDoubleArrayRegion(env, r, 0, 240, t);
    return r;
}

/* 3-parameter table: valid over the whole globe. */
JNIEXPORT jdoubleArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtGetTransConfig3P(JNIEnv *env, jobject self)
{
    double t[240];
    (void)self;
    fill_table(t, PI / 2, -PI / 2, -PI, PI);
    return table_array(env, t);
}

/* 7-parameter table: no 7-parameter sets are published here, so it holds the
 * same shifts without rotation or scale, bounded to China: 3..54 N, 73..136 E. */
JNIEXPORT jdoubleArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtGetTransConfig7P(JNIEnv *env, jobject self)
{
    double t[240];
    (void)self;
    fill_table(t, 54 * DEG, 3 * DEG, 73 * DEG, 136 * DEG);
    return table_array(env, t);
}

/* ---- .tdb tile databases ------------------------------------------------ */

static const char TILE_SQL[] = "SELECT image FROM tiles WHERE x=? AND y=?";

/* Opens path read-only; returns the sqlite3* or NULL if it is not a tile db. */
static sqlite3 *tdb_open(const char *path)
{
    sqlite3 *db = NULL;
    sqlite3_stmt *st = NULL;
    if (sqlite3_open_v2(path, &db, SQLITE_OPEN_READONLY, NULL) != SQLITE_OK ||
        sqlite3_prepare_v2(db, TILE_SQL, -1, &st, NULL) != SQLITE_OK) {
        sqlite3_close(db);
        return NULL;
    }
    sqlite3_finalize(st);
    return db;
}

/* Copies the blob for (x, y) into a new byte[]; NULL if absent or on error. */
static jbyteArray tdb_get(JNIEnv *env, sqlite3 *db, int x, int y)
{
    sqlite3_stmt *st = NULL;
    jbyteArray r = NULL;
    if (sqlite3_prepare_v2(db, TILE_SQL, -1, &st, NULL) != SQLITE_OK) return NULL;
    sqlite3_bind_int(st, 1, x);
    sqlite3_bind_int(st, 2, y);
    if (sqlite3_step(st) == SQLITE_ROW && sqlite3_column_type(st, 0) != SQLITE_NULL) {
        const void *b = sqlite3_column_blob(st, 0);
        int len = sqlite3_column_bytes(st, 0);
        r = (*env)->NewByteArray(env, len);
        if (r && len > 0) (*env)->SetByteArrayRegion(env, r, 0, len, (const jbyte *)b);
    }
    sqlite3_finalize(st);
    return r;
}

/* First argument is the .tdb path (TileManager passes it first); the data
 * code is not used: the stand-in reads unencrypted SQLite files. */
JNIEXPORT jlong JNICALL
Java_com_syvatec_core_GT_1JNICore_gtOpenTileDatabase(JNIEnv *env, jobject self,
        jstring path, jstring dataCode)
{
    (void)self; (void)dataCode;
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL) return 0;
    sqlite3 *db = tdb_open(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong)(intptr_t)db;
}

JNIEXPORT void JNICALL
Java_com_syvatec_core_GT_1JNICore_gtCloseTileDatabase(JNIEnv *env, jobject self, jlong h)
{
    (void)env; (void)self;
    if (h != 0) sqlite3_close((sqlite3 *)(intptr_t)h);
}

/* TileManager passes the tile's x and y as the first two arguments. */
JNIEXPORT jbyteArray JNICALL
Java_com_syvatec_core_GT_1JNICore_gtGetTileImage(JNIEnv *env, jobject self,
        jint x, jint y, jlong h)
{
    (void)self;
    if (h == 0) return NULL;
    return tdb_get(env, (sqlite3 *)(intptr_t)h, x, y);
}
