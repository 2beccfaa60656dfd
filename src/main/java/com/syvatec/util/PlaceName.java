/*
 * Holds a named position in microdegrees and derives a level from the name: 9 if it contains 市,
 * else 12 if it contains 县 or 镇, else 15.
 */
package com.syvatec.util;

import com.syvatec.api.IGeoPoint;
import com.syvatec.api.IPlaceName;

public class PlaceName implements IPlaceName {
	private String mName;
	private int mLatitudeE6 = 0,mLongitudeE6 = 0;
	private int mLevel = 15;

	public PlaceName(final int aLatitudeE6, final int aLongitudeE6,final String aName) {
		this.mLatitudeE6 = aLatitudeE6;
		this.mLongitudeE6 = aLongitudeE6;
		this.mName = aName;
		
		// 市 is tested first, so a name containing both 市 and 县 gets level 9; a null name throws
		// here.
		if (aName.contains("市")) {
			mLevel = 9;
		} else if (aName.contains("县")||aName.contains("镇")) {
			mLevel = 12;
		}
	}
	
	public void setData(final int aLatitudeE6, final int aLongitudeE6,final String aName){
		this.mLatitudeE6 = aLatitudeE6;
		this.mLongitudeE6 = aLongitudeE6;
		this.mName = aName;
		
		// The level is reset first so a reused object does not keep the level from its previous
		// name.
		mLevel = 15;
		if (aName.contains("市")) {
			mLevel = 9;
		} else if (aName.contains("县")||aName.contains("镇")) {
			mLevel = 12;
		}
	}

	@Override
	public IGeoPoint getPosition() {
		// A new GeoPoint is built on each call from the stored ints.
		return new GeoPoint(this.mLatitudeE6, this.mLongitudeE6);
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public int getLevel() {
		return mLevel;
	}

}
