/*
 * Converts a latitude/longitude in microdegrees from one reference frame to another, each chosen
 * by an integer code. Init loads a 3-parameter and a 7-parameter TransConfig for the pair, so it
 * must run before TransPoint. TransPoint turns the point into Earth-centred XYZ on the source
 * ellipsoid and applies one of the two parameter sets. It then converts the result back to
 * latitude/longitude on the destination ellipsoid.
 */
package com.syvatec.util;

import com.syvatec.api.IGeoPoint;

public class GeocoordTrans {

	private TransConfig m_cfg_3;

	private TransConfig m_cfg_7;

	/*
	 * π
	 */
	private static double PI = 3.14159265358979;

	/*
	 * 是否需要进行转换
	 */
	private boolean bNeedTrans = true;

	/*
	 * 计算第一偏心率平方
	 */
	private double Cal_e2(double d_Inverse_f) {

		// Gives e² = 2f − f², where f = 1/d_Inverse_f; for example, 298.257 gives about 0.0066944.
		return (2 / d_Inverse_f - 1 / d_Inverse_f / d_Inverse_f);

	}

	/*
	 * 计算点的卯酉圈曲率半径
	 */
	private double Cal_N(double d_SemiMajorAxis, double d_Inverse_f, double d_B) {

		double d_N;

		// N = a / sqrt(1 − e² sin²B), with B in radians; at the equator N equals the semi-major
		// axis.
		d_N = d_SemiMajorAxis
				/ Math.sqrt(1 - Math.sin(d_B) * Math.sin(d_B)
						* Cal_e2(d_Inverse_f));

		return d_N;

	}

	/*
	 * 空间大地坐标系转换到空间直角坐标系
	 */
	private double[] BLH_XYZ(double d_SemiMajorAxis, double d_Inverse_f,
			double B, double L, double H) {

		double N;
		double d_e2;
		N = Cal_N(d_SemiMajorAxis, d_Inverse_f, B);
		d_e2 = Cal_e2(d_Inverse_f);

		double[] outd = new double[3];

		outd[0] = (N + H) * Math.cos(B) * Math.cos(L);
		outd[1] = (N + H) * Math.cos(B) * Math.sin(L);
		outd[2] = ((1 - d_e2) * N + H) * Math.sin(B);

		return outd;

	}

	/*
	 * 空间直角坐标系转换到空间大地坐标系
	 */
	private double[] XYZ_BLH(double d_SemiMajorAxis, double d_Inverse_f,
			double X, double Y, double Z) {

		double d_e2;
		double N;

		d_e2 = Cal_e2(d_Inverse_f);
		double gamma, tgB1, aes, tgB0, D, sinB;
		gamma = Math.sqrt(X * X + Y * Y);

		double outd[] = new double[3];
		tgB1 = Z / gamma;
		aes = d_SemiMajorAxis * d_e2 / gamma;
		tgB0 = tgB1 * d_e2;

		// Fixed-point iteration on tan B, starting from (Z/gamma)·e², until two successive values
		// differ by at most 1e-14.
		do {

			tgB1 = tgB0;
			D = Math.sqrt(1 + (1 - d_e2) * tgB1 * tgB1);

			tgB0 = Z / gamma + aes * tgB1 / D;

		} while (Math.abs(tgB0 - tgB1) > (1.0E-14));

		outd[0] = Math.atan(tgB0);

		sinB = Math.sin(outd[0]);

		D = Math.sqrt(1 - d_e2 * sinB * sinB);

		N = d_SemiMajorAxis / D;
		outd[2] = Z / sinB - N * (1 - d_e2);

		// The quadrant comes from the signs of X and Y, and the final wrap keeps the longitude in
		// (−π, π]. For example, X<0 and Y<0 gives atan+π, which exceeds π, so 2π is subtracted.
		if (Math.abs(X) < 1.0E-12f) {
			if (Y >= 0)
				outd[1] = PI / 2;
			else
				outd[1] = PI * 3 / 2;
		} else if (Math.abs(Y) < 1.0E-12f) {
			if (X >= 0)
				outd[1] = 0;
			else
				outd[1] = PI;
		} else {
			outd[1] = Math.atan(Y / X);
			if (X > 0 && Y > 0) {
				;
			} else if (X < 0 && Y > 0) {
				outd[1] += PI;
			} else if (X < 0 && Y < 0) {
				outd[1] += PI;
			} else {
				outd[1] += PI * 2;
			}
		}

		if (outd[1] > PI) {
			outd[1] -= 2 * PI;
		}

		return outd;

	}

	public boolean Init(int nSrc, int nDst) {

		m_cfg_3 = new TransConfig();
		m_cfg_7 = new TransConfig();

		m_cfg_3.Init(nSrc, nDst, 3);
		m_cfg_7.Init(nSrc, nDst, 7);

		if (nSrc == nDst) {
			// Identical codes make TransPoint copy the point without any maths.
			bNeedTrans = false;
		} else {
			bNeedTrans = true;
		}

		return true;

	}

	public boolean TransPoint(IGeoPoint ptSrc, GeoPoint ptDst) {

		// 首先判断是否需要转换
		if (bNeedTrans == false) // 不需要转换
		{
			// 直接返回结果
			if (ptDst == null) {
				ptDst = new GeoPoint(ptSrc.getLatitudeE6(),
						ptSrc.getLongitudeE6());
			} else {
				ptDst.setCoordsE6(ptSrc.getLatitudeE6(), ptSrc.getLongitudeE6());
			}

			return true;
		}

		// Microdegrees to radians: 39,900,000 becomes 39.9°, about 0.6964 rad.
		double B1 = ptSrc.getLatitudeE6() * PI / 180000000, L1 = ptSrc
				.getLongitudeE6() * PI / 180000000; // 源点坐标（弧度）
		double H1 = 0; // 假设源点的大地高为0
		double X1 = 0, Y1 = 0, Z1 = 0;
		// The 7-parameter set is used only when the point lies inside its latitude and longitude
		// bounds, edges included. Every other point gets the 3-parameter shift.
		double B2 = 0, L2 = 0; // 目标点坐标（弧度）

		// 根据源点的坐标进行判断
		if (m_cfg_7.m_dBottom_B <= B1 && m_cfg_7.m_dTop_B >= B1
				&& m_cfg_7.m_dLeft_L <= L1 && m_cfg_7.m_dRight_L >= L1) {
			// 属于7参数转换的区间
			// 合并矩阵：
			// X2 = X1(1+M) + DX + Y1*Ez - Z1*Ey
			// Y2 = DY - X1*Ez + Z1*Ex + Y1(1+M)
			// Z2 = X1*Ey - Y1*Ex + DZ + Z1(1+M)
			double[] outd = BLH_XYZ(m_cfg_7.m_dSrcSemiMajorAxis,
					m_cfg_7.m_SrcInverse_f, B1, L1, H1);
			X1 = outd[0];
			Y1 = outd[1];
			Z1 = outd[2];

			// Each axis is scaled by 1 + M, rotated by the small angles Ex, Ey and Ez, then
			// shifted by DX, DY and DZ.
			double X2 = X1 * (1 + m_cfg_7.m_M) + m_cfg_7.m_DX + Y1
					* m_cfg_7.m_Ez - Z1 * m_cfg_7.m_Ey;
			double Y2 = m_cfg_7.m_DY - X1 * m_cfg_7.m_Ez + Z1 * m_cfg_7.m_Ex
					+ Y1 * (1 + m_cfg_7.m_M);
			double Z2 = X1 * m_cfg_7.m_Ey - Y1 * m_cfg_7.m_Ex + m_cfg_7.m_DZ
					+ Z1 * (1 + m_cfg_7.m_M);

			outd = XYZ_BLH(m_cfg_7.m_dDstSemiMajorAxis,
					m_cfg_7.m_dDstInverse_f, X2, Y2, Z2);

			B2 = outd[0];
			L2 = outd[1];
		} else {
			// 属于3参数转换的区间
			double[] outd = BLH_XYZ(m_cfg_3.m_dSrcSemiMajorAxis,
					m_cfg_3.m_SrcInverse_f, B1, L1, H1);
			X1 = outd[0];
			Y1 = outd[1];
			Z1 = outd[2];
			// Only DX, DY and DZ are applied here; the rotation and scale fields of the
			// 3-parameter set are not read.
			outd = XYZ_BLH(m_cfg_3.m_dDstSemiMajorAxis,
					m_cfg_3.m_dDstInverse_f, X1 + m_cfg_3.m_DX, Y1
							+ m_cfg_3.m_DY, Z1 + m_cfg_3.m_DZ);

			B2 = outd[0];
			L2 = outd[1];
		}

		if (ptDst == null) {
			ptDst = new GeoPoint(B2 * 180 / PI, L2 * 180 / PI);
		} else {
			// The int cast truncates toward zero, dropping any fraction of a microdegree.
			ptDst.setCoordsE6((int) (B2 * 180000000 / PI),
					(int) (L2 * 180000000 / PI));
		}

		return true;

	}

}
