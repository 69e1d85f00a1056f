/*
 * Client-side network helpers: announce the device's non-loopback addresses and a port in one
 * multicast datagram, and push a file to a TCP peer. The file transfer is a header, an
 * acknowledgement line, the raw bytes, and a second acknowledgement line. Address data comes from
 * walking every network interface and each of its addresses. ClientSocket is replaced with a new
 * socket on each SendTCPCmd call.
 */
package gigabyte.app.g_cloud;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkSend  {
	/**
	 * Used only as the port of the address that Get_Local_Bind returns.
	 */
	public int Local_Port = 6000;
	Socket ClientSocket = new Socket();

	/**
	 * Keeps overwriting R_adr, so the last non-loopback address found wins; it returns null if
	 * there is none or if enumeration throws.
	 */
	private InetSocketAddress Get_Local_Bind() {
		InetSocketAddress R_adr = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						String IP_String = inetAddress.getHostAddress();
						R_adr = new InetSocketAddress(IP_String, Local_Port);
					}
				}
			}
		} catch (SocketException e) {
			Log.e("test", e.toString());

		}
		return R_adr;
	}

	/**
	 * Builds "0," followed by "address,port," for each non-loopback address, IPv6 included; with
	 * addresses A and B and port 7000 the result is "0,A,7000,B,7000,".
	 */
	public String getLocalIpAddress(int ServerPort) {
		String IP_String = "0,";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						IP_String += inetAddress.getHostAddress();
						IP_String += ",";
						IP_String += Integer.toString(ServerPort);
						IP_String += ",";
					}
				}
			}
		} catch (SocketException e) {
			Log.e("test", e.toString());

		}
		return IP_String;
	}

	/**
	 * Sends the getLocalIpAddress text as one datagram to the group on PORT_MC, then leaves the
	 * group and closes the socket; it returns true even when an IOException was caught.
	 */
	public boolean SendMCCmd(String IPAddr_MC, int PORT_MC,
			int PORT_Local) {
		String requestString = getLocalIpAddress(PORT_Local);
		byte[] bs = new byte[requestString.length()];
		byte[] requestData = requestString.getBytes();
		InetAddress group;
		try {
			group = InetAddress.getByName(IPAddr_MC);
			MulticastSocket multiSocket = new MulticastSocket(PORT_MC);
			multiSocket.joinGroup(group);
			DatagramPacket requestPacket = new DatagramPacket(requestData,
					requestData.length, group, PORT_MC);
			multiSocket.send(requestPacket);
			multiSocket.leaveGroup(group);
			multiSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Protocol: send the header, wait for a line containing "OK", stream the file, then wait for a
	 * second "OK" line. Only that second "OK" makes the result true.
	 */
	public Boolean SendTCPCmd(String ip, int port, String File_name) {
		Boolean R_val = false;
		InputStream PIC;
		try {
			ClientSocket = new Socket();
			// Times out after 10 s; a failed connect throws, and the outer catch turns that into
			// false.
			ClientSocket.connect(new InetSocketAddress(ip, port), 10000);
			if (!(ClientSocket.isConnected() == true)) {
				ClientSocket.close();
			} else {
				// 取得讀進來的資料
				BufferedReader br = new BufferedReader(new InputStreamReader(
						ClientSocket.getInputStream()));
				OutputStream PIC_Write = ClientSocket.getOutputStream();
				File f = new File(File_name);
				// Header format is "1,name,length,", with the length in bytes; File.length gives 0
				// for a file that does not exist.
				PIC_Write.write(("1," + f.getName() + "," + f
						.length() + ",").getBytes());
				PIC_Write.flush();
				// Blocks until the peer sends a line; null means the peer closed the connection,
				// which gives false.
				String Read_line = br.readLine();
				if (Read_line != null) {
					if (Read_line.indexOf("OK") != -1) {
						Log.e("Msg", ClientSocket.getInetAddress()
								+ " Read OK");
						long Send_length = new File(File_name).length();
						// The file length is cast to int to size the socket's send buffer.
						ClientSocket.setSendBufferSize((int) Send_length);
						PIC = new FileInputStream(File_name);
						int Read_length = 0;
						// Streams the file in chunks of up to 1 MiB, flushing after each chunk.
						byte[] PIC_BYTE = new byte[1024 * 1024];
						try {
							while (Read_length != -1) {
								Read_length = PIC.read(PIC_BYTE, 0,
										PIC_BYTE.length);
								if (Read_length == -1) {
									break;
								}
								Log.e("Msg", "Read from local");
								PIC_Write.write(PIC_BYTE, 0, Read_length);
								PIC_Write.flush();
								Log.e("Msg", "Send to!");
								Send_length += Read_length;
							}

							// 取得讀進來的資料
							Read_line = br.readLine();
							// If the peer closes instead of replying, Read_line is null and the
							// indexOf call throws, which the catch turns into false.
							if (Read_line.indexOf("OK") != -1) {
								R_val = true;
							}
						} catch (Exception e1) {
							e1.toString();
							R_val = false;
						}
						// If the first reply lacked "OK", no bytes are sent and R_val stays false.
						PIC.close();
					}// Read Permission Finish
				} else {
					R_val = false;
				}// Check Socket Exsit
				br.close();
				PIC_Write.close();

			}// Check Socket Connect
			ClientSocket.close();
		}// Socket Action
		catch (Exception e) {
			e.toString();
			R_val = false;
		}
		return R_val;
	}
}
