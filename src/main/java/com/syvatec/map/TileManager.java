/*
 * Resolves a map tile to a bitmap by reading it from .tdb tile databases through GT_JNICore, and
 * when no database holds it, by enlarging the matching part of the nearest ancestor tile that
 * does. The constructor initialises the core, records whether reading is allowed, and while the
 * static index is empty fills it for the YX and SL folders per zoom level, storing each file's
 * bound from GT_TileRule. getBitmap picks a folder from the map name, keeps the level's files
 * whose bound meets the tile, and opens them through a pool that closes the oldest handle once
 * more than 64 are open. Tiles that cannot be read are marked hollow in a TileTree so the fallback
 * can climb to an ancestor and crop it.
 */
package com.syvatec.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.syvatec.core.GT_JNICore;
import com.syvatec.tileprovider.LRUMapTileCache;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.util.BoundingBoxE6;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 背景图和缺失瓦片索引管理
 */
public class TileManager {

	/**
	 * Reassigned to the same values in the constructor; getBitmap maps "GT_YX" to YX_PATH and
	 * "GT_SL" to SL_PATH.
	 */
	private String SL_PATH = Config.MAP_ROOT_PATH + "/tiles/SL/";
	private String YX_PATH = Config.MAP_ROOT_PATH + "/tiles/YX/";
	
	/**
	 * Caches open database handles by file path. LinkedHashMap is built here in insertion order,
	 * so the "eldest" entry is the one opened first, not the one used least recently. Each removal
	 * goes through the overridden remove, which also closes the handle.
	 */
	private class SQLiteDatabasePool extends LinkedHashMap<String, Long>{

		private static final long serialVersionUID = 3557414959524798026L;

		private int mCapacity = 2;

		@Override
		public Long remove(Object aKey) {
			// The entry leaves the map first, then its handle is passed to gtCloseTileDatabase, so
			// a closed handle is never left in the cache.
			Long tdb = super.remove(aKey);
			mCore.gtCloseTileDatabase(tdb);
			return tdb;
		}

		@Override
		public void clear() {
			// Removes one key at a time so each handle is closed; super.clear only runs once the
			// map is already empty.
			while (!isEmpty())
				remove(keySet().iterator().next());
			super.clear();
		}
		/**
		 * 初始化缓存容量大小，只会增大。
		 * @param aCapacity
		 */
		public void ensureCapacity(int aCapacity) {
			if (aCapacity > mCapacity)
				mCapacity = aCapacity;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Long> aEldest) {
			// Close the eldest connection
			if (size() > mCapacity) {
				String eldest = aEldest.getKey();
				remove(eldest);
			}

			return false;
		}
	
	    /**
	     * Returns the cached handle for the file, or opens it with Config.DATA_CODE and caches it,
	     * which may evict the oldest handle.
	     */
	    public Long getDBConnection(String dbfile)
	    {
			if (containsKey(dbfile))
				return get(dbfile);
			
			Long tdb = mCore.gtOpenTileDatabase(dbfile, Config.DATA_CODE);
			put(dbfile, tdb);
				return tdb;
	    }
	}

	/**
	 * 列出目录下的所有文件(可以选择性的查询子目录)
	 * 
	 * 
	 * @param Path
	 *            路径
	 * @param Extension
	 *            后缀名
	 * @param IsIterative
	 *            是否查询子目录
	 * @return 文件列表
	 */
	public List<String> GetFiles(String Path, String Extension, boolean IsIterative)// 搜索目录，扩展名，是否进入子文件夹
	{
		List<String> lstFile = new ArrayList<String>();

		File[] files = new File(Path).listFiles();
		if (files == null) {
			return lstFile;
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				// Matches by comparing the path's tail with Extension, e.g. "-5.tdb". The file
				// name minus that suffix is the sheet code whose bound is stored in
				// file_bound_map, so "ABC-5.tdb" gives the code "ABC".
				if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {
					lstFile.add(f.getPath());
					String szCode = f.getName().substring(0,
							f.getName().length() - Extension.length());
					file_bound_map.put(f.getPath(),
							tileRule.GetTileBoundByCode(szCode));
				}

				if (!IsIterative)
					break;
			} else if (f.isDirectory()) {
				// Any directory whose path contains "/." is skipped, so hidden folders are not
				// searched.
				if (f.getPath().indexOf("/.") != -1)
					continue;
				lstFile.addAll(GetFiles(f.getPath(), Extension, IsIterative));
			}
		}
		return lstFile;
	}

	/**
	 * Starts true and is set in each constructor from gtGetStatus; while it is true getBitmap
	 * returns null for every tile.
	 */
	private static boolean overdue = true;

	/**
	 * 当前缩放等级
	 */
	private int lastLevel = -1;

	private TileTree tileTree = new TileTree();

	/**
	 * 地图类型及其对应的TDB文件列表
	 */
	private static Map<String, SparseArray<List<String>>> level_file_map = new HashMap<String, SparseArray<List<String>>>();

	/**
	 * Bound of each indexed .tdb file, filled as a side effect of GetFiles and read in getBitmap
	 * to skip files that do not cover a tile.
	 */
	private static Map<String, BoundingBoxE6> file_bound_map = new HashMap<String, BoundingBoxE6>();

	private GT_TileRule tileRule = new GT_TileRule();

	private SQLiteDatabasePool dbPool = new SQLiteDatabasePool();

	private GT_JNICore mCore = new GT_JNICore();

	/**
	 * 关闭所有的连接
	 */
	public void close() {
		dbPool.clear();
	}

	private Bitmap LookUp(TileElement element, String mapName, int iLookup) {
		Rect src = new Rect(0, 0, 256, 256);
		Bitmap bmp = LookUp_II(element, mapName, src, iLookup);
		if (bmp == null)
			return null;

		// 为了适应裁剪出来的新图，所以需要根据基准地图复制出来
		Bitmap bmp_bk = LRUMapTileCache.getBitmapFromResuableSet();
		if (bmp_bk == null || !bmp_bk.isMutable()) {
			if (bmp_bk != null)
				bmp_bk.recycle(); // 不是可变位图，不利于canvas使用，需要回收
			bmp_bk = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		}

		bmp_bk.eraseColor(0x00FFFFFF); // 背景填充成透明。
		Canvas c = new Canvas(bmp_bk);
		RectF dst = new RectF(0, 0, 256, 256);
		c.drawBitmap(bmp, src, dst, null);

		return bmp_bk;
	}

	/**
	 * Returns the ancestor bitmap and, as a side effect, shrinks src to this element's share of
	 * it. A node with no parent, i.e. level 0, yields null.
	 */
	private Bitmap LookUp_II(TileElement element, String mapName, Rect src,
			int iLookup) {
		if (element.getParent() == null) // 缺失的图层
		{
			return null;
		}

		int type = element.getParent().getType();

		// Type 2 means the parent was already found missing, so its own parent's image is fetched
		// and src is first cut to the parent's quarter; otherwise the parent tile is read through
		// getBitmap, which may itself fall back further up.
		if (type == 2) // 继续向上查找
		{
			Bitmap bmp = LookUp_II(element.getParent(), mapName, src, iLookup);
			return getClipBmp(element, bmp, src);
		} else {
			MapTile pTile = new MapTile(element.getParent().getiLevel(),
					(int) element.getParent().getiX(), (int) element
							.getParent().getiY());

			Bitmap bmp = getBitmap(pTile, mapName, false, iLookup);
			return getClipBmp(element, bmp, src);
		}
	}

	/**
	 * Cuts src to the quarter of the parent's image that holds this element, using the offset of
	 * the element from twice the parent's coordinates. For example, with src 0,0,256,256, parent
	 * (2,1) and element (5,3), the offset is (1,1) and the cell is 128, so src becomes
	 * 128,128,256,256. Called again one level deeper on that src, the offset (0,1) gives
	 * 128,192,192,256. The bitmap is returned unchanged, even when it is null.
	 */
	private Bitmap getClipBmp(TileElement element, Bitmap bmp, Rect src) {
		long x = element.getParent().getiX();
		long y = element.getParent().getiY();
		x <<= 1;
		y <<= 1;

		x = element.getiX() - x;
		y = element.getiY() - y;

		double dCellSize = src.width() / 2.0;
		int left = src.left + (int) (dCellSize * x);
		int top = src.top + (int) (dCellSize * y);
		int right = left + (int) dCellSize;
		int bottom = top + (int) dCellSize;

		src.set(left, top, right, bottom);

		return bmp;
	}

	public TileManager() {

		SL_PATH = Config.MAP_ROOT_PATH + "/tiles/SL/";
		YX_PATH = Config.MAP_ROOT_PATH + "/tiles/YX/";
		// Allows up to 64 databases to be open at once before the oldest one is closed.
		dbPool.ensureCapacity(64);

		mCore.gtInit(Config.DATA_ROOT_PATH);

		overdue = !mCore.gtGetStatus(); // 地图数据不能在读取

		// The file index is static and is only built while it is empty, so later instances reuse
		// the first scan of levels 0 to Config.MAX_LEVEL.
		if (!level_file_map.isEmpty())
			return;

		SparseArray<List<String>> level_file_map_internal_YX = new SparseArray<List<String>>();
		level_file_map.put(YX_PATH, level_file_map_internal_YX);

		SparseArray<List<String>> level_file_map_internal_SL = new SparseArray<List<String>>();
		level_file_map.put(SL_PATH, level_file_map_internal_SL);

		for (int curZoomLevel = 0; curZoomLevel <= Config.MAX_LEVEL; curZoomLevel++) {
			List<String> lstFileYX = GetFiles(YX_PATH, "-" + curZoomLevel
					+ ".tdb", true);
			level_file_map_internal_YX.put(curZoomLevel, lstFileYX);

			List<String> lstFileSL = GetFiles(SL_PATH, "-" + curZoomLevel
					+ ".tdb", true);

			level_file_map_internal_SL.put(curZoomLevel, lstFileSL);
		}

	}

	/**
	 * 返回瓦片图片数据
	 * 
	 * @param pTile
	 *            瓦片网格索引
	 * @param mapName
	 *            地图类型
	 * @param useMapserver
	 *            是否使用mapserver
	 * @param iLookup
	 *            当前查找的级别
	 * @return
	 */
	public Bitmap getBitmap(MapTile pTile, String mapName, boolean useMapserver,
			int iLookup) {
		BoundingBoxE6 bound_tile = pTile.getTileBound();

		if (overdue)// 授权过期或其它动作，禁止读取
			return null;

		String path;
		// Any other map name is read from tiles/<mapName>/ under Config.MAP_ROOT_PATH; getTDBFiles
		// scans such folders when they are first requested.
		if (mapName.equals("GT_YX"))
			path = YX_PATH;
		else if (mapName.equals("GT_SL"))
			path = SL_PATH;
		else if (mapName.equals("ZJ"))
			path = Config.MAP_ROOT_PATH + "/tiles/ZJ/";
		else
			path = Config.MAP_ROOT_PATH + "/tiles/" + mapName + "/";

		System.out.println("地图名称路径 " + path);

		int curZoomLevel = pTile.getZoomLevel();
		long curX = pTile.getX();
		long curY = pTile.getY();

		try {
			lastLevel = -1;

			List<String> lstFile = getTDBFiles(path, curZoomLevel);

			// With no files for this level, the mapserver case gives null; otherwise the tile is
			// marked hollow (type 2) and rebuilt from an ancestor, with iLookup counting one more
			// level climbed.
			if (lstFile.isEmpty()) // 没有有效数据
			{
				if (useMapserver)
					return null;
				TileElement element = tileTree.GetElement(curX, curY,
						curZoomLevel);
				element.setType(2);

				iLookup++;
				return LookUp(element, mapName, iLookup);
			} else {
				for (Iterator<String> iter = lstFile.iterator(); iter.hasNext();) {
					String dbfile = iter.next();
					BoundingBoxE6 bound_tdb = file_bound_map.get(dbfile);
					// A file whose bound has zero latitude or longitude span is queried without
					// the range test; any other file is skipped when its bound neither intersects
					// nor contains the tile's bound.
					if (bound_tdb.getLatitudeSpanE6() == 0
							|| bound_tdb.getLongitudeSpanE6() == 0)
						;
					else if (!bound_tile.IsIntersect(bound_tdb, 0)
							&& !bound_tile.IsWithIn(bound_tdb, 0))
						// 不在范围内查询
						continue;

					System.out.println("查询 " + dbfile + " " + pTile.getX()
							+ " " + pTile.getY());


					// 获取图片的二进制字节流
					Long tdb = dbPool.getDBConnection(dbfile);
					byte[] data = mCore.gtGetTileImage(pTile.getX(),
							pTile.getY(), tdb);
					if (data != null && data.length > 0) {
						Bitmap bmp;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						options.outHeight = 256;
						options.outWidth = 256;
						options.inSampleSize = 1;
						// Decoding tries to reuse a bitmap from the tile cache; the first file
						// that returns non-empty bytes wins and the rest are not queried.
						options.inBitmap = LRUMapTileCache
								.getBitmapFromResuableSet();
						bmp = BitmapFactory.decodeByteArray(data, 0,
								data.length, options);

						return bmp;
					}
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}

		// Reached when no file held the tile; this takes the same hollow-mark-and-ancestor
		// fallback as an empty file list.
		if (useMapserver)
			return null;

		TileElement element = tileTree.GetElement(curX, curY, curZoomLevel);
		element.setType(2);

		iLookup++;
		return LookUp(element, mapName, iLookup);
	}

	/**
	 * 获取级别对应的数据库文件
	 * 
	 * @param path
	 *            瓦片跟路径
	 * @param curZoomLevel
	 *            当前级别
	 * @return
	 */
	private List<String> getTDBFiles(String path, int curZoomLevel) {
		List<String> lstFile = null;
		SparseArray<List<String>> level_file_map_internal = null;

		// Folders outside the constructor's two get an empty per-level table on first use. Each
		// level is scanned once and its list is then kept in the static map, so files added later
		// are not picked up.
		if (!level_file_map.containsKey(path)) {
			level_file_map_internal = new SparseArray<List<String>>();
			level_file_map.put(path, level_file_map_internal);
		} else
			level_file_map_internal = level_file_map.get(path);

		// 当改级别对应的数据库模板不存在
		if (level_file_map_internal.indexOfKey(curZoomLevel) < 0) {
			lstFile = GetFiles(path, "-" + curZoomLevel + ".tdb", true);
			level_file_map_internal.put(curZoomLevel, lstFile);
		} else
			lstFile = level_file_map_internal.get(curZoomLevel);
		return lstFile;
	}
}
