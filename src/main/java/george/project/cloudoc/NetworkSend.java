/*
 * Helpers for talking to a remote PC over the local network. SendMCCmd multicasts one UDP datagram
 * whose text comes from getLocalIpAddress, Get_Local_Bind pairs a local IPv4 address with a port,
 * and SendTCPCmd writes one command over a fresh TCP connection and reads one reply line. No state
 * is kept between calls, and failures surface only in logs or stack traces.
 */
package george.project.cloudoc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkSend {
	//--主動群播UDP封包
		public boolean SendMCCmd(
				String IPAddr_MC,
				int PORT_MC,
				int PORT_Local)
		{
			String requestString = getLocalIpAddress(PORT_Local);
			byte[] requestData = requestString.getBytes();
			try
			{
				InetAddress group = InetAddress.getByName(IPAddr_MC);
				// The socket binds the same port the datagram is sent to, joins the group before
				// sending and leaves it before closing.
				MulticastSocket multiSocket = new MulticastSocket(PORT_MC);
				multiSocket.joinGroup(group);
				DatagramPacket requestPacket = new DatagramPacket(requestData,requestData.length, group, PORT_MC);
				multiSocket.send(requestPacket);
				multiSocket.leaveGroup(group);
				multiSocket.close();
	        }
	        catch (IOException e)
		    {
		        e.printStackTrace();
		    }
			
			// The result is true even when the send threw, so callers can't detect a failure from
			// it.
			return true;
		}
	
	public InetSocketAddress Get_Local_Bind(int Server_Port){
		InetSocketAddress R_adr = null;
		String IP_String="";
		try
		{
		    // The break leaves only the inner loop, so each later interface with an IPv4 address
		    // replaces the result. The value returned is the first non-loopback IPv4 address of
		    // the last such interface, or null if there is none or enumeration fails.
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
		    {
		        NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
		        {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            IP_String = inetAddress.getHostAddress();
		            if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(IP_String))
		            {
		                R_adr= new InetSocketAddress(IP_String,Server_Port);
		                break;
		            }
		        }
		    }
		}
		catch (SocketException e)
		{
		    Log.e("test", e.toString());            
		}
	    
		
		return R_adr;
		
	}
	public String getLocalIpAddress(int ServerPort)
	{
		// The text starts with a fixed "0," field, then each non-loopback address, IPv4 or IPv6
		// alike, followed by the port, every item ending in a comma. On SocketException, whatever
		// was built so far is returned.
		String IP_String="0,";
	    try
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress())
	                {   
	                	IP_String+=inetAddress.getHostAddress();
	                	IP_String+=",";
	                	IP_String+=Integer.toString(ServerPort);
	                	IP_String+=",";
	                }
	            }
	        }
	    }
	    catch (SocketException e)
	    {
	        Log.e("test", e.toString());            
	    }
	     
	    return IP_String;
	}

	public void SendTCPCmd(String ip,int port,String Cmd){
		try{
			 Socket ClientSocket = new Socket();
			 // connect has no timeout here, so an unreachable host blocks the caller; any
			 // exception is swallowed below.
			 ClientSocket.connect(new InetSocketAddress(ip,port));              
			 if(ClientSocket.isConnected())
			 {
				 BufferedReader br = new BufferedReader(new InputStreamReader(ClientSocket.getInputStream()));
				 BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(ClientSocket.getOutputStream()));
		 
				 bw.write(Cmd);
				 bw.flush();
				 // Blocks for one line from the peer. The line is only searched for "OK" and
				 // logged, never returned.
				 String Read_line = br.readLine();
		    
				 if((Read_line!=null)&&(Read_line.indexOf("OK")!=-1)){
					Log.e("Msg", ClientSocket.getInetAddress()+" "+"Read OK" );
		 	 	    
				 }
				 br.close();
				 bw.close();
			 }
			 ClientSocket.close();
		  }catch(Exception e)
		  {
			 e.toString();
		  }

	}
}
