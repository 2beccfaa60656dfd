/*
 * Identifies a map tile by zoom level, column and row, and computes its geographic bounds.
 * Equality and hashing use all three numbers, so tiles work as map keys, as in the LRU cache. The
 * bounds methods map the column linearly to longitude and pass the row through the inverse
 * Mercator formula to get latitude.
 */
package com.syvatec.tileprovider;

import com.syvatec.util.BoundingBoxE6;

/**
 * A map tile is identified by it's zoom level, and its x/y tile numbers
 * (indexed from origin in left top corner).
 */
public class MapTile {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int MAPTILE_SUCCESS_ID = 0;
	public static final int MAPTILE_FAIL_ID = MAPTILE_SUCCESS_ID + 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private final int x;
	private final int y;
	private final int zoomLevel;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MapTile(final int zoomLevel, final int tileX, final int tileY) {
		this.zoomLevel = zoomLevel;
		this.x = tileX;
		this.y = tileY;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('/');
		sb.append(zoomLevel);
		sb.append('/');
		sb.append(x);
		sb.append('/');
		sb.append(y);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MapTile)) {
			return false;
		}

		final MapTile rhs = (MapTile) obj;

		if (zoomLevel == rhs.zoomLevel && x == rhs.x && y == rhs.y) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Each step multiplies by (37 + field), so zoom 1, x 2, y 3 gives 17*38*39*40 = 1007760.
		result *= 37 + zoomLevel;
		result *= 37 + x;
		result *= 37 + y;
		return result;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public BoundingBoxE6 getTileBound() {
		final int x_col = this.x;
		final int y_col = this.y;
		final int level = this.zoomLevel;
		// 1.计算榜点坐标
		// 计算每格的经纬度跨度
		double step = 360 / Math.pow(2, level);
		// 左上角坐标
		double x1 = x_col * step - 180;
		// Rows count down from 180, so each row lowers y by one step. y1 and y2 are Mercator
		// values in degrees, not yet latitudes.
		double y1 = 180 - y_col * step;
		// 右下角坐标
		double x2 = (x_col + 1) * step - 180;
		double y2 = 180 - (y_col + 1) * step;

		// 计算的到y,x是在范围内，存在y为负数，越往下y越小的情况，所以最上角坐标(x1,y1),最右下角坐标(x2,y2)
		
		double left = x1;
		// Inverse Mercator gives latitude = 2*atan(exp(pi*y/180)) - 90 degrees. At level 1, tile
		// (0,0) has step 180, y1 180 and y2 0, which gives a top of about 85.05 and a bottom of 0,
		// with left -180 and right 0.
		double top = (Math.atan(Math.exp((Math.PI * y1) / 180)) - Math.PI / 4)
				* 180 / Math.PI * 2;
		double right = x2;
		double bottom = (Math.atan(Math.exp((Math.PI * y2) / 180)) - Math.PI
				/ 4)
				* 180 / Math.PI * 2;
		
		// The bounds are passed in the order top, right, bottom, left.
		return new BoundingBoxE6(top, right, bottom, left);
	}
	/**
	 * 
	 * @param x_col col
	 * @param y_col row
	 */
	public static  BoundingBoxE6 getTileBound(int x_col ,int y_col,int level) {
		// 1.计算榜点坐标
		// 计算每格的经纬度跨度
		double step = 360 / Math.pow(2, level);
		// 左上角坐标
		double x1 = x_col * step - 180;
		// Does the same calculation as the instance method, for a column, row and level given
		// directly without building a MapTile.
		double y1 = 180 - y_col * step;
		// 右下角坐标
		double x2 = (x_col + 1) * step - 180;
		double y2 = 180 - (y_col + 1) * step;

		// 计算的到y,x是在范围内，存在y为负数，越往下y越小的情况，所以最上角坐标(x1,y1),最右下角坐标(x2,y2)
		
		double left = x1;
		double top = (Math.atan(Math.exp((Math.PI * y1) / 180)) - Math.PI / 4)
				* 180 / Math.PI * 2;
		double right = x2;
		double bottom = (Math.atan(Math.exp((Math.PI * y2) / 180)) - Math.PI
				/ 4)
				* 180 / Math.PI * 2;
		
		return new BoundingBoxE6(top, right, bottom, left);
	}
}
