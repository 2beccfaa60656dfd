package com.syvatec.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.syvatec.DefaultResourceProxyImpl;
import com.syvatec.ResourceProxy;
import com.syvatec.util.GeoPoint;
import com.syvatec.views.MapView;

import java.util.ArrayList;

/**
 * The {@link AreaOverlay} can be used to draw filled polygons on the {@link MapView}.
 * 
 */
public class AreaOverlay extends Overlay {

	private int strokeColor;
	private int fillColor;
	private float strokeWidth;
	protected Paint mPaint = new Paint();
	/**
	 * mPoints holds latitudeE6 in x and longitudeE6 in y; draw reads the polygon from it.
	 */
	private ArrayList<Point> mPoints;
	private final Path mPath = new Path(); 
	private ArrayList<GeoPoint> mGeoPoints=new ArrayList<GeoPoint>();

	/**
	 * Uses the {@link DefaultResourceProxyImpl default} {@link ResourceProxy}
	 * implementation.
	 * 
	 * @param fillColor the Color to fill the polygon inside
	 * @param strokeWidth the width of lines of the polygon
	 * @param strokeColor the Color to stroke the polygon with
	 * @param ctx the context
	 */
	public AreaOverlay(final int fillColor, final float strokeWidth, final int strokeColor,final Context ctx) {
		this(fillColor, strokeWidth, strokeColor, new DefaultResourceProxyImpl(ctx));
	}

	/**
	 * @param fillColor the Color to fill the polygon inside
	 * @param strokeWidth the width of lines of the polygon
	 * @param strokeColor the Color to stroke the polygon with
	 * @param pResourceProxy the resource proxy
	 */
	public AreaOverlay(final int fillColor, final float strokeWidth, final int strokeColor,
			final ResourceProxy pResourceProxy) {
		super(pResourceProxy);
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.fillColor = fillColor;
		// Creates mPoints; without this call, addPoint and draw would hit a null list.
		clearPath();
	}

	/**
	 * Sets the paint color.
	 */
	public void setColor(final int pColor) {
		// draw sets the color to fillColor and then strokeColor on every pass, overwriting this
		// value.
		mPaint.setColor(pColor);
	}

	public void setAlpha(final int pAlpha) {
		mPaint.setAlpha(pAlpha);
	}

	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * Use a custom paint for the polygon.
	 */
	public void setPaint(final Paint pPaint) {
		if (pPaint == null) {
			throw new IllegalArgumentException("pPaint argument cannot be null");
		}
		mPaint = pPaint;
	}

	/**
	 * Clears the point list.
	 */
	public void clearPath() {
		mPoints = new ArrayList<Point>();
	}

	/**
	 * Add a point.
	 * 
	 * @param pt
	 *            the point to add
	 */
	public void addPoint(final GeoPoint pt) {
		addPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
		// Only this overload also fills mGeoPoints; draw reads mPoints.
		mGeoPoints.add(pt);
	}

	/**
	 * Replaces the point list.
	 * 
	 * @param points
	 *            the new points
	 */
	public void addPoint(ArrayList<Point> points){
		// Replaces only mPoints; mGeoPoints keeps its old entries.
		mPoints=points;
	}
	/**
	 * Add a point.
	 * 
	 * @param latitudeE6
	 *            pt in microdegrees (degree * 1E6).
	 * @param longitudeE6
	 *            pt in microdegrees (degree * 1E6).
	 */
	public void addPoint(final int latitudeE6, final int longitudeE6) {
		mPoints.add(new Point(latitudeE6, longitudeE6));
	}

	public int getNumberOfPoints() {
		return mPoints.size();
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		if (shadow) {
			return;
		}
		
		// A shape needs at least two vertices; this also stops the get(0) below on an empty list.
		if (mPoints.size() < 2) { // nothing to paint
			return;
		}

		final MapView.Projection pj = mapView.getProjection();
		GeoPoint pt;
		pt=new GeoPoint(mPoints.get(0).x, mPoints.get(0).y);
		Point screenPoint0=new Point();
		pj.toMapPixels(pt, screenPoint0);
		mPath.reset();
		mPath.moveTo(screenPoint0.x, screenPoint0.y);

		for (int i = 1; i < mPoints.size() ; i++) {
			pt=new GeoPoint(mPoints.get(i).x, mPoints.get(i).y);
			Point screenPoint1=new Point();
			pj.toMapPixels(pt, screenPoint1);
			mPath.lineTo(screenPoint1.x, screenPoint1.y);
		}

		mPath.close();
		// Fill goes first so the outline is painted on top of it. Style and width are set each
		// time because the same Paint serves both passes.
		mPaint.setColor(fillColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mPath, mPaint);
		mPaint.setColor(strokeColor);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mPath, mPaint);
	}
	
}
