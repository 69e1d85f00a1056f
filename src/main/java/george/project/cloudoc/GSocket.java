package george.project.cloudoc;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The phone's listener on TCP 1976 for the PC's side of Cloud OC. Each connection is one exchange
 * in TransSocket's style: the phone writes "OK", reads one line "<code>,...,", writes "OK", then
 *   0,IP,Port,Name,          the PC registers (the detect-PCs answer)       -> AddNewPCList
 *   1,<name>,<length>,       the PC sends a file: length bytes, then "OK"   -> oc.xml: GoTabInfo(1);
 *                                                                             hw.xml: GetHwData
 *   2,<name>,                the PC fetches Volt.xml or Freq.xml: the phone sends "1,<name>,<length>,"
 *                            and the bytes, the PC answers "OK"             -> CheckSendCmd(1|2)
 *   13,<level>,<flags>,      the Quick Boost status                         -> SetQBoost
 * After oc.xml the listener closes itself: CloudOC's scan may have replaced the gs that it closes.
 */
public class GSocket extends Thread {
	volatile ServerSocket ss = null;
	volatile boolean closed = false;
	int port = 1976;
	CloudOC oc = null;
	SystemInfo sysInfo = null;
	Tunner tunner = null;
	QBoost qboost = null;
	String FileName = "";
	String DynFileName = "";
	String TmpFileName = "";
	String CmdPath = "";

	public void SetTarget(CloudOC tar) {
		oc = tar;
	}

	public void SetFileName(String name) {
		FileName = name;
	}

	public void SetSystemInfoTarget(SystemInfo tar) {
		sysInfo = tar;
	}

	public void SetDynFileName(String dyn, String tmp) {
		DynFileName = dyn;
		TmpFileName = tmp;
	}

	public void SetCommand(String path) {
		CmdPath = path;
	}

	public void SetTunnerTarget(Tunner tar) {
		tunner = tar;
	}

	public void SetQBoost(QBoost tar) {
		qboost = tar;
	}

	public void run() {
		try {
			ss = new ServerSocket(port);
			// CloseSocket may have come before the socket was open.
			if (closed)
				ss.close();
			while (!ss.isClosed()) {
				Socket socket = ss.accept();
				try {
					Exchange(socket);
				} catch (Exception e) {
					Log.e("CloudOC", "GSocket exchange: " + e.toString());
				} finally {
					socket.close();
				}
			}
		} catch (Exception ex) {
			Log.e("SOCKET ERROR", ex.toString());
		}
	}

	void Exchange(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		out.write("OK\r\n".getBytes());
		out.flush();
		String line = ReadLine(in);
		if (line == null)
			return;
		String[] f = line.split(",");
		out.write("OK\r\n".getBytes());
		out.flush();
		switch (Integer.parseInt(f[0].trim())) {
		case 0:
			if (oc != null)
				oc.AddNewPCList(f[1], Integer.parseInt(f[2]), f[3]);
			break;
		case 1:
			ReceiveFile(in, out, f[1], Integer.parseInt(f[2]));
			break;
		case 2:
			SendFile(in, out, f[1]);
			break;
		case 13:
			if (qboost != null)
				qboost.SetQBoost(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			break;
		}
	}

	void ReceiveFile(InputStream in, OutputStream out, String name, int length) throws Exception {
		byte[] data = new byte[length];
		int got = 0;
		while (got < length) {
			int n = in.read(data, got, length - got);
			if (n == -1)
				throw new java.io.EOFException(name);
			got += n;
		}
		boolean dyn = name.equals("hw.xml");
		// The hw.xml feed goes to the temporary file first, so a reader never sees half a report.
		File target = new File(dyn ? TmpFileName : FileName);
		FileOutputStream fo = new FileOutputStream(target);
		fo.write(data);
		fo.close();
		out.write("OK\r\n".getBytes());
		out.flush();
		if (dyn) {
			target.renameTo(new File(DynFileName));
			if (sysInfo != null)
				sysInfo.GetHwData();
		} else if (oc != null) {
			oc.GoTabInfo(1);
			CloseSocket();
		}
	}

	void SendFile(InputStream in, OutputStream out, String name) throws Exception {
		File file = new File(CmdPath, name);
		byte[] data = new byte[(int) file.length()];
		FileInputStream fi = new FileInputStream(file);
		int got = 0;
		while (got < data.length)
			got += fi.read(data, got, data.length - got);
		fi.close();
		out.write(("1," + name + "," + data.length + ",\r\n").getBytes());
		out.write(data);
		out.flush();
		ReadLine(in);
		if (tunner != null)
			tunner.CheckSendCmd(name.equals("Volt.xml") ? 1 : 2);
	}

	/** Reads one line without reading past it, since file bytes may follow. */
	static String ReadLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.write(c);
		return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
	}

	public void CloseSocket() {
		closed = true;
		try {
			if (!ss.isClosed())
				ss.close();
		} catch (Exception e) {
			Log.e("SOCKET ERROR", e.toString());
		}
	}
}
