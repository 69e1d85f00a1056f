/*
 * Activity with two action-bar tabs, a fragment combining keyboard and mouse and the media
 * fragment, each shown through a viTabListener. Like MainFrame, it copies the remote PC's name,
 * IP, ports and command list from the launching intent's extras into public fields.
 */
package elmerix.project.virtualinput;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import gigabyte.app.g_cloud.R;

public class MainLand extends Activity{
	Fragment fragMedia;
	Fragment frag_kb_ms;
	public String  Remote_PC_Name = ""; 
	public String  Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	public String[] Cml_list=new String[255];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.MyTheme);
		
		super.onCreate(savedInstanceState);
		
		Bundle bund = getIntent().getExtras();
				
				
		// Without extras the defaults stay: empty name and IP, ports 6000 and 8000.
		if(bund != null){
					Remote_IP = bund.getString("IP");
					Remote_Port = bund.getInt("RPORT");
					Remote_WEB_Port = bund.getInt("RWPORT");
					Remote_PC_Name = bund.getString("PCNAME");
					Cml_list = bund.getStringArray("CMP_List");
		}
		
		setContentView(R.layout.activ_main_land);
	
		setupViewComponent();
	}
	
	private void setupViewComponent() {
		
        ActionBar actBar = getActionBar();
        actBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
		frag_kb_ms = new Kb_Mous_Fragment();
		actBar.addTab(actBar.newTab()
        	.setCustomView(R.layout.kb_ms_tab).setTabListener(new viTabListener(frag_kb_ms, MainLand.this)));
        
        // The media tab uses the same MediaFragment type as MainFrame's third tab.
        fragMedia = new MediaFragment();
		actBar.addTab(actBar.newTab()
           	.setCustomView(R.layout.media_tab).setTabListener(new viTabListener(fragMedia, MainLand.this)));
		
		
	}
	
	
}
