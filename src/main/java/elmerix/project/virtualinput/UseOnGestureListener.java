/*
 * Turns gestures into mouse reports and sends each as a UDP datagram to port 50001 on the server
 * address, using one short-lived thread per datagram. TypeDevice 1 gives it a mouse report; any
 * other value gives a keyboard report, which these methods never send. onDown arms a tap and
 * resets the last position; onScroll and onFling disarm it, so onSingleTapUp clicks only for a
 * press that did not move. onScroll sends the movement since the previous scroll event.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UseOnGestureListener implements GestureDetector.OnGestureListener {
	SendMouseData smd; 
	SendKeyboardData skd;
	boolean bDown;
	float LastX;
	float LastY;
	float ShiftX;
	float ShiftY;	
	InetAddress srvAddr;
	String srvIp ;
	byte button;	
	Button LButton;
	Activity activity;
	
	static int TouchPad=1;
	
	public UseOnGestureListener(String serverIp, Activity activity,int TypeDevice) {		
		bDown = false;
		srvIp = serverIp;		
		
		if(TypeDevice==TouchPad)		
			smd = new SendMouseData();
		else
			skd = new SendKeyboardData();
		
		this.activity = activity;
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		// Zero marks that there is no previous position, so the first onScroll of a gesture only
		// records where the finger is.
		LastX = 0;
		LastY = 0;
		bDown = true;
		Log.d("VirtualInput","OnDown is called");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(bDown)
		{
			bDown = false;
		}
		if(skd != null)
			return true;
		else
			return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		 
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean bSetData = false;
		if(bDown)
		{
			// Any drag cancels the pending tap, so lifting after it sends no click.
			bDown = false;
		}
		
		if(smd != null) //Mouse 
		{	
			if(LastX != 0 || LastY != 0)
			{
				// Raw screen coordinates: going from (100,200) to (130,190) gives a shift of
				// (30,-10) and the report {1,30,-10,0,0,0}.
				ShiftX = e2.getRawX() - LastX;
				ShiftY = e2.getRawY() - LastY;
				smd.Clear();
				smd.MoveMousePosition(ShiftX, ShiftY);
				// The worker sends its own copy, so the next scroll cannot change it before it goes.
				final byte[] report = smd.retByte.clone();
				smd.Clear();
				
				new Thread(new Runnable(){
					public void run()
					{
						DatagramSocket dsocket=null;
						try
						{
							InetAddress server = InetAddress.getByName(srvIp);
							dsocket= new DatagramSocket();
							DatagramPacket dp=new DatagramPacket(report,report.length, server,50001);
							dsocket.send(dp);
						}
						catch (SocketException e)
						{
							e.printStackTrace();
						}
						catch (UnknownHostException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							
						}
						finally
				        {
							if(dsocket != null)
								dsocket.close();
						}
					}
				}).start();				
				
				Log.d("VirtualInput","Mouse Move x: "+String.valueOf(ShiftX)+", y: "+String.valueOf(ShiftY));
			}
			LastX = e2.getRawX();
			LastY = e2.getRawY();
			bSetData = true;
		}
		// True only for a mouse listener, telling the detector the scroll was consumed.
		return bSetData;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		final GlobalVariable gv = (GlobalVariable)activity.getApplicationContext();       
           
        // A listener made for the keyboard has no mouse report, so its taps send nothing.
        if(smd != null && bDown && gv.bLBtnDn == false)
        {
    		// Two reports go out 100 ms apart: first button byte 0x01, then 0x10, the value
    		// SendMouseData names DoubleRightButton.
    		for(int i=0;i<2;i++)
    		{
    			if(i%2==1)
    				button = 0x10;
    			else
    				button = 0x01;
    			
    			smd.ButtonMessage(button);
    			    		    			    			
    			new Thread(new Runnable(){
    				public void run()
    				{
    					DatagramSocket dsocket=null;		        	
    					try
    					{	
    						InetAddress server = InetAddress.getByName(srvIp);
    						dsocket= new DatagramSocket();
    						// The worker sends smd.retByte itself, not a copy, and clears it once
    						// sent.
    						DatagramPacket dp=new DatagramPacket(smd.retByte,smd.retByte.length, server,50001);
    		
    						dsocket.send(dp);
    						smd.Clear();
    						
    					}
    					catch (SocketException e)
    					{
    						e.printStackTrace();
    					}
    					catch (UnknownHostException e)
    					{
    						e.printStackTrace();
    					}
    					catch (Exception e)
    					{
    						e.printStackTrace();
    					}	
    					finally
    					{
    						bDown = false;
    						if(dsocket != null)
    							dsocket.close();
    					}
    					
    					
    				}
    		
    			}).start();
    			
    			try {
					// This sleep runs on the calling thread, so each tap holds it for about 200 ms
					// in total.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
       }
       return true;
	}
	
	
}
