/*
 * Holds one set of datum transformation parameters: source and destination ellipsoids, a bounding
 * region, and shift, rotation and scale terms. The 3-parameter and 7-parameter tables are fetched
 * from native code on the first Init and kept in static fields shared by all instances.
 */
package com.syvatec.util;

import com.syvatec.core.GT_JNICore;

public class TransConfig {

	/*
	 * 源参考系长半径
	 */
	public double m_dSrcSemiMajorAxis;

	/*
	 * 源参考系扁率分母
	 */
	public double m_SrcInverse_f;

	/*
	 * 目标参考系长半径
	 */
	public double m_dDstSemiMajorAxis;

	/*
	 * 目标参考系扁率分母
	 */
	public double m_dDstInverse_f;

	/*
	 * 当前变换参数的大地纬度上限
	 */
	public double m_dTop_B;
	/*
	 * 当前变换参数的大地纬度下限
	 */
	public double m_dBottom_B;

	/*
	 * 当前变换参数的大地经度左边界
	 */
	public double m_dLeft_L;

	/*
	 * 当前变换参数的大地经度右边界
	 */
	public double m_dRight_L;

	/*
	 * 当前变换参数的X方向平移量
	 */
	public double m_DX;
	/*
	 * 当前变换参数的Y方向平移量
	 */
	public double m_DY;
	/*
	 * 当前变换参数的Z方向平移量
	 */
	public double m_DZ;
	/*
	 * 当前变换参数的X旋转出量
	 */
	public double m_Ex;
	/*
	 * 当前变换参数的Y旋转出量
	 */
	public double m_Ey;
	/*
	 * 当前变换参数的Z旋转出量
	 */
	public double m_Ez;

	/*
	 * 当前变换参数的尺度缩放
	 */
	public double m_M;

	/**
	 * Flat table covering 4 sources × 4 destinations, with 15 values per pair; the record for a
	 * pair starts at nSrc*60 + nDst*15.
	 */
	private static double data3[] = null;

	private static double data7[] = null;

	public boolean Init(int nSrc, int nDst, int nType) {

		// 判断参考系是否合法
		if (nSrc < 0 || nSrc > 3 || nDst < 0 || nDst > 3)
			return false;

		// 读取配置数据
		if (data3 == null) {
			// Both tables are loaded before nType is checked, so even an Init with a rejected
			// nType triggers the native calls on first use.
			GT_JNICore core = new GT_JNICore();
			data3 = core.gtGetTransConfig3P();
		}

		if (data7 == null) {
			GT_JNICore core = new GT_JNICore();
			data7 = core.gtGetTransConfig7P();
		}

		// 根据数据初始化转换参数
		if (nType == 3) {
			// For example, nSrc=1 and nDst=2 read indices 90 to 104 in field order. GeocoordTrans
			// compares the bounds against radians.
			m_dSrcSemiMajorAxis = data3[nSrc * 60 + nDst * 15 + 0];

			m_SrcInverse_f = data3[nSrc * 60 + nDst * 15 + 1];

			m_dDstSemiMajorAxis = data3[nSrc * 60 + nDst * 15 + 2];

			m_dDstInverse_f = data3[nSrc * 60 + nDst * 15 + 3];

			m_dTop_B = data3[nSrc * 60 + nDst * 15 + 4];

			m_dBottom_B = data3[nSrc * 60 + nDst * 15 + 5];

			m_dLeft_L = data3[nSrc * 60 + nDst * 15 + 6];

			m_dRight_L = data3[nSrc * 60 + nDst * 15 + 7];

			m_DX = data3[nSrc * 60 + nDst * 15 + 8];

			m_DY = data3[nSrc * 60 + nDst * 15 + 9];

			m_DZ = data3[nSrc * 60 + nDst * 15 + 10];

			m_Ex = data3[nSrc * 60 + nDst * 15 + 11];

			m_Ey = data3[nSrc * 60 + nDst * 15 + 12];

			m_Ez = data3[nSrc * 60 + nDst * 15 + 13];

			m_M = data3[nSrc * 60 + nDst * 15 + 14];

		} else if (nType == 7) {
			m_dSrcSemiMajorAxis = data7[nSrc * 60 + nDst * 15 + 0];

			m_SrcInverse_f = data7[nSrc * 60 + nDst * 15 + 1];

			m_dDstSemiMajorAxis = data7[nSrc * 60 + nDst * 15 + 2];

			m_dDstInverse_f = data7[nSrc * 60 + nDst * 15 + 3];

			m_dTop_B = data7[nSrc * 60 + nDst * 15 + 4];

			m_dBottom_B = data7[nSrc * 60 + nDst * 15 + 5];

			m_dLeft_L = data7[nSrc * 60 + nDst * 15 + 6];

			m_dRight_L = data7[nSrc * 60 + nDst * 15 + 7];

			m_DX = data7[nSrc * 60 + nDst * 15 + 8];

			m_DY = data7[nSrc * 60 + nDst * 15 + 9];

			m_DZ = data7[nSrc * 60 + nDst * 15 + 10];

			m_Ex = data7[nSrc * 60 + nDst * 15 + 11];

			m_Ey = data7[nSrc * 60 + nDst * 15 + 12];

			m_Ez = data7[nSrc * 60 + nDst * 15 + 13];

			m_M = data7[nSrc * 60 + nDst * 15 + 14];
		}
		else {
			// Any nType other than 3 or 7 leaves the fields at their previous values.
			return false; // 非法参数
		}

		return true;

	}

}
