package stubs.pc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the PC agent's web file server (not rebuilt here), on ip:webPort. It serves the
 * agent's folder as G-Cloud asks for it; every list is built from the folder's contents.
 *   GET /ROOT_folder.xml[?Type=XML&PWD=000]   the folder's top level
 *   GET /any?Type=XML&PWD=token               a folder's list (sublist.xml, /NAME, /): one
 *       Item Id Type URL PWD per entry, a subfolder's list led by the UP row (PWD of its parent);
 *       a token naming no folder gives a first Item Type="Error" Id="3", an empty top level Id="4"
 *   GET /name?Type=FILE&PWD=token[&Prv=true]  the file's bytes with an exact Content-Length
 *       (Prv=true: a small PNG preview of a picture)
 *   POST /name?Action=4&File_name=..[&ULtype=1]  the body stored in UPLOAD (ULtype 0 or none) or
 *       PUBLIC (1), in its Picture, Music or Video folder by the name's extension; 200 stored,
 *       400 for a name the PC cannot store (Windows rules)
 *   GET /HOT.XML?Type=HOT&Enabled=0|1, /AUTO.XML?Type=AUTO&Enabled=0|1: switches the agent keeps
 *       (HOT is its flag 16), answered with a first Item Id="4"
 * A PWD token is the URL-safe Base64 of the path inside the folder; "000" is the folder itself.
 */
public class PcWebServer implements Closeable {
	static final String[] UPLOAD_FOLDERS = { "UPLOAD", "PUBLIC" };
	static final String[] KINDS = { "Picture", "Music", "Video" };
	static final String PICTURES = " jpg jpeg png gif bmp tif tiff webp heic ";
	static final String MUSIC = " mp3 ogg flac wav m4a aac wma mid amr ";
	static final String VIDEOS = " mp4 mpg mpeg avi mov mkv 3gp wmv webm ";
	private final PcAgent pc;
	private HttpServer http;
	private ExecutorService pool;
	/** The AUTO switch (automatic upload) as the phone last set it. */
	public volatile boolean auto;
	/** The speed files are sent at, as over a slow link, in bytes a second; 0 is full speed. */
	public volatile int bytesPerSecond;

	public PcWebServer(PcAgent pc) {
		this.pc = pc;
	}

	public PcWebServer start() throws IOException {
		for (String up : UPLOAD_FOLDERS)
			for (String kind : KINDS)
				new File(new File(root(), up), kind).mkdirs();
		http = HttpServer.create(new InetSocketAddress(pc.ip, pc.webPort), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "pc-web");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	File root() {
		return pc.folder.getAbsoluteFile();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = CloudServer.query(ex.getRequestURI().getRawQuery());
			String type = q.getOrDefault("Type", "");
			if ("POST".equals(ex.getRequestMethod()) && "4".equals(q.get("Action")))
				upload(ex, q);
			else if (type.equals("FILE"))
				file(ex, q);
			else if (type.equals("HOT") || type.equals("AUTO"))
				toggle(ex, type, q.getOrDefault("Enabled", ""));
			else if (type.equals("XML") || name.equalsIgnoreCase("ROOT_folder.xml"))
				list(ex, q.getOrDefault("PWD", "000"), q.getOrDefault("FromDev", ""));
			else
				CloudServer.reply(ex, 404, "");
		} catch (IOException | RuntimeException e) {
			pc.log("web: " + e);
			throw e;
		} finally {
			ex.close();
		}
	}

	/** The folder or file a PWD token names, or null when it names nothing inside the folder. */
	File resolve(String pwd) {
		if (pwd == null || pwd.equals("000"))
			return root();
		try {
			File f = new File(root(), new String(Base64.getUrlDecoder().decode(pwd), StandardCharsets.UTF_8));
			String base = root().getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base) && f.exists() ? f : null;
		} catch (IllegalArgumentException | IOException e) {
			return null;
		}
	}

	String relative(File f) {
		return root().toPath().relativize(f.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
	}

	String token(File f) {
		String rel = relative(f);
		return rel.isEmpty() ? "000" : Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	String typeOf(File f) {
		if (f.isFile())
			return "File";
		String rel = relative(f);
		for (String up : UPLOAD_FOLDERS) {
			if (rel.equals(up))
				return "Directory-File";
			if (rel.equals(up + "/Picture"))
				return "Directory-Picture";
			if (rel.equals(up + "/Music"))
				return "Directory-Music";
		}
		return "Directory";
	}

	private void list(HttpExchange ex, String pwd, String dev) throws IOException {
		File dir = resolve(pwd);
		File[] all = dir == null ? null : dir.listFiles();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Root>\r\n");
		if (all == null) {
			item(sb, "3", "Error", "", "");
		} else if (all.length == 0 && dir.equals(root())) {
			item(sb, "4", "Error", "", "");
		} else {
			if (!dir.equals(root()))
				item(sb, "..", "UP", relative(dir.getParentFile()), token(dir.getParentFile()));
			Arrays.sort(all, Comparator.comparing((File f) -> f.isFile()).thenComparing(f -> f.getName().toLowerCase()));
			for (File f : all)
				item(sb, f.getName(), typeOf(f), relative(f), token(f));
		}
		CloudServer.reply(ex, 200, sb.append("</Root>\r\n").toString());
		pc.log("web: list of /" + (dir == null ? "? (" + pwd + ")" : relative(dir)) + " for " + dev);
	}

	private static void item(StringBuilder sb, String id, String type, String url, String pwd) {
		sb.append("<Item Id=\"").append(CloudServer.xml(id)).append("\" Type=\"").append(type).append("\" URL=\"")
				.append(CloudServer.xml(url)).append("\" PWD=\"").append(pwd).append("\"/>\r\n");
	}

	private void file(HttpExchange ex, Map<String, String> q) throws IOException {
		File f = resolve(q.get("PWD"));
		if (f == null || !f.isFile()) {
			CloudServer.reply(ex, 404, "");
			return;
		}
		byte[] preview = "true".equalsIgnoreCase(q.get("Prv")) ? preview(f) : null;
		if (preview != null) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, preview.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(preview);
			}
			return;
		}
		long length = f.length();
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, length == 0 ? -1 : length);
		pc.log("web: sending /" + relative(f) + " (" + length + " bytes) to " + q.getOrDefault("FromDev", ""));
		try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
			byte[] buf = new byte[16 * 1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				int rate = bytesPerSecond;
				if (rate > 0) {
					out.flush();
					Thread.sleep(n * 1000L / rate);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A picture scaled to fit 160 pixels, as PNG; null when the file is no picture. */
	static byte[] preview(File f) {
		try {
			BufferedImage img = ImageIO.read(f);
			if (img == null)
				return null;
			double s = Math.min(1.0, 160.0 / Math.max(img.getWidth(), img.getHeight()));
			int w = Math.max(1, (int) (img.getWidth() * s)), h = Math.max(1, (int) (img.getHeight() * s));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** A name Windows can store as a file. */
	static boolean storable(String name) {
		if (name.isEmpty() || name.equals(".") || name.equals("..") || name.endsWith(".") || name.endsWith(" "))
			return false;
		for (char c : name.toCharArray())
			if (c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0)
				return false;
		return true;
	}

	static String kind(String name) {
		String ext = " " + name.substring(name.lastIndexOf('.') + 1).toLowerCase() + " ";
		return PICTURES.contains(ext) ? "Picture" : MUSIC.contains(ext) ? "Music" : VIDEOS.contains(ext) ? "Video" : null;
	}

	private void upload(HttpExchange ex, Map<String, String> q) throws IOException {
		String name = q.getOrDefault("File_name", "");
		if (!storable(name)) {
			ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
			CloudServer.reply(ex, 400, "A file cannot be named " + name);
			pc.log("web: refused the upload of \"" + name + "\" (not a file name the PC can store)");
			return;
		}
		File folder = new File(root(), "1".equals(q.get("ULtype")) ? "PUBLIC" : "UPLOAD");
		String kind = kind(name);
		if (kind != null)
			folder = new File(folder, kind);
		folder.mkdirs();
		File part = new File(folder, name + ".part");
		try {
			try (InputStream in = ex.getRequestBody(); OutputStream out = new FileOutputStream(part)) {
				in.transferTo(out);
			}
			Files.move(part.toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			part.delete();
		}
		CloudServer.reply(ex, 200, "OK");
		pc.log("web: stored the upload /" + relative(new File(folder, name)) + " from " + q.getOrDefault("FromDev", "")
				+ " (File_ID " + q.getOrDefault("File_ID", "") + ")");
	}

	private void toggle(HttpExchange ex, String type, String enabled) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Root>\r\n");
		if (enabled.equals("0") || enabled.equals("1")) {
			boolean on = enabled.equals("1");
			if (type.equals("HOT")) {
				pc.flags = on ? pc.flags | 16 : pc.flags & ~16;
				if (pc.cloud.length() > 0)
					new Thread(() -> {
						try {
							pc.register();
						} catch (Exception e) {
							pc.log("web: cannot update the cloud server: " + e);
						}
					}, "pc-register").start();
			} else {
				auto = on;
			}
			item(sb, "4", type, "", enabled);
			pc.log("web: " + type + " switch " + (on ? "on" : "off"));
		} else {
			item(sb, "3", "Error", "", "");
		}
		CloudServer.reply(ex, 200, sb.append("</Root>\r\n").toString());
	}

	@Override
	public void close() {
		http.stop(0);
		pool.shutdownNow();
	}
}
