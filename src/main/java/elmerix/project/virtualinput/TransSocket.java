/*
 * Handles one accepted client connection on its own thread: it greets with OK, reads a single
 * command line, acknowledges it with a second OK, and acts on the number before the first comma.
 * Command 0 carries an address, port and PC name, which are parsed into fields and handed to the
 * VirtualInput set by SetTarget; command 199 is only logged. The socket is closed when run ends,
 * whatever happened.
 */
package elmerix.project.virtualinput;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class TransSocket extends Thread {
	private Socket socket;	
	private String remote_ip = "";
	private String remote_pc_name = "";
	private int remote_port =0;
	private VirtualInput vInp = null; 
	
	public TransSocket(Socket client){
	    this.socket = client;	            
	}
	
	public void SetTarget(VirtualInput vip)
	{
		vInp = vip;
	}
	
	public int Get_Fun_Sel(String Command_Str)
	{
		int R_val = -1;
		int Index = Command_Str.indexOf(",");
		if(Index != -1)
		{
			R_val = Integer.valueOf(Command_Str.substring(0, Index));
		}
		return R_val;
	}
	
	public void Get_Remote_IP(String Command_Str)
	{
		int Mark = 0;
		int Index = 0;
		int S_start = 0;	        
        
		while(( Index = Command_Str.indexOf(",",S_start)) != -1)
		{	
		
			S_start = Index+1;
			Index = Command_Str.indexOf(",",S_start);	
			
			// The last field runs to the end of the line.
			if(Index == -1)
				Index = Command_Str.length();
			
			String Temp_str = Command_Str.substring(S_start, Index);
			
			switch(Mark)
			{
				case 0: 
					Mark++;
					remote_ip = Temp_str;
					break;
				case 1: 
					Mark++;
					remote_port = Integer.valueOf(Temp_str);
					break;
				case 2:
					Mark++;
					remote_pc_name = Temp_str;
					break;
			}
		}	
	}
   	            
    @Override
    public void run() {
    	try{
		    // 999 matches no case, so a client that closes before sending a line gets only the two
		    // OKs.
		    int Fun_Sel = 999;
		    String data;
		            
		    try{	            		
		        	
		    		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		    		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		    		out.write("OK\r\n");
		    		out.flush();
		    		data = in.readLine();		    		
		    		out.write("OK\r\n");
		    		out.flush();
			    	if(data != null)
			    	{
			    		Fun_Sel = Get_Fun_Sel(data);
			    		Log.d("VirtualInput","Start to function : "+Integer.toString(Fun_Sel));
			    	}
			    	
			    	switch(Fun_Sel)
			    	{
			    		//0,IP,Port,PCName
			    		case 0:
			    			Get_Remote_IP(data);
			    			Log.d("VirtualInput","data : "+data);
			    			// vInp must be set through SetTarget before start, or this throws and
			    			// the catch below drops the entry.
			    			vInp.AddNewPCList(remote_ip, remote_port, remote_pc_name);
			    			break;
			    			
			    			
			    		case 199:
			                Log.d("VirtualInput","Receive test tcp func");
			            	break;			            	
		    		}
		            			            
		            
		    	
		    }catch(Exception e){
		            e.printStackTrace();
			}
    	}
    	finally
    	{
    		try{ socket.close(); }catch(Exception e){}
    	}
	}
}
