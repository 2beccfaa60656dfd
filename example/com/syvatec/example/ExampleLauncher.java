/*
 * Runs ExampleActivity as a test, with no device, to draw its map offscreen and report where the
 * map stands. The activity is created and set up first. Its view tree is then measured and laid
 * out by hand, because drawing needs sizes. Only after that is it rendered to a bitmap and saved
 * as a PNG. Last, it reaches the MapView through a fixed child path and prints its zoom and
 * centre.
 */
package com.syvatec.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.syvatec.api.IGeoPoint;
import com.syvatec.views.MapView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts ExampleActivity under Robolectric, lays it out at 480x800, draws it into
 * target/example.png and prints the map view's zoom level and centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	@Test
	public void launch() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		View root = frame.getRootView();
		// Both specs are EXACTLY, so the root takes 480x800 whatever its children ask for; without
		// measure and layout the views would stay at size zero and draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the file even when compress throws; the target folder must
		// already exist, or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/example.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Child 0 of the content parent is the activity's FrameLayout, and the MapView must be
		// that frame's first child; if MapProxy placed anything before it, this cast fails.
		MapView mapView = (MapView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
		IGeoPoint centre = mapView.getMapCenter();
		// Dividing the microdegree ints by the double 1E6 gives degrees with their fraction, e.g.
		// 39904200 prints as 39.9042.
		System.out.println("zoom " + mapView.getZoomLevel() + ", centre " + centre.getLatitudeE6() / 1E6
				+ ", " + centre.getLongitudeE6() / 1E6 + ", drawn to target/example.png");
	}
}
