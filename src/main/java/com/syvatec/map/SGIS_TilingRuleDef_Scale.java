package com.syvatec.map;

/**
 * 分块信息
 */
class SGIS_TilingRuleDef_Scale
{
    public char start;//起始图号码
    public char matrix;//划分矩阵（长×宽）
    public int scale;//比例尺
    /**
     * The char fields hold unsigned 16-bit numbers; scount starts at 0.
     */
    public char scount = 0;//后续扩展比例尺个数
    public char len;//编码长度(相对上一级别编码长度的增加值)
    public int cellsizeX;
    int[] a_sindex;//后续扩展比例尺编码
    public int cellsizeY;
}
