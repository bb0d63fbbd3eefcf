package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * STAND-IN for the public photo service the search screens (com.km.palacephotoframes.flickr) call; the
 * real service cannot be had here. Not part of the app: the pom's compiler excludes stubs/photoservice, so
 * it is never compiled into it.
 *
 * Run: java stubs/photoservice/PhotoServiceStandIn.java FOLDER PORT
 * It serves on 127.0.0.1 only. Each image file in FOLDER is one photo whose title is its file name
 * without the extension.
 * - GET /services/rest/?method=flickr.photos.search&text=T... : JSON {"photos":{"photo":[...]}} with id,
 *   owner, secret, server, farm, title of the photos whose titles hold every word of T (any case).
 * - GET /farmF/SERVER/ID_SECRET_q.jpg (thumbnail) and _c.jpg (large): the photo's file.
 * - GET /photos/OWNER/ID/ : a page naming the photo.
 * On start it prints the three addresses to put in the app's settings (strings_search.xml names them).
 */
public class PhotoServiceStandIn {

	static final String OWNER = "standin@N00";
	static final String SERVER = "1";
	static final String FARM = "1";
	static HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("search_endpoint   = http://127.0.0.1:" + port + "/services/rest/");
		System.out.println("search_photo_host = http://127.0.0.1:" + port + "/farm%s/");
		System.out.println("search_photo_page = http://127.0.0.1:" + port + "/photos/");
	}

	/** Starts serving FOLDER on the loopback address (port 0 takes a free one); returns the port. */
	public static int start(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static void stop() {
		server.stop(0);
	}

	static File[] photos(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	static String title(File f) {
		return f.getName().substring(0, f.getName().lastIndexOf('.'));
	}

	static String id(File f) {
		return String.valueOf(f.getName().hashCode() & 0x7fffffff);
	}

	static String secret(File f) {
		return Integer.toHexString(f.getName().hashCode() * 31 + 7);
	}

	static void answer(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		// Every parameter but method and text is ignored, the API key included. Flickr answers a
		// call without a valid key with an error.
		if (path.startsWith("/services/rest") && query != null && query.contains("method=flickr.photos.search")) {
			send(exchange, 200, "application/json", search(folder, param(query, "text")).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		for (File f : photos(folder)) {
			String key = id(f) + "_" + secret(f);
			if (path.startsWith("/farm") && (name.equals(key + "_q.jpg") || name.equals(key + "_c.jpg"))) {
				send(exchange, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
				return;
			}
			if (path.equals("/photos/" + OWNER + "/" + id(f) + "/")) {
				send(exchange, 200, "text/html", ("<html><body>" + title(f) + "</body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	static String param(String query, String key) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(key + "="))
				return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
		}
		return "";
	}

	/**
	 * Only titles are matched. Flickr's text search also looks at descriptions and tags.
	 */
	static String search(File folder, String text) {
		String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder sb = new StringBuilder("{\"photos\":{\"page\":1,\"photo\":[");
		boolean first = true;
		for (File f : photos(folder)) {
			String title = title(f);
			boolean match = !text.trim().isEmpty();
			for (String w : words)
				match &= title.toLowerCase(Locale.ROOT).contains(w);
			if (!match)
				continue;
			if (!first)
				sb.append(',');
			first = false;
			sb.append("{\"id\":\"").append(id(f)).append("\",\"owner\":\"").append(OWNER)
					.append("\",\"secret\":\"").append(secret(f)).append("\",\"server\":\"").append(SERVER)
					.append("\",\"farm\":").append(FARM).append(",\"title\":\"").append(json(title)).append("\"}");
		}
		return sb.append("]},\"stat\":\"ok\"}").toString();
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
