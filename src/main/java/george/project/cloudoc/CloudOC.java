/*
 * Connects to one remote PC chosen on the start screen and waits for its answer before opening
 * TabInfo. onCreate picks a storage folder, starts a GSocket listener, records the PC in PCList
 * and StrList, sends the command "14," over TCP through NetworkSend, and polls the shared message
 * from a background thread. GoTabInfo sets message.arg1, and the wait then opens TabInfo or shows
 * an error box that returns to MainActivity. The menu can scan for PCs by multicast and offer them
 * in a picker, whose OK repeats the connect and the wait. The paths that leave through
 * change_Intent, Change_to_Tab or the Exit item close gs and set it to null first.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CloudOC extends Activity{

	/**
	 * Sends the multicast scan and the TCP connect command, and is shared by the worker threads
	 * that ScanPC and ConnectToPC start.
	 */
	NetworkSend ms = new NetworkSend();
	/**
	 * Current socket thread, set by start_listen or ScanPC and set to null once closed; each close
	 * path checks it for null first.
	 */
	GSocket gs = null;
    public ProgressDialog MyDlg = null;
    /**
     * Known PCs, one map per PC with keys IP, PORT (an Integer) and NAME; StrList holds the names
     * in the same order.
     */
    ArrayList<HashMap<String, Object>> PCList = new ArrayList<HashMap<String, Object>>();  
    ArrayList<String> StrList = new ArrayList<String>();	
    /**
     * Picker index of the chosen PC; it starts at 0, which is also the picker's first checked row,
     * so the ConnectToPC call in onCreate takes the first entry.
     */
    int keepSelect = 0;    
    String CPath = "";
	//Remote PC info
    String ip = "";
    /**
     * Address last taken by ConnectToPC, kept as text; both keep their old values when no entry
     * matches the chosen name.
     */
    String port = "";


	/**
	 * Replaced by the CMP_List extra when extras are given, and passed on unchanged to TabInfo or
	 * MainActivity.
	 */
	public String[] Cml_list = new String[255];

	//Remote PC info
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	/**
	 * Stays 1980: onCreate sets it again even when extras are given, and it is passed on as RPORT.
	 */
	public int Remote_Port = 1980;
	public int Remote_WEB_Port = 8000;
	public boolean Get_Success = false;
	/**
	 * Shared by the polling thread in Wait_UI and by GoTabInfo. arg1 == 1 means switch to TabInfo.
	 * The same object is finally sent to the Wait_UI handler. The picker's OK starts a new one for
	 * its own connect and wait, and Exit one for none, so an earlier wait ends without a word.
	 */
	Message message = new Message(); //Thread message


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
        //****Get File Path****//
        File path;
        try{
    		// Prefers external storage when it is writable, else the data directory; either way
    		// the folder is CloudOC under that root and is made if absent. A failure is only
    		// logged, and CPath keeps its earlier value.
    		path = Environment.getExternalStorageDirectory();
    		if(path.canWrite() == true)
    			CPath = path.getAbsolutePath()+"/CloudOC";
    		else
    			{
    			    path = Environment.getDataDirectory();
    			    CPath = path.getAbsolutePath()+"/CloudOC";
    			}
    		
    		File file = new File(path.getAbsoluteFile()+"/CloudOC");
    		if(file.exists() == false)
    				file.mkdirs();
    	}
        catch(Exception e)
        {
            Log.e("Error","Get file path failure!!");
        }
        
		//****Set Share Preference****//
		SharedPreferences sp = this.getSharedPreferences("CLOUDOC", Context.MODE_PRIVATE);
			// CURPATH goes into the CLOUDOC preferences, the same store ConnectToPC writes IP and
			// PORT to.
			sp.edit()
		    .putString("CURPATH", CPath)   
			.commit();	
		//****Get Remote PC info****//
		Bundle bund = this.getIntent().getExtras();
        // Without extras the remote fields keep their defaults, so the list still gets one entry.
        if(bund != null){
		  //Link Info
		  Remote_IP = bund.getString("IP");
		  Remote_Port = 1980;
		  Remote_WEB_Port = bund.getInt("RWPORT");
		  Remote_PC_Name = bund.getString("PCNAME");
		  Cml_list = bund.getStringArray("CMP_List");
        }

			  // Order matters: the listener is started before the command goes out, and the PC is
			  // added before ConnectToPC, which reads StrList at keepSelect and throws on an empty
			  // list.
			  start_listen(); //Start Local Listen port
			  AddNewPCList(Remote_IP, Remote_Port, Remote_PC_Name); //Add Remote PC to List
			  ConnectToPC();
		      // The progress dialog stays up until the waiting thread dismisses it, after at most
		      // 10 rounds of 3000 ms, that is 30 s.
		      MyDlg = ProgressDialog.show(this, getString(R.string.PGS_TITLE),getString(R.string.PGS_CONTENT), true);
		      Wait_UI(3000);
    }
	/**
	 * Modal error box whose only button returns to MainActivity through change_Intent, which also
	 * closes gs.
	 */
	public void Alert_dlg2 (String Msg,final int Sel) {
		new  AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(getString(R.string.Msg_Title1))
		.setMessage(Msg)
		.setPositiveButton(getString(R.string.IDOK), new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				change_Intent(MainActivity.class, 0);
				}
			}).show();
    } 
    /**
     * The worker sleeps timeout ms per round until message.arg1 becomes 1 or 10 rounds pass. It
     * then dismisses MyDlg and hands message to the UI thread. arg1 1 opens TabInfo; any other
     * value shows the error dialog that returns to MainActivity. A wait whose message has been
     * replaced meanwhile just ends.
     */
    private void Wait_UI(final int timeout) {    
        // The wait keeps its own reference so it can compare it later; once message has been
        // replaced, the thread returns before touching the dialog or the handler.
        final Message wait = message;

        // Created on the calling thread, the UI thread here, so handleMessage runs there and may
        // start activities and dialogs.
        Handler myHandler = new Handler() {      

                public void handleMessage(Message msg) {    

                	if((message.arg1 == 1))
                	{
                		Change_to_Tab();
                	}
                    else
                    	Alert_dlg2(getString(R.string.OC_str1),0);
                }      
        };    
        
        // to start a new thread to excute the foreground task    
        new Thread() {    
                public void run() {    
                        try {
                        	// An answer already in arg1 skips the loop; otherwise arg1 is checked
                        	// after each sleep, so with a timeout of 3000 a reply is seen within
                        	// about 3 s of arriving.
                        	int check=10;
                        	// No reset of message.arg1 here: the PC's answer may have come already.
                        	while((wait.arg1 != 1))
                        	{
                        		Thread.sleep(timeout); 
                        		check--;
                        		if(check == 0) break;
                        	}
                            if(wait != message) return;
                            
                            MyDlg.dismiss();
                            
                            /* send a call back to main thread */    
                            myHandler.sendMessage(message);  
                                    
                        } catch (InterruptedException e) {    
                                e.printStackTrace();    
                        }    
                }    
        }.start();    
    }
    /**
     * Replaces gs with a fresh listener, then a worker sends the multicast query four times (i
     * runs from 5 down to 2), one second apart. On each exit the worker dismisses MyDlg, closes
     * the listener and posts what 1, so the picker opens even after a failure; a Throwable that is
     * not an Exception is rethrown after that cleanup.
     */
    public void  ScanPC() //PC detection
    {
		gs = new GSocket();
		gs.SetTarget(this);
		
		gs.start();
		new Thread(new Runnable()
		{
			public void run()
			{
				for(int i = 5;i > 1;i--)
				{	
				  try
				   {
					 ms.SendMCCmd("224.168.100.1", 1980, 1976);
					 try
					 {
							Thread.sleep(1000);
					 }catch(Exception e){}
				   }
				  catch(Exception e)
				  {
					  MyDlg.dismiss();
					   gs.CloseSocket();
					   gs.interrupt();
					   Message msg = new Message();
			           msg.what = 1;
					   MyHandler.sendMessage(msg);	 
					   return;
				  }
				  catch(Throwable e)
				  {
					  MyDlg.dismiss();
					   gs.CloseSocket();
					   gs.interrupt();
					   Message msg = new Message();
			           msg.what = 1;
					   MyHandler.sendMessage(msg);	 
					   throw e;
				  }
				 }
				MyDlg.dismiss();
				gs.CloseSocket();
				gs.interrupt();
				Message msg = new Message();
		        msg.what = 1;
				MyHandler.sendMessage(msg);
			}
		}).start();		
    }
	
	/**
	 * Skips the PC when any value of any existing entry equals Name, so a second PC with the same
	 * name is not added. After a new entry, StrList is rebuilt from PCList so the two keep the
	 * same order.
	 */
	public void AddNewPCList(String IP, int Port, String Name)
	{
	  	boolean flag = false;
  	    Iterator<HashMap<String, Object>> ir = PCList.iterator();
  	    
  	    
  		while(ir.hasNext())
  		{
  			if(ir.next().containsValue(Name))
  				flag = true;
  		}
  		if(!flag)
  		{
  			HashMap<String, Object> hm = new HashMap<String, Object>();
  			hm.put("IP", IP);
  			hm.put("PORT", Port);
  			hm.put("NAME", Name);        	
  			PCList.add(hm);
         	
  			// Rebuild the name list from the PC list
  			StrList.clear();
  			ir = PCList.iterator();
  		    while(ir.hasNext())
  		  		StrList.add(ir.next().get("NAME").toString());
  		}
	}
	
    /**
     * Runs on the UI thread; what 1 comes from ScanPC and opens the PC picker through showDialog.
     */
    Handler MyHandler = new Handler(){
		//Handler
		@Override
		public void handleMessage(Message msg)
		{
		switch (msg.what) {
	       case 1:
	    	   showDialog(1);
	    	   break;
			}		
	       super.handleMessage(msg);

		}
	};	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones matched in onMenuItemSelected.
        menu.add(0, 1, 1, R.string.MENU_OPT1); //detect PC
        menu.add(0, 2, 2, R.string.MENU_OPT2); //Exit
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch (item.getItemId()){
    	case 1:
    		ScanPC();
    		break;
    	case 2:
    		message = new Message(); //ends the wait without a word
    		if(gs != null)
    		{
    		 gs.CloseSocket();
    		 gs.interrupt();
    		 gs = null;
    		}
    		finish();
    		break;  
    	}
        return super.onMenuItemSelected(featureId, item);
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog1=null;
    	switch(id)
    	{
    	case 1:
            // Picker rows come from StrList; tapping a row only sets keepSelect, OK starts a fresh
            // message, connect and wait for that PC, and Cancel does nothing.
            String[] str = StrList.toArray(new String[StrList.size()]);
            dialog1=new AlertDialog.Builder(this)
            .setTitle(R.string.MSG0)
            .setSingleChoiceItems(str, 0, 
              new DialogInterface.OnClickListener() { //RadioButton List
                public void onClick(DialogInterface dialog, int whichButton) {
                  keepSelect = whichButton;
                }
              }
            )
            .setPositiveButton(R.string.IDOK, 
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  //User click OK button
                  MyDlg = ProgressDialog.show(CloudOC.this, getString(R.string.PGS_TITLE),"Get next page data...", true);
                  message = new Message();
                  ConnectToPC();
                  Wait_UI(3000);
                }
              }
            )
            .setNegativeButton(R.string.IDCANCEL, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                //User click Cancel button
              }
            }
            ).create();
            break;
    	default:
    		dialog1=super.onCreateDialog(id);
    		break;
    	}
    	return dialog1;
    }
    
    
    public void onConfigurationChanged(Configuration  newConfig) {
        super.onConfigurationChanged(newConfig);
    }    
    
	//Start Local Listen Port
	public void start_listen()
	{
	   // The listener is given the oc.xml path under CPath and this activity as its target.
	   gs = new GSocket();
	   gs.SetFileName(CPath+"/oc.xml");
	   gs.SetTarget(CloudOC.this);

	   gs.start();
	}        
    
    public void  ConnectToPC()
    {
     	// Looks up the chosen name in PCList and stores its IP and PORT as text and in
     	// preferences. It then sends "14,\r\n" over TCP from a worker thread, which keeps the
     	// network call off the UI thread; port must hold digits by then, because Integer.valueOf
     	// parses it in that thread.
     	String item = StrList.get(keepSelect);
     	Iterator<HashMap<String, Object>> ir = PCList.iterator();
     	HashMap<String, Object> hm;
     	while(ir.hasNext())
     	{
     		hm = ir.next();
     		if(hm.get("NAME").equals(item))
     		{  
     		   ip = hm.get("IP").toString();
       	      port = hm.get("PORT").toString();
       	      if(!ip.equals("") && !port.equals("") )
       	      {
       	          //****Set Share Preference****//
       		      SharedPreferences sp = this.getSharedPreferences("CLOUDOC", Context.MODE_PRIVATE);
       		      sp.edit()
       		      .putString("IP", ip)
       		      .putString("PORT", port)   
       		      .commit();	
       		      break;
       	      }
     		}	
     	}
       new Thread(new Runnable()
       {
		  public void run()
		  {
			  int pt = Integer.valueOf(port);
		      ms.SendTCPCmd(ip, pt,"14,\r\n");
		  }
		}).start();
	} 
    
    /**
     * Deletes any old oc.xml before returning its path, so the caller starts with no file at that
     * path; start_listen gives the listener the same path.
     */
    public String GetFileName()
	{
		File file = new File(CPath+"/oc.xml");
		
		if( file.exists()==true )
			file.delete();
			
        return CPath+"/oc.xml";
	}       

	//Change to TABhost
	private void Change_to_Tab()
	{
		
		  // Closes the listener before leaving, then passes the remote PC info to TabInfo and
		  // finishes this screen.
		  if(gs != null)
		  {
		   gs.CloseSocket();
		   gs.interrupt();
		   gs = null;
		  }
			Bundle bund = new Bundle();   	
			bund.clear();
			bund.putString("PCNAME",Remote_PC_Name); //PC Name
			bund.putString("IP",Remote_IP);   //Ip
			bund.putInt("RPORT",Remote_Port); //port
			bund.putInt("RWPORT",Remote_WEB_Port);
			bund.putStringArray("CMP_List",Cml_list);

			Intent in = new Intent();
			in.setClass(this, TabInfo.class);
		    in.putExtras(bund);
			startActivity(in);
			finish();
	}

	//Socket into TAB info thread
	public void GoTabInfo(int flag)
	{
		 if(gs != null)
		 {
		   gs.CloseSocket();
		   gs.interrupt();
		   gs = null;
		 }
		 // Sets the shared message.arg1; a flag of 1 lets the current wait end early and open
		 // TabInfo, while any other value lets it run out its rounds and show the error.
		 message.arg1 = flag;
	}
	/**
	 * Shows the screen density as the title and returns true when either the width or the height
	 * is over 1000 pixels, so 800 by 1280 gives true.
	 */
	boolean checkPad() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String str = Integer.toString(dm.densityDpi);
		setTitle(str);
		return 
		(((dm.widthPixels>1000)?true:false) | 
		((dm.heightPixels>1000)?true:false));
	}
	/**
	 * Back leaves through change_Intent to MainActivity before the default key handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			change_Intent(MainActivity.class,0);
        }
		return super.onKeyDown(keyCode, event);
	}

	//Change to Target Activity
	public void change_Intent(Class<?> Change_to,int Fun)
	{
	  if(gs != null)
	  {
	   gs.CloseSocket();
	   gs.interrupt();
	   gs = null;
	  }
		Bundle bund = new Bundle();   	
		bund.clear();
		bund.putString("PCNAME",Remote_PC_Name); //PC Name
		bund.putString("IP",Remote_IP);   //Ip
		bund.putInt("RPORT",Remote_Port); //port
		bund.putInt("RWPORT",Remote_WEB_Port); //web port
		bund.putStringArray("CMP_List",Cml_list);	
		  
		Intent intent = new Intent();
		intent.setClass(this,Change_to);
		intent.putExtras(bund);

		 // Every value of Fun takes the same path: start the target and finish this screen.
		 switch(Fun)
		{
		case  0:
		{
			startActivity(intent);
			finish();
			break;
		}
		default:
			startActivity(intent);
			finish();
		}
	}	
}
