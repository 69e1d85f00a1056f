package stubs.pc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud server (not rebuilt here), on loopback. PCs register with it
 * (GET /Register?Cmp_Name=&IP=&SendPort=&RecvPort=&Status=&LIP=&Own=), and the phone asks for the
 * PCs of its account: GET /Out.XML?Own=<account> answers <Item Cmp_Name IP SendPort RecvPort Status LIP/>
 * for each PC registered under that account. Requests with an Action go to the relay (CloudRelay).
 *   java stubs.pc.CloudServer [--port 8080]
 * The app asks it when started with -Dgcloud.server=http://127.0.0.1:PORT/ (set2's cloud address).
 */
public class CloudServer implements Closeable {
	/** The registered PCs by name, each a map of the registration's fields. */
	public final Map<String, Map<String, String>> pcs = new LinkedHashMap<>();
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 8080;
		new CloudServer().start(port);
		System.out.println("Cloud server on http://127.0.0.1:" + port + "/");
	}

	public CloudServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	/** The port it listens on (start(0) takes a free one). */
	public int port() {
		return http.getAddress().getPort();
	}

	public static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (q.containsKey("Action")) {
			CloudRelay.forward(pcs, ex, q);
		} else if (path.equals("/Register")) {
			synchronized (pcs) {
				pcs.put(q.get("Cmp_Name"), q);
			}
			reply(ex, 200, "OK");
		} else if (path.equalsIgnoreCase("/Out.XML")) {
			reply(ex, 200, list(q.getOrDefault("Own", "")));
		} else {
			reply(ex, 404, "");
		}
	}

	/** The Out.XML answer for one account. */
	public String list(String account) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Root>\r\n");
		synchronized (pcs) {
			for (Map<String, String> pc : pcs.values())
				if (account.length() > 0 && account.equals(pc.get("Own")))
					sb.append("<Item Cmp_Name=\"").append(xml(pc.get("Cmp_Name")))
							.append("\" IP=\"").append(xml(pc.get("IP")))
							.append("\" SendPort=\"").append(xml(pc.get("SendPort")))
							.append("\" RecvPort=\"").append(xml(pc.get("RecvPort")))
							.append("\" Status=\"").append(xml(pc.get("Status")))
							.append("\" LIP=\"").append(xml(pc.get("LIP"))).append("\"/>\r\n");
		}
		return sb.append("</Root>\r\n").toString();
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	@Override
	public void close() {
		http.stop(0);
	}
}
