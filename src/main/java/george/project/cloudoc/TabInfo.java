/*
 * Tabbed host for the per-computer screens. Tuner, SystemInfo, HardwareMonitor, QBoost and
 * SystemCtrl each run as a tab, and each gets the same extras this activity received. The fields
 * keep those extras so the back key can hand them back to MainActivity and close the host.
 */
package george.project.cloudoc;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

public class TabInfo extends TabActivity
{
	public String[] Cml_list = new String[255];				// command list
	public String Remote_PC_Name = "";                      //  Computer Name
    public String Remote_IP = "";                           // Remote IP
    public int  Remote_Port = 1980;                         // Remote Port
    public int Remote_WEB_Port = 8000;                      // Remote WEB Port
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unlike the tab screens, this one reads extras after super.onCreate. The same Bundle is
		// then put into all five tab intents, so each screen starts with the same PC name, IP,
		// ports and command list.
		Bundle bund = this.getIntent().getExtras();
		if (bund!= null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port  = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}
		// Each tab's content is an Intent, so every tab screen is a full activity embedded by the
		// TabHost.
		TabHost tabHost = getTabHost(); 
		Intent tunerIntent = new Intent();
		Intent infoIntent = new Intent();
		Intent hwMonitorIntent = new Intent();
		Intent qboostIntent = new Intent();
		Intent controlIntent = new Intent();
		tunerIntent.putExtras(bund);
		infoIntent.putExtras(bund);
		hwMonitorIntent.putExtras(bund);
		qboostIntent.putExtras(bund);
		controlIntent.putExtras(bund);
		tunerIntent.setClass(this,Tunner.class);
		infoIntent.setClass(this,SystemInfo.class);
		hwMonitorIntent.setClass(this,HardwareMonitor.class);
		qboostIntent.setClass(this,QBoost.class);
		controlIntent.setClass(this,SystemCtrl.class);
		// Tabs appear in the order they are added; Tuner, the first one added, is the tab shown
		// when the host opens.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Tuner",getResources().getDrawable(R.drawable.tun)).setContent(tunerIntent));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Info",getResources().getDrawable(R.drawable.info)).setContent(infoIntent));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("HW Monitor",getResources().getDrawable(R.drawable.hm)).setContent(hwMonitorIntent));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("Quick Boost",getResources().getDrawable(R.drawable.rm)).setContent(qboostIntent));
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("Control",getResources().getDrawable(R.drawable.ctl)).setContent(controlIntent));
	}   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving returns the extras to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			change_Intent(MainActivity.class,0);
         }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Both switch branches finish this host, so Fun does not change the outcome.
	 */
	public void change_Intent(Class<?> Change_to,int Fun)
	{
		Bundle bund = new Bundle();
		bund.clear();
		bund.putString("PCNAME",Remote_PC_Name);
		bund.putString("IP", Remote_IP);
		bund.putInt("RPORT",Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		bund.putStringArray("CMP_List", Cml_list);
		Intent intent = new Intent();
		intent.setClass(this,Change_to);
		intent.putExtras(bund);
		startActivity(intent);
		switch (Fun) {
		case 0:
			finish();
			break;
		default:
			finish();
			break;
		}

	}
}
