/*
 * Keeps a quadtree of TileElement nodes for zoom levels 0 to Config.MAX_LEVEL, with one map per
 * level keyed by the packed (x<<32)+y id. The constructor fills levels 0 to 5 completely, building
 * downward from the root. GetElement returns a cached node or creates it, and UpBuild then creates
 * any missing ancestors and links each node into its parent's child slot. TileManager relies on
 * these parent links to find an ancestor tile when one is missing.
 */
package com.syvatec.map;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 瓦片解析管理树，提供顶层的数据生成工作
 *
 */
public class TileTree 
{
	/**
	 * Index is the zoom level. A level above Config.MAX_LEVEL has no map, so GetElement must only
	 * be called for levels 0 to MAX_LEVEL.
	 */
	private SparseArray<Map<Long, TileElement>> m_LevelTileMapList;
	/**
	 * 初始化各级别的索引表，并向下预先生成前几级的树项
	 */
	TileTree()
	{
		m_LevelTileMapList = new SparseArray<Map<Long, TileElement>>();

		for (int iLevel = 0; iLevel <= Config.MAX_LEVEL; iLevel++)
		{
			Map<Long, TileElement> mapTile = new HashMap<Long, TileElement>();
			m_LevelTileMapList.put(iLevel, mapTile);
		}
		
		// 生成第0级的树项
		TileElement element = new TileElement(0,0,0);
		
		// Pre-builds every node on levels 1 to 5 (4+16+64+256+1024 = 1364 nodes), all linked to
		// their parents. The root is stored separately because DownBuild only stores the children
		// it creates.
		DownBuild(element,5);
		
		Map<Long, TileElement> mapTile = m_LevelTileMapList.get(0);
		mapTile.put(element.getID(), element);
	}
	/**
	 * 获取瓦片树元素入口函数
	 * @param x
	 * @param y
	 * @param level
	 * @return
	 */
	public TileElement GetElement(long x,long y,int level)
	{
		Map<Long, TileElement> mapTile = m_LevelTileMapList.get(level);
		
		// Same packing as TileElement.getID, so keys built here match the ones stored with getID.
		long _id  = (x<<32)+y;

		if(mapTile.containsKey(_id))
			return mapTile.get(_id);
		
		TileElement element = new TileElement(x,y,level);
		UpBuild(element);
		
		mapTile.put(element.getID(), element);
		
		return element;		
	}
	
	/**
	 * @param element
	 * 向上创建获取的元素项，判断其父亲是否存在
	 */
	private void UpBuild(TileElement element)
	{
		int level = element.getiLevel();
		// Level 0 nodes get no parent; this is why TileManager's climb stops with null at the
		// root.
		if(level <=0)
			return;
		
		long x = element.getiX();
		long y = element.getiY();
		
		level--;
		
		x >>= 1;
		y >>= 1;
		
		Map<Long, TileElement> mapTile = m_LevelTileMapList.get(level);
		long _id = (x<<32)+y;
		// Parent coordinates are the child's halved; the offset from twice the parent picks the
		// slot, e.g. child (5,3) has parent (2,1), offset (1,1) and goes into child3.
		if(mapTile.containsKey(_id))
		{
			TileElement elementParent = mapTile.get(_id);

			x <<= 1;
			y <<= 1;

			long deltX = element.getiX() - x;
			long deltY = element.getiY() - y;

			if((deltX==0)&&(deltY==0))
				elementParent.setChild0(element);
			else if((deltX==1)&&(deltY==0))
				elementParent.setChild1(element);
			else if((deltX==0)&&(deltY==1))
				elementParent.setChild2(element);
			else
				elementParent.setChild3(element);

			element.setParent(elementParent);
			return;
		}
		
		
		//父亲不存在，需要接着向上创建
		TileElement elementParent = new TileElement(x, y, level);
		element.setParent(elementParent);
		
		UpBuild(elementParent);
		
		mapTile.put(elementParent.getID(), elementParent);
		// the parent now exists: link the element to it as its child too
		UpBuild(element);
	}


	/**
	 * 向下创建元素节点
	 * @param element 创建元素的根
	 * @param iLimit 创建的限制
	 */
	private void DownBuild(TileElement element,int iLimit)
	{ 
		int level = element.getiLevel();
		// Stops once the element reaches iLimit, so nodes on level iLimit get no children.
		if(level >= iLimit)
			return;
		
		long x = element.getiX();
		long y = element.getiY();
		
		level++;
		
		// Children sit at doubled coordinates on the next level, e.g. the root (0,0) gets (0,0),
		// (1,0), (0,1) and (1,1) on level 1.
		x <<= 1;
		y <<= 1;
		
		// 一个节点下面4组子节点
		TileElement element0 = new TileElement(x, y, level);
		TileElement element1 = new TileElement(x+1, y, level);
		TileElement element2 = new TileElement(x, y+1, level);
		TileElement element3 = new TileElement(x+1, y+1, level);
		
		
		element.setChild0(element0);
		element.setChild1(element1);
		element.setChild2(element2);
		element.setChild3(element3);

		element0.setParent(element);
		element1.setParent(element);
		element2.setParent(element);
		element3.setParent(element);

		DownBuild(element0, iLimit);
		DownBuild(element1,iLimit);
		DownBuild(element2, iLimit);
		DownBuild(element3, iLimit);
		
		Map<Long, TileElement> mapTile = m_LevelTileMapList.get(level);
		mapTile.put(element0.getID(), element0);
		mapTile.put(element1.getID(), element1);
		mapTile.put(element2.getID(), element2);
		mapTile.put(element3.getID(), element3);
	}
}
