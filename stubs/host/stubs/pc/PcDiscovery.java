package stubs.pc;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Part of the PC agent stand-in: the PC's side of discovery on the group 224.168.100.1:1980 (kept on loopback). "Start Mut,<id>"
 * (G-Cloud's scan) is answered on the group with "Name,IP,WebPort,AgentPort,Flags," when <id> is the PC's
 * account (or the PC has none). "0,<addr>,<port>,"
 * (Virtual Input's and Cloud OC's announcement) makes the PC register on the phone's TCP port: it
 * reads "OK", writes "0,IP,Port,Name," (Port: its Cloud OC command port, 1980), reads "OK". It answers
 * the address the datagram came from.
 */
public class PcDiscovery implements Closeable, Runnable {
	static final String GROUP = "224.168.100.1";
	static final int PORT = 1980;
	private final PcAgent pc;
	private MulticastSocket socket;

	public PcDiscovery(PcAgent pc) {
		this.pc = pc;
	}

	public PcDiscovery start() throws Exception {
		socket = new MulticastSocket(PORT);
		socket.setLoopbackMode(false);
		socket.joinGroup(InetAddress.getByName(GROUP));
		PcAgent.daemon(this, "pc-discovery");
		return this;
	}

	@Override
	public void run() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				if (msg.startsWith("Start Mut,") && pc.account.length() > 0 && !pc.account.equals(msg.substring(10))) {
					pc.log("scan from " + msg.substring(10) + ": not this PC's account, no answer");
				} else if (msg.startsWith("Start Mut,")) {
					String reply = pc.name + "," + pc.ip + "," + pc.webPort + "," + pc.agentPort + "," + pc.flags + ",";
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(GROUP), PORT));
					pc.log("scan from " + msg.substring(10) + ": answered " + reply);
				} else if (msg.startsWith("0,")) {
					String[] f = msg.split(",");
					int port = f.length > 2 ? Integer.parseInt(f[2].trim()) : 1976;
					register(p.getAddress().getHostAddress(), port);
				}
			} catch (Exception e) {
				if (!socket.isClosed())
					pc.log("discovery: " + e);
			}
		}
	}

	/** Registers this PC on the phone's server socket, in TransSocket's exchange. */
	void register(String phone, int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(phone, port), 3000);
			s.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			in.readLine();
			out.write(("0," + pc.ip + "," + PcCloudOc.PORT + "," + pc.name + ",\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			in.readLine();
			pc.log("registered on phone " + phone + ":" + port);
		} catch (Exception e) {
			pc.log("register on " + phone + ":" + port + " failed: " + e);
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
