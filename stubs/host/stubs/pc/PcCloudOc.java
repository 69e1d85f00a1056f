/*
 * Serves commands one at a time on its accept thread. Each connection carries one line, gets OK
 * and is closed before the command runs. Every reply goes over a fresh connection back to the
 * phone, which exchange opens, retrying a refused connect every 200 ms and giving up on the 26th
 * refusal. The parsed settings document is the one shared state: set and command 10 change it,
 * ocXml and command 13 read it back, and it is never written to disk. Only one hw.xml feed thread
 * runs at a time, since startFeed stops the previous one and each feed loops only while it is the
 * thread held in feed.
 */
package stubs.pc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the PC's Cloud OC service (not rebuilt here). It takes one command line per
 * connection on TCP 1980, answers "OK\r\n", then does the PC's part by connecting back to the phone's
 * TCP 1976 (the address the command came from) in the phone's GSocket framing:
 *   14,       sends oc.xml, built from the tuner values it keeps (oc-settings.xml at start)
 *   19, 15,   fetches Volt.xml / Freq.xml and sets those tuners to the values in them
 *   16, 17,   starts / stops the hw.xml feed (every 1.5 s), read from this machine's /proc and /sys
 *   13,       reports the Quick Boost mode as "13,<level>,<flags>,"; 10,n, changes it
 *   3, 11,    reboot / shutdown: logged, never done
 */
public class PcCloudOc implements Closeable, Runnable {
	public static final int PORT = 1980;
	static final int PHONE_PORT = 1976;
	static final File SETTINGS = new File("stubs/host/stubs/pc/oc-settings.xml");
	/** The attributes oc.xml carries as "0x" hex. */
	static final List<String> HEX = List.of("current_Index", "precision", "def", "current", "min", "max", "step");
	private final PcAgent pc;
	private final Document settings;
	private ServerSocket server;
	private volatile Thread feed;

	public PcCloudOc(PcAgent pc) throws Exception {
		this.pc = pc;
		settings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(SETTINGS);
	}

	public PcCloudOc start() throws Exception {
		server = new ServerSocket();
		server.setReuseAddress(true);
		try {
			server.bind(new InetSocketAddress(pc.ip, PORT));
		} catch (java.net.BindException e) {
			// A second agent on the same address: one machine has one Cloud OC service.
			pc.log("cloud oc: " + pc.ip + ":" + PORT + " is taken, not started");
			server.close();
			return this;
		}
		PcAgent.daemon(this, "pc-cloudoc");
		return this;
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			String phone, cmd;
			try (Socket s = server.accept()) {
				phone = s.getInetAddress().getHostAddress();
				cmd = line(s.getInputStream());
				s.getOutputStream().write("OK\r\n".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				if (!server.isClosed())
					pc.log("cloud oc: " + e);
				continue;
			}
			try {
				command(phone, cmd == null ? new String[] { "" } : cmd.split(","));
			} catch (Exception e) {
				pc.log("cloud oc " + cmd + ": " + e);
			}
		}
	}

	void command(String phone, String[] f) throws Exception {
		switch (f[0].trim()) {
		case "14":
			send(phone, "oc.xml", ocXml());
			pc.log("sent oc.xml to " + phone);
			break;
		case "19":
			set(fetch(phone, "Volt.xml"), "EVDT");
			break;
		case "15":
			set(fetch(phone, "Freq.xml"), "FREQ");
			break;
		case "16":
			startFeed(phone);
			break;
		case "17":
			stopFeed();
			pc.log("hw.xml feed stopped");
			break;
		case "13": {
			Element qb = (Element) settings.getElementsByTagName("QuickBoost").item(0);
			exchange(phone, "13," + qb.getAttribute("level") + "," + qb.getAttribute("flags") + ",").close();
			break;
		}
		case "10": {
			// The phone asks for Default with 0 and reads Default back as level 4.
			Element qb = (Element) settings.getElementsByTagName("QuickBoost").item(0);
			qb.setAttribute("level", f[1].trim().equals("0") ? "4" : f[1].trim());
			pc.log("Quick Boost level set to " + qb.getAttribute("level") + " (takes effect after a reboot)");
			break;
		}
		case "3":
			pc.log("reboot asked by " + phone + ": logged, not done");
			break;
		case "11":
			pc.log("shutdown asked by " + phone + ": logged, not done");
			break;
		default:
			pc.log("cloud oc: unknown command " + String.join(",", f));
		}
	}

	/** oc.xml: the kept settings with the tuners' numbers in hex. */
	byte[] ocXml() throws Exception {
		Document oc = (Document) settings.cloneNode(true);
		while (oc.getFirstChild() != oc.getDocumentElement())
			oc.removeChild(oc.getFirstChild());
		oc.getDocumentElement().removeChild(oc.getElementsByTagName("QuickBoost").item(0));
		for (String tag : new String[] { "Device", "Segment" }) {
			NodeList l = oc.getElementsByTagName(tag);
			for (int i = 0; i < l.getLength(); i++)
				for (String a : HEX) {
					Element e = (Element) l.item(i);
					if (e.hasAttribute(a))
						e.setAttribute(a, "0x" + Integer.toHexString(Integer.parseInt(e.getAttribute(a))).toUpperCase());
				}
		}
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(oc), new StreamResult(w));
		return w.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Applies <Bios><Item tuid value/></Bios>: tuid is an EVDT device's current_Index in hex, or a FREQ device's place. */
	void set(byte[] xml, String section) throws Exception {
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
				.getElementsByTagName("Item");
		NodeList devices = ((Element) settings.getElementsByTagName(section).item(0)).getElementsByTagName("Device");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String tuid = item.getAttribute("tuid");
			Element dev = null;
			for (int d = 0; d < devices.getLength(); d++) {
				Element e = (Element) devices.item(d);
				if (section.equals("EVDT") ? e.hasAttribute("current_Index")
						&& Integer.parseInt(e.getAttribute("current_Index")) == Integer.parseInt(tuid, 16) : d == Integer.parseInt(tuid))
					dev = e;
			}
			if (dev == null) {
				pc.log(section + " has no tuner " + tuid);
				continue;
			}
			dev.setAttribute("current", item.getAttribute("value"));
			pc.log(dev.getAttribute("device_Name") + " set to " + item.getAttribute("value"));
		}
	}

	void startFeed(String phone) {
		stopFeed();
		Thread t = new Thread(() -> {
			while (feed == Thread.currentThread()) {
				try {
					send(phone, "hw.xml", new MachineReadings(pc.root).hwXml().getBytes(StandardCharsets.UTF_8));
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					pc.log("hw.xml feed: " + e);
				}
			}
		}, "pc-hw-feed");
		t.setDaemon(true);
		feed = t;
		t.start();
		pc.log("hw.xml feed started to " + phone);
	}

	void stopFeed() {
		Thread t = feed;
		feed = null;
		if (t != null)
			t.interrupt();
	}

	/** Opens the phone's 1976 (it may be starting its listener yet) and does the first exchange. */
	Socket exchange(String phone, String line) throws Exception {
		for (int tries = 0;; tries++) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(phone, PHONE_PORT), 3000);
				s.setSoTimeout(10000);
				line(s.getInputStream());
				s.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				line(s.getInputStream());
				return s;
			} catch (ConnectException e) {
				s.close();
				if (tries == 25)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	/** "1,<name>,<length>," then the bytes; the phone answers OK. */
	void send(String phone, String name, byte[] data) throws Exception {
		try (Socket s = exchange(phone, "1," + name + "," + data.length + ",")) {
			s.getOutputStream().write(data);
			line(s.getInputStream());
		}
	}

	/** "2,<name>,": the phone answers "1,<name>,<length>," and the bytes; the PC answers OK. */
	byte[] fetch(String phone, String name) throws Exception {
		try (Socket s = exchange(phone, "2," + name + ",")) {
			InputStream in = s.getInputStream();
			String[] h = line(in).split(",");
			byte[] data = in.readNBytes(Integer.parseInt(h[2]));
			s.getOutputStream().write("OK\r\n".getBytes(StandardCharsets.UTF_8));
			pc.log("fetched " + name + " from " + phone);
			return data;
		}
	}

	/** One line, read byte by byte so that the file bytes after it stay unread. */
	static String line(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
	}

	@Override
	public void close() throws java.io.IOException {
		stopFeed();
		server.close();
	}

	/** This machine's readings (CPU, board, memory, fans, temperatures, voltages) as SAX_DYNIC's hw.xml. */
	static class MachineReadings {
		final File root;
		final StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<COC>\r\n");

		MachineReadings(File root) {
			this.root = root;
		}

		String hwXml() {
			List<String> cpu = read("proc/cpuinfo");
			String model = field(cpu, "model name");
			if (model == null)
				model = field(cpu, "Hardware");
			item("CPU", "Model", model != null ? model : System.getProperty("os.arch"));
			item("CPU", "Cores", String.valueOf(cpu.stream().filter(l -> l.startsWith("processor")).count()));
			String mhz = field(cpu, "cpu MHz");
			String khz = first("sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			item("CPU", "Clock", mhz != null ? Math.round(Double.parseDouble(mhz)) + " MHz" : khz != null ? Long.parseLong(khz) / 1000 + " MHz" : null);
			item("MB", "Vendor", first("sys/class/dmi/id/board_vendor"));
			item("MB", "Board", first("sys/class/dmi/id/board_name"));
			item("MB", "BIOS", first("sys/class/dmi/id/bios_version"));
			x.append("<DRAM>\r\n<Slot name=\"System memory\" Size=\"").append(esc(field(read("proc/meminfo"), "MemTotal")))
					.append("\"/>\r\n</DRAM>\r\n");
			List<String[]> fans = new ArrayList<>(), temps = new ArrayList<>(), volts = new ArrayList<>();
			for (File z : list("sys/class/thermal", "thermal_zone")) {
				String t = first(z, "temp");
				if (t != null)
					temps.add(new String[] { first(z, "type"), milli(t) + " C" });
			}
			for (File h : list("sys/class/hwmon", "hwmon"))
				for (File f : list(h, "")) {
					String n = f.getName(), v = n.endsWith("_input") ? first(h, n) : null;
					if (v == null)
						continue;
					String s = n.substring(0, n.length() - 6);
					String label = first(h, s + "_label");
					String chip = first(h, "name"), name = (chip != null ? chip + " " : "") + (label != null ? label : s);
					if (n.startsWith("fan"))
						fans.add(new String[] { name, v + " RPM" });
					else if (n.startsWith("temp"))
						temps.add(new String[] { name, milli(v) + " C" });
					else if (n.startsWith("in"))
						volts.add(new String[] { name, milli(v) + " V" });
				}
			section("Fan_Speed", fans);
			section("Temperature", temps);
			section("Voltage", volts);
			return x.append("</COC>\r\n").toString();
		}

		void item(String tag, String name, String value) {
			if (value != null)
				x.append('<').append(tag).append(" name=\"").append(esc(name)).append("\" value=\"").append(esc(value)).append("\"/>\r\n");
		}

		void section(String tag, List<String[]> devices) {
			x.append('<').append(tag).append(">\r\n");
			for (String[] d : devices)
				item("Device", d[0], d[1]);
			x.append("</").append(tag).append(">\r\n");
		}

		List<String> read(String path) {
			return read(new File(root, path));
		}

		static List<String> read(File f) {
			try {
				return Files.readAllLines(f.toPath());
			} catch (Exception e) {
				return List.of();
			}
		}

		String first(String path) {
			return first(root, path);
		}

		static String first(File dir, String name) {
			List<String> l = read(new File(dir, name));
			return l.isEmpty() ? null : l.get(0).trim();
		}

		File[] list(String dir, String prefix) {
			return list(new File(root, dir), prefix);
		}

		static File[] list(File dir, String prefix) {
			File[] l = dir.listFiles((d, n) -> n.startsWith(prefix));
			if (l == null)
				return new File[0];
			java.util.Arrays.sort(l);
			return l;
		}

		/** The value after "key:" on the first line that starts with key. */
		static String field(List<String> lines, String key) {
			for (String l : lines)
				if (l.startsWith(key) && l.indexOf(':') > 0)
					return l.substring(l.indexOf(':') + 1).trim();
			return null;
		}

		static String milli(String v) {
			return String.valueOf(Long.parseLong(v.trim()) / 1000.0);
		}

		static String esc(String s) {
			return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		}
	}
}
