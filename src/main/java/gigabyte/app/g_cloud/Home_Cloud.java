/*
 * Shows a three-row menu and passes on the connection settings it was launched with (PC name, IP,
 * two ports and a string array) to whichever activity the user opens next. With no launch extras
 * it goes straight to set2. The back key opens MainActivity.
 */
package gigabyte.app.g_cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Home_Cloud extends Activity {

	public ListView Menu_list;
	public List_View_Adapter Ladp;
	public List<File_info_str> Menu_array =new ArrayList<File_info_str>();
	public  String Remote_PC_Name="",Remote_IP="";
	public int Remote_Port=6000,Remote_WEB_Port=8000;
	/**
	 * Holds 255 null slots until onCreate replaces it with the array passed in. change_Intent then
	 * forwards that array unchanged under the key CMP_List.
	 */
	public String [] Cml_list =new String[255];
	
	public void change_Intent(Class<?> Change_to,int Fun)
	{	
		  getApplicationContext();
		  Bundle bund = new Bundle();
		  bund.clear();
		  bund.putString("PCNAME", Remote_PC_Name);
		  bund.putString("IP", Remote_IP);
		  bund.putInt("RPORT", Remote_Port);
		  bund.putInt("RWPORT", Remote_WEB_Port);
		  bund.putStringArray("CMP_List", Cml_list);
		  Intent intent = new Intent();
		  intent.setClass(Home_Cloud.this, Change_to);
		  intent.putExtras(bund);
		  startActivity(intent);			
		  // Both branches call finish, so whatever Fun is, this activity closes after starting the
		  // next one.
		  switch(Fun)
		  {
		  	case 0: finish();break;		
		  	default: finish();break;		  	
		  }		 
		}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Bundle bund = this.getIntent().getExtras();
		if (bund!=null)
		{			
			setContentView(R.layout.activity_main);
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			// Only the VM policy is fatal: a leaked closable or SQLite object kills the process.
			// Disk and network hits under the thread policy are only logged.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
			Remote_IP= bund.getString("IP");
			// getInt yields 0 when a key is absent, so a missing port becomes 0 instead of keeping
			// the 6000 or 8000 default.
			Remote_Port=bund.getInt("RPORT");
			Remote_WEB_Port=bund.getInt("RWPORT");
			Remote_PC_Name=bund.getString("PCNAME");
			Cml_list=bund.getStringArray("CMP_List");
			// Set_UI_main must run first, because Set_main_List attaches its adapter to the
			// Menu_list that Set_UI_main looks up.
			Set_UI_main();
			Set_main_List();			
		}else
		{
			change_Intent(set2.class,0);
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode == KeyEvent.KEYCODE_BACK){ 						
			change_Intent(MainActivity.class,0);
			flag=true;			
		}
		else
		{
			flag=super.onKeyDown(keyCode, event);
		}		
		return  flag;
	}
	protected void onStart() {	
		   super.onStart();		   
	}
	public void Set_main_List()
	{
		Menu_array.add(new File_info_str(getString(R.string.UI_Title2),"1",	"",	"",	"",true));
		Menu_array.add(new File_info_str(getString(R.string.UI_Title3),"2",	"",	"",	"",true));
		Menu_array.add(new File_info_str(getString(R.string.UI_Title8),"7",	"",	"",	"",true));
		Ladp= new List_View_Adapter(this, Menu_array,0,false);
		Menu_list.setAdapter(Ladp);
	}		
	public void Set_UI_main()
	{		
		Menu_list=this.findViewById(R.id.mainlist);
	
		Menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int T;
				// The third row's Type "7" matches no case, so tapping it does nothing.
				if(Menu_array.get(position).Local_File)
				{			
					T=Integer.parseInt(Menu_array.get(position).Type);					
					switch(T)
					{
						case 1:change_Intent(DownloadActivity.class,1);break;
						case 2:change_Intent(Type_UploadActivity.class,1);break;
					}				
				}
			}
		});
	}
}
