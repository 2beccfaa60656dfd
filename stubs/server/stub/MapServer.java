/*
 * Binds an HttpServer to loopback with two handlers; the tile one parses parameters through query,
 * which maps a missing "=" to an empty value, and both reply via send with status 200.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the map tile server and the token service, which can't be had. On 127.0.0.1:
 * "/mapTile/getTile.action?x=&y=&z=&level=&mapName=" answers with the PNG stored as
 * folder/mapName/level/x/y.png, or with an empty body where none is stored; "/token" answers
 * with a new token.
 * Run alone: java stub.MapServer port folder.
 */
public class MapServer {

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mapTile/getTile.action", exchange -> {
			Map<String, String> query = query(exchange);
			File tile = new File(folder, query.get("mapName") + "/" + query.get("level") + "/"
					+ query.get("x") + "/" + query.get("y") + ".png");
			send(exchange, tile.isFile() ? Files.readAllBytes(tile.toPath()) : new byte[0]);
		});
		server.createContext("/token", exchange -> send(exchange,
				UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length < 2 ? ""
					: URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return query;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
