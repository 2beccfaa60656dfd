/*
 * Converts in both directions between geographic positions and hierarchical map sheet codes, for
 * seven scales from 1:1,000,000 to 1:10,000. The constructor fills three tables: latitude belts,
 * the code layout of each scale, and the sheet size of each scale in each belt, all in units of
 * 1/360000 degree. After that, the public methods only read these tables. GetTileCodeByPos finds
 * the 1:1,000,000 row and column of a point, then walks down the scale's chain of levels and
 * appends one sequence number per level. GetTileBoundByCode reads the same chain back through
 * GetRowColInCode and sums the offsets to rebuild the sheet rectangle.
 */
package com.syvatec.map;

import android.annotation.SuppressLint;

import com.syvatec.common.GT_DRect;
import com.syvatec.common.GT_GeoArithmetic;
import com.syvatec.common.GT_Point;
import com.syvatec.util.BoundingBoxE6;

/**
 * The lint suppression covers the String.format calls below, which print zero-padded row, column
 * and sequence digits with the default locale.
 */
@SuppressLint("DefaultLocale")
public class GT_TileRule {

	// ---------------------------------------------------------------------
	// Numeric constants
	// ---------------------------------------------------------------------

	// H: 比例尺个数
	private static final int GT_GJB_L_SCALE_COUNT = 7;
	// H: 分幅矩形的Y坐标范围的个数
	private static final int GT_GJB_L_BELT_COUNT = 3;

	/**
	 * Describes one scale level: its code digits are len digits starting at offset start, counted
	 * after the hemisphere prefix, and each parent sheet splits into a matrix by matrix grid.
	 * a_sindex lists scount scale positions, from the 1:1,000,000 level (position 0) down to this
	 * level itself.
	 */
	private class SGT_TilingRuleDef_Scale {
		public long scale;

		// H: 在编码种占的位数
		public char len;
		// H: 在编码中从第几位开始(0表示第1位开始)
		public char start;
		// H: 矩阵的阶数
		public char matrix;
		public int cellsizeX;
		public int cellsizeY;
		// H: 上下级比例尺的个数
		public char scount;
		// H: 上一级比例尺的tag索引
		public int[] a_sindex;
	}

	// Y坐标的分带
	private class SGT_TilingRuleDef_BeltY {
		// H: Y坐标的起止值
		public int startY;
		/**
		 * startY and endY are distances from the equator in the same 1/360000-degree units as the
		 * point, so the same three belts serve the southern hemisphere by mirroring.
		 */
		public int endY;
		// H: 行号的起止值
		public int startRow;
		/**
		 * These are 1:1,000,000 rows counted from the equator; GetBeltYIndexByRow uses them to map
		 * a decoded row back to its belt.
		 */
		public int endRow;
		// H: 最大列数
		public int colMax;
	}

	/**
	 * Holds the size of one sheet of a given scale in a given belt. For every scale deltaY is the
	 * same in all belts, while deltaX doubles from belt to belt, so sheets nearer the pole span
	 * more longitude.
	 */
	private class SGT_TilingRuleDef_BeltX {
		// X坐标分带宽度, Y坐标分带宽度
		public int deltaX;
		public int deltaY;
	}

	// ---------------------------------------------------------------------
	// Member variables
	// ---------------------------------------------------------------------

	private SGT_TilingRuleDef_Scale[] m_aScales = new SGT_TilingRuleDef_Scale[GT_GJB_L_SCALE_COUNT];
	/**
	 * Ordered from the equator toward the pole; index 0 covers 0 to 60 degrees.
	 */
	private SGT_TilingRuleDef_BeltY[] m_aBelts = new SGT_TilingRuleDef_BeltY[GT_GJB_L_BELT_COUNT];
	/**
	 * The first index is the scale position in m_aScales and the second is the belt, so a sheet's
	 * size depends on both.
	 */
	private SGT_TilingRuleDef_BeltX[][] m_aTilingRuleDefBelts = new SGT_TilingRuleDef_BeltX[GT_GJB_L_SCALE_COUNT][GT_GJB_L_BELT_COUNT];

	// ---------------------------------------------------------------------
	// Public interface
	// ---------------------------------------------------------------------

	// H: iOption 取 1~4, 决定落在图幅边界上的点归属哪一幅
	public String GetTileCodeByPos(double dx, double dy, long uiScale, int iOption) {
		// Returns an empty string when iOption is outside 1 to 4, the scale is not one of the
		// seven, or the latitude lies in no belt. When a point falls on a sheet edge, option 1
		// picks the sheet to its north-east, 2 the north-west, 3 the south-west and 4 the
		// south-east; the belt, row and column tests below all follow this rule.
		String szCode = "";
		int[] i_scale_index = new int[1]; // 比例尺索引
		int i_belt_index; // Y方向上的分带索引

		if (iOption < 1 || iOption > 4) {
			return szCode;
		}

		// H: 从度转换到统一单位--秒
		GT_Point point = new GT_Point((int) ((dx + 180) * 360000), (int) (dy * 360000));

		// H: 查找比例尺索引
		for (i_scale_index[0] = 0; i_scale_index[0] < GT_GJB_L_SCALE_COUNT
				&& m_aScales[i_scale_index[0]].scale != uiScale; i_scale_index[0]++) {
		}
		// The search above leaves the index at 7 only when no configured scale matched.
		if (i_scale_index[0] == GT_GJB_L_SCALE_COUNT) {
			return szCode;
		}

		// H: 确定在哪个Y分带
		i_belt_index = GetBeltYIndexByY(point.y, iOption);
		// Fails beyond the last belt and also on the equator with option 3 or 4.
		if (i_belt_index < 0) {
			return szCode;
		}

		// H: 初始化小比例尺的行列号码
		int i_row = 0;
		int i_col = 0;
		int i_seq = 0;
		String sz_code = ""; // 编码到小比例尺级别的项
		String sz_temp = "";
		int x = 0;
		int y = 0;
		double d_temp = 0;
		int i_temp = 0;
		// point holds longitude shifted by 180 degrees and latitude, both times 360000, so x is
		// not negative for longitudes -180 to 180 and columns count eastward from 180 W. Example
		// with option 1 at 116.5 E, 39.5 N: the point is (106740000, 14220000) and lies in belt 0.
		if (point.y > 0) // 北半球
		{
			// H: 先处理北半球的第1到小比例尺的1个
			d_temp = point.y * 1.0 / m_aTilingRuleDefBelts[0][i_belt_index].deltaY;
			i_temp = (int) d_temp;
			// On a row line, options 1 and 2 take the row above and options 3 and 4 the row below.
			// In the example, 14220000 / 1440000 = 9.875 gives row 10; a point at exactly 36 N
			// gives quotient 9, so row 10 with option 1 and row 9 with option 3.
			if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
				if (iOption < 3)
					i_row = i_temp + 1;
				else
					i_row = i_temp;
			} else {
				i_row = i_temp + 1;
			}
			// y and x become the south-west corner of the chosen 1:1,000,000 sheet, and the finer
			// levels measure the point's offset from this corner; in the example y = 12960000.
			y = (i_row - 1) * m_aTilingRuleDefBelts[0][i_belt_index].deltaY;
			d_temp = point.x * 1.0 / m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			i_temp = (int) d_temp;
			// On a column line, options 1 and 4 take the eastern column and options 2 and 3 the
			// western one. At x = 0 there is no western column, so every option uses column 1. In
			// the example 106740000 / 2160000 = 49.42 gives column 50.
			if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
				if (i_temp > 0) {
					if (iOption == 1 || iOption == 4)
						i_col = i_temp + 1;
					else
						i_col = i_temp;
				} else {
					i_col = 1;
				}
			} else {
				i_col = i_temp + 1;
			}
			x = (i_col - 1) * m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			// Two digits each for row and column give the four leading digits that GetRowColInCode
			// reads for 1:1,000,000; the example yields "1050".
			sz_code = String.format("%02d%02d", i_row, i_col);
			// H: 再处理北半球的其余各级比例尺
			final int i_scount = m_aScales[i_scale_index[0]].scount;
			for (int i = 1; i < i_scount; i++) {
				// a_sindex[0] is the 1:1,000,000 level already handled, so the loop starts at 1
				// and follows the chain. For example, 1:50,000 visits 1:100,000 and then 1:50,000,
				// each nested inside the sheet found before.
				final int i_index = m_aScales[i_scale_index[0]].a_sindex[i];
				d_temp = (point.y - y) * 1.0 / m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY;
				i_temp = (int) d_temp;
				if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
					if (iOption < 3)
						i_row = i_temp + 1;
					else
						i_row = i_temp;
				} else {
					i_row = i_temp + 1;
				}
				// A quotient of zero puts the point in the bottom strip or on the parent's lower
				// edge. Row 0 would fall outside the parent, so it is forced to row 1.
				if (i_temp == 0)
					i_row = 1;
				y += (i_row - 1) * m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY;
				d_temp = (point.x - x) * 1.0 / m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				i_temp = (int) d_temp;
				if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
					if (i_temp > 0) {
						if (iOption == 1 || iOption == 4)
							i_col = i_temp + 1;
						else
							i_col = i_temp;
					} else {
						i_col = 1;
					}
				} else {
					i_col = i_temp + 1;
				}
				x += (i_col - 1) * m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				// Sequence numbers run left to right from the top row down, while rows count up
				// from the parent's lower edge. In a 2 by 2 grid, row 2 column 1 is 1 and row 1
				// column 2 is 4; a 12 by 12 grid reaches 144. In the example, level 1:500,000
				// gives (14220000 - 12960000) / 720000 = 1.75, so row 2, column 1 and sequence 1,
				// and the result is "DN10501".
				i_seq = (m_aScales[i_index].matrix - i_row) * m_aScales[i_index].matrix + i_col;

				// The cast is needed because a char would be appended as a character, not as digits.
				final String szFormat = "%0" + (int) m_aScales[i_index].len + "d";
				// Padding to the level's fixed width lets GetRowColInCode slice each level at a
				// fixed offset.
				sz_temp = String.format(szFormat, i_seq);
				sz_code = sz_code + sz_temp;
			}

		} else if (point.y < 0) // 南半球
		{
			// H: 先处理南半球的第1到小比例尺的1个
			d_temp = point.y * 1.0 / m_aTilingRuleDefBelts[0][i_belt_index].deltaY;
			// Rows here count away from the equator. For y = -5 degrees the quotient is -1.25,
			// truncated toward zero to -1, which gives row 2, covering 4 to 8 S. At exactly -8
			// degrees, options 1 and 2 take row 2, nearer the equator, and options 3 and 4 take
			// row 3.
			i_temp = (int) (d_temp);
			if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
				if (iOption < 3)
					i_row = - i_temp;
				else
					i_row = - i_temp + 1;
			} else {
				i_row = - i_temp + 1;
			}
			// y is a positive distance from the equator to the sheet's edge nearer the equator;
			// the loop compares it with -point.y.
			y = (i_row - 1) * m_aTilingRuleDefBelts[0][i_belt_index].deltaY;
			d_temp = point.x * 1.0 / m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			i_temp = (int) (d_temp);
			if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
				if (i_temp > 0) {
					if (iOption == 1 || iOption == 4)
						i_col = i_temp + 1;
					else
						i_col = i_temp;
				} else {
					i_col = 1;
				}
			} else {
				i_col = i_temp + 1;
			}
			x = (i_col - 1) * m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			sz_code = String.format("%02d%02d", i_row, i_col);
			// H: 再处理南半球的其余各级比例尺
			final int i_scount = m_aScales[i_scale_index[0]].scount;
			for (int i = 1; i < i_scount; i++) {
				final int i_index = m_aScales[i_scale_index[0]].a_sindex[i];
				// Southern rows count away from the equator, so y is the distance south of the
				// equator to the edge of the current tile, and on an edge options 1 and 2 take the
				// row nearer the equator, the northern one.
				d_temp = (-point.y - y) * 1.0 / m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY;
				i_temp = (int) (d_temp);
				if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
					if (iOption < 3)
						i_row = i_temp;
					else
						i_row = i_temp + 1;
				} else {
					i_row = i_temp + 1;
				}
				// As in the north, a zero quotient is forced to row 1; for options 1 and 2 this
				// also replaces the row 0 that the exact branch gives on the parent's equator-side
				// edge.
				if (i_temp == 0)
					i_row = 1;
				y += (i_row - 1) * m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY;
				d_temp = (point.x - x) * 1.0 / m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				i_temp = (int) (d_temp);
				if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
					if (i_temp > 0) {
						if (iOption == 1 || iOption == 4)
							i_col = i_temp + 1;
						else
							i_col = i_temp;
					} else {
						i_col = 1;
					}
				} else {
					i_col = i_temp + 1;
				}
				x += (i_col - 1) * m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				// The formula is the same as in the north, but row 1 is the strip next to the
				// equator; GetTileBoundByCode decodes in the same mirrored distances and then
				// flips the rectangle.
				i_seq = (m_aScales[i_index].matrix - i_row) * m_aScales[i_index].matrix + i_col;

				final String szFormat = "%0" + (int) m_aScales[i_index].len + "d";
				sz_temp = String.format(szFormat, i_seq);
				sz_code = sz_code + sz_temp;
			}

		} else // 既是北半球又是南半球的情况的处理
		{
			// This branch is reached only with option 1 or 2, since GetBeltYIndexByY finds no belt
			// for y = 0 with option 3 or 4. The point lies on the south edge of the northern sheet,
			// so it takes row 1 at every level, and the code gets the "DN" prefix.
			y = 0;
			i_row = 1;
			// H: 先处理赤道上的第1到小比例尺的1个
			d_temp = point.x * 1.0 / m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			i_temp = (int) d_temp;
			// Only options 1 and 2 reach this branch, so on a column line option 1 takes the
			// eastern column and option 2 the western one.
			if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
				if (i_temp > 0) {
					if (iOption == 1 || iOption == 4)
						i_col = i_temp + 1;
					else
						i_col = i_temp;
				} else {
					i_col = 1;
				}
			} else {
				i_col = i_temp + 1;
			}
			x = (i_col - 1) * m_aTilingRuleDefBelts[0][i_belt_index].deltaX;
			sz_code = String.format("%02d%02d", i_row, i_col);
			// H: 再处理赤道上的其余各级比例尺
			final int i_scount = m_aScales[i_scale_index[0]].scount;
			for (int i = 1; i < i_scount; i++) {
				final int i_index = m_aScales[i_scale_index[0]].a_sindex[i];
				d_temp = (point.x - x) * 1.0 / m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				i_temp = (int) d_temp;
				if (GT_GeoArithmetic.GIS_ISEQUAL_DBL(d_temp, i_temp)) {
					if (i_temp > 0) {
						if (iOption == 1 || iOption == 4)
							i_col = i_temp + 1;
						else
							i_col = i_temp;
					} else {
						i_col = 1;
					}
				} else {
					i_col = i_temp + 1;
				}
				x += (i_col - 1) * m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX;
				// With i_row fixed at 1, every level takes the bottom row, so in a 2 by 2 grid the
				// sequence is 3 or 4.
				i_seq = (m_aScales[i_index].matrix - i_row) * m_aScales[i_index].matrix + i_col;

				final String szFormat = "%0" + (int) m_aScales[i_index].len + "d";
				sz_temp = String.format(szFormat, i_seq);
				sz_code = sz_code + sz_temp;
			}
		}
		// 南半球
		if (point.y < 0) {
			// Only a negative latitude gets DS; points in the north and on the equator get DN, and
			// GetTileBoundByCode treats DN codes as northern.
			szCode = "DS" + sz_code;
		} else // 北半球
		{
			szCode = "DN" + sz_code;
		}

		return szCode;
	}

	/**
	 * Rebuilds a code's sheet rectangle in degrees and returns an all-zero box for null or for any
	 * code it cannot parse. The digit count gives the target scale, the 1:1,000,000 row gives the
	 * belt, and each later level adds its offset from the parent's south-west corner.
	 */
	public BoundingBoxE6 GetTileBoundByCode(final String szCode) {
		int y;
		int x;
		int i_row[] = new int[1];
		int i_col[] = new int[1];

		if (szCode == null) {
			return new BoundingBoxE6(0, 0, 0, 0);
		}

		// The scale comes from the number of digits after the prefix: 4 digits mean 1:1,000,000,
		// and each finer scale adds one digit, up to 10 for 1:10,000.
		int i_scale_index = GetScaleIndexByCode(szCode);
		if (i_scale_index < 0) {
			return new BoundingBoxE6(0, 0, 0, 0);
		}

		// H: 确定在哪个Y分带
		// 获取最大比例尺的行列号
		if (!GetRowColInCode(szCode, m_aScales[0].scale, i_row, i_col)) {
			return new BoundingBoxE6(0, 0, 0, 0);
		}

		// Rows 1 to 15 map to belt 0, 16 to 19 to belt 1 and 20 to 22 to belt 2; any other row
		// fails.
		int i_belt_index = GetBeltYIndexByRow(i_row[0]);
		if (i_belt_index < 0) {
			return new BoundingBoxE6(0, 0, 0, 0);
		}
		// 累加各级比例尺的偏移
		x = y = 0;
		y += m_aTilingRuleDefBelts[0][i_belt_index].deltaY * (i_row[0] - 1);
		x += m_aTilingRuleDefBelts[0][i_belt_index].deltaX * (i_col[0] - 1);

		final int i_scount = m_aScales[i_scale_index].scount;
		// Rows and columns start at 1, so each level adds (row - 1) and (col - 1) sheets of its
		// own size, which reverses the corner updates in GetTileCodeByPos.
		for (int i = 1; i < i_scount; i++) {
			final int i_index = m_aScales[i_scale_index].a_sindex[i];

			if (!GetRowColInCode(szCode, m_aScales[i_index].scale, i_row, i_col)) {
				return new BoundingBoxE6(0, 0, 0, 0);
			}
			y += m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY * (i_row[0] - 1);
			x += m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX * (i_col[0] - 1);
		}
		// For "DN10501": y = 9 * 1440000 + 1 * 720000 = 13680000 and x = 49 * 2160000 = 105840000.
		// Adding the 1:500,000 size gives top 14400000 and right 106920000.
		GT_DRect s_bound = new GT_DRect();
		s_bound.dbottom = y;
		s_bound.dleft = x;
		s_bound.dtop = y + m_aTilingRuleDefBelts[i_scale_index][i_belt_index].deltaY;
		s_bound.dright = x + m_aTilingRuleDefBelts[i_scale_index][i_belt_index].deltaX;

		// 南半球
		if (szCode.charAt(0) == 'D' && szCode.charAt(1) == 'S') {
			// Southern codes were built from distances south of the equator, so the values are
			// negated and bottom and top swapped, which keeps bottom below top.
			final double d_temp = s_bound.dbottom;
			s_bound.dbottom = -s_bound.dtop;
			s_bound.dtop = -d_temp;
		}
		// Undoes the 180-degree shift applied when encoding; 64800000 is 180 * 360000.
		s_bound.dleft = s_bound.dleft - 64800000;
		s_bound.dright = s_bound.dright - 64800000;

			// The arguments go in the order top, right, bottom, left, in degrees; for "DN10501"
			// they are 40, 117, 38 and 114.
			return new BoundingBoxE6(s_bound.dtop / 360000, s_bound.dright / 360000,
					s_bound.dbottom / 360000, s_bound.dleft / 360000);
	}

	// ---------------------------------------------------------------------
	// Protected helpers
	// ---------------------------------------------------------------------

	protected boolean GetRowColInCode(String szCode, long uiScale, int[] piRow, int[] piCol) {
		// Fills piRow[0] and piCol[0] with the 1-based row and column that the code names at scale
		// uiScale. Returns false for null arguments, an unknown scale, or a first digit outside 0
		// to 2.
		if (szCode == null || piRow == null || piCol == null) {
			return false;
		}

		if (IsValidScale(uiScale) == false) {
			return false;
		}

		int i_index; // 比例尺索引
		byte[] p_code = szCode.getBytes();
		int idx = 0;
		// H: --------------- 编码 Begin ---------------

		if (p_code[ idx ] == 'D') {
			idx += 1;
		}

		if (p_code[ idx ] == 'N' || p_code[ idx ] == 'S') {
			idx += 1;
		}

		if (p_code[ idx ] < '0' || p_code[ idx ] > '2') {
			return false;
		}

		// H: matrix 是多少阶矩阵, 先认为这个矩阵是正方形, 但是宽和高可以不等
		String sz_tmp = "";

		// H: 获取最大比例尺所占的位置
		if (uiScale == 1000000) {
			// At 1:1,000,000 the row and column are stored directly, as two digits each.
			sz_tmp = new String(p_code, idx, 2);
			piRow[0] = Integer.parseInt(sz_tmp, 10);
			idx += 2;

			sz_tmp = new String(p_code, idx, 2);
			piCol[0] = Integer.parseInt(sz_tmp, 10);
		} else {
			// The positions here must match the order of m_aScales set in the constructor.
			switch ((int) uiScale) {
			case 500000:
				i_index = 1;
				break;
			case 250000:
				i_index = 2;
				break;
			case 100000:
				i_index = 3;
				break;
			case 50000:
				i_index = 4;
				break;
			case 25000:
				i_index = 5;
				break;
			case 10000:
				i_index = 6;
				break;
			default:
				return false;
			}

			// H: 比例尺所占分幅级别
			// H: 获取指定比例尺所占的位置
			idx += m_aScales[i_index].start;
			sz_tmp = new String(p_code, idx, m_aScales[i_index].len);
			piRow[0] = Integer.parseInt(sz_tmp, 10);

			// Reverses the sequence formula: for matrix 12 and sequence 144, 144 % 12 = 0 becomes
			// column 12, and the row is 12 - 143 / 12 = 1.
			piCol[0] = piRow[0] % m_aScales[i_index].matrix; // 取列

			if (piCol[0] == 0)
				piCol[0] = m_aScales[i_index].matrix;

			piRow[0] = m_aScales[i_index].matrix - (piRow[0] - 1) / m_aScales[i_index].matrix; // 取行
		}

		return true;
	}

	protected boolean IsValidScale(long uiScale) {
		int i;

		// Only the seven denominators set in the constructor pass; any other value makes
		// GetRowColInCode return false.
		for (i = 0; i < GT_GJB_L_SCALE_COUNT; i++) {
			if (m_aScales[i].scale == uiScale) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the belt of a latitude given in 1/360000 degree, or -1 if none matches. Belt edges
	 * follow the option rule: at 60 N, options 1 and 2 give belt 1 and options 3 and 4 give belt
	 * 0, and southern latitudes use the mirrored tests on the absolute value. Zero matches only
	 * with options 1 and 2.
	 */
	protected int GetBeltYIndexByY(final int y, int iOption) {
		int i;
		int i_y; // Y坐标

		if (y < 0) // 相应编码为南半球的左上点
		{
			i_y = -y;
			// H: 北半球右上角和南半球左上角的Y坐标和Y分带是分离的
			if (iOption < 3) {
				for (i = 0; i < GT_GJB_L_BELT_COUNT; i++) {
					if (m_aBelts[i].startY < i_y && i_y <= m_aBelts[i].endY) {
						return i;
					}
				}
			} else {
				for (i = 0; i < GT_GJB_L_BELT_COUNT; i++) {
					if (m_aBelts[i].startY <= i_y && i_y < m_aBelts[i].endY) {
						return i;
					}
				}
			}
		} else {
			if (iOption < 3) {
				for (i = 0; i < GT_GJB_L_BELT_COUNT; i++) {
					if (m_aBelts[i].startY <= y && y < m_aBelts[i].endY) {
						return i;
					}
				}
			} else {
				for (i = 0; i < GT_GJB_L_BELT_COUNT; i++) {
					if (m_aBelts[i].startY < y && y <= m_aBelts[i].endY) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Returns scale position 0 to 6 from the count of digits after the optional prefix. Returns -1
	 * when the first digit is missing or outside 0 to 2, or when the count is below 4 or above 10.
	 */
	protected int GetScaleIndexByCode(String szCode) {
		int i_index; // 比例尺索引

		byte[] p_code = szCode.getBytes();
		int idx = 0;

		// a code that ends within its prefix has no scale
		if (idx < p_code.length && p_code[ idx ] == 'D') {
			idx += 1;
		}

		if (idx < p_code.length && (p_code[ idx ] == 'N' || p_code[ idx ] == 'S')) {
			idx += 1;
		}

		if (idx >= p_code.length || p_code[ idx ] < '0' || p_code[ idx ] > '2') {
			return -1;
		}

		// For "DN10501", 7 bytes minus prefix length 2 minus 4 gives 1, the 1:500,000 position.
		i_index = p_code.length - idx - 4;

		if (i_index < 0 || i_index >= GT_GJB_L_SCALE_COUNT) {
			return -1;
		}

		return i_index;
	}

	/**
	 * Maps a 1:1,000,000 row to its belt through the startRow and endRow ranges; rows outside 1 to
	 * 22 give -1.
	 */
	protected int GetBeltYIndexByRow(int iRow) {
		int i;

		for (i = 0; i < GT_GJB_L_BELT_COUNT; i++) {
			if (iRow >= m_aBelts[i].startRow && iRow <= m_aBelts[i].endRow) {
				return i;
			}
		}

		return -1;
	}

	// ---------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------

	/**
	 * 分幅规则类初始化: 配置Y分带以及1:100w ~ 1:1w各级比例尺的分幅参数
	 */
	public GT_TileRule() {
		// i_factor converts degrees to the coordinate unit used everywhere; for example, a
		// 20-minute row is 20 * 360000 / 60 = 120000.
		int i_factor = 360000;

		// H: --------------- 分带Y值和行号配置 Begin ---------------

		// H: 第一个 Y坐标的分带 (纬度0~60度)
		m_aBelts[ 0 ] = new SGT_TilingRuleDef_BeltY();
		m_aBelts[ 0 ].startY = 0 * i_factor;
		m_aBelts[ 0 ].endY = 60 * i_factor;
		// The row counts follow from 4-degree rows: 60 / 4 = 15 rows in belt 0, then 16 / 4 = 4
		// rows (16 to 19), then 12 / 4 = 3 rows (20 to 22).
		m_aBelts[ 0 ].startRow = 1;
		m_aBelts[ 0 ].endRow = 15;
		m_aBelts[ 0 ].colMax = 60;

		// H: 第二个 Y坐标的分带 (纬度60~76度)
		m_aBelts[ 1 ] = new SGT_TilingRuleDef_BeltY();
		m_aBelts[ 1 ].startY = 60 * i_factor;
		m_aBelts[ 1 ].endY = 76 * i_factor;
		m_aBelts[ 1 ].startRow = m_aBelts[ 0 ].endRow + 1;
		m_aBelts[ 1 ].endRow = m_aBelts[ 1 ].startRow + 3;
		m_aBelts[ 1 ].colMax = 30;

		// H: 第三个 Y坐标的分带 (纬度76~88度)
		m_aBelts[ 2 ] = new SGT_TilingRuleDef_BeltY();
		m_aBelts[ 2 ].startY = 76 * i_factor;
		m_aBelts[ 2 ].endY = 88 * i_factor;
		m_aBelts[ 2 ].startRow = m_aBelts[ 1 ].endRow + 1;
		m_aBelts[ 2 ].endRow = m_aBelts[ 2 ].startRow + 2;
		m_aBelts[ 2 ].colMax = 15;

		// H: --------------- 分带Y值和行号配置 End ---------------

		// H: 以后的计算, 图幅大小左下角与比例尺相同Y分带间的大小关系是不变的,
		// H: 所以左下角数据是不需要参与计算的. 只要两个参数就可以了: X方向和Y方向的图幅大小

		// -------------- 在1:100w图幅级别的分幅 (1个方式) --------------
		// H:在此比例尺上, 3个Y坐标的分带方式相同, X坐标的分带方式不同
		m_aScales[ 0 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 0 ].scale = 1000000;
		m_aScales[ 0 ].len = 4; // H: 在编码中占4位
		m_aScales[ 0 ].start = 0; // H: 在编码中从第0位开始, 也就是第1位

		// H: 这个是在1:100w图幅级别的分幅, 不用划分分幅级别, 所以
		// H: matrix, cellsizeX, cellsizeY 没有使用.
		m_aScales[ 0 ].cellsizeX = 6 * i_factor;
		m_aScales[ 0 ].cellsizeY = 4 * i_factor;

		// A 1:1,000,000 sheet is 6 by 4 degrees in belt 0; the width doubles to 12 and then 24
		// degrees in the higher belts while the height stays 4.
		m_aTilingRuleDefBelts[ 0 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 0 ][ 0 ].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[ 0 ][ 0 ].deltaY = 4 * i_factor;
		m_aTilingRuleDefBelts[ 0 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 0 ][ 1 ].deltaX = 12 * i_factor;
		m_aTilingRuleDefBelts[ 0 ][ 1 ].deltaY = 4 * i_factor;
		m_aTilingRuleDefBelts[ 0 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 0 ][ 2 ].deltaX = 24 * i_factor;
		m_aTilingRuleDefBelts[ 0 ][ 2 ].deltaY = 4 * i_factor;

		// -------------- 在1:50w图幅级别的分幅 (2个方式) --------------
		m_aScales[ 1 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 1 ].scale = 500000;
		m_aScales[ 1 ].len = 1; // H: 在编码中占1位
		// Offset 4 follows the 1:1,000,000 row and column; 1:250,000 and 1:100,000 begin at the
		// same offset.
		m_aScales[ 1 ].start = (char) (m_aScales[ 0 ].start + m_aScales[ 0 ].len);

		m_aScales[ 1 ].cellsizeX = 3 * i_factor;
		m_aScales[ 1 ].cellsizeY = 2 * i_factor;

		m_aScales[ 1 ].matrix = 2; // 2阶矩阵
		// The chain {0, 1} means this level comes right after the 1:1,000,000 digits.
		m_aScales[ 1 ].scount = 2;
		m_aScales[ 1 ].a_sindex = new int[ 2 ];
		m_aScales[ 1 ].a_sindex[ 0 ] = 0;
		m_aScales[ 1 ].a_sindex[ 1 ] = 1;

		m_aTilingRuleDefBelts[ 1 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 1 ][ 0 ].deltaX = 3 * i_factor;
		m_aTilingRuleDefBelts[ 1 ][ 0 ].deltaY = 2 * i_factor;
		m_aTilingRuleDefBelts[ 1 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 1 ][ 1 ].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[ 1 ][ 1 ].deltaY = 2 * i_factor;
		m_aTilingRuleDefBelts[ 1 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 1 ][ 2 ].deltaX = 12 * i_factor;
		m_aTilingRuleDefBelts[ 1 ][ 2 ].deltaY = 2 * i_factor;

		// -------------- 在1:25w图幅级别的分幅 (2个方式) --------------
		m_aScales[ 2 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 2 ].scale = 250000;
		m_aScales[ 2 ].len = 2; // H: 在编码中占2位. 分幅级别
		m_aScales[ 2 ].start = (char) (m_aScales[ 0 ].start + m_aScales[ 0 ].len);

		// H: 对于每一个1:100w图幅 -> 1:25w图幅来说, 横向4个,纵向4个
		m_aScales[ 2 ].cellsizeX = (int) (1.5 * i_factor);
		m_aScales[ 2 ].cellsizeY = 1 * i_factor;

		m_aScales[ 2 ].matrix = 4; // 4阶矩阵
		// Sequences reach 4 * 4 = 16, which is why len is 2; the chain again comes straight from
		// 1:1,000,000.
		m_aScales[ 2 ].scount = 2;
		m_aScales[ 2 ].a_sindex = new int[ 2 ];
		m_aScales[ 2 ].a_sindex[ 0 ] = 0;
		m_aScales[ 2 ].a_sindex[ 1 ] = 2;

		m_aTilingRuleDefBelts[ 2 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 2 ][ 0 ].deltaX = (int) (1.5 * i_factor);
		m_aTilingRuleDefBelts[ 2 ][ 0 ].deltaY = 1 * i_factor;
		m_aTilingRuleDefBelts[ 2 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 2 ][ 1 ].deltaX = 3 * i_factor;
		m_aTilingRuleDefBelts[ 2 ][ 1 ].deltaY = 1 * i_factor;
		m_aTilingRuleDefBelts[ 2 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 2 ][ 2 ].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[ 2 ][ 2 ].deltaY = 1 * i_factor;

		// -------------- 在1:10w图幅级别的分幅 (2个方式) --------------
		m_aScales[ 3 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 3 ].scale = 100000;
		m_aScales[ 3 ].len = 3; // H: 在编码中占3位. 分幅级别
		m_aScales[ 3 ].start = (char) (m_aScales[ 0 ].start + m_aScales[ 0 ].len);

		// H: 对于每一个1:100w图幅 -> 1:10w图幅来说, 横向12个,纵向12个
		m_aScales[ 3 ].cellsizeX = (int) (0.5 * i_factor);
		m_aScales[ 3 ].cellsizeY = 20 * i_factor / 60;

		m_aScales[ 3 ].matrix = 12; // 12阶矩阵
		// Sequences reach 12 * 12 = 144, so len is 3.
		m_aScales[ 3 ].scount = 2;
		m_aScales[ 3 ].a_sindex = new int[ 2 ];
		m_aScales[ 3 ].a_sindex[ 0 ] = 0;
		m_aScales[ 3 ].a_sindex[ 1 ] = 3;

		m_aTilingRuleDefBelts[ 3 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 3 ][ 0 ].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[ 3 ][ 0 ].deltaY = 20 * i_factor / 60;
		m_aTilingRuleDefBelts[ 3 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 3 ][ 1 ].deltaX = 1 * i_factor;
		m_aTilingRuleDefBelts[ 3 ][ 1 ].deltaY = 20 * i_factor / 60;
		m_aTilingRuleDefBelts[ 3 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 3 ][ 2 ].deltaX = 2 * i_factor;
		m_aTilingRuleDefBelts[ 3 ][ 2 ].deltaY = 20 * i_factor / 60;

		// -------------- 在1:5w图幅级别的分幅 (3个方式) --------------
		m_aScales[ 4 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 4 ].scale = 50000;
		m_aScales[ 4 ].len = 1; // H: 在编码中占1位. 分幅级别
		// Offset 4 + 3 = 7 places these digits after the 1:100,000 digits, because each sheet
		// nests in a 1:100,000 sheet, as the chain {0, 3, 4} shows.
		m_aScales[ 4 ].start = (char) (m_aScales[ 3 ].start + m_aScales[ 3 ].len);

		// H: 对于每一个1:100w图幅 -> 1:5w图幅来说, 横向24个,纵向24个
		m_aScales[ 4 ].cellsizeX = (int) (0.25 * i_factor);
		m_aScales[ 4 ].cellsizeY = 10 * i_factor / 60;

		m_aScales[ 4 ].matrix = 2; // 2阶矩阵
		m_aScales[ 4 ].scount = 3;
		m_aScales[ 4 ].a_sindex = new int[ 3 ];
		m_aScales[ 4 ].a_sindex[ 0 ] = 0;
		m_aScales[ 4 ].a_sindex[ 1 ] = 3;
		m_aScales[ 4 ].a_sindex[ 2 ] = 4;

		m_aTilingRuleDefBelts[ 4 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 4 ][ 0 ].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[ 4 ][ 0 ].deltaY = 10 * i_factor / 60;
		m_aTilingRuleDefBelts[ 4 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 4 ][ 1 ].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[ 4 ][ 1 ].deltaY = 10 * i_factor / 60;
		m_aTilingRuleDefBelts[ 4 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 4 ][ 2 ].deltaX = 1 * i_factor;
		m_aTilingRuleDefBelts[ 4 ][ 2 ].deltaY = 10 * i_factor / 60;

		// -------------- 在1:2.5w图幅级别的分幅 (4个方式) --------------
		m_aScales[ 5 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 5 ].scale = 25000;
		m_aScales[ 5 ].len = 1; // H: 在编码中占1位. 分幅级别
		// Offset 8 and chain {0, 3, 4, 5}: each sheet is one quarter of a 1:50,000 sheet.
		m_aScales[ 5 ].start = (char) (m_aScales[ 4 ].start + m_aScales[ 4 ].len);

		// H: 对于每一个1:100w图幅 -> 1:2.5w图幅来说, 横向48个,纵向48个
		m_aScales[ 5 ].cellsizeX = (int) (0.125 * i_factor);
		m_aScales[ 5 ].cellsizeY = 5 * i_factor / 60;

		m_aScales[ 5 ].matrix = 2; // 2阶矩阵
		m_aScales[ 5 ].scount = 4;
		m_aScales[ 5 ].a_sindex = new int[ 4 ];
		m_aScales[ 5 ].a_sindex[ 0 ] = 0;
		m_aScales[ 5 ].a_sindex[ 1 ] = 3;
		m_aScales[ 5 ].a_sindex[ 2 ] = 4;
		m_aScales[ 5 ].a_sindex[ 3 ] = 5;

		m_aTilingRuleDefBelts[ 5 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 5 ][ 0 ].deltaX = (int) (0.125 * i_factor);
		m_aTilingRuleDefBelts[ 5 ][ 0 ].deltaY = 5 * i_factor / 60;
		m_aTilingRuleDefBelts[ 5 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 5 ][ 1 ].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[ 5 ][ 1 ].deltaY = 5 * i_factor / 60;
		m_aTilingRuleDefBelts[ 5 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 5 ][ 2 ].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[ 5 ][ 2 ].deltaY = 5 * i_factor / 60;

		// -------------- 在1:10000图幅级别的分幅 (5个方式) --------------
		m_aScales[ 6 ] = new SGT_TilingRuleDef_Scale();
		m_aScales[ 6 ].scale = 10000;
		m_aScales[ 6 ].len = 1; // H: 在编码中占1位. 分幅级别
		// Offset 9 is the last digit of a ten-digit code. 2.5 * 360000 / 60 = 15000 is a whole
		// number, so the casts drop no fraction.
		m_aScales[ 6 ].start = (char) (m_aScales[ 5 ].start + m_aScales[ 5 ].len);

		// H: 对于每一个1:100w图幅 -> 1:1w图幅来说, 横向96个,纵向96个
		m_aScales[ 6 ].cellsizeX = (int) (0.0625 * i_factor);
		m_aScales[ 6 ].cellsizeY = (int) (2.5 * i_factor / 60);

		m_aScales[ 6 ].matrix = 2; // 2阶矩阵
		m_aScales[ 6 ].scount = 5;
		m_aScales[ 6 ].a_sindex = new int[ 5 ];
		m_aScales[ 6 ].a_sindex[ 0 ] = 0;
		m_aScales[ 6 ].a_sindex[ 1 ] = 3;
		m_aScales[ 6 ].a_sindex[ 2 ] = 4;
		m_aScales[ 6 ].a_sindex[ 3 ] = 5;
		m_aScales[ 6 ].a_sindex[ 4 ] = 6;

		m_aTilingRuleDefBelts[ 6 ][ 0 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 6 ][ 0 ].deltaX = (int) (0.0625 * i_factor);
		m_aTilingRuleDefBelts[ 6 ][ 0 ].deltaY = (int) (2.5 * i_factor / 60);
		m_aTilingRuleDefBelts[ 6 ][ 1 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 6 ][ 1 ].deltaX = (int) (0.125 * i_factor);
		m_aTilingRuleDefBelts[ 6 ][ 1 ].deltaY = (int) (2.5 * i_factor / 60);
		m_aTilingRuleDefBelts[ 6 ][ 2 ] = new SGT_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[ 6 ][ 2 ].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[ 6 ][ 2 ].deltaY = (int) (2.5 * i_factor / 60);
	}

}
