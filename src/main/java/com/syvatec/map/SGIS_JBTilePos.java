package com.syvatec.map;

/**
 * 图号定位信息
 */
class SGIS_JBTilePos
{
	/**
	 * Plain holder with no checks; row and col default to 0.
	 */
	public int row;//行
	public int col;//列
}
