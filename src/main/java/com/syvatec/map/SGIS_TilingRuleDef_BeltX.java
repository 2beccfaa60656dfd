package com.syvatec.map;

/**
 * X附加的比例尺带
 */
 class SGIS_TilingRuleDef_BeltX
 {
  /**
   * Plain holder with no checks; both fields default to 0.
   */
  public int deltaX;//X带行格
  public int deltaY;//Y带(换带区)行格
 }
