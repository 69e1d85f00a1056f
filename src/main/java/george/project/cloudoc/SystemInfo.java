/*
 * Shows CPU, motherboard and memory details of the remote computer. While the screen is in front,
 * Start_get_Info starts a GSocket with the hw.xml and hw1.xml paths under the stored CURPATH and
 * sends the start command. GetHwData parses hw.xml with SAX_DYNIC on a worker thread and posts
 * message 1, whose handler fills the three TextViews on the main thread through AnalysisData.
 * Pausing or leaving sends the stop command and closes the socket. The connection extras from the
 * launching intent are only stored here and passed back to MainActivity.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SystemInfo extends Activity
{
	String CPath;
	String ip;
	int port;
	public String[] Cml_list = new String[255];				// command list
	public String Remote_PC_Name = "";                      //  Computer Name
    public String Remote_IP = "";                           // Remote IP
    public int  Remote_Port = 1980;                         // Remote Port
    public int Remote_WEB_Port = 8000;                      // Remote WEB Port
	GSocket gs = null;										// get dynamic information 
	ProgressDialog MyDlg = null;							
	NetworkSend ns = new NetworkSend();                 	// create network send class   
	SAX_DYNIC sax_dynic = new SAX_DYNIC();					// create dynamic info parser
	/**
	 * Created during construction on the main thread, so it handles messages there; the view
	 * updates in AnalysisData depend on that.
	 */
	Handler MyHandler = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
			 switch(msg.what)
	 	        {
	 	        	case 1:
	 	        		AnalysisData();						// show parsed data
	 	        		break;
				default:
					break;
	 	        }  
	 	        super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle bund = this.getIntent().getExtras();
		if (bund!= null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_info);
		SharedPreferences sp = this.getSharedPreferences("CLOUDOC", Context.MODE_PRIVATE);
    	CPath = sp.getString("CURPATH", "");
    	ip = sp.getString("IP", "");
    	// PORT must hold a decimal integer string, or Integer.valueOf throws.
    	port = Integer.valueOf(sp.getString("PORT", ""));
		// Any hw.xml left from an earlier session is deleted, so its readings are not parsed.
		File file = new File(CPath+"/hw.xml");
		if (file.exists())
			file.delete();
		// The dialog is indeterminate and is dismissed only in GetHwData's finally block.
		MyDlg = ProgressDialog.show(this, getString(R.string.MSG_TITLE1), getString(R.string.MSG_CONTENT1), true); 
	}
	public String GetDynFileName ()
    {
        return (CPath+"/hw.xml");				// get dynamic information file name
    }
    public String GetTmpFileName ()
    {
        return (CPath+"/hw1.xml");				// store get file name
    }
	public void GetHwData()
	{ 
		new Thread() {
			public void run() {
				try
        		{
		        	// The file is parsed only if it exists. Either way, the finally block
		        	// dismisses the dialog and posts message 1, so AnalysisData runs even when
		        	// nothing was parsed.
		        	final File myFile = new File(CPath+"/hw.xml");
		            if (myFile.exists())
		            {
		            	try {
		           		 SAXParserFactory factory = SAXParserFactory.newInstance();
		           		 SAXParser parser = factory.newSAXParser();
		           		 final XMLReader reader = parser.getXMLReader();							//  get xml reader
		           		 reader.setContentHandler(sax_dynic);
		           		 reader.parse(new InputSource(new FileInputStream(myFile)));
		                 } catch (final Exception e) {
		                	// The exception text is set as the title on the main thread, because
		                	// views must not be touched from this worker thread.
		                	runOnUiThread(new Runnable() {
		                		public void run() {
		                			SystemInfo.this.setTitle(e.toString());
		                		}
		                	});
		                }
		           	 }
		         
        		}catch (Exception e) {	
        		}finally {
        			MyDlg.dismiss();
        			Message message = new Message();      
        	        message.what = 1;      
        	        MyHandler.sendMessage(message);     
        		}
			}
		}.start(); 
	}
	public void AnalysisData()
	{
		String info = "";
		ArrayList<HashMap<String , String>> al = new ArrayList<HashMap<String,String>>();
		// get CPU data
		al = sax_dynic.GetInfo().GetCPU_Data();
		// Each map needs NAME and VALUE keys, or SIZE and BWD for DRAM entries; a missing key
		// returns null and toString then throws NullPointerException.
		for (int i =0 ; i < al.size() ; i++) {
			info += al.get(i).get("NAME").toString()+" : "+al.get(i).get("VALUE").toString()+"\n";
		}
		TextView tv = findViewById(R.id.sysinfo_cpu);          //get TextView ID
		tv.setText(info);												//  set information
		info = "";
		// get MB data
		al = sax_dynic.GetInfo().GetMB_Data();
		for (int i =0 ; i < al.size() ; i++) {
			info += al.get(i).get("NAME").toString()+" : "+al.get(i).get("VALUE").toString()+"\n";
		}
		tv = findViewById(R.id.sysinfo_mb);
		tv.setText(info);
		info = "";
		al = sax_dynic.GetInfo().GetDRAM_Data();
		// get DDR data
		for (int i =0 ; i < al.size() ; i++) {
			info += al.get(i).get("NAME").toString()+"\n";
			info += "\tSize = "+" "+al.get(i).get("SIZE").toString()+"\n";
			info += "\tBWD = "+al.get(i).get("BWD").toString()+"\n";
		}
		tv = findViewById(R.id.sysinfo_ddr);
		tv.setText(info);
	}
	 @Override
	protected void onPause()
	{	 
		// Stopping on pause and starting on resume ties the dynamic stream to the screen being
		// visible.
		Stop_get_Info();						// stop getting dynamic information
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		Start_get_Info();
		super.onResume();
	}
	public void Stop_get_Info()
	{
		ns.SendTCPCmd(ip, port, "17,\r\n");						// send dynamic stop
		if (gs != null ) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
	}
	public void Start_get_Info()
	{	
		// Any previous socket is closed and dropped first, so only one GSocket runs at a time for
		// this activity.
		if (gs != null) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
		gs = new GSocket();						// create socket
		gs.SetSystemInfoTarget(this);			// set SetSystemInfo
		gs.SetDynFileName(CPath+"/hw.xml",CPath+"/hw1.xml");	
		gs.start();										// start   GSocket
		ns.SendTCPCmd(ip, port, "16,\r\n");				//  send dynamic start
		// This parses whatever hw.xml exists now; the code does not wait for a file from the new
		// socket.
		File file = new File(CPath+"/hw.xml");
		if (file.exists())
			GetHwData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			change_Intent(MainActivity.class,0);
         }
		return super.onKeyDown(keyCode, event);
	}
	public void change_Intent(Class<?> Change_to,int Fun)
	{
		// Repeats Stop_get_Info's steps, then rebuilds the extras; both switch branches finish
		// this activity, so Fun does not change the outcome.
		ns.SendTCPCmd(ip, port, "17,\r\n");
		if (gs != null ) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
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
