/*
 * Turns on-screen key buttons and a text field into UDP datagrams sent to port 50001 at the server
 * address held by the application's GlobalVariable. Keys come in on three paths: the field's key
 * listener sends Enter and Delete codes, the text watcher sends typed text at once when live mode
 * is on, and the Send button sends the stored string as one packet when it is off. Live mode, the
 * pending string and the duplicate check are shared through GlobalVariable fields (bLive, sendStr,
 * outStr, bChkStr). Each send runs on its own thread, and clearHandler brings the field reset back
 * to the thread that built the fragment.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import gigabyte.app.g_cloud.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class KeyboardFragment extends Fragment implements View.OnTouchListener {
	Activity activity;
	/**
	 * Read once in onActivityCreated, so a later change to gv.serverIp is not seen until the
	 * fragment is set up again.
	 */
	String srvIp;
	KBDataType typedKey, buttonKey;
	ImageButton btn_Send, btn_Clean, btn_Esc, btn_F5, btn_Ins, btn_Del;
	ImageButton btn_Tab, btn_Home, btn_Pgup, btn_Back, btn_End, btn_Pgdwn;
	ImageButton btn_upArrow, btn_Enter, btn_leftArrow, btn_rightArrow,
			btn_downArrow;
	EditText edtText1;
	Switch sw_Rtm;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView only returns a view because onCreateView has already inflated the layout, so
		// every findViewById below relies on that lifecycle order.
		activity = this.getActivity();
		View v = getView();
		GlobalVariable gv = ((GlobalVariable) activity.getApplicationContext());
		/* retrieve IP address */
		srvIp = gv.serverIp; // retrieve the user input
		/* setup net data buffer */
		typedKey = new KBDataType();
		// typedKey serves the text field and buttonKey the on-screen keys, so their sends use
		// separate buffers.
		buttonKey = new KBDataType();
		/* setup the component */
		btn_Send = v.findViewById(R.id.btnSend);
		btn_Send.setOnTouchListener(this);
		
		// The Send button starts disabled when live mode is already on, because in live mode the
		// watcher sends the text itself.
		if(gv.bLive == true) {
			btn_Send.setBackgroundResource(R.drawable.send_dis);
			btn_Send.setEnabled(false);
		}
		// real-time mode switch
		sw_Rtm = v.findViewById(R.id.swRealTm);
		// The listener keeps three things in step: the shared bLive flag, the Send button's image
		// and whether the button is enabled. Other code reads bLive from the application object,
		// so the setting also holds for later watcher calls.
		sw_Rtm.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GlobalVariable gvLive = (GlobalVariable) activity
								.getApplicationContext();
						if(isChecked) {
							gvLive.bLive = true;
							btn_Send.setBackgroundResource(R.drawable.send_dis);
							btn_Send.setEnabled(false);
						}
						else {
							gvLive.bLive = false;
							btn_Send.setBackgroundResource(R.drawable.send_nor);
							btn_Send.setEnabled(true);
						}
					}
			}
		);
		
		// Runs after the listener is registered, so if the checked state changes here the listener
		// also sets the Send button.
		if(gv.bLive == true)
			sw_Rtm.setChecked(true);
		else
			sw_Rtm.setChecked(false);
		
		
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
		// add EdtText on key listener
		edtText1 = v.findViewById(R.id.edtText01);

		// The watcher is registered once here; clearHandler, the watcher and updSendStr detach and
		// re-attach the same tw instance, so the field always has one watcher.
		edtText1.addTextChangedListener(tw);
		edtText1.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// only handle key down
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Only Enter and Delete are mapped here. Any other key leaves typedKey
					// unchanged, and its text reaches the watcher instead.
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						typedKey.set_data((byte) 3, (byte) KeyEvent.KEYCODE_ENTER);
						break;
					case KeyEvent.KEYCODE_DEL:
						typedKey.set_data((byte) 3, (byte) KeyEvent.KEYCODE_DEL);
						break;
					}

					// Byte 1 of the buffer is the gate for sending, so a key that set nothing in
					// the switch normally sends nothing.
					if (typedKey.dByte[1] != 0) {
						// Network I/O runs on a new thread because Android rejects it on the main
						// thread. Each send opens and closes its own socket and sends its own copy,
						// and the buffer is cleared at once for the next key.
						final byte[] data = typedKey.dByte.clone();
						typedKey.Clear();
						new Thread(new Runnable() {
							@Override
							public void run() {
								DatagramSocket ds = null;
								try {
									InetAddress server = InetAddress
											.getByName(srvIp);
									ds = new DatagramSocket();
									DatagramPacket dp = new DatagramPacket(
											data, data.length,
											server, 50001);
									ds.send(dp);
								} catch (SocketException e) {
									e.printStackTrace();
								} catch (UnknownHostException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (ds != null) {
										ds.close();
										ds = null;
									}
								}
							}
							
						}).start();
					}
				}// end if Action down
				// Returning false lets the EditText still handle the key itself, so Delete still
				// edits the field after its code has been sent.
				return false;
			};
		});
	}// end onActivityCreated
	
	//***********************************
	//clearHandler: clears EdtText1 without triggering the text watcher
	//***********************************
	Handler clearHandler = new Handler() {// refresh Edittext
		// Handler() with no arguments binds to the looper of the thread that builds the fragment.
		// That lets the worker threads below post message 1 and have setText run on the UI thread,
		// where views may be changed.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The watcher is detached around setText so that clearing the field does not call
				// afterTextChanged and queue a send. The field is empty now, so the string last
				// sent is no longer in it and the same string typed again is new input.
				edtText1.removeTextChangedListener(tw);
				edtText1.setText("");
				edtText1.addTextChangedListener(tw);
				((GlobalVariable) activity.getApplicationContext()).bChkStr = false;
				break;
			}
			// Messages other than 1 go only to the base handler.
			super.handleMessage(msg);
		}
	};
	
	//**************
	//EdtText watcher
	//**************
	TextWatcher tw = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged does any work. The other two callbacks are empty but the
			// interface requires them.
			Log.d("VirtualInput", "afterTextChanged called, length = " + s.length());
			//Put the string to the output buffer
			final String str = s.toString();
			GlobalVariable gv = ((GlobalVariable) activity.getApplicationContext());
			// This branch runs only when a live multi-character string is pending (bChkStr set at
			// the branch further down) and the field still holds exactly that string. The field is
			// then cleared instead of sending the string a second time. A null outStr or a
			// different string falls through to the send path.
			if(gv.bChkStr == true && gv.outStr != null && gv.outStr.compareTo(str) == 0) {
				//the string was already sent, just clear the edit text
				edtText1.removeTextChangedListener(tw);
				edtText1.setText("");
				edtText1.addTextChangedListener(tw);
				//update flag
				gv.bChkStr = false;
				gv.outStr = null;
			}
			else  {//new input, prepare to send it to the target system/client
				//Init the output buffer
				gv.sendStr = str;
				
				Log.d("VirtualInput", "in afterTxChanged gv.sendstr length ="+str.length());
				//check if realtime sending mode is enabled
				if (gv.bLive == true && str.length() != 0) {
					// getBytes uses the platform charset, so one visible character can give
					// several bytes. On a UTF-8 device "é" is 2 bytes, so it takes the multi-byte
					// branch and is sent as a string packet, not as one key.
					byte[] b = str.getBytes();
					// A first byte of 10 is sent as the Enter key code with type 3, the same as
					// the Enter key in the key listener.
					if (b[0] == 10)
						typedKey.set_data((byte) 3, (byte) KeyEvent.KEYCODE_ENTER);
					else if(b.length > 1){
						// For more than one byte, outStr is remembered for the duplicate check
						// above, and updSendStr sends gv.sendStr, which was set to the same str
						// just before. It returns early so the single-key send below does not also
						// run.
						gv.bChkStr = true;
						gv.outStr = str;
						updSendStr();
						return;
					}else					
						typedKey.set_data((byte) 2, b[0]);	
					// Only a single byte reaches here, packed as type 2 with the byte itself, for
					// example "a" gives type 2 with 97 in byte 1.
					final byte[] data = typedKey.dByte.clone();
					typedKey.Clear();
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							DatagramSocket ds = null;
							try {
								InetAddress server = InetAddress.getByName(srvIp);
								ds = new DatagramSocket();
								DatagramPacket dp = new DatagramPacket(data, data.length, server, 50001);
								ds.send(dp);
							} catch (SocketException e) {
								e.printStackTrace();
							} catch (UnknownHostException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (ds != null) {
									ds.close();
									ds = null;
								}
								// Sent from finally, so the field is cleared whether or not the
								// datagram went out. Each live character therefore leaves the
								// field empty for the next one.
								Message msg = new Message();
								msg.what = 1;//refresh EdtText1
								clearHandler.sendMessage(msg); 
							}
						}
					}).start();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
	};
	//***********************************

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.keyboard, container, false);
	}// end onCreateView
	
	//**************************************************
	//Send Button Action & EdtText watcher
	//send sendStr, then refresh Edittext1 via clearHandler
	//**************************************************
	public void updSendStr() {
		// The null check reads sendStr now, but the worker thread reads it again when it runs. The
		// watcher sets sendStr to the current field text each time the text changes.
		GlobalVariable gvCheck = (GlobalVariable) activity.getApplicationContext();
		if(gvCheck.sendStr != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DatagramSocket ds = null;
					// The packet is always the full 1024 bytes whatever the string length. Bytes
					// after the copied text stay zero, and so does byte 1, which is never written.
					byte[] outBuf = new byte[1024];
					GlobalVariable gv = ((GlobalVariable) activity.getApplicationContext());
					String str = gv.sendStr;
					Log.d("VirtualInput", "in updSendStr(), sendStr length ="+str.length());
					byte sb[] = str.getBytes();
					// Layout: byte 0 is type 4, byte 1 is zero, and the text starts at byte 2. For
					// example "abc" gives 4, 0, 97, 98, 99 followed by zeros.
					int cnt = 2;
					outBuf[0] = 4;
					
					// The cnt bound keeps the copy inside the buffer. At most 1022 bytes of text
					// fit, and anything longer is cut off without notice.
					for(int i=0;i<sb.length && cnt<outBuf.length;i++)
						outBuf[cnt++] = sb[i];		
					try {
						InetAddress server = InetAddress.getByName(srvIp);
						ds = new DatagramSocket();
						DatagramPacket dp = new DatagramPacket(outBuf, outBuf.length, server, 50001);
						ds.send(dp);									
					} catch (SocketException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Reset in finally so a failed send does not leave the old text to go out
						// again on the next Send press.
						gv.sendStr = ""; //initial for sending next one
						if (ds != null) {
							ds.close();
							ds = null;
						}
						// The field is cleared through the handler, which detaches the watcher and
						// resets bChkStr, so clearing does not start a new live send.
						Message msg = new Message();
						msg.what = 1;//refresh EdtText1
						clearHandler.sendMessage(msg); 
					}
				}
			}).start();
		}
	}
	//*******************************************************
	
	public void BtnAction(View v, int Action) throws IOException {}
	
	//*************************
	//Virtual InPut Buttons Operation
	//*************************
	
	public void SendKey() throws IOException {
		// Sends only when byte 1 of buttonKey is nonzero. The thread sends its own copy, and the
		// buffer is cleared at once for the next key.
		if (buttonKey.dByte[1] != 0) {//check if there is any code in the Data to be sent
			final byte[] data = buttonKey.dByte.clone();
			buttonKey.Clear();
			new Thread(new Runnable() {
				@Override
				public void run() {
					DatagramSocket ds = null;
					try {
						InetAddress server = InetAddress.getByName(srvIp);
						ds = new DatagramSocket();
						DatagramPacket dp = new DatagramPacket(data,data.length, server, 50001);
						ds.send(dp);
				        } catch (SocketException e) {
						e.printStackTrace();
				        } catch (UnknownHostException e) {
						e.printStackTrace();
            				} catch (Exception e) {
						e.printStackTrace();
            				} finally {
						if (ds != null) {
							ds.close();
							ds = null;
						}
					}
				}// end run
			}).start();
		}// end if
	}// end SendKey
	//*************************

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GlobalVariable gv = ((GlobalVariable) activity.getApplicationContext());
		// Each key button follows the same pattern: ACTION_DOWN swaps in the pressed image,
		// ACTION_UP restores the normal image, stores type 3 and a key value in buttonKey, and
		// calls SendKey. Other actions such as MOVE or CANCEL only return true.
		switch (v.getId()) {
		case R.id.btnEsc:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Esc.setBackgroundResource(R.drawable.esc_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Esc.setBackgroundResource(R.drawable.esc_nor);
					// The value in byte 1 here is nonzero, so SendKey always sends it. On
					// ACTION_CANCEL the pressed image stays, because only UP restores it.
					buttonKey.set_data((byte) 3, (byte) 27);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*******F5********/
		case R.id.btnF5:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_F5.setBackgroundResource(R.drawable.f5_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_F5.setBackgroundResource(R.drawable.f5_nor);
					buttonKey.set_data((byte) 3, (byte) 116);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			
		/*****End of F5***/
		
		case R.id.btnDel:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Del.setBackgroundResource(R.drawable.del_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Del.setBackgroundResource(R.drawable.del_nor);
					buttonKey.set_data((byte) 3, (byte) 46);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/******************/
		case R.id.btnClean:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_Clean.setBackgroundResource(R.drawable.clean_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_Clean.setBackgroundResource(R.drawable.clean_nor);
				// The watcher is still attached here, so clearing the field runs afterTextChanged
				// with an empty string. That sets sendStr to "", and live mode then sends nothing
				// because the length is zero.
				edtText1.setText("");// Clean the edit text
			}
			break;

		/******************/
		case R.id.btnSend:
			// The Send button is disabled in live mode, so this path only runs with bLive false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_Send.setBackgroundResource(R.drawable.send_dwn);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_Send.setBackgroundResource(R.drawable.send_nor);
				// Sends whatever the watcher last stored in sendStr, then the field is cleared
				// through clearHandler.
				updSendStr();	
			}
			break;

		/******************/
		case R.id.btnIns:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Ins.setBackgroundResource(R.drawable.ins_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Ins.setBackgroundResource(R.drawable.ins_nor);
					buttonKey.set_data((byte) 3, (byte) 45);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/******************/
		case R.id.btnTab:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Tab.setBackgroundResource(R.drawable.tab_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Tab.setBackgroundResource(R.drawable.tab_nor);
					buttonKey.set_data((byte) 3, (byte) 9);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/******************/
		case R.id.btnHome:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Home.setBackgroundResource(R.drawable.home_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Home.setBackgroundResource(R.drawable.home_nor);
					buttonKey.set_data((byte) 3, (byte) 36);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/******************/
		case R.id.btnPgUp:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Pgup.setBackgroundResource(R.drawable.pgup_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Pgup.setBackgroundResource(R.drawable.pgup_nor);
					buttonKey.set_data((byte) 3, (byte) 33);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*******************/
		case R.id.btnBackspace:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Back.setBackgroundResource(R.drawable.bkspace_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Back.setBackgroundResource(R.drawable.bkspace_nor);
					// Backspace reuses the same key code that the field's key listener sends for
					// Delete, while the Del button sends its own value.
					buttonKey.set_data((byte) 3, (byte) KeyEvent.KEYCODE_DEL);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*******************/
		case R.id.btnEnd:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_End.setBackgroundResource(R.drawable.end_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_End.setBackgroundResource(R.drawable.end_nor);
					buttonKey.set_data((byte) 3, (byte) 35);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*******************/
		case R.id.btnPgDwn:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Pgdwn.setBackgroundResource(R.drawable.pgdwn_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Pgdwn.setBackgroundResource(R.drawable.pgdwn_nor);
					buttonKey.set_data((byte) 3, (byte) 34);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/************************/
		case R.id.btnUp:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_upArrow.setBackgroundResource(R.drawable.up_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_upArrow.setBackgroundResource(R.drawable.up_nor);
					buttonKey.set_data((byte) 3, (byte) 38);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*************************/
		case R.id.btnEnter:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Enter.setBackgroundResource(R.drawable.enter_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Enter.setBackgroundResource(R.drawable.enter_nor);
					// Sends the same key code as the field's Enter handling, but through
					// buttonKey, so it does not touch a pending typedKey value.
					buttonKey.set_data((byte) 3, (byte) KeyEvent.KEYCODE_ENTER);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/*************/
		case R.id.btnLeft:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_leftArrow.setBackgroundResource(R.drawable.left_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_leftArrow.setBackgroundResource(R.drawable.left_nor);
					buttonKey.set_data((byte) 3, (byte) 37);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/****************/
		case R.id.btnRight:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_rightArrow.setBackgroundResource(R.drawable.right_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_rightArrow.setBackgroundResource(R.drawable.right_nor);
					buttonKey.set_data((byte) 3, (byte) 39);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		/***************/
		case R.id.btnDown:
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_downArrow.setBackgroundResource(R.drawable.down_dwn);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_downArrow.setBackgroundResource(R.drawable.down_nor);
					buttonKey.set_data((byte) 3, (byte) 40);
					SendKey();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		// Returning true consumes every touch on these views, so their ordinary click handling
		// never runs and the images change only through the code above.
		return true;
	}
}
