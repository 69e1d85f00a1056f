/*
 * Turns taps on a media remote page into one-code UDP messages for the host at the saved server
 * address. onCreateView picks a layout and keeps the activity. onActivityCreated then reads the
 * server address, wires each button to either the click listener (toggles) or this fragment's
 * touch handler (momentary keys), and paints toggles that were left on. Both handlers write a code
 * into buttonKey and call SendKey, which copies and clears it and sends the copy to port 50001
 * from a new thread. The toggle flags are read and written on the application object.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import gigabyte.app.g_cloud.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Media remote page: each button puts one key code into buttonKey, and SendKey sends it to srvIp
 * over UDP. Toggle states live in GlobalVariable, so they outlast this fragment.
 */
public class MediaFragment extends Fragment implements View.OnTouchListener {

	ImageButton btnFullscr;
	ImageButton btnBackward;
	ImageButton btnPlay;
	ImageButton btnForward;
	ImageButton btnRepeat;
	ImageButton btnRandom;
	ImageButton btnMute;
	ImageButton btnVolDn;
	ImageButton btnVolUp;

	KBDataType typedKey;
	KBDataType buttonKey;
	/**
	 * Read once in onActivityCreated; a later change to the application's serverIp is not seen
	 * until the view is created again.
	 */
	String srvIp;
	/**
	 * Set in onCreateView, which the framework calls before onActivityCreated, so the handlers
	 * below can use it.
	 */
	Activity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// None of the findViewById calls below checks for null, so both media layouts must hold
		// every one of these button ids.
		View v = getView();
		GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
		srvIp = gv.serverIp;
		typedKey = new KBDataType();
		buttonKey = new KBDataType();

		btnFullscr = v.findViewById(R.id.btnFullScr);
		btnFullscr.setOnTouchListener(this);

		btnBackward = v.findViewById(R.id.btnBackward);
		btnBackward.setOnTouchListener(this);

		btnPlay = v.findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(ImgBtnClickLisn);
		// Only the on state is painted here; when a flag is false the button keeps whatever
		// background the layout gives it.
		if (gv.bPlay)
			btnPlay.setBackgroundResource(R.drawable.pause1);

		btnForward = v.findViewById(R.id.btnForward);
		btnForward.setOnTouchListener(this);

		btnRepeat = v.findViewById(R.id.btnRepeat);
		btnRepeat.setOnClickListener(ImgBtnClickLisn);
		if (gv.bRepeat)
			btnRepeat.setBackgroundResource(R.drawable.repeat_dwn);

		btnRandom = v.findViewById(R.id.btnRandom);
		btnRandom.setOnClickListener(ImgBtnClickLisn);
		if (gv.bRandom)
			btnRandom.setBackgroundResource(R.drawable.random_dwn);
		btnMute = v.findViewById(R.id.btnMute);
		btnMute.setOnClickListener(ImgBtnClickLisn);
		if (gv.bMute)
			btnMute.setBackgroundResource(R.drawable.mute_nor);

		btnVolDn = v.findViewById(R.id.btnVolDn);
		btnVolDn.setOnTouchListener(this);

		btnVolUp = v.findViewById(R.id.btnVolUp);
		btnVolUp.setOnTouchListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
		// The choice rests on the bIsTablet flag, not on the device's current orientation.
		if (gv.bIsTablet)
			return inflater.inflate(R.layout.media_land, container, false);
		else
			return inflater.inflate(R.layout.media, container, false);
	}

	/**
	 * Handles the four toggle buttons: each flips its flag on the application object, swaps the
	 * icon to match, then loads one fixed code. The code is the same whether the toggle goes on or
	 * off, so the flag and icon only track the state on this side.
	 */
	private View.OnClickListener ImgBtnClickLisn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalVariable gv = (GlobalVariable) activity
					.getApplicationContext();
			switch (v.getId()) {
			case R.id.btnPlay:
				if (gv.bPlay) {
					gv.bPlay = false;
					btnPlay.setBackgroundResource(R.drawable.play1);
				} else {
					gv.bPlay = true;
					btnPlay.setBackgroundResource(R.drawable.pause1);
				}
				buttonKey.set_data((byte) 3, (byte) -120);
				break;
			case R.id.btnRepeat:
				if (gv.bRepeat) {
					gv.bRepeat = false;
					btnRepeat.setBackgroundResource(R.drawable.repeat_nor);
				} else {
					gv.bRepeat = true;
					btnRepeat.setBackgroundResource(R.drawable.repeat_dwn);
				}
				buttonKey.set_data((byte) 3, (byte) 58);
				break;
			case R.id.btnRandom:
				if (gv.bRandom) {
					gv.bRandom = false;
					btnRandom.setBackgroundResource(R.drawable.random_nor);
				} else {
					gv.bRandom = true;
					btnRandom.setBackgroundResource(R.drawable.random_dwn);
				}
				buttonKey.set_data((byte) 3, (byte) 59);
				break;
			case R.id.btnMute:
				if (gv.bMute) {
					gv.bMute = false;
					btnMute.setBackgroundResource(R.drawable.sound);
				} else {
					gv.bMute = true;
					btnMute.setBackgroundResource(R.drawable.mute_nor);
				}
				buttonKey.set_data((byte) 3, (byte) -117);
				break;
			}
			try {
				SendKey();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the momentary buttons: DOWN shows the pressed drawable, and UP restores it and loads
	 * the code, so a key goes out once, on release. An ACTION_CANCEL matches neither branch. Full
	 * screen has no pressed drawable and reacts only to UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		GlobalVariable gv = (GlobalVariable) activity.getApplicationContext();
		switch (id) {
		case R.id.btnFullScr:
			if (event.getAction() == MotionEvent.ACTION_UP)
				buttonKey.set_data((byte) 3, (byte) -118);
			break;
		case R.id.btnVolUp:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnVolUp.setBackgroundResource(R.drawable.volup_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnVolUp.setBackgroundResource(R.drawable.volup_nor);
				buttonKey.set_data((byte) 3, (byte) -115);
				// A volume step clears the mute flag and icon, so the next mute tap turns the flag
				// on again rather than off.
				if (gv.bMute) {
					gv.bMute = false;
					btnMute.setBackgroundResource(R.drawable.sound);
				}
			}
			break;
		case R.id.btnVolDn:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnVolDn.setBackgroundResource(R.drawable.voldn_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnVolDn.setBackgroundResource(R.drawable.voldn_nor);
				buttonKey.set_data((byte) 3, (byte) -116);
				if (gv.bMute) {
					gv.bMute = false;
					btnMute.setBackgroundResource(R.drawable.sound);
				}
			}
			break;
		case R.id.btnBackward:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBackward.setBackgroundResource(R.drawable.backward_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBackward.setBackgroundResource(R.drawable.backward_nor);
				buttonKey.set_data((byte) 3, (byte) -114);
			}
			break;
		case R.id.btnForward: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnForward.setBackgroundResource(R.drawable.forward_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnForward.setBackgroundResource(R.drawable.forward_nor);
				buttonKey.set_data((byte) 3, (byte) -113);
			}
			break;
		}
		default:
			break;
		}
		// SendKey is called for every touch event, including DOWN and MOVE, where this call set no
		// code.
		try {
			SendKey();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	// Sends the pending key code to the server over UDP, if one is set.
	public void SendKey() throws IOException {
		if (buttonKey.dByte[1] != 0) {
			// The thread sends its own copy, and the code is cleared at once, so a later touch
			// sends it neither again nor after a failed send.
			final byte[] data = buttonKey.dByte.clone();
			buttonKey.Clear();
			// Android does not allow network I/O on the main thread, so the send runs on a new
			// thread; one thread and one socket are made per key.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The mouse page and the mouse listener send to this same port.
					final int port = 50001;
					DatagramSocket ds = null;
					// Any failure, including a srvIp that does not resolve, is only printed, and
					// that tap is lost.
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
						// The socket is closed in every case; ds stays null only if resolving the
						// address or creating the socket failed.
						if (ds != null)
							ds.close();
					}
				}
			}).start();
		}
	}
}
