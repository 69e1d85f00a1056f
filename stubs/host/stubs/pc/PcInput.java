package stubs.pc;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PC's input receiver (Virtual Input): takes the phone's datagrams on UDP 50001 and
 * writes each one as a readable line to the agent's output (and to {@link #lines}). It moves no real
 * mouse and presses no real key. Formats, as the app builds them:
 *   [1,dx,dy,scroll,0,buttons]  mouse report; buttons 0x01/0x02 left/right down, 0x10/0x20 up
 *   [2,char]                    a typed character
 *   [3,code]                    a key, a media key or the hold-left switch (0x97 on, 0x98 off)
 *   [4,0,UTF-8 text,0...]       a sent text, 1024 bytes
 * Nothing is answered.
 */
public class PcInput implements Closeable, Runnable {
	static final int PORT = 50001;
	/** The decoded lines, in the order the datagrams came. */
	public final List<String> lines = new CopyOnWriteArrayList<>();
	private final PcAgent pc;
	private DatagramSocket socket;

	public PcInput(PcAgent pc) {
		this.pc = pc;
	}

	public PcInput start() throws Exception {
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(pc.ip), PORT));
		} catch (java.net.BindException e) {
			// a second agent on this machine: the first one takes the input
			pc.log("input: UDP " + PORT + " is taken, no input receiver");
			return this;
		}
		PcAgent.daemon(this, "pc-input");
		return this;
	}

	@Override
	public void run() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String line = decode(p.getData(), p.getLength());
				lines.add(line);
				pc.log("input: " + line);
			} catch (Exception e) {
				if (!socket.isClosed())
					pc.log("input: " + e);
			}
		}
	}

	static String decode(byte[] b, int n) {
		int type = n > 0 ? b[0] : -1;
		if (type == 1 && n == 6) {
			StringBuilder sb = new StringBuilder();
			if (b[1] != 0 || b[2] != 0)
				sb.append(", mouse move ").append(b[1]).append(',').append(b[2]);
			if (b[3] != 0)
				sb.append(b[3] > 0 ? ", scroll up" : ", scroll down");
			String[] bits = { "left down", "right down", "", "", "left up", "right up" };
			for (int i = 0; i < bits.length; i++)
				if (bits[i].length() > 0 && (b[5] & (1 << i)) != 0)
					sb.append(", mouse ").append(bits[i]);
			return sb.length() > 0 ? sb.substring(2) : "mouse (no change)";
		}
		if (type == 2 && n >= 2)
			return "char '" + (char) (b[1] & 0xFF) + "'";
		if (type == 3 && n >= 2)
			return key(b[1] & 0xFF);
		if (type == 4 && n >= 2) {
			int end = 2;
			while (end < n && b[end] != 0)
				end++;
			return "text \"" + new String(b, 2, end - 2, StandardCharsets.UTF_8) + "\" (" + n + " bytes)";
		}
		StringBuilder hex = new StringBuilder("unknown datagram:");
		for (int i = 0; i < n && i < 16; i++)
			hex.append(String.format(" %02x", b[i]));
		return hex.toString();
	}

	static String key(int code) {
		switch (code) {
		case 0x42: return "key Enter";
		case 0x43: return "key Backspace";
		case 27: return "key Esc";
		case 116: return "key F5";
		case 45: return "key Ins";
		case 46: return "key Del";
		case 9: return "key Tab";
		case 36: return "key Home";
		case 35: return "key End";
		case 33: return "key PgUp";
		case 34: return "key PgDn";
		case 37: return "key Left";
		case 38: return "key Up";
		case 39: return "key Right";
		case 40: return "key Down";
		case 0x97: return "hold left on";
		case 0x98: return "hold left off";
		case 0x88: return "media play/pause";
		case 58: return "media repeat";
		case 59: return "media random";
		case 0x8B: return "media mute";
		case 0x8A: return "media full screen";
		case 0x8D: return "media volume up";
		case 0x8C: return "media volume down";
		case 0x8E: return "media back";
		case 0x8F: return "media forward";
		default: return "key code " + code;
		}
	}

	@Override
	public void close() {
		if (socket != null)
			socket.close();
	}
}
