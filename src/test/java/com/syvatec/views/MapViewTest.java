/*
 * Checks MapView as MapProxy sets it up in a 480x800 frame, with storage unmounted so only
 * overlays draw. The tests cover the projection between geographic points, map pixels and the
 * screen, where overlays draw and what a tap on them does, drags, zoom buttons, pinches and the
 * controller with its zoom limits, the listener, snapshots converting between systems, and the
 * options menu passed on to overlays.
 */
package com.syvatec.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvatec.api.IGeoPoint;
import com.syvatec.events.LongPressEvent;
import com.syvatec.events.MapListener;
import com.syvatec.events.ScrollEvent;
import com.syvatec.events.TouchEvent;
import com.syvatec.events.ZoomEvent;
import com.syvatec.map.MapProxy;
import com.syvatec.util.GeoPoint;
import com.syvatec.views.overlay.AreaOverlay;
import com.syvatec.views.overlay.IOverlayMenuProvider;
import com.syvatec.views.overlay.LabelOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private FrameLayout frame;
	private MapView mapView;

	@Before
	public void setUp() {
		// No tile loads while the storage is unmounted: these tests draw overlays only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		frame = new FrameLayout(app);
		// MapProxy adds the MapView to the frame as its first child.
		new MapProxy(app, frame);
		mapView = (MapView) frame.getChildAt(0);
		// Laying out at 480x800 puts the screen centre at (240, 400).
		frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 480, 800);
	}

	/**
	 * Compares a microdegree value to degrees within a tolerance in degrees.
	 */
	private static void assertNear(final double expected, final int actualE6, final double tolerance) {
		assertEquals(expected, actualE6 / 1E6, tolerance);
	}

	private Bitmap draw() {
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Sends a single-pointer event through dispatch, so child views and overlays see it as a real
	 * touch.
	 */
	private boolean touch(final int action, final float x, final float y) {
		final MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		return mapView.dispatchTouchEvent(event);
	}

	@Test
	public void mapProxyShowsTheMapAtZoom3CentredOnXian() {
		assertEquals(3, mapView.getZoomLevel());
		// One pixel at zoom 3 spans 0.18 degrees of longitude.
		assertNear(34.9, mapView.getMapCenter().getLatitudeE6(), 0.18);
		assertNear(108.24, mapView.getMapCenter().getLongitudeE6(), 0.18);
		assertEquals(480, mapView.getWidth());
	}

	@Test
	public void projectionConvertsBetweenPointsMapPixelsAndTheScreen() {
		mapView.getController().setZoom(12);
		final MapView.Projection pj = mapView.getProjection();
		// The scroll position is the map pixel at the screen centre.
		final Point centre = pj.fromMapPixelsToScreenCoords(mapView.getScrollX(), mapView.getScrollY(), null);
		assertEquals(new Point(240, 400), centre);

		final GeoPoint point = new GeoPoint(35.0, 108.3);
		// Point to map pixels, map pixels to screen pixels in place, then back to a point, which
		// has to land within one pixel of where it started.
		final Point screen = pj.toMapPixels(point, null);
		pj.fromMapPixelsToScreenCoords(screen.x, screen.y, screen);
		final IGeoPoint back = pj.fromPixels(screen.x, screen.y);
		// One pixel at zoom 12 spans 0.00034 degrees.
		assertNear(35.0, back.getLatitudeE6(), 0.0004);
		assertNear(108.3, back.getLongitudeE6(), 0.0004);

		final IGeoPoint northWest = pj.fromPixels(0, 0);
		// The tolerance of 1000 microdegrees allows for rounding between the projection and the
		// bounding box.
		assertEquals(northWest.getLatitudeE6(), mapView.getBoundingBox().getLatNorthE6(), 1000);
		assertEquals(northWest.getLongitudeE6(), mapView.getBoundingBox().getLonWestE6(), 1000);
	}

	@Test
	public void overlaysDrawWhereTheirPointsFall_andATapOnTheLabelShowsItsToast() {
		mapView.getController().setZoom(10);
		// The asserts expect the area filled red inside and stroked green on its border.
		final AreaOverlay area = new AreaOverlay(0xFFFF0000, 4, 0xFF00FF00, app);
		area.addPoint(new GeoPoint(34.6, 107.9));
		area.addPoint(new GeoPoint(34.6, 108.3));
		area.addPoint(new GeoPoint(34.4, 108.3));
		area.addPoint(new GeoPoint(34.4, 107.9));
		mapView.getOverlays().add(area);
		final LabelOverlay label = new LabelOverlay(app, new GeoPoint(35.2, 108.24), "Xian");
		mapView.getOverlays().add(label);

		final MapView.Projection pj = mapView.getProjection();
		final Point inside = pj.toMapPixels(new GeoPoint(34.5, 108.1), null);
		pj.fromMapPixelsToScreenCoords(inside.x, inside.y, inside);
		// 108.3 E is the polygon's eastern side, so this pixel lies on the stroke.
		final Point edge = pj.toMapPixels(new GeoPoint(34.5, 108.3), null);
		pj.fromMapPixelsToScreenCoords(edge.x, edge.y, edge);
		final Point text = pj.toMapPixels(new GeoPoint(35.2, 108.24), null);
		pj.fromMapPixelsToScreenCoords(text.x, text.y, text);

		Bitmap bitmap = draw();
		assertEquals(0xFFFF0000, bitmap.getPixel(inside.x, inside.y));
		assertEquals(0xFF00FF00, bitmap.getPixel(edge.x, edge.y));
		// a cleared polygon built again in microdegrees is drawn where its new points fall
		area.clearPath();
		area.addPoint(34800000, 107900000);
		area.addPoint(34800000, 108300000);
		area.addPoint(34700000, 108300000);
		area.addPoint(34700000, 107900000);
		final Point moved = pj.toMapPixels(new GeoPoint(34.75, 108.1), null);
		pj.fromMapPixelsToScreenCoords(moved.x, moved.y, moved);
		bitmap = draw();
		assertEquals(0xFFFF0000, bitmap.getPixel(moved.x, moved.y));
		// Once rebuilt, the polygon no longer covers the old inside point.
		assertNotEquals(0xFFFF0000, bitmap.getPixel(inside.x, inside.y));
		int blue = 0;
		// Counts blue pixels in a 30x14 box just above and to the right of the label's anchor,
		// where its text is expected to be drawn.
		for (int x = text.x; x < text.x + 30; x++)
			for (int y = text.y - 14; y < text.y; y++)
				if (bitmap.getPixel(x, y) == 0xFF0000FF)
					blue++;
		assertTrue(blue > 10);

		touch(MotionEvent.ACTION_DOWN, inside.x, inside.y);
		touch(MotionEvent.ACTION_UP, inside.x, inside.y);
		// A tap inside the area shows no toast; a tap on the label text shows one.
		assertNull(ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_DOWN, text.x + 5, text.y - 5);
		touch(MotionEvent.ACTION_UP, text.x + 5, text.y - 5);
		assertEquals("Label \"Xian\" was clicked.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dragButtonsPinchAndControllerMoveAndZoomTheMap_andTheListenerHears() {
		final List<String> heard = new ArrayList<String>();
		mapView.setMapListener(new MapListener() {
			public boolean onScroll(final ScrollEvent event) {
				heard.add("scroll " + event.getX());
				return false;
			}

			public boolean onZoom(final ZoomEvent event) {
				heard.add("zoom " + event.getZoomLevel());
				return false;
			}

			public boolean onLongPress(final LongPressEvent event) {
				return false;
			}

			public boolean onTouch(final TouchEvent event) {
				return false;
			}
		});
		final int scrollX = mapView.getScrollX();
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 200, 400);
		// Dragging 100 pixels to the left moves the view east, so scrollX grows by about 100; 50
		// allows for slack. The listener must have heard the final scroll position.
		touch(MotionEvent.ACTION_UP, 200, 400);
		assertTrue(mapView.getScrollX() > scrollX + 50);
		assertTrue(heard.contains("scroll " + mapView.getScrollX()));

		// The MapView's first child holds the zoom buttons: index 1 zooms in and index 0 zooms
		// out.
		final ViewGroup zoomControls = (ViewGroup) mapView.getChildAt(0);
		zoomControls.getChildAt(1).performClick();
		assertEquals(4, mapView.getZoomLevel());
		assertTrue(heard.contains("zoom 4"));
		zoomControls.getChildAt(0).performClick();
		assertEquals(3, mapView.getZoomLevel());

		// A pinch from 100 to 300 pixels apart zooms in one level, from 3 to 4.
		pinch(100, 300);
		assertEquals(4, mapView.getZoomLevel());

		// setZoom keeps the level between 3 and 20 and returns the level it set, and zoomIn at 20
		// returns false.
		assertEquals(3, mapView.getController().setZoom(1));
		assertEquals(20, mapView.getController().setZoom(25));
		assertFalse(mapView.getController().zoomIn());
		mapView.getController().setCenter(new GeoPoint(34.9, 108.24));
		assertNear(34.9, mapView.getMapCenter().getLatitudeE6(), 0.0001);
		assertNear(108.24, mapView.getMapCenter().getLongitudeE6(), 0.0001);
	}

	/** Two fingers moving apart horizontally, from a span of `from` to `to` pixels. */
	private void pinch(final int from, final int to) {
		final long down = SystemClock.uptimeMillis();
		final MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		int step = 0;
		// Span goes 100, 120, ..., 300: eleven steps, 20 ms apart. The first step adds the second
		// pointer, the last one lifts it, and the steps between are moves.
		for (int span = from; span <= to; span += 20, step++) {
			final MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = 240 - span / 2;
			coords[1].x = 240 + span / 2;
			coords[0].y = coords[1].y = 400;
			final int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: span + 20 > to ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
							: MotionEvent.ACTION_MOVE;
			// The first finger has to go down alone before the second pointer's down makes sense.
			if (step == 0)
				mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The last finger lifts at 240 - 300 / 2 = 90.
		mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_UP, 240 - to / 2, 400, 0));
	}

	@Test
	public void snapshotKeepsTheViewsStateAndConvertsEachSystem() {
		mapView.getController().setZoom(10);
		final MapViewT snapshot = new MapViewT();
		// The snapshot copies the state at zoom 10. The zoom change below must leave it at 10 and
		// give a different scale.
		snapshot.copyFrom(mapView);
		final GeoPoint point = new GeoPoint(34.5, 108.1);
		final Point wgs84 = mapView.getProjection().toMapPixels(point, null);
		mapView.getController().setZoom(11);
		assertEquals(10, snapshot.getZoomLevel());
		assertNotEquals(snapshot.GetCurrentScale(), mapView.GetCurrentScale(), 1);

		final MapViewT.Projection pj = snapshot.getProjection();
		assertEquals(wgs84, pj.WGS84toPixels(point, null));
		// CGCS2000 and WGS84 differ by centimetres: the same pixel.
		assertEquals(wgs84, pj.CGCS2000toPixels(point, null));
		final IGeoPoint cgcs2000 = pj.CGCS2000fromPixels(wgs84.x, wgs84.y);
		assertNear(34.5, cgcs2000.getLatitudeE6(), 0.002);
		assertNear(108.1, cgcs2000.getLongitudeE6(), 0.002);

		final double[] grid = pj.BaChang98fromPixels(wgs84.x, wgs84.y);
		// Pixels to BaChang98 grid coordinates and back must give the same pixel.
		assertEquals(wgs84, pj.BaChang98toPixels(grid[0], grid[1], null));
	}

	/** An overlay whose menu items record the offsets they were given. */
	static class MenuOverlay extends AreaOverlay implements IOverlayMenuProvider {
		/**
		 * The menu ID offset each create call passed in, in call order.
		 */
		final List<Integer> offsets = new ArrayList<Integer>();
		boolean enabled;

		MenuOverlay(final boolean enabled) {
			super(0, 0, 0, RuntimeEnvironment.getApplication());
			this.enabled = enabled;
		}

		public boolean onCreateOptionsMenu(final Menu pMenu, final int pMenuIdOffset, final MapView pMapView) {
			pMenu.add(0, pMenuIdOffset, 0, "item");
			offsets.add(pMenuIdOffset);
			return true;
		}

		public boolean onPrepareOptionsMenu(final Menu pMenu, final int pMenuIdOffset, final MapView pMapView) {
			return true;
		}

		public boolean onOptionsItemSelected(final MenuItem pItem, final int pMenuIdOffset, final MapView pMapView) {
			// Handles only the item whose ID equals its own offset.
			return pItem.getItemId() == pMenuIdOffset;
		}

		public boolean isOptionsMenuEnabled() {
			return enabled;
		}

		public void setOptionsMenuEnabled(final boolean pOptionsMenuEnabled) {
			enabled = pOptionsMenuEnabled;
		}
	}

	@Test
	public void optionsMenuReachesOverlaysWithTheirMenuEnabled() {
		final MenuOverlay disabled = new MenuOverlay(false), first = new MenuOverlay(true), second = new MenuOverlay(true);
		mapView.getOverlays().add(disabled);
		mapView.getOverlays().add(first);
		mapView.getOverlays().add(second);
		final RoboMenu menu = new RoboMenu(app);
		// The disabled overlay gets no call, and each enabled overlay adds one item under its own
		// offset.
		assertTrue(mapView.onCreateOptionsMenu(menu));
		assertTrue(disabled.offsets.isEmpty());
		assertEquals(2, menu.size());
		assertNotEquals(first.offsets.get(0), second.offsets.get(0));
		// An item with the second overlay's offset is handled; ID -1 belongs to no overlay.
		assertTrue(mapView.onOptionsItemSelected(new RoboMenuItem(second.offsets.get(0))));
		assertFalse(mapView.onOptionsItemSelected(new RoboMenuItem(-1)));
	}
}
