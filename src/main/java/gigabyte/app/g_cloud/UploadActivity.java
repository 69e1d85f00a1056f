/*
 * Lets the user browse folders on the phone and send chosen files to a remote computer with HTTP
 * POST, falling back to a relay server when the direct send fails. Each folder listing runs on a
 * worker thread, which fills Local_Finfo_array and a new adapter and then hands control back to
 * the UI thread through a Handler. Single-file and batch uploads follow the same pattern: worker
 * thread first, then a Handler. Connection values arrive as intent extras in onCreate. onStart
 * starts a background relay check and does the first listing, and change_Intent passes the same
 * extras on when leaving. Use_Relay, Send_File_name, Upload_pro, Ladp and Local_Finfo_array are
 * shared between the UI thread and these workers, and tapping a file can open it in a viewer
 * chosen by extension.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadActivity extends Activity 
{
	/**
	 * Holds the activity itself so the listing worker can hand a Context to the adapter it builds;
	 * inside an anonymous Thread, a bare this would be the thread, not a Context.
	 */
	public  Context This_Con				= this;
	/**
	 * These four connection values keep their defaults only when onCreate receives no extras.
	 * Otherwise onCreate overwrites all four, and change_Intent forwards them unchanged to the
	 * next screen.
	 */
	public  String 	Remote_PC_Name			= "";
	public  String 	Remote_IP				= "";
	public  int 	Remote_Port				= 6000;
	/**
	 * The web port is the one used in this class for both the relay check URL and direct uploads;
	 * Remote_Port is only forwarded in change_Intent.
	 */
	public  int 	Remote_WEB_Port			= 8000;
	/**
	 * Starts as 255 null slots until onCreate replaces it with the passed array. onStart reads
	 * index 1 as a start folder and onCreate reads index 2 as PhoneID, so a passed array needs at
	 * least three elements.
	 */
	public  String[]Cml_list				= new String[255];
	/**
	 * Rows of the folder on screen. Each listing worker replaces this list as a whole, and
	 * positions from click events index into it, so it must match the adapter installed right
	 * after.
	 */
	public  List<File_info_str>	
					Local_Finfo_array		= new ArrayList<File_info_str>();
	/**
	 * Folder for the first listing and for the menu's back-to-root item; onStart may replace it
	 * with a passed value.
	 */
	public  String 	rootPath				= Environment.getExternalStorageDirectory().getAbsolutePath();
	//--- network object --- 
	public  NetworkSend
				ms 							= new NetworkSend();
	/**
	 * One dialog reference serves listing, single upload and batch upload. Each flow assigns a
	 * fresh dialog before starting its worker, and that worker or its handler dismisses it.
	 */
	public  ProgressDialog 
				Upload_pro 					= null;
	/**
	 * Path of the file being opened or uploaded. Click handlers set it, the batch worker
	 * overwrites it for each file, and both send methods read it.
	 */
	public  String  Send_File_name			= "";
	/**
	 * Picks message code 3 instead of 1 in Start_Upload after a direct success, which suppresses
	 * the result alert.
	 */
	public 	boolean	Batch_Upload_Flag		= false;
	/**
	 * Base URL for relay uploads, taken from the gcloud.relay system property when set, otherwise
	 * the default string. File names are appended straight onto it, so it has to end with a slash.
	 */
	public  String  Relay_Server			= System.getProperty("gcloud.relay", "http://relay.example:80/");
	/**
	 * While true, Send_file_Via_Direct returns false without sending anything. set_relay_flag sets
	 * it in the background, and any failed direct upload forces it to true.
	 */
	public  Boolean Use_Relay				= false;
	
	//UI object
	private ImageView		Back_img;
	private	TextView		mPath;
	private	ListView		File_list;
	/**
	 * Adapter over the current rows. Its items list holds the same row objects, and the Sel_Flag
	 * on each row drives both selection mode and batch uploads.
	 */
	public 	List_View_Adapter
				Ladp;
	/**
	 * A single builder reused for every open-file prompt; its message and buttons are set again
	 * before each show.
	 */
	private AlertDialog.Builder
				Sw_Dlg;
	
	//--- private object
	private boolean			ini_Flag		= false;
	/**
	 * Copied from Cml_list[2] in onCreate and sent as the FromDev query value; stays empty when no
	 * extras arrive.
	 */
	private String			PhoneID			= "";

	//--- file ext info. ---
	private HashMap<String, String> mMimeMap=	null;
	/**
	 * Set when a file is handed to a viewer in Open_File.
	 */
	private boolean			Open_File_Flag	= false;
	
	/**Alert dialog **/
	public void Alert_dlg(String Msg)
	{	
		// Modal, non-cancelable message box with one button that only closes it. It touches views,
		// so it must run on the UI thread; worker results therefore reach it through handlers.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(this.getString(R.string.Msg_Title1))
		.setMessage(Msg)
		.setPositiveButton(this.getString(R.string.IDOK),new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					/*do nothing*/
				}
			}
		)
		.show();		
	}
	
	/**Alert dialog 2 **/
	public void Alert_dlg2(String Msg)
	{	
		// Yes/No confirmation. Yes uploads whatever path Send_File_name holds at that moment
		// through Start_Upload, and No only closes the box.
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(this.getString(R.string.Msg_Title1))
			.setMessage(Msg)
			.setPositiveButton(this.getString(R.string.ID_YES),new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						Start_Upload();						
					}
				}
			)
			.setNegativeButton(this.getString(R.string.ID_NO),new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface
							 dialog, int which) 
					{
						/*do nothing*/
                    }
				}
			)
			.show();		
	}
	
	/** change intent **/
	public void change_Intent(Class<?> Change_to ,int Fun)
	{
		// Packs the connection values and the CMP_List array under the same keys onCreate reads,
		// so the target screen can rebuild the same remote context.
		Bundle bund = new Bundle();
		bund.clear();
		bund.putString("PCNAME", Remote_PC_Name);
		bund.putString("IP", Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT",Remote_WEB_Port);
		bund.putStringArray("CMP_List", Cml_list);
		Intent intent =	new Intent();
		intent.setClass(this,Change_to);
		intent.putExtras(bund);
		startActivity(intent);
		// Both branches finish this activity after starting the target, so the Fun value does not
		// change the result and Back cannot return here.
		switch (Fun) 
		{
			case 0:
				finish();
				break;
			default:
				finish();
				break;
		}
	}
	
	/** change to main dlg **/
	public void change_to_main()
	{
		// Sets the adapter's static exit flag before leaving; onStart sets it back to false when
		// this screen starts again.
		List_View_Adapter.isExit = true;
		try 
		{
			// The sleep blocks the calling thread for one second before the switch. That is the UI
			// thread when this is reached from the Back key or the back image.
			Thread.sleep(1000); //wait 1 sec.
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		// Opens Type_UploadActivity with the current extras and finishes this screen.
		change_Intent(Type_UploadActivity.class,0);
	}
	
	/** check select mode**/
	private boolean Check_Sel_Mode()
	{
		// Returns true at the first flagged row and false for an empty list. Click handlers use
		// the result to choose between open/upload prompts and toggling checkboxes.
		boolean	SelFlag	= false;
		for(int i=0;i<Ladp.items.size();i++)
		{
			if(Ladp.items.get(i).Sel_Flag)
			{
				SelFlag = true;
				break;
			}
		}
		return SelFlag;
	}
	
	/** set relay flag **/
	private void set_relay_flag()
	{
		// The relay check makes a network request, so it runs on its own thread. Its result lands
		// in Use_Relay whenever it finishes, so an upload started earlier still sees the previous
		// value, which is false at first.
		new Thread()
		{
			@Override
			public void run() 
			{
				String UL_URL = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
				UL_URL += "/ROOT_folder.xml";
				http_service Ul_obj = new http_service();
				Use_Relay = Ul_obj.Check_Use_Relay(UL_URL);
				super.run();
			}
		}.start();
	}
	
	/** Get Local files **/
	@SuppressLint("HandlerLeak")
	public void Get_Local_File(String filePath)
	{
		// A final copy so the worker thread can read the path.
		final String F_path	= filePath;
		// The path label changes at once, before the listing has finished.
		mPath.setText(F_path);
		
		try 
		{
			// Shown before the worker starts and dismissed by the handler below once the worker
			// reports.
			Upload_pro = ProgressDialog.show(this, getString(R.string.PGS_TITLE),getString(R.string.UL_Str6));

			// Created on the UI thread, so handleMessage runs there, where views and the list
			// adapter may be changed.
			final Handler myHandler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg) 
				{
					try 
					{
						// Keeps the dialog up another half second, blocking the UI thread for that
						// time.
						Thread.sleep(500);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					Upload_pro.dismiss();//關閉ProgressDialog
					// The adapter is swapped only here, after the worker has replaced
					// Local_Finfo_array, so click positions match the new rows.
					File_list.setAdapter(Ladp);
				}
			};
			
			new  Thread()
			{
				@Override
				public void run() 
				{
					Message message = new Message();
					File_info_str Temp_info;
					File [] files;			
					File f = new File(F_path);
					files = f.listFiles();
					// A fresh list is built rather than clearing the old one, so the list behind
					// the adapter on screen is left alone until the swap.
					Local_Finfo_array = new ArrayList<File_info_str>();
					// Every folder except "/" gets a first row named "..", of type UP, pointing to
					// the parent. onKeyDown checks row 0 for this type. Example: listing
					// /storage/emulated/0/DCIM puts /storage/emulated/0 in that row's Full_Path.
					if(!F_path.equals("/"))
					{
						Temp_info = new File_info_str("","","","","",true);
						Temp_info.ID	= "..";
						Temp_info.Type	= "UP";
						Temp_info.Full_Path	= f.getParent();
						Local_Finfo_array.add(Temp_info);					
					}	
					//--- listFiles() gives null for a path that cannot be listed ---
					for (int i = 0; files != null && i < files.length; i++) 
					{
						Temp_info = new File_info_str("","","","","",true);
						File file = files[i];
						Temp_info.ID	= file.getName();
						// isDirectory and isFile cannot both be true. An entry that is neither
						// keeps whatever Type the constructor gave it.
						if(file.isDirectory())
						{
							Temp_info.Type	= "Directory";
						}
						if(file.isFile())
						{
							Temp_info.Type	= "File";						
						}
						Temp_info.Full_Path	= file.getPath();
						Local_Finfo_array.add(Temp_info); 
					}
					// Built on the worker thread over the new list, using This_Con as the Context,
					// and only installed on screen by the handler.
					Ladp = new List_View_Adapter(This_Con,Local_Finfo_array,1,true);
					// An empty message; the handler only needs the signal and reads nothing from
					// it.
					myHandler.sendMessage(message);
					
				}
			}.start();	
		} 
		catch (Exception e1) 
		{
			// Only failures while creating the dialog, handler or thread land here. Errors inside
			// the worker happen after this method has already returned.
			Alert_dlg(getString(R.string.UL_Str5));
		}

	}
	
	/** on create **/
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before Set_UI, because Set_UI looks up views by id.
		setContentView(R.layout.activity_upload);
		Bundle bund = getIntent().getExtras();
		// Without extras, every field keeps its default and Cml_list stays all nulls, so onStart
		// keeps the external storage path as the start folder.
		if(bund!=null)
		{
			Remote_IP 		= bund.getString("IP");
			Remote_Port 	= bund.getInt("RPORT");
			Remote_WEB_Port	= bund.getInt("RWPORT");
			Remote_PC_Name	= bund.getString("PCNAME");
			Cml_list		= bund.getStringArray("CMP_List");
			PhoneID			= Cml_list[2];
		}
		// Builds the MIME table and attaches all view listeners before the base class finishes
		// creation.
		Set_UI();
		super.onCreate(savedInstanceState);
	}

	/** on create option menu **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_upload, menu);
		// Inflates the upload menu whose item ids onOptionsItemSelected handles.
		return super.onCreateOptionsMenu(menu);
	}
	
	/** on key down **/
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
	    //handle the back key
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	// Row 0 is the UP row whenever the shown folder is not "/". Every branch below ends in
	    	// change_to_main, so Back leaves this screen whatever folder is shown and whether or
	    	// not it is readable.
	    	if(Local_Finfo_array.get(0).Type.equals("UP"))
	    	{
	    		File mfile = new File(Local_Finfo_array.get(0).Full_Path);
	    		if(mfile.canRead())
	    		{
	    			if(mfile.isDirectory())
	    			{
	    				change_to_main();
	    			}
	    			else
	    			{
	    				change_to_main();
	    			}		    			
	    		}
	    		else
	    		{
	    			change_to_main();
	    		}
	    	}
	    	else
	    	{
	    		/*back to main activity*/
	    		change_to_main();
	    	}
	        // Returning true consumes the Back key, so the default finish does not also run.
	        return true;
	    }
	    // All other keys get the default handling.
	    return super.onKeyDown(keyCode, event);
	}

	/** on key long press **/
	public boolean onKeyLongPress(int keyCode, KeyEvent event) 
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {

	        // A long press of Back also leaves. The event still goes to the base class, whose
	        // result is returned.
	        change_to_main();
	    }
	    return super.onKeyLongPress(keyCode, event);
	}
	
	/** on prepare option menu **/
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	/** on option menu **/
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Always returns true, so the menu event counts as handled. Ids not listed here show an
		// alert with fixed text.
		switch(item.getItemId())
		{
			case R.id.Sel_Item1:
				// Selects every File row; directories and the ".." row are never selected.
				Set_chk(true);
				break;
			case R.id.Sel_Item2:
				// Clears the selection on every File row, which ends selection mode.
				Set_chk(false);
				break;
			case R.id.Sel_Item3:
				//--- go to set menu dlg ---
				change_Intent(set2.class,0);
				// change_Intent has already finished this activity by this point.
				break;		
			case R.id.Sel_Item4:
				//--- go to loacl download dlg ---
				change_Intent(DownloadActivity.class,0);
				break;				
			case R.id.item1:
				//--- upload selected files ---
				Upload_Files();
				// Sends every row whose Sel_Flag is set, one after another on a worker thread.
				break;
			case R.id.menu_settings2:
				//--- back to local root ---
				Get_Local_File(rootPath);
				// rootPath may already hold the value onStart took from Cml_list[1].
				break;				
			default:
				Alert_dlg("Menual");
				break;
		}
		return true;
	}

	/** on start **/
	@Override
	protected void onStart() 
	{
		// Cleared on every start, undoing the flag change_to_main sets on leaving.
		List_View_Adapter.isExit = false;
		//--- set flag ---
		if(!ini_Flag)
		{
			// Runs only once per instance (guarded by ini_Flag), so returning from another app
			// does not repeat the relay check or reset the folder shown.
			set_relay_flag();
			// When index 1 is non-null it becomes the start folder. With no extras it is null and
			// rootPath stays the external storage path.
			String Temp_Root_String = Cml_list[1];
			if(Temp_Root_String!=null)
			{
				rootPath  = Temp_Root_String;
			}
			Get_Local_File(rootPath);
			// Set after the listing is scheduled, so later onStart calls skip this block.
			ini_Flag = true;
		}
		super.onStart();
	}
	
	/** send file Via Direct**/
	private boolean Send_file_Via_Direct()
	{
		// Posts the whole file as the request body to the remote web port and returns true only
		// for HTTP 200. It returns false without any request when Use_Relay is true or the file
		// does not exist, and also on any exception, which is printed.
		boolean Send_Flag=false;
		String Direct_Server="http://"+Remote_IP+":"+Remote_WEB_Port+"/";
		try 
		{
			if(!Use_Relay)
			{
				File f = new File(Send_File_name);
				if(f.exists())
				{
					// Spaces become underscores before encoding; for example "my photo.jpg"
					// becomes "my_photo.jpg", which then goes URL-encoded into both the path and
					// File_name.
					String Send_F_name = f.getName().replace(" ", "_").replace(" &", "_");
					// Query values: Action=4, the target computer name, the file name, a new
					// random UUID as File_ID, and PhoneID as FromDev, each encoded as UTF-8. Each
					// attempt gets its own UUID, so a relay retry carries a different File_ID.
					String url =  Direct_Server+URLEncoder.encode(Send_F_name,"UTF-8")+"?Action=4&TarCmp="+URLEncoder.encode(Remote_PC_Name,"UTF-8")+
									"&File_name="+URLEncoder.encode(Send_F_name,"UTF-8")+"&File_ID="+UUID.randomUUID()+
									"&FromDev="+URLEncoder.encode(PhoneID,"UTF-8");
					// A new client per call; nothing is kept between uploads.
					HttpClient http = new DefaultHttpClient();  //Create Http client
					HttpPost method = new HttpPost(url);        //Get http method: post
					method.setEntity(new FileEntity(f, "application/octet-stream")); 
					HttpResponse response;
					response = http.execute(method);
					
					StatusLine statusLine = response.getStatusLine();
					
					// Any other status, including 2xx codes other than 200, counts as failure.
					if(statusLine.getStatusCode() == HttpStatus.SC_OK)
					{
						Send_Flag=true;
					}
				}
			}
		} 
		catch (Exception E_msg) 
		{
			E_msg.printStackTrace();
		} 
		return Send_Flag;
	}
	
	/** send file Via relay**/
	private boolean Send_file_Via_Relay()
	{
		// Sends the same request shape as the direct method, but to Relay_Server. It does not
		// check Use_Relay and returns true only for HTTP 200.
		boolean Send_Flag=false;
		try 
		{
			File f = new File(Send_File_name);
			if(f.exists())
			{
				// The name is encoded once here and reused for both the path and the File_name
				// value.
				String Send_F_name = URLEncoder.encode(f.getName().replace(" ", "_").replace(" &", "_"),"UTF-8");
				String url =  Relay_Server+Send_F_name+"?Action=4&TarCmp="+URLEncoder.encode(Remote_PC_Name,"UTF-8")+
								"&File_name="+Send_F_name+"&File_ID="+UUID.randomUUID()+
								"&FromDev="+URLEncoder.encode(PhoneID,"UTF-8");
				HttpClient http = new DefaultHttpClient();  //Create Http client
				HttpPost method = new HttpPost(url);        //Get http method: post
				method.setEntity(new FileEntity(f, "application/octet-stream")); 
				HttpResponse response;
				response = http.execute(method);
				
				StatusLine statusLine = response.getStatusLine();
				
				// As with direct sends, only status 200 counts as success; exceptions are printed
				// and give false.
				if(statusLine.getStatusCode() == HttpStatus.SC_OK)
				{
					Send_Flag=true;
				}
			}
		} 
		catch (Exception E_msg) 
		{
			E_msg.printStackTrace();
		} 
		return Send_Flag;
	}
	
	/** set check flag **/
    public void Set_chk(boolean Set_Flag)
    {
		// Only rows of type File change. Both the static isSelected map, keyed by position, and
		// each row's Sel_Flag are written, because Check_Sel_Mode and Upload_Files read the row
		// flags.
		for(int i=0;i<Ladp.items.size();i++)
		{
			if(Ladp.items.get(i).Type.equals("File"))
			{
				List_View_Adapter.isSelected.put(i, Set_Flag);
				Ladp.items.get(i).Sel_Flag = Set_Flag;
			}
		}
		// Redraws the checkboxes from the new flags.
		Ladp.notifyDataSetChanged();
    }
    
    /** set  ui **/
    private void Set_UI()
    {
    	// The MIME table is filled before any click can reach Open_File.
    	initMimeMap();
    	Sw_Dlg			= new AlertDialog.Builder(this);
    	Back_img		= findViewById(R.id.Back_image);
    	Back_img.setOnClickListener(Back_img_Click);
    	mPath			= findViewById(R.id.Local_path);
    	File_list		= findViewById(R.id.Loacl_List);
    	// Single choice mode; multiple selection is tracked through the row flags instead.
    	File_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	// Long press on a readable file with nothing selected asks to upload it. On a readable
    	// directory, or on a file while a selection is active, nothing happens, and an unreadable
    	// entry shows an alert. The handler always returns true, so no ordinary click follows.
    	File_list.setOnItemLongClickListener(
    			new AdapterView.OnItemLongClickListener()
    			{
    				@Override
    				public boolean onItemLongClick(AdapterView<?> parent,	View view,
    											   int position, long id) 
    				{
    					File mfile = new File(Local_Finfo_array.get(position).Full_Path);
    					if(mfile.canRead())
			    		{
			    			if(!mfile.isDirectory())
			    			{
			    				if(!Check_Sel_Mode())
			    				{
			    					// Stored in the field because the Yes button of Alert_dlg2
			    					// starts Start_Upload, which reads it.
			    					Send_File_name = Local_Finfo_array.get(position).Full_Path;
									Alert_dlg2(getString(R.string.UL_Str4)+Send_File_name+" ?");	
			    				}
			    			}
			    		}
			    		else
			    		{
			    			Alert_dlg(Local_Finfo_array.get(position).Full_Path+getString(R.string.DL_Str7));
			    		}
    					return true;
    				}
    				
    			}
    	);
    	
    	// A tap opens a directory, asks to open a file when nothing is selected, and toggles the
    	// file's checkbox while a selection is active. An unreadable entry shows an alert.
    	File_list.setOnItemClickListener(
    			new AdapterView.OnItemClickListener()
    			{
					@Override
					public void onItemClick(AdapterView<?> parent,final View view, final int position,	long id) 
					{
						File mfile = new File(Local_Finfo_array.get(position).Full_Path);
						if(mfile.canRead())
			    		{
			    			if(mfile.isDirectory())
			    			{
			    				// Starts a new listing; the list changes only when the handler
			    				// installs the new adapter.
			    				Get_Local_File(Local_Finfo_array.get(position).Full_Path);
			    			}
			    			else
			    			{
			    				if(!Check_Sel_Mode())
			    				{
									// The Yes button passes whatever Send_File_name holds when it
									// is pressed to Open_File.
									Send_File_name = Local_Finfo_array.get(position).Full_Path;
							    	Sw_Dlg.setMessage(getString(R.string.DL_Str13));
									Sw_Dlg.setCancelable(false);
									Sw_Dlg.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener() 
										{						
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												Open_File(Send_File_name);
											}
										});
									Sw_Dlg.setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener()
										{						
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												/*do nothing*/
											}
										});
									Sw_Dlg.show();//顯示設定視窗
			    				}
			    				else
			    				{
				    				// In selection mode the row's view holder, stored as the view
				    				// tag, gives the checkbox. Its new state is written to the map
				    				// and to the row flag, so a batch upload sees it.
				    				List_View_Adapter.ViewHolder Item_Holder = (List_View_Adapter.ViewHolder)view.getTag();
			    					Item_Holder.Chk.toggle();
			    					List_View_Adapter.isSelected.put(position, Item_Holder.Chk.isChecked());
			    					Ladp.items.get(position).Sel_Flag = Item_Holder.Chk.isChecked();	
			    				}    				
			    			}
			    		}
			    		else
			    		{
			    			Alert_dlg(Local_Finfo_array.get(position).Full_Path+getString(R.string.DL_Str7));
			    		}				
					}
    			}
    	);
    }
    
    //--- xml abort button click event ---
    private View.OnClickListener Back_img_Click = new View.OnClickListener() 
    {		
    	// Field initializers run at construction, before onCreate, so this listener already exists
    	// when Set_UI attaches it.
    	@Override
    	public void onClick(View v) 
    	{
    		change_to_main();	
    	}
    };
    
    /**Open local file**/
    private void Open_File(String File_path)
    {
		// The extension is the text after the last dot, lower-cased: /sdcard/DCIM/IMG.JPG gives
		// "jpg" and so "image/jpeg". With no dot, the whole path becomes the key; no key contains
		// '/', so the type is null.
		String[] sa = File_path.split("\\.");
        // A path made only of dots splits into zero pieces, so nothing is opened.
        if(sa.length>0)
        {
	        String fileSuffix = sa[sa.length-1];
	        fileSuffix = fileSuffix.toLowerCase();
	        String mFileType = mMimeMap.get(fileSuffix);
	        //---- set open file flag ---
	        Open_File_Flag = true;
	        try
	        {
	        	// The system picks the viewing app from the intent; when none matches, the
	        	// exception below is caught and printed.
	        	startActivity(Check_File_type(File_path, mFileType));
	        }
	        catch(ActivityNotFoundException e)
	        {
	        	// No app on the phone views this type.
	        	e.printStackTrace();
	        }
        }
    }
    
    /**Start upload file**/
    @SuppressLint("HandlerLeak")
	private void Start_Upload()
    {
    	// The progress text puts the file path between two strings.
    	Upload_pro = ProgressDialog.show(this, getString(R.string.PGS_TITLE),getString(R.string.UL_Str7)+Send_File_name+getString(R.string.UL_Str8));

		// Runs on the UI thread. Code 2 shows the failure alert, code 3 shows nothing, and every
		// other code, in practice 1, shows the success alert.
		final Handler myHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					case 2://--- Fail ---
						Alert_dlg(getString(R.string.UL_Str2));
						break;
					case 3://--- Batch upload success ---
						break;
					default://--- Else ---
						Alert_dlg(getString(R.string.UL_Str3));
						break;
				}	
			}
		};
		// Tries the direct route first and the relay only after a direct failure.
		new Thread()
		{
			@Override
			public void run() 
			{
				//--- try Direct ---
				if(Send_file_Via_Direct())
				{
					// On direct success the dialog is dismissed before the result is posted.
					Upload_pro.dismiss();//關閉ProgressDialog
					Message message = new Message();
					// Batch_Upload_Flag only changes the code on the direct path; a relay success
					// always sends 1 and so always shows the alert.
					if(!Batch_Upload_Flag)
					{
						message.what=1;
					}
					else
					{
						message.what=3;
					}					
					myHandler.sendMessage(message);	
				}
				else
				{
					//--- set use relay flag ---
					Use_Relay = true;
					//--- use Relay server ---
					Message message = new Message();	
					// Use_Relay has just been set to true and stays true, so later direct attempts
					// return false at once and go straight to the relay. The only exception is
					// when the check started in onStart finishes afterwards and overwrites it.
					if(Send_file_Via_Relay())
					{
						message.what=1;
					}
					else
					{
						message.what=2;
					}
					// The dialog is dismissed whether or not the relay succeeded, then the code is
					// posted.
					Upload_pro.dismiss();//關閉ProgressDialog	
					myHandler.sendMessage(message);	
				}
			}
		}.start();
    }
    
    @SuppressLint("HandlerLeak")
	public void  Upload_Files()
    {
    	// A horizontal, non-cancelable bar that counts files rather than bytes.
    	Upload_pro = new ProgressDialog(this);
    	Upload_pro.setTitle(getString(R.string.PGS_TITLE));
    	Upload_pro.setMessage(getString(R.string.UL_Str1));
    	Upload_pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	Upload_pro.setCancelable(false);
		// Created on the UI thread, so the alerts and the adapter refresh below run there.
		final Handler myHandler2 = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Codes: 1 success with alert and refresh, 2 failure, 3 batch success with no
				// alert; anything else is treated like 1. The worker in this method sends 1 or 2.
				switch(msg.what)
				{
					case 1://--- Success ---
						Alert_dlg(getString(R.string.UL_Str3));	
						//--- update adapter ---
						Ladp.notifyDataSetChanged();
						break;
					case 2://--- Fail ---
						Alert_dlg(getString(R.string.UL_Str2));
						break;
					case 3://--- Batch upload success ---
						break;
					default://--- Else ---
						Alert_dlg(getString(R.string.UL_Str3));
						Ladp.notifyDataSetChanged();
						break;
				}	
			}
		};
		// The dialog maximum is the number of rows selected at this moment. The worker counts
		// again while sending and advances by one per attempted file, success or not. With nothing
		// selected the maximum is 0, the worker sends nothing and posts code 1.
		int UP_Count=0;
		for(int i=0;i<Ladp.items.size();i++)
		{
			if(Ladp.items.get(i).Sel_Flag)
			{
				UP_Count+=1;
			}			
		}
		Upload_pro.setMax(UP_Count);
		Upload_pro.show();
		new Thread()
		{
			@Override
			public void run() 
			{
				Message message = new Message();	
				int UP_Count=0;
				int Code=1;
				// Walks every row in order and sends only the flagged ones. Example: with three
				// selected rows where the second fails both routes, progress runs 1, 2, 3, the
				// code ends as 2, and only the second row stays selected.
				for(int i=0;i<Ladp.items.size();i++)
				{
					if(Ladp.items.get(i).Sel_Flag)
			    	{
						// The shared field is overwritten for each file, because both send methods
						// read the path from it.
						Send_File_name = Ladp.items.get(i).Full_Path;
			    		// The first direct failure sets Use_Relay to true, so every later file in
			    		// the batch skips the direct attempt and goes to the relay.
			    		if(!Send_file_Via_Direct())
			    		{
			    			//--- set use relay flag ---
							Use_Relay = true;
							//--- use Relay server ---
							if(Send_file_Via_Relay())
							{
								// A successful send clears the row in both the map and the row
								// flag, so the refreshed list shows it unchecked and a later batch
								// sends only the files that failed.
								List_View_Adapter.isSelected.put(i, false);
								Ladp.items.get(i).Sel_Flag=false;
							}
							else Code=2;
						}
			    		else
			    		{
				    		List_View_Adapter.isSelected.put(i, false);
				    		Ladp.items.get(i).Sel_Flag=false;		
			    		}
			    		// Counted after each attempt, whether it succeeded or not, so the bar
			    		// reaches the maximum taken before the loop when the selection did not
			    		// change meanwhile.
			    		UP_Count+=1;
			    		//update your progress status here
			    		Upload_pro.setProgress(UP_Count);
			    	}
				}
				// Dismissed before the result is posted, so the alert appears without the bar
				// behind it.
				Upload_pro.dismiss();//關閉ProgressDialog
				// Code 2 when any file went neither directly nor through the relay; the rows that
				// stay selected tell which.
				message.what=Code;
				myHandler2.sendMessage(message);	
			}
		}.start();
    }
    
    /**Init mime type**/
    private void initMimeMap() 
    {
		// HashMap.put replaces an existing value, so a key listed more than once keeps its last
		// entry. For example, "aif" ends as audio/x-aiff and "bin" as application/x-macbinary.
		mMimeMap = new HashMap<String, String>();
		mMimeMap.put("zpak","application/zpak");
		mMimeMap.put("3dm","x-world/x-3dmf");
		mMimeMap.put("3dmf", "x-world/x-3dmf");
		mMimeMap.put("a", "application/octet-stream");
		mMimeMap.put("aab", "application/x-authorware-bin");
		mMimeMap.put("aam", "application/x-authorware-map");
		mMimeMap.put("aas", "application/x-authorware-seg");
		mMimeMap.put("abc", "text/vnd.abc");
		mMimeMap.put("acgi", "text/html");
		mMimeMap.put("afl", "video/animaflex");
		mMimeMap.put("ai", "application/postscript");
		mMimeMap.put("aif", "audio/aiff");
		mMimeMap.put("aif", "audio/x-aiff");
		mMimeMap.put("aifc", "audio/aiff");
		mMimeMap.put("aifc", "audio/x-aiff");
		mMimeMap.put("aiff", "audio/aiff");
		mMimeMap.put("aiff", "audio/x-aiff");
		mMimeMap.put("aim", "application/x-aim");
		mMimeMap.put("aip", "text/x-audiosoft-intra");
		mMimeMap.put("ani", "application/x-navi-animation");
		mMimeMap.put("aos", "application/x-nokia-9000-communicator-add-on-software");
		mMimeMap.put("aps", "application/mime");
		mMimeMap.put("arc", "application/octet-stream");
		mMimeMap.put("arj", "application/arj");
		mMimeMap.put("arj", "application/octet-stream");
		mMimeMap.put("art", "image/x-jg");
		mMimeMap.put("asf", "video/x-ms-asf");
		mMimeMap.put("asm", "text/x-asm");
		mMimeMap.put("asp", "text/asp");
		mMimeMap.put("asx", "application/x-mplayer2");
		mMimeMap.put("asx", "video/x-ms-asf");
		mMimeMap.put("asx", "video/x-ms-asf-plugin");
		mMimeMap.put("au", "audio/basic");
		mMimeMap.put("au", "audio/x-au");
		mMimeMap.put("avi", "application/x-troff-msvideo");
		mMimeMap.put("avs", "video/avs-video");
		mMimeMap.put("bcpio", "application/x-bcpio");
		mMimeMap.put("bin", "application/mac-binary");
		mMimeMap.put("bin", "application/macbinary");
		mMimeMap.put("bin", "application/octet-stream");
		mMimeMap.put("bin", "application/x-binary");
		mMimeMap.put("bin", "application/x-macbinary");
		mMimeMap.put("bm", "image/bmp");
		mMimeMap.put("bmp", "image/bmp");
		mMimeMap.put("bmp", "image/x-windows-bmp");
		mMimeMap.put("boo", "application/book");
		mMimeMap.put("book", "application/book");
		mMimeMap.put("boz", "application/x-bzip2");
		mMimeMap.put("bsh", "application/x-bsh");
		mMimeMap.put("bz", "application/x-bzip");
		mMimeMap.put("bz2", "application/x-bzip2");
		mMimeMap.put("c", "text/plain");
		mMimeMap.put("c", "text/x-c");
		mMimeMap.put("c++", "text/plain");
		mMimeMap.put("cat", "application/vnd.ms-pki.seccat");
		mMimeMap.put("cc", "text/plain");
		mMimeMap.put("cc", "text/x-c");
		mMimeMap.put("ccad", "application/clariscad");
		mMimeMap.put("cco", "application/x-cocoa");
		mMimeMap.put("cdf", "application/cdf");
		mMimeMap.put("cdf", "application/x-cdf");
		mMimeMap.put("cdf", "application/x-netcdf");
		mMimeMap.put("cer", "application/pkix-cert");
		mMimeMap.put("cer", "application/x-x509-ca-cert");
		mMimeMap.put("cha", "application/x-chat");
		mMimeMap.put("chat", "application/x-chat");
		mMimeMap.put("class", "application/java");
		mMimeMap.put("class", "application/java-byte-code");
		mMimeMap.put("class", "application/x-java-class");
		mMimeMap.put("com", "application/octet-stream");
		mMimeMap.put("com", "text/plain");
		mMimeMap.put("conf", "text/plain");
		mMimeMap.put("cpio", "application/x-cpio");
		mMimeMap.put("cpp", "text/x-c");
		mMimeMap.put("cpt", "application/mac-compactpro");
		mMimeMap.put("cpt", "application/x-compactpro");
		mMimeMap.put("cpt", "application/x-cpt");
		mMimeMap.put("crl", "application/pkcs-crl");
		mMimeMap.put("crl", "application/pkix-crl");
		mMimeMap.put("crt", "application/pkix-cert");
		mMimeMap.put("crt", "application/x-x509-ca-cert");
		mMimeMap.put("crt", "application/x-x509-user-cert");
		mMimeMap.put("csh", "application/x-csh");
		mMimeMap.put("csh", "text/x-script.csh");
		mMimeMap.put("css", "application/x-pointplus");
		mMimeMap.put("css", "text/css");
		mMimeMap.put("cxx", "text/plain");
		mMimeMap.put("dcr", "application/x-director");
		mMimeMap.put("deepv", "application/x-deepv");
		mMimeMap.put("def", "text/plain");
		mMimeMap.put("der", "application/x-x509-ca-cert");
		mMimeMap.put("dif", "video/x-dv");
		mMimeMap.put("dir", "application/x-director");
		mMimeMap.put("dl", "video/dl");
		mMimeMap.put("dl", "video/x-dl");
		mMimeMap.put("doc", "application/msword");
		mMimeMap.put("dot", "application/msword");
		mMimeMap.put("dp", "application/commonground");
		mMimeMap.put("drw", "application/drafting");
		mMimeMap.put("dump", "application/octet-stream");
		mMimeMap.put("dv", "video/x-dv");
		mMimeMap.put("dvi", "application/x-dvi");
		mMimeMap.put("dwf", "drawing/x-dwf (old)");
		mMimeMap.put("dwf", "model/vnd.dwf");
		mMimeMap.put("dwg", "application/acad");
		mMimeMap.put("dwg", "image/vnd.dwg");
		mMimeMap.put("dwg", "image/x-dwg");
		mMimeMap.put("dxf", "application/dxf");
		mMimeMap.put("dxf", "image/vnd.dwg");
		mMimeMap.put("dxf", "image/x-dwg");
		mMimeMap.put("dxr", "application/x-director");
		mMimeMap.put("el","text/x-script.elisp");
		mMimeMap.put("elc", "application/x-bytecode.elisp (compiled elisp)");
		mMimeMap.put("elc", "application/x-elc");
		mMimeMap.put("env", "application/x-envoy");
		mMimeMap.put("eps", "application/postscript");
		mMimeMap.put("es", "application/x-esrehber");
		mMimeMap.put("etx", "text/x-setext");
		mMimeMap.put("evy", "application/envoy");
		mMimeMap.put("evy", "application/x-envoy");
		mMimeMap.put("exe", "application/octet-stream");
		mMimeMap.put("f", "text/plain");
		mMimeMap.put("f", "text/x-fortran");
		mMimeMap.put("f77", "text/x-fortran");
		mMimeMap.put("f90", "text/plain");
		mMimeMap.put("f90", "text/x-fortran");
		mMimeMap.put("fdf", "application/vnd.fdf");
		mMimeMap.put("fif", "application/fractals");
		mMimeMap.put("fif", "image/fif");
		mMimeMap.put("fli", "video/fli");
		mMimeMap.put("fli", "video/x-fli");
		mMimeMap.put("flo", "image/florian");
		mMimeMap.put("flx", "text/vnd.fmi.flexstor");
		mMimeMap.put("fmf", "video/x-atomic3d-feature");
		mMimeMap.put("for", "text/plain");
		mMimeMap.put("for", "text/x-fortran");
		mMimeMap.put("fpx", "image/vnd.fpx");
		mMimeMap.put("fpx", "image/vnd.net-fpx");
		mMimeMap.put("frl", "application/freeloader");
		mMimeMap.put("funk", "audio/make");
		mMimeMap.put("g", "text/plain");
		mMimeMap.put("g3", "image/g3fax");
		mMimeMap.put("gif", "image/gif");
		mMimeMap.put("gl", "video/gl");
		mMimeMap.put("gl", "video/x-gl");
		mMimeMap.put("gsd", "audio/x-gsm");
		mMimeMap.put("gsm", "audio/x-gsm");
		mMimeMap.put("gsp", "application/x-gsp");
		mMimeMap.put("gss", "application/x-gss");
		mMimeMap.put("gtar", "application/x-gtar");
		mMimeMap.put("gz", "application/x-compressed");
		mMimeMap.put("gz", "application/x-gzip");
		mMimeMap.put("gzip", "application/x-gzip");
		mMimeMap.put("gzip", "multipart/x-gzip");
		mMimeMap.put("h", "text/plain");
		mMimeMap.put("h", "text/x-h");
		mMimeMap.put("hdf", "application/x-hdf");
		mMimeMap.put("help", "application/x-helpfile");
		mMimeMap.put("hgl", "application/vnd.hp-hpgl");
		mMimeMap.put("hh", "text/plain");
		mMimeMap.put("hh", "text/x-h");
		mMimeMap.put("hlb", "text/x-script");
		mMimeMap.put("hlp", "application/hlp");
		mMimeMap.put("hlp", "application/x-helpfile");
		mMimeMap.put("hlp", "application/x-winhelp");
		mMimeMap.put("hpg", "application/vnd.hp-hpgl");
		mMimeMap.put("hpgl", "application/vnd.hp-hpgl");
		mMimeMap.put("hqx", "application/binhex");
		mMimeMap.put("hqx", "application/binhex4");
		mMimeMap.put("hqx", "application/mac-binhex");
		mMimeMap.put("hqx", "application/mac-binhex40");
		mMimeMap.put("hqx", "application/x-binhex40");
		mMimeMap.put("hqx", "application/x-mac-binhex40");
		mMimeMap.put("hta", "application/hta");
		mMimeMap.put("htc", "text/x-component");
		mMimeMap.put("htm", "text/html");
		mMimeMap.put("html", "text/html");
		mMimeMap.put("htmls", "text/html");
		mMimeMap.put("htt", "text/webviewhtml");
		mMimeMap.put("htx", "text/html");
		mMimeMap.put("ice", "x-conference/x-cooltalk");
		mMimeMap.put("ico", "image/x-icon");
		mMimeMap.put("idc", "text/plain");
		mMimeMap.put("ief", "image/ief");
		mMimeMap.put("iefs", "image/ief");
		mMimeMap.put("iges", "application/iges");
		mMimeMap.put("iges", "model/iges");
		mMimeMap.put("igs", "application/iges");
		mMimeMap.put("igs", "model/iges");
		mMimeMap.put("ima", "application/x-ima");
		mMimeMap.put("imap", "application/x-httpd-imap");
		mMimeMap.put("inf", "application/inf");
		mMimeMap.put("ins", "application/x-internett-signup");
		mMimeMap.put("ip", "application/x-ip2");
		mMimeMap.put("isu", "video/x-isvideo");
		mMimeMap.put("it", "audio/it");
		mMimeMap.put("iv", "application/x-inventor");
		mMimeMap.put("ivr", "i-world/i-vrml");
		mMimeMap.put("ivy", "application/x-livescreen");
		mMimeMap.put("jam", "audio/x-jam");
		mMimeMap.put("jav", "text/plain");
		mMimeMap.put("jav", "text/x-java-source");
		mMimeMap.put("java", "text/plain");
		mMimeMap.put("java", "text/x-java-source");
		mMimeMap.put("jcm", "application/x-java-commerce");
		mMimeMap.put("jfif", "image/jpeg");
		mMimeMap.put("jfif", "image/pjpeg");
		mMimeMap.put("jfif-tbnl", "image/jpeg");
		mMimeMap.put("jpe", "image/jpeg");
		mMimeMap.put("jpe", "image/pjpeg");
		mMimeMap.put("jpeg", "image/jpeg");
		mMimeMap.put("jpeg", "image/pjpeg");
		mMimeMap.put("jpg", "image/jpeg");
		mMimeMap.put("jps", "image/x-jps");
		mMimeMap.put("js", "application/x-javascript");
		mMimeMap.put("jut", "image/jutvision");
		mMimeMap.put("kar", "audio/midi");
		mMimeMap.put("kar", "music/x-karaoke");
		mMimeMap.put("ksh", "application/x-ksh");
		mMimeMap.put("ksh", "text/x-script.ksh");
		mMimeMap.put("la", "audio/nspaudio");
		mMimeMap.put("la", "audio/x-nspaudio");
		mMimeMap.put("lam", "audio/x-liveaudio");
		mMimeMap.put("latex", "application/x-latex");
		mMimeMap.put("lha", "application/lha");
		mMimeMap.put("lha", "application/octet-stream");
		mMimeMap.put("lha", "application/x-lha");
		mMimeMap.put("lhx", "application/octet-stream");
		mMimeMap.put("list", "text/plain");
		mMimeMap.put("lma", "audio/nspaudio");
		mMimeMap.put("lma", "audio/x-nspaudio");
		mMimeMap.put("log", "text/plain");
		mMimeMap.put("lsp", "application/x-lisp");
		mMimeMap.put("lsp", "text/x-script.lisp");
		mMimeMap.put("lst", "text/plain");
		mMimeMap.put("lsx", "text/x-la-asf");
		mMimeMap.put("ltx", "application/x-latex");
		mMimeMap.put("lzh", "application/octet-stream");
		mMimeMap.put("lzh", "application/x-lzh");
		mMimeMap.put("lzx", "application/lzx");
		mMimeMap.put("lzx", "application/octet-stream");
		mMimeMap.put("lzx", "application/x-lzx");
		mMimeMap.put("m", "text/plain");
		mMimeMap.put("m", "text/x-m");
		mMimeMap.put("m1v", "video/mpeg");
		mMimeMap.put("m2a", "audio/mpeg");
		mMimeMap.put("m2v", "video/mpeg");
		mMimeMap.put("m3u", "audio/x-mpequrl");
		mMimeMap.put("man", "application/x-troff-man");
		mMimeMap.put("map", "application/x-navimap");
		mMimeMap.put("mar", "text/plain");
		mMimeMap.put("mbd", "application/mbedlet");
		mMimeMap.put("mc$", "application/x-magic-cap-package-1.0");
		mMimeMap.put("mcd", "application/mcad");
		mMimeMap.put("mcd", "application/x-mathcad");
		mMimeMap.put("mcf", "image/vasa");
		mMimeMap.put("mcf", "text/mcf");
		mMimeMap.put("mcp", "application/netmc");
		mMimeMap.put("me", "application/x-troff-me");
		mMimeMap.put("mht", "message/rfc822");
		mMimeMap.put("mhtml", "message/rfc822");
		mMimeMap.put("mid", "application/x-midi");
		mMimeMap.put("mid", "audio/midi");
		mMimeMap.put("mid", "audio/x-mid");
		mMimeMap.put("mid", "audio/x-midi");
		mMimeMap.put("mid", "music/crescendo");
		mMimeMap.put("mid", "x-music/x-midi");
		mMimeMap.put("midi", "application/x-midi");
		mMimeMap.put("midi", "audio/midi");
		mMimeMap.put("midi", "audio/x-mid");
		mMimeMap.put("midi", "audio/x-midi");
		mMimeMap.put("midi", "music/crescendo");
		mMimeMap.put("midi", "x-music/x-midi");
		mMimeMap.put("mif", "application/x-frame");
		mMimeMap.put("mif", "application/x-mif");
		mMimeMap.put("mime", "message/rfc822");
		mMimeMap.put("mime", "www/mime");
		mMimeMap.put("mjf", "audio/x-vnd.audioexplosion.mjuicemediafile");
		mMimeMap.put("mjpg", "video/x-motion-jpeg");
		mMimeMap.put("mm", "application/base64");
		mMimeMap.put("mm", "application/x-meme");
		mMimeMap.put("mme", "application/base64");
		mMimeMap.put("mod", "audio/mod");
		mMimeMap.put("mod", "audio/x-mod");
		mMimeMap.put("moov", "video/quicktime");
		mMimeMap.put("mov", "video/quicktime");
		mMimeMap.put("movie", "video/x-sgi-movie");
		mMimeMap.put("mp2", "audio/*");
		// A wildcard type, so any app that takes audio can be offered for mp2 and mp3 files.
		mMimeMap.put("mp3", "audio/*");
		mMimeMap.put("mpa", "audio/mpeg");
		mMimeMap.put("mpa", "video/mpeg");
		mMimeMap.put("mpc", "application/x-project");
		mMimeMap.put("mpe", "video/mpeg");
		mMimeMap.put("mpeg","video/mpeg");
		mMimeMap.put("mpg","audio/mpeg");
		mMimeMap.put("mpg","video/mpeg");
		mMimeMap.put("mpga", "audio/mpeg");
		mMimeMap.put("mpp", "application/vnd.ms-project");
		mMimeMap.put("mpt", "application/x-project");
		mMimeMap.put("mpv", "application/x-project");
		mMimeMap.put("mpx", "application/x-project");
		mMimeMap.put("mrc", "application/marc");
		mMimeMap.put("ms", "application/x-troff-ms");
		mMimeMap.put("mv", "video/x-sgi-movie");
		mMimeMap.put("my", "audio/make");
		mMimeMap.put("mzz", "application/x-vnd.audioexplosion.mzz");
		mMimeMap.put("nap", "image/naplps");
		mMimeMap.put("naplps", "image/naplps");
		mMimeMap.put("nc", "application/x-netcdf");
		mMimeMap.put("ncm", "application/vnd.nokia.configuration-message");
		mMimeMap.put("nif", "image/x-niff");
		mMimeMap.put("niff", "image/x-niff");
		mMimeMap.put("nix", "application/x-mix-transfer");
		mMimeMap.put("nsc", "application/x-conference");
		mMimeMap.put("nvd", "application/x-navidoc");
		mMimeMap.put("o", "application/octet-stream");
		mMimeMap.put("oda", "application/oda");
		mMimeMap.put("omc", "application/x-omc");
		mMimeMap.put("omcd", "application/x-omcdatamaker");
		mMimeMap.put("omcr", "application/x-omcregerator");
		mMimeMap.put("p", "text/x-pascal");
		mMimeMap.put("p10", "application/pkcs10");
		mMimeMap.put("p10", "application/x-pkcs10");
		mMimeMap.put("p12", "application/pkcs-12");
		mMimeMap.put("p12", "application/x-pkcs12");
		mMimeMap.put("p7a", "application/x-pkcs7-signature");
		mMimeMap.put("p7c", "application/pkcs7-mime");
		mMimeMap.put("p7c", "application/x-pkcs7-mime");
		mMimeMap.put("p7m", "application/pkcs7-mime");
		mMimeMap.put("p7m", "application/x-pkcs7-mime");
		mMimeMap.put("p7r", "application/x-pkcs7-certreqresp");
		mMimeMap.put("p7s", "application/pkcs7-signature");
		mMimeMap.put("part", "application/pro_eng");
		mMimeMap.put("pas", "text/pascal");
		mMimeMap.put("pbm", "image/x-portable-bitmap");
		mMimeMap.put("pcl", "application/vnd.hp-pcl");
		mMimeMap.put("pcl", "application/x-pcl");
		mMimeMap.put("pct", "image/x-pict");
		mMimeMap.put("pcx", "image/x-pcx");
		mMimeMap.put("pdb", "chemical/x-pdb");
		mMimeMap.put("pdf", "application/pdf");
		mMimeMap.put("pfunk", "audio/make");
		mMimeMap.put("pfunk", "audio/make.my.funk");
		mMimeMap.put("pgm", "image/x-portable-graymap");
		mMimeMap.put("pgm", "image/x-portable-greymap");
		mMimeMap.put("pic", "image/pict");
		mMimeMap.put("pict","image/pict");
		mMimeMap.put("pkg", "application/x-newton-compatible-pkg");
		mMimeMap.put("pko", "application/vnd.ms-pki.pko");
		mMimeMap.put("pl", "text/plain");
		mMimeMap.put("pl", "text/x-script.perl");
		mMimeMap.put("plx", "application/x-pixclscript");
		mMimeMap.put("pm", "image/x-xpixmap");
		mMimeMap.put("pm", "text/x-script.perl-module");
		mMimeMap.put("pm4", "application/x-pagemaker");
		mMimeMap.put("pm5", "application/x-pagemaker");
		mMimeMap.put("png","image/png");
		mMimeMap.put("pnm","application/x-portable-anymap");
		mMimeMap.put("pnm","image/x-portable-anymap");
		mMimeMap.put("pot","application/mspowerpoint");
		mMimeMap.put("pot","application/vnd.ms-powerpoint");
		mMimeMap.put("pov","model/x-pov");
		mMimeMap.put("ppa", "application/vnd.ms-powerpoint");
		mMimeMap.put("ppm", "image/x-portable-pixmap");
		mMimeMap.put("pps", "application/mspowerpoint");
		mMimeMap.put("pps", "application/vnd.ms-powerpoint");
		mMimeMap.put("ppt", "application/vnd.ms-powerpoint");
		mMimeMap.put("ppz", "application/mspowerpoint");
		mMimeMap.put("pre", "application/x-freelance");
		mMimeMap.put("prt", "application/pro_eng");
		mMimeMap.put("ps", "application/postscript");
		mMimeMap.put("psd", "application/octet-stream");
		mMimeMap.put("pvu", "paleovu/x-pv");
		mMimeMap.put("pwz", "application/vnd.ms-powerpoint");
		mMimeMap.put("py", "text/x-script.phyton");
		mMimeMap.put("pyc", "applicaiton/x-bytecode.python");
		mMimeMap.put("qcp", "audio/vnd.qcelp");
		mMimeMap.put("qd3", "x-world/x-3dmf");
		mMimeMap.put("qd3d", "x-world/x-3dmf");
		mMimeMap.put("qif", "image/x-quicktime");
		mMimeMap.put("qt", "video/quicktime");
		mMimeMap.put("qtc", "video/x-qtc");
		mMimeMap.put("qti", "image/x-quicktime");
		mMimeMap.put("qtif", "image/x-quicktime");
		mMimeMap.put("ra", "audio/x-pn-realaudio");
		mMimeMap.put("ra", "audio/x-pn-realaudio-plugin");
		mMimeMap.put("ra", "audio/x-realaudio");
		mMimeMap.put("ram", "audio/x-pn-realaudio");
		mMimeMap.put("ras", "application/x-cmu-raster");
		mMimeMap.put("ras", "image/cmu-raster");
		mMimeMap.put("ras", "image/x-cmu-raster");
		mMimeMap.put("rast", "image/cmu-raster");
		mMimeMap.put("rexx", "text/x-script.rexx");
		mMimeMap.put("rf", "image/vnd.rn-realflash");
		mMimeMap.put("rgb", "image/x-rgb");
		mMimeMap.put("rm", "application/vnd.rn-realmedia");
		mMimeMap.put("rm", "audio/x-pn-realaudio");
		mMimeMap.put("rmi", "audio/mid");
		mMimeMap.put("rmm", "audio/x-pn-realaudio");
		mMimeMap.put("rmp", "audio/x-pn-realaudio");
		mMimeMap.put("rmp", "audio/x-pn-realaudio-plugin");
		mMimeMap.put("rng", "application/ringing-tones");
		mMimeMap.put("rng", "application/vnd.nokia.ringing-tone");
		mMimeMap.put("rnx", "application/vnd.rn-realplayer");
		mMimeMap.put("roff","application/x-troff");
		mMimeMap.put("rp", "image/vnd.rn-realpix");
		mMimeMap.put("rpm", "audio/x-pn-realaudio-plugin");
		mMimeMap.put("rt", "text/richtext");
		mMimeMap.put("rt", "text/vnd.rn-realtext");
		mMimeMap.put("rtf", "application/rtf");
		mMimeMap.put("rtf", "application/x-rtf");
		mMimeMap.put("rtf", "text/richtext");
		mMimeMap.put("rtx", "application/rtf");
		mMimeMap.put("rtx", "text/richtext");
		mMimeMap.put("rv", "video/vnd.rn-realvideo");
		mMimeMap.put("s", "text/x-asm");
		mMimeMap.put("s3m", "audio/s3m");
		mMimeMap.put("saveme","application/octet-stream");
		mMimeMap.put("sbk", "application/x-tbook");
		mMimeMap.put("scm", "application/x-lotusscreencam");
		mMimeMap.put("scm", "text/x-script.guile");
		mMimeMap.put("scm", "text/x-script.scheme");
		mMimeMap.put("scm", "video/x-scm");
		mMimeMap.put("sdml","text/plain");
		mMimeMap.put("sdp", "application/sdp");
		mMimeMap.put("sdp", "application/x-sdp");
		mMimeMap.put("sdr", "application/sounder");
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
		// zip is put four times, so lookups return the last value, multipart/x-zip.
		mMimeMap.put("zip","application/x-compressed");
		mMimeMap.put("zip","application/x-zip-compressed");
		mMimeMap.put("zip","application/zip");
		mMimeMap.put("zip","multipart/x-zip");
		mMimeMap.put("zoo","application/octet-stream");
		// Extensions missing from the table give null from get, and Check_File_type then sets a
		// null type on the intent.
		mMimeMap.put("zsh","text/x-script.zsh");
	}
    
	/**Open File**/
    @SuppressLint("ParserError")
	private Intent Check_File_type(String F_path,String FileType)
    {
    	// Builds an ACTION_VIEW intent in the default category for the file's file-scheme Uri with
    	// the given type, which may be null. FLAG_ACTIVITY_NEW_TASK lets the viewer start in its
    	// own task.
    	File f = new File(F_path);
    	Intent intent = new Intent(); 
    	intent.setAction(android.content.Intent.ACTION_VIEW);  
    	intent.addCategory(Intent.CATEGORY_DEFAULT);  
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	Uri uri = Uri.fromFile(f);  
    	intent.setDataAndType(uri, FileType);  
    	return intent;
    }
    
}
