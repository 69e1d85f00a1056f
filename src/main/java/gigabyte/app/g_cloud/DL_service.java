/*
 * Runs a background thread, started by the constructor, that checks Sel_Item once a second. Each
 * entry with Sel_Flag set is downloaded through http_service, while one shared notification is
 * updated and a toast is posted per file. When a pass finds no flagged entries, the notification
 * is cancelled and the list is cleared. Calling interrupt on DL_thread clears Exit_Flag, so the
 * loop stops after the current pass or sleep.
 */
package gigabyte.app.g_cloud;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DL_service {
	/**
	 * The download queue, filled by callers and read and cleared by DL_thread; only entries with
	 * Sel_Flag set are fetched.
	 */
	public List<File_info_str> Sel_Item = new ArrayList<File_info_str>();

	private NotificationManager mNotifyManager;

	private NotificationCompat.Builder mBuilder;

	private Context This_Con;

	private http_service Dl_obj = new http_service();

	public List_View_Adapter Org_List_Adp;

	/**
	 * Bound to the thread that constructs this object; toasts and progress updates run there.
	 */
	public Handler handler = new Handler();

	/**
	 * The loop condition; only DL_thread.interrupt sets it to false.
	 */
	public boolean Exit_Flag = true;

	public DL_service(Context mThis_Con) {
		this.This_Con = mThis_Con;
		this.Dl_obj.This_Con = mThis_Con;
		mNotifyManager = (NotificationManager) This_Con
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(This_Con);
		mBuilder.setContentTitle(This_Con.getString(R.string.DL_Str4))
				.setContentText(This_Con.getString(R.string.DL_Str1))
				.setSmallIcon(R.drawable.b_dl);
		Dl_obj.mNotifyManager = mNotifyManager;
		Dl_obj.mBuilder = mBuilder;
		// The thread is running once construction ends, so callers can add to Sel_Item at any time
		// afterwards.
		this.DL_thread.start();

	}

	/**
	 * Reset at the start of each pass and set to true for each flagged entry the pass handles.
	 */
	public boolean Dl_Flag = false;

	public Thread DL_thread = new Thread() {
		public void interrupt() {
			Exit_Flag=false;
			super.interrupt();
		}
		public void run() {
			while (Exit_Flag) {
				Dl_Flag = false;
				try {
					if (Sel_Item != null) {
						for (int i = 0; i < Sel_Item.size(); i++) {
							if (Sel_Item.get(i).Sel_Flag) {
								if (Exit_Flag == false)
								{
									Dl_Flag = false;
									break;
								}
								Dl_Flag = true;
								// Msg only carries this item's toast text. It is never sent.
								Message Msg = new Message();
								// Progress uses the list index, so the third of five entries shows
								// 2 of 5 with the info text "3/5".
								mBuilder.setProgress(Sel_Item.size(), i, false);
								String Info = Integer.toString(i + 1) + "/"
										+ Integer.toString(Sel_Item.size());
								String Text = This_Con
										.getString(R.string.DL_Str1)
										+ Sel_Item.get(i).ID;
								mBuilder.setContentText(Text);
								mBuilder.setContentInfo(Info);
								mNotifyManager.notify(2, mBuilder.build());
								String DL_URL = Sel_Item.get(i).URL;
								final String mFile_name = Sel_Item.get(i).Full_Path;
								Dl_obj.Org_List_Adp = Org_List_Adp;
								Dl_obj.handler = handler;
								Dl_obj.Sel_Item_num = Sel_Item.get(i).Num;
								// A blocking download with a timeout of 10×60×1000 = 600000 ms;
								// Num tells the adapter which row to update.
								boolean Flag = Dl_obj.DL_Via_Http_Connection(
										DL_URL, 10 * 60 * 1000, mFile_name);
								if (Flag) {
									// Sel_Flag is cleared on success and on failure alike, so a
									// failed entry is not retried in later passes.
									Sel_Item.get(i).Sel_Flag = false;
									Msg.obj = Sel_Item.get(i).ID
											+ This_Con
													.getString(R.string.DL_Str11);

									File op = new File(mFile_name);
									// Asks the media scanner to index the saved file.
									This_Con.sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.fromFile(op)));
								} else {
									Sel_Item.get(i).Sel_Flag = false;
									Msg.obj = Sel_Item.get(i).ID
											+ This_Con
													.getString(R.string.DL_Str10);
								}

								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(This_Con,
												(String) Msg.obj,
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
						// A pass with nothing flagged ends the batch: the notification is removed
						// and the queue emptied.
						if (Dl_Flag == false)
						{
							mNotifyManager.cancelAll();
							Sel_Item.clear();
						}
					}
					sleep(1000);
				} catch (Exception e_msg) {
					// Any exception, including an interrupt during sleep, clears the notification
					// and drops the whole queue.
					e_msg.printStackTrace();
					mNotifyManager.cancelAll();
					Sel_Item.clear();
				}
			}
			super.run();
		}
	};
}
