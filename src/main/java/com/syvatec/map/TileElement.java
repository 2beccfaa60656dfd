/*
 * Holds one node of a quadtree of map tiles: the tile's column, row and zoom level, links to its
 * parent and its four children, and a data-presence type. TileTree creates and links these nodes,
 * and TileManager sets type 2 on tiles it could not read so that later lookups climb past them.
 */
package com.syvatec.map;

/**
 * 瓦片节点
 */
public class TileElement {

	private long iX;
	private long iY;
	private int iLevel;
	private TileElement parent;
	private TileElement child0;
	private TileElement child1;
	private TileElement child2;
	private TileElement child3;
	
	//1表示存在数据的标识，0表示数据不存在，2标识空心标识，需要在树型数据库向上至少有一个有数据的叶子存在。
	private int type;

	/**
	 * Every node starts with type 0; only TileManager.getBitmap changes it, to 2.
	 */
	TileElement(long x, long y, int level) {
		setiX(x);
		setiY(y);
		setiLevel(level);
		setType(0);
	}

	public long getiX() {
		return iX;
	}

	public void setiX(long iX) {
		this.iX = iX;
	}

	public long getiY() {
		return iY;
	}

	public void setiY(long iY) {
		this.iY = iY;
	}

	/**
	 * Packs the column into the high 32 bits and adds the row, giving the per-level key TileTree
	 * uses; for example x=3, y=5 gives 3·2^32+5 = 12884901893.
	 */
	public long getID() {
		long _id = (iX << 32) + iY;
		return _id;
	}

	public int getiLevel() {
		return iLevel;
	}

	public void setiLevel(int iLevel) {
		this.iLevel = iLevel;
	}

	public TileElement getParent() {
		return parent;
	}

	public void setParent(TileElement parent) {
		this.parent = parent;
	}

	/**
	 * Child slots follow TileTree's layout: child0 is (2x,2y), child1 (2x+1,2y), child2 (2x,2y+1)
	 * and child3 (2x+1,2y+1) on the next level.
	 */
	public TileElement getChild0() {
		return child0;
	}

	public void setChild0(TileElement child0) {
		this.child0 = child0;
	}

	public TileElement getChild1() {
		return child1;
	}

	public void setChild1(TileElement child1) {
		this.child1 = child1;
	}

	public TileElement getChild2() {
		return child2;
	}

	public void setChild2(TileElement child2) {
		this.child2 = child2;
	}

	public TileElement getChild3() {
		return child3;
	}

	public void setChild3(TileElement child3) {
		this.child3 = child3;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
