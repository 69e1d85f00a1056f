/*
 * Lets the user browse files on a remote PC and download them to the phone. The PC serves its file
 * list as XML over HTTP, either directly on its web port or through a relay server. onStart calls
 * on_Start_Get once; it probes the PC directly and picks the relay URL form when that fails.
 * start_get_file_list then parses the listing on a worker thread into Finfo_array and hands it to
 * the UI thread, where set_list builds the adapter. Row clicks either fetch a sub-list or download
 * a file, through DownloadManager when direct and through a streaming worker thread when relayed.
 * Per-file fields such as mFileName, mFileType and mDestinationUri are overwritten for each file,
 * so setupDestinationUri must run before the request that reads them.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds one connection's state in fields shared by the UI thread, the listing thread and the
 * download threads. The row list (Finfo_array) and the adapter's items are read by index together,
 * so they must describe the same listing.
 */
public class DownloadActivity extends Activity 
{
	private static final String TAG = "DownloadExampleApp";
	public ArrayAdapter<String> Adp;
	/**
	 * Last URL built for a probe or listing fetch. The listing thread opens whatever this holds
	 * when it runs, so start_get_file_list must assign it before starting that thread.
	 */
	private URL Remote_url;
	private TextView mPath;
	private Button Connect_but;
	private ListView File_list;
	private ImageView Back_img;
	/**
	 * Raised by the progress dialog's cancel button. The relay batch handler reads it to choose
	 * between the cancelled text (DL_Str10) and the finished text (DL_Str11), then lowers it
	 * again.
	 */
	private boolean Cancel_Flag = false;
	/**
	 * The activity itself as a Context, used to build the progress dialog for the relay batch.
	 */
	public Context This_Con = this;
	/**
	 * Adapter whose items run parallel to Finfo_array. set_list replaces it on every successful
	 * listing, so any reference to an older adapter goes stale.
	 */
	public List_View_Adapter Ladp;
	
	/**
	 * Defaults only; onCreate overwrites these four values from the launching intent, and
	 * change_Intent passes them on under the same keys.
	 */
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	/**
	 * Shared array passed between screens under the key CMP_List. Index 2 is read as PhoneID, and
	 * index 1 receives a streaming URL before a player screen opens. onCreate replaces the
	 * 255-slot default with the array from the intent.
	 */
	public String [] Cml_list = new String[255];
	private String DL_URL = "";
	/**
	 * Rows of the listing on screen. The parser's list replaces it wholesale, and a row's position
	 * is also its index into the adapter's items.
	 */
	private List<File_info_str> Finfo_array = new ArrayList<File_info_str>();
	/**
	 * Reset at the start of each helper below and set when a step fails. Each helper logs it at
	 * the end; nothing else reacts to it, except updateProgress, which checks whether
	 * getDMStatusText set it.
	 */
	private String lastErrorMsg = null;
	/**
	 * Passed to startDownloadRequest, where true limits the download to Wi-Fi. Each path shown
	 * here sets it to false before downloading.
	 */
	public boolean wifiOnly = false;
    /**
     * Destination and open path are computed by setupDestinationUri from mDownload_path and
     * mFileName. mDownload_path is the name of the subfolder under external storage.
     */
    public Uri mDestinationUri = null;
    public String mFileName = null;
    public String mOpen_File_Path = null;
    public String mDownload_path = null;
	
	/**
	 * Id of the single download started from a row click. downloadReceiver ignores completion
	 * broadcasts for any other id.
	 */
	private long mDownloadId = 0;
	/**
	 * MIME type chosen from the file extension, or the marker "unknow" when the map has no entry.
	 * It decides between a plain notice and an "open it?" prompt after a download, and it becomes
	 * the data type of the view intent.
	 */
	private String mFileType = null;
	private HashMap<String,String> mMimeMap = null;
	/**
	 * Cursor over the single download, opened by setupCursor and kept open so that updateProgress
	 * can requery it. shutdownCursor closes it.
	 */
	private Cursor mCursor = null;
	
	/**
	 * Column positions cached by setupCursor so that updateProgress can read the row without
	 * looking the columns up again.
	 */
	private int mStatusIndex = 0;
	private int mReasonIndex = 0;
	private int mBytesSoFarIndex = 0;
	private int mTotalBytesIndex = 0;
	
	
	/**
	 * Set to State_DELETE after a download succeeds or fails because the file already exists.
	 */
	private static final int State_DOWNLOAD = 0;
	private static final int State_DELETE = 1;

	private int mCurrentState = State_DOWNLOAD;


	
	
	/**
	 * Matches DownloadManager completion broadcasts. downloadReceiver is registered with it only
	 * for a single direct download.
	 */
	private IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	/**
	 * One field reused for every progress dialog. Each new operation replaces it, and every
	 * handler dismisses whichever dialog is current when its message arrives.
	 */
	public ProgressDialog Upload_pro = null; 
	private Boolean Select_mode = false;
	/**
	 * Device id from Cml_list[2], appended as FromDev to most request URLs built here.
	 */
	private String PhoneID = "";
	/**
	 * Shows a non-cancelable dialog so the user must press a button. Sel 0 shows only OK. Sel 1
	 * asks Yes/No and on Yes opens F_path with a view intent. Sel 2 shows OK and then switches to
	 * set2, finishing this screen. Any other Sel value shows nothing.
	 */
	public void Alert_dlg(String Msg, final String F_path,int Sel)
	{
		switch (Sel)  
		{
		case 0 :new AlertDialog.Builder(this)
		 			.setCancelable(false)
		 			.setTitle(getString(R.string.Msg_Title1))
		 			.setMessage(Msg)
		 			.setPositiveButton(getString(R.string.IDOK), 
		 					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{

				}
				})
				.show();
				break;
		case 1 :new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.Msg_Title1))
					.setMessage(Msg)
					.setPositiveButton(getString(R.string.ID_YES), 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						// The flag is lowered while the viewer is being started. While it is
						// false, onKeyDown ignores Back and on_Start_Get skips the reload and
						// raises the flag again.
						Back_Down_flag = false;
						try
						{
							// The view intent's type is mFileType, so it must still describe this
							// file when the user answers the dialog.
							startActivity(Check_File_type(F_path));
						}
						catch(ActivityNotFoundException e)
						{
							// No app on the phone views this type.
							e.printStackTrace();
						}
						Back_Down_flag = true;
					}
					})
					.setNegativeButton(getString(R.string.ID_NO), 
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
					})
					.show();
				break;
		case 2 :new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(R.string.Msg_Title1))
					.setMessage(Msg)
					.setPositiveButton(getString(R.string.IDOK), 
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								change_Intent(set2.class, 0);
							}
					})
					.show();
				break;
		};
	} 

	/**
	 * Puts the connection settings into a Bundle under the keys PCNAME, IP, RPORT, RWPORT and
	 * CMP_List, then starts Change_to. With Fun 1 this screen stays on the back stack, as the
	 * player screens need. With 0 or any other value it finishes. Any exception is only printed,
	 * so a failed switch leaves the user on this screen.
	 */
	public void change_Intent(Class<?> Change_to,int Fun)
	{
		try
		{
			Bundle bund = new Bundle();
			bund.clear();
			bund.putString("PCNAME", Remote_PC_Name);
			bund.putString("IP", Remote_IP);
			bund.putInt("RPORT", Remote_Port);
			bund.putInt("RWPORT", Remote_WEB_Port);
			bund.putStringArray("CMP_List", Cml_list);
			Intent intent = new Intent();
			intent.setClass(this, Change_to);
			intent.putExtras(bund);
			startActivity(intent);
			switch (Fun)  
			{
			case 0 :
				finish();
				break;
			case 1 :
				break;
			default:
				finish();
			};
			
		}catch(Exception e_msg)
		{
			e_msg.printStackTrace();
		};
	};
	
	/**
	 * Raises the adapter's static isExit flag before leaving. It then blocks the calling thread
	 * for one second, which is the UI thread when a click or key triggers it, and opens
	 * Type_UploadActivity, finishing this screen.
	 */
	public void change_to_main() 
	{
		List_View_Adapter.isExit = true;
        try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
         
		change_Intent(Type_UploadActivity.class,0);
	};
	
	/**
	 * Back arrow in the layout; it leaves for the main screen the same way the Back key does.
	 */
	private View.OnClickListener Back_img_Click = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			change_to_main();
		}
	};
	
			 /**
			  * Builds an ACTION_VIEW intent for a local file Uri with type mFileType, in a new
			  * task. If no installed app handles that type, startActivity throws
			  * ActivityNotFoundException, which Alert_dlg catches.
			  */
			 @SuppressLint("ParserError") 
			private Intent Check_File_type(String F_path)   
			 {  
				 File f = new File(F_path);  
				 Intent intent = new Intent(Intent.ACTION_VIEW); 
				 intent.addCategory(Intent.CATEGORY_DEFAULT);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				 Uri uri = Uri.fromFile(f);  
				 intent.setDataAndType(uri, mFileType);   
				 return intent;   
			 }  
			
			/**
			 * Selection mode is derived from the rows: it is on when any row's Sel_Flag is set,
			 * and an empty list gives false. The Select_mode field plays no part in it.
			 */
			private boolean Check_Sel_Mode()
			{
				boolean Flag = false;
				for (int i = 0; i < Ladp.items.size(); i++) 
				{
					if (Ladp.items.get(i).Sel_Flag)
					{
						Flag = true;
						break;
					};
				};
				return Flag;
			}
			
			/**
			 * Gate for the Back key and for reloads in on_Start_Get. It is lowered only while a
			 * viewer is launched and raised again by any non-Back key.
			 */
			private boolean Back_Down_flag = true;
			
		// The relay server is used when the PC cannot be reached directly.
		private boolean Check_Use_Relay(String Query_Url)
		{ 
			// Returns false as soon as a connection is made within the 10-second connect timeout,
			// without reading a response. Any exception, including a malformed URL, a refused
			// connection or a timeout, returns true and selects the relay.
			boolean Chk_relay = false;
			try
			{
				Remote_url = new URL(Query_Url);
				// This system property is process-wide, so it also applies to every later
				// HttpURLConnection the app opens.
				System.setProperty("http.keepAlive", "false");
				HttpURLConnection urlConnection = (HttpURLConnection) Remote_url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
				urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
				urlConnection.setConnectTimeout(10000);
				urlConnection.connect();
				  
				urlConnection.disconnect();
				Chk_relay = false;
			}catch(Exception E_msg)
			{
				Chk_relay = true;
			}; 
			return Chk_relay;
		};
	
		/**
		 * Ensures onStart loads the root listing only once for this activity instance, even when
		 * the screen is restarted.
		 */
		private boolean ini_Flag = false;
		/**
		 * Base address of the relay, read from the system property gcloud.relay with a built-in
		 * default. Paths are appended directly, so the value must end with a slash.
		 */
		public String Relay_Server = System.getProperty("gcloud.relay", "http://cloudrelay.example:80/");
		/**
		 * Set by on_Start_Get and start_get_file_relay. Every URL builder here branches on it, and
		 * set_list copies it into the adapter.
		 */
		public Boolean Use_Relay = false;
		/**
		 * Streams url_str into the public Downloads folder under the current mFileName, so the
		 * caller must set mFileName first. The connect timeout is fixed at 10 seconds and Timeout
		 * is the read timeout in milliseconds; the relay callers pass 60*5*1000 = 300000, which is
		 * five minutes. Returns true only after the whole body has been written and the file
		 * closed. Any exception makes it return false.
		 */
		private boolean DL_Via_Http_Connect(String url_str,int Timeout)
		{
			boolean IS_success = false;
			HttpURLConnection urlConnection = null;  
			try
			{
				URL url = new URL(url_str);
				urlConnection = (HttpURLConnection) url.openConnection();
		        urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
		        urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
		        urlConnection.setConnectTimeout(10000);
		        urlConnection.setReadTimeout(Timeout);
		        urlConnection.connect();
		        File SDCardRoot = Environment.getExternalStoragePublicDirectory(   Environment.DIRECTORY_DOWNLOADS);
       			File file = new File(SDCardRoot,mFileName);
       			// Canonical paths resolve parts such as "..", so a row name that would land
       			// outside Downloads is refused here, before the file is created.
       			if (!isInsideFolder(SDCardRoot, file))
       			{
       				throw new IOException("File name is not inside the download folder.");
       			};
		        FileOutputStream fileOutput = new FileOutputStream(file);
	            InputStream In = urlConnection.getInputStream();
	            // The loop's end point comes from Content-Length. A response without that header
	            // makes parseLong throw, so the download counts as failed.
	            long totalSize = Long.parseLong(urlConnection.getHeaderField("Content-Length"));
	            // Reads in chunks of up to 1024 * 1024 = 1048576 bytes.
	            byte[] buffer = new byte[1024 * 1024];
	            int bufferLength = 0;
	            long downloadedSize = 0;
	            // Stops once the byte count reaches the declared size. For example, 2500000 bytes
	            // with full reads takes three passes of 1048576, 1048576 and 402848 bytes; shorter
	            // reads simply add passes.
	            while (downloadedSize < totalSize ) 
	            {
	            	bufferLength = In.read(buffer,0,buffer.length);
	                fileOutput.write(buffer, 0, bufferLength);
	                downloadedSize += bufferLength;
	                Log.d("Test", "Download size: " + downloadedSize);
	            };
	            fileOutput.close();
	            urlConnection.disconnect();
	            IS_success = true;
			}catch(Exception E_msg)
			{
				E_msg.printStackTrace();
				urlConnection.disconnect();
				IS_success = false;
			};
			return IS_success;
		}
		
		/**
		 * position indexes Finfo_array and Ladp.items in step. Outside selection mode, a File starts
		 * a download and any other type fetches its sub-list by PWD. In selection mode, only File
		 * rows toggle, and other rows show DL_Str5.
		 */
		private void Do_List_Click(View view,int position)
		{
			// Type and ID come from the parsed listing. ID is the display name that becomes the
			// saved file name, and PWD is the server-side key that both the direct and the relay
			// URLs send.
			String Type = Finfo_array.get(position).Type;
			String FNAME = Finfo_array.get(position).ID;
			
			if (!Check_Sel_Mode())
			{
				if (Type.equals("File"))
				{
					wifiOnly = false;
		    		mFileName = FNAME;
		    		mDownload_path = Environment.DIRECTORY_DOWNLOADS;
		    		if (!Use_Relay)
		    		{
		    			// Direct form: base/ID?Type=FILE&PWD=...&FromDev=.... Spaces become %20
		    			// here, but other characters in ID are sent as they are.
		    			String downloadPath = DL_URL + "/" +  Finfo_array.get(position).ID+ "?Type=FILE&PWD=" + Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
		    			downloadPath= downloadPath.replace(" ", "%20");
		    			startDownload(downloadPath,true);
		    		}else
		    		{
		    			// Relay form: the file is requested under a fixed name with PWD as
		    			// File_ID. mFileName still holds the real ID, so the saved copy keeps the
		    			// listed name.
		    			String downloadPath = Relay_Server+"Relay_File.tmp?Action=3&TarCmp="+ Remote_PC_Name+"&File_name=Relay_File.tmp&File_ID="+Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
		    			downloadPath= downloadPath.replace(" ", "%20");
		    			startDownload(downloadPath,true);
		    		}
		    	}else
		    	{
		    		String Remote_url_str = "";
		    		if (!Use_Relay)
		    		{
		    			// Sub-listings reuse the same PWD key: a direct request asks for Type=XML,
		    			// while a relay request sends Action=2 with a fixed file name.
		    			Remote_url_str = DL_URL + "/?Type=XML&PWD=" + Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
		    		}else
		    		{
		    			Remote_url_str = Relay_Server + "?Action=2&TarCmp="+ Remote_PC_Name+"&File_name=Sub_List.xml&File_ID="+Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
		    		};
		    		start_get_file_list(Remote_url_str,1);
		    		// Shows the URL that was requested in the path label.
		    		mPath.setText(Remote_url_str);
		    	};
			}else
			{
				if (Type.equals("File"))
				{
					// The adapter stores a ViewHolder as the row view's tag. The checkbox state is
					// copied into both the static isSelected map and the row's Sel_Flag, so that
					// Check_Sel_Mode and a redraw agree.
					List_View_Adapter.ViewHolder Item_Holder = (List_View_Adapter.ViewHolder)view.getTag();
	        		Item_Holder.Chk.toggle();
	        		List_View_Adapter.isSelected.put(position, Item_Holder.Chk.isChecked());
	        		Ladp.items.get(position).Sel_Flag= Item_Holder.Chk.isChecked();
	        		
				}else
				{
					// In selection mode, a click on a non-file row only shows DL_Str5 and changes
					// nothing.
					Alert_dlg(getString(R.string.DL_Str5),null,0);
				};
				
			};
		}
		/**
		 * Queues every selected row with DownloadManager at once, always by the direct URL and
		 * without FromDev, then polls the queue once a second on a worker thread. It ends when all
		 * downloads report success or after the time limit, and the handler then reports the
		 * outcome on the UI thread.
		 */
		@SuppressLint("HandlerLeak")
		public void Download_selected_files()
		{
			Upload_pro = new ProgressDialog(this);
			Upload_pro.setTitle(getString(R.string.PGS_TITLE));
			Upload_pro.setMessage(getString(R.string.DL_Str4));
			Upload_pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Upload_pro.setCancelable(false);
			// The cancel button runs Pro_Liser, which only clears the selections; downloads
			// already queued keep running.
			Upload_pro.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancela",Pro_Liser); 
			// Cleared first so that the poller sees only this batch's ids.
			DownloadIDs.clear();
			for (int i = 0; i < Ladp.items.size(); i++) 
			{
				if (Ladp.items.get(i).Sel_Flag)
				{
					String Type = Finfo_array.get(i).Type;
					String FNAME = Finfo_array.get(i).ID;
					String downloadPath = DL_URL + "/" +  Finfo_array.get(i).ID+ "?Type=FILE&PWD=" + Finfo_array.get(i).PWD;
					downloadPath= downloadPath.replace(" ", "%20");
					wifiOnly = false;
		    		mFileName = FNAME;
		    		mDownload_path = Environment.DIRECTORY_DOWNLOADS;
		    		// Queued here, with no question per file, so the ids are there to poll.
					setupDestinationUri(downloadPath);
					// Sel false stores the new id in DownloadIDs instead of mDownloadId, and no
					// completion receiver is registered.
					startDownloadRequest(downloadPath,wifiOnly,false);
					// Each queued row is deselected at once, so the list is back out of selection
					// mode when the batch ends.
					List_View_Adapter.isSelected.put(i, false);
	        		Ladp.items.get(i).Sel_Flag= false;
				};
			};
			// Maximum equals the number of ids actually queued; with nothing selected it is 0.
			Upload_pro.setMax(DownloadIDs.size());
	    	Upload_pro.show();
			// Created on the UI thread, so its messages run there. what 2 means the time limit
			// passed (DL_Str9); any other value means completion (DL_Str11) and redraws the list
			// to show the cleared checkboxes.
			final Handler myHandler2 = new Handler()
			{
				@Override
		         public void handleMessage(Message msg)
				 {
					switch (msg.what)  
					{
					case 2 :
						Alert_dlg(getString(R.string.DL_Str9), "", 0);
						break;
					default: 
						Alert_dlg(getString(R.string.DL_Str11), "",0);
						Ladp.notifyDataSetChanged();
					};
				};
			};
			new Thread()
			{ 
				boolean check_flag = false;
				int Progress = 0;
				int i,status;
				int Check_Flag;
				String Temp_str;
				Message message = new Message();
					@Override
					public void run()
					{
					
					
					while (true)
					{
						check_flag = true;
						// Each pass counts the finished files afresh.
						Progress = 0;
						// A row counts only when its status is STATUS_SUCCESSFUL; every other
						// status, including failed, keeps check_flag false. A batch holding a
						// failed download therefore ends only through the time limit.
						for (i = 0;i<DownloadIDs.size();i++)
						{
							// Get_Download_Status also records the status and its text on the
							// Download_info entry at index i.
							status = Get_Download_Status(i);
							switch (status)
							{
							case DownloadManager.STATUS_SUCCESSFUL:
								Progress++;
								Upload_pro.setProgress(Progress);
								break;
							default :
								check_flag = false;
							};
						};
						// All ids are successful, including the case of an empty batch, so the
						// loop ends on its first pass.
						if (check_flag)
						{
							message.what = 1;
							break;	
						};
						try 
						{
							sleep(1000);
							// Check_Flag starts at 0 as a field and counts one-second sleeps. It
							// must exceed 300, so the limit is reached after about 301 seconds,
							// roughly five minutes.
							Check_Flag++;
							if (Check_Flag > (60 *5))
							{
								message.what = 2;
					        	break;
					        };
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						};
					};
					// The ids are dropped before reporting, so a later batch starts from an empty
					// list.
					DownloadIDs.clear();
					
					// Any exit other than the timeout reports as completion.
					if (message.what != 2) message.what = 1;
					Upload_pro.dismiss();
					myHandler2.sendMessage(message);
				 };
			}.start();
		};
		
		/**
		 * Despite the name, this handles both modes: each selected row is fetched by the direct or
		 * the relay URL according to Use_Relay. Files are streamed one after another on a single
		 * worker thread through DL_Via_Http_Connect. Each file moves the progress bar whether it
		 * succeeds or fails, and one failure turns the final report into DL_Str9.
		 */
		public void Download_selected_files_Relay()
		{
			int Dl_num = 0;
			Upload_pro = new ProgressDialog(This_Con);
			// The dialog's maximum is the number of rows selected when the batch starts.
			for (int j = 0; j < Ladp.items.size(); j++) 
			{
				if (Ladp.items.get(j).Sel_Flag)
				{
					Dl_num++;
				};
			};
			Upload_pro.setMax(Dl_num);
			Upload_pro.setTitle(getString(R.string.PGS_TITLE));
			Upload_pro.setMessage(getString(R.string.DL_Str4));
			Upload_pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Upload_pro.setCancelable(false);
			Upload_pro.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancela",Pro_Liser); 
			Upload_pro.show();
			// Runs on the UI thread. what 3 would replace the dialog text with msg.obj. what 2
			// shows DL_Str9. Any other value redraws the list, closes the dialog and reports
			// cancellation or completion depending on Cancel_Flag.
			final Handler DLHandler = new Handler()
			{
				@Override
		         public void handleMessage(Message msg)
				 {
					switch (msg.what)  
					{
					case 2 :
						Alert_dlg(getString(R.string.DL_Str9), "", 0);
						break;
					case 3 : 
						Upload_pro.setMessage((String)msg.obj);
						break;
					default: 
						Ladp.notifyDataSetChanged();
						Upload_pro.dismiss();
						if (Cancel_Flag)
						{
							Alert_dlg(getString(R.string.DL_Str10), "",0);
							Cancel_Flag = false;
						}else
						{
							Alert_dlg(getString(R.string.DL_Str11), "",0);
						};
					};
				};
			};
			new Thread()
			{ 
				int Progress_Flag = 1;
				int i;
				String downloadPath,url="";
					boolean Fail_flag = false;
					Message message = new Message();
					@Override
					public void run()
					{
						message.what = 1;
						// The loop rechecks Sel_Flag for each row. Pro_Liser clears every row's
						// flag, so cancelling skips the rows not yet reached, while the file in
						// progress still finishes.
						for (i = 0; i < Ladp.items.size(); i++) 
						{
							if (Ladp.items.get(i).Sel_Flag)
							{
				    			if (!Use_Relay)
					    		{
					    			try
					    			{
						    			// URLEncoder applies form encoding, turning spaces into
						    			// "+", so the later replace of spaces with %20 only
						    			// touches the other parts of the URL. UTF-8 is a charset
						    			// every Java platform must support, so the fallback
						    			// without encoding is not expected to run.
						    			url = DL_URL+ "/"+ URLEncoder.encode(Finfo_array.get(i).ID,"UTF-8") + "?Type=FILE&PWD=" + Finfo_array.get(i).PWD+"&FromDev="+PhoneID;
					    			}catch(  UnsupportedEncodingException e)
					    			{
					    				e.printStackTrace();
						    			url = DL_URL+ "/"+ Finfo_array.get(i).ID + "?Type=FILE&PWD=" + Finfo_array.get(i).PWD+"&FromDev="+PhoneID;
					    			};
					    		}else
					    		{
					    			url = Relay_Server + "Relay_File.tmp?Action=3&TarCmp="+ Remote_PC_Name+"&File_name=Relay_File.tmp&File_ID="+Finfo_array.get(i).PWD+"&FromDev="+PhoneID;
					    		};
					    		downloadPath= url.replace(" ", "%20");
					    		// mFileName must be set before setupDestinationUri, which derives
					    		// mFileType and the destination from it, and before
					    		// DL_Via_Http_Connect, which names the saved file with it.
					    		mFileName = Finfo_array.get(i).ID;
					    		setupDestinationUri(downloadPath);
					    		if (DL_Via_Http_Connect(downloadPath,60*5*1000))
					    		{
					    			// Both outcomes deselect the row and advance the bar by one,
					    			// so the bar reaches its maximum even when files fail; only
					    			// Fail_flag records the difference.
					    			List_View_Adapter.isSelected.put(i, false);
					    			Ladp.items.get(i).Sel_Flag= false;
					    			Upload_pro.setProgress(Progress_Flag);
									Progress_Flag++;
					    		}else
					    		{
					    			List_View_Adapter.isSelected.put(i, false);
					    			Ladp.items.get(i).Sel_Flag= false;
					    			Upload_pro.setProgress(Progress_Flag);
									Progress_Flag++;
					    			Fail_flag = true;
					    		};
							};
						};
						if (Fail_flag)
						{
							message.what = 2;
						}else
						{
							message.what = 1;
						};
						// message.what is always 1 or 2 here, so a finished batch always reaches
						// the default branch or the failure alert.
						DLHandler.sendMessage(message);
					};
			}.start();
		}
		
		/**
		 * One queued download in a direct batch. StatusIndex holds the last status value read for
		 * it, and Status_Str holds that value's text.
		 */
		public class Download_info
		{
			public Long Download_ID = Long.valueOf(0);
			public int StatusIndex = 0;
			public String Status_Str= "";
		};
		
		/**
		 * Filled by startDownloadRequest when Sel is false, polled by index in the batch thread,
		 * and cleared at both ends of a batch.
		 */
		private List<Download_info> DownloadIDs = new ArrayList<Download_info>();
		/**
		 * Queries DownloadManager for the id at position Sel. When exactly one row comes back, it
		 * stores that row's status and status text on the entry. Otherwise it logs the problem and
		 * returns the status stored before, initially 0, which the poller treats as not finished
		 * because it is not STATUS_SUCCESSFUL.
		 */
		public int Get_Download_Status(int Sel)
		{ 
			Log.i(TAG, "setupCursor");
            lastErrorMsg = null;
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor DW_Cursor = downloadManager.query(new DownloadManager.Query().setFilterById(DownloadIDs.get(Sel).Download_ID));
            
            if ((DW_Cursor!=null) && !DW_Cursor.isClosed() && (DW_Cursor.getCount()==1)) 
            {
            	 DW_Cursor.moveToFirst();
            	 DownloadIDs.get(Sel).StatusIndex = DW_Cursor.getInt(DW_Cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            	 DownloadIDs.get(Sel).Status_Str = getDMStatusText(DownloadIDs.get(Sel).StatusIndex);
            }else 
            {
            	lastErrorMsg = "Cursor is in an unexpected state.";
            };
            
            if (lastErrorMsg != null) 
            {
            	Log.w(TAG, lastErrorMsg);
            };
            DW_Cursor.close();
            return DownloadIDs.get(Sel).StatusIndex;
		};
		
		/**
		 * Sends a GET with the Apache HttpClient and, when the status is 200, reads the whole
		 * response body into a string. Any exception is only printed.
		 */
		public void Get_from_WEB(String url)
		{
			HttpClient httpclient = new DefaultHttpClient();
	        HttpGet request = new HttpGet(url);
	        try
	        {
	            HttpResponse response = httpclient.execute(request);
	            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	            {
	            	EntityUtils.toString(response.getEntity());
	            };
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        };
		};
	  
    	/**
    	 * Cancel button for both batch dialogs. It sets Cancel_Flag and clears every row's
    	 * selection in both stores. Pressing a dialog button also dismisses the dialog.
    	 */
    	private DialogInterface.OnClickListener Pro_Liser = new DialogInterface.OnClickListener()
    	{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Cancel_Flag = true;
				for (int j = 0; j < Ladp.items.size(); j++) 
				{
					List_View_Adapter.isSelected.put(j, false);
	        		Ladp.items.get(j).Sel_Flag= false;
				};
				Ladp.notifyDataSetChanged();
			}
    	};

    	
		/**
		 * Without extras the field defaults stay in place. With extras, the CMP_List array must
		 * have at least three entries, because PhoneID is read from index 2.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			Bundle bund = this.getIntent().getExtras();  
			if (bund!=null)
			{
				Remote_IP = bund.getString("IP");
				Remote_Port = bund.getInt("RPORT");
				Remote_WEB_Port = bund.getInt("RWPORT");
				Remote_PC_Name = bund.getString("PCNAME");
				Cml_list = bund.getStringArray("CMP_List");
				PhoneID = Cml_list[2]; 
			};
			
			Set_UI();
			super.onCreate(savedInstanceState);
		}

		/**
		 * Inflates the menu whose items onOptionsItemSelected handles.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			getMenuInflater().inflate(R.menu.menu_download, menu);
			return super.onCreateOptionsMenu(menu);
		}
		
		/**
		 * Back always returns true, so the system never finishes this screen on its own. While
		 * Back_Down_flag is up, both branches of the "UP" check leave for the main screen; while
		 * it is down, the press is swallowed. Any other key raises the flag again and gets default
		 * handling.
		 */
		@Override   
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{   
		 	boolean ret;

		 	switch(keyCode)
		 	{
		 		case KeyEvent.KEYCODE_BACK:   
		 			if  (Back_Down_flag)
					{
		 				if ( Finfo_array.size() > 0)
		 				{
		 		            if (Finfo_array.get(0).Type.equals("UP"))
		 		            {
		 		            	change_to_main();
		 		            }else
		 		            {
		 		            	change_to_main();
		 		            };

		 				}else
		 				{
		 					change_to_main();
		 				};
		 				
					};
		 			ret = true;
		 			break;
		 		default:   
		 			Back_Down_flag = true;
		 			ret = super.onKeyDown(keyCode,event);  
		 	};   
		 	
		 	return ret;  
		}
		
		/**
		 * A long press on Back also leaves for the main screen; the event is then passed on to the
		 * default handling.
		 */
		@Override   
		public boolean onKeyLongPress(int keyCode, KeyEvent event)   
		{   
			if  (keyCode == KeyEvent.KEYCODE_BACK) 
			{    
				change_to_main();
				
			};  
			return super.onKeyLongPress(keyCode,event);   
		} 
		
		/**
		 * DWMitem1 starts the sequential batch after clearing Cancel_Flag. Sel_Item1 and Sel_Item2
		 * select or clear every file row. Sel_Item3 and Sel_Item5 switch screens and finish this
		 * one. Every item, known or not, is reported as handled.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
				switch (item.getItemId())
				{
				case R.id.DWMitem1 :
					Cancel_Flag = false;
					Download_selected_files_Relay();
					break;
				case R.id.Sel_Item1 :Set_chk(true); break;
				case R.id.Sel_Item2 :Set_chk(false); break;
				case R.id.Sel_Item3 : 
					change_Intent(set2.class,0);
					break;
				case R.id.Sel_Item5 : change_Intent(Type_UploadActivity.class,0);break;
				};
			return true;
		};
		
		/**
		 * Only rows of type File change, so folders can never be selected and Check_Sel_Mode
		 * reflects file selections only. Both selection stores are written before the redraw.
		 */
		public void Set_chk(boolean Set_Flag)
		{
			for (int i = 0; i < Ladp.items.size(); i++) 
			{
				if (Ladp.items.get(i).Type.equals("File"))
				{
					 List_View_Adapter.isSelected.put(i, Set_Flag);
	        		 Ladp.items.get(i).Sel_Flag= Set_Flag;
				};
			};
			Ladp.notifyDataSetChanged();
		};

 	/**
 	 * Builds a fresh adapter over the current Finfo_array and copies the relay settings into it,
 	 * presumably for URLs the adapter builds itself. The arguments 1 and SW_Check are passed
 	 * through unchanged.
 	 */
 	public void set_list(Boolean SW_Check)
	{
 		Ladp = new List_View_Adapter(this,Finfo_array,1,SW_Check);
 		Ladp.Use_Relay = Use_Relay;
 		Ladp.Relay_Server = Relay_Server;
 		Ladp.Remote_PC_Name = Remote_PC_Name;
 		Ladp.PhoneID = PhoneID;
		File_list.setAdapter(Ladp);
	};
	
    /**
     * Inflates the layout and wires the views. initMimeMap runs here, before any download can need
     * mFileType.
     */
    private void Set_UI()
    {
    	setContentView(R.layout.activity_download);
    	Back_img = findViewById(R.id.Back_image);
    	Back_img.setOnClickListener(Back_img_Click);
		Connect_but = findViewById(R.id.Get_remote_File);
		// The button label is built once from the values onCreate read, so it does not change when
		// the relay is chosen later.
		Connect_but.setText("Connect to"+Remote_PC_Name+"("+Remote_IP+":"+Integer.toString(Remote_WEB_Port)+")");
		File_list = findViewById(R.id.Remote_List);
		mPath =findViewById(R.id.Remote_path);
		
    	initMimeMap();
		
    	Connect_but.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The connect button rebuilds DL_URL and requests the plain root listing. Unlike
				// on_Start_Get, it does not probe for the relay, does not change Use_Relay and
				// sends no PWD or FromDev parameters.
				String Root;
				Select_mode = false;
				DL_URL = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
				mPath.setTag(DL_URL);
				Root = DL_URL+"/ROOT_folder.xml";
		    		start_get_file_list(Root,1);
			 };
		});
		
		// Outside selection mode and only in direct mode, a file whose uppercased ID contains MP3
		// or MP4 anywhere is streamed. Its direct URL goes into Cml_list[1] and a player screen
		// opens while this screen stays (Fun 1). The two checks are independent, so a name
		// containing both strings triggers both.
		File_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if (!Check_Sel_Mode())
				{
					if (Finfo_array.get(position).Type.equals("File") && (Finfo_array.get(position).ID.toUpperCase().indexOf("MP3")!=-1) && !Use_Relay)
					{
						Cml_list[1] = DL_URL + "/" +  Finfo_array.get(position).ID + "?Type=FILE&PWD=" + Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
						change_Intent(NetPlayer.class,1);
					};
					if (Finfo_array.get(position).Type.equals("File") && (Finfo_array.get(position).ID.toUpperCase().indexOf("MP4")!=-1) && !Use_Relay)
					{
						Cml_list[1] = DL_URL + "/" +  Finfo_array.get(position).ID + "?Type=FILE&PWD=" + Finfo_array.get(position).PWD+"&FromDev="+PhoneID;
						change_Intent(NetPlayer_video.class,1);
					};
				};
				// The long press is consumed, so no click follows it.
				return true; 
			};
		});
		
		File_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
					
					Do_List_Click (view,position);
					
			};
		});
    };
    

    /**
     * Both paths are made canonical, which resolves "." and ".." parts. The base must be followed
     * by a separator, so for a base of /sdcard/Download the path /sdcard/Download2/x is rejected,
     * and so is the folder itself. Canonicalisation failures surface as IOException.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private String setDestinationFilePath(String destinationPath, String fileName) 
    {
        Log.i(TAG, "setDesitinationFilePath");
        return "file://" + destinationPath + fileName;
    };
    
    private void setupFileName(String downloadUri)
    {
        Log.i(TAG, "setupFileName");
        mFileName = null;
        String[] sa = downloadUri.split("/");
        if (sa.length > 0) 
        {
            mFileName = sa[sa.length-1];
            sa = mFileName.split("\\?");
            if (sa.length > 0) 
            {
                mFileName = sa[0];
            }
        }
        Log.i(TAG, "mFileName=" + mFileName);
    }

    
    /**
     * Looks up the text after the last dot, lowercased. For example, Report.PDF gives pdf and then
     * application/pdf. A name without a dot is looked up whole, so README becomes readme and finds
     * nothing. A miss leaves mFileType null, which setupDestinationUri turns into "unknow".
     * mFileName must not be null.
     */
    private void setupFileType() 
    {
        Log.i(TAG, "setupFileType");
        mFileType = "";
        String[] sa = mFileName.split("\\.");

        if (sa.length > 0) {

              String fileSuffix = sa[sa.length-1];
              fileSuffix = fileSuffix.toLowerCase();
              mFileType = mMimeMap.get(fileSuffix);
        }
        Log.i(TAG, "mFileType=" + mFileType);
    }
    
    /**
     * Extensions are keys in a HashMap, so when an extension is put several times the last put
     * wins: zip ends as multipart/x-zip and mid as x-music/x-midi. The chosen type is what the
     * view intent for a downloaded file carries.
     */
    private void initMimeMap()
    {
        mMimeMap = new HashMap<String,String>();

        mMimeMap.put("zpak", "application/zpak");
        mMimeMap.put("3dm", "x-world/x-3dmf");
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
        mMimeMap.put("el", "text/x-script.elisp");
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
        mMimeMap.put("mp3", "audio/*"); 
        mMimeMap.put("mpa", "audio/mpeg");
        mMimeMap.put("mpa", "video/mpeg");
        mMimeMap.put("mpc", "application/x-project");
        mMimeMap.put("mpe", "video/mpeg");
        mMimeMap.put("mpeg", "video/mpeg");
        mMimeMap.put("mpg", "audio/mpeg");
        mMimeMap.put("mpg", "video/mpeg");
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
        mMimeMap.put("pict", "image/pict");
        mMimeMap.put("pkg", "application/x-newton-compatible-pkg");
        mMimeMap.put("pko", "application/vnd.ms-pki.pko");
        mMimeMap.put("pl", "text/plain");
        mMimeMap.put("pl", "text/x-script.perl");
        mMimeMap.put("plx", "application/x-pixclscript");
        mMimeMap.put("pm", "image/x-xpixmap");
        mMimeMap.put("pm", "text/x-script.perl-module");
        mMimeMap.put("pm4", "application/x-pagemaker");
        mMimeMap.put("pm5", "application/x-pagemaker");
        mMimeMap.put("png", "image/png");
        mMimeMap.put("pnm", "application/x-portable-anymap");
        mMimeMap.put("pnm", "image/x-portable-anymap");
        mMimeMap.put("pot", "application/mspowerpoint");
        mMimeMap.put("pot", "application/vnd.ms-powerpoint");
        mMimeMap.put("pov", "model/x-pov");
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
        mMimeMap.put("roff", "application/x-troff");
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
        mMimeMap.put("saveme", "application/octet-stream");
        mMimeMap.put("sbk", "application/x-tbook");
        mMimeMap.put("scm", "application/x-lotusscreencam");
        mMimeMap.put("scm", "text/x-script.guile");
        mMimeMap.put("scm", "text/x-script.scheme");
        mMimeMap.put("scm", "video/x-scm");
        mMimeMap.put("sdml", "text/plain");
        mMimeMap.put("sdp", "application/sdp");
        mMimeMap.put("sdp", "application/x-sdp");
        mMimeMap.put("sdr", "application/sounder");
        mMimeMap.put("sea", "application/sea");
        mMimeMap.put("sea", "application/x-sea");
        mMimeMap.put("set", "application/set");
        mMimeMap.put("sgm", "text/sgml");
        mMimeMap.put("sgm", "text/x-sgml");
        mMimeMap.put("sgml", "text/sgml");
        mMimeMap.put("sgml", "text/x-sgml");
        mMimeMap.put("sh", "application/x-bsh");
        mMimeMap.put("sh", "application/x-sh");
        mMimeMap.put("sh", "application/x-shar");
        mMimeMap.put("sh", "text/x-script.sh");
        mMimeMap.put("shar", "application/x-bsh");
        mMimeMap.put("shar", "application/x-shar");
        mMimeMap.put("shtml", "text/html");
        mMimeMap.put("shtml", "text/x-server-parsed-html");
        mMimeMap.put("sid", "audio/x-psid");
        mMimeMap.put("sit", "application/x-sit");
        mMimeMap.put("sit", "application/x-stuffit");
        mMimeMap.put("skd", "application/x-koan");
        mMimeMap.put("skm", "application/x-koan");
        mMimeMap.put("skp", "application/x-koan");
        mMimeMap.put("skt", "application/x-koan");
        mMimeMap.put("sl", "application/x-seelogo");
        mMimeMap.put("smi", "application/smil");
        mMimeMap.put("smil", "application/smil");
        mMimeMap.put("snd", "audio/basic");
        mMimeMap.put("snd", "audio/x-adpcm");
        mMimeMap.put("sol", "application/solids");
        mMimeMap.put("spc", "application/x-pkcs7-certificates");
        mMimeMap.put("spc", "text/x-speech");
        mMimeMap.put("spl", "application/futuresplash");
        mMimeMap.put("spr", "application/x-sprite");
        mMimeMap.put("sprite", "application/x-sprite");
        mMimeMap.put("src", "application/x-wais-source");
        mMimeMap.put("ssi", "text/x-server-parsed-html");
        mMimeMap.put("ssm", "application/streamingmedia");
        mMimeMap.put("sst", "application/vnd.ms-pki.certstore");
        mMimeMap.put("step", "application/step");
        mMimeMap.put("stl", "application/sla");
        mMimeMap.put("stl", "application/vnd.ms-pki.stl");
        mMimeMap.put("stl", "application/x-navistyle");
        mMimeMap.put("stp", "application/step");
        mMimeMap.put("sv4cpio", "application/x-sv4cpio");
        mMimeMap.put("sv4crc", "application/x-sv4crc");
        mMimeMap.put("svf", "image/vnd.dwg");
        mMimeMap.put("svf", "image/x-dwg");
        mMimeMap.put("svr", "application/x-world");
        mMimeMap.put("svr", "x-world/x-svr");
        mMimeMap.put("swf", "application/x-shockwave-flash");
        mMimeMap.put("t", "application/x-troff");
        mMimeMap.put("talk", "text/x-speech");
        mMimeMap.put("tar", "application/x-tar");
        mMimeMap.put("tbk", "application/toolbook");
        mMimeMap.put("tbk", "application/x-tbook");
        mMimeMap.put("tcl", "application/x-tcl");
        mMimeMap.put("tcl", "text/x-script.tcl");
        mMimeMap.put("tcsh", "text/x-script.tcsh");
        mMimeMap.put("tex", "application/x-tex");
        mMimeMap.put("texi", "application/x-texinfo");
        mMimeMap.put("texinfo", "application/x-texinfo");
        mMimeMap.put("text", "application/plain");
        mMimeMap.put("text", "text/plain");
        mMimeMap.put("tgz", "application/gnutar");
        mMimeMap.put("tgz", "application/x-compressed");
        mMimeMap.put("tif", "image/tiff");
        mMimeMap.put("tif", "image/x-tiff");
        mMimeMap.put("tiff", "image/tiff");
        mMimeMap.put("tiff", "image/x-tiff");
        mMimeMap.put("tr", "application/x-troff");
        mMimeMap.put("tsi", "audio/tsp-audio");
        mMimeMap.put("tsp", "application/dsptype");
        mMimeMap.put("tsp", "audio/tsplayer");
        mMimeMap.put("tsv", "text/tab-separated-values");
        mMimeMap.put("turbot", "image/florian");
        mMimeMap.put("txt", "text/plain");
        mMimeMap.put("uil", "text/x-uil");
        mMimeMap.put("uni", "text/uri-list");
        mMimeMap.put("unis", "text/uri-list");
        mMimeMap.put("unv", "application/i-deas");
        mMimeMap.put("uri", "text/uri-list");
        mMimeMap.put("uris", "text/uri-list");
        mMimeMap.put("ustar", "application/x-ustar");
        mMimeMap.put("ustar", "multipart/x-ustar");
        mMimeMap.put("uu", "application/octet-stream");
        mMimeMap.put("uu", "text/x-uuencode");
        mMimeMap.put("uue", "text/x-uuencode");
        mMimeMap.put("vcd", "application/x-cdlink");
        mMimeMap.put("vcs", "text/x-vcalendar");
        mMimeMap.put("vda", "application/vda");
        mMimeMap.put("vdo", "video/vdo");
        mMimeMap.put("vew", "application/groupwise");
        mMimeMap.put("viv", "video/vivo");
        mMimeMap.put("viv", "video/vnd.vivo");
        mMimeMap.put("vivo", "video/vivo");
        mMimeMap.put("vivo", "video/vnd.vivo");
        mMimeMap.put("vmd", "application/vocaltec-media-desc");
        mMimeMap.put("vmf", "application/vocaltec-media-file");
        mMimeMap.put("voc", "audio/voc");
        mMimeMap.put("voc", "audio/x-voc");
        mMimeMap.put("vos", "video/vosaic");
        mMimeMap.put("vox", "audio/voxware");
        mMimeMap.put("vqe", "audio/x-twinvq-plugin");
        mMimeMap.put("vqf", "audio/x-twinvq");
        mMimeMap.put("vql", "audio/x-twinvq-plugin");
        mMimeMap.put("vrml", "application/x-vrml");
        mMimeMap.put("vrml", "model/vrml");
        mMimeMap.put("vrml", "x-world/x-vrml");
        mMimeMap.put("vrt", "x-world/x-vrt");
        mMimeMap.put("vsd", "application/x-visio");
        mMimeMap.put("vst", "application/x-visio");
        mMimeMap.put("vsw", "application/x-visio");
        mMimeMap.put("w60", "application/wordperfect6.0");
        mMimeMap.put("w61", "application/wordperfect6.1");
        mMimeMap.put("w6w", "application/msword");
        mMimeMap.put("wav", "audio/wav");
        mMimeMap.put("wav", "audio/x-wav");
        mMimeMap.put("wb1", "application/x-qpro");
        mMimeMap.put("wbmp", "image/vnd.wap.wbmp");
        mMimeMap.put("web", "application/vnd.xara");
        mMimeMap.put("wiz", "application/msword");
        mMimeMap.put("wk1", "application/x-123");
        mMimeMap.put("wmf", "windows/metafile");
        mMimeMap.put("wml", "text/vnd.wap.wml");
        mMimeMap.put("wmlc", "application/vnd.wap.wmlc");
        mMimeMap.put("wmls", "text/vnd.wap.wmlscript");
        mMimeMap.put("wmlsc", "application/vnd.wap.wmlscriptc");
        mMimeMap.put("word", "application/msword");
        mMimeMap.put("wp", "application/wordperfect");
        mMimeMap.put("wp5", "application/wordperfect");
        mMimeMap.put("wp5", "application/wordperfect6.0");
        mMimeMap.put("wp6", "application/wordperfect");
        mMimeMap.put("wpd", "application/wordperfect");
        mMimeMap.put("wpd", "application/x-wpwin");
        mMimeMap.put("wq1", "application/x-lotus");
        mMimeMap.put("wri", "application/mswrite");
        mMimeMap.put("wri", "application/x-wri");
        mMimeMap.put("wrl", "application/x-world");
        mMimeMap.put("wrl", "model/vrml");
        mMimeMap.put("wrl", "x-world/x-vrml");
        mMimeMap.put("wrz", "model/vrml");
        mMimeMap.put("wrz", "x-world/x-vrml");
        mMimeMap.put("wsc", "text/scriplet");
        mMimeMap.put("wsrc", "application/x-wais-source");
        mMimeMap.put("wtk", "application/x-wintalk");
        mMimeMap.put("xbm", "image/x-xbitmap");
        mMimeMap.put("xbm", "image/x-xbm");
        mMimeMap.put("xbm", "image/xbm");
        mMimeMap.put("xdr", "video/x-amt-demorun");
        mMimeMap.put("xgz", "xgl/drawing");
        mMimeMap.put("xif", "image/vnd.xiff");
        mMimeMap.put("xl", "application/excel");
        mMimeMap.put("xla", "application/excel");
        mMimeMap.put("xla", "application/x-excel");
        mMimeMap.put("xla", "application/x-msexcel");
        mMimeMap.put("xlb", "application/excel");
        mMimeMap.put("xlb", "application/vnd.ms-excel");
        mMimeMap.put("xlb", "application/x-excel");
        mMimeMap.put("xlc", "application/excel");
        mMimeMap.put("xlc", "application/vnd.ms-excel");
        mMimeMap.put("xlc", "application/x-excel");
        mMimeMap.put("xld", "application/excel");
        mMimeMap.put("xld", "application/x-excel");
        mMimeMap.put("xlk", "application/excel");
        mMimeMap.put("xlk", "application/x-excel");
        mMimeMap.put("xll", "application/excel");
        mMimeMap.put("xll", "application/vnd.ms-excel");
        mMimeMap.put("xll", "application/x-excel");
        mMimeMap.put("xlm", "application/excel");
        mMimeMap.put("xlm", "application/vnd.ms-excel");
        mMimeMap.put("xlm", "application/x-excel");
        mMimeMap.put("xls", "application/excel");
        mMimeMap.put("xls", "application/vnd.ms-excel");
        mMimeMap.put("xls", "application/x-excel");
        mMimeMap.put("xls", "application/x-msexcel");
        mMimeMap.put("xlt", "application/excel");
        mMimeMap.put("xlt", "application/x-excel");
        mMimeMap.put("xlv", "application/excel");
        mMimeMap.put("xlv", "application/x-excel");
        mMimeMap.put("xlw", "application/excel");
        mMimeMap.put("xlw", "application/vnd.ms-excel");
        mMimeMap.put("xlw", "application/x-excel");
        mMimeMap.put("xlw", "application/x-msexcel");
        mMimeMap.put("xm", "audio/xm");
        mMimeMap.put("xml", "application/xml");
        mMimeMap.put("xml", "text/xml");
        mMimeMap.put("xmz", "xgl/movie");
        mMimeMap.put("xpix", "application/x-vnd.ls-xpix");
        mMimeMap.put("xpm", "image/x-xpixmap");
        mMimeMap.put("xpm", "image/xpm");
        mMimeMap.put("x-png", "image/png");
        mMimeMap.put("xsr", "video/x-amt-showrun");
        mMimeMap.put("xwd", "image/x-xwd");
        mMimeMap.put("xwd", "image/x-xwindowdump");
        mMimeMap.put("xyz", "chemical/x-pdb");
        mMimeMap.put("z", "application/x-compress");
        mMimeMap.put("z", "application/x-compressed");
        mMimeMap.put("zip", "application/x-compressed");
        mMimeMap.put("zip", "application/x-zip-compressed");
        mMimeMap.put("zip", "application/zip");
        mMimeMap.put("zip", "multipart/x-zip");
        mMimeMap.put("zoo", "application/octet-stream");
        mMimeMap.put("zsh", "text/x-script.zsh");
    }
    
    /**
     * Derives, in order, the MIME type, the destination folder, the local open path and the file
     * Uri for the current mFileName. It must run before startDownloadRequest or before a relay
     * result is shown. When the name escapes the folder, both outputs become null. When the card
     * is unavailable or the name is null, the values from the previous file are left in place and
     * only a warning is logged.
     */
    private void setupDestinationUri(String downloadUri) 
    {
        Log.i(TAG, "setupDestination");
        lastErrorMsg = null;

        if (downloadUri.length() > 0)
        {
            if (mFileName != null) 
            {
                setupFileType();
                if (mFileType == null) 
                {
                    Log.w(TAG, "couldn't determine mime type!");
                    // "unknow" is a marker compared by exact string in updateProgress and
                    // startDownload_Relay, where it selects the plain notice instead of the open
                    // prompt.
                    mFileType = "unknow";
                }
                
                String destinationPath = setupDestinationFolderPath();
                if (destinationPath != null) 
                {
                    Log.i(TAG, "destinationPath=" + destinationPath);
                    boolean insideFolder;
                    try
                    {
                        // The same canonical-path check as in DL_Via_Http_Connect, here applied to
                        // the folder that DownloadManager will write into.
                        insideFolder = isInsideFolder(new File(destinationPath), new File(destinationPath + mFileName));
                    }
                    catch (IOException e)
                    {
                        insideFolder = false;
                    }
                    if (insideFolder)
                    {
                        mOpen_File_Path = destinationPath + mFileName;
                        String destinationUriString = setDestinationFilePath(destinationPath, mFileName);
                        Log.i(TAG, "destinationUriString=" + destinationUriString);
                        mDestinationUri = Uri.parse(destinationUriString);
                    }
                    else
                    {
                        mOpen_File_Path = null;
                        mDestinationUri = null;
                        lastErrorMsg = "File name is not inside the download folder.";
                    }
                } 
                else 
                {
                    lastErrorMsg = "Sdcard is unavailable!";
                }
            } 
            else 
            {
                lastErrorMsg = "Uri string is not a full path to a file.";
            }
        } 
        else
        {
            lastErrorMsg = "Uri string is empty!!";
        }

        if (lastErrorMsg != null) 
        {
            Log.w(TAG, lastErrorMsg);
        }
    }
    
    /**
     * True only when external storage is mounted for reading and writing.
     */
    private boolean isSdCardAvailable() 
    {
        return Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
    
    /**
     * Builds the storage root, a slash, mDownload_path and a trailing slash, creating the folders
     * when they are missing. With mDownload_path set to DIRECTORY_DOWNLOADS, whose value is
     * Download, this gives for example /storage/emulated/0/Download/. Returns null when storage is
     * not mounted.
     */
    private String setupDestinationFolderPath() 
    {
        Log.i(TAG, "setupDestinationFolderPath");
        String destinationPath = null;

        if (isSdCardAvailable()) 
        {
        	destinationPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mDownload_path + "/";
            File mFile = new File(destinationPath);
            if (!mFile.exists()) 
            {
                mFile.mkdirs();
            }
        }
        return destinationPath;
    }
    
    /**
     * Opens the cursor for mDownloadId, caches the column positions and logs the current status.
     * The cursor stays open for updateProgress. The byte columns use getColumnIndex, which gives
     * -1 when a column is absent, while status and reason throw instead.
     */
    public void setupCursor() 
    {
    	Log.i(TAG, "setupCursor");
        lastErrorMsg = null;
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mCursor = downloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        
        if ((mCursor!=null) && !mCursor.isClosed() && (mCursor.getCount()==1))
        {
        	 mCursor.moveToFirst();
             mStatusIndex = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
             mReasonIndex = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
             mBytesSoFarIndex = mCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
             mTotalBytesIndex = mCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
             int status = mCursor.getInt(mStatusIndex);
             Log.i(TAG, "download status=" + getDMStatusText(status));
        }else 
        {
            lastErrorMsg = "Cursor is in an unexpected state.";
        }

        if (lastErrorMsg != null) 
        {
            Log.w(TAG, lastErrorMsg);
        }
    }
    
    /**
     * Besides returning the text, an unknown status code sets lastErrorMsg. updateProgress reads
     * that side effect to decide whether to go on to the reason.
     */
    private String getDMStatusText(int status) 
    {
        String statusText = "";

        switch (status) 
        {
            case DownloadManager.STATUS_PAUSED:
                statusText = "Paused";
                break;
            case DownloadManager.STATUS_PENDING:
                statusText = "Pending";
                break;
            case DownloadManager.STATUS_RUNNING:
                statusText = "Running";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                statusText = "Successful";
                break;
            case DownloadManager.STATUS_FAILED:
                statusText = "Failed";
                break;
            default:
                statusText = "";
                lastErrorMsg = "Unexpected download status=" + status;
                break;
        }
        return statusText;
    }

    /**
     * Returns " reason=" followed by the name of the DownloadManager reason code. HTTP 404 is
     * matched as a reason value too. Unknown codes are logged, and the result is then just the
     * prefix.
     */
    private String getDMReasonText(int reason) 
    {
        StringBuilder reasonText = new StringBuilder(" reason=");

        switch (reason) 
        {
            case DownloadManager.ERROR_CANNOT_RESUME:
                reasonText.append("ERROR_CANNOT_RESUME");
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                reasonText.append("ERROR_DEVICE_NOT_FOUND");
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                reasonText.append("ERROR_FILE_ALREADY_EXISTS");
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                reasonText.append("ERROR_HTTP_DATA_ERROR");
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                reasonText.append("ERROR_INSUFFICIENT_SPACE");
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                reasonText.append("ERROR_UNHANDLED_HTTP_CODE");
                break;
            case DownloadManager.ERROR_UNKNOWN:
                reasonText.append("ERROR_UNKNOWN");
                break;
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                reasonText.append("PAUSED_QUEUED_FOR_WIFI");
                break;
            case DownloadManager.PAUSED_UNKNOWN :
            	reasonText .append("PAUSED_UNKNOWN");
                break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK :
            	reasonText .append("PAUSED_WAITING_FOR_NETWORK");
              break;
            case DownloadManager.PAUSED_WAITING_TO_RETRY :
            	reasonText .append("PAUSED_WAITING_TO_RETRY");
              break;
            case HttpStatus.SC_NOT_FOUND:
            	reasonText .append("HTTP 404 Error Not Found!");
              break;
            default:
                Log.e(TAG, "Unknown reason code=" + reason);
                break;
        }
        return reasonText.toString();
    }
    
    /**
     * Safe to call when no cursor was opened; the field is not cleared afterwards.
     */
    private void shutdownCursor() 
    {
        Log.i(TAG, "shutdownCursor");
        if (mCursor != null) 
        {
            mCursor.close();
        }
    }

    /**
     * While Back_Down_flag is down, this call only raises it again and loads nothing. Otherwise it
     * probes the direct root; when the probe fails, the root is requested through the relay with
     * Action=1 and the fixed File_ID Root000. The direct form sends Type=XML with the fixed PWD
     * 000. Both forms add FromDev.
     */
    public void on_Start_Get()
    {
    	String Root="";
    	if (Back_Down_flag)
    	{
    		Select_mode = false;
    		DL_URL = "http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
			mPath.setTag(DL_URL);
			Root = DL_URL+"/ROOT_folder.xml";
			
			Use_Relay = Check_Use_Relay(Root);
			if (Use_Relay)
			{
	    		Root = Relay_Server + "ROOT_folder.xml?Action=1&TarCmp="+ Remote_PC_Name+"&File_name=ROOT_folder.xml&File_ID="+"Root000"+"&FromDev="+PhoneID;
			}else
	    	{	
				Root  = DL_URL+ "/ROOT_folder.xml?Type=XML&PWD=" +"000"+"&FromDev="+PhoneID;
	    	};
	    	start_get_file_list(Root,1);
    	}else
    	{
    		Back_Down_flag = true;
    	};
    };
    
	/**
	 * isExit is cleared on every start. The root listing is fetched only on the first start of
	 * this instance.
	 */
	@Override
	protected void onStart() 
	{
		List_View_Adapter.isExit = false;
		if (!ini_Flag)
		{
			on_Start_Get();
			ini_Flag = true;
		};
		super.onStart();
	}
	
    
    /**
     * Shows a modal dialog and fetches and parses the listing on a worker thread. The result code
     * reaches the UI thread through the handler. If the URL is malformed, the error is only
     * printed and the thread opens whatever Remote_url held before. Sel is not read.
     */
    private void start_get_file_list(final String url_str,final int Sel)
    {
    	String Temp_url_str = url_str.replace(" ","%20");
    	try 
    	{
			Remote_url = new URL(Temp_url_str);
		} catch (MalformedURLException e1) 
		{
			e1.printStackTrace();
		};
		Upload_pro = ProgressDialog.show(this,getString(R.string.PGS_TITLE), getString(R.string.DL_Str3));
		final Handler myHandler = new Handler()
 		{ 
	         // The dialog is dismissed first whatever the code. Code 1 shows the new list. Codes
	         // 2, 3 and 4 show DL_Str6, DL_Str7 and DL_Str8 and then return to set2. Any other
	         // code only closes the dialog.
	         public void handleMessage(Message msg)
			 {
	        	 Upload_pro.dismiss();
	        	 switch (msg.what)  
		    	 {
		    	 case 1 :
		    		 set_list(true);
		    		 break;
		    	 case 2 :
		    		 Alert_dlg(getString(R.string.DL_Str6), "", 2);
			         break;
		    	 case 3 :
		    		 Alert_dlg(getString(R.string.DL_Str7),"",2);
			         break;
		    	 case 4 :
		    		 Alert_dlg(getString(R.string.DL_Str8),"",2);
			         break;
		    	 };
				};
			};
			  
			new Thread()
			{ 
				
				public void run()
				{
					Message message;
					try
					{
							
						message = new Message();
						System.setProperty("http.keepAlive", "false");
						HttpURLConnection urlConnection = (HttpURLConnection) Remote_url.openConnection();
						urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
						urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
						urlConnection.connect();
							
							InputStream In = urlConnection.getInputStream();
							SAXParserFactory factory = SAXParserFactory.newInstance();
				        	SAXParser parser = factory.newSAXParser();
				        	XMLReader xmlReader = parser.getXMLReader();
				        	// With external entities off, entity references in the listing are not
				        	// resolved against external resources.
				        	xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				        	xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				        	SAXPraserHelper helperHandler = new SAXPraserHelper();
				        	helperHandler.DL_Url = DL_URL;
				        	xmlReader.setContentHandler(helperHandler);
				        	InputSource is = new InputSource(In);
				        	xmlReader.parse(is);
				        	// The field is replaced on the worker thread, while the adapter keeps
				        	// the old list until set_list runs on the UI thread. A click in
				        	// between indexes the new list against the old rows.
				        	Finfo_array = helperHandler.File_info_Array;
				        	urlConnection.disconnect(); 

				        	if (Finfo_array.size() > 0)
							{
				        		
								if (Finfo_array.get(0).Type.equals("Error"))
								{
									// A first row of type Error carries its code in ID. For
									// example, an ID of 3 shows DL_Str7. A non-numeric ID throws
									// and is reported as code 2.
									message.what = Integer.parseInt(Finfo_array.get(0).ID);
								}else
								{
									message.what = 1;
								};
							}else
							{
									// An empty listing reports code 4.
									message.what = 4;
				             };
				      myHandler.sendMessage(message);
					}catch(Exception e)
					{
						message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
						e.printStackTrace();
					};
				};
			}.start();
    };

    /**
     * Fetches and parses a listing synchronously on the calling thread, with a 1-second connect
     * timeout and a 60-second read timeout. On success it replaces Finfo_array, marks the relay as
     * in use and returns true; any exception makes it return false.
     */
    private boolean start_get_file_relay(String Query_Url)
    {
    	boolean IS_success = true;
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	try
		{
			Remote_url = new URL(Query_Url);
			System.setProperty("http.keepAlive", "false");
			HttpURLConnection urlConnection = (HttpURLConnection) Remote_url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
			urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
			urlConnection.setConnectTimeout(1000);
			urlConnection.setReadTimeout(60000);
			urlConnection.connect();
			
			InputStream In = urlConnection.getInputStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
        	SAXParser parser = factory.newSAXParser();
        	XMLReader xmlReader = parser.getXMLReader();
        	xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	SAXPraserHelper helperHandler = new SAXPraserHelper();
        	helperHandler.DL_Url = DL_URL;
        	xmlReader.setContentHandler(helperHandler);
        	InputSource is = new InputSource(In);
        	xmlReader.parse(is);
        	Finfo_array = helperHandler.File_info_Array;
        	Use_Relay = true;
		}catch(Exception e)
		{
			e.printStackTrace();
			IS_success = false;
		};
    	return IS_success;
    };
    
    /**
     * Runs from downloadReceiver when the single download finishes. requery refreshes the row. On
     * success it sets State_DELETE and either announces the file or offers to open it, depending
     * on mFileType. On failure it logs the reason. For these final states, and for an unknown
     * status, the cursor is closed.
     */
    private void updateProgress() 
    {
        lastErrorMsg = null;
        if (mCursor.requery() && mCursor.getCount()==1) 
        {
            mCursor.moveToFirst();
            int status = mCursor.getInt(mStatusIndex);
            long bytesSoFar = 0;
            long totalBytes = mCursor.getLong(mTotalBytesIndex);
            
            int U_Index = mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME);
            
            // For a finished download this column holds the local path, which is later passed to
            // Alert_dlg as the file to open.
            String URL = mCursor.getString(U_Index);
            
            switch (status) 
            {
            case DownloadManager.STATUS_RUNNING:
            	// While the download is running only the byte count is read, and it is not used
            	// further.
            	bytesSoFar = mCursor.getLong(mBytesSoFarIndex);
            	break;
            	
            default : 
            	StringBuilder statusText = new StringBuilder();
            	statusText.append(getDMStatusText(status));
            	if (lastErrorMsg == null) 
            	{
                    int reason = mCursor.getInt(mReasonIndex);
                    switch (status) 
                    {
                    case DownloadManager.STATUS_SUCCESSFUL :
                    	mCurrentState = State_DELETE;
                    	
                    	if (mFileType.equals("unknow"))
                    	{
                    		Alert_dlg(getString(R.string.DL_Str1)+" "+ URL + " Success" ,URL,0);
                    	}else
                    	{
                    		Alert_dlg(getString(R.string.DL_Str13)+URL + "?",URL,1);
                    	};
                    	
                    	break;
                    case DownloadManager.STATUS_FAILED :
                        // A failure because the file already exists sets State_DELETE and then
                        // falls through into default, so the reason is also appended to the log
                        // line.
                        if (reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
                              mCurrentState = State_DELETE;
                        }
                    default : 
                    	statusText.append(getDMReasonText(reason));
                    	break;
                    };
                    
                    Log.i(TAG, statusText.toString());
                    
                    switch (status) 
                    {
                    case DownloadManager.STATUS_FAILED:
                    case DownloadManager.STATUS_SUCCESSFUL:
                          shutdownCursor();
                          break;
                    };
            	}else
            	{
            		shutdownCursor();
            	};
            };
        }else 
        {
            lastErrorMsg = "Cursor is closed.";
        }

        if (lastErrorMsg != null) 
        {
            Log.w(TAG, lastErrorMsg);
        }
    }
    
    /**
     * Only the completion broadcast whose id equals mDownloadId triggers updateProgress. A missing
     * id extra reads as -1, which no enqueued id takes.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() 
    {
    	public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
            {
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (referenceId == mDownloadId) 
                {
                	updateProgress();
                }
            }
        }
    };
    
    /**
     * Asks for confirmation and returns true at once, before the user answers. On Yes in direct
     * mode it sets up the destination and queues the request; with Sel true it also opens the
     * cursor and registers the completion receiver. In relay mode it sets up the destination and
     * streams the file on a thread.
     */
    public boolean startDownload(final String downloadUri,final boolean Sel) 
    {
        Log.i(TAG, "startDownload");
        Log.i(TAG, "downloadUri=" + downloadUri);
        
        new AlertDialog.Builder(this).setTitle(getString(R.string.Msg_Title1)) 
        		.setMessage(getString(R.string.DL_Str14))
        		.setPositiveButton(getString(R.string.ID_YES),new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog,int which) 
        			{
        				if (!Use_Relay)
        				{
        					setupDestinationUri(downloadUri);
            				startDownloadRequest(downloadUri,wifiOnly,Sel);
            				 if (Sel)
            		 		 {
            				 	setupCursor();
            			        registerReceiver(downloadReceiver,filter);
            		 		 };
        				}else
        				{
        		    		setupDestinationUri(downloadUri);
        		    		startDownload_Relay(downloadUri);
        				};
        			};
        		})
        		.setNegativeButton(getString(R.string.ID_NO),new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog,
        			int which) {};
        		}).show();
        
		return Boolean.TRUE;
    };
    
    /**
     * Shows a modal dialog naming the file and streams it on a worker thread with a five-minute
     * read timeout. Code 1 announces the file or offers to open it, depending on mFileType. Code 2
     * shows DL_Str6 and returns to set2.
     */
    public void startDownload_Relay(final String Url_str)
    {
    	Upload_pro = ProgressDialog.show(this,getString(R.string.PGS_TITLE),getString(R.string.DL_Str1)+ mFileName + getString(R.string.DL_Str2));
		final Handler myHandler = new Handler()
 		{ 
	         public void handleMessage(Message msg)
			 {
	        	 Upload_pro.dismiss();
	        	 switch (msg.what)  
		    	 {
		    	 case 1 :
		    		 // Relies on setupDestinationUri having set mOpen_File_Path for this file,
		    		 // since a null path cannot build a File.
		    		 File file = new File(mOpen_File_Path);
			    	 if (mFileType.equals("unknow"))
			    	 {
			    		 Alert_dlg(getString(R.string.DL_Str1)+ "  " + file.getName() + getString(R.string.DL_Str12),file.getAbsolutePath(),0);
			    	 }else
			    	 {
			    		 
			    		 Alert_dlg(getString(R.string.DL_Str13)+ file.getName() + "?",file.getAbsolutePath(),1);
			    	 };
		    	 	break;
		    	 case 2 :
		    		 Alert_dlg(getString(R.string.DL_Str6), "", 2);
			         break;
		    	 };
				};
			};
			new Thread()
			{ 
					public void run()
					{
						Message message =  new Message();
						if (DL_Via_Http_Connect(Url_str,60*5*1000))
						{
							message.what = 1;
						}else
						{
							message.what = 2;
						};
						
						myHandler.sendMessage(message);
						
					};
			}.start();
    };
    
    /**
     * Builds a DownloadManager request into mDestinationUri, with mFileName as the title and
     * mDownload_path as the description. The notification appears only on completion. With Sel
     * true the id goes to mDownloadId, which the receiver watches; with Sel false it is appended
     * to DownloadIDs for the batch poller. The log line prints mDownloadId in both cases.
     */
    private void startDownloadRequest(String downloadUriString, boolean wifiOnly,boolean Sel) 
    {
    	Download_info Temp_ID = new Download_info();
        Log.i(TAG, "startDownloadRequest");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(downloadUriString);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUri);
        // mDestinationUri is whatever setupDestinationUri left, so it must have run for this file
        // first.
        downloadRequest.setDestinationUri(mDestinationUri);
        if(wifiOnly)
        {
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        downloadRequest.setTitle(mFileName);
        downloadRequest.setDescription(mDownload_path);
        
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        if (Sel)
        {
        	mDownloadId = downloadManager.enqueue(downloadRequest);
        }else
        {
        	Temp_ID.Download_ID = downloadManager.enqueue(downloadRequest);
        	DownloadIDs.add(Temp_ID);
        };
        
        Log.i(TAG, "mDownloadId=" + mDownloadId);
    }
    
    
    
}
