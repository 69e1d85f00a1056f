/*
 * Activity that hosts three action-bar tabs (mouse, keyboard and media), each shown through a
 * viTabListener holding its fragment. It takes the remote PC's name, IP, ports and command list
 * from the launching intent's extras. On Back it packs the same values into a new intent for
 * MainActivity and finishes, so that activity gets the connection details back.
 */
package elmerix.project.virtualinput;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

public class MainFrame extends Activity{	
	Fragment fragKeyboard;
	Fragment fragMouse;
	Fragment fragMedia;
	public String  Remote_PC_Name = ""; 
	public String  Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	public String[] Cml_list=new String[255];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.MyTheme);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe);
		
		// With no extras at all the field defaults stay: empty name and IP, ports 6000 and 8000.
		// If extras exist but lack a key, getInt gives 0 and getString gives null.
		Bundle bund = getIntent().getExtras();
		
		
		if(bund != null){
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");

		}
		
		
		
		setupViewComponent();
	}
	
	public void onClick(View v){	
	
	}
	
	private void setupViewComponent() {
		GlobalVariable gb = (GlobalVariable)getApplicationContext();
        ActionBar actBar = getActionBar();
        actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
		fragMouse = new MouseFragment();
		actBar.addTab(actBar.newTab()
        	.setCustomView(R.layout.mouse_tab).setTabListener(new viTabListener(fragMouse, MainFrame.this)));
		
		fragKeyboard = new KeyboardFragment();
        actBar.addTab(actBar.newTab()
            .setCustomView(R.layout.keybo_tab).setTabListener(new viTabListener(fragKeyboard, MainFrame.this)));
        
        fragMedia = new MediaFragment();
		actBar.addTab(actBar.newTab()
           	.setCustomView(R.layout.media_tab).setTabListener(new viTabListener(fragMedia, MainFrame.this)));
		
	}
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// change_Intent starts MainActivity and finishes this activity; super.onKeyDown then also
		// handles Back as usual.
		if(keyCode==KeyEvent.KEYCODE_BACK){
            change_Intent (MainActivity.class,0);

        }
        return super.onKeyDown(keyCode, event);
    }
	
		
    public void change_Intent (Class<?> Change_to ,int Fun ){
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
			
		// Both the 0 branch and any other value finish this activity after starting the target.
		switch (Fun) 
		{
		case 0:
			MainFrame.this.finish();
			break;
		default:
			MainFrame.this.finish();
		}

    }
	
	

}
