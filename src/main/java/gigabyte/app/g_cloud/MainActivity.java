/*
 * Hosts the main menu for a remote-PC session: it receives the connection details (PC name, IP,
 * command and web ports, and a string array) from the launching Intent, builds the menu from a
 * bit-flag value in the array's first slot, and starts the chosen feature's activity. Every screen
 * change goes through change_Intent, which repackages the same five extras so the next activity
 * receives the session unchanged. If onCreate gets no extras it goes back to set2; if setup
 * throws, it goes to LoginActivity.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import elmerix.project.virtualinput.GlobalVariable;
import elmerix.project.virtualinput.MainFrame;
import elmerix.project.virtualinput.MainLand;

import george.project.cloudoc.CloudOC;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private LinearLayout L1;
	
	public  List_View_Adapter Ladp;
	public ListView Menu_list;
	public ImageAdapter Pic_Adapter;
	
	//========================================================================
	// Connection Information
	//========================================================================	
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	/**
	 * Defaults used only until onCreate copies the ports from the Intent extras.
	 */
	public int Remote_Port=6000;
	public int Remote_WEB_Port=8000;
	/**
	 * Replaced by the array from the "CMP_List" extra. Slot 0 holds the service bit flags parsed
	 * by Set_main_List, and slot 2, when present, is passed to the adapter as PhoneID.
	 */
	public String[] Cml_list=new String[255];
	
	public NetworkSend ms = new NetworkSend();

	public List<File_info_str> Local_Finfo_array = new ArrayList<File_info_str>();
	public List<File_info_str> Menu_array = new ArrayList<File_info_str>() ;
	
	/**
	 * Released in onDestroy; nothing here starts playback on it.
	 */
	public MediaPlayer myMed =new MediaPlayer();

	//========================================================================
  	// For DB use
  	//========================================================================
  	private String TB_name="Acc_rec";
	private ACC_DB My_DB=new ACC_DB(this, TB_name, null, 13);	
	
	/**
	 * Returns to set2 and closes this screen, through change_Intent.
	 */
	private View.OnClickListener Back_img_Click = new View.OnClickListener() {
		public void onClick(View v) {
			change_Intent(set2.class, 0);
		}
	};
	
	/**
	 * Shows a one-button dialog whose OK handler does nothing, so the dialog only closes.
	 */
	public void Alert_dlg(String Msg)
	{
		new AlertDialog.Builder(MainActivity.this)
		.setTitle(getString(R.string.Msg_Title1))
		.setMessage(Msg)
		.setPositiveButton(getString(R.string.IDOK), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.show();		
	}	
	
	//==========================================================
	// Change main activity
	public void change_Apk(String package_name , String Act_name)
	{
		// Same extras as change_Intent, but targets an activity in another package by class name
		// and does not finish this one.
		ComponentName comp = new ComponentName(package_name , Act_name);
		Bundle bund=new Bundle();
		bund.clear();
		bund.putString("PCNAME", Remote_PC_Name);		
		bund.putString("IP", Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		bund.putStringArray("CMP_List", Cml_list);	
			
		
		startActivity(new Intent().setClassName(package_name , Act_name).putExtras(bund));	
			
	}
	
	//==========================
	// Go to next activity
	public void change_Intent(Class<?> Change_to , int Fun )
	{
		// The bundle keys must match what onCreate here and in NetPlayer read back: "PCNAME",
		// "IP", "RPORT", "RWPORT" and "CMP_List".
		Context mContext = getApplicationContext();
		Bundle bund=new Bundle();
		bund.clear();
		bund.putString("PCNAME", Remote_PC_Name);		
		bund.putString("IP", Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		bund.putStringArray("CMP_List", Cml_list);	
			
		
		startActivity(new Intent()
		.setClass(MainActivity.this, Change_to)
		.putExtras(bund));	
		// Both switch branches call finish(), so whatever Fun is, this activity closes after
		// starting the next one.
		switch(Fun)
		{
			case 0: 
				finish(); 
			break;
			default:
				finish();	
				break;
		}		
	}	
		//==========================================================================
		//  Function Name : exitActivity(int exitMethod)
		// Input Value :
		//                       exitMethod : exit Method Define 
		//                       0 : exit App
		//                       1 : Kill Process
		//                       2: finish Activity
		//  Return Value: void
		//==========================================================================
		public void exitActivity(int exitMethod) {
			// Mode 0 ends the whole VM, mode 1 kills this process by PID, and mode 2 only finishes
			// this activity; any other value does nothing.
			switch (exitMethod) {
			case 0:
				try {
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				break;
			case 1:
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				break;
			case 2:
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
		public void Get_Local_File(String filePath) { 
			}

		/**
		 * Reads the stream to its end in 100-byte chunks, growing the buffer on each chunk, then
		 * decodes all the bytes as UTF-8. For 250 bytes the reads return 100, 100 and 50, then -1
		 * ends the loop, giving a 250-byte array. A null stream returns "".
		 */
		public String Inptostr(InputStream htmlBODY) throws IOException
		{
			String strReturn="";
			if (htmlBODY != null) {
				byte[] Data=new byte[100];
				byte[] totalData=new byte[0];
				int leng,totalLeg=0;
				do {					
					leng=htmlBODY.read(Data);
					if (leng >0) {
						totalLeg += leng;
						byte[] temp = new byte[totalLeg];
						System.arraycopy(totalData, 0, temp, 0, totalData.length);
						System.arraycopy(Data, 0, temp, totalData.length, leng);
						totalData = temp;
		
					}
		
				} while (leng >0);
				strReturn=new String(totalData, "UTF-8");
			}
			return strReturn;
		}
		
		/**
		 * Compares the screen-size bits of screenLayout with LARGE, so large and xlarge screens
		 * count as tablets.
		 */
		public boolean isTablet(Context context) { 
			return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
			}
		
		/**
		 * The dialog can't be cancelled, so the only way out is OK, which returns to set2.
		 */
		private void No_Service()
		{
			new AlertDialog.Builder(MainActivity.this)
			.setCancelable(false)
			.setTitle(getString(R.string.Msg_Title1))
			.setMessage(getString(R.string.Main_Str1))
			.setPositiveButton(getString(R.string.IDOK), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					change_Intent(set2.class, 0);							
				}
			})
			.show();
		}
		
	
	/**
	 * StrictMode logs disk and network use on the main thread and kills the process when a leaked
	 * SQLite or closeable object is detected. The layout must be set before Set_UI_main looks up
	 * its views, and Set_UI_main must run before Set_main_List, which attaches the adapter to
	 * Menu_list.
	 */
	@SuppressLint("ParserError")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Bundle bund = this.getIntent().getExtras();
		try {
			if (bund != null) {
				setContentView(R.layout.activity_main);
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
				// Get information from last Intent
				Remote_IP = bund.getString("IP");
				Remote_Port = bund.getInt("RPORT");
				Remote_WEB_Port = bund.getInt("RWPORT");
				Remote_PC_Name = bund.getString("PCNAME");
				Cml_list = bund.getStringArray("CMP_List");
				
				Set_UI_main();
				Set_main_List();
			} else {
				change_Intent(set2.class,0);
				
			}
			
		}catch (Exception NO_S )
		{
			change_Intent(LoginActivity.class,0);
		}
			
				
				
	}	
	
	/**
	 * Back is consumed (returns true) and asks for confirmation; Yes calls exitActivity(0), which
	 * ends the VM, and No just closes the dialog. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder Sw_Dlg = new AlertDialog.Builder(MainActivity.this);
			Sw_Dlg.setMessage(getString(R.string.Exit_str));
			Sw_Dlg.setCancelable(false);
			Sw_Dlg.setPositiveButton(getString(R.string.ID_YES),
					new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							exitActivity(0);							
							
						}
					});
			Sw_Dlg.setNegativeButton(getString(R.string.ID_NO),
					new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							
							
						}
					});
			Sw_Dlg.show();
			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	/**
	 * Frees the native resources held by myMed when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		myMed.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	
	/**
	 * Every item returns true, even ones no case matches. Main_5 opens the URL from the PriURL
	 * string with a VIEW intent, so a browser handles it and this activity stays open.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Main_1:
			change_Intent(set2.class, 0);
			break;
		case R.id.Main_2:
			change_Intent(LoginActivity.class, 0);
			break;
		case R.id.Main_3:			
			finish();
		    break;
		case R.id.Main_4:			
			change_Intent(backup_config.class, 0);
			finish();
		    break;
		case R.id.Main_5:{								
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(getString(R.string.PriURL));
			intent.setData(content_url);
			startActivity(intent);
			}
			break;
		}
		
			
		return true;
	}

	

	
	public void set_list(List<String> Items)
	{
	}	
	
	public void set_list2()
	{
	}		
	
	
/**
 * Slot 0 is a decimal bit mask: 0 or null shows No_Service, and a parse failure is only printed,
 * leaving the list empty. Bit 1 enables the "9" entry and the hot entry, bit 2 the "3" entry, bit
 * 4 the "4" entry, and bit 16 sets the hot entry's Sel_Flag. Example: "5" (binary 101) enables
 * "9", "4" and the hot entry, disables "3", and leaves Sel_Flag false.
 */
public void Set_main_List()
{
	if (Cml_list[0] != null) {
		try{
			
			int Check_flag=Integer.parseInt(Cml_list[0]);			
		 if (Check_flag == 0)
		 {
			 No_Service();
		 }else{
			  // The web port, not the command port, forms this base address, which the hot entry
			  // carries along with the PC name and the raw flag value.
			  String Direct_server="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
			  	Menu_array.add(new File_info_str(getString(R.string.UI_Title9),"9", "", "","",Set_show(Check_flag, 1)));			  			  	
			  	Menu_array.add(new File_info_str(getString(R.string.UI_Title4),"3", "", "","",Set_show(Check_flag, 2)));
			  	Menu_array.add(new File_info_str(getString(R.string.UI_Title5),"4", "", "","",Set_show(Check_flag, 4)));	
			  	
			  	File_info_str HOT_MENU= new File_info_str(getString(R.string.UI_Title7),"6", Direct_server, Remote_PC_Name,String.valueOf(Check_flag),Set_show(Check_flag, 1));
			  	HOT_MENU.Sel_Flag=Set_show(Check_flag, 16);
			  
			  	Menu_array.add(HOT_MENU);
			  	
			  	Ladp=new List_View_Adapter(this,Menu_array,0,false);			
			  	if (Cml_list!=null)
			  		if(Cml_list[2]!=null)				  				  						  	  	
				  		Ladp.PhoneID=Cml_list[2];	  		
			  	Menu_list.setAdapter(Ladp);
		  	
	       }	
		}catch(Exception e_msg){
			
			e_msg.printStackTrace();
		}
	  
	}else
	{
		No_Service();
	}
	
}

/**
 * True only when every bit of Index is set in Flag; with Flag 6 and Index 2 it gives (6 & 2) == 2,
 * so true.
 */
private boolean Set_show(int Flag,int Index)
{
	return (Flag & Index)==Index;
}



/**
 * Returns "" when there is no PC name; otherwise it returns name(ip:port:webport), using both
 * ports.
 */
private String Set_Status_Text()
{
	String R_str="";
	if (Remote_PC_Name.length()!=0)	
	{
		R_str=Remote_PC_Name+"("+Remote_IP+":"+Integer.toString(Remote_Port)+":"+ Integer.toString(Remote_WEB_Port)+")";
	}	
	
	
	return R_str;
}

@SuppressLint("ParserError")
public void Set_UI() {
	
	
				
}

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 64 dp gives 128.5,
 * which becomes 128.
 */
private static int dip2px(Context context, float dpValue) {  
    final float scale = context.getResources().getDisplayMetrics().density;  
    return (int) (dpValue * scale + 0.5f);  
}

private static int px2dip(Context context, float pxValue) {  
    final float scale = context.getResources().getDisplayMetrics().density;  
    return (int) (pxValue / scale + 0.5f);  
}

/**
 * Makes the list fill the display height minus 64 dp for the title; on a 1920-pixel-tall screen at
 * density 3.0 that is 1920 - 192 = 1728.
 */
private void Set_List_Size(ListView mListView)
{
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	int height = size.y;
	
	ViewGroup.LayoutParams list = mListView.getLayoutParams();
	
	int Title_size=dip2px(this, 64);
	
	list.height=height-Title_size;
	
	mListView.setLayoutParams(list);

}


/**
 * Hides the Lout1 layout and wires the menu list. A tap acts only when the entry's Local_File is
 * true, and it dispatches on the entry's Type string parsed as an int.
 */
private void Set_UI_main()
{	
	
	L1=findViewById(R.id.Lout1);
	L1.setVisibility(LinearLayout.GONE);
	Menu_list=findViewById(R.id.mainlist);
	Menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if(Menu_array.get(position).Local_File)
			{
				int X=Integer.parseInt(Menu_array.get(position).Type);
				switch(X)
				{
					case 1: change_Intent(DownloadActivity.class,1); break;
					case 9: change_Intent(Type_UploadActivity.class,1); break;	
					case 2:	change_Intent(Type_UploadActivity.class,1); break;	  				  	
					case 3: 
						GlobalVariable gv;
			            gv = ((GlobalVariable)getApplicationContext());
			            // These fields live on the Application object, which is cast to
			            // GlobalVariable, so the player screen reads them after this activity has
			            // finished.
			            gv.bLive =true;    		//直接播放  

			            gv.bLBtnDn = false;

			            gv.bIsTablet =isTablet(getApplicationContext());
			            gv.bPlay = false;	
		
			            gv.bMute = false;

			            gv.bFullScr = false;
						// Both branches reset the same playback flags and pass the server IP; only
						// the target screen differs, landscape MainLand on tablets and MainFrame
						// otherwise.
						if(gv.bIsTablet)
							{
							gv.bRepeat = false;	
							gv.bRandom = false;
							gv.bChkStr = false;
							gv.outStr = null;
							gv.serverIp =Remote_IP;
							change_Intent(MainLand.class,1);    	
							} else
								{
								gv.bRepeat = false;	
								gv.bRandom = false;
								gv.bChkStr = false;
								gv.outStr = null;
								gv.serverIp =Remote_IP;
								change_Intent(MainFrame.class,1);    								    	
								}
			            break;	
					case 4:	change_Intent(CloudOC.class,1);
								break;	  				  	
				}
			}
			
		}
	});	
	
	
			
}

}
