package com.syvatec.map;

/**
 * Y附加的比例尺带
 */
class SGIS_TilingRuleDef_BeltY
{
  /**
   * Plain holder; start and end pairs are not checked for order.
   */
  public int startRow;//Y带起始行格
  public int startY;//Y带起始图号
  public int endRow;//Y带终止行格
  public int endY;//Y带终止图号
  public int colMax;//列方向最大格数
}
