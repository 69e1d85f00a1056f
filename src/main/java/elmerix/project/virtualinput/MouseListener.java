/*
 * Turns touches on the touchpad page into UDP mouse messages. Touches on the two mouse buttons go
 * through SetButton, which keeps a bit mask of held buttons, lets SendMouseData build the message
 * and sends a copy to port 50001 from a new thread. Touches on the pad area go to a
 * GestureDetector whose listener gets the same server address.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import gigabyte.app.g_cloud.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MouseListener implements View.OnTouchListener{

	SendMouseData smd;
	/**
	 * Bit mask of the buttons now held; each ClickButton is or-ed in on DOWN and cleared on UP.
	 */
	byte button;
	String srvIp ;
	Activity activity;
	InetAddress srvAddr;
	GestureDetector gestureDetector;
	
	public MouseListener(Activity activity, String ip){
		this.activity = activity;
		srvIp = ip;
		smd = new SendMouseData();
		gestureDetector = new GestureDetector(new UseOnGestureListener(srvIp, activity, UseOnGestureListener.TouchPad));
	}
	
	public void ShowToast(String str) {
		Toast.makeText(activity.getApplicationContext(), "Send to server : " + str, Toast.LENGTH_SHORT).show();
	}
	
	// Updates the button look and state, then sends the mouse button message over UDP.
	public void SetButton(Button bv, byte ClickButton, int Action) throws IOException {
		if(Action == MotionEvent.ACTION_DOWN){
			bv.setTextColor(Color.BLACK);
			bv.setBackgroundResource(R.drawable.touchbutton_dwn);
				button |= ClickButton;
			smd.ButtonMessage(button);
		} else if(Action == MotionEvent.ACTION_UP){
			bv.setTextColor(Color.WHITE);
			bv.setBackgroundResource(R.drawable.touchbutton);
			// Only this button is released; another one still held stays down.
			smd.ButtonMessage((byte) (ClickButton << 4));
				// Example: with a ClickButton of 0x01, the release message carries 0x10, and the
				// mask loses bit 0x01 while any other held bits stay.
				button &= ~ClickButton;
		}
		// A packet goes out for every action, not just DOWN and UP, and carries a copy of what
		// smd.retByte holds now.
		final byte[] report = smd.retByte.clone();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int port = 50001;
				DatagramSocket ds = null;
				try {
					InetAddress addr = InetAddress.getByName(srvIp);
					ds = new DatagramSocket();
					DatagramPacket dp = new DatagramPacket(report, report.length, addr, port);
					ds.send(dp);
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ds != null)
						ds.close();
				}
			}
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
		try {
			switch(id){
			case R.id.mouseleft:
				// While the hold switch is on, touches on the left button are dropped, so its
				// pressed look and the held state stay in place.
				if(!gv.bLBtnDn)
					SetButton((Button) v, smd.LeftButton ,event.getAction());
				break;
			case R.id.mouseright:
				SetButton((Button) v, smd.RightButton ,event.getAction());
				break;
			case R.id.frameLayout1:
				gestureDetector.onTouchEvent(event);
				break;
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Returning true consumes each event, so the views' own click handling does not run.
		return true;
	}

}
