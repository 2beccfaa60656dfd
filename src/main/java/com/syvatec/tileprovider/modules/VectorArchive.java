/*
 * Builds 256x256 tile bitmaps for one named map from two TileManager stores, a base map and, for
 * names of the form "base|overlay", an overlay map. When the local base tile is missing and the
 * static bServerOk flag is set, it downloads the tile from the source's URL instead, and for GT_YX
 * may also download the overlay. Base and overlay are drawn onto one shared bitmap and a copy is
 * returned. bServerOk is static, so every instance reads and writes the same flag.
 */
package com.syvatec.tileprovider.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syvatec.map.Config;
import com.syvatec.map.TileManager;
import com.syvatec.tileprovider.LRUMapTileCache;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.tilesource.BitmapTileSourceBase;
import com.syvatec.tileprovider.tilesource.ITileSource;
import com.syvatec.tileprovider.tilesource.XYTileSource;
import com.syvatec.tileprovider.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class VectorArchive implements IArchiveFile {

	private String mapName = null;
	private TileManager tileManager = null;
	private TileManager tileManagerOverlay = null;

	private Bitmap bmNodata;

	/**
	 * Shared by all instances; set at the end of a local miss when the URL lacks "gtmapserver",
	 * and by TestServer and its close.
	 */
	private static boolean bServerOk = false;

	private static TestServer tester;

	/**
	 * Replaces "gtmapserver" in the TestServer probe URL; null keeps the name.
	 */
	private String ip;

	// 从Tcp 读取数据作下载作业的字节
	private byte[] buffer = new byte[1024];

	/**
	 * Shared compositing surface drawn through c; copies are returned, so a later tile drawn here
	 * doesn't alter one already handed out.
	 */
	private Bitmap bmp = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
	/**
	 * Filled white in the constructor and drawn under a lone local base tile, so its transparent
	 * pixels come out white.
	 */
	private Bitmap bmp_bk = Bitmap
			.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
	private Canvas c = new Canvas(bmp);

	private boolean bUseOverlay = false;
	private String overlayName = "";

	private VectorArchive(final String mapName) {
		this.bmNodata = GetNoDataBMP();
		bmp_bk.eraseColor(Color.WHITE);

		// "base|overlay" selects a base map with an overlay map drawn on top
		if (mapName.contains("|")) {
			System.out.println("VectorArchive " + mapName);
			final String[] result = mapName.split("\\|");
			// Only exactly two parts turn the overlay on: "GT_YX|X" gives mapName GT_YX and
			// overlayName X.
			if (result.length == 2) {
				this.bUseOverlay = true;
				this.mapName = result[0];
				this.overlayName = result[1];
			}
		} else {
			this.mapName = mapName;
		}

		if (tileManager == null) {
			tileManager = new TileManager();
		}

		if (tileManagerOverlay == null) {
			tileManagerOverlay = new TileManager();
		}
	}

	/**
	 * Decodes nodata.png under the data root, reusing a cache bitmap when one is offered; null if
	 * the file is missing or decoding fails.
	 */
	private Bitmap GetNoDataBMP() {
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {

			in = new FileInputStream(new File(
					Config.DATA_ROOT_PATH + "/nodata.png"));

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.outHeight = 256;
			options.outWidth = 256;
			options.inSampleSize = 1;

			options.inBitmap = LRUMapTileCache.getBitmapFromResuableSet();

			bitmap = BitmapFactory.decodeStream(in, null, options);

			in.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			System.out.println("BitmapFactory.decodeStream error");
			e.printStackTrace();
		} finally {
			// also when decoding fails
			if (in != null)
				StreamUtils.closeStream(in);
		}
		return bitmap;
	}

	public static VectorArchive getVectorFileArchive(final String mapName)
			throws IOException {
		return new VectorArchive(mapName);
	}

	@Override
	public InputStream getInputStream(final ITileSource pTileSource,
			final MapTile pTile) {
		return null;
	}

	@Override
	public Bitmap getBitmap(final ITileSource pTileSource, final MapTile pTile) {

		// True when the tile URL lacks "gtmapserver"; passed to both tile managers.
		final boolean useMapServer = ((XYTileSource) pTileSource)
				.getTileURLString(pTile).indexOf("gtmapserver") == -1;

		Bitmap bmp_overlay = null;
		if (this.bUseOverlay) {
			bmp_overlay = tileManagerOverlay.getBitmap(pTile,
					this.overlayName, useMapServer, 0);
		}
		final Bitmap bmp_sdcard = tileManager.getBitmap(pTile,
				this.mapName, useMapServer, 0);

		// Because the flag starts false and is set only at the end of a miss, the first miss
		// returns null and later misses try the network.
		if (bmp_sdcard == null && bServerOk) {
			String tileURL = ((XYTileSource) pTileSource)
					.getTileURLString(pTile);

			String tileURLZJ = ((XYTileSource) pTileSource)
					.getTileURLString(pTile);

			// A URL on the "gtmapserver" host is not fetched; a freshly decoded no-data bitmap is
			// returned.
			if (tileURL.indexOf("gtmapserver") != -1) {
				return GetNoDataBMP();
			}

			InputStream is = null;
			InputStream iszj = null;
			try {

				// Percent-encodes the non-ASCII path segment; for GT_YX the overlay URL gets that
				// segment replaced by a different encoded one.
				if (this.mapName.equals("GT_YX")) {
					tileURL = tileURL.replace("全球影像",
							URLEncoder.encode("全球影像"));
					tileURLZJ = tileURLZJ.replace("全球影像",
							URLEncoder.encode("影像注记"));
				} else if (this.mapName.equals("GT_SL")) {
					tileURL = tileURL.replace("背景图",
							URLEncoder.encode("背景图"));
				} else {
					tileURL = tileURL.replace(this.mapName,
							URLEncoder.encode(this.mapName));
				}

				final URL url = new URL(tileURL);
				final URLConnection conn = url.openConnection();

				// 1000 ms to connect and 500 ms per read, so a slow server fails the tile quickly.
				conn.setConnectTimeout(1000);
				conn.setReadTimeout(500);

				conn.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");

				is = conn.getInputStream();

				// The overlay is downloaded only for GT_YX with an overlay configured and no local
				// overlay tile.
				if (this.mapName.equals("GT_YX") && (bmp_overlay == null)
						&& this.bUseOverlay) {
					final URL urlzj = new URL(tileURLZJ);
					final URLConnection connzj = urlzj.openConnection();
					connzj.setConnectTimeout(1000);
					connzj.setReadTimeout(500);

					connzj.setRequestProperty("User-Agent",
									"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");

					iszj = connzj.getInputStream();

					if (iszj != null) {
						final Drawable dw = pTileSource.getDrawable(iszj);

						if (dw != null) {
							final BitmapDrawable bd = (BitmapDrawable) dw;
							bmp_overlay = bd.getBitmap();
						}

						iszj.close();
					}
				}

				// The whole body is buffered before decoding; reads of 1024 and 300 bytes give
				// size 1324.
				if (is != null) {
					int count = -1;
					int size = 0;
					final ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					// 将Tcp数据处理成图片的数据流
					while ((count = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, count);
						size += count;
					}

					is.close();

					if (size == 0) {
						is.close();
						// Mutable copy of the no-data bitmap, or null if it couldn't be loaded.
						return bmNodata == null ? null : bmNodata.copy(Bitmap.Config.ARGB_8888, true);
					} else {
						final Drawable dw = pTileSource
								.getDrawable(new ByteArrayInputStream(outStream
										.toByteArray()));
						if (dw == null) {
							is.close();
							return null;
						} else {
							final BitmapDrawable bd = (BitmapDrawable) dw;

							is.close();

							// The overlay is drawn last so it sits on top of the downloaded base.
							if (this.mapName.equals("GT_YX") && bmp_overlay != null
									&& bd.getBitmap() != null && this.bUseOverlay) {

								// clear the shared surface, so no earlier tile shows through
								bmp.eraseColor(Color.TRANSPARENT);
								c.drawBitmap(bd.getBitmap(), 0, 0, null);
								c.drawBitmap(bmp_overlay, 0, 0, null);
								return bmp.copy(Bitmap.Config.ARGB_8888, true);
							} else {
								// A Canvas needs a mutable bitmap, so an immutable or absent cache
								// bitmap is replaced by a new 256x256 one; this bitmap is returned
								// itself, not a copy.
								Bitmap bmp_bk = LRUMapTileCache
										.getBitmapFromResuableSet();
										if (bmp_bk == null
										|| !bmp_bk.isMutable()) {
									if (bmp_bk != null) {
										bmp_bk.recycle();
									}

									bmp_bk = Bitmap
											.createBitmap(
													256,
													256,
													Bitmap.Config.ARGB_8888);
								}

								// White first, so transparent areas of the downloaded tile appear
								// white, as with local tiles.
								bmp_bk.eraseColor(Color.WHITE);

								final Canvas c = new Canvas(bmp_bk);

								c.drawBitmap(bd.getBitmap(), 0, 0, null);

								return bmp_bk;
							}
						}
					}
				}
			} catch (final MalformedURLException e) {
				Log.e("SyvaTec", e.toString());
			} catch (final IOException e) {
				Log.e("SyvaTec", e.toString());
			} catch (final BitmapTileSourceBase.LowMemoryException e) {
				Log.e("SyvaTec", e.toString());
				// Low memory also requests a collection; every failure falls through to the miss
				// handling below.
				System.gc();
			} finally {
				// on every path, also when a download or decoding fails
				if (is != null)
					StreamUtils.closeStream(is);
				if (iszj != null)
					StreamUtils.closeStream(iszj);
			}
		} else {
			if (bmp_sdcard != null && bmp_overlay != null
					&& this.bUseOverlay) {
				// clear the shared surface, so no earlier tile shows through
				bmp.eraseColor(Color.TRANSPARENT);
				c.drawBitmap(bmp_sdcard, 0, 0, null);
				c.drawBitmap(bmp_overlay, 0, 0, null);
				return bmp.copy(Bitmap.Config.ARGB_8888, true);
			} else if (bmp_sdcard != null && !this.bUseOverlay) {
				// The opaque white background covers whatever the previous tile left on bmp.
				c.drawBitmap(this.bmp_bk, 0, 0, null);
				c.drawBitmap(bmp_sdcard, 0, 0, null);
				return bmp.copy(Bitmap.Config.ARGB_8888, true);
			}
		}

		// Reached on a miss with no tile returned above, including failed downloads; the flag is
		// reset, then set only when the URL lacks "gtmapserver".
		if (bmp_sdcard == null) {
			bServerOk = false;

			if (((XYTileSource) pTileSource)
					.getTileURLString(pTile).indexOf("gtmapserver") == -1) {
				bServerOk = true;
			}
		}

		// Null on a miss; a local base whose overlay is missing is returned as is, without
		// background or overlay.
		return bmp_sdcard;
	}

	@Override
	public String toString() {
		return "VectorArchive [mapName=" + this.mapName + "]";
	}

	@Override
	public void close() {
		// close ends the probe loop and interrupt wakes it from its sleep, before both tile
		// managers are closed.
		if (tester != null) {
			tester.close();
			tester.interrupt();
		}

		if (tileManager != null) {
			tileManager.close();
		}

		if (tileManagerOverlay != null) {
			tileManagerOverlay.close();
		}
	}

	/** Polls the map server until it answers, then marks it as reachable. */
	private class TestServer extends Thread {
		public boolean running = true;

		@Override
		public void run() {

			// Probes once a second until a connection yields a stream, then sets bServerOk and
			// exits.
			while (running) {
				try {

					String path = "http://gtmapserver/pages/net.html";

					if (ip != null) {
						path = path.replace("gtmapserver", ip);
					}

					final URL url = new URL(path);
					final URLConnection conn = url.openConnection();
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(500);
					final InputStream is = conn.getInputStream();
					if (is != null) {
						bServerOk = true;
						break;
					}

				} catch (final MalformedURLException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}

				try {
					Thread.sleep(1000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

		}

		public void close() {
			running = false;
			// Also marks the server reachable, so downloads are tried once polling stops.
			bServerOk = true;
		}

	}

}
