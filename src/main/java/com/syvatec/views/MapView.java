/*
 * Draws a tiled map with overlays over it, and turns touches into scrolling, zooming and overlay
 * taps. The scroll position is kept in centred map pixels. The drawing and conversion code shift
 * it by half the world size into the 0-based pixels that TileSystem and the tile looper use.
 * setZoomLevel rescales the scroll position on every level change. scrollTo wraps x around the
 * world and holds y within it. A pinch is drawn live as a canvas scale and becomes a zoom level
 * only when it ends.
 */
package com.syvatec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.syvatec.ResourceProxy;
import com.syvatec.api.IGeoPoint;
import com.syvatec.events.LongPressEvent;
import com.syvatec.events.MapListener;
import com.syvatec.events.ScrollEvent;
import com.syvatec.events.TouchEvent;
import com.syvatec.events.ZoomEvent;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.MapTileProviderBase;
import com.syvatec.tileprovider.util.SimpleInvalidationHandler;
import com.syvatec.util.BoundingBoxE6;
import com.syvatec.util.MyMath;
import com.syvatec.util.TileLooper;
import com.syvatec.views.overlay.IOverlayMenuProvider;
import com.syvatec.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

import microsoft.mappoint.TileSystem;

/**
 * Shows the tiles of a tile provider and the overlays over them. The scroll position is the
 * screen's centre in map pixels, the world's centre at 0.
 */
public class MapView extends ViewGroup {

	/**
	 * Menu ids apart from one overlay's offset to the next.
	 */
	private static final int MENU_ID_OFFSET_STEP = 100;

	/**
	 * The current zoom level. It changes only through setZoomLevel, which also rescales the scroll
	 * position to match.
	 */
	private int mZoomLevel = 0;
	/**
	 * Stored and returned for callers; nothing in this class acts on it.
	 */
	private int mCurrentTool = 0;
	/**
	 * Drawn in list order after the tiles, so later overlays paint over earlier ones. Taps and
	 * long presses go through the list in reverse order.
	 */
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController;
	private final MapTileProviderBase mTileProvider;
	private final GestureDetector mGestureDetector;
	/**
	 * Null until setMultiTouchControls(true), and null again after it is turned off; onTouchEvent
	 * skips pinch handling while it is null.
	 */
	private ScaleGestureDetector mScaleGestureDetector;
	/** The scale of a pinch in progress, applied on its end as whole zoom levels. */
	private float mPinchScale = 1;
	/**
	 * Created on the first setBuiltInZoomControls(true) and kept from then on; turning the
	 * controls off only hides them. setZoomLevel updates which of its buttons are enabled.
	 */
	private ZoomControls mZoomControls;
	/**
	 * At most one listener. Every notice is skipped while it is null.
	 */
	private MapListener mListener;

	/**
	 * Draws each tile the provider has, from the centre outwards.
	 */
	private final TileLooper mTileLooper = new TileLooper() {
		@Override
		public void initialiseLoop(final int pZoomLevel, final int pTileSizePx) {
			// Sizes the provider's cache for every tile between the loop's corners, both ends
			// counted: corners (2, 3) and (4, 5) make 3 * 3 = 9 tiles.
			mTileProvider.ensureCapacity((mLowerRight.x - mUpperLeft.x + 1) * (mLowerRight.y - mUpperLeft.y + 1));
		}

		@Override
		public void handleTile(final Canvas pCanvas, final int pTileSize, final MapTile pTile, final int pX,
				final int pY) {
			// A null drawable means the provider has nothing for this tile at the moment. The tile
			// is left undrawn and the loop goes on with the rest.
			final Drawable tile = mTileProvider.getMapTile(pTile);
			if (tile == null)
				return;
			final int worldSize_2 = TileSystem.MapSize(pTile.getZoomLevel()) / 2;
			// Tile indices count from the world's north-west corner, and subtracting half the
			// world puts the tile in the canvas's centred map pixels. At level 1 with 256-pixel
			// tiles the world is 512 pixels wide, so tile (1, 0) spans 0..256 across and -256..0
			// down.
			final int left = pX * pTileSize - worldSize_2;
			final int top = pY * pTileSize - worldSize_2;
			tile.setBounds(left, top, left + pTileSize, top + pTileSize);
			tile.draw(pCanvas);
		}

		@Override
		public void finaliseLoop() {
		}
	};

	public MapView(final Context context, final int tileSizePixels, final ResourceProxy resourceProxy,
			final MapTileProviderBase tileProvider) {
		super(context);
		// TileSystem keeps one static tile size, shared by every view and caller in the process.
		// It is set here before any world size is computed.
		TileSystem.setTileSize(tileSizePixels);
		mController = new MapController(this);
		mTileProvider = tileProvider;
		mTileProvider.setTileRequestCompleteHandler(new SimpleInvalidationHandler(this));
		mGestureDetector = new GestureDetector(context, new MapViewGestureListener());
	}

	public MapController getController() {
		return mController;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	/**
	 * Sets the zoom level within the tile provider's range, keeping the centre; returns the level
	 * set.
	 */
	int setZoomLevel(final int aZoomLevel) {
		// Example: with a provider range of 0..18, a request for 20 gives 18. zoomIn then sees no
		// change and returns false.
		final int newZoomLevel = Math.max(mTileProvider.getMinimumZoomLevel(),
				Math.min(mTileProvider.getMaximumZoomLevel(), aZoomLevel));
		final int delta = newZoomLevel - mZoomLevel;
		if (delta != 0) {
			// The level must change before scrolling, because scrollTo wraps using the world size
			// of mZoomLevel. Each level doubles or halves the position: x 100 going from level 3
			// to level 5 becomes 100 << 2 = 400, and x -100 going one level down becomes -100 >> 1
			// = -50.
			mZoomLevel = newZoomLevel;
			if (delta > 0)
				scrollTo(getScrollX() << delta, getScrollY() << delta);
			else
				scrollTo(getScrollX() >> -delta, getScrollY() >> -delta);
			if (mZoomControls != null) {
				// Each button is enabled only while one more step in its direction stays inside
				// the provider's range.
				mZoomControls.setIsZoomInEnabled(mZoomLevel < mTileProvider.getMaximumZoomLevel());
				mZoomControls.setIsZoomOutEnabled(mZoomLevel > mTileProvider.getMinimumZoomLevel());
			}
			if (mListener != null)
				mListener.onZoom(new ZoomEvent(this, mZoomLevel));
			invalidate();
		}
		return mZoomLevel;
	}

	/**
	 * Scrolls so that x, y is the screen's centre, x wrapped around the world.
	 */
	@Override
	public void scrollTo(final int x, final int y) {
		// Worked example at level 0 with 256-pixel tiles: the world is 256 wide and half of it is
		// 128. An x of 200 wraps to mod(328, 256) - 128 = -56, and a y of 300 is held at 128.
		// Dragging reaches this override too, since View.scrollBy calls scrollTo.
		final int worldSize = TileSystem.MapSize(mZoomLevel);
		final int worldSize_2 = worldSize / 2;
		super.scrollTo(MyMath.mod(x + worldSize_2, worldSize) - worldSize_2,
				Math.max(-worldSize_2, Math.min(worldSize_2, y)));
		// The listener hears every call, including calls that leave the position unchanged.
		if (mListener != null)
			mListener.onScroll(new ScrollEvent(this, getScrollX(), getScrollY()));
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		requestLayout(); // the zoom buttons stay put on the screen
	}

	public IGeoPoint getMapCenter() {
		// Adding half the world turns the centred scroll position back into the 0-based pixels
		// that TileSystem expects. Passing null makes PixelXYToLatLong return a new GeoPoint.
		final int worldSize_2 = TileSystem.MapSize(mZoomLevel) / 2;
		return TileSystem.PixelXYToLatLong(getScrollX() + worldSize_2, getScrollY() + worldSize_2,
				mZoomLevel, null);
	}

	/**
	 * The view's rectangle in map pixels, around the scroll position.
	 */
	public Rect getScreenRect(final Rect reuse) {
		// Passing a rect avoids an allocation on each call. Halving uses integer division, so an
		// odd width of 101 gives a rect 100 wide.
		final Rect out = reuse == null ? new Rect() : reuse;
		out.set(getScrollX() - getWidth() / 2, getScrollY() - getHeight() / 2,
				getScrollX() + getWidth() / 2, getScrollY() + getHeight() / 2);
		return out;
	}

	public BoundingBoxE6 getBoundingBox() {
		final Rect screenRect = getScreenRect(null);
		final int worldSize_2 = TileSystem.MapSize(mZoomLevel) / 2;
		// Both corners are moved into 0-based pixels first. North and west come from the top-left
		// corner and south and east from the bottom-right, because pixel y grows southward.
		// Corners past the world's edge are clipped by PixelXYToLatLong.
		final IGeoPoint northWest = TileSystem.PixelXYToLatLong(screenRect.left + worldSize_2,
				screenRect.top + worldSize_2, mZoomLevel, null);
		final IGeoPoint southEast = TileSystem.PixelXYToLatLong(screenRect.right + worldSize_2,
				screenRect.bottom + worldSize_2, mZoomLevel, null);
		return new BoundingBoxE6(northWest.getLatitudeE6(), southEast.getLongitudeE6(),
				southEast.getLatitudeE6(), northWest.getLongitudeE6());
	}

	/**
	 * The scale denominator N of 1:N at the centre's latitude, for this zoom level and the
	 * screen's density.
	 */
	public double GetCurrentScale() {
		// Ground metres per pixel, times pixels per inch, divided by 0.0254 metres per inch, gives
		// ground metres per metre of screen. For example, 1 metre per pixel on a 160 dpi screen
		// gives 160 / 0.0254, about 6299.
		return TileSystem.GroundResolution(getMapCenter().getLatitudeE6() / 1E6, mZoomLevel)
				* getResources().getDisplayMetrics().densityDpi / 0.0254;
	}

	public int getCurrentTool() {
		return mCurrentTool;
	}

	public void setCurrentTool(final int tool) {
		mCurrentTool = tool;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setMapListener(final MapListener ml) {
		mListener = ml;
	}

	public Projection getProjection() {
		return new Projection();
	}

	public void setMultiTouchControls(final boolean on) {
		mScaleGestureDetector = on ? new ScaleGestureDetector(getContext(), new MapViewScaleListener()) : null;
	}

	public void setBuiltInZoomControls(final boolean on) {
		// Later calls with true reuse the one ZoomControls. A call with false before any call with
		// true does nothing.
		if (on && mZoomControls == null) {
			mZoomControls = new ZoomControls(getContext());
			mZoomControls.setOnZoomInClickListener(v -> mController.zoomIn());
			mZoomControls.setOnZoomOutClickListener(v -> mController.zoomOut());
			// Added as a child, so onMeasure and onLayout size and place it, and
			// super.dispatchDraw paints it.
			addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (mZoomControls != null)
			mZoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Children are measured before the view's own size is set, so onLayout can read their
		// measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Lays the zoom buttons at the bottom centre of the screen, wherever the map is scrolled.
	 */
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			// Child positions are in the view's scrolled coordinates, so adding the scroll
			// position cancels the scroll. For example, a view 480 wide and a child 200 wide give
			// left = scrollX + 140.
			final int left = getScrollX() + (r - l - child.getMeasuredWidth()) / 2;
			final int top = getScrollY() + b - t - child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/**
	 * Draws the tiles, then each overlay, in map pixels, then the zoom buttons.
	 */
	@Override
	protected void dispatchDraw(final Canvas c) {
		final int worldSize_2 = TileSystem.MapSize(mZoomLevel) / 2;
		final Rect viewPort = getScreenRect(null);
		// The tile looper works in 0-based pixels, so the screen rect is shifted by half the world
		// before the loop runs.
		viewPort.offset(worldSize_2, worldSize_2);

		c.save();
		// The canvas arrives already shifted by the scroll position. Moving it by half the view
		// puts map pixel (scrollX, scrollY) at the screen's centre, and scaling about that point
		// makes a pinch grow from the centre.
		c.translate(getWidth() / 2, getHeight() / 2);
		c.scale(mPinchScale, mPinchScale, getScrollX(), getScrollY());
		mTileLooper.loop(c, mZoomLevel, TileSystem.getTileSize(), viewPort);
		for (final Overlay overlay : mOverlays) {
			overlay.onDrawOverlay(c, this);
		}
		// Restoring the canvas before super.dispatchDraw keeps the zoom buttons free of the pinch
		// scale and the half-view shift.
		c.restore();

		super.dispatchDraw(c);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (mListener != null)
			mListener.onTouch(new TouchEvent(this, event));
		if (mScaleGestureDetector != null) {
			mScaleGestureDetector.onTouchEvent(event);
			// While a pinch is in progress the gesture detector gets no events, so a two-finger
			// drag does not also scroll. Returning true keeps later events of the stream coming to
			// this view.
			if (mScaleGestureDetector.isInProgress())
				return true;
		}
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	public boolean onCreateOptionsMenu(final Menu pMenu) {
		boolean result = false;
		for (int i = 0; i < mOverlays.size(); i++) {
			final IOverlayMenuProvider provider = menuProvider(i);
			if (provider != null)
				result |= provider.onCreateOptionsMenu(pMenu, menuIdOffset(i), this);
		}
		return result;
	}

	public boolean onPrepareOptionsMenu(final Menu pMenu) {
		boolean result = false;
		for (int i = 0; i < mOverlays.size(); i++) {
			final IOverlayMenuProvider provider = menuProvider(i);
			if (provider != null)
				result |= provider.onPrepareOptionsMenu(pMenu, menuIdOffset(i), this);
		}
		return result;
	}

	public boolean onOptionsItemSelected(final MenuItem pItem) {
		for (int i = 0; i < mOverlays.size(); i++) {
			final IOverlayMenuProvider provider = menuProvider(i);
			// Unlike taps, items are offered in list order. The first overlay that claims an item
			// ends the search.
			if (provider != null && provider.onOptionsItemSelected(pItem, menuIdOffset(i), this))
				return true;
		}
		return false;
	}

	/**
	 * The overlay at the index when it gives menu items, else null.
	 */
	private IOverlayMenuProvider menuProvider(final int index) {
		final Overlay overlay = mOverlays.get(index);
		if (overlay instanceof IOverlayMenuProvider && ((IOverlayMenuProvider) overlay).isOptionsMenuEnabled())
			return (IOverlayMenuProvider) overlay;
		return null;
	}

	private static int menuIdOffset(final int index) {
		// Menu.FIRST is 1, so overlay 0 gets ids from 1 and overlay 2 gets ids from 201. Each
		// overlay must keep its items within 100 ids of its base, or they reach the next overlay's
		// range.
		return Menu.FIRST + index * MENU_ID_OFFSET_STEP;
	}

	/**
	 * Converts between geographic points, map pixels and screen pixels at the view's present
	 * scroll position and zoom level.
	 */
	public class Projection {

		private final MapViewT.Projection mSnapshot;

		private Projection() {
			// All three conversions read mSnapshot, which is filled once here from this view by
			// copyFrom. getProjection builds a new Projection on each call.
			final MapViewT snapshot = new MapViewT();
			snapshot.copyFrom(MapView.this);
			mSnapshot = snapshot.getProjection();
		}

		/**
		 * The point in map pixels, on the side of the world nearer the screen.
		 */
		public Point toMapPixels(final IGeoPoint in, final Point reuse) {
			return mSnapshot.toMapPixels(in, reuse);
		}

		public Point fromMapPixelsToScreenCoords(final int x, final int y, final Point reuse) {
			final Point out = reuse == null ? new Point() : reuse;
			// Subtracting the screen rect's top-left corner gives screen coordinates: with a rect
			// left of -240, map x -100 becomes screen x 140. fromPixels adds the same corner back,
			// so on one Projection the two conversions undo each other.
			out.set(x - mSnapshot.getScreenRect().left, y - mSnapshot.getScreenRect().top);
			return out;
		}

		/**
		 * The geographic point at x, y on the screen, such as a touch position.
		 */
		public IGeoPoint fromPixels(final int x, final int y) {
			return mSnapshot.fromMapPixels(x + mSnapshot.getScreenRect().left, y + mSnapshot.getScreenRect().top);
		}
	}

	private class MapViewGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(final MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
				final float distanceY) {
			// GestureDetector passes the previous position minus the current one, so scrolling by
			// it moves the map with the finger. A finger moving 30 pixels left gives distanceX 30,
			// and the view scrolls 30 pixels east.
			scrollBy((int) distanceX, (int) distanceY);
			return true;
		}

		/**
		 * Goes to the overlays, the last added first, until one returns true.
		 */
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			// Iterating from the end gives the overlay drawn on top the first chance.
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onSingleTapUp(e, MapView.this))
					return true;
			}
			return false;
		}

		@Override
		public void onLongPress(final MotionEvent e) {
			// The listener is told before the overlays, whether or not one of them claims the
			// press.
			if (mListener != null)
				mListener.onLongPress(new LongPressEvent(MapView.this, e));
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onLongPress(e, MapView.this))
					return;
			}
		}
	}

	private class MapViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			// Factors multiply, so steps reported as 1.5 and then 2 draw the map 3 times larger.
			// dispatchDraw scales the canvas by this value, and no zoom level changes yet.
			mPinchScale *= detector.getScaleFactor();
			invalidate();
			return true;
		}

		@Override
		public void onScaleEnd(final ScaleGestureDetector detector) {
			// Rounds the pinch to whole doublings. A scale of 3 gives log2 ≈ 1.58, so 2 levels in;
			// 0.75 gives -0.42, so no change; 0.7 gives -0.51, so one level out. The scale goes
			// back to 1 first so the next frame draws at plain size, and setZoom clamps the
			// result.
			final int levels = (int) Math.round(Math.log(mPinchScale) / Math.log(2));
			mPinchScale = 1;
			mController.setZoom(mZoomLevel + levels);
			invalidate();
		}
	}
}
