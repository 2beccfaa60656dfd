/*
 * Tests the tile-provider stack against a local HTTP tile server started on a temporary folder,
 * and against stub modules whose loaders the tests script. Recorder catches the messages a
 * provider posts when a request ends, and load asks again through the cache until a success
 * arrives. The tests take a server tile all the way into a drawn MapView, then cover the network
 * check, falling through to the next module, not loading the same tile twice while it loads,
 * switching sources, layering vector archives, and the LRU cache with its bitmap pool. Every
 * provider is detached at the end so its worker threads stop.
 */
package com.syvatec.tileprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.syvatec.DefaultResourceProxyImpl;
import com.syvatec.ResourceProxy;
import com.syvatec.map.Config;
import com.syvatec.map.TileManager;
import com.syvatec.map.TileManagerTdbTest;
import com.syvatec.tileprovider.modules.MapTileModuleProviderBase;
import com.syvatec.tileprovider.modules.NetworkAvailabliltyCheck;
import com.syvatec.tileprovider.modules.VectorArchive;
import com.syvatec.tileprovider.tilesource.ITileSource;
import com.syvatec.tileprovider.tilesource.XYTileSource;
import com.syvatec.views.MapView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import microsoft.mappoint.TileSystem;

import stub.MapServer;

@RunWith(RobolectricTestRunner.class)
public class TileProviderTest {

	/** Records the messages a provider sends to its request-complete handler. */
	static class Recorder extends Handler {
		/**
		 * The what codes in arrival order, written by provider worker threads and read by the test
		 * thread.
		 */
		final BlockingQueue<Integer> what = new LinkedBlockingQueue<Integer>();

		Recorder() {
			// The main looper is only needed to build the handler; messages never reach it,
			// because sendMessageAtTime is overridden.
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(final Message msg, final long uptimeMillis) {
			what.add(msg.what);
			return true;
		}

		int next() throws InterruptedException {
			// Waits up to 10 seconds and gives -1 if nothing comes, so a missing message fails an
			// assertion instead of hanging the test.
			final Integer message = what.poll(10, TimeUnit.SECONDS);
			return message == null ? -1 : message;
		}
	}

	private HttpServer server;
	private File serverFolder;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Config.DATA_ROOT_PATH).mkdirs();
		// Storage is set to mounted first, and the image is copied into the data root before any
		// provider is created. The tile with no server file is later expected to draw in the
		// colour 0xFFDDDDDD.
		Files.copy(Paths.get("data/nodata.png"), Paths.get(Config.DATA_ROOT_PATH, "nodata.png"),
				StandardCopyOption.REPLACE_EXISTING);
		serverFolder = Files.createTempDirectory("tiles").toFile();
		// Port 0 lets the system pick a free port, which serverSource reads back from
		// server.getAddress().
		server = MapServer.start(0, serverFolder);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Encodes a 256x256 ARGB bitmap filled with one colour as a PNG, used as the body the server
	 * answers with.
	 */
	static byte[] png(final int color) {
		final Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static int centreColor(final Drawable drawable) {
		// Reads pixel (128, 128). The drawable must be a BitmapDrawable at least 129 pixels on
		// each side, or the cast or the read fails.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(128, 128);
	}

	/**
	 * Zoom 3 to 20 with 256-pixel tiles, and z fixed at -1. Tile (5, 10, 12) is asked for as
	 * x=10&y=12&level=5, which the test expects to be answered from SRV/5/10/12.png in the server
	 * folder.
	 */
	private XYTileSource serverSource(final String map) {
		return new XYTileSource(map, ResourceProxy.string.gutang_carto, 3, 20, 256, ".png",
				"http://127.0.0.1:" + server.getAddress().getPort()
						+ "/mapTile/getTile.action?x=%d&y=%d&z=-1&level=%d&mapName=" + map);
	}

	/** Asks for the tile until it is cached: the first miss may only mark the server as worth asking. */
	private Drawable load(final MapTileProviderBase provider, final Recorder recorder, final MapTile tile)
			throws InterruptedException {
		// At most two waits for a message, stopping early once a success arrives or the cache
		// already holds the tile. The cache is read once more after the loop, so the result can
		// still be null.
		for (int attempt = 0; attempt < 2 && provider.getMapTile(tile) == null; attempt++) {
			if (recorder.next() == MapTile.MAPTILE_SUCCESS_ID)
				break;
		}
		return provider.getMapTile(tile);
	}

	@Test
	public void serverTileReachesTheCacheAndTheHandler_emptyAnswerGivesNodata() throws Exception {
		final File stored = new File(serverFolder, "SRV/5/10/12.png");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), png(0xFF00FF00));

		final Application app = RuntimeEnvironment.getApplication();
		// With storage unmounted, the first request must give no tile and a failure message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		final MapTileProviderBasic provider = new MapTileProviderBasic(app, serverSource("SRV"));
		final Recorder recorder = new Recorder();
		provider.setTileRequestCompleteHandler(recorder);
		assertNull(provider.getMapTile(new MapTile(5, 10, 12)));
		assertEquals(MapTile.MAPTILE_FAIL_ID, recorder.next());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The broadcast only reaches receivers when the main looper is idled, so the provider sees
		// the remount before the next request.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		final Drawable tile = load(provider, recorder, new MapTile(5, 10, 12));
		assertEquals(0xFF00FF00, centreColor(tile));
		// The second lookup must return the very same cached Drawable, not a reload of it.
		assertSame(tile, provider.getMapTile(new MapTile(5, 10, 12)));
		// Tile (5, 11, 12) has no file on the server, so it is expected to come back with the
		// colour 0xFFDDDDDD.
		assertEquals(0xFFDDDDDD, centreColor(load(provider, recorder, new MapTile(5, 11, 12))));

		// The map view draws the cached tile where it lies: tile (10, 12) at zoom 5 spans map
		// pixels -1536..-1280 and -1024..-768, the world's centre at 0.
		final FrameLayout frame = new FrameLayout(app);
		final MapView view = new MapView(app, 256, new DefaultResourceProxyImpl(app), provider);
		frame.addView(view);
		view.getController().setZoom(5);
		// The scroll position is the map pixel shown at the view's centre. (-1536 - 1280) / 2 =
		// -1408 and (-1024 - 768) / 2 = -896, so the 256-pixel view covers exactly this tile, and
		// both corner samples must be green.
		view.scrollTo(-1408, -896);
		frame.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 256, 256);
		final Bitmap screen = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(screen));
		assertEquals(0xFF00FF00, screen.getPixel(10, 10));
		assertEquals(0xFF00FF00, screen.getPixel(245, 245));
		provider.detach();
	}

	@Test
	public void networkCheckReadsTheConnectivityManager() {
		final Application app = RuntimeEnvironment.getApplication();
		final NetworkAvailabliltyCheck check = new NetworkAvailabliltyCheck(app);
		// Robolectric's default ConnectivityManager has an active network; once it is set to null
		// the check must report none.
		assertTrue(check.getNetworkAvailable());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(check.getNetworkAvailable());
	}

	@Test
	public void failedRequestGoesToTheNextModule_andIsNotAskedTwiceWhileLoading() throws Exception {
		// loads counts how often the second module's loader ran, which proves the tile was loaded
		// only once.
		final AtomicInteger loads = new AtomicInteger();
		final CountDownLatch release = new CountDownLatch(1);
		final Drawable found = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
				Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		final MapTileProviderArray provider = new MapTileProviderArray(serverSource("ARR"), null) {
		};
		// The first module always answers null, so the request has to pass on to the second.
		provider.mTileProviderList.add(new Module(state -> null));
		// The second module blocks until release is counted down, which keeps the tile loading
		// while getMapTile is called again.
		provider.mTileProviderList.add(new Module(state -> {
			loads.incrementAndGet();
			release.await();
			return found;
		}));
		final Recorder recorder = new Recorder();
		provider.setTileRequestCompleteHandler(recorder);

		final MapTile tile = new MapTile(4, 1, 2);
		assertNull(provider.getMapTile(tile));
		// A repeat request while the tile is still loading must not queue a second load, so loads
		// stays at 1.
		assertNull(provider.getMapTile(tile));
		release.countDown();
		assertEquals(MapTile.MAPTILE_SUCCESS_ID, recorder.next());
		assertSame(found, provider.getMapTile(tile));
		assertEquals(1, loads.get());

		// With only the null-answering module left, a new tile runs out of modules and must end
		// with the failure message.
		provider.mTileProviderList.remove(1);
		assertNull(provider.getMapTile(new MapTile(4, 0, 0)));
		assertEquals(MapTile.MAPTILE_FAIL_ID, recorder.next());
		provider.detach();
	}

	@Test
	public void aNewSourceAsksItsTilesAnewAndKeepsNoLateTileOfTheOldOne() throws Exception {
		final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1),
				completed = new CountDownLatch(1);
		final Drawable old = new BitmapDrawable(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		final Drawable found = new BitmapDrawable(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		final MapTileProviderArray provider = new MapTileProviderArray(serverSource("OLD"), null) {
			@Override
			public void mapTileRequestCompleted(final MapTileRequestState aState, final Drawable aDrawable) {
				super.mapTileRequestCompleted(aState, aDrawable);
				completed.countDown();
			}
		};
		// one worker: the first tile loads and outlives the detach, the second waits
		final Module oldModule = new Module(state -> {
			started.countDown();
			// If the detach interrupts the worker, it waits again, so the old drawable still
			// arrives after the source has changed. A second interrupt escapes to loadTile, which
			// turns it into null.
			try {
				release.await();
			} catch (final InterruptedException e) {
				release.await();
			}
			return old;
		});
		provider.mTileProviderList.add(oldModule);
		final Recorder recorder = new Recorder();
		provider.setTileRequestCompleteHandler(recorder);
		final MapTile first = new MapTile(4, 1, 2), second = new MapTile(4, 1, 3);
		assertNull(provider.getMapTile(first));
		// The second tile is queued behind the first on the single worker, so it is still pending
		// when the module is detached.
		assertNull(provider.getMapTile(second));
		assertTrue(started.await(10, TimeUnit.SECONDS));

		// as MapTileProviderBasic.setTileSource does
		provider.setTileSource(serverSource("NEW"));
		oldModule.detach();
		provider.mTileProviderList.clear();
		provider.mTileProviderList.add(new Module(state -> found));
		release.countDown();
		// Once the late old tile has been handled, the asserts require that it was not cached
		// under the new source. Both tiles must come from the new module.
		assertTrue(completed.await(10, TimeUnit.SECONDS));
		assertSame(found, load(provider, recorder, first));
		assertSame(found, load(provider, recorder, second));
		provider.detach();
	}

	/**
	 * Lets each test script what a module returns for a request, including blocking on a latch.
	 */
	interface Loader {
		Drawable load(MapTileRequestState state) throws InterruptedException;
	}

	/** A module whose loader answers as the test says. */
	static class Module extends MapTileModuleProviderBase {
		/**
		 * Called on the module's worker thread for every request it takes.
		 */
		private final Loader mLoader;

		Module(final Loader loader) {
			super(1, 10);
			mLoader = loader;
		}

		@Override
		public boolean getUsesDataConnection() {
			return false;
		}

		@Override
		protected String getName() {
			return "test";
		}

		@Override
		protected String getThreadGroupName() {
			return "test";
		}

		@Override
		protected Runnable getTileLoader() {
			return new TileLoader() {
				@Override
				protected Drawable loadTile(final MapTileRequestState pState) {
					try {
						return mLoader.load(pState);
					} catch (final InterruptedException e) {
						// An interrupted loader counts as a failed load, with null as the result.
						return null;
					}
				}
			};
		}

		@Override
		public int getMinimumZoomLevel() {
			// Matches the zoom range of serverSource, so requests at zoom 4 and 5 are within this
			// module's range.
			return 3;
		}

		@Override
		public int getMaximumZoomLevel() {
			return 20;
		}

		/**
		 * Does nothing, so a module keeps answering the same way after a source switch.
		 */
		@Override
		public void setTileSource(final ITileSource tileSource) {
		}
	}

	@Test
	public void vectorArchiveDrawsTheOverlayMapOverTheBaseMap() throws Exception {
		// The level-8 tile that holds 116.2 E, 39.5 N. The next tile east, x + 1, is used for the
		// transparency check.
		final int level = 8, x = (int) (TileSystem.LongitudeToX(116.2) * (1 << level)),
				y = (int) (TileSystem.LatitudeToY(39.5) * (1 << level));
		final MapTile tile = new MapTile(level, x, y);
		final int[] overlay = new int[256 * 256];
		for (int i = 0; i < overlay.length; i++)
			overlay[i] = i % 256 < 128 ? 0 : 0xFF0000FF;
		final Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		TileManagerTdbTest.tdb("VA_BASE", "DN105002-" + level, x, y, red);
		TileManagerTdbTest.tdb("VA_OVER", "DN105002-" + level, x, y, Bitmap.createBitmap(overlay, 256, 256, Bitmap.Config.ARGB_8888));
		// the next tile: a transparent base under a transparent overlay
		final Bitmap clear = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		TileManagerTdbTest.tdb("VA_BASE", "plain-" + level, x + 1, y, clear);
		TileManagerTdbTest.tdb("VA_OVER", "plain-" + level, x + 1, y, clear);

		// The base archive is named first and the overlay second, with | between them.
		final VectorArchive archive = VectorArchive.getVectorFileArchive("VA_BASE|VA_OVER");
		// Sets TileManager's private static overdue flag to false while the archive is read. The
		// finally block sets it back to true.
		ReflectionHelpers.setStaticField(TileManager.class, "overdue", false);
		try {
			final Bitmap bitmap = archive.getBitmap(serverSource("VA_BASE"), tile);
			// On the left the transparent overlay lets the red base show through; on the right the
			// blue overlay covers it.
			assertEquals(0xFFFF0000, bitmap.getPixel(64, 128));
			assertEquals(0xFF0000FF, bitmap.getPixel(192, 128));
			// nothing of the tile before shows through
			assertEquals(0, archive.getBitmap(serverSource("VA_BASE"), new MapTile(level, x + 1, y)).getPixel(64, 128));
		} finally {
			ReflectionHelpers.setStaticField(TileManager.class, "overdue", true);
			archive.close();
		}
	}

	@Test
	public void cacheEvictsTheLeastRecentlyUsedAndPoolsTileBitmaps() {
		// Capacity 2, so the third put has to evict an entry.
		final LRUMapTileCache cache = new LRUMapTileCache(2);
		// Drains any bitmaps pooled by earlier tests, so the pool checks below see only this
		// cache's bitmaps.
		while (LRUMapTileCache.getBitmapFromResuableSet() != null)
			;
		final Bitmap tile1 = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		final Bitmap small = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		cache.put(new MapTile(1, 0, 0), new BitmapDrawable(tile1));
		cache.put(new MapTile(1, 0, 1), new BitmapDrawable(small));
		// Touching (1, 0, 0) makes (1, 0, 1) the least recently used, so the next put evicts it.
		cache.get(new MapTile(1, 0, 0));
		cache.put(new MapTile(1, 1, 0), new BitmapDrawable(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));

		assertEquals(2, cache.size());
		assertTrue(cache.containsKey(new MapTile(1, 0, 0)));
		// The evicted 16x16 bitmap is recycled and not pooled, which leaves the pool empty.
		assertTrue(small.isRecycled());
		assertNull(LRUMapTileCache.getBitmapFromResuableSet());

		cache.clear();
		// Clearing the cache must hand its 256x256 bitmaps to the pool, and tile1 must be among
		// them.
		assertSame(tile1, pooledBitmapOr(tile1));
	}

	/**
	 * Empties the pool until it finds the wanted instance and returns it, or returns null once the
	 * pool runs dry. Bitmaps taken before the match are dropped.
	 */
	private static Bitmap pooledBitmapOr(final Bitmap wanted) {
		Bitmap bitmap;
		while ((bitmap = LRUMapTileCache.getBitmapFromResuableSet()) != null)
			if (bitmap == wanted)
				return bitmap;
		return null;
	}
}
