/*
 * Lets the user pick a remote computer, edit its IP and two ports, and then sends those values
 * back to MainActivity in a Bundle. Set_UI reads the incoming Bundle and fills the spinner from
 * the passed computer list, or from the RPC_List table through Get_save_DB when that list has no
 * entries. The scan button starts a worker thread that collects multicast announcements and then
 * messages a Handler, which rebuilds the spinner from the results or falls back to the saved
 * table. Entries have the form name(ip): Cut_Str and Cut_Str2 split them, and choosing one copies
 * its IP into the text box. The OK button, the back icon and the back key all run Change_to_main.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

public class SetActivity extends Activity {
	private Spinner R_CMP_list;
	private Button Scan_But,Set_OK;
	private EditText RIP_text,SPORT_text,GPORT_text;
	private ImageView Back_img;
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	/**
	 * Set_UI replaces this 255-slot default with the array from the incoming Bundle, and null
	 * slots are skipped when it is copied into Items.
	 */
	public String[] Cml_list = new String[255];
	private ArrayAdapter<String> adp;
	/**
	 * Backs the spinner with name(ip) strings; Recv_Multicast swaps in a fresh list from its
	 * worker thread, so readers must not keep a reference to the old one.
	 */
	private List<String> Items = new ArrayList<String>();
	private Cursor TC;
	private String TB_name = "RPC_List";	
	public ProgressDialog Scan_pro = null;
	private RPC_DB My_DB = new RPC_DB(this, TB_name,null,12);
	private String DB_Str = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);	
		Set_UI();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_download, menu);
		return super.onCreateOptionsMenu(menu);
	}
		

	private View.OnClickListener Back_img_Click = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			Change_to_main();
		}		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				Change_to_main();
				return true;
			}			
			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    return super.onOptionsItemSelected(item);
	}
	
	public void Alert_dlg(String Msg)
	{
		new AlertDialog.Builder(SetActivity.this)
	    .setTitle("Setting")
	    .setMessage(Msg)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialogInterface, int i) {
	      
	        }
	    })
	    .show();
	}
	
	/**
	 * Sends IP from Remote_IP, which is the text box value, so an edited IP can differ from the
	 * selected entry; PCNAME comes from the spinner instead.
	 */
	public void change_Intent(Class<MainActivity> Change_to)
	{
		Bundle bund = new Bundle();
		bund.clear();
		int Check1;
		if ( R_CMP_list.getCount() != 0)
		{
			Check1 = R_CMP_list.getSelectedItem().toString().indexOf("(");
			if ( Check1 != -1 )
			{
				bund.putString("PCNAME",R_CMP_list.getSelectedItem().toString().substring(0, Check1));			
			}
			else
			{
				bund.putString("PCNAME","");
			}			
		}
		else
		{
			bund.putString("PCNAME","");
		}		
		bund.putString("IP",Remote_IP);
		bund.putInt("RPORT", Remote_Port);  
		bund.putInt("RWPORT", Remote_WEB_Port);  
		bund.putStringArray("CMP_List", Cml_list);		
		Intent intent = new Intent(); 
		intent.setClass(SetActivity.this, Change_to);
		intent.putExtras(bund);
		startActivity(intent); 
		// Finishing removes this screen, so Back in MainActivity does not return here.
		finish();
	}
	
	/**
	 * Needs at least one list entry, and both port boxes must hold numbers. Cml_list is replaced
	 * with the current entries, so the next screen gets this list.
	 */
	private void Change_to_main()
	{
		if (Items.size() != 0)
		{
			Remote_IP = RIP_text.getText().toString();
			try
			{
				Remote_Port = Integer.parseInt(SPORT_text.getText().toString());
				Remote_WEB_Port = Integer.parseInt(GPORT_text.getText().toString());
			}
			catch (NumberFormatException e)
			{
				Alert_dlg("Please check your ports!");
				return;
			}
			Cml_list = Items.toArray(new String[Items.size()]);		
			// savetodb takes the name and IP from the selected spinner entry, not from the text
			// box, and is skipped only when the box is empty.
			if(Remote_IP.length()!=0)
			{
				savetodb();
			}
			change_Intent(MainActivity.class);
		}
		else
		{
			Alert_dlg("Please check your Remote computer list!");
		}
		
	}
	
	public String Cut_Str(String IP_str)
	{
		int Check1 = IP_str.indexOf("(");
		if ( Check1 != -1 )
		{
			int Check2 = IP_str.indexOf(")");
			if ( Check2 != -1 )
			{
				return IP_str.substring(Check1+1,Check2);
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}	
	}
	
	public String Cut_Str2(String IP_str)
	{
		int Check1 = IP_str.indexOf("(");
		if ( Check1 != -1 )
		{
			return IP_str.substring(0,Check1);
		}
		else
		{
			return "";
		}	
	}
	
	private AdapterView.OnItemSelectedListener R_CMP_list_Sel = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
		{
			// An entry without brackets clears the IP box, because Cut_Str then returns "".
			RIP_text.setText(Cut_Str(R_CMP_list.getSelectedItem().toString() ));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}	
	};	
	
	/**
	 * Rebuilds Items as name(ip) from every row of the table, then always sets a new adapter and
	 * closes the cursor. getColumnIndexOrThrow throws if a named column is absent.
	 */
	private void Get_save_DB()
	{
		int C1,C2,C3,C4;
		TC = My_DB.getReadableDatabase().query(TB_name, null, null, null, null, null, null);
		C1 = TC.getColumnIndexOrThrow("RPC_name");
		C2 = TC.getColumnIndexOrThrow("RPC_IP");
		C3 = TC.getColumnIndexOrThrow("RPC_UPORT");
		C4 = TC.getColumnIndexOrThrow("RPC_DPORT");
		// An empty table leaves Items as it was, so the spinner keeps showing the current list.
		if(TC.getCount()!=0)
		{
			if(!TC.isClosed())
			{
				Items.clear();
				TC.moveToFirst();
			    for ( int Rcount=0;Rcount<TC.getCount();Rcount++)
			    {
			    	TC.moveToPosition(Rcount);
			    	DB_Str = TC.getString(C1)+"("+TC.getString(C2)+")";
					Items.add(DB_Str);
			    }
			}
		}
		adp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Items);
    	R_CMP_list.setAdapter(adp);
		TC.close();		
	}

	@SuppressLint("HandlerLeak")
	private void Recv_Multicast()
	{
		// The worker thread dismisses this dialog on both its success and failure paths.
		Scan_pro =  ProgressDialog.show(SetActivity.this,"Pleasw Wait","Scan remote computer...");
		// Built on the thread that calls Recv_Multicast, the click handler's thread, so
		// handleMessage can touch the spinner and text box.
		final Handler myHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg)
			{
				int what = msg.what;
				// With scan results, the new list is shown and the IP box takes the first entry's
				// IP; with none, the saved table is reloaded and may also be empty.
				if (Items.size()!=0)
				{
					adp = new ArrayAdapter<String>(SetActivity.this,android.R.layout.simple_spinner_item,Items);
					R_CMP_list.setAdapter(adp);
					RIP_text.setText(Cut_Str(R_CMP_list.getSelectedItem().toString() ));
				}
				else
				{
					Items.clear();
					Get_save_DB();
					adp = new ArrayAdapter<String>(SetActivity.this,android.R.layout.simple_spinner_item,Items);
			    	R_CMP_list.setAdapter(adp);
				}
				super.handleMessage(msg);
			}
		};
		
		Thread MultiCast_Recv_Thread = new Thread()
		{
			public void run()
			{
				byte[] requestData = new byte[1024];
				DatagramPacket requestPacket;
				// Android's Wi-Fi filters multicast packets unless a MulticastLock is held; it is
				// released at the end of run on both paths.
				WifiManager wifiMgr = (WifiManager)SetActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiManager.MulticastLock multicastLock = wifiMgr.createMulticastLock("multicastLock");
				multicastLock.setReferenceCounted(true);
				multicastLock.acquire();
				try
				{
					InetAddress group = InetAddress.getByName("224.168.100.1");
					MulticastSocket multiSocket = new MulticastSocket(1980);
					multiSocket.joinGroup(group);
					// A new list before listening, so a scan replaces the old list instead of
					// adding to it, and the spinner's adapter keeps its own until the handler.
					Items = new ArrayList<String>();
					// Listen for announcements for up to five one-second intervals
					for (int times=0;times<5;times++)
					{	
						try
						{
							// A timeout throws and the empty catch swallows it, so a quiet network
							// ends the scan after about five seconds and at most five packets are
							// read.
							multiSocket.setSoTimeout(1000);
							requestPacket = new DatagramPacket(requestData, requestData.length);						
							multiSocket.receive(requestPacket);						
							// Each payload string becomes one entry as received, so announcements
							// must use the name(ip) form for Cut_Str to find an IP.
							ADD_R_IP_to_List(new String(requestPacket.getData(), 0, requestPacket.getLength()));
							
						}
						catch (Exception e)
						{
							
						}						
					}
					multiSocket.leaveGroup(group);
					multiSocket.close();
					Scan_pro.dismiss();
					// The handler gets a message only here, so when socket setup fails the dialog
					// closes and the spinner is left as it was.
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
				catch(Exception e)
				{		
					Scan_pro.dismiss();
				}	
				multicastLock.release();
			}			
		};		
		MultiCast_Recv_Thread.start();		
	}
	
	/**
	 * Skips a string already in the list, so repeated announcements from one computer give one
	 * entry.
	 */
	private void ADD_R_IP_to_List(String responseString)
	{
		if(Items.indexOf(responseString)==-1)
		{
			Items.add(responseString);
		}
	}
	
	/**
	 * Change_to_main has already checked that both port boxes parse, so these parseInt calls do
	 * not throw there.
	 */
	private void savetodb()
	{
		My_DB.insert(Cut_Str2(R_CMP_list.getSelectedItem().toString()), 
				Cut_Str(R_CMP_list.getSelectedItem().toString()), 
				Integer.parseInt(SPORT_text.getText().toString()),
				Integer.parseInt(GPORT_text.getText().toString()));
	}
	
	/**
	 * Expects Intent extras with PCNAME, IP, RPORT, RWPORT and CMP_List; missing extras or a null
	 * IP make this throw.
	 */
	private void Set_UI()
	{
		Back_img = findViewById(R.id.Back_image);
		Back_img.setOnClickListener(Back_img_Click);
		RIP_text = findViewById(R.id.RemoteIP);		
		SPORT_text = findViewById(R.id.S_Port);
		GPORT_text = findViewById(R.id.G_Port);
		Bundle bund = this.getIntent().getExtras();	
		Remote_PC_Name = bund.getString("PCNAME");
		Remote_IP = bund.getString("IP");
		String Status_str = "";
		if (Remote_IP.length() != 0)
		{			
			Status_str = Remote_IP;		
		}
		Cml_list = bund.getStringArray("CMP_List");
		SPORT_text.setText(Integer.toString(bund.getInt("RPORT")));				
		GPORT_text.setText(Integer.toString(bund.getInt("RWPORT")));
		Set_OK = findViewById(R.id.Set_OK);
		Set_OK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Change_to_main();
			}
		});
		Scan_But = findViewById(R.id.Scan_But);
		Scan_But.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Recv_Multicast();
			}
		});	
		R_CMP_list = findViewById(R.id.R_List);
		R_CMP_list.setOnItemSelectedListener(R_CMP_list_Sel);
		// Becomes true if any slot of the passed array is non-null; only then is the database
		// skipped.
		boolean Check_flag = false;
		for (int CML_count = 0;CML_count<Cml_list.length;CML_count++)
		{
			if (Cml_list[CML_count] != null)
			{
				Items.add(Cml_list[CML_count]);
				Check_flag = true;
			}
		}
		if (Check_flag == true)
		{
			adp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Items);
			R_CMP_list.setAdapter(adp);
			if ((Status_str != null))
			{
				// Rebuilds the incoming name and IP in the same name(ip) form so that getPosition
				// can find the matching entry.
				R_CMP_list.setSelection(adp.getPosition(Remote_PC_Name+"("+Remote_IP+")"));
			}
		}
		else
		{
			Get_save_DB();
		}		
	}
}
