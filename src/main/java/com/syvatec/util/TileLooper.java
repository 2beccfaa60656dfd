package com.syvatec.util;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.syvatec.tileprovider.MapTile;

import microsoft.mappoint.TileSystem;

public abstract class TileLooper {

	// ===========================================================
	// Fields
	// ===========================================================

	/* fields to enhance performance */
	protected final Point mUpperLeft = new Point();
	protected final Point mLowerRight = new Point();
	
	/**
	 * Up, right, down, left gives a clockwise spiral in screen coordinates, where y grows
	 * downward.
	 */
	private Point[] DIRCETION = { // 螺旋形格点遍历方向
	new Point(0, -1), // 向上
			new Point(1, 0), // 向右
			new Point(0, 1), // 向下
			new Point(-1, 0) // 向左
	};
	private Point[] mSequence; // 存储序列
	private int M = 0; // 当前矩阵行
	private int N = 0; // 当前矩阵列
	private int cntAll = 0; // 当前矩阵大小

	// ===========================================================
	// Methods
	// ===========================================================

	private void calSequence(int m, int n) {

		if (M == m && N == n) {
			return;// 如果矩阵大小没有发生变化，直接返回
		} else {
			M = m;
			N = n;
			cntAll = M * N;
		}

		if (cntAll == 0)
			return; // 如果矩阵大小为0，直接返回
		mSequence = new Point[cntAll]; // 重新申请内存
		int idxDir = 0, cntStep = 1, cntRst = 0;
		boolean hasTurned = false;
		Point cur = new Point(N >> 1, M >> 1); // 初始化为矩阵中点
		mSequence[cntRst++] = cur;
		while (cntRst < cntAll) {
			for (int i = 0; i < cntStep; ++i) {
				cur = new Point(cur.x + DIRCETION[idxDir].x, cur.y
						+ DIRCETION[idxDir].y); // 前进一步
				if (cur.x >= 0 && cur.x < N && cur.y >= 0 && cur.y < M) {
					mSequence[cntRst++] = cur; //如果满足条件则输出
				}
			}
			idxDir = (idxDir + 1) % 4; // 转向
			if (hasTurned)
				cntStep++; // 步长加1
			hasTurned = !hasTurned;// 每转向两次步长加1
		}
	}

	/**
	 * 从中心沿螺旋形路径遍历地图.
	 * 
	 * @param pCanvas
	 *            The clipped Canvas.
	 * @param pZoomLevel
	 *            The current zoom level.
	 * @param pTileSizePx
	 *            The size of square source tile in pixels, should be a power of
	 *            2.
	 * @param pViewPort
	 *            The View's bound in current position.
	 */
	public final void loop(final Canvas pCanvas, final int pZoomLevel, final int pTileSizePx,
			final Rect pViewPort) {

		/*
		 * Calculate the tile range covered by the view port.
		 */
		TileSystem.PixelXYToTileXY(pViewPort.left, pViewPort.top, mUpperLeft);
		TileSystem.PixelXYToTileXY(pViewPort.right, pViewPort.bottom,
				this.mLowerRight);

		// One extra tile on every side, so tiles 3..5 become 2..6.
		this.mUpperLeft.offset(-1, -1); // Expand to ensure coverage
		this.mLowerRight.offset(1, 1);

		// Tiles per axis at this zoom; the MapTile gets indices reduced modulo this count, while
		// handleTile gets the unreduced position.
		final int mapTileUpperBound = 1 << pZoomLevel;

		this.initialiseLoop(pZoomLevel, pTileSizePx);

		// 计算遍历序列
		calSequence(this.mLowerRight.y - this.mUpperLeft.y + 1,
				this.mLowerRight.x - this.mUpperLeft.x + 1);

		// Draw all the MapTiles (from the center outwards)
		for (int i = 0; i < cntAll; ++i) {
			// In mSequence, x is the column offset and y the row offset from mUpperLeft; cntAll
			// equals the tile count just computed, and zero draws nothing.
			final MapTile tile = new MapTile(pZoomLevel, MyMath.mod(
					this.mUpperLeft.x + mSequence[i].x, mapTileUpperBound),
					MyMath.mod(this.mUpperLeft.y + mSequence[i].y,
							mapTileUpperBound));

			this.handleTile(pCanvas, pTileSizePx, tile, this.mUpperLeft.x
					+ mSequence[i].x , this.mUpperLeft.y + mSequence[i].y);

		}

		this.finaliseLoop();
	}

	// ===========================================================
	// Abstract Methods
	// ===========================================================

	public abstract void initialiseLoop(final int pZoomLevel,
			final int pTileSizePx);

	public abstract void handleTile(final Canvas pCanvas, final int pTileSize,
			final MapTile pTile, final int pX, final int pY);

	public abstract void finaliseLoop();

}
