/*
 * Turns typing in a text field into two-byte UDP datagrams sent to the server address on port
 * 50001. The constructor inflates the keyboard layout, and LoadPanel shows it and wires the field,
 * so LoadPanel must run before any key arrives. Printable characters come through the TextWatcher
 * and go out as type 2 with their first byte. Enter and Delete come through the key listener and
 * go out as type 3 with their key code. After each send the field is emptied, so each change holds
 * just the new character.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gigabyte.app.g_cloud.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Keyboard {
	KBDataType typedKey;
	EditText edtText1;
	boolean bModify = false;
	public boolean bLive = true;	
	ViewGroup root;
	Activity activity;
	String SrvIp; 
	
    TextWatcher tw = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
       
        public void onTextChanged(CharSequence s, int start, int before, int count) {                
        }
       
        // Runs on every edit; because the field is kept empty between keys, s normally holds only
        // the character just typed.
        public void afterTextChanged(Editable s) {             
            Log.d("VirtualInput", s.toString());
            String str = s.toString();
            GlobalVariable gb = (GlobalVariable) activity.getApplicationContext();
            gb.sendStr = str;
            int len = str.length();            
            Log.d("VirtualInput", "StrLen = " + Integer.toString(len));
            // Sending is gated by the application-wide bLive flag in GlobalVariable; sendStr is
            // updated either way.
            if(gb.bLive){
            	// Deleting the last character leaves an empty string, which has no byte to send.
            	if(str.length() == 0) return;
            	// Only the first byte of the default-charset encoding is sent, e.g. typing 'a'
            	// gives {2, 97}.
            	byte[] b = str.getBytes();                
            	// A newline (byte 10) is only cleared, not sent; Enter reaches the server through
            	// the key listener as type 3.
            	if(b[0] == 10){
            		// The listener is detached while clearing so setText("") does not call
            		// afterTextChanged again.
            		edtText1.removeTextChangedListener(tw);
            		edtText1.setText("");
            		edtText1.addTextChangedListener(tw);                		                	
            	}else{
            		
                	typedKey.set_data((byte)0x2,b[0]);
                	// The thread sends its own copy, and the buffer is free at once for the next key.
                	final byte[] data = typedKey.dByte.clone();
                	typedKey.Clear();
                	// Sending runs on its own thread because Android forbids network calls on the
                	// main thread. Each send opens a fresh DatagramSocket, and the finally block
                	// closes it even when the send fails.
                	new Thread(new Runnable() {
						@Override
						public void run() {
            		        DatagramSocket ds = null;
            				try {
            					InetAddress server = InetAddress.getByName(SrvIp);
            			        ds = new DatagramSocket();
            			        DatagramPacket dp = new DatagramPacket(data, data.length, server, 50001);
            			        ds.send(dp);
            				}catch(java.net.SocketException e){
            					  e.printStackTrace();
            				}catch(java.net.UnknownHostException e) {
            					  e.printStackTrace();
            				}catch (Exception e) {
            					e.printStackTrace();
            				} finally{
            					if(ds != null){
            						ds.close();
            					}
            				}
            			}
            		}).start();
            		
                	edtText1.removeTextChangedListener(tw);
              		edtText1.setText("");
              		edtText1.addTextChangedListener(tw);
            	}
            }           
        }
    };
		
	public Keyboard(Activity activ, String serverAddr) {
		activity = activ;
		SrvIp = serverAddr;
		activity.setTitle("Keyboard device");
		
		root = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.keyboard, null);
		typedKey = new KBDataType();
	}
	
	public void LoadPanel(){
		activity.setContentView(root);
		
		edtText1 = root.findViewById(R.id.edtText01); 
		edtText1.addTextChangedListener(tw);
		edtText1.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so a press and its release do not both send.
				if(event.getAction() != KeyEvent.ACTION_DOWN) return false;				 
		        switch(keyCode){
		          	case KeyEvent.KEYCODE_ENTER:
		        		Log.d("VirtualInput", "Enter detected");		           
		        		// Type 3 carries an Android key code, e.g. Enter gives {3, 66} and Delete
		        		// gives {3, 67}.
		        		typedKey.set_data((byte)0x3,(byte) KeyEvent.KEYCODE_ENTER);
		        		break;
		           case KeyEvent.KEYCODE_DEL:
		        		Log.d("VirtualInput", "Del detected");
		        		typedKey.set_data((byte)0x3,(byte) KeyEvent.KEYCODE_DEL);
		        		break;		           
		        }
		        
		        // Other keys leave dByte as it was, which is zero once a key is handed to its
		        // thread, so nothing goes out.
		        if(typedKey.dByte[1] != 0){
                	final byte[] data = typedKey.dByte.clone();
                	typedKey.Clear();
                	new Thread(new Runnable() {
						@Override
						public void run() {
            		        DatagramSocket ds = null;
            				try {
            					InetAddress server = InetAddress.getByName(SrvIp);
            			        ds = new DatagramSocket();
            			        DatagramPacket dp = new DatagramPacket(data, data.length, server, 50001);
            			        ds.send(dp);
            				}catch(java.net.SocketException e){
            					  e.printStackTrace();
            				}catch(java.net.UnknownHostException e) {
            					  e.printStackTrace();
            				}catch (Exception e) {
            					e.printStackTrace();
            				} finally{
            					if(ds != null){
            						ds.close();
            					}
            				}
            			}
            		}).start();
                }
		        
		        // Returning false leaves the key to the EditText's own handling as well.
		        return false;
			}			
		});		 
	}
	
	public void SendKBData(int iType){
	}
}
