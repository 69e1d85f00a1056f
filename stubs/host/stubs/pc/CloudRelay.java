package stubs.pc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The cloud server stand-in's relay: a phone that cannot reach its PC's web port asks the cloud
 * server, <relay>NAME?Action=N&TarCmp=PC&File_name=..&File_ID=..&FromDev=.., and the relay
 * forwards it to the web server of the PC registered under TarCmp (IP:SendPort), passing the
 * answer back as it comes: Action 1 the PC's top-level list, 2 the list of the folder whose PWD
 * is File_ID, 3 the file whose PWD is File_ID, 4 an upload (the body and the same query), 9 and
 * 10 the AUTO and HOT switches set to File_ID. For a PC that is not registered or does not answer,
 * lists get a first Item Type="Error" Id="2", files and uploads 404 or 502.
 */
final class CloudRelay {
	private CloudRelay() {
	}

	static void forward(Map<String, Map<String, String>> pcs, HttpExchange ex, Map<String, String> q) throws IOException {
		String action = q.get("Action");
		String id = enc(q.getOrDefault("File_ID", "")), dev = enc(q.getOrDefault("FromDev", ""));
		String name = enc(q.getOrDefault("File_name", "")).replace("+", "%20");
		String path;
		switch (action) {
		case "1": path = "ROOT_folder.xml?Type=XML&PWD=000&FromDev=" + dev; break;
		case "2": path = "sublist.xml?Type=XML&PWD=" + id + "&FromDev=" + dev; break;
		case "3": path = name + "?Type=FILE&PWD=" + id + "&FromDev=" + dev; break;
		case "4": path = name + "?" + ex.getRequestURI().getRawQuery(); break;
		case "9": path = "AUTO.XML?Type=AUTO&Enabled=" + id + "&FromDev=" + dev; break;
		case "10": path = "HOT.XML?Type=HOT&Enabled=" + id + "&FromDev=" + dev; break;
		default:
			CloudServer.reply(ex, 400, "");
			return;
		}
		boolean list = !action.equals("3") && !action.equals("4");
		Map<String, String> pc;
		synchronized (pcs) {
			pc = pcs.get(q.getOrDefault("TarCmp", ""));
		}
		if (pc == null) {
			System.out.println("[cloud] relay Action=" + action + ": no PC named " + q.get("TarCmp"));
			fail(ex, list, 404);
			return;
		}
		HttpURLConnection c;
		int code;
		try {
			c = (HttpURLConnection) new URL("http://" + pc.get("IP") + ":" + pc.get("SendPort") + "/" + path).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(60000);
			if (action.equals("4")) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				String length = ex.getRequestHeaders().getFirst("Content-Length");
				if (length != null)
					c.setFixedLengthStreamingMode(Long.parseLong(length));
				else
					c.setChunkedStreamingMode(64 * 1024);
				try (InputStream in = ex.getRequestBody(); OutputStream out = c.getOutputStream()) {
					in.transferTo(out);
				}
			}
			code = c.getResponseCode();
		} catch (IOException e) {
			System.out.println("[cloud] relay Action=" + action + " to " + q.get("TarCmp") + ": " + e);
			fail(ex, list, 502);
			return;
		}
		System.out.println("[cloud] relay Action=" + action + " to " + q.get("TarCmp") + ": " + code);
		long length = c.getContentLengthLong();
		String type = c.getContentType();
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(code, length == 0 ? -1 : length < 0 ? 0 : length);
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream(); OutputStream out = ex.getResponseBody()) {
			if (in != null)
				in.transferTo(out);
		} finally {
			c.disconnect();
		}
	}

	private static void fail(HttpExchange ex, boolean list, int code) throws IOException {
		if (list)
			CloudServer.reply(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Root>\r\n"
					+ "<Item Id=\"2\" Type=\"Error\" URL=\"\" PWD=\"\"/>\r\n</Root>\r\n");
		else
			CloudServer.reply(ex, code, "");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
