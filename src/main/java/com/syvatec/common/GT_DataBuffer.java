/*
 * Owns a zero-filled char array whose length is tracked separately; SetSize reallocates or
 * re-zeroes it, and GetBufferPtr hands out the live array, so holders see later zeroing but not a
 * reallocation.
 */
package com.syvatec.common;

public class GT_DataBuffer
{
	private int m_iSize = 0;
	private char[] m_pBuffer = null;

	public boolean SetSize(int iSize)
	{
		// The same size keeps the array and only zeroes it; size 0 leaves no array at all.
		if (iSize == m_iSize)
		{
			for (int i = 0; i < m_iSize; i++)
				m_pBuffer[i] = 0;
			return true;
		}

		m_iSize = iSize;
		m_pBuffer = null;
		if (iSize == 0)
			return true;

		m_pBuffer = new char[iSize];
		if (m_pBuffer == null)
			return false;

		for (int i = 0; i < m_iSize; i++)
			m_pBuffer[i] = 0;
		return true;
	}

	public int GetSize()
	{
		return m_iSize;
	}

	public char[] GetBufferPtr()
	{
		return m_pBuffer;
	}

	public void Clear()
	{
		if (m_pBuffer != null)
		{
			m_pBuffer = null;
			m_iSize = 0;
		}
		return;
	}

	public static GT_DataBuffer CreateDataBufferObject(int iSize)
	{
		GT_DataBuffer pDataBuf = new GT_DataBuffer();
		pDataBuf.SetSize(iSize);
		return pDataBuf;
	}

}
