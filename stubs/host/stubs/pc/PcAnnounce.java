package stubs.pc;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Part of the PC agent stand-in: the PC's presence on the LAN for the phone's manual settings screen (SetActivity), whose scan
 * only listens on the group 224.168.100.1:1980 and lists what it hears as "Name(IP)": the PC says
 * "Name(IP)" on the group once a second (kept on loopback).
 */
public class PcAnnounce implements Closeable, Runnable {
	private final PcAgent pc;
	private DatagramSocket socket;

	public PcAnnounce(PcAgent pc) {
		this.pc = pc;
	}

	public PcAnnounce start() throws Exception {
		socket = new DatagramSocket();
		PcAgent.daemon(this, "pc-announce");
		return this;
	}

	@Override
	public void run() {
		byte[] out = (pc.name + "(" + pc.ip + ")").getBytes(StandardCharsets.UTF_8);
		while (!socket.isClosed()) {
			try {
				socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(PcDiscovery.GROUP), PcDiscovery.PORT));
				Thread.sleep(1000);
			} catch (Exception e) {
				if (!socket.isClosed())
					pc.log("announce: " + e);
				return;
			}
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
