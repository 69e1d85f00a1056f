/*
 * Sends this device's addresses to a multicast group, and sends one-shot text commands over TCP.
 * SendMCCmd builds its payload with getLocalIpAddress, a comma-separated string of every
 * non-loopback address paired with a local port, and sends it to the group as one datagram.
 * SendTCPCmd opens a new connection for each command, writes the text, reads one reply line and
 * closes, keeping no state between calls.
 */
package elmerix.project.virtualinput;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkSend {
	public boolean SendMCCmd(String IPAddr_MC, int PORT_MC, int PORT_Local)
	{
		String requestString = getLocalIpAddress(PORT_Local);
		byte [] requestData = new byte[requestString.length()];
		
		requestData = requestString.getBytes();
		
		MulticastSocket multiSocket = null;
		try
		{	
			InetAddress ia = InetAddress.getByName(IPAddr_MC);
			multiSocket = new MulticastSocket(PORT_MC);
			multiSocket.joinGroup(ia);
			
			DatagramPacket requestPacket;
			
			requestPacket = new DatagramPacket(requestData, requestData.length, ia,PORT_MC);
			multiSocket.send(requestPacket);					
			
			multiSocket.leaveGroup(ia);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("VirtualInput", "Send Multicase cmd throw a exception: "+e.getMessage());
			
		}
		finally
		{
			if (multiSocket != null)
				multiSocket.close();
		}
		// The result is true in every case, including when the join or send threw, so it does not
		// report delivery.
		return true;
	}
	
	public String getLocalIpAddress(int ServerPort) {        
        // The leading "0," is always there, so with no usable address the result is just that
        // prefix; a SocketException returns whatever was built so far.
        String IP_String = "0,";            	
		try {
			 for (Enumeration<NetworkInterface> en = NetworkInterface

				     .getNetworkInterfaces(); en.hasMoreElements();) {

				    NetworkInterface intf = en.nextElement();

				    for (Enumeration<InetAddress> enumIpAddr = intf

				      .getInetAddresses(); enumIpAddr.hasMoreElements();) {

				     InetAddress inetAddress = enumIpAddr.nextElement();

				     // IPv6 addresses pass this check too, and each adds its own address,port
				     // pair.
				     if (!inetAddress.isLoopbackAddress()) {
				    	 IP_String += inetAddress.getHostAddress();
				    	 IP_String += ",";
				    	 IP_String += Integer.toString(ServerPort);				    	 
				    	 IP_String += ",";
				     }

				    }

				   }
			 	}
	         catch (SocketException ex) {

	         Log.e("test", ex.toString());

	    }      

	    return IP_String;
	}

	public void SendTCPCmd(String ip, int port, String Cmd)
    {
        try {
        	Socket ClientSocket = new Socket(ip,port);
        	if(ClientSocket.isConnected())
        	{	    			
    			BufferedReader br = new BufferedReader(new InputStreamReader(ClientSocket.getInputStream()));
    			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(ClientSocket.getOutputStream()));
    			// Cmd is written as given; a peer that reads by line, such as TransSocket.run,
    			// sees it only once it ends in a line break.
    			bw.write(Cmd);
    			bw.flush();	    			
    			String Read_line = br.readLine();
    			if(Read_line != null && Read_line.indexOf("OK") != -1)
        		{
        			Log.e("Msg",ClientSocket.getInetAddress() + " Read OK");
        		}
    			if(br != null)
    				br.close();
    			if(bw != null)
    				bw.close();
    		}       	
        	if(ClientSocket != null)
        		ClientSocket.close();
        	
        }
        catch (Exception e)
        {
        	// Connection and I/O failures end up here and are dropped, so callers get no sign of
        	// them.
        	e.toString();
        }    
    }
}
