/*
 * Lets the user pick a remote PC by showing two connection options and a list of found servers,
 * then opens the main control screen for the chosen address. onCreate stores the launch extras,
 * resets the shared flags in GlobalVariable, starts the main screen at once for the passed IP, and
 * starts a GSocket listener. Choosing Wi-Fi sends a multicast probe and polls gv.bGetServer, while
 * choosing Bluetooth waits for one UDP reply on port 50005. Found servers reach gv.PCList through
 * AddNewPCList, and each search ends by dismissing the progress dialog and posting message 1 to
 * the handler so the list redraws.
 */
package elmerix.project.virtualinput;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import gigabyte.app.g_cloud.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VirtualInput extends Activity {
	static final int REQUEST_ENABLE_BT = 1;
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	/**
	 * Replaced by the CMP_List extra whenever launch extras exist, so it can become null if that
	 * key is absent.
	 */
	public String[] Cml_list = new String[255];
	/**
	 * Shared by both searches: each one replaces it with a new dialog that its worker thread
	 * dismisses in finally.
	 */
	ProgressDialog MyDlg = null;
	ListView listview_Conn;
	ListView listview_srv;
	Thread thread = null;
	GSocket gs = null;
	NetworkSend ms = new NetworkSend();
	List<String> list = new ArrayList<String>();
	boolean bDoubleBackToExitPressedOnce = false;  

	public SimpleAdapter simpleAdapter;

	public InetAddress serverAddr;
	public Socket ServerSocket;
	public String srv_ipAddr = "";
	public int srv_port = 0;
	
	
	/**
	 * Message 1 is posted by both search threads when they end, so the server list redraws from
	 * gv.PCList.
	 */
	Handler handler = new Handler() {

		@Override

		public void handleMessage(Message msg) {
			GlobalVariable gv = (GlobalVariable) getApplicationContext();
		
			switch (msg.what) {
			case 1:
				Log.d("VirtualInput", "PCList.size() = " + gv.PCList.size());
				simpleAdapter.notifyDataSetChanged();
				Log.d("VirtualInput", "called simpleAdapter.notifyDataSetChanged()");
			
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.MyTheme);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_virtualinput);
		
		// When extras exist, each missing key still overwrites its default: strings become null
		// and ints 0, so Remote_Port goes from 6000 to 0 without RPORT.
		Bundle bund = this.getIntent().getExtras();
		if (bund != null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}

		Context contx = getApplicationContext();
		GlobalVariable gv =  (GlobalVariable)contx;
		gv.bLive = true;
        gv.bLBtnDn = false;
		gv.bIsTablet= isTablet(contx);
		gv.bPlay = false;
		gv.bMute = false;
		gv.bFullScr = false;
		gv.bRepeat = false;
		gv.bRandom = false;
		gv.bChkStr = false;
		gv.outStr = null;
		gv.serverIp = Remote_IP;
		
        // The main control screen opens right away for Remote_IP, and this screen stays below it
        // for choosing another server.
        Intent it = new Intent();
        if(gv.bIsTablet == true){
	        it.setClass(this, MainLand.class);
        }else{
            it.setClass(this, MainFrame.class);
        }
        startActivity(it);
        
		// Emptied before simpleAdapter is bound, so a new screen never shows results from an
		// earlier search.
		if (gv.PCList.size() > 0) 
			gv.PCList.clear();
		
		listview_Conn = findViewById(R.id.lstv_conn);
		listview_srv = findViewById(R.id.lstv_srvlist);

		listview_Conn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GlobalVariable gv =  (GlobalVariable)getApplicationContext();
				CheckedTextView chkItem = v.findViewById(R.id.chktxtv);
				// Each choice starts a fresh search: old results are dropped and bGetServer is
				// cleared so ScanPC waits again.
				if (gv.PCList.size()>0)
					gv.PCList.clear();
				gv.bGetServer = false;

				if (!chkItem.isChecked())
					chkItem.setChecked(true);
								
				// The two rows act as a radio group. getChildAt counts visible rows, so this
				// depends on both rows being on screen.
				if(position==0)
				{
					CheckedTextView chktxv = listview_Conn.getChildAt(1).findViewById(R.id.chktxtv);
					if (chktxv.isChecked())
						chktxv.setChecked(false);
					
					ScanPC();
				} else {
					CheckedTextView chktxv = listview_Conn.getChildAt(0).findViewById(R.id.chktxtv);
					if (chktxv.isChecked())
						chktxv.setChecked(false);
					
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// Without an adapter the whole screen closes.
					if (bluetoothAdapter == null) {
						Toast.makeText(VirtualInput.this, "Miss Bluetooth Adapter", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// With an adapter present, discovery still listens for a UDP reply rather
						// than using Bluetooth.
						StartUpdServer();
					}
					
				}
			}
		});
		
		listview_srv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				
				GlobalVariable gv = (GlobalVariable) getApplicationContext();
				// position indexes gv.PCList directly because the SimpleAdapter shows that same
				// list in the same order.
				gv.serverIp = (String) gv.PCList.get(position).get("IP");			
				
				Intent it = new Intent();
		        if(gv.bIsTablet == true){
			        it.setClass(VirtualInput.this, MainLand.class);
		        }else{
		        	it.setClass(VirtualInput.this, MainFrame.class);
		        }
		        startActivity(it);
		        
			}
		});

		list.add("Wi-Fi");
		list.add("Bluetooth");

		ListAdapter adapterItem = new ListAdapter(this, list);
		listview_Conn.setAdapter(adapterItem);


		// Each map's NAME and IP values fill srv_name and srv_ip. The adapter reads gv.PCList
		// itself, so changes appear after notifyDataSetChanged.
		simpleAdapter = new SimpleAdapter(this, gv.PCList, R.layout.srv_list_item, 
				new String[] { "NAME", "IP" }, new int[] {R.id.srv_name, R.id.srv_ip });
		listview_srv.setAdapter(simpleAdapter);
		
		gs = new GSocket();
		gs.SetTarget(this);
		gs.start();
	}
	
	public boolean isTablet(Context context) {
		// Masks the size bits of screenLayout, so LARGE and XLARGE count as tablets and SMALL and
		// NORMAL do not.
		int screenLayout = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_virtualinput, menu);
		return true;
	}


	public void StartUpdServer() {
		MyDlg = ProgressDialog.show(VirtualInput.this, 
				getString(R.string.PGS_TITLE), getString(R.string.PGS_CONTENT), true);
		// Cancelling only hides the dialog, and the worker thread keeps waiting.
		MyDlg.setCancelable(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				DatagramSocket ds = null;
				try {
					// A reply longer than 64 bytes is cut to its first 64.
					byte[] lMsg = new byte[64];
					DatagramPacket dp = new DatagramPacket(lMsg, lMsg.length);
					// Blocks for one packet on port 50005. After 30 s with none, receive throws,
					// the catch logs it, and nothing is added.
					ds = new DatagramSocket(50005);
					ds.setSoTimeout(30000);
					ds.receive(dp);
					String lText = new String(lMsg, 0, dp.getLength());
					Log.d("VirtualInput", "UDP packet received: " + lText);
					String machineName = "";
					int iStart = 0, iEnd = 0;

					// Reply: two-character prefix, then comma-terminated machine name and IP
					iStart = 2;
					iEnd = lText.indexOf(",", iStart);
					if (iEnd != -1) 
					{						
						machineName  =  lText.substring(iStart, iEnd);
						iStart = iEnd + 1;
						String srvIp = "";
						iEnd = lText.indexOf(",", iStart);
						if(iEnd != -1)
						{
							srvIp  =  lText.substring(iStart, iEnd);
							
							AddNewPCList(srvIp, 50005, machineName);
						}
					}
				} catch (Exception ioe) {
					ioe.printStackTrace();
				} finally {
					// Runs on success and failure alike, so the port is freed for the next attempt
					// and the dialog always closes.
					if (ds != null) {
						ds.close();
					}
					
					MyDlg.dismiss();
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

		}).start();
	}
	
	
	public void ScanPC()
	{
		MyDlg = ProgressDialog.show(VirtualInput.this, 
				getString(R.string.PGS_TITLE), getString(R.string.PGS_CONTENT), true);
		MyDlg.setCancelable(true);
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GlobalVariable gv = (GlobalVariable)getApplicationContext();
				// With i starting at 2 the outer loop makes one pass, and wait bounds the polling
				// to 40 one-second sleeps.
				int i = 2;
				int wait = 40;
				try {
					while (i > 1) {
						// ms sends the probe to multicast group 224.168.100.1.
						ms.SendMCCmd("224.168.100.1", 1980, 1976);
						Log.d("VirtualInput", "Send multicast cmd");
						
						// Polls once a second until AddNewPCList sets gv.bGetServer or the 40
						// passes run out. An interrupt only cuts one sleep short.
						while(!gv.bGetServer && wait>0)
						{
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								
								e.printStackTrace();
							}
							wait--;
						}
						i--;
					}
				} catch (java.lang.Exception ee) {
					
				} finally {
					Log.d("VirtualInput", "dismiss MyDlg");
					MyDlg.dismiss();
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

		});
		thread.start();
	}

	/**
	 * This can be called from worker threads. The new entry is added to the list the adapter shows
	 * on the UI thread, with its notification.
	 */
	public void AddNewPCList(String IP, int Port, String Name) {

		// Final so the posted Runnable can reach the list.
		final GlobalVariable gv = (GlobalVariable)getApplicationContext();
		Iterator<HashMap<String, Object>> ir = gv.PCList.iterator();
		boolean bAdded = false;
		if (gv.PCList.size() > 0) 
		{
			Log.d("VirtualInput", "PCList.size() > 0");
			while( ir.hasNext() )
			{
				 HashMap<String, Object> item = ir.next();
				 // containsValue checks both stored values, so a Name equal to a stored IP also
				 // counts as a duplicate, and a second reply from "PC1" is dropped.
				 if(item.containsValue(Name))
				 {
					 bAdded = true;
				 }

			}

		}
		
		if(!bAdded)
		{
			Log.d("VirtualInput", "Name= " + Name + ", IP= " + IP);
			final HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("NAME", Name);
			hm.put("IP", IP);
			// The adapter's list changes only on the UI thread. The add is queued, so an immediate
			// second call may not see the entry yet.
			runOnUiThread(new Runnable() {
				public void run() {
					gv.PCList.add(hm);
					simpleAdapter.notifyDataSetChanged();
				}
			});
			
			// Set right after queuing, which ends ScanPC's wait before the entry is actually in
			// the list.
			gv.bGetServer = true;
			Log.d("VirtualInput", "get server address: " + IP);
		}
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
			case R.id.MENU_OPT1: {
				finish();
				break;
			}
		}

		// The selection is still passed to the superclass after MENU_OPT1 finishes the screen.
		return super.onMenuItemSelected(featureId, item);
	}
	
	
	@Override
	public void onBackPressed() {
	    // Example: a first BACK sets the flag and shows the toast, and a second BACK within 2000
	    // ms closes the screen.
	    if (bDoubleBackToExitPressedOnce) {
	        super.onBackPressed();
	        return;
	    } 
	    this.bDoubleBackToExitPressedOnce = true;
	    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
	    
	    // Posted on the UI thread, so the flag clears 2000 ms later and a later BACK starts over.
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            VirtualInput.this.bDoubleBackToExitPressedOnce=false;
	        }
	    }, 2000);
	}
	
	@Override
	protected void onDestroy() {
		// The listener on TCP 1976 that onCreate started ends with this screen.
		gs.CloseSocket();
		super.onDestroy();
	}
	

	private View.OnClickListener btnConnectOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("VirtualInput", "Connect to server address: "+ srv_ipAddr);
		}
	};
	
}
