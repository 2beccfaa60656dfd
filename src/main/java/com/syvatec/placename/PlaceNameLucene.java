/*
 * Runs a full-text place-name lookup against a Lucene index on disk and turns the best matches
 * into PlaceName objects. The first call opens the index under the configured data root and keeps
 * the searcher in a shared static field, so later calls reuse it.
 */
package com.syvatec.placename;

import com.syvatec.map.Config;
import com.syvatec.util.PlaceName;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class PlaceNameLucene {
	/**
	 * Stays null until the first search opens the index, and is then shared by every later call.
	 */
	public static IndexSearcher searcher = null;

	// 查询符合的结果
	public static PlaceName[] search(String queryString)
			throws IOException, ParseException {
		try {

			PlaceName[] results = null;
			// 搜索条件
			StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_30);
			int hitsPerPage = 10;
			if (searcher == null) {
				Directory index = FSDirectory.open(new File(Config.DATA_ROOT_PATH + "/pio_index"));
				IndexReader reader = IndexReader.open(index);
				searcher = new IndexSearcher(reader);

			}
			// The query text is analysed and matched against the "title" field.
			Query q = new QueryParser(Version.LUCENE_30, "title", analyzer)
					.parse(queryString);

			TopScoreDocCollector collector = TopScoreDocCollector.create(
					hitsPerPage, true);
			searcher.search(q, collector);
			ScoreDoc[] hits = collector.topDocs().scoreDocs;
			if (hits.length > 0) {
				results = new PlaceName[hits.length];
				for (int i = 0; i < hits.length; ++i) {
					int docId = hits[i].doc;
					Document d = searcher.doc(docId);
					// "pos" is stored as "x,y"
					String[] pos = d.get("pos").split(",");
					// The stored order is x then y, but PlaceName receives y first, so "120,30"
					// gives PlaceName(30, 120, name).
					results[i] = new PlaceName(Integer.parseInt(pos[1]),
							Integer.parseInt(pos[0]), d.get("name"));
				}
				return results;

			} else {
				// results is still null here, so a search with no hits returns null rather than an
				// empty array.
				return results;
			}

		} catch (Exception e) {
			// Any failure, including a query that does not parse, also returns null instead of
			// throwing.
			return null;
		}
	}

}
