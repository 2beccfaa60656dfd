/*
 * Builds a fresh on-disk Lucene index of four places under the data root and checks what
 * PlaceNameLucene.search returns from it. Each document has an analyzed title to search on, plus
 * stored-only position and name fields. The asserts expect an array of the matching places, and
 * null when nothing matches, when the query will not parse, or when the only hit has no position.
 */
package com.syvatec.placename;

import static org.junit.Assert.*;

import com.syvatec.map.Config;
import com.syvatec.util.PlaceName;
import java.io.File;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceNameLuceneTest {
	@Test
	public void searchesTitlesAndReturnsNullOnNoHitOrBadQueryOrBadDocument() throws Exception {
		File dir = new File(Config.DATA_ROOT_PATH + "/pio_index");
		dir.mkdirs();
		// The true argument creates the index anew, so documents from an earlier run do not add to
		// the hit counts.
		IndexWriter w = new IndexWriter(FSDirectory.open(dir), new StandardAnalyzer(Version.LUCENE_30),
				true, IndexWriter.MaxFieldLength.UNLIMITED);
		// Each position reads "longitudeE6,latitudeE6", as the asserts below show: 108940000 comes
		// back as the longitude and 34260000 as the latitude. The last row has no position on
		// purpose.
		String[][] rows = { { "bell tower", "108940000,34260000", "钟楼" },
				{ "drum tower", "108939000,34261000", "鼓楼" },
				{ "goose pagoda", "108964000,34219000", "大雁塔" }, { "old ruin", null, "废墟" } };
		for (String[] row : rows) {
			Document d = new Document();
			d.add(new Field("title", row[0], Field.Store.YES, Field.Index.ANALYZED));
			if (row[1] != null)
				d.add(new Field("pos", row[1], Field.Store.YES, Field.Index.NO));
			d.add(new Field("name", row[2], Field.Store.YES, Field.Index.NO));
			w.addDocument(d);
		}
		w.close();
		// Clears the shared static searcher, so the searches below start without one kept from
		// earlier use.
		PlaceNameLucene.searcher = null;

		PlaceName[] r = PlaceNameLucene.search("tower");
		assertEquals(2, r.length);
		for (PlaceName p : r) {
			if (p.getName().equals("钟楼")) {
				assertEquals(34260000, p.getPosition().getLatitudeE6());
				assertEquals(108940000, p.getPosition().getLongitudeE6());
			} else {
				assertEquals("鼓楼", p.getName());
				assertEquals(34261000, p.getPosition().getLatitudeE6());
				assertEquals(108939000, p.getPosition().getLongitudeE6());
			}
		}
		// "castle" matches no title, "tower AND (" leaves an unclosed group, and "ruin" hits only
		// the row stored without a position; each one must give null.
		assertNull(PlaceNameLucene.search("castle"));
		assertNull(PlaceNameLucene.search("tower AND ("));
		assertNull(PlaceNameLucene.search("ruin"));
	}
}
