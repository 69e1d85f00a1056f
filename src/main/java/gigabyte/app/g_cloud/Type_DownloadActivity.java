/*
 * Activity that lists the files a remote computer shares and either queues the chosen ones or
 * fetches them into the phone's public Downloads folder. onCreate reads the connection details
 * from the starting Intent. Set_Menu_List then runs Get_FileList_From_Remote on a worker thread,
 * and that method also chooses between direct HTTP and the relay server, recording the choice in
 * Use_Relay. The loaded listing lives in Menu_array and in the adapter Ladp: taps toggle selection
 * or open a folder, and downloads are either added to DL_ServiceObj's Sel_Item queue or fetched
 * here by Get_File_From_Remote. Worker threads report back through Handlers created on the UI
 * thread, and the Cancel buttons stop them through Pro_Cancel and thread1.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mutable state lives in instance fields that UI callbacks and worker threads share. A row
 * position is used as an index into Menu_array, Ladp.items and the static
 * List_View_Adapter.isSelected map at once, so these three must stay in the same order.
 */
public class Type_DownloadActivity extends Activity {
	
	/**
	 * Created in onCreate with this activity as its argument. change_Intent inspects its DL_thread
	 * and Dl_Flag before leaving, and Download_Files and Start_Download queue records by adding
	 * them to its Sel_Item list, setting Org_List_Adp to Ladp the first time.
	 */
	private DL_service DL_ServiceObj;	
	/**
	 * Holds this activity so that anonymous listeners can reach it, for example to call finish()
	 * inside change_Intent's dialog.
	 */
	public Context This_Con = this;
	/**
	 * Sent as TarCmp in every relay URL, to name the remote computer.
	 */
	public String Remote_PC_Name="";
	public String Remote_IP="";
	/**
	 * Read from and forwarded in the Bundle only; no URL built here uses it.
	 */
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	/**
	 * onCreate replaces this array with the one from the extras. Entry 2 becomes Phone_ID and
	 * entry 4 becomes Sel_Type, so an array shorter than five entries makes onCreate fall back to
	 * MainActivity.
	 */
	public String[] Cml_list = new String[255];
	/**
	 * Current listing. The listing workers replace it wholesale and store null when a fetch fails,
	 * and click handlers and URL builders index it by row position.
	 */
	public List<File_info_str> Menu_array = new ArrayList<File_info_str>();
	public List<File_info_str> File_array = new ArrayList<File_info_str>();
	/**
	 * True until the first listing has been shown. It decides where the back key goes, which
	 * options menu is inflated, and whether a long press offers a download.
	 */
	public boolean ismenu=true;
	/**
	 * Sent as the FromDev query parameter on every request.
	 */
	private String Phone_ID="";
	/**
	 * One progress dialog field that each loader and downloader recreates. The Cancel listeners
	 * and worker threads act on whichever dialog was created last.
	 */
	public ProgressDialog   Upload_pro=null;	
	/**
	 * Sel_Type picks the media subfolder in Get_FileList_From_Remote; 10 stops at the folder
	 * itself.
	 */
	private int Sel_Type;
	/**
	 * Only appended to the spinner message in Start_Download2.
	 */
	public String Send_File_name="";
	/**
	 * Extension-to-MIME lookup that initMimeMap fills and Open_File reads; it stays null until
	 * onCreate reaches initMimeMap.
	 */
	private HashMap<String, String> mMimeMap=null;
	private boolean Open_File_Flag=false;
	/**
	 * Short_Click and Long_Click each reuse one builder, replacing its message and buttons before
	 * every show().
	 */
	private AlertDialog.Builder Sw_Dlg;
	private AlertDialog.Builder Sw_Dlg2;
	public  ListView       Menu_list;
	/**
	 * Written by Get_FileList_From_Remote. It then selects the relay or direct URL form in every
	 * later fetch and download.
	 */
	private boolean Use_Relay=false;
	/**
	 * Adapter for the current listing, rebuilt by each listing Handler. Set_chk, Download_Files
	 * and the downloaders read Ladp.items, so they need a listing to have loaded.
	 */
	public  List_View_Adapter Ladp;
	/**
	 * Set just before the open-file prompt, because Alert_dlg2's Sel 2 action reads it when Yes is
	 * pressed.
	 */
	private String File_to_Open="";
	/**
	 * Raised by the Cancel listeners and reset when each dialog opens. Workers check it before
	 * dismissing the dialog or posting their result.
	 */
	private boolean Pro_Cancel = false;
	/**
	 * The most recent worker that the Cancel listeners can interrupt, stored by Set_Menu_List and
	 * Start_Download2 only.
	 */
	Thread  thread1 = null;
	private LinearLayout           L1;
	/**
	 * Name of the root entry that Get_FileList_From_Remote looks up. It is overridden from the
	 * extras, and any value other than "UPLOAD" changes the screen title.
	 */
	private String UFOLDER ="UPLOAD";
	///////////////////////////////////////////////////////////////////////////////////
	private void change_Intent(Class<?> Change_to,int Fun) {
		
		// Packs the connection details under the same keys onCreate reads back (PCNAME, IP, RPORT,
		// RWPORT, CMP_List) and switches to Change_to. UFOLDER is not added, so a new
		// Type_DownloadActivity started from here falls back to "UPLOAD". Any exception is printed
		// and the current screen stays open.
		try{
			Bundle bund = new Bundle();
			bund.clear();
			bund.putString("PCNAME", Remote_PC_Name);
			bund.putString("IP", Remote_IP);
			bund.putInt("RPORT", Remote_Port);
			bund.putInt("RWPORT", Remote_WEB_Port);
			bund.putStringArray("CMP_List", Cml_list);
			
			Intent intent = new Intent();	
							
			// intent is effectively final, which lets the dialog listener below capture it and
			// launch it later.
			intent.setClass(this, Change_to);	            
    	    intent.putExtras(bund);    	    
    	    
    	    // The user is asked only when both conditions hold. A thread that is alive while
    	    // Dl_Flag is false is interrupted without a prompt.
    	    if (DL_ServiceObj.DL_thread.isAlive()==true && DL_ServiceObj.Dl_Flag==true){
				
				// setCancelable(false) forces a choice. The negative button only closes the dialog
				// and keeps the transfer running. The positive button stops the transfer and
				// leaves, exactly like the else branch.
				new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.Msg_Title1)).setMessage(getString(R.string.DL_Str15))
				.setNegativeButton(getString(R.string.ID_YES),new AlertDialog.OnClickListener(){
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// NOP							
					 }
					})
				.setPositiveButton(getString(R.string.ID_NO), new AlertDialog.OnClickListener(){
		                         				@Override
		                         				public void onClick(DialogInterface dialog,int which) {
		                         					try {	
		                         						// Interrupts the download thread and raises the
		                         						// static List_View_Adapter.isExit flag. It then
		                         						// blocks the calling UI thread for one second before
		                         						// starting the target screen and finishing this one.
		                         						DL_ServiceObj.DL_thread.interrupt();
		                         						List_View_Adapter.isExit=true;
		                         						Thread.sleep(1000);	                         						                         							                         					    
		                         					    startActivity(intent);		                         					    
		                         					    ((Activity)This_Con).finish();															
														} 
		                         				catch (Exception e) {e.printStackTrace();}	                         						    	    
												}}).show();		
				
				
			}	
			else {

				// Path taken when there is no transfer to confirm. The same stop, wait, start and
				// finish sequence runs at once, and an InterruptedException from sleep falls into
				// the outer catch.
				DL_ServiceObj.DL_thread.interrupt();
				List_View_Adapter.isExit=true;
				Thread.sleep(1000);	                         						                         							                         					    
			    startActivity(intent);
			    this.finish();	

			}
				    	    
    	    
    	    
		}
		catch(Exception e_msg){e_msg.printStackTrace();}
	    
		
		
	}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extras are read first because Set_UI_main checks UFOLDER and the worker that
		// Set_Menu_List starts needs Phone_ID, Sel_Type and the server address. If Cml_list has
		// fewer than five entries or entry 4 is not an int, the exception sends the user back to
		// MainActivity.
		try{
			
			setContentView(R.layout.activity_main);
			Bundle bund = this.getIntent().getExtras();
			
			// Without extras the field defaults remain: an empty Remote_IP, ports 6000 and 8000,
			// Sel_Type 0 (mapped to "NA" later) and UFOLDER "UPLOAD".
			if (bund!=null){
			    	
				Remote_IP=bund.getString("IP");
		    	Remote_Port=bund.getInt("RPORT");
			    Remote_WEB_Port=bund.getInt("RWPORT");
				Remote_PC_Name=bund.getString("PCNAME");
		        Cml_list=bund.getStringArray("CMP_List");
		        Phone_ID = Cml_list[2];
		        Sel_Type=Integer.parseInt(Cml_list[4]);
		        // The two-argument getString returns "UPLOAD" when the key is absent, as it is
		        // after change_Intent.
		        UFOLDER = bund.getString("UFOLDER","UPLOAD");
		   }				
		   
		   // Clears the static exit flag that change_Intent raises when leaving. A static value
		   // carries over from the previous screen in the same process, so it must be reset here.
		   List_View_Adapter.isExit = false;
		   // Set_UI_main must come first, because the Handler inside Set_Menu_List installs the
		   // adapter into Menu_list, which Set_UI_main looks up.
		   Set_UI_main(); 
		   Set_Menu_List();	
		   // Created after the listing worker has started; that worker does not use it.
		   DL_ServiceObj=new gigabyte.app.g_cloud.DL_service(this);		   
		   // Must run before any Open_File call, which looks suffixes up in this map.
		   initMimeMap();
		   Sw_Dlg=new AlertDialog.Builder(this);
		   Sw_Dlg2=new AlertDialog.Builder(this);
						    		    
		}
		catch(Exception e){
			// Any failure while setting up returns the user to the main screen.
			change_Intent(MainActivity.class,0);			
		   }
		
	super.onCreate(savedInstanceState);
	}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Back is consumed (true is returned) and turned into a screen change. Before a listing
		// loads it goes to MainActivity; afterwards it goes to Type_UploadActivity, because the
		// listing Handlers set ismenu to false. Other keys get the default handling.
		boolean Re_val=true;	
		
		if (keyCode == KeyEvent.KEYCODE_BACK){
		   
		   	  	if (ismenu==true){
		   	  		change_Intent(MainActivity.class,0);
		   	  	}
		   	  	else {    	  		
		   	  		change_Intent(Type_UploadActivity.class,0);
		   	  		}
		       }
		    else Re_val = super.onKeyDown(keyCode, event);
		   
	    return Re_val;
	}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onStart(){super.onStart();}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onStop() {super.onStop();}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onPause() {super.onPause();}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume(){super.onResume();}
	///////////////////////////////////////////////////////////////////////////////////	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		
		// Runs every time the menu is about to show. Clearing first keeps items from piling up and
		// lets the menu follow ismenu: activity_main before a listing loads, menu_download after.
		menu.clear();
		
		if (ismenu==true){getMenuInflater().inflate(R.menu.activity_main, menu);   				
		}
	    else 
	    	{getMenuInflater().inflate(R.menu.menu_download, menu);   				
	        }		
		
		return super.onPrepareOptionsMenu(menu);
		
	}
	///////////////////////////////////////////////////////////////////////////////////	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  				
		// Menus are inflated in onPrepareOptionsMenu
		return true;
	}
	///////////////////////////////////////////////////////////////////////////////////	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        // Returns true for every id, handled or not. Items that leave the screen go through
        // change_Intent so any running transfer is confirmed first.
        switch (item.getItemId()) {
                case R.id.DWMitem1:
                	// Queues the checked entries on DL_ServiceObj rather than fetching them here.
                	Download_Files();                	
                	break;                
                	
                case R.id.Sel_Item1:
                	// Sel_Item1 checks every plain file entry and Sel_Item2 clears them. Folder
                	// rows are untouched in both cases.
                	Set_chk(true);
                	break;
                case R.id.Sel_Item2:
                	Set_chk(false);
                	break;    
                case R.id.Sel_Item3:
                	change_Intent(set2.class,0);
                	break;
                case R.id.Sel_Item5:
                	change_Intent(Type_UploadActivity.class,0);
                	break;
              
        }
        return true;
				
	}
	///////////////////////////////////////////////////////////////////////////////////
	private void Set_All_Menu_List(final int Index)
	{
		// Replaces the listing with the contents of the folder at Index, the entry just tapped.
		// Get_ALL_FileList_From_Remote reads that folder's ID and PWD from Menu_array before the
		// result overwrites it. A modal spinner with Can_Click as its Cancel covers the wait.
		Upload_pro = new ProgressDialog(this); 
        Upload_pro.setTitle(getString(R.string.PGS_TITLE)); 
        Upload_pro.setMessage(getString(R.string.PGS_CONTENT)); 
        Upload_pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
        Upload_pro.setCancelable(false); 
        Upload_pro.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.IDCANCEL),Can_Click); 
        Upload_pro.show();
        
        // Reset here so that a cancel from an earlier load cannot block this worker from
        // dismissing the dialog and posting.
        Pro_Cancel = false;
        
        // The Handler is created on the UI thread, so handleMessage runs there. The ListView's
        // adapter may only be replaced from that thread.
        Handler myHandler= new Handler(){ 
        public void handleMessage(Message msg) { 				
				
				// Menu_array is null when the fetch failed. DL_Str8 is then shown with Sel 1, and
				// its OK button switches to Type_UploadActivity.
				if (Menu_array!=null){
					
					// A new adapter is built for every listing. Setting ismenu to false moves the
					// back key, options menu and long press into listing mode.
					Ladp=new List_View_Adapter(This_Con,Menu_array,1,true);									
					Ladp.PhoneID=Phone_ID;
					Menu_list.setAdapter(Ladp);
										
					ismenu=false;
				}										
				else{Alert_dlg(getString(R.string.DL_Str8),1);						        	
			        }						     
			   
       } }; 
		// This worker is not kept in thread1, so a cancel cannot interrupt it. The fetch runs to
		// its end, and Pro_Cancel only stops it from dismissing the dialog or posting.
		new Thread(){ 
	        @Override 
	        public void run() { 
	            Message message = new Message(); 	            
	            // what is fixed at 1, so the test below depends only on Pro_Cancel.
	            message.what =1;
	            Menu_array=Get_ALL_FileList_From_Remote(Index);	            
	            										                		                
	            if (message.what!=0 && Pro_Cancel==false)
	                    {Upload_pro.dismiss();
	                     myHandler.sendMessage(message); 
	                    }             
	            
	                                			                    		                                        	    		             
	        } 
	      
	    }.start(); 
	}
	///////////////////////////////////////////////////////////////////////////////////
	private void Set_Menu_List()
	{
		// Loads the top-level listing for UFOLDER and Sel_Type. It follows the same pattern as
		// Set_All_Menu_List, except that Menu_array is emptied first and the worker is stored in
		// thread1 so a Cancel button can interrupt it.
		Upload_pro = new ProgressDialog(this); 
        Upload_pro.setTitle(getString(R.string.PGS_TITLE)); 
        Upload_pro.setMessage(getString(R.string.PGS_CONTENT)); 
        Upload_pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
        Upload_pro.setCancelable(false); 
        Upload_pro.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.IDCANCEL),Can_Click); 
        Upload_pro.show();
        Menu_array.clear();        
        Pro_Cancel = false;
        
        Handler myHandler= new Handler(){ 
        public void handleMessage(Message msg) { 				
				
				if (Menu_array!=null){
														
					Ladp=new List_View_Adapter(This_Con,Menu_array,1,true);									
					Ladp.PhoneID=Phone_ID;
					// Passes the route that Get_FileList_From_Remote chose on the worker thread to
					// the adapter. That choice was made before this message was posted.
					Ladp.Use_Relay=Use_Relay;
					Menu_list.setAdapter(Ladp);					
					ismenu=false;
				}										
				else{Alert_dlg(getString(R.string.DL_Str8),1);						        	
			        }						     
			   
       } }; 
		thread1 = new Thread(){ 
	        @Override 
	        public void run() { 
	            Message message = new Message();
	            // The catch keeps an exception inside run() from escaping the worker thread, where
	            // it would end the app.
	            try{
		            message.what =1;		            
		            // The result replaces Menu_array entirely, discarding the list cleared above;
		            // it is null on any failed step.
		            Menu_array=Get_FileList_From_Remote(UFOLDER);	            
		            										                		                
		            if (message.what!=0 && Pro_Cancel==false)
		                    {Upload_pro.dismiss();
		                     myHandler.sendMessage(message); 
		                    }             
		            
	            }
	            catch(Exception e_msg){e_msg.printStackTrace();}
	                                			                    		                                        	    		             
	        } 
	      
	    };
	    // thread1 is assigned before start(), so a Cancel tap during the fetch finds this worker.
	    thread1.start();
	}
	///////////////////////////////////////////////////////////////////////////////////	
	public void Set_UI_main(){
		
		// Hides the Lout1 layout, attaches the row listeners, and retitles the screen when the
		// root folder is not the default.
		L1 = findViewById(R.id.Lout1);
		L1.setVisibility(View.GONE);
		Menu_list       =findViewById(R.id.mainlist);
		Menu_list.setOnItemLongClickListener(Long_Click);
	    Menu_list.setOnItemClickListener(Short_Click);
	    
	    // compareTo returns 0 only for an identical string, so even "upload" in lower case
	    // switches the title to UI_Title11.
	    if (UFOLDER.compareTo("UPLOAD")!=0){
	    	
	    	setTitle(getString(R.string.UI_Title11));
	    
	    	}
	    
	}
	///////////////////////////////////////////////////////////////////////////////////	
	 private AdapterView.OnItemClickListener Short_Click =new AdapterView.OnItemClickListener(){  
		    
		    // A tap only acts in selection mode, which Check_Sel_Mode reports. A file entry
		    // toggles its checkbox; any other entry is treated as a folder and opened with
		    // Set_All_Menu_List.
		    @Override 
		    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		    	
		    	List_View_Adapter.ViewHolder Item_Holder;		    
		    	String s=Menu_array.get(position).Full_Path;
		    					
				// The false branch shows the DL_Str13 prompt, and both of its buttons only close
				// it.
				if (Check_Sel_Mode()==false){
					
					Sw_Dlg.setMessage(getString(R.string.DL_Str13));
					Sw_Dlg.setCancelable(false);
					Sw_Dlg.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() { 
				            @Override 
				            public void onClick(DialogInterface dialog, int which) {
				            	
				            }});
					Sw_Dlg.setNegativeButton(getString(R.string.ID_NO),new DialogInterface.OnClickListener() { 
				            @Override 
				            public void onClick(DialogInterface dialog, int which) {
				            	
				            }});
					
					Sw_Dlg.show();
	        	}
				else {
					
	        	    // indexOf accepts "File" anywhere in Type, but Set_chk requires Type to equal
	        	    // "File". A longer type that contains "File" therefore toggles here but is
	        	    // skipped by select-all.
	        	    if (Menu_array.get(position).Type.indexOf("File")!=-1) {
	        	    	
	        	    	// The row view's tag is cast to List_View_Adapter.ViewHolder to reach its
	        	    	// checkbox. The new state goes into both the static isSelected map and the
	        	    	// item's Sel_Flag. The download methods read Sel_Flag, so without that
	        	    	// write a file that looks checked would not be downloaded.
	        	    	Item_Holder=(List_View_Adapter.ViewHolder)view.getTag();
						Item_Holder.Chk.toggle();
						List_View_Adapter.isSelected.put(position, Item_Holder.Chk.isChecked());
						Ladp.items.get(position).Sel_Flag=Item_Holder.Chk.isChecked();	        	    	        	    	
	        	}
	        	else { Set_All_Menu_List(position);}
				}
								
	    }    
	    };
	////////////////////////////////////////////////////////////////////////////////////////////////////////  
	 private AdapterView.OnItemLongClickListener Long_Click =new AdapterView.OnItemLongClickListener(){
		 
			// A long press offers a single-file download, but only after a listing has loaded. Yes
			// queues the pressed entry through Start_Download and No does nothing. Returning true
			// in every case consumes the long press, so the same touch does not also trigger
			// Short_Click.
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				String      s=Menu_array.get(position).Full_Path;				
				// Index and mfname are final so the Yes listener can capture them.
				final int   Index=position;
				// The target is the public Downloads directory plus "/" plus the entry's ID; for
				// example, ID "a.jpg" gives <Downloads>/a.jpg.
				final String mfname=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+Menu_array.get(position).ID;
							
								
				// Before the first listing loads, a long press shows nothing but is still
				// consumed.
				if (ismenu==false){
					
					Sw_Dlg2.setMessage(getString(R.string.DL_Str14));
					Sw_Dlg2.setCancelable(false);
					Sw_Dlg2.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() { 
				            @Override 
				            public void onClick(DialogInterface dialog, int which) {
				            	// Queues the file on DL_ServiceObj instead of downloading it on
				            	// this screen.
				            	Start_Download(Index,mfname);				            	
				            }});
						
					Sw_Dlg2.setNegativeButton(getString(R.string.ID_NO),new DialogInterface.OnClickListener() { 
				            @Override 
				            public void onClick(DialogInterface dialog, int which) {
				            	
				            }});
					
					Sw_Dlg2.show();	                	 					
				}
				
				return true;					
			}};
	////////////////////////////////////////////////////////////////////////////////////////////////////////  
		private List<File_info_str> Get_ALL_FileList_From_Remote(int Index){
    	
    	// Fetches the sub-listing of the entry at Index in Menu_array over the route that
    	// Use_Relay records. It returns the http_service's File_info_Array on success and null
    	// otherwise, and unlike the top-level fetch it keeps the first entry.
    	List<File_info_str> R_val = null;
    	String Direct_server = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
		http_service DL_obj = new http_service();
		    	
		
		if (Use_Relay==false){
    	
		// Direct request for sublist.xml, with the folder's PWD and this phone's ID appended as
		// query values without URL-encoding.
		String DL_URL=Direct_server+"/"+"sublist.xml"+"?Type=XML&PWD="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID;				  		
    	
		if (DL_obj.Get_File_List(DL_URL,3000,Direct_server)==true){
		     			    
			    R_val = DL_obj.File_info_Array;
			    
		   }		
		}
		else {
			
			// Relay request: the path is the folder's ID, the remote computer is named in TarCmp,
			// and the folder's PWD travels as File_ID. Relay calls pass 60000 to Get_File_List
			// where direct calls pass 3000.
			String Url = DL_obj.Relay_Server+Menu_array.get(Index).ID+"?Action=2&TarCmp="+Remote_PC_Name+"&File_name="+"Sub_List.xml"+"&File_ID="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID; 
			
			if (DL_obj.Get_File_List(Url,60000,DL_obj.Relay_Server)==true){
			     			    
				    R_val = DL_obj.File_info_Array;				    
			   }			
			
			}
		return R_val;
	}
    ////////////////////////////////////////////////////////////////////////////////////////////////////////    
    private List<File_info_str> Get_FileList_From_Remote(String Root_Dir){
    	
    	// Walks down from the root listing to the list to show, making up to three requests after
    	// the route check. It fetches the root, then the Root_Dir folder (or, over the relay, the
    	// folder Get_Contact_File_Folder finds), then for Sel_Type other than 10 the subfolder
    	// named by XML_name inside it. Each step reads an entry from DL_obj.File_info_Array as
    	// left by the previous Get_File_List and requests that entry's ID with its PWD. A failed
    	// request or a -1 lookup leaves the result null.
    	List<File_info_str> R_val = null;
    	String XML_name="";
    	
    	// Sel_Type: 10 = all files, 11 = pictures, 12 = music, 13 = video
    	switch (Sel_Type){
    	
				case 11:XML_name="Picture";break;
				case 12:XML_name="Music";break;
				case 13:XML_name="Video";break;
				case 10:XML_name="";break;
				// Sel_Type outside 10 to 13, including the default 0, becomes "NA", which is then
				// looked up as a subfolder name like any other.
				default: XML_name= "NA";break;
				 }
    	    	
    	// The same base address is used for the relay check and every direct request below.
    	String Direct_server = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
		http_service DL_obj = new http_service();
		    	
		    	int Index;
		    	
		    	// Check_Use_Relay probes the direct root listing, and its answer is stored in
		    	// Use_Relay. Get_ALL_FileList_From_Remote, Get_DL_URL and Get_File_From_Remote
		    	// read that field, so this method must run before any of them.
		    	if (DL_obj.Check_Use_Relay(Direct_server+"/"+"ROOT_folder.xml")==false)
		    	{		    		
		    
		    		Use_Relay=false;
		    		
		    		// The root listing is always requested with the fixed PWD 000. Entries below
		    		// it use the PWD returned with each listing.
		    		String DL_URL=Direct_server+"/"+"ROOT_folder.xml"+"?Type=XML&PWD=000"+"&FromDev="+Phone_ID;
					if (DL_obj.Get_File_List(DL_URL,3000,Direct_server)==true){								    			    
					    				
						// Get_File_ID finds the entry named Root_Dir ("UPLOAD" unless overridden);
						// -1 means it is absent, and the method returns null.
						Index =DL_obj.Get_File_ID(Root_Dir);
						
							if (Index!=-1){
														
								// Sel_Type 10 (all files) stops at this folder; the media types go
								// one level deeper.
								if (Sel_Type==10)
								{
									DL_URL=Direct_server+"/"+DL_obj.File_info_Array.get(Index).ID+"?Type=XML&PWD="+DL_obj.File_info_Array.get(Index).PWD
											+"&FromDev="+Phone_ID;
									if (DL_obj.Get_File_List(DL_URL,3000,Direct_server)==true)
									{
										R_val=DL_obj.File_info_Array;
										// The first entry is dropped only when more than one is
										// present, so five entries become four while a single
										// entry is kept.
										if (R_val.size()>1) R_val.remove(0);
									}
								}
								else
								{
								   
								DL_URL=Direct_server+"/"+DL_obj.File_info_Array.get(Index).ID+"?Type=XML&PWD="+DL_obj.File_info_Array.get(Index).PWD
										+"&FromDev="+Phone_ID;
								if (DL_obj.Get_File_List(DL_URL,3000,Direct_server)==true)
								{
									 // The lookup runs on the folder listing just fetched. For
									 // Sel_Type 12 over the direct route the chain is
									 // ROOT_folder.xml, then its UPLOAD entry, then that folder's
									 // "Music" entry, whose listing is returned without its first
									 // entry.
									 Index =DL_obj.Get_File_ID(XML_name);
										if (Index!=-1){
								
											   DL_URL=Direct_server+"/"+DL_obj.File_info_Array.get(Index).ID+"?Type=XML&PWD="+DL_obj.File_info_Array.get(Index).PWD+"&FromDev="+Phone_ID;
								
												if (DL_obj.Get_File_List(DL_URL,3000,Direct_server)==true)
												{
													R_val=DL_obj.File_info_Array;	
													if (R_val.size()>1) R_val.remove(0);
								
												}
									 
								
									 	    } 
								 
								}	 
								}	 
				    	}		
		    	}			
		}
		else {
			
			// Relay route: every request goes to DL_obj.Relay_Server with TarCmp set to
			// Remote_PC_Name and a 60000 argument to Get_File_List.
			Use_Relay=true;
			
			String Url=DL_obj.Relay_Server+"ROOT_folder.xml"+"?Action=1&TarCmp="+Remote_PC_Name+"&File_name="+"ROOT_folder.xml"+"&File_ID="+"Root000"+"&FromDev="+Phone_ID; 
		    
		    if (DL_obj.Get_File_List(Url,60000,DL_obj.Relay_Server)==true)
		    {		    			    			    			    
		    			    				
		    				// On this route the folder comes from Get_Contact_File_Folder and
		    				// Root_Dir is never consulted, so UFOLDER does not change what is
		    				// shown over the relay.
		    				Index =DL_obj.Get_Contact_File_Folder();
		    				
								if (Index!=-1){
									
									if (Sel_Type==10)
									{
										// The folder's listing is requested as Sub_List.xml, with
										// its ID in the path and its PWD as File_ID.
										Url=DL_obj.Relay_Server+DL_obj.File_info_Array.get(Index).ID+"?Action=2&TarCmp="+Remote_PC_Name+"&File_name="+"Sub_List.xml"+"&File_ID="+
										DL_obj.File_info_Array.get(Index).PWD+"&FromDev="+Phone_ID; 						    			
										
										if (DL_obj.Get_File_List(Url,60000,DL_obj.Relay_Server)==true)
										{
											R_val=DL_obj.File_info_Array;
											if (R_val.size()>1) R_val.remove(0);
										}									
									}
									else
									{
								
										Url=DL_obj.Relay_Server+DL_obj.File_info_Array.get(Index).ID+"?Action=2&TarCmp="+Remote_PC_Name+"&File_name="+"Sub_List.xml"+"&File_ID="+
										DL_obj.File_info_Array.get(Index).PWD+"&FromDev="+Phone_ID; 		
								
												if (DL_obj.Get_File_List(Url,60000,DL_obj.Relay_Server)==true)
												{	
																		
													// The media subfolder is found in the same way as on
													// the direct route, then fetched with the same URL
													// form.
													Index =DL_obj.Get_File_ID(XML_name);
													if (Index!=-1){
																										
													Url=DL_obj.Relay_Server+DL_obj.File_info_Array.get(Index).ID+"?Action=2&TarCmp="+Remote_PC_Name+"&File_name="+"Sub_List.xml"+"&File_ID="+
													DL_obj.File_info_Array.get(Index).PWD+"&FromDev="+Phone_ID; 
													
													if (DL_obj.Get_File_List(Url,60000,DL_obj.Relay_Server)==true)
													{
														R_val=DL_obj.File_info_Array;
														if (R_val.size()>1) R_val.remove(0);
													}																										
												}
											}	
										}											
									}																																						
												 
								}		    
		    			    				
		    
		    
			
			
			}
	    // null unless every step along the chosen path succeeded.
	    return R_val;
    }	
	////////////////////////////////////////////////////////////////////////////////////////////////////////    
    private String Get_DL_URL(int Index){
    	
    	// Builds the download URL for entry Index in Menu_array on the route recorded in
    	// Use_Relay. Only the ID is URL-encoded in UTF-8, so "my file.jpg" becomes "my+file.jpg";
    	// PWD and Phone_ID are appended as they are. An exception leaves the empty string as the
    	// result.
    	String Direct_server = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
        http_service Ul_obj = new http_service();
    	String DL_URL="";
    	
    	try{
    		
    		if (Use_Relay==false){
        		DL_URL=Direct_server+"/"+URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"?Type=FILE&PWD="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID;				
        	}
        	else 
        	{            		
        		// The relay form carries the encoded ID twice, as the path and as File_name, and
        		// uses Action=3.
        		DL_URL=Ul_obj.Relay_Server+URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"?Action=3&TarCmp="+Remote_PC_Name+"&File_name="+
        				URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"&File_ID="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID;			
        	}
    	}
    	catch(Exception e){}
    	
    	return DL_URL;
    	
    }
	////////////////////////////////////////////////////////////////////////////////////////////////////////    
    private void Download_Files() {		
	   		    	
    	// Queues every checked entry on DL_ServiceObj rather than fetching it here. For each one
    	// it builds a File_info_str holding the ID, type, local target path, URL from Get_DL_URL
    	// and PWD, marked as selected and numbered with its row, and then unchecks the row.
    	for (int i=0;i<Ladp.items.size();i++)
    	{     		    		
    		if (Ladp.items.get(i).Sel_Flag==true){
    			
    			// new String gives the queued record its own String objects, separate from those
    			// held by the adapter.
    			String ID = new String(Ladp.items.get(i).ID);
				String Type = new String(Ladp.items.get(i).Type);
				String UL_Send_Filename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+Ladp.items.get(i).ID;
			    String Full_Path = new String(UL_Send_Filename);
			    // Get_DL_URL reads Menu_array at position i while the other fields come from
			    // Ladp.items, so the two lists must share their order.
			    String Url = new String(Get_DL_URL(i));
			    String PWD = new String(Ladp.items.get(i).PWD);
			    boolean Local_File=true;
			    
			    File_info_str Temp_Str=new File_info_str(ID,Type,Full_Path,Url,PWD,Local_File);
			    					    
			    Temp_Str.Sel_Flag=true;
			    Temp_Str.Num=i;
			    // The service receives an adapter only once; later calls leave the first one in
			    // place.
			    if (DL_ServiceObj.Org_List_Adp==null) DL_ServiceObj.Org_List_Adp=Ladp;
			    DL_ServiceObj.Sel_Item.add(Temp_Str);   				
    			
				// Both selection stores are cleared so the row shows as unchecked and select-all
				// starts from a consistent state. The list is redrawn once for each queued entry.
				List_View_Adapter.isSelected.put(i, false);
				Ladp.items.get(i).Sel_Flag=false;
    			Ladp.notifyDataSetChanged();
    		}
    	}    	
	}	
		///////////////////////////////////////////////////////////////////////////////////	
		public void Download_Files2() {
			
			// Downloads the checked entries one after another on a worker thread of this activity,
			// under a horizontal progress bar. The bar's maximum is the number of checked entries,
			// counted before the thread starts. For example, three checked files give a 0/3 bar
			// that reaches 3/3 as each call returns, whether it succeeded or not.
			int UP_Count=0;	
			
			Upload_pro = new ProgressDialog(this); 
	        Upload_pro.setTitle(getString(R.string.PGS_TITLE)); 			
	        Upload_pro.setMessage(getString(R.string.DL_Str4)); 
	        Upload_pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
	        Upload_pro.setCancelable(false); 
	        Upload_pro.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.IDCANCEL),Can_Click2);
	        Upload_pro.show();
	        Pro_Cancel = false;
	        
	        for (int i=0;i<Ladp.items.size();i++){
	    		if (Ladp.items.get(i).Sel_Flag==true){
	    			UP_Count++;
	    	    }
	      	}
	        
	        Upload_pro.setMax(UP_Count);					     
		    Upload_pro.show();
		    
		    // This worker only posts 1, which shows DL_Str11. In either case every checkmark is
		    // cleared afterwards.
		    Handler myHandler= new Handler(){ 
		        public void handleMessage(Message msg) { 				
						
						switch (msg.what){
							
						case 0: Alert_dlg(getString(R.string.DL_Str9),0);				
								break;
								
						case 1: Alert_dlg(getString(R.string.DL_Str11),0);				
								break;
						}
						Set_chk(false);				
				   
		    } };
		    
		    new Thread(){ 
	            @Override 
	            public void run() { 
	            	
	            // A separate counter local to run(); the outer UP_Count only sets the bar's
	            // maximum.
	            int UP_Count=0;		               		                		               

	            	
	            	for (int i=0;i<Ladp.items.size();i++){
	            		// Pro_Cancel is tested for each entry, so after a cancel the current file
	            		// finishes and the rest are skipped. This worker is not stored in thread1,
	            		// so Can_Click2 cannot interrupt it.
	            		if (Pro_Cancel==false && Ladp.items.get(i).Sel_Flag==true){
	                		// Same target path as the queued form: the public Downloads folder
	                		// plus the entry's ID.
	                		String UL_Send_Filename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+Ladp.items.get(i).ID;
	            			Get_File_From_Remote(i,UL_Send_Filename);
							UP_Count++;
							Upload_pro.setProgress(UP_Count);				            						
	                	}
	            	}
	              		                
	                Message message = new Message(); 	            
	                message.what =1;                	            	      
	            
	            // what is fixed at 1, so only Pro_Cancel decides whether the dialog is dismissed
	            // and the result posted.
	            if (message.what!=0 && Pro_Cancel==false)
	            {Upload_pro.dismiss();
	             myHandler.sendMessage(message); 
	            }             
	            
	           } 	            
	     }.start(); 
			
		}
		///////////////////////////////////////////////////////////////////////////////////	
		private boolean Get_File_From_Remote(int Index,String mFile_name){
			
			// Downloads entry Index of Menu_array straight to mFile_name through
			// DL_Via_Http_Connection and returns that call's result. The URL matches Get_DL_URL's.
			// The relay form passes 600000 where the direct form passes 5000, and any exception
			// gives false.
			String Direct_server = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
	        http_service Ul_obj = new http_service();
	        boolean r_val;
	        try{
				if (Use_Relay==false){
					
					String DL_URL=Direct_server+"/"+URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"?Type=FILE&PWD="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID;
				    r_val = Ul_obj.DL_Via_Http_Connection(DL_URL,5000,mFile_name);		
				}		
				else {
					
					String DL_URL=Ul_obj.Relay_Server+URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"?Action=3&TarCmp="+Remote_PC_Name+"&File_name="+
							URLEncoder.encode(Menu_array.get(Index).ID,"UTF-8")+"&File_ID="+Menu_array.get(Index).PWD+"&FromDev="+Phone_ID; 
					
				    r_val = Ul_obj.DL_Via_Http_Connection(DL_URL,600000,mFile_name);
				}					
				
				File op=new File(mFile_name);
				if (r_val==true) {       	
		                  // broadcast the file into the media database
					    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(op)));
					    
		        }   
	        }catch(Exception e){r_val=false;}
	        		        
	        return r_val;
		}
		///////////////////////////////////////////////////////////////////////////////////	
		private void Start_Download(int Index,String mFile_name){
			
			// Queues the single entry at Index on DL_ServiceObj with the same record that one pass
			// of Download_Files builds. The target path comes from the entry's ID in the public
			// Downloads folder. Unlike Download_Files, it leaves the row's selection untouched.
			String ID = new String(Ladp.items.get(Index).ID);
			String Type = new String(Ladp.items.get(Index).Type);
			String DL_Send_Filename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+Ladp.items.get(Index).ID;
	        String Full_Path = new String(DL_Send_Filename);
	        String Url = new String(Get_DL_URL(Index));
	        String PWD = new String(Ladp.items.get(Index).PWD);
	        boolean Local_File=true;
	        
	        File_info_str Temp_Str=new File_info_str(ID,Type,Full_Path,Url,PWD,Local_File);
		    					    
		    Temp_Str.Sel_Flag=true;
		    Temp_Str.Num=Index;
		    // The first record to arrive from either queuing method supplies the adapter the
		    // service keeps.
		    if (DL_ServiceObj.Org_List_Adp==null) DL_ServiceObj.Org_List_Adp=Ladp;
		    DL_ServiceObj.Sel_Item.add(Temp_Str);   				
			
					
			
            			    	
		}
		///////////////////////////////////////////////////////////////////////////////////	
		@SuppressLint("HandlerLeak") 
		private void Start_Download2(final int Index,final String mFile_name){
		
			// Fetches one entry on this screen behind a spinner naming Send_File_name, and on
			// success offers to open the file. The worker is stored in thread1 so Can_Click2 can
			// interrupt it.
			Upload_pro = new ProgressDialog(this); 
	        Upload_pro.setTitle(getString(R.string.PGS_TITLE)); 
	        Upload_pro.setMessage(getString(R.string.DL_Str1)+Send_File_name); 
	        Upload_pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
	        Upload_pro.setCancelable(false); 
	        Upload_pro.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.IDCANCEL),Can_Click2); 
	        Upload_pro.show();
	        
	        
	        Pro_Cancel = false;
	        
	        
	        // Created on the UI thread so the alert dialogs it shows are built there. Message 0
	        // means the download failed and 1 means it succeeded.
	        Handler myHandler= new Handler(){ 
	        public void handleMessage(Message msg) { 				
				
				switch (msg.what){
				
				case 0: Alert_dlg(getString(R.string.DL_Str9),0);				
						break;
						
				case 1: 
						    // Set before Alert_dlg2, because its Sel 2 action reads File_to_Open
						    // only when Yes is pressed.
						    File_to_Open=mFile_name;
						    Alert_dlg2(getString(R.string.DL_Str13),2);				
						     
						  break;
				
				} } }; 
		    thread1 = new Thread(){ 
		        @Override 
		        public void run() { 
		            Message message = new Message();
		            
		            boolean s = Get_File_From_Remote(Index,mFile_name);
		            
		            // The boolean from Get_File_From_Remote maps straight to what: true gives 1
		            // and false gives 0.
		            if (s==true)  message.what =1; else  message.what =0;	                     
		            // After a cancel nothing is posted, so neither the failure alert nor the open
		            // prompt appears.
		            if (Pro_Cancel==false)  { Upload_pro.dismiss();
		                                      myHandler.sendMessage(message); 
		                                    }  
		                                			                    		                                        	    		             
		        } 
		      
		    }; 
		    thread1.start();
			
		}
		
		///////////////////////////////////////////////////////////////////////////////////	    
	    private DialogInterface.OnClickListener Can_Click = new AlertDialog.OnClickListener(){
	        	      		
	     		public void onClick(DialogInterface dialog, int which) {
	    			  
	    			  // Cancel for the listing spinners. Pro_Cancel is raised first so the worker,
	    			  // when it returns, neither dismisses the dialog nor posts its result.
	    			  // thread1 is then interrupted, the dialog closed, and the screen switched to
	    			  // Type_UploadActivity. If the dialog is no longer showing, only the flag
	    			  // changes.
	    			  Pro_Cancel = true;
	    			  
	    			  if (Upload_pro.isShowing())
	    			    {
	    				  if (thread1!=null) thread1.interrupt();
	    				  
		    			  Upload_pro.dismiss();
	    			      change_Intent(Type_UploadActivity.class,0);
	    				  
	    			    }
	     		
	               }
	    	
	        };
		///////////////////////////////////////////////////////////////////////////////////	    
	    private DialogInterface.OnClickListener Can_Click2 = new AlertDialog.OnClickListener(){
	        	      		
	     		public void onClick(DialogInterface dialog, int which) {
	    			  
	    			  // Cancel for the download dialogs. It takes the same steps as Can_Click, but
	    			  // instead of leaving the screen it clears every checkmark with
	    			  // Set_chk(false).
	    			  Pro_Cancel = true;
	    			  
	    			  if (Upload_pro.isShowing())
	    			    {
	    				  if (thread1!=null) thread1.interrupt();
	    				  
		    			  Upload_pro.dismiss();
	    			      Set_chk(false);
	    				  
	    			    }
	     		
	               }
	    	
	        };
			///////////////////////////////////////////////////////////////////////////////////
	        public void Alert_dlg2(String Msg,final int Sel) {
	    	    
	    		// Yes/No question that cannot be dismissed any other way. Yes runs the action Sel
	    		// picks: 1 switches to Type_UploadActivity and 2 opens File_to_Open. Any other
	    		// Sel, and the No button, only close the dialog.
	    		new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.Msg_Title1)).setMessage(Msg)
	    	    .setPositiveButton(getString(R.string.ID_YES), new AlertDialog.OnClickListener() {

	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				switch (Sel){

	        		    case 1: change_Intent(Type_UploadActivity.class,0);
	        		            break;
	        		            
                        case 2: Open_File(File_to_Open);
	        		            break;

	        		    }   	
	    		}
	    	    }).setNegativeButton(getString(R.string.ID_NO), new AlertDialog.OnClickListener() {

					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NOP
						
					}
					}).show();
	    		
	       }
			///////////////////////////////////////////////////////////////////////////////////	
	        public void Alert_dlg(String Msg,final int Sel){
	    		
	    		// Notice with a single OK that cannot be dismissed any other way. After OK, Sel 1
	    		// switches to Type_UploadActivity, and 0 or any other value only closes the
	    		// dialog.
	    		new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.Msg_Title1)).setMessage(Msg)
	    	    .setPositiveButton(getString(R.string.IDOK), new AlertDialog.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				
	    				switch (Sel){

	        		    case 1: change_Intent(Type_UploadActivity.class,0);
	        		            break;
	        		    }   	
	    		}
	    	    }).show();
	    		
	    		}
			///////////////////////////////////////////////////////////////////////////////////	
	        private void Open_File(String File_path)
	        {
	        	// Takes the text after the last dot, lower-cased, as the suffix. "photo.JPG"
	        	// splits into ["photo","JPG"], giving "jpg" and "image/jpeg", while "a.tar.gz"
	        	// gives "gz" and "application/x-gzip". A path without a dot gives the whole path
	        	// as the suffix, and split drops trailing empty strings, so "." gives an empty
	        	// array that the length check skips.
	        	String[] sa = File_path.split("\\.");
	        	if (sa.length>0)
	        	{
	        		String fileSuffix = sa[sa.length-1];
	        		fileSuffix= fileSuffix.toLowerCase();                  
	                // null when the suffix is not in the map, for example "dir/file" from a path
	                // whose only dot is in a folder name.
	                String mFileType = mMimeMap.get(fileSuffix);
	                Open_File_Flag=true;                      
	                try
	                {
	                    // Check_File_type wraps the path in an ACTION_VIEW intent, and a null type
	                    // is passed through unchanged. If no installed app accepts the intent, the
	                    // exception is caught below and nothing opens.
	                    startActivity(Check_File_type(File_path,mFileType));
	                }
	                catch(ActivityNotFoundException e)
	                {
	                    // No app on the phone views this type.
	                    e.printStackTrace();
	                }

	        	}
	         }
	        ///////////////////////////////////////////////////////////////////////////////////	
	        @SuppressLint("ParserError")
			private Intent Check_File_type(String F_path,String FileType)
	        {
	        	File f =  new File(F_path);
	        	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	        	intent.addCategory(Intent.CATEGORY_DEFAULT);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	Uri uri = Uri.fromFile(f);
	        	// setDataAndType sets both values together; setData or setType called alone would
	        	// clear the other.
	        	intent.setDataAndType(uri, FileType);
	        	return intent;
	        	}

	        ///////////////////////////////////////////////////////////////////////////////////	
	        private void initMimeMap(){
	        	// Maps lower-case extensions, without the dot, to MIME types for Open_File.
	        	// HashMap.put replaces an existing key, so when an extension is listed several
	        	// times only its last line takes effect: "aif" ends as "audio/x-aiff". Keys must
	        	// stay lower case because Open_File lower-cases the suffix before the lookup.
	        	mMimeMap = new HashMap<String, String>();
	        	mMimeMap.put("zpak","application/zpak");
	        	mMimeMap.put("3dm","x-world/x-3dmf");
	        	mMimeMap.put("3dmf","x-world/x-3dmf");
	        	mMimeMap.put("a","application/octet-stream");
	        	mMimeMap.put("aab","application/x-authorware-bin");
	        	mMimeMap.put("aam","application/x-authorware-map");
	        	mMimeMap.put("aas","application/x-authorware-seg");
	        	mMimeMap.put("abc","text/vnd.abc");
	        	mMimeMap.put("acgi","text/html");
	        	mMimeMap.put("afl","video/animaflex");
	        	mMimeMap.put("ai","application/postscript");
	        	mMimeMap.put("aif","audio/aiff");
	        	mMimeMap.put("aif","audio/x-aiff");
	        	mMimeMap.put("aifc","audio/aiff");
	        	mMimeMap.put("aifc","audio/x-aiff");
	        	mMimeMap.put("aiff","audio/aiff");
	        	mMimeMap.put("aiff","audio/x-aiff");
	        	mMimeMap.put("aim","application/x-aim");
	        	mMimeMap.put("aip","text/x-audiosoft-intra");
	        	mMimeMap.put("ani","application/x-navi-animation");
	        	mMimeMap.put("aos","application/x-nokia-9000-communicator-add-on-software");
	        	mMimeMap.put("aps","application/mime");
	        	mMimeMap.put("arc","application/octet-stream");
	        	mMimeMap.put("arj","application/arj");
	        	mMimeMap.put("arj","application/octet-stream");
	        	mMimeMap.put("art","image/x-jg");
	        	mMimeMap.put("asf","video/x-ms-asf");
	        	mMimeMap.put("asm","text/x-asm");
	        	mMimeMap.put("asp","text/asp");
	        	mMimeMap.put("asx","application/x-mplayer2");
	        	mMimeMap.put("asx","video/x-ms-asf");
	        	mMimeMap.put("asx","video/x-ms-asf-plugin");
	        	mMimeMap.put("au","audio/basic");
	        	mMimeMap.put("au","audio/x-au");
	        	mMimeMap.put("avi","application/x-troff-msvideo");
	        	mMimeMap.put("avs","video/avs-video");
	        	mMimeMap.put("bcpio","application/x-bcpio");
	        	// Of these five "bin" lines only the last one, "application/x-macbinary", remains
	        	// in the map.
	        	mMimeMap.put("bin","application/mac-binary");
	        	mMimeMap.put("bin","application/macbinary");
	        	mMimeMap.put("bin","application/octet-stream");
	        	mMimeMap.put("bin","application/x-binary");
	        	mMimeMap.put("bin","application/x-macbinary");
	        	mMimeMap.put("bm","image/bmp");
	        	mMimeMap.put("bmp","image/bmp");
	        	mMimeMap.put("bmp","image/x-windows-bmp");
	        	mMimeMap.put("boo","application/book");
	        	mMimeMap.put("book","application/book");
	        	mMimeMap.put("boz","application/x-bzip2");
	        	mMimeMap.put("bsh","application/x-bsh");
	        	mMimeMap.put("bz","application/x-bzip");
	        	mMimeMap.put("bz2","application/x-bzip2");
	        	mMimeMap.put("c","text/plain");
	        	mMimeMap.put("c","text/x-c");
	        	mMimeMap.put("c++","text/plain");
	        	mMimeMap.put("cat","application/vnd.ms-pki.seccat");
	        	mMimeMap.put("cc","text/plain");
	        	mMimeMap.put("cc","text/x-c");
	        	mMimeMap.put("ccad","application/clariscad");
	        	mMimeMap.put("cco","application/x-cocoa");
	        	mMimeMap.put("cdf","application/cdf");
	        	mMimeMap.put("cdf","application/x-cdf");
	        	mMimeMap.put("cdf","application/x-netcdf");
	        	mMimeMap.put("cer","application/pkix-cert");
	        	mMimeMap.put("cer","application/x-x509-ca-cert");
	        	mMimeMap.put("cha","application/x-chat");
	        	mMimeMap.put("chat","application/x-chat");
	        	mMimeMap.put("class","application/java");
	        	mMimeMap.put("class","application/java-byte-code");
	        	mMimeMap.put("class","application/x-java-class");
	        	mMimeMap.put("com","application/octet-stream");
	        	mMimeMap.put("com","text/plain");
	        	mMimeMap.put("conf","text/plain");
	        	mMimeMap.put("cpio","application/x-cpio");
	        	mMimeMap.put("cpp","text/x-c");
	        	mMimeMap.put("cpt","application/mac-compactpro");
	        	mMimeMap.put("cpt","application/x-compactpro");
	        	mMimeMap.put("cpt","application/x-cpt");
	        	mMimeMap.put("crl","application/pkcs-crl");
	        	mMimeMap.put("crl","application/pkix-crl");
	        	mMimeMap.put("crt","application/pkix-cert");
	        	mMimeMap.put("crt","application/x-x509-ca-cert");
	        	mMimeMap.put("crt","application/x-x509-user-cert");
	        	mMimeMap.put("csh","application/x-csh");
	        	mMimeMap.put("csh","text/x-script.csh");
	        	mMimeMap.put("css","application/x-pointplus");
	        	mMimeMap.put("css","text/css");
	        	mMimeMap.put("cxx","text/plain");
	        	mMimeMap.put("dcr","application/x-director");
	        	mMimeMap.put("deepv","application/x-deepv");
	        	mMimeMap.put("def","text/plain");
	        	mMimeMap.put("der","application/x-x509-ca-cert");
	        	mMimeMap.put("dif","video/x-dv");
	        	mMimeMap.put("dir","application/x-director");
	        	mMimeMap.put("dl","video/dl");
	        	mMimeMap.put("dl","video/x-dl");
	        	mMimeMap.put("doc","application/msword");
	        	mMimeMap.put("dot","application/msword");
	        	mMimeMap.put("dp","application/commonground");
	        	mMimeMap.put("drw","application/drafting");
	        	mMimeMap.put("dump","application/octet-stream");
	        	mMimeMap.put("dv","video/x-dv");
	        	mMimeMap.put("dvi","application/x-dvi");
	        	mMimeMap.put("dwf","drawing/x-dwf (old)");
	        	mMimeMap.put("dwf","model/vnd.dwf");
	        	mMimeMap.put("dwg","application/acad");
	        	mMimeMap.put("dwg","image/vnd.dwg");
	        	mMimeMap.put("dwg","image/x-dwg");
	        	mMimeMap.put("dxf","application/dxf");
	        	mMimeMap.put("dxf","image/vnd.dwg");
	        	mMimeMap.put("dxf","image/x-dwg");
	        	mMimeMap.put("dxr","application/x-director");
	        	mMimeMap.put("el","text/x-script.elisp");
	        	mMimeMap.put("elc","application/x-bytecode.elisp (compiled elisp)");
	        	mMimeMap.put("elc","application/x-elc");
	        	mMimeMap.put("env","application/x-envoy");
	        	mMimeMap.put("eps","application/postscript");
	        	mMimeMap.put("es","application/x-esrehber");
	        	mMimeMap.put("etx","text/x-setext");
	        	mMimeMap.put("evy","application/envoy");
	        	mMimeMap.put("evy","application/x-envoy");
	        	mMimeMap.put("exe","application/octet-stream");
	        	mMimeMap.put("f","text/plain");
	        	mMimeMap.put("f","text/x-fortran");
	        	mMimeMap.put("f77","text/x-fortran");
	        	mMimeMap.put("f90","text/plain");
	        	mMimeMap.put("f90","text/x-fortran");
	        	mMimeMap.put("fdf","application/vnd.fdf");
	        	mMimeMap.put("fif","application/fractals");
	        	mMimeMap.put("fif","image/fif");
	        	mMimeMap.put("fli","video/fli");
	        	mMimeMap.put("fli","video/x-fli");
	        	mMimeMap.put("flo","image/florian");
	        	mMimeMap.put("flx","text/vnd.fmi.flexstor");
	        	mMimeMap.put("fmf","video/x-atomic3d-feature");
	        	mMimeMap.put("for","text/plain");
	        	mMimeMap.put("for","text/x-fortran");
	        	mMimeMap.put("fpx","image/vnd.fpx");
	        	mMimeMap.put("fpx","image/vnd.net-fpx");
	        	mMimeMap.put("frl","application/freeloader");
	        	mMimeMap.put("funk","audio/make");
	        	mMimeMap.put("g","text/plain");
	        	mMimeMap.put("g3","image/g3fax");
	        	mMimeMap.put("gif","image/gif");
	        	mMimeMap.put("gl","video/gl");
	        	mMimeMap.put("gl","video/x-gl");
	        	mMimeMap.put("gsd","audio/x-gsm");
	        	mMimeMap.put("gsm","audio/x-gsm");
	        	mMimeMap.put("gsp","application/x-gsp");
	        	mMimeMap.put("gss","application/x-gss");
	        	mMimeMap.put("gtar","application/x-gtar");
	        	mMimeMap.put("gz","application/x-compressed");
	        	mMimeMap.put("gz","application/x-gzip");
	        	mMimeMap.put("gzip","application/x-gzip");
	        	mMimeMap.put("gzip","multipart/x-gzip");
	        	mMimeMap.put("h","text/plain");
	        	mMimeMap.put("h","text/x-h");
	        	mMimeMap.put("hdf","application/x-hdf");
	        	mMimeMap.put("help","application/x-helpfile");
	        	mMimeMap.put("hgl","application/vnd.hp-hpgl");
	        	mMimeMap.put("hh","text/plain");
	        	mMimeMap.put("hh","text/x-h");
	        	mMimeMap.put("hlb","text/x-script");
	        	mMimeMap.put("hlp","application/hlp");
	        	mMimeMap.put("hlp","application/x-helpfile");
	        	mMimeMap.put("hlp","application/x-winhelp");
	        	mMimeMap.put("hpg","application/vnd.hp-hpgl");
	        	mMimeMap.put("hpgl","application/vnd.hp-hpgl");
	        	mMimeMap.put("hqx","application/binhex");
	        	mMimeMap.put("hqx","application/binhex4");
	        	mMimeMap.put("hqx","application/mac-binhex");
	        	mMimeMap.put("hqx","application/mac-binhex40");
	        	mMimeMap.put("hqx","application/x-binhex40");
	        	mMimeMap.put("hqx","application/x-mac-binhex40");
	        	mMimeMap.put("hta","application/hta");
	        	mMimeMap.put("htc","text/x-component");
	        	mMimeMap.put("htm","text/html");
	        	mMimeMap.put("html","text/html");
	        	mMimeMap.put("htmls","text/html");
	        	mMimeMap.put("htt","text/webviewhtml");
	        	mMimeMap.put("htx","text/html");
	        	mMimeMap.put("ice","x-conference/x-cooltalk");
	        	mMimeMap.put("ico","image/x-icon");
	        	mMimeMap.put("idc","text/plain");
	        	mMimeMap.put("ief","image/ief");
	        	mMimeMap.put("iefs","image/ief");
	        	mMimeMap.put("iges","application/iges");
	        	mMimeMap.put("iges","model/iges");
	        	mMimeMap.put("igs","application/iges");
	        	mMimeMap.put("igs","model/iges");
	        	mMimeMap.put("ima","application/x-ima");
	        	mMimeMap.put("imap","application/x-httpd-imap");
	        	mMimeMap.put("inf","application/inf");
	        	mMimeMap.put("ins","application/x-internett-signup");
	        	mMimeMap.put("ip","application/x-ip2");
	        	mMimeMap.put("isu","video/x-isvideo");
	        	mMimeMap.put("it","audio/it");
	        	mMimeMap.put("iv","application/x-inventor");
	        	mMimeMap.put("ivr","i-world/i-vrml");
	        	mMimeMap.put("ivy","application/x-livescreen");
	        	mMimeMap.put("jam","audio/x-jam");
	        	mMimeMap.put("jav","text/plain");
	        	mMimeMap.put("jav","text/x-java-source");
	        	mMimeMap.put("java","text/plain");
	        	mMimeMap.put("java","text/x-java-source");
	        	mMimeMap.put("jcm","application/x-java-commerce");
	        	mMimeMap.put("jfif","image/jpeg");
	        	mMimeMap.put("jfif","image/pjpeg");
	        	mMimeMap.put("jfif-tbnl","image/jpeg");
	        	mMimeMap.put("jpe","image/jpeg");
	        	mMimeMap.put("jpe","image/pjpeg");
	        	mMimeMap.put("jpeg","image/jpeg");
	        	mMimeMap.put("jpeg","image/pjpeg");
	        	// "jpg" has a single entry, while "jpeg" above ends as "image/pjpeg" because that
	        	// line comes last.
	        	mMimeMap.put("jpg","image/jpeg");
	        	mMimeMap.put("jps","image/x-jps");
	        	mMimeMap.put("js","application/x-javascript");
	        	mMimeMap.put("jut","image/jutvision");
	        	mMimeMap.put("kar","audio/midi");
	        	mMimeMap.put("kar","music/x-karaoke");
	        	mMimeMap.put("ksh","application/x-ksh");
	        	mMimeMap.put("ksh","text/x-script.ksh");
	        	mMimeMap.put("la","audio/nspaudio");
	        	mMimeMap.put("la","audio/x-nspaudio");
	        	mMimeMap.put("lam","audio/x-liveaudio");
	        	mMimeMap.put("latex","application/x-latex");
	        	mMimeMap.put("lha","application/lha");
	        	mMimeMap.put("lha","application/octet-stream");
	        	mMimeMap.put("lha","application/x-lha");
	        	mMimeMap.put("lhx","application/octet-stream");
	        	mMimeMap.put("list","text/plain");
	        	mMimeMap.put("lma","audio/nspaudio");
	        	mMimeMap.put("lma","audio/x-nspaudio");
	        	mMimeMap.put("log","text/plain");
	        	mMimeMap.put("lsp","application/x-lisp");
	        	mMimeMap.put("lsp","text/x-script.lisp");
	        	mMimeMap.put("lst","text/plain");
	        	mMimeMap.put("lsx","text/x-la-asf");
	        	mMimeMap.put("ltx","application/x-latex");
	        	mMimeMap.put("lzh","application/octet-stream");
	        	mMimeMap.put("lzh","application/x-lzh");
	        	mMimeMap.put("lzx","application/lzx");
	        	mMimeMap.put("lzx","application/octet-stream");
	        	mMimeMap.put("lzx","application/x-lzx");
	        	mMimeMap.put("m","text/plain");
	        	mMimeMap.put("m","text/x-m");
	        	mMimeMap.put("m1v","video/mpeg");
	        	mMimeMap.put("m2a","audio/mpeg");
	        	mMimeMap.put("m2v","video/mpeg");
	        	mMimeMap.put("m3u","audio/x-mpequrl");
	        	mMimeMap.put("man","application/x-troff-man");
	        	mMimeMap.put("map","application/x-navimap");
	        	mMimeMap.put("mar","text/plain");
	        	mMimeMap.put("mbd","application/mbedlet");
	        	mMimeMap.put("mc$","application/x-magic-cap-package-1.0");
	        	mMimeMap.put("mcd","application/mcad");
	        	mMimeMap.put("mcd","application/x-mathcad");
	        	mMimeMap.put("mcf","image/vasa");
	        	mMimeMap.put("mcf","text/mcf");
	        	mMimeMap.put("mcp","application/netmc");
	        	mMimeMap.put("me","application/x-troff-me");
	        	mMimeMap.put("mht","message/rfc822");
	        	mMimeMap.put("mhtml","message/rfc822");
	        	mMimeMap.put("mid","application/x-midi");
	        	mMimeMap.put("mid","audio/midi");
	        	mMimeMap.put("mid","audio/x-mid");
	        	mMimeMap.put("mid","audio/x-midi");
	        	mMimeMap.put("mid","music/crescendo");
	        	mMimeMap.put("mid","x-music/x-midi");
	        	mMimeMap.put("midi","application/x-midi");
	        	mMimeMap.put("midi","audio/midi");
	        	mMimeMap.put("midi","audio/x-mid");
	        	mMimeMap.put("midi","audio/x-midi");
	        	mMimeMap.put("midi","music/crescendo");
	        	mMimeMap.put("midi","x-music/x-midi");
	        	mMimeMap.put("mif","application/x-frame");
	        	mMimeMap.put("mif","application/x-mif");
	        	mMimeMap.put("mime","message/rfc822");
	        	mMimeMap.put("mime","www/mime");
	        	mMimeMap.put("mjf","audio/x-vnd.audioexplosion.mjuicemediafile");
	        	mMimeMap.put("mjpg","video/x-motion-jpeg");
	        	mMimeMap.put("mm","application/base64");
	        	mMimeMap.put("mm","application/x-meme");
	        	mMimeMap.put("mme","application/base64");
	        	mMimeMap.put("mod","audio/mod");
	        	mMimeMap.put("mod","audio/x-mod");
	        	mMimeMap.put("moov","video/quicktime");
	        	mMimeMap.put("mov","video/quicktime");
	        	mMimeMap.put("movie","video/x-sgi-movie");
	        	mMimeMap.put("mp2","audio/*");
	        	mMimeMap.put("mp3","audio/*");
	        	mMimeMap.put("mpa","audio/mpeg");
	        	// "mpa" ends as video/mpeg because that is its later line; "mpg" likewise ends as
	        	// video/mpeg.
	        	mMimeMap.put("mpa","video/mpeg");
	        	mMimeMap.put("mpc","application/x-project");
	        	mMimeMap.put("mpe","video/mpeg");
	        	mMimeMap.put("mpeg","video/mpeg");
	        	mMimeMap.put("mpg","audio/mpeg");
	        	mMimeMap.put("mpg","video/mpeg");
	        	mMimeMap.put("mpga","audio/mpeg");
	        	mMimeMap.put("mpp","application/vnd.ms-project");
	        	mMimeMap.put("mpt","application/x-project");
	        	mMimeMap.put("mpv","application/x-project");
	        	mMimeMap.put("mpx","application/x-project");
	        	mMimeMap.put("mrc","application/marc");
	        	mMimeMap.put("ms","application/x-troff-ms");
	        	mMimeMap.put("mv","video/x-sgi-movie");
	        	mMimeMap.put("my","audio/make");
	        	mMimeMap.put("mzz","application/x-vnd.audioexplosion.mzz");
	        	mMimeMap.put("nap","image/naplps");
	        	mMimeMap.put("naplps","image/naplps");
	        	mMimeMap.put("nc","application/x-netcdf");
	        	mMimeMap.put("ncm","application/vnd.nokia.configuration-message");
	        	mMimeMap.put("nif","image/x-niff");
	        	mMimeMap.put("niff","image/x-niff");
	        	mMimeMap.put("nix","application/x-mix-transfer");
	        	mMimeMap.put("nsc","application/x-conference");
	        	mMimeMap.put("nvd","application/x-navidoc");
	        	mMimeMap.put("o","application/octet-stream");
	        	mMimeMap.put("oda","application/oda");
	        	mMimeMap.put("omc","application/x-omc");
	        	mMimeMap.put("omcd","application/x-omcdatamaker");
	        	mMimeMap.put("omcr","application/x-omcregerator");
	        	mMimeMap.put("p","text/x-pascal");
	        	mMimeMap.put("p10","application/pkcs10");
	        	mMimeMap.put("p10","application/x-pkcs10");
	        	mMimeMap.put("p12","application/pkcs-12");
	        	mMimeMap.put("p12","application/x-pkcs12");
	        	mMimeMap.put("p7a","application/x-pkcs7-signature");
	        	mMimeMap.put("p7c","application/pkcs7-mime");
	        	mMimeMap.put("p7c","application/x-pkcs7-mime");
	        	mMimeMap.put("p7m","application/pkcs7-mime");
	        	mMimeMap.put("p7m","application/x-pkcs7-mime");
	        	mMimeMap.put("p7r","application/x-pkcs7-certreqresp");
	        	mMimeMap.put("p7s","application/pkcs7-signature");
	        	mMimeMap.put("part","application/pro_eng");
	        	mMimeMap.put("pas","text/pascal");
	        	mMimeMap.put("pbm","image/x-portable-bitmap");
	        	mMimeMap.put("pcl","application/vnd.hp-pcl");
	        	mMimeMap.put("pcl","application/x-pcl");
	        	mMimeMap.put("pct","image/x-pict");
	        	mMimeMap.put("pcx","image/x-pcx");
	        	mMimeMap.put("pdb","chemical/x-pdb");
	        	mMimeMap.put("pdf","application/pdf");
	        	mMimeMap.put("pfunk","audio/make");
	        	mMimeMap.put("pfunk","audio/make.my.funk");
	        	mMimeMap.put("pgm","image/x-portable-graymap");
	        	mMimeMap.put("pgm","image/x-portable-greymap");
	        	mMimeMap.put("pic","image/pict");
	        	mMimeMap.put("pict","image/pict");
	        	mMimeMap.put("pkg","application/x-newton-compatible-pkg");
	        	mMimeMap.put("pko","application/vnd.ms-pki.pko");
	        	mMimeMap.put("pl","text/plain");
	        	mMimeMap.put("pl","text/x-script.perl");
	        	mMimeMap.put("plx","application/x-pixclscript");
	        	mMimeMap.put("pm","image/x-xpixmap");
	        	mMimeMap.put("pm","text/x-script.perl-module");
	        	mMimeMap.put("pm4","application/x-pagemaker");
	        	mMimeMap.put("pm5","application/x-pagemaker");
	        	mMimeMap.put("png","image/png");
	        	mMimeMap.put("pnm","application/x-portable-anymap");
	        	mMimeMap.put("pnm","image/x-portable-anymap");
	        	mMimeMap.put("pot","application/mspowerpoint");
	        	mMimeMap.put("pot","application/vnd.ms-powerpoint");
	        	mMimeMap.put("pov","model/x-pov");
	        	mMimeMap.put("ppa","application/vnd.ms-powerpoint");
	        	mMimeMap.put("ppm","image/x-portable-pixmap");
	        	mMimeMap.put("pps","application/mspowerpoint");
	        	mMimeMap.put("pps","application/vnd.ms-powerpoint");
	        	mMimeMap.put("ppt","application/vnd.ms-powerpoint");
	        	mMimeMap.put("ppz","application/mspowerpoint");
	        	mMimeMap.put("pre","application/x-freelance");
	        	mMimeMap.put("prt","application/pro_eng");
	        	mMimeMap.put("ps","application/postscript");
	        	mMimeMap.put("psd","application/octet-stream");
	        	mMimeMap.put("pvu","paleovu/x-pv");
	        	mMimeMap.put("pwz","application/vnd.ms-powerpoint");
	        	mMimeMap.put("py","text/x-script.phyton");
	        	mMimeMap.put("pyc","applicaiton/x-bytecode.python");
	        	mMimeMap.put("qcp","audio/vnd.qcelp");
	        	mMimeMap.put("qd3","x-world/x-3dmf");
	        	mMimeMap.put("qd3d","x-world/x-3dmf");
	        	mMimeMap.put("qif","image/x-quicktime");
	        	mMimeMap.put("qt","video/quicktime");
	        	mMimeMap.put("qtc","video/x-qtc");
	        	mMimeMap.put("qti","image/x-quicktime");
	        	mMimeMap.put("qtif","image/x-quicktime");
	        	mMimeMap.put("ra","audio/x-pn-realaudio");
	        	mMimeMap.put("ra","audio/x-pn-realaudio-plugin");
	        	mMimeMap.put("ra","audio/x-realaudio");
	        	mMimeMap.put("ram","audio/x-pn-realaudio");
	        	mMimeMap.put("ras","application/x-cmu-raster");
	        	mMimeMap.put("ras","image/cmu-raster");
	        	mMimeMap.put("ras","image/x-cmu-raster");
	        	mMimeMap.put("rast","image/cmu-raster");
	        	mMimeMap.put("rexx","text/x-script.rexx");
	        	mMimeMap.put("rf","image/vnd.rn-realflash");
	        	mMimeMap.put("rgb","image/x-rgb");
	        	mMimeMap.put("rm","application/vnd.rn-realmedia");
	        	mMimeMap.put("rm","audio/x-pn-realaudio");
	        	mMimeMap.put("rmi","audio/mid");
	        	mMimeMap.put("rmm","audio/x-pn-realaudio");
	        	mMimeMap.put("rmp","audio/x-pn-realaudio");
	        	mMimeMap.put("rmp","audio/x-pn-realaudio-plugin");
	        	mMimeMap.put("rng","application/ringing-tones");
	        	mMimeMap.put("rng","application/vnd.nokia.ringing-tone");
	        	mMimeMap.put("rnx","application/vnd.rn-realplayer");
	        	mMimeMap.put("roff","application/x-troff");
	        	mMimeMap.put("rp","image/vnd.rn-realpix");
	        	mMimeMap.put("rpm","audio/x-pn-realaudio-plugin");
	        	mMimeMap.put("rt","text/richtext");
	        	mMimeMap.put("rt","text/vnd.rn-realtext");
	        	mMimeMap.put("rtf","application/rtf");
	        	mMimeMap.put("rtf","application/x-rtf");
	        	mMimeMap.put("rtf","text/richtext");
	        	mMimeMap.put("rtx","application/rtf");
	        	mMimeMap.put("rtx","text/richtext");
	        	mMimeMap.put("rv","video/vnd.rn-realvideo");
	        	mMimeMap.put("s","text/x-asm");
	        	mMimeMap.put("s3m","audio/s3m");
	        	mMimeMap.put("saveme","application/octet-stream");
	        	mMimeMap.put("sbk","application/x-tbook");
	        	mMimeMap.put("scm","application/x-lotusscreencam");
	        	mMimeMap.put("scm","text/x-script.guile");
	        	mMimeMap.put("scm","text/x-script.scheme");
	        	mMimeMap.put("scm","video/x-scm");
	        	mMimeMap.put("sdml","text/plain");
	        	mMimeMap.put("sdp","application/sdp");
	        	mMimeMap.put("sdp","application/x-sdp");
	        	mMimeMap.put("sdr","application/sounder");
	        	mMimeMap.put("sea","application/sea");
	        	mMimeMap.put("sea","application/x-sea");
	        	mMimeMap.put("set","application/set");
	        	mMimeMap.put("sgm","text/sgml");
	        	mMimeMap.put("sgm","text/x-sgml");
	        	mMimeMap.put("sgml","text/sgml");
	        	mMimeMap.put("sgml","text/x-sgml");
	        	mMimeMap.put("sh","application/x-bsh");
	        	mMimeMap.put("sh","application/x-sh");
	        	mMimeMap.put("sh","application/x-shar");
	        	mMimeMap.put("sh","text/x-script.sh");
	        	mMimeMap.put("shar","application/x-bsh");
	        	mMimeMap.put("shar","application/x-shar");
	        	mMimeMap.put("shtml","text/html");
	        	mMimeMap.put("shtml","text/x-server-parsed-html");
	        	mMimeMap.put("sid","audio/x-psid");
	        	mMimeMap.put("sit","application/x-sit");
	        	mMimeMap.put("sit","application/x-stuffit");
	        	mMimeMap.put("skd","application/x-koan");
	        	mMimeMap.put("skm","application/x-koan");
	        	mMimeMap.put("skp","application/x-koan");
	        	mMimeMap.put("skt","application/x-koan");
	        	mMimeMap.put("sl","application/x-seelogo");
	        	mMimeMap.put("smi","application/smil");
	        	mMimeMap.put("smil","application/smil");
	        	mMimeMap.put("snd","audio/basic");
	        	mMimeMap.put("snd","audio/x-adpcm");
	        	mMimeMap.put("sol","application/solids");
	        	mMimeMap.put("spc","application/x-pkcs7-certificates");
	        	mMimeMap.put("spc","text/x-speech");
	        	mMimeMap.put("spl","application/futuresplash");
	        	mMimeMap.put("spr","application/x-sprite");
	        	mMimeMap.put("sprite","application/x-sprite");
	        	mMimeMap.put("src","application/x-wais-source");
	        	mMimeMap.put("ssi","text/x-server-parsed-html");
	        	mMimeMap.put("ssm","application/streamingmedia");
	        	mMimeMap.put("sst","application/vnd.ms-pki.certstore");
	        	mMimeMap.put("step","application/step");
	        	mMimeMap.put("stl","application/sla");
	        	mMimeMap.put("stl","application/vnd.ms-pki.stl");
	        	mMimeMap.put("stl","application/x-navistyle");
	        	mMimeMap.put("stp","application/step");
	        	mMimeMap.put("sv4cpio","application/x-sv4cpio");
	        	mMimeMap.put("sv4crc","application/x-sv4crc");
	        	mMimeMap.put("svf","image/vnd.dwg");
	        	mMimeMap.put("svf","image/x-dwg");
	        	mMimeMap.put("svr","application/x-world");
	        	mMimeMap.put("svr","x-world/x-svr");
	        	mMimeMap.put("swf","application/x-shockwave-flash");
	        	mMimeMap.put("t","application/x-troff");
	        	mMimeMap.put("talk","text/x-speech");
	        	mMimeMap.put("tar","application/x-tar");
	        	mMimeMap.put("tbk","application/toolbook");
	        	mMimeMap.put("tbk","application/x-tbook");
	        	mMimeMap.put("tcl","application/x-tcl");
	        	mMimeMap.put("tcl","text/x-script.tcl");
	        	mMimeMap.put("tcsh","text/x-script.tcsh");
	        	mMimeMap.put("tex","application/x-tex");
	        	mMimeMap.put("texi","application/x-texinfo");
	        	mMimeMap.put("texinfo","application/x-texinfo");
	        	mMimeMap.put("text","application/plain");
	        	mMimeMap.put("text","text/plain");
	        	mMimeMap.put("tgz","application/gnutar");
	        	mMimeMap.put("tgz","application/x-compressed");
	        	// "tif" and "tiff" both end as image/x-tiff, their later lines.
	        	mMimeMap.put("tif","image/tiff");
	        	mMimeMap.put("tif","image/x-tiff");
	        	mMimeMap.put("tiff","image/tiff");
	        	mMimeMap.put("tiff","image/x-tiff");
	        	mMimeMap.put("tr","application/x-troff");
	        	mMimeMap.put("tsi","audio/tsp-audio");
	        	mMimeMap.put("tsp","application/dsptype");
	        	mMimeMap.put("tsp","audio/tsplayer");
	        	mMimeMap.put("tsv","text/tab-separated-values");
	        	mMimeMap.put("turbot","image/florian");
	        	mMimeMap.put("txt","text/plain");
	        	mMimeMap.put("uil","text/x-uil");
	        	mMimeMap.put("uni","text/uri-list");
	        	mMimeMap.put("unis","text/uri-list");
	        	mMimeMap.put("unv","application/i-deas");
	        	mMimeMap.put("uri","text/uri-list");
	        	mMimeMap.put("uris","text/uri-list");
	        	mMimeMap.put("ustar","application/x-ustar");
	        	mMimeMap.put("ustar","multipart/x-ustar");
	        	mMimeMap.put("uu","application/octet-stream");
	        	mMimeMap.put("uu","text/x-uuencode");
	        	mMimeMap.put("uue","text/x-uuencode");
	        	mMimeMap.put("vcd","application/x-cdlink");
	        	mMimeMap.put("vcs","text/x-vcalendar");
	        	mMimeMap.put("vda","application/vda");
	        	mMimeMap.put("vdo","video/vdo");
	        	mMimeMap.put("vew","application/groupwise");
	        	mMimeMap.put("viv","video/vivo");
	        	mMimeMap.put("viv","video/vnd.vivo");
	        	mMimeMap.put("vivo","video/vivo");
	        	mMimeMap.put("vivo","video/vnd.vivo");
	        	mMimeMap.put("vmd","application/vocaltec-media-desc");
	        	mMimeMap.put("vmf","application/vocaltec-media-file");
	        	mMimeMap.put("voc","audio/voc");
	        	mMimeMap.put("voc","audio/x-voc");
	        	mMimeMap.put("vos","video/vosaic");
	        	mMimeMap.put("vox","audio/voxware");
	        	mMimeMap.put("vqe","audio/x-twinvq-plugin");
	        	mMimeMap.put("vqf","audio/x-twinvq");
	        	mMimeMap.put("vql","audio/x-twinvq-plugin");
	        	mMimeMap.put("vrml","application/x-vrml");
	        	mMimeMap.put("vrml","model/vrml");
	        	mMimeMap.put("vrml","x-world/x-vrml");
	        	mMimeMap.put("vrt","x-world/x-vrt");
	        	mMimeMap.put("vsd","application/x-visio");
	        	mMimeMap.put("vst","application/x-visio");
	        	mMimeMap.put("vsw","application/x-visio");
	        	mMimeMap.put("w60","application/wordperfect6.0");
	        	mMimeMap.put("w61","application/wordperfect6.1");
	        	mMimeMap.put("w6w","application/msword");
	        	mMimeMap.put("wav","audio/wav");
	        	mMimeMap.put("wav","audio/x-wav");
	        	mMimeMap.put("wb1","application/x-qpro");
	        	mMimeMap.put("wbmp","image/vnd.wap.wbmp");
	        	mMimeMap.put("web","application/vnd.xara");
	        	mMimeMap.put("wiz","application/msword");
	        	mMimeMap.put("wk1","application/x-123");
	        	mMimeMap.put("wmf","windows/metafile");
	        	mMimeMap.put("wml","text/vnd.wap.wml");
	        	mMimeMap.put("wmlc","application/vnd.wap.wmlc");
	        	mMimeMap.put("wmls","text/vnd.wap.wmlscript");
	        	mMimeMap.put("wmlsc","application/vnd.wap.wmlscriptc");
	        	mMimeMap.put("word","application/msword");
	        	mMimeMap.put("wp","application/wordperfect");
	        	mMimeMap.put("wp5","application/wordperfect");
	        	mMimeMap.put("wp5","application/wordperfect6.0");
	        	mMimeMap.put("wp6","application/wordperfect");
	        	mMimeMap.put("wpd","application/wordperfect");
	        	mMimeMap.put("wpd","application/x-wpwin");
	        	mMimeMap.put("wq1","application/x-lotus");
	        	mMimeMap.put("wri","application/mswrite");
	        	mMimeMap.put("wri","application/x-wri");
	        	mMimeMap.put("wrl","application/x-world");
	        	mMimeMap.put("wrl","model/vrml");
	        	mMimeMap.put("wrl","x-world/x-vrml");
	        	mMimeMap.put("wrz","model/vrml");
	        	mMimeMap.put("wrz","x-world/x-vrml");
	        	mMimeMap.put("wsc","text/scriplet");
	        	mMimeMap.put("wsrc","application/x-wais-source");
	        	mMimeMap.put("wtk","application/x-wintalk");
	        	mMimeMap.put("xbm","image/x-xbitmap");
	        	mMimeMap.put("xbm","image/x-xbm");
	        	mMimeMap.put("xbm","image/xbm");
	        	mMimeMap.put("xdr","video/x-amt-demorun");
	        	mMimeMap.put("xgz","xgl/drawing");
	        	mMimeMap.put("xif","image/vnd.xiff");
	        	mMimeMap.put("xl","application/excel");
	        	mMimeMap.put("xla","application/excel");
	        	mMimeMap.put("xla","application/x-excel");
	        	mMimeMap.put("xla","application/x-msexcel");
	        	mMimeMap.put("xlb","application/excel");
	        	mMimeMap.put("xlb","application/vnd.ms-excel");
	        	mMimeMap.put("xlb","application/x-excel");
	        	mMimeMap.put("xlc","application/excel");
	        	mMimeMap.put("xlc","application/vnd.ms-excel");
	        	mMimeMap.put("xlc","application/x-excel");
	        	mMimeMap.put("xld","application/excel");
	        	mMimeMap.put("xld","application/x-excel");
	        	mMimeMap.put("xlk","application/excel");
	        	mMimeMap.put("xlk","application/x-excel");
	        	mMimeMap.put("xll","application/excel");
	        	mMimeMap.put("xll","application/vnd.ms-excel");
	        	mMimeMap.put("xll","application/x-excel");
	        	mMimeMap.put("xlm","application/excel");
	        	mMimeMap.put("xlm","application/vnd.ms-excel");
	        	mMimeMap.put("xlm","application/x-excel");
	        	mMimeMap.put("xls","application/excel");
	        	mMimeMap.put("xls","application/vnd.ms-excel");
	        	mMimeMap.put("xls","application/x-excel");
	        	mMimeMap.put("xls","application/x-msexcel");
	        	mMimeMap.put("xlt","application/excel");
	        	mMimeMap.put("xlt","application/x-excel");
	        	mMimeMap.put("xlv","application/excel");
	        	mMimeMap.put("xlv","application/x-excel");
	        	mMimeMap.put("xlw","application/excel");
	        	mMimeMap.put("xlw","application/vnd.ms-excel");
	        	mMimeMap.put("xlw","application/x-excel");
	        	mMimeMap.put("xlw","application/x-msexcel");
	        	mMimeMap.put("xm","audio/xm");
	        	// "xml" ends as text/xml.
	        	mMimeMap.put("xml","application/xml");
	        	mMimeMap.put("xml","text/xml");
	        	mMimeMap.put("xmz","xgl/movie");
	        	mMimeMap.put("xpix","application/x-vnd.ls-xpix");
	        	mMimeMap.put("xpm","image/x-xpixmap");
	        	mMimeMap.put("xpm","image/xpm");
	        	mMimeMap.put("x-png","image/png");
	        	mMimeMap.put("xsr","video/x-amt-showrun");
	        	mMimeMap.put("xwd","image/x-xwd");
	        	mMimeMap.put("xwd","image/x-xwindowdump");
	        	mMimeMap.put("xyz","chemical/x-pdb");
	        	mMimeMap.put("z","application/x-compress");
	        	mMimeMap.put("z","application/x-compressed");
	        	// "zip" ends as multipart/x-zip, the last of its four lines.
	        	mMimeMap.put("zip","application/x-compressed");
	        	mMimeMap.put("zip","application/x-zip-compressed");
	        	mMimeMap.put("zip","application/zip");
	        	mMimeMap.put("zip","multipart/x-zip");
	        	mMimeMap.put("zoo","application/octet-stream");
	        	mMimeMap.put("zsh","text/x-script.zsh");
				}
			///////////////////////////////////////////////////////////////////////////////////
				private boolean Check_Sel_Mode()
				{
					// Returns true on every call, so Short_Click always takes its toggle-or-open
					// branch.
					return true;					
				}
				///////////////////////////////////////////////////////////////////////////////////
				private void Set_chk(boolean Set_Flag)
				{
					// Sets or clears the check on each entry whose Type equals "File", updating
					// both the static isSelected map and the item's Sel_Flag; folder rows keep
					// their state. Ladp must exist, meaning a listing has loaded, before this
					// runs.
					int List_size=Ladp.items.size();

					for (int i=0;i<List_size;i++){
	    	            											
						    if (Ladp.items.get(i).Type.equals("File")==true){

							List_View_Adapter.isSelected.put(i, Set_Flag);
							Ladp.items.get(i).Sel_Flag=Set_Flag;
						    }
					}
					
					// A single redraw after the loop updates every row at once.
					Ladp.notifyDataSetChanged();
				}
				
				
}
