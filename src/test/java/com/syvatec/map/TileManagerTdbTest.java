/*
 * Tests TileManager reading map tiles from local .tdb SQLite files named by sheet code and level,
 * and the links TileTree keeps between tile levels. tdb writes one PNG tile into a tiles table
 * under Config.MAP_ROOT_PATH/tiles/<map>/. licensed clears TileManager's static overdue flag so
 * that getBitmap reads at all, and restoreOverdue sets it back after every test so the flag does
 * not carry into other tests. The cases check that a file whose sheet bound misses the tile is
 * skipped, that a missing tile is cut from its parent's quarter and scaled up, and that the third
 * getBitmap argument turns that fallback off.
 */
package com.syvatec.map;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvatec.tileprovider.MapTile;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Local .tdb tiles. Sheet DN105002 bounds 39-40 N, 115.5-117 E; tile 842/389 at level 10 lies
 * inside it, as does its parent 421/194 at level 9.
 */
@RunWith(RobolectricTestRunner.class)
public class TileManagerTdbTest {

	private static final MapTile TILE = new MapTile(10, 842, 389);

	/**
	 * A manager reading behind the licence check, which the stand-in always refuses.
	 */
	private static TileManager licensed() {
		TileManager tm = new TileManager();
		// overdue is static, so clearing it affects every TileManager until the @After hook sets
		// it back to true.
		ReflectionHelpers.setStaticField(TileManager.class, "overdue", false);
		return tm;
	}

	@After
	public void restoreOverdue() {
		ReflectionHelpers.setStaticField(TileManager.class, "overdue", true);
	}

	/** Writes a .tdb holding one tile under Config.MAP_ROOT_PATH/tiles/<map>/. */
	public static void tdb(String map, String name, int x, int y, Bitmap image) {
		File f = new File(Config.MAP_ROOT_PATH + "/tiles/" + map + "/" + name + ".tdb");
		// Creating the parent folders lets a map name with a slash, such as TMQUAD/sub, place the
		// file in a subfolder.
		f.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
		// The file name carries the sheet code and level, while the table keys tiles by x and y
		// and stores each image as a PNG blob.
		db.execSQL("CREATE TABLE tiles (x INTEGER, y INTEGER, image BLOB, PRIMARY KEY (x, y))");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues v = new ContentValues();
		v.put("x", x);
		v.put("y", y);
		v.put("image", png.toByteArray());
		db.insert("tiles", null, v);
		db.close();
	}

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void aTileBelowThePrebuiltLevelsIsLinkedBothWaysUpTheTree() {
		TileTree tree = new TileTree();
		// 843/388 at level 10 has its parent at 421/194 on level 9, each coordinate halved.
		TileElement element = tree.GetElement(843, 388, 10);
		TileElement parent = element.getParent();
		assertSame(parent, tree.GetElement(421, 194, 9));
		assertSame(element, parent.getChild1());
		// The element is its parent's child1 and the parent is its own parent's child1, so each
		// link runs both ways.
		assertSame(parent, parent.getParent().getChild1());
	}

	@Test
	public void readsTileOnlyBehindLicenceCheck() {
		tdb("TMREAD", "DN105002-10", 842, 389, solid(Color.GREEN));
		TileManager tm = new TileManager();
		// A fresh TileManager keeps overdue true and returns null even though the file holds the
		// tile.
		assertNull(tm.getBitmap(TILE, "TMREAD", false, 0));
		tm = licensed();
		assertEquals(Color.GREEN, tm.getBitmap(TILE, "TMREAD", true, 0).getPixel(128, 128));
	}

	@Test
	public void skipsTdbWhoseBoundLiesAway() {
		// DN104002 lies at 55.5-57 E, far from the tile, yet holds a row for its x, y
		tdb("TMFAR", "DN104002-10", 842, 389, solid(Color.RED));
		// a name that is no sheet code gives no bound: such a file is read for every tile
		tdb("TMNOCODE", "plain-10", 842, 389, solid(Color.BLUE));
		TileManager tm = licensed();
		assertNull(tm.getBitmap(TILE, "TMFAR", true, 0));
		// TMFAR gives null despite its matching row, while the file without a bound serves the
		// tile.
		assertEquals(Color.BLUE, tm.getBitmap(TILE, "TMNOCODE", true, 0).getPixel(128, 128));
	}

	@Test
	public void missingTileCutFromParentQuarter() {
		// parent quadrants: top-left, top-right, bottom-left, bottom-right
		int[] q = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		int[] px = new int[256 * 256];
		for (int i = 0; i < px.length; i++)
			px[i] = q[i % 256 / 128 + i / 256 / 128 * 2];
		// The parent file sits one folder below TMQUAD, and the reads under TMQUAD still find it.
		tdb("TMQUAD/sub", "DN105002-9", 421, 194, Bitmap.createBitmap(px, 256, 256, Bitmap.Config.ARGB_8888));
		TileManager tm = licensed();
		// level-10 child 843/388 is the parent's top-right quarter, scaled to 256 px
		Bitmap b = tm.getBitmap(new MapTile(10, 843, 388), "TMQUAD", false, 0);
		assertEquals(256, b.getWidth());
		for (int p : new int[] { 0, 127, 255 })
			assertEquals(q[1], b.getPixel(p, 255 - p));
		// level-11 grandchild under it; the child is now marked missing and climbed over
		b = tm.getBitmap(new MapTile(11, 1686, 777), "TMQUAD", false, 0);
		assertEquals(q[1], b.getPixel(0, 0));
		assertEquals(q[1], b.getPixel(255, 255));
		// the same with the mapserver left to the caller: no cut
		assertNull(tm.getBitmap(new MapTile(10, 842, 389), "TMQUAD", true, 0));
	}
}
