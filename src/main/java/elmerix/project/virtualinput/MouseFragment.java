/*
 * Builds the touchpad page: a pad area and two mouse buttons whose touches all go to one
 * MouseListener, plus a switch that holds the left button down. onActivityCreated reads the server
 * address, makes the listener and wires the views. The switch restores its state from bLBtnDn on
 * the application object before its listener is attached. A switch change loads a code into
 * msData, and SendKey sends a copy over UDP to port 50001 from a new thread.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.Toast;

import gigabyte.app.g_cloud.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MouseFragment extends Fragment {

	Button btnMousLeft;
	Button btnMousRight;
	FrameLayout PadFrmlay;
	Switch sw_HoLBtn;
	/**
	 * Used only by the hold switch; the pad and the buttons send through the MouseListener
	 * instead.
	 */
	KBDataType msData;
	String srvIp;
	Activity activity;
	MouseListener ml;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
		srvIp = gv.serverIp;
		// The listener gets srvIp as read here, so a later change to the server address does not
		// reach it.
		ml = new MouseListener(activity, srvIp);
		msData = new KBDataType();
		
		btnMousLeft = getView().findViewById(R.id.mouseleft);
		btnMousLeft.setOnTouchListener(ml);
		btnMousRight = getView().findViewById(R.id.mouseright);
		btnMousRight.setOnTouchListener(ml);
		
		PadFrmlay = getView().findViewById(R.id.frameLayout1);
		PadFrmlay.setOnTouchListener(ml);
		
		sw_HoLBtn = getView().findViewById(R.id.swLBDn);
		// setChecked runs before the listener is attached, so restoring the state sends nothing.
		if (gv.bLBtnDn)
			sw_HoLBtn.setChecked(true);
		else
			sw_HoLBtn.setChecked(false);
		// Toggles holding the left mouse button down.
		sw_HoLBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
				if (isChecked) {
					// Checking also paints the left button as pressed; MouseListener ignores that
					// button while bLBtnDn is true, so the look holds until the switch is cleared.
					msData.set_data((byte) 3, (byte) -105);
					btnMousLeft.setBackgroundResource(R.drawable.touchbutton_dwn);
					gv.bLBtnDn = true;
				} else {
					msData.set_data((byte) 3, (byte) -104);
					btnMousLeft.setBackgroundResource(R.drawable.touchbutton);
					gv.bLBtnDn = false;
				}
				try {
					SendKey();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.touchpad, container, false);
	}

	private View.OnClickListener btnMousBtnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CharSequence text = "Virtual Keyboard Button is pressed.";

			Toast t = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
			t.show();
		}
	};

	// Sends the pending key code to the server over UDP, if one is set.
	public void SendKey() throws IOException {
		// Runs on a worker thread for the same reason as the media page. The thread sends its own
		// copy, and the buffer is cleared at once.
		if (msData.dByte[1] != 0) {
			final byte[] data = msData.dByte.clone();
			msData.Clear();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int port = 50001;
					DatagramSocket ds = null;
					// Any send failure is only printed; the cleared code is not resent.
					try {
						InetAddress addr = InetAddress.getByName(srvIp);
						ds = new DatagramSocket();
						DatagramPacket dp = new DatagramPacket(data,
								data.length, addr, port);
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
	}

}
