/*
 * Turns this screen into a remote keyboard and touchpad that sends each input to the host at srvIp
 * as a UDP datagram on port 50001. Typed text reaches the server through textWatcher. In live mode
 * (gv.bLive), each single-byte keystroke is sent at once as a type 0x02 packet, and longer input
 * goes through updSendStr as one type 0x04 string packet. Outside live mode, the text waits in
 * gv.sendStr until the Send button is pressed. Keypad buttons, the left-button latch switch and
 * the field's Enter and Del keys fill buttonKey or typedKey and send a copy. Mouse buttons go
 * through SetButton and smd, and touchpad gestures go to gestureDetector. Every send runs on a new
 * thread, and clearing the field is passed back through clearHandler.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Switch;

import gigabyte.app.g_cloud.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Kb_Mous_Fragment extends Fragment implements
		View.OnTouchListener {
	/**
	 * Built with TouchPad mode in onActivityCreated and fed only the touch events of the touchpad
	 * frame, in onTouch.
	 */
	GestureDetector gestureDetector;
	Button btnMousLeft, btnMousRight;
	FrameLayout PadFrmlay;
	/**
	 * Bitmask of the mouse buttons held down through SetButton: each press ORs in that button's
	 * bit, and each release clears it.
	 */
	byte button = 0;
	ImageButton btn_Send, btn_Clean, btn_Esc, btn_F5, btn_Ins, btn_Del, btn_Tab,
			btn_Home, btn_Pgup, btn_End, btn_Pgdwn;
	ImageButton btn_Back, btn_upArrow, btn_Enter, btn_leftArrow,
			btn_rightArrow, btn_downArrow;
	Activity activity;
	String srvIp;
	/**
	 * Builds the mouse-button report in retByte. SetButton copies that report and sends the copy.
	 */
	SendMouseData smd;
	/**
	 * typedKey carries keys that come from the text field, and buttonKey carries the on-screen
	 * keypad and latch codes. Keeping them apart stops a field key and a keypad key from
	 * overwriting each other's pending data.
	 */
	KBDataType typedKey, buttonKey;
	EditText edtText1;
	Switch sw_LBDn, sw_Rtm;

	/**
	 * clearHandler clears the edit text without triggering the text watcher
	 */
	Handler clearHandler = new Handler() {
		// The handler is bound to the looper of the thread that created the fragment, so this runs
		// there even when a send thread posts the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The watcher is detached so setText("") does not re-enter afterTextChanged. That
				// call would overwrite gv.sendStr with the empty string. With the field empty, the
				// same string typed again is new input, so the sent-string marker is reset.
				edtText1.removeTextChangedListener(textWatcher);

				edtText1.setText("");

				edtText1.addTextChangedListener(textWatcher);
				((GlobalVariable)activity.getApplicationContext()).bChkStr = false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Reacts to every edit of edtText1, and only afterTextChanged does any work. Programmatic
	 * clears detach it first, so it sees only user edits and the Clean button.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			 Log.d("VirtualInput", "afterTextChanged called, str = "+s.toString());
			final String str = s.toString();
			GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
			// Taken only while bChkStr is set and the field holds exactly the string last sent
			// through updSendStr. In that case the text is cleared and both markers are reset, and
			// nothing is sent.
			if(gv.bChkStr == true 
					&& gv.outStr!=null 
					&& gv.outStr.compareTo(str)==0){
				//Do not send the string back to server
				edtText1.removeTextChangedListener(textWatcher);

				edtText1.setText("");

				edtText1.addTextChangedListener(textWatcher);
				gv.bChkStr = false;
				gv.outStr = null;
			}
			else{
				// sendStr is updated in both modes. Outside live mode this stored text is what the
				// Send button later sends.
				gv.sendStr = str;
				Log.d("VirtualInput", "in afterTxChanged gv.sendstr ="+gv.sendStr);
				// Empty text, for example after the Clean button empties the field, sends nothing
				// and only leaves sendStr as "".
				if(gv.bLive && str.length()!=0){
					byte byteStr[] = str.getBytes();
					// A first byte of 10 is a newline, which is sent as an Enter key code instead
					// of as a character.
					if(byteStr[0]==10){
						typedKey.set_data((byte) 0x03, (byte) KeyEvent.KEYCODE_ENTER);
					}
					else{
						// More than one byte, from pasted text or from a single character whose
						// encoding takes several bytes, is sent as a whole string. outStr keeps
						// that string so the watcher can recognise it if it shows up in the field
						// again.
						if(byteStr.length > 1){
							gv.bChkStr = true;
							gv.outStr = str;
							updSendStr();
							return;
						}
						else{
							// A single byte is sent as it is: typing "a" fills typedKey with type
							// 0x02 and the byte 0x61.
							typedKey.set_data((byte) 0x02, byteStr[0]);
						}
					}						
					// The thread sends its own copy, and the buffer is free at once for the next key.
					final byte[] data = typedKey.dByte.clone();
					typedKey.Clear();
							
					// The send runs off the UI thread because Android does not allow network I/O
					// on the main thread.
					new Thread(new Runnable() {
						public void run() {
							DatagramSocket clientSocket = null;
							try {
								InetAddress IPAddress = InetAddress
										.getByName(srvIp);
								clientSocket = new DatagramSocket();
								// Every packet from this screen goes to this same port on srvIp,
								// whatever its type.
								int serverPort = 50001;
								
								DatagramPacket sendPacket = new DatagramPacket(
										data, data.length,
										IPAddress, serverPort);
								clientSocket.send(sendPacket);
							} catch (SocketException e) {
								e.printStackTrace();
							} catch (UnknownHostException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (clientSocket != null) {
									clientSocket.close();
								}
								// Clearing goes through clearHandler because this runs off the UI
								// thread. Emptying the field after each sent key means the next
								// afterTextChanged sees only the new character.
								Message msg = new Message();

								msg.what = 1;
								clearHandler.sendMessage(msg);
							}
						}
					}).start();					
				}
			}
		}

	};


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		final View v = getView();

		GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
		// The server address is read once here. A later change to gv.serverIp takes effect only
		// when this method runs again.
		srvIp = gv.serverIp;
		
		typedKey = new KBDataType();
		buttonKey = new KBDataType();

		btn_Send = v.findViewById(R.id.btnSend);
		btn_Send.setOnTouchListener(this);
		// In live mode keys are sent as they are typed, so the manual Send button is disabled.
		if(gv.bLive){
			btn_Send.setBackgroundResource(R.drawable.send_dis);
			btn_Send.setEnabled(false);
		}
		
		sw_Rtm = v.findViewById(R.id.swRealTm);
		// The switch is set to the saved state before its listener is attached, so restoring the
		// state does not fire onCheckedChanged.
		if(gv.bLive)
			sw_Rtm.setChecked(true);
		else
			sw_Rtm.setChecked(false);
		// Switching live mode on or off changes the global gv.bLive flag, and the Send button is
		// disabled or enabled to match.
		sw_Rtm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
				if(isChecked){
					gv.bLive = true;
					btn_Send.setBackgroundResource(R.drawable.send_dis);
					btn_Send.setEnabled(false);
				}
				else{
					gv.bLive = false;
					btn_Send.setBackgroundResource(R.drawable.send_nor);
					btn_Send.setEnabled(true);
				}
			}
			
		});
		
		btn_Clean = v.findViewById(R.id.btnClean);
		btn_Clean.setOnTouchListener(this);
		btn_Esc = v.findViewById(R.id.btnEsc);
		btn_Esc.setOnTouchListener(this);
		btn_F5 = v.findViewById(R.id.btnF5);
		btn_F5.setOnTouchListener(this);
		btn_Ins = v.findViewById(R.id.btnIns);
		btn_Ins.setOnTouchListener(this);
		btn_Del = v.findViewById(R.id.btnDel);
		btn_Del.setOnTouchListener(this);
		btn_Tab = v.findViewById(R.id.btnTab);
		btn_Tab.setOnTouchListener(this);
		btn_Home = v.findViewById(R.id.btnHome);
		btn_Home.setOnTouchListener(this);
		btn_Pgup = v.findViewById(R.id.btnPgUp);
		btn_Pgup.setOnTouchListener(this);
		btn_Back = v.findViewById(R.id.btnBackspace);
		btn_Back.setOnTouchListener(this);
		btn_End = v.findViewById(R.id.btnEnd);
		btn_End.setOnTouchListener(this);
		btn_Pgdwn = v.findViewById(R.id.btnPgDwn);
		btn_Pgdwn.setOnTouchListener(this);
		btn_Pgdwn = v.findViewById(R.id.btnPgDwn);
		btn_Pgdwn.setOnTouchListener(this);
		btn_upArrow = v.findViewById(R.id.btnUp);
		btn_upArrow.setOnTouchListener(this);
		btn_Enter = v.findViewById(R.id.btnEnter);
		btn_Enter.setOnTouchListener(this);
		btn_leftArrow = v.findViewById(R.id.btnLeft);
		btn_leftArrow.setOnTouchListener(this);
		btn_rightArrow = v.findViewById(R.id.btnRight);
		btn_rightArrow.setOnTouchListener(this);
		btn_downArrow = v.findViewById(R.id.btnDown);
		btn_downArrow.setOnTouchListener(this);
		edtText1 = v.findViewById(R.id.edtText01);
		edtText1.addTextChangedListener(textWatcher);
		// Catches Enter and Del key events in the field. These produce no added character for
		// afterTextChanged to send as a single byte.
		edtText1.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so each key press sends at most one packet and the
				// matching ACTION_UP is ignored.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch(keyCode){
					case KeyEvent.KEYCODE_ENTER:
						Log.d("VirtualInput", "Enter detected");
						typedKey.set_data((byte) 0x03, (byte) KeyEvent.KEYCODE_ENTER);
						break;
					case KeyEvent.KEYCODE_DEL:
						Log.d("VirtualInput", "Del detected");
						typedKey.set_data((byte) 0x03, (byte) KeyEvent.KEYCODE_DEL);
						break;
					default:
						break;
					}
					// A packet is sent only when one of the cases above set the second byte. Every
					// other key leaves typedKey untouched and sends nothing.
					if(typedKey.dByte[1] != 0){
						final byte[] data = typedKey.dByte.clone();
						typedKey.Clear();
						new Thread(new Runnable() {
							public void run() {
								DatagramSocket clientSocket = null;
								try {
									InetAddress IPAddress = InetAddress
											.getByName(srvIp);
									clientSocket = new DatagramSocket();
									int serverPort = 50001;
									
									DatagramPacket sendPacket = new DatagramPacket(
											data, data.length,
											IPAddress, serverPort);
									clientSocket.send(sendPacket);
								} catch (SocketException e) {
									e.printStackTrace();
								} catch (UnknownHostException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (clientSocket != null) {
										clientSocket.close();
									}
								}
							}
						}).start();
					}
				}
				// Returning false lets the field itself still handle the key, for example deleting
				// a character on Del.
				return false;
			}
			
		});

		smd = new SendMouseData();
		// Touchpad movement and taps are handled by UseOnGestureListener, using the same server
		// address.
		gestureDetector = new GestureDetector(
				new UseOnGestureListener(srvIp, activity, UseOnGestureListener.TouchPad));
		btnMousLeft = getView().findViewById(
				R.id.mouseleft);
		btnMousLeft.setOnTouchListener(this);
		// The pressed look is restored to match a latch that is still on from earlier.
		if(gv.bLBtnDn)
			btnMousLeft.setBackgroundResource(R.drawable.touchbutton_dwn);
		btnMousRight = getView().findViewById(
				R.id.mouseright);
		btnMousRight.setOnTouchListener(this);
		PadFrmlay = getView().findViewById(
				R.id.fmlay_tchpad);
		// The touchpad frame also reports to onTouch, which passes its events to gestureDetector.
		PadFrmlay.setOnTouchListener(this);
		sw_LBDn = getView().findViewById(
				R.id.swLBDn);
		// As with sw_Rtm, the switch is set before its listener is attached, so restoring it sends
		// no latch packet.
		if(gv.bLBtnDn)
			sw_LBDn.setChecked(true);
		else
			sw_LBDn.setChecked(false);
		sw_LBDn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
				if(isChecked){
					// The latch sends its own codes: 0x97 when it is switched on and 0x98 when it
					// is switched off. These codes go through buttonKey like the keypad buttons.
					buttonKey.set_data((byte) 0x03, (byte) 0x97);
					btnMousLeft.setBackgroundResource(R.drawable.touchbutton_dwn);
					gv.bLBtnDn = true;
				}
				else{
					buttonKey.set_data((byte) 0x03, (byte) 0x98);
					btnMousLeft.setBackgroundResource(R.drawable.touchbutton);
					gv.bLBtnDn = false;
				}
				try {
					// Sends the latch code now filled into buttonKey, right away and not only on a
					// touch event.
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
		// The layout is inflated without attaching it, because the fragment manager adds the
		// returned view to the container itself.
		return inflater.inflate(R.layout.keyb_mouse_land, container, false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
				
		try {
			switch (v.getId()) {
			case R.id.fmlay_tchpad:
				gestureDetector.onTouchEvent(event);
				break;
			case R.id.mouseleft:
				// While the left-button latch is on, touches on the left button are ignored, so
				// they cannot send a release that would undo the latch.
				if(gv.bLBtnDn == false)
					SetButton((Button) v, smd.LeftButton, event.getAction());
				break;
			case R.id.mouseright:
				SetButton((Button) v, smd.RightButton, event.getAction());
				break;
			case R.id.btnSend:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Send.setBackgroundResource(R.drawable.send_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Send.setBackgroundResource(R.drawable.send_nor);
					// Sends whatever gv.sendStr holds at this moment, which is the field text
					// stored by the watcher.
					updSendStr();
				}
				break;
			case R.id.btnClean:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Clean.setBackgroundResource(R.drawable.clean_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Clean.setBackgroundResource(R.drawable.clean_nor);
					// This setText keeps the watcher attached, so afterTextChanged runs with "".
					// That empties gv.sendStr and sends nothing.
					edtText1.setText("");
				}
				break;
			case R.id.btnEsc:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Esc.setBackgroundResource(R.drawable.esc_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Esc.setBackgroundResource(R.drawable.esc_nor);
					// Each keypad button follows the same two steps: fill buttonKey with type 0x03
					// and the button's code, then call SendKey.
					buttonKey.set_data((byte) 0x03, (byte) 0x1b);
					SendKey();
				}
				break;
			case R.id.btnF5:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_F5.setBackgroundResource(R.drawable.f5_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_F5.setBackgroundResource(R.drawable.f5_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x74);
					SendKey();
				}
				break;
			case R.id.btnIns:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Ins.setBackgroundResource(R.drawable.ins_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Ins.setBackgroundResource(R.drawable.ins_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x2d);
					SendKey();
				}
				break;
			case R.id.btnDel:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Del.setBackgroundResource(R.drawable.del_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Del.setBackgroundResource(R.drawable.del_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x2e);
					SendKey();
				}
				break;
			case R.id.btnTab:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Tab.setBackgroundResource(R.drawable.tab_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Tab.setBackgroundResource(R.drawable.tab_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x09);
					SendKey();
				}
				break;
			case R.id.btnHome:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Home.setBackgroundResource(R.drawable.home_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Home.setBackgroundResource(R.drawable.home_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x24);
					SendKey();
				}
				break;
			case R.id.btnPgUp:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Pgup.setBackgroundResource(R.drawable.pgup_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Pgup.setBackgroundResource(R.drawable.pgup_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x21);
					SendKey();
				}
				break;
			case R.id.btnBackspace:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Back.setBackgroundResource(R.drawable.bkspace_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Back.setBackgroundResource(R.drawable.bkspace_nor);
					// Backspace sends the same type and code that the field's Del key sends
					// through typedKey.
					buttonKey.set_data((byte) 0x03, (byte) KeyEvent.KEYCODE_DEL);
					SendKey();
				}
				break;
			case R.id.btnEnd:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_End.setBackgroundResource(R.drawable.end_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_End.setBackgroundResource(R.drawable.end_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x23);
					SendKey();
				}
				break;
			case R.id.btnPgDwn:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Pgdwn.setBackgroundResource(R.drawable.pgdwn_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Pgdwn.setBackgroundResource(R.drawable.pgdwn_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x22);
					SendKey();
				}
				break;
			case R.id.btnUp:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_upArrow.setBackgroundResource(R.drawable.up_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_upArrow.setBackgroundResource(R.drawable.up_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x26);
					SendKey();
				}
				break;
			case R.id.btnEnter:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Enter.setBackgroundResource(R.drawable.enter_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Enter.setBackgroundResource(R.drawable.enter_nor);
					buttonKey.set_data((byte) 0x03, (byte) KeyEvent.KEYCODE_ENTER);					
					SendKey();
				}
				break;
			case R.id.btnLeft:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_leftArrow.setBackgroundResource(R.drawable.left_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_leftArrow.setBackgroundResource(R.drawable.left_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x25);
					SendKey();
				}
				break;
			case R.id.btnRight:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_rightArrow.setBackgroundResource(R.drawable.right_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_rightArrow.setBackgroundResource(R.drawable.right_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x27);
					SendKey();
				}
				break;
			case R.id.btnDown:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_downArrow.setBackgroundResource(R.drawable.down_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_downArrow.setBackgroundResource(R.drawable.down_nor);
					buttonKey.set_data((byte) 0x03, (byte) 0x28);
					SendKey();
				}
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returning true takes every touch event, so no other click or long-press handling runs on
		// these views.
		return true;
	}

	/**
	 * Sends gv.sendStr as one type 0x04 packet, then clears the edit field through clearHandler.
	 */
	public void updSendStr(){
		// Only a null sendStr is skipped here. An empty string still goes out as a packet with no
		// text bytes.
		GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
		if(gv.sendStr!=null){
			new Thread(new Runnable() {
				public void run() {
					DatagramSocket clientSocket = null;
					// The packet is always the full 1024 bytes. The unused tail stays zero, which
					// ends the string as long as it is under 1022 bytes. For example, "abc" goes
					// out as 04 00 61 62 63 followed by 1019 zero bytes. Text past 1022 bytes is
					// dropped.
					byte[] nullTermStr = new byte[1024];
					GlobalVariable gv = ((GlobalVariable)activity.getApplicationContext());
					// sendStr is read when the thread runs, not when updSendStr was called, so
					// text stored in between is what gets sent.
					String str = gv.sendStr;
					Log.d("VirtualInput", "in updSendStr(), sendStr ="+str);
					byte[] byteStr = str.getBytes();
					// packet: type 0x04, one zero byte, then the string bytes
					nullTermStr[0] = 0x04;
					// Writing starts at index 2, so index 1 stays at its zero default and the
					// string begins at index 2.
					int k = 2;
					for(int j=0;j<byteStr.length && k<nullTermStr.length;j++){
						nullTermStr[k] = byteStr[j];
						k++;
					}
					try {
						InetAddress IPAddress = InetAddress.getByName(srvIp);
						clientSocket = new DatagramSocket();
						int serverPort = 50001;

						DatagramPacket sendPacket = new DatagramPacket(
								nullTermStr, nullTermStr.length,
								IPAddress, serverPort);
						clientSocket.send(sendPacket);

					} catch (SocketException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// sendStr is emptied whether or not the send worked, so one text is not
						// sent twice by a second Send press.
						gv.sendStr ="";
						if (clientSocket != null) {
							clientSocket.close();
						}
						Message msg = new Message();
						msg.what = 1;
						clearHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Sends the code that a keypad button or the latch switch has just put in buttonKey.
	 */
	public void SendKey() throws IOException {
		// buttonKey is sent only when its second byte is non-zero, which is after a button has
		// called set_data. The thread sends its own copy, and the buffer is cleared at once.
		if(buttonKey.dByte[1] != 0){
			final byte[] data = buttonKey.dByte.clone();
			buttonKey.Clear();
			new Thread(new Runnable() {
				public void run() {
					DatagramSocket clientSocket = null;
					
					try {
						InetAddress IPAddress = InetAddress
								.getByName(srvIp);
						clientSocket = new DatagramSocket();
						int serverPort = 50001;
						
						DatagramPacket sendPacket = new DatagramPacket(
								data, data.length,
								IPAddress, serverPort);
						clientSocket.send(sendPacket);
					} catch (SocketException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (clientSocket != null) {
							clientSocket.close();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Updates the look of a mouse button and the held-button mask for one touch action, then sends
	 * smd's report for it. ClickButton is the bit for that button, such as smd.LeftButton.
	 */
	public void SetButton(final Button v, byte ClickButton, int Action)
			throws IOException {

		if (Action == MotionEvent.ACTION_DOWN) {
			v.setTextColor(Color.BLACK);
			v.setBackgroundResource(R.drawable.touchbutton_dwn);
			// Other buttons still held keep their bits, so pressing right while left is down gives
			// the report both bits.
			button = (byte) (button | ClickButton);
			smd.ButtonMessage(button);
		} else if (Action == MotionEvent.ACTION_UP) {
			v.setTextColor(Color.WHITE);
			v.setBackgroundResource(R.drawable.touchbutton);
			// On release this button's bit moves to the upper nibble. For example, a button bit of
			// 0x01 goes out as 0x01 on ACTION_DOWN and 0x10 on ACTION_UP. Another button still held
			// stays in the field.
			smd.ButtonMessage((byte) (ClickButton << 4));
			// The bit is cleared only after the release report is built, so releasing one button
			// leaves the bits of the others set.
			button = (byte) (button & ~ClickButton);
		}
		// This thread starts for every action passed in, not only down and up. Any other action
		// resends smd.retByte as it already stands. The thread sends its own copy.
		final byte[] report = smd.retByte.clone();
		new Thread(new Runnable() {
			public void run() {
				DatagramSocket clientSocket = null;
				try {
					InetAddress IPAddress = InetAddress.getByName(srvIp);
					clientSocket = new DatagramSocket();
					int serverPort = 50001;

					DatagramPacket sendPacket = new DatagramPacket(
							report, report.length,
							IPAddress, serverPort);
					clientSocket.send(sendPacket);

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (clientSocket != null) {
						clientSocket.close();
					}
				}
			}
		}).start();

	}
}
