/*
 * Checks how TileSourceFactory looks up sources by name, by ordinal and by map name, and how
 * sources build their tile URLs. The Cloudmade source gets its key from application metadata and
 * its token from a local HTTP server.
 */
package com.syvatec.tileprovider.tilesource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.syvatec.ResourceProxy;
import com.syvatec.tileprovider.MapTile;
import com.syvatec.tileprovider.util.CloudmadeUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.MapServer;

@RunWith(RobolectricTestRunner.class)
public class TileSourceTest {

	@Test
	public void factoryLooksSourcesUpByNameOrdinalAndMapName() {
		assertSame(TileSourceFactory.GT_SL_SOURCE, TileSourceFactory.getTileSource(TileSourceFactory.GT_SL));
		assertSame(TileSourceFactory.GT_SL_SOURCE,
				TileSourceFactory.getTileSource(TileSourceFactory.GT_SL_SOURCE.ordinal()));
		assertSame(TileSourceFactory.GT_YX_SOURCE, TileSourceFactory.getTileSourceByMapName("全球影像"));
		assertSame(TileSourceFactory.GT_SL_SOURCE, TileSourceFactory.getTileSourceByMapName("背景图"));
		// A null map name gives the error source, not an exception.
		assertSame(TileSourceFactory.GT_ERROR_SOURCE, TileSourceFactory.getTileSourceByMapName(null));

		// A map name not known yet, given with zoom limits 5 to 9, registers a new source. Later
		// lookups by that name alone return that same instance.
		final ITileSource added = TileSourceFactory.getTileSourceByMapName("地形图", 5, 9);
		assertSame(added, TileSourceFactory.getTileSourceByMapName("地形图"));
		assertTrue(TileSourceFactory.containsTileSource("地形图"));
		assertEquals(5, added.getMinimumZoomLevel());
		// The new source gets its own ordinal, distinct from the built-in ones.
		assertNotEquals(TileSourceFactory.GT_YX_SOURCE.ordinal(), added.ordinal());

		// An unknown name and a negative ordinal must each throw IllegalArgumentException; fail()
		// runs only if neither does.
		for (final Runnable lookup : new Runnable[] { () -> TileSourceFactory.getTileSource("none"),
				() -> TileSourceFactory.getTileSource(-1) }) {
			try {
				lookup.run();
				fail();
			} catch (final IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void sourcesFormatTheirUrls() throws Exception {
		assertEquals("http://mapserver.example/mapTile/getTile.action?x=10&y=20&z=-1&level=5&mapName=全球影像",
				TileSourceFactory.GT_YX_SOURCE.getTileURLString(new MapTile(5, 10, 20)));

		final Application app = RuntimeEnvironment.getApplication();
		final Bundle metaData = new Bundle();
		metaData.putString("CLOUDMADE_KEY", "KEY1");
		// The API key is read from the application's metadata under CLOUDMADE_KEY.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		final HttpServer server = MapServer.start(0, new File("."));
		// The token request goes to the local stub server, not the public service.
		CloudmadeUtil.TOKEN_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
		try {
			assertEquals("KEY1", CloudmadeUtil.retrieveCloudmadeKey(app));
			final CloudmadeTileSource source = new CloudmadeTileSource("cm", ResourceProxy.string.gutang_carto, 0, 18,
					256, ".png", "http://tiles.example/%s/%d/%d/%d/%d/%d%s?token=%s");
			source.setStyle("7");
			final String url = source.getTileURLString(new MapTile(3, 4, 5));
			// The URL takes the key, the style, the tile size 256, the zoom, x and y, the
			// extension, and a token of 36 hexadecimal digits and hyphens.
			assertTrue(url, url.matches("http://tiles.example/KEY1/7/256/3/4/5.png\\?token=[-0-9a-f]{36}"));
			// A second URL carries the same token, so the token is fetched once and kept.
			assertEquals(url, source.getTileURLString(new MapTile(3, 4, 5)));
			// The path base joins the source name and the style: "cm" and "7" give "cm7".
			assertEquals("cm7", source.pathBase());
		} finally {
			server.stop(0);
		}
	}
}
