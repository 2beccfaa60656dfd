/*
 * Keeps an in-memory track of points. Each add call stores the position as integer microdegrees
 * together with the current wall-clock time and the satellite count the caller passes in.
 */
package com.syvatec.contributor;

import android.location.Location;

import com.syvatec.contributor.util.RecordedGeoPoint;
import com.syvatec.util.GeoPoint;

import java.util.ArrayList;

/**
 * Records a track of positions, each with a timestamp and the number of
 * satellites in use.
 */
public class RouteRecorder {

	
	protected final ArrayList<RecordedGeoPoint> mRecords = new ArrayList<RecordedGeoPoint>();
	
	public RouteRecorder() {
		
	}
	
	/**
	 * Returns the live list itself, so callers see later additions and any change they make alters
	 * the recording.
	 */
	public ArrayList<RecordedGeoPoint> getRecordedGeoPoints() {
		return mRecords;
	}
	
	public void add(final Location aLocation, final int aNumSatellites) {
		
		// Degrees are multiplied by 1E6 and the int cast truncates toward zero, so a latitude of
		// 52.5000009 is stored as 52500000.
		mRecords.add(new RecordedGeoPoint(
				(int) (aLocation.getLatitude() * 1E6), 
				(int) (aLocation.getLongitude() * 1E6), 
				System.currentTimeMillis(), 
				aNumSatellites));
	}
	
	
	public void add(final GeoPoint aGeoPoint, final int aNumSatellites) {
		
		mRecords.add(new RecordedGeoPoint(
				aGeoPoint.getLatitudeE6(), 
				aGeoPoint.getLongitudeE6(), 
				System.currentTimeMillis(), 
				aNumSatellites));
	}
}
