/*
 * Decodes standard map-sheet codes at seven scales, from 1:1,000,000 to 1:10,000, into their
 * geographic bounds in degrees. The constructor fills three tables: latitude belts keyed by the
 * 1:1M row, the digit layout each scale uses in a code, and tile sizes per scale and belt in
 * hundredths of an arcsecond. GetTileBoundByCode strips the optional D and N/S prefixes and takes
 * the scale from the code length. It then reads the 1:1M row and column and adds the offset of
 * each finer sub-sheet along the scale's chain before converting to degrees. Most rejected codes
 * yield the whole-globe rectangle.
 */
package com.syvatec.map;

import com.syvatec.common.GT_DRect;

public class JBTileRule {
	private static final int GIS_GJB_L_SCALE_COUNT = 7;// 比例尺个数
	private static final int GIS_GJB_L_BELT_COUNT = 3;// 纬度带个数

	/**
	 * Indexed by scale, with 0 for 1:1,000,000 down to 6 for 1:10,000. Each entry gives where that
	 * scale's digits start in the code, how many digits they use, the side of the grid it splits
	 * its parent into, and the chain of scale indexes from 1:1M down to it.
	 */
	private SGIS_TilingRuleDef_Scale[] m_aScales;// 比例尺定义
	/**
	 * The first index is the scale and the second is the latitude belt. Each cell holds the tile
	 * height and width for that pair; the width doubles in each belt further from the equator
	 * while the height stays the same.
	 */
	private SGIS_TilingRuleDef_BeltX[][] m_aTilingRuleDefBelts;// 纬度带定义
	private SGIS_TilingRuleDef_BeltY[] m_aBelts;// 纬度带索引定义

	/**
	 * Both tables are filled here, so every public lookup can rely on all seven scales and three
	 * belts being present.
	 */
	public JBTileRule() {
		m_aScales = new SGIS_TilingRuleDef_Scale[GIS_GJB_L_SCALE_COUNT];
		m_aTilingRuleDefBelts = new SGIS_TilingRuleDef_BeltX[GIS_GJB_L_SCALE_COUNT][GIS_GJB_L_BELT_COUNT];
		m_aBelts = new SGIS_TilingRuleDef_BeltY[GIS_GJB_L_BELT_COUNT];

		Belt_Init();
		TileRUle_Init();
	}

	private void Belt_Init() {
		// 纬度带0：0-60度，行号1-15
		// 纬度带1：60-76度，行号16-19
		// 纬度带2：76-88度，行号20-22
		int i_factor = 60 * 60 * 100;
		// i_factor is 360000, the number of hundredths of an arcsecond in one degree, so belt 0
		// spans 0 to 21600000.
		m_aBelts[0] = new SGIS_TilingRuleDef_BeltY();
		m_aBelts[0].startY = 0 * i_factor;
		m_aBelts[0].endY = 60 * i_factor;
		m_aBelts[0].startRow = 1;
		m_aBelts[0].endRow = 15;
		// colMax equals 360 divided by the belt's 1:1M tile width: 360/6 = 60 here, 30 for
		// 12-degree tiles and 15 for 24-degree tiles.
		m_aBelts[0].colMax = 60;

		m_aBelts[1] = new SGIS_TilingRuleDef_BeltY();
		m_aBelts[1].startY = 60 * i_factor;
		m_aBelts[1].endY = 76 * i_factor;
		m_aBelts[1].startRow = 16;
		m_aBelts[1].endRow = 19;
		m_aBelts[1].colMax = 30;

		m_aBelts[2] = new SGIS_TilingRuleDef_BeltY();
		m_aBelts[2].startY = 76 * i_factor;
		m_aBelts[2].endY = 88 * i_factor;
		m_aBelts[2].startRow = 20;
		m_aBelts[2].endRow = 22;
		m_aBelts[2].colMax = 15;
	}

	private void TileRUle_Init() {
		int i_factor = 60 * 60 * 100;// 单位：百分之一角秒

		// scale code(100万)
		m_aScales[0] = new SGIS_TilingRuleDef_Scale();
		// A 1:1M code holds a two-digit row and a two-digit column, which GetRowColInCode decodes
		// directly instead of through a grid.
		m_aScales[0].scale = 1000000;
		m_aScales[0].len = 4;
		m_aScales[0].start = 0;
		m_aScales[0].cellsizeX = 6 * i_factor;
		m_aScales[0].cellsizeY = 4 * i_factor;
		// tile rule belts:(100万)
		m_aTilingRuleDefBelts[0][0] = new SGIS_TilingRuleDef_BeltX();
		// At 1:1M a tile is 4 degrees tall; it is 6, 12 or 24 degrees wide depending on the belt.
		m_aTilingRuleDefBelts[0][0].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[0][0].deltaY = 4 * i_factor;
		m_aTilingRuleDefBelts[0][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[0][1].deltaX = 12 * i_factor;
		m_aTilingRuleDefBelts[0][1].deltaY = 4 * i_factor;
		m_aTilingRuleDefBelts[0][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[0][2].deltaX = 24 * i_factor;
		m_aTilingRuleDefBelts[0][2].deltaY = 4 * i_factor;

		// scale code(50万)
		m_aScales[1] = new SGIS_TilingRuleDef_Scale();
		m_aScales[1].scale = 500000;
		// One digit at offset 4 chooses one of the 2x2 cells of the parent 1:1M sheet, and the
		// chain {0,1} makes 1:1M the only parent.
		m_aScales[1].len = 1;
		m_aScales[1].start = 4;
		m_aScales[1].cellsizeX = 3 * i_factor;
		m_aScales[1].cellsizeY = 2 * i_factor;
		m_aScales[1].matrix = 2;
		m_aScales[1].scount = 2;
		m_aScales[1].a_sindex = new int[2];
		m_aScales[1].a_sindex[0] = 0;
		m_aScales[1].a_sindex[1] = 1;
		// tile rule belts:(50万)
		m_aTilingRuleDefBelts[1][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[1][0].deltaX = 3 * i_factor;
		m_aTilingRuleDefBelts[1][0].deltaY = 2 * i_factor;
		m_aTilingRuleDefBelts[1][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[1][1].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[1][1].deltaY = 2 * i_factor;
		m_aTilingRuleDefBelts[1][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[1][2].deltaX = 12 * i_factor;
		m_aTilingRuleDefBelts[1][2].deltaY = 2 * i_factor;

		// scale code(25万)
		m_aScales[2] = new SGIS_TilingRuleDef_Scale();
		m_aScales[2].scale = 250000;
		// Two digits at offset 4 number the 16 cells of a 4x4 grid over the 1:1M sheet.
		m_aScales[2].len = 2;
		m_aScales[2].start = 4;
		m_aScales[2].cellsizeX = (int) (1.5 * i_factor);
		m_aScales[2].cellsizeY = 1 * i_factor;
		m_aScales[2].matrix = 4;
		m_aScales[2].scount = 2;
		m_aScales[2].a_sindex = new int[2];
		m_aScales[2].a_sindex[0] = 0;
		m_aScales[2].a_sindex[1] = 2;
		// tile rule belts:(25万)
		m_aTilingRuleDefBelts[2][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[2][0].deltaX = (int) (1.5 * i_factor);
		m_aTilingRuleDefBelts[2][0].deltaY = 1 * i_factor;
		m_aTilingRuleDefBelts[2][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[2][1].deltaX = 3 * i_factor;
		m_aTilingRuleDefBelts[2][1].deltaY = 1 * i_factor;
		m_aTilingRuleDefBelts[2][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[2][2].deltaX = 6 * i_factor;
		m_aTilingRuleDefBelts[2][2].deltaY = 1 * i_factor;

		// scale code(10万)
		m_aScales[3] = new SGIS_TilingRuleDef_Scale();
		m_aScales[3].scale = 100000;
		// Three digits at offset 4 number the 144 cells of a 12x12 grid over the 1:1M sheet.
		m_aScales[3].len = 3;
		m_aScales[3].start = 4;
		m_aScales[3].cellsizeX = (int) (0.5 * i_factor);
		// 20 * i_factor / 60 = 120000, which is 20 arcminutes. Multiplying before dividing keeps
		// the integer result exact.
		m_aScales[3].cellsizeY = 20 * i_factor / 60;
		m_aScales[3].matrix = 12;
		m_aScales[3].scount = 2;
		m_aScales[3].a_sindex = new int[2];
		m_aScales[3].a_sindex[0] = 0;
		m_aScales[3].a_sindex[1] = 3;
		// tile rule belts:(10万)
		m_aTilingRuleDefBelts[3][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[3][0].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[3][0].deltaY = 20 * i_factor / 60;
		m_aTilingRuleDefBelts[3][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[3][1].deltaX = 1 * i_factor;
		m_aTilingRuleDefBelts[3][1].deltaY = 20 * i_factor / 60;
		m_aTilingRuleDefBelts[3][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[3][2].deltaX = 2 * i_factor;
		m_aTilingRuleDefBelts[3][2].deltaY = 20 * i_factor / 60;

		// scale code(5万)
		m_aScales[4] = new SGIS_TilingRuleDef_Scale();
		m_aScales[4].scale = 50000;
		m_aScales[4].len = 1;
		// The 1:50k digit follows the three 1:100k digits. Its chain {0,3,4} refines a 1:100k
		// sheet rather than a 1:250k one.
		m_aScales[4].start = 7;
		m_aScales[4].cellsizeX = (int) (0.25 * i_factor);
		m_aScales[4].cellsizeY = 10 * i_factor / 60;
		m_aScales[4].matrix = 2;
		m_aScales[4].scount = 3;
		m_aScales[4].a_sindex = new int[3];
		m_aScales[4].a_sindex[0] = 0;
		m_aScales[4].a_sindex[1] = 3;
		m_aScales[4].a_sindex[2] = 4;
		// tile rule belts:(5万)
		m_aTilingRuleDefBelts[4][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[4][0].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[4][0].deltaY = 10 * i_factor / 60;
		m_aTilingRuleDefBelts[4][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[4][1].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[4][1].deltaY = 10 * i_factor / 60;
		m_aTilingRuleDefBelts[4][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[4][2].deltaX = 1 * i_factor;
		m_aTilingRuleDefBelts[4][2].deltaY = 10 * i_factor / 60;

		// scale code(2.5万)
		m_aScales[5] = new SGIS_TilingRuleDef_Scale();
		m_aScales[5].scale = 25000;
		m_aScales[5].len = 1;
		// Each finer scale appends one digit, so the 1:25k digit sits at offset 8 and the 1:10k
		// digit at offset 9.
		m_aScales[5].start = 8;
		m_aScales[5].cellsizeX = (int) (0.125 * i_factor);
		m_aScales[5].cellsizeY = 5 * i_factor / 60;
		m_aScales[5].matrix = 2;
		m_aScales[5].scount = 4;
		m_aScales[5].a_sindex = new int[4];
		m_aScales[5].a_sindex[0] = 0;
		m_aScales[5].a_sindex[1] = 3;
		m_aScales[5].a_sindex[2] = 4;
		m_aScales[5].a_sindex[3] = 5;
		// tile rule belts:(2.5万)
		m_aTilingRuleDefBelts[5][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[5][0].deltaX = (int) (0.125 * i_factor);
		m_aTilingRuleDefBelts[5][0].deltaY = 5 * i_factor / 60;
		m_aTilingRuleDefBelts[5][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[5][1].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[5][1].deltaY = 5 * i_factor / 60;
		m_aTilingRuleDefBelts[5][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[5][2].deltaX = (int) (0.5 * i_factor);
		m_aTilingRuleDefBelts[5][2].deltaY = 5 * i_factor / 60;

		// scale code(1万)
		m_aScales[6] = new SGIS_TilingRuleDef_Scale();
		m_aScales[6].scale = 10000;
		m_aScales[6].len = 1;
		m_aScales[6].start = 9;
		m_aScales[6].cellsizeX = (int) (0.0625 * i_factor);
		// 2.5 * 360000 / 60 = 15000 exactly, which is 2.5 arcminutes, so the cast drops nothing.
		m_aScales[6].cellsizeY = (int) (2.5 * i_factor / 60);
		m_aScales[6].matrix = 2;
		m_aScales[6].scount = 5;
		m_aScales[6].a_sindex = new int[5];
		m_aScales[6].a_sindex[0] = 0;
		m_aScales[6].a_sindex[1] = 3;
		m_aScales[6].a_sindex[2] = 4;
		m_aScales[6].a_sindex[3] = 5;
		m_aScales[6].a_sindex[4] = 6;
		// tile rule belts:(1万)
		m_aTilingRuleDefBelts[6][0] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[6][0].deltaX = (int) (0.0625 * i_factor);
		m_aTilingRuleDefBelts[6][0].deltaY = (int) (2.5 * i_factor / 60);
		m_aTilingRuleDefBelts[6][1] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[6][1].deltaX = (int) (0.125 * i_factor);
		m_aTilingRuleDefBelts[6][1].deltaY = (int) (2.5 * i_factor / 60);
		m_aTilingRuleDefBelts[6][2] = new SGIS_TilingRuleDef_BeltX();
		m_aTilingRuleDefBelts[6][2].deltaX = (int) (0.25 * i_factor);
		m_aTilingRuleDefBelts[6][2].deltaY = (int) (2.5 * i_factor / 60);
	}

	/**
	 * 功能：获取比例尺图幅号的所占地理空间 参数： szCode：比例尺图幅号，可以为空。
	 * 返回：比例尺图幅号所占地理空间范围（单位：度），无效图幅号返回全球范围。
	 */
	public GT_DRect GetTileBoundByCode(String szCode) {
		// The empty code maps to the whole globe. A null code throws NullPointerException from
		// equals.
		if (szCode.equals("")) {
			return new GT_DRect(-180, 90, 180, -90);
		}
		// Checking the scale first guarantees that the code is long enough for the fixed substring
		// offsets GetRowColInCode uses.
		int i_scale_index = GetScaleIndexByCode(szCode);
		if (i_scale_index < 0) {
			return new GT_DRect(-180, 90, 180, -90);
		}

		int i_row = 0;
		int i_col = 0;
		int i_belt_index = 0;
		int x = 0;
		int y = 0;
		SGIS_JBTilePos pos = new SGIS_JBTilePos();
		// Every scale's chain begins at 1:1M, so the 1:1M row and column are always decoded first.
		if (GetRowColInCode(szCode, m_aScales[0].scale, pos) == false) {
			return new GT_DRect(-180, 90, 180, -90);
		}
		i_row = pos.row;
		i_col = pos.col;
		// The belt is chosen from the 1:1M row alone, and every finer delta below is read from
		// that same belt.
		i_belt_index = GetBeltYIndexByRow(i_row);
		if (i_belt_index < 0) {
			return new GT_DRect(-180, 90, 180, -90);
		}

		// For the code N1050, row 10 falls in belt 0, so y = 9 * 4 degrees = 36 degrees and x = 49
		// * 6 degrees = 294 degrees, both held in hundredths of an arcsecond.
		y += m_aTilingRuleDefBelts[0][i_belt_index].deltaY * (i_row - 1);
		x += m_aTilingRuleDefBelts[0][i_belt_index].deltaX * (i_col - 1);

		// The loop starts at 1 because chain entry 0 (1:1M) has already been applied above.
		int i_scount = m_aScales[i_scale_index].scount;
		for (int i = 1; i < i_scount; i++) {
			int i_index = m_aScales[i_scale_index].a_sindex[i];
			SGIS_JBTilePos pos1 = new SGIS_JBTilePos();
			if (GetRowColInCode(szCode, m_aScales[i_index].scale, pos1) == false) {
				// A sub-sheet that fails to decode here yields a zero rectangle, not the
				// whole-globe rectangle the earlier checks return.
				return new GT_DRect(0, 0, 0, 0);
			}

			i_row = pos1.row;
			i_col = pos1.col;

			y += m_aTilingRuleDefBelts[i_index][i_belt_index].deltaY
					* (i_row - 1);
			x += m_aTilingRuleDefBelts[i_index][i_belt_index].deltaX
					* (i_col - 1);
		}

		// The bounds are still in hundredths of an arcsecond, measured from 180 degrees west and
		// from the equator. The top and right edges add the final scale's tile size.
		GT_DRect s_bound = new GT_DRect();
		s_bound.dbottom = y;
		s_bound.dleft = x;
		s_bound.dtop = y + m_aTilingRuleDefBelts[i_scale_index][i_belt_index].deltaY;
		s_bound.dright = x
				+ m_aTilingRuleDefBelts[i_scale_index][i_belt_index].deltaX;

		if (szCode.charAt(0) == 'D') {
			szCode = szCode.substring(1);
		}

		// Southern sheets count rows away from the equator, so the span is mirrored: 36 to 40
		// becomes -40 to -36.
		if (szCode.charAt(0) == 'S') {
			double d_temp = s_bound.dbottom;
			s_bound.dbottom = -s_bound.dtop;
			s_bound.dtop = -d_temp;
		}
		// 列号从西经180度起算
		s_bound.dleft -= 64800000;
		// 64800000 = 180 * 360000, which shifts the column origin to longitude 0.
		s_bound.dright -= 64800000;

		// Dividing by 360000 gives degrees. N1050 ends as 114 to 120 east and 36 to 40 north.
		s_bound.dleft /= (60 * 60 * 100);
		s_bound.dright /= (60 * 60 * 100);
		s_bound.dtop /= (60 * 60 * 100);
		s_bound.dbottom /= (60 * 60 * 100);

		return s_bound;
	}

	/**
	 * 功能：获取图幅号所在的比例尺 参数： szCode：比例尺图幅号。
	 * 返回：图幅号所在的比例尺，失败返回0。
	 */
	public int GetScale(String szCode) {
		// Uses the same index-to-scale pairs as m_aScales. An unrecognized code, including the
		// empty string, gives 0.
		int i_scale_index = GetScaleIndexByCode(szCode);
		switch (i_scale_index) {
		case 0: {
			return 1000000;
		}
		case 1: {
			return 500000;
		}
		case 2: {
			return 250000;
		}
		case 3: {
			return 100000;
		}
		case 4: {
			return 50000;
		}
		case 5: {
			return 25000;
		}
		case 6: {
			return 10000;
		}
		}
		return 0;
	}

	/**
	 * 功能：获取比例尺下图幅号所在行列，此函数只处理比例尺为100万-1万的图幅号解码。 参数：
	 * szCode：比例尺图幅号。 uiScale：比例尺代码，例如1000000,100000等等。
	 * jbPos：标准图幅行列号结构。 返回：成功返回TRUE，失败返回FALSE。
	 */
	private boolean GetRowColInCode(String szCode, int uiScale,
			SGIS_JBTilePos jbPos) {
		// Rejects any scale not present in m_aScales before the code is sliced.
		if (IsValidScale(uiScale) == false) {
			return false;
		}

		// The D and N/S prefixes are stripped locally, in the same way GetScaleIndexByCode strips
		// them.
		if (szCode.charAt(0) == 'D') {
			szCode = szCode.substring(1);
		}

		if ((szCode.charAt(0) == 'N') || (szCode.charAt(0) == 'S')) {
			szCode = szCode.substring(1);
		}

		// The first digit must be 0, 1 or 2, which allows 1:1M rows 00 to 29; GetBeltYIndexByRow
		// accepts only rows 1 to 22. Non-digit characters later in the code make Integer.parseInt
		// throw NumberFormatException rather than return false.
		if ((szCode.charAt(0) < '0') || (szCode.charAt(0) > '2')) {
			return false;
		}

		// The first two characters are the row and the next two the column, so "1050" gives row 10
		// and column 50.
		if (uiScale == 1000000) {
			String sz_tmp = null;
			sz_tmp = szCode.substring(0, 2);
			jbPos.row = Integer.parseInt(sz_tmp);
			szCode = szCode.substring(2);
			sz_tmp = szCode.substring(0, 2);
			jbPos.col = Integer.parseInt(sz_tmp);
			return true;
		}

		int i_index = 0;
		switch (uiScale) {
		case 500000: {
			i_index = 1;
			break;
		}
		case 250000: {
			i_index = 2;
			break;
		}
		case 100000: {
			i_index = 3;
			break;
		}
		case 50000: {
			i_index = 4;
			break;
		}
		case 25000: {
			i_index = 5;
			break;
		}
		case 10000: {
			i_index = 6;
			break;
		}
		default: {
			return false;
		}
		}

		// This skips the digits of the coarser scales and reads this scale's len digits as a cell
		// number n.
		szCode = szCode.substring(m_aScales[i_index].start);
		String sz_tmp = null;
		sz_tmp = szCode.substring(0, m_aScales[i_index].len);
		jbPos.row = Integer.parseInt(sz_tmp);

		// Cells are numbered west to east and then north to south. For n = 13 in a 12x12 grid, 13
		// % 12 = 1 gives column 1, and a remainder of 0 means the last column.
		jbPos.col = jbPos.row % m_aScales[i_index].matrix;
		if (jbPos.col == 0) {
			jbPos.col = m_aScales[i_index].matrix;
		}

		// Rows are counted up from the south, so n = 13 gives 12 - 12/12 = 11, the second row from
		// the top.
		jbPos.row = m_aScales[i_index].matrix - (jbPos.row - 1)
				/ m_aScales[i_index].matrix;
		return true;
	}

	// ************************************************************************************************************************************************//
	// 功能： 判断是否为有效的比例尺 uiScale：比例尺代码，例如1000000,100000等等；
	// 返回：有效返回TRUE，无效返回FALSE；
	// ************************************************************************************************************************************************//
	private boolean IsValidScale(int uiScale) {

		// Linear search over the seven scale entries.
		for (int i = 0; i < GIS_GJB_L_SCALE_COUNT; i++) {
			if (m_aScales[i].scale == uiScale) {
				return true;
			}
		}
		return false;
	}

	// ************************************************************************************************************************************************//
	// 功能： 根据图幅编码获取比例尺在数组中的索引号 szCode：比例尺图幅号。 返回：成功返回索引号，失败返回-1；
	// ************************************************************************************************************************************************//
	private int GetScaleIndexByCode(String szCode) {

		int i_index_scale = 0;
		// a code that ends within its prefix has no scale
		if (szCode.startsWith("D")) {
			szCode = szCode.substring(1);
		}

		if (szCode.startsWith("N") || szCode.startsWith("S")) {
			szCode = szCode.substring(1);
		}

		// The isEmpty test covers codes that end right after their prefix, before charAt would run
		// past the end.
		if (szCode.isEmpty() || (szCode.charAt(0) < '0') || (szCode.charAt(0) > '2')) {
			return -1;
		}

		// The scale follows from the length of the stripped code: 4 characters give 0 (1:1M), 7
		// give 3 (1:100k) and 10 give 6 (1:10k).
		i_index_scale = szCode.length() - 4;

		if ((i_index_scale < 0) || (i_index_scale >= GIS_GJB_L_SCALE_COUNT)) {
			return -1;
		}

		return i_index_scale;
	}

	// ************************************************************************************************************************************************//
	// 功能： 根据行号获取所属纬度带在数组中的索引号 iRow：行号。 返回：成功返回索引号，失败返回-1；
	// ************************************************************************************************************************************************//
	private int GetBeltYIndexByRow(int iRow) {

		// Rows 1 to 15 map to belt 0, rows 16 to 19 to belt 1 and rows 20 to 22 to belt 2. Row 0
		// or any row above 22 gives -1.
		for (int i = 0; i < GIS_GJB_L_BELT_COUNT; i++) {
			if (iRow >= m_aBelts[i].startRow && iRow <= m_aBelts[i].endRow) {
				return i;
			}
		}
		return -1;
	}

}
