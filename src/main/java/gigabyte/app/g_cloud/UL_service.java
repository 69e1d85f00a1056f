/*
 * Uploads a list of chosen files one by one on a worker thread, shows progress in a notification,
 * and then reports the result in a toast. The constructor sets up the notification builder and
 * hands it, with the manager, to the shared http_service object. Sel_Item, Org_List_Adp and
 * handler are public and are read by the thread, so they must be set before UL_thread starts.
 * Calling interrupt on the thread stops the loop before the next file.
 */
package gigabyte.app.g_cloud;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class UL_service {
	public List_View_Adapter Org_List_Adp;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private Context This_Con;
	public List<File_info_str> Sel_Item = new ArrayList<File_info_str>();	
	private http_service Ul_obj = new http_service();
	/**
	 * new Handler() binds to the looper of the thread that constructs UL_service, so the final
	 * toast runs there, and that thread must have a looper.
	 */
	public Handler handler = new Handler();
	private static final int Upload_ServiceID = 100;
	/**
	 * Only interrupt clears this flag, and nothing here sets it back.
	 */
	public boolean Exit_Flag = true;
	public boolean Ul_Flag = false;

	public UL_service(Context mThis_Con)
	{
		This_Con = mThis_Con;
		mNotifyManager = (NotificationManager)This_Con.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(This_Con);
		
		mBuilder.setContentTitle(This_Con.getString(R.string.UL_Str1) )
        .setContentText(This_Con.getString(R.string.UL_Str7))
        .setSmallIcon(R.drawable.b_ul);
		
		Ul_obj.mBuilder = mBuilder;
		Ul_obj.mNotifyManager = mNotifyManager;
	}	

	/**
	 * One Thread instance per UL_service, and Java lets a thread start only once, so a new upload
	 * needs a new UL_service.
	 */
	public Thread UL_thread = new Thread()
	{
		// Clears Exit_Flag and aborts the request in progress, so a blocking upload returns early
		// and the files after it are not sent.
		public void interrupt()
		{
			Exit_Flag = false;
			if ( Ul_obj.method != null )
			{
				Ul_obj.method.abort();				
			}
			super.interrupt();
		}
		
		public void run()
		{
			// This Message is never sent; it records the result text, with arg1 as the last index
			// tried and arg2 turning 1 after the first failure.
			Message Msg = new Message();			
			String channelId = "cloud station";
			CharSequence channelName = "cloud station Notification";
			try			
			{
				// Notification channels exist only above API 25, so older devices skip this block.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
				{
					NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
					notificationChannel.setDescription("Upload files");
					notificationChannel.setSound(null,null);
					notificationChannel.enableLights(false);				
					notificationChannel.enableVibration(false);
					
					mBuilder.setContentTitle("Upload files");
					mBuilder.setSmallIcon(R.drawable.icon);		
						// Create a notification and set the notification channel.			
					mBuilder.setChannelId(channelId);
					mNotifyManager.createNotificationChannel(notificationChannel);
				}
				if (Sel_Item != null)
				{
					for ( int FCount = 0 ; FCount < Sel_Item.size() && Exit_Flag ; FCount++)
					{
						Ul_Flag = true;
						// Progress shows files already finished, so with three files the first
						// shows 0 of 3.
						mBuilder.setProgress(Sel_Item.size(), FCount, false);
						String Info = Integer.toString(FCount+1)+"/"+Integer.toString(Sel_Item.size());
						String Text =  This_Con.getString(R.string.UL_Str7)+Sel_Item.get(FCount).ID;
						mBuilder.setContentText(Text);
						mBuilder.setContentInfo(Info);						    
						// Reusing id 1 replaces the previous notification instead of stacking new
						// ones.
						mNotifyManager.notify(1, mBuilder.build());								
						String URL = new String(Sel_Item.get(FCount).URL);	
						String Full_Path = new String(Sel_Item.get(FCount).Full_Path);									
						// The same http_service object is reused, so these fields are set again
						// for each file.
						Ul_obj.This_Con = This_Con;
						Ul_obj.Org_List_Adp = Org_List_Adp;
						Ul_obj.handler = handler;	
						Ul_obj.Sel_Item_num = Sel_Item.get(FCount).Num;
						// A failed file's message stays, so a later success does not hide it.
						if (Ul_obj.UL_Via_Connection(URL,30000,Full_Path))
						{
							if (Msg.arg2 == 0) Msg.obj = Sel_Item.get(FCount).ID+This_Con.getString(R.string.UL_Str3);
							Msg.arg1 = FCount;
						}
						else
						{
							Msg.obj = Sel_Item.get(FCount).ID+This_Con.getString(R.string.UL_Str2);
							Msg.arg1 = FCount;
							Msg.arg2 = 1;
						}
					}
					
					// Posted even after an early stop. For example, with three files where the
					// second fails, the toast keeps that file's failure text, arg2 stays 1 and the
					// notification ends with UL_Str2.
					handler.post(new Runnable() 
					{  
						public void run()
						{
							try
							{
								// Show the result
								Toast.makeText(This_Con, (String) Msg.obj, Toast.LENGTH_SHORT).show();
								mBuilder.setProgress(Sel_Item.size(), Sel_Item.size(), false);
								mBuilder.setContentText(This_Con.getString(Msg.arg2 == 0 ? R.string.UL_Str3 : R.string.UL_Str2));
								mNotifyManager.notify(1, mBuilder.build());		
							}
							catch(Exception e_msg)
							{
								e_msg.printStackTrace();
							}
						}
					});
				}			
			}
			catch (Exception e)
			{
				// Any exception thrown before the loop ends removes every notification this app
				// has posted.
				mNotifyManager.cancelAll();
			}
			super.run();
		}
	};
}
