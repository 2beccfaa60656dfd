/*
 * Draws a text label at a fixed GeoPoint and shows a Toast when a single tap lands on the label.
 * draw works out the label's screen position and records its tap rectangle, and onSingleTapUp
 * tests taps against the rectangle from the most recent draw. Until the first draw the rectangle
 * is empty, so taps never match it.
 */
package com.syvatec.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;

import com.syvatec.util.GeoPoint;
import com.syvatec.views.MapView;

public class LabelOverlay extends Overlay {
	GeoPoint mLocation = null;
	String mText = "";
	Point screenCoords = new Point();
	Paint mPaint = new Paint();

	Context mContext = null;
	final Matrix Identity = new Matrix();
	final Matrix mMatrix = new Matrix();
	final Rect hotspot = new Rect();

	public LabelOverlay(Context ctx, GeoPoint pos, String text) {
		super(ctx);
		mContext = ctx;
		mLocation = pos;
		mText = text;
		mPaint.setColor(Color.BLUE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(18.0f);
		mPaint.setStrokeWidth(0);
		// A white shadow of radius 2 with no offset draws a halo that keeps the blue text readable
		// on any map background.
		mPaint.setShadowLayer(2F, 0.0F, 0.0F, Color.WHITE);
		Identity.reset();
	}

	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView) {
		return super.onLongPress(e, mapView);
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e, final MapView mapView) {
		if (hotspot.contains((int) e.getX(), (int) e.getY())) {
			Toast.makeText(
					mContext,
					new StringBuilder("Label \"").append(mText)
							.append("\" was clicked.").toString(),
					Toast.LENGTH_SHORT).show();
		}
		return super.onSingleTapUp(e, mapView);
	}

	@Override
	protected void draw(Canvas c, MapView mapView, boolean shadow) {
		MapView.Projection pj = mapView.getProjection();
		pj.toMapPixels(mLocation, screenCoords);
		pj.fromMapPixelsToScreenCoords(screenCoords.x, screenCoords.y,
				screenCoords);
		// draw in screen coordinates, then restore the map matrix
		c.getMatrix(mMatrix);
		// The identity matrix makes the text draw in plain screen pixels, unaffected by any map
		// rotation or scaling set on the canvas.
		c.setMatrix(Identity);
		c.drawText(mText,               // ignore shadow
				screenCoords.x, screenCoords.y, mPaint);

		// The hotspot reaches 18 pixels above the baseline, matching the text size, 5 pixels below
		// it, and across the measured text width.
		hotspot.set(screenCoords.x, screenCoords.y - 18, screenCoords.x
				+ (int) mPaint.measureText(mText), screenCoords.y + 5);

		// Restores the matrix saved before drawing, so overlays drawn later still use the map's
		// transform.
		c.setMatrix(mMatrix);

	}
}
