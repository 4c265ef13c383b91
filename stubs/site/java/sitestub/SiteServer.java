/*
 * Stand-in for the social site the app calls (site.example, social.example, community.example):
 * the real site can't be reached here. It listens on 127.0.0.1:80 and serves one folder of site
 * files whose paths mirror the site's, as they are, for GET or POST (404 when there is none).
 * The app's update call is answered from that folder: the revision, templates and push key it
 * keeps under appmanager/phonegap/, and the app files under
 * application/modules/Appmanager/externals/android-www/ when the app's revision is older.
 * Point the site's names at it with -Djdk.net.hosts.file=stubs/hosts.
 * Alone (as root), with json-simple on the class path:
 * java -cp json-simple-1.1.1.jar stubs/site/java/sitestub/SiteServer.java stubs/site/files
 */
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SiteServer {

	/** A request the stand-in answered. */
	public record Seen(String method, String uri, String userAgent) {
	}

	static final String UPDATE = "/appmanager/phonegap/update";
	static final String APP_FILES = "application/modules/Appmanager/externals/android-www";

	private final Path root;
	private final HttpServer server;
	private final List<Seen> seen = Collections.synchronizedList(new ArrayList<>());

	public SiteServer(Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		new SiteServer(Path.of(args.length > 0 ? args[0] : "stubs/site/files")).start();
	}

	public SiteServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public List<Seen> seen() {
		synchronized (seen) {
			return new ArrayList<>(seen);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		seen.add(new Seen(exchange.getRequestMethod(), uri.toString(),
				exchange.getRequestHeaders().getFirst("User-Agent")));
		exchange.getRequestBody().readAllBytes();
		if (uri.getPath().equals(UPDATE)) {
			send(exchange, 200, update(uri.getQuery()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = root.resolve(uri.getPath().substring(1)).normalize();
		if (file.startsWith(root) && Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	@SuppressWarnings("unchecked")
	private String update(String query) throws IOException {
		Path keep = root.resolve("appmanager/phonegap");
		int revision = Integer.parseInt(Files.readString(keep.resolve("revision")).trim());
		int appRevision = 0;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("revision=") && pair.length() > "revision=".length()) {
				appRevision = Integer.parseInt(pair.substring("revision=".length()));
			}
		}
		JSONArray files = new JSONArray();
		if (appRevision < revision) {
			try (Stream<Path> list = Files.list(root.resolve(APP_FILES))) {
				list.map(p -> p.getFileName().toString()).sorted().forEach(files::add);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("revision", revision);
		reply.put("templates", Files.readString(keep.resolve("templates.html")));
		reply.put("pushKey", Files.readString(keep.resolve("pushKey")).trim());
		reply.put("filesToLoad", files);
		return reply.toJSONString();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
