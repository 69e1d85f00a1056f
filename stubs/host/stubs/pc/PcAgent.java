package stubs.pc;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent program on the PC (not rebuilt here): the parts the phone talks to, all on
 * loopback. It moves no real mouse, presses no real key and never shuts the machine down.
 *   java stubs.pc.PcAgent --name NAME [--account ID] [--folder DIR] [--web 8000] [--agent 6000]
 *                         [--flags 23] [--cloud http://127.0.0.1:8080/] [--root /]
 */
public class PcAgent implements Closeable {
	public String name = "MY-PC";
	public String account = "";
	public String ip = "127.0.0.1";
	public File folder = new File("pc-folder");
	public int webPort = 8000;
	public int agentPort = 6000;
	/** Service flags: 1 upload hub, 2 Virtual Input, 4 Cloud OC, 16 the HOT switch on. */
	public int flags = 1 | 2 | 4;
	public String cloud = "";
	/** Where the Cloud OC service reads this machine's readings (proc/..., sys/...). */
	public File root = new File("/");
	/** The web file server (PcWebServer) serving the folder. */
	public PcWebServer web;
	final List<Closeable> parts = new ArrayList<>();
	/** The input receiver (Virtual Input's datagrams), once started. */
	public PcInput input;

	public static void main(String[] args) throws Exception {
		PcAgent pc = parse(args).start();
		System.out.println("PC agent " + pc.name + " on " + pc.ip + " (web " + pc.webPort + ")");
		Thread.currentThread().join();
	}

	public static PcAgent parse(String[] args) {
		PcAgent pc = new PcAgent();
		for (int i = 0; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
			case "--name": pc.name = v; break;
			case "--account": pc.account = v; break;
			case "--folder": pc.folder = new File(v); break;
			case "--web": pc.webPort = Integer.parseInt(v); break;
			case "--agent": pc.agentPort = Integer.parseInt(v); break;
			case "--flags": pc.flags = Integer.parseInt(v); break;
			case "--cloud": pc.cloud = v; break;
			case "--root": pc.root = new File(v); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		return pc;
	}

	public PcAgent start() throws Exception {
		folder.mkdirs();
		parts.add(new PcDiscovery(this).start());
		parts.add(new PcCloudOc(this).start());
		parts.add(new PcAnnounce(this).start());
		parts.add(web = new PcWebServer(this).start());
		parts.add(input = new PcInput(this).start());
		if (cloud.length() > 0)
			register();
		return this;
	}

	/** Registers this PC, its ports, flags and LAN address with the cloud server for its account. */
	public void register() throws Exception {
		String q = "Register?Cmp_Name=" + enc(name) + "&IP=" + enc(ip) + "&SendPort=" + webPort + "&RecvPort=" + agentPort
				+ "&Status=" + flags + "&LIP=" + enc(ip) + "&Own=" + enc(account);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cloud + q).openConnection();
		c.getResponseCode();
		c.disconnect();
		log("registered with the cloud server " + cloud + " for " + account);
	}

	static String enc(String s) {
		return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Runs a part's loop on a thread of its own that does not keep the program alive. */
	static void daemon(Runnable loop, String name) {
		Thread t = new Thread(loop, name);
		t.setDaemon(true);
		t.start();
	}

	/** One line on the agent's output, as the PC's log shows it. */
	public void log(String line) {
		System.out.println("[PC " + name + "] " + line);
	}

	@Override
	public void close() {
		for (Closeable c : parts)
			try {
				c.close();
			} catch (Exception ignored) {
				// already closed
			}
		parts.clear();
	}
}
