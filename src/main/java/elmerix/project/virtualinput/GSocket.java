package elmerix.project.virtualinput;

import android.util.Log;

import java.net.ServerSocket;
import java.net.Socket;

public class GSocket extends Thread{
	ServerSocket ss = null;
	Socket socket = null;
	VirtualInput vInp = null;
	int port = 0;
	
	public GSocket(){
		port = 1976;
	}
	
	public void SetTarget(VirtualInput tar){
		vInp = tar;
	}
	
	public void run() {
		try{
			// Each accepted client gets its own TransSocket thread that shares vInp. The loop ends
			// when CloseSocket closes ss, which makes accept throw; that exception is only logged.
			ss = new ServerSocket(port);
			// CloseSocket ran before ss was made: it only interrupted this thread.
			if (isInterrupted())
				ss.close();
			Log.i("VirtualInput", "ServerSocket is running : " + Integer.toString(port));
			while (!ss.isClosed()) {
				socket = ss.accept();
				TransSocket ts = new TransSocket(socket);			
				ts.SetTarget(vInp);
				ts.start();
			}
		}catch (Exception ex){
			Log.e("SOCKET ERROR", ex.toString());
		}
	}
	
	public void CloseSocket(){
		try {
			// If run has not created ss yet, ss is null and the exception is only logged; the
			// interrupt makes run close ss as soon as it has made it.
			interrupt();
			if(!ss.isClosed()){
				ss.close();
				Log.i("TAG", "ServerSocket is close.");
			}
		} catch (Exception e) {
			Log.e("SOCKET ERROR", e.toString());
		}		
	}
}
