/*
 * Describes one attribute column and holds its current value as raw bytes. The name, type and
 * defined length can each be set only once, and the type decides which typed setter and getter
 * work, since each checks m_iType first. Bits in m_iFlags track nullable (0x01), null (0x02) and
 * deletable (0x20); value setters clear the null bit, and getters return a sentinel while it is
 * set or no value exists.
 */
package com.syvatec.common;

import android.annotation.SuppressLint;

public class GT_Field
{
	private String m_szName;
	private int m_iType;
	private String m_szCaption;
	private String m_szDesc;
	private int m_iFlags;
	private int m_uiLength;
	private byte[] m_pValue;

	public GT_Field()
	{
		Init();
	}

	/**
	 * Starts with flags 0x77, so a new field is nullable, already null and deletable until a value
	 * or flag call changes that.
	 */
	public void Init()
	{
		m_szName = "";
		m_iType = GT_GeoDefine.GIS_UNDEFINED;
		m_uiLength = 0;
		m_szCaption = "";
		m_szDesc = "";
		m_pValue = null;
		m_iFlags = 0x77;
	}

	public String GetName()
	{
		return m_szName;
	}

	public int GetType()
	{
		return m_iType;
	}

	/**
	 * Reports the stored byte count for strings, including the zero terminator, and a fixed width
	 * for the other types; undefined or unknown types give 0.
	 */
	public int GetLength()
	{
		switch (m_iType)
		{
		case GT_GeoDefine.GIS_STRING:
			if (m_pValue == null)
				return 0;
			else
				return (m_pValue.length);
		case GT_GeoDefine.GIS_INTEGER:
			return(4);
		case GT_GeoDefine.GIS_DOUBLE: 
			return(8);
		case GT_GeoDefine.GIS_BOOL:
			return(1);
		case GT_GeoDefine.GIS_BINARY:
			return(4);
		}

		return 0;
	}

	public int GetDefLength()
	{
		return m_uiLength;
	}

	public boolean IsNullable()
	{
		if ((m_iFlags & 0x01) != 0)
			return true;
		return false;
	}

	public boolean IsDeletable()
	{
		if ((m_iFlags & 0x20) != 0)
			return true;
		return false;
	}

	@SuppressLint("DefaultLocale")
	public boolean SetName(String szName)
	{
		if (szName == null)
			return false;

		if (szName.length() == 0)
			return false;

		// A name can be set only once; later calls fail and keep the first name, which is stored
		// in upper case.
		if (m_szName.length() > 0)
			return false;

		m_szName = szName.toUpperCase();
		return true;
	}

	public boolean SetDefLength(int iDefLength)
	{
		// Rejects negative lengths and any change once a positive length is set; a length of 0 can
		// still be replaced.
		if (iDefLength < 0 || m_uiLength > 0)
			return false;

		m_uiLength = iDefLength;
		return true;
	}

	public boolean SetType(int type)
	{
		if(GT_GeoDefine.GIS_ISVALID_DATATYPE(type) == false)
			return false;
		// The type is fixed once: any later call fails because m_iType is no longer GIS_UNDEFINED.
		if (m_iType != GT_GeoDefine.GIS_UNDEFINED)
			return false;

		m_iType = type;

		switch (type)
		{
		case GT_GeoDefine.GIS_INTEGER: 
		case GT_GeoDefine.GIS_DOUBLE:
		case GT_GeoDefine.GIS_STRING: 
		case GT_GeoDefine.GIS_BOOL: 
			break;
		case GT_GeoDefine.GIS_BINARY:
			m_pValue = null;
			m_iFlags &= ~0x02;
			break;
		default:
			return false;
		}

		return true;
	}

	// sets or clears the null flag (0x02); only nullable fields can be set to null
	boolean SetToNull(boolean bIsNull)
	{
		if (bIsNull)
		{
			if ((m_iFlags & 0x01) == 0)
				return false;
			m_iFlags |= 0x02;
		}
		else
		{
			m_iFlags &= ~0x02;
		}
		return true;
	}

	public boolean SetString( String szValue )
	{
		if ( m_iType != GT_GeoDefine.GIS_STRING ) return false ;

		if ( szValue == null )
		{
			SetToNull ( true ) ;
		}
		else
		{
			// Encodes with the platform default charset, so the byte count can exceed the
			// character count.
			byte[] temp = szValue.getBytes() ;
			// With a defined length the buffer is exactly that size and always ends in a zero: for
			// length 8, "ABC" gives A B C followed by five zero bytes, while "ABCDEFGHIJ" keeps
			// only ABCDEFG and a terminator.
			if ( m_uiLength > 0 )
			{
				m_pValue = new byte[m_uiLength] ;
				if ( temp.length < m_uiLength )
				{
					System.arraycopy( temp, 0, m_pValue, 0, temp.length ) ;
					m_pValue[temp.length] = 0 ;
				}
				else
				{
					System.arraycopy( temp, 0, m_pValue, 0, m_uiLength - 1 ) ;
					m_pValue[m_uiLength - 1] = 0 ;
				}
			}
			else
			{
				// Without a defined length the extra slot keeps Java's default 0 and acts as the
				// terminator GetString cuts at.
				m_pValue = new byte[temp.length + 1] ; 
				System.arraycopy( temp, 0, m_pValue, 0, temp.length ) ;
			}
			SetToNull ( false ) ;
		}
		return true ;
	}

	public String GetString()
	{
		String sz_val = "" ;

		if ( m_iType == GT_GeoDefine.GIS_STRING && ( m_iFlags & 0x02 ) == 0 && m_pValue != null )
		{
			sz_val = new String( m_pValue ) ;
			// cut the string at its zero terminator
			int i_end = sz_val.indexOf( 0 ) ;
			if ( i_end >= 0 )
				sz_val = sz_val.substring( 0, i_end ) ;
		}

		return sz_val ;
	}

	public boolean SetNullable( boolean bNullable )
	{
		if ( bNullable )
		{
			m_iFlags |= 0x01 ;
		}
		else
		{
			m_iFlags &= ~0x01 ;
		}
		return true ;
	}

	public boolean SetDeletable( boolean bDeletable )
	{
		if ( bDeletable )
		{
			m_iFlags |= 0x20 ;
		}
		else
		{
			m_iFlags &= ~0x20 ;
		}
		return true ;
	}

	public boolean SetCaption( String szCaption )
	{
		m_szCaption = "" ;
		if ( szCaption != null )
		{
			m_szCaption = szCaption ;
		}
		return true ;
	}

	public boolean SetDesc( String szDesc )
	{
		m_szDesc = "" ;
		if ( szDesc != null )
		{
			m_szDesc = szDesc ;
		}
		return true ;
	}

	public String GetCaption()
	{
		return m_szCaption ;
	}	

	public String GetDesc()
	{
		return m_szDesc ;
	}

	public boolean SetInt( int iValue )
	{
		if ( m_iType != GT_GeoDefine.GIS_INTEGER ) return false ;

		// The 4-byte buffer is allocated on first use and reused afterwards; GT_Util.WriteValueInt
		// fills it.
		if ( m_pValue == null )
		{
			m_pValue = new byte[4] ;
		}

		GT_Util.WriteValueInt( m_pValue, iValue ) ;

		SetToNull ( false ) ;
		return true ;
	}

	public boolean SetDouble( double dValue )
	{
		if ( m_iType != GT_GeoDefine.GIS_DOUBLE ) return false ;

		if ( m_pValue == null )
		{
			m_pValue = new byte[8] ;
		}

		GT_Util.WriteValueDouble ( m_pValue, 0, dValue ) ;

		SetToNull ( false ) ;
		return true;
	}

	public boolean SetBool( boolean bValue )
	{
		if ( m_iType != GT_GeoDefine.GIS_BOOL ) return false ;

		if ( m_pValue == null )
		{
			m_pValue = new byte[1] ;
		}

		m_pValue[0] = (byte)(bValue?1:0) ;

		SetToNull ( false ) ;
		return true ;
	}

	public int GetInt()
	{
		// Integer.MIN_VALUE is the answer for a wrong type, a null field or a field never given a
		// value.
		int i_val = Integer.MIN_VALUE ;

		if ( m_iType == GT_GeoDefine.GIS_INTEGER && ( m_iFlags & 0x02 ) == 0 && m_pValue != null )
		{
			i_val = GT_Util.ReadValueInt( m_pValue, 0 ) ;
		}

		return i_val ;
	}

	public double GetDouble()
	{
		// -Double.MAX_VALUE is the answer for a wrong type, a null field or a field never given a
		// value.
		double d_val = -Double.MAX_VALUE ;

		if(m_iType == GT_GeoDefine.GIS_DOUBLE && (m_iFlags & 0x02) == 0 && m_pValue != null)
		{
			d_val = GT_Util.ReadValueDouble( m_pValue, 0 ) ;
		}

		return d_val ;
	}

	public boolean GetBool()
	{
		boolean b_val = false ;

		if ( m_iType == GT_GeoDefine.GIS_BOOL && ( m_iFlags & 0x02 ) == 0 && m_pValue != null )
		{
			// Only a stored byte of exactly 1 counts as true, matching what SetBool writes.
			if ( m_pValue[0] == 1 )
			{
				b_val = true ;
			}
			else
			{
				b_val = false ;
			}
		}

		return b_val ;
	}
}
