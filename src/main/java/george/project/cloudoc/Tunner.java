/*
 * Shows the voltage and frequency entries parsed from oc.xml, lets the user pick new values for
 * them, and writes the chosen changes out for sending. onCreate parses CPath/oc.xml on a worker
 * thread with sax_tunner, then posts message 1 so ShowList builds the rows on the UI thread.
 * Tapping a row opens TunnerSetting for a result; onActivityResult scales the returned value,
 * queues it in Volt_Set or Freq_Set and updates the row. The set button writes Volt.xml and/or
 * Freq.xml, starts a GSocket aimed at this activity and sends the matching TCP command;
 * CheckSendCmd clears each flag and closes the socket once both are clear.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class Tunner extends Activity {

	List_View_Adapter Lv_Adp;
	SimpleAdapter sa;
	ListView lv;
	ArrayList<EVDT_TunnerClass> al;
	ArrayList<EVDT_TunnerClass> fl;
	/**
	 * Connection extras received in onCreate and handed on unchanged by change_Intent.
	 */
	public String[] Cml_list = new String[255];
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 1980;
	public int Remote_WEB_Port = 8000;

	/**
	 * Directory read from preferences; it holds oc.xml, Volt.xml and Freq.xml.
	 */
	String CPath;
	String ip;
	int port;

	public ProgressDialog MyDlg = null;
	SAX_TUNNER sax_tunner = new SAX_TUNNER();
	/**
	 * Adapter rows with keys NAME, VALUE and DISP, voltage rows first, then frequency rows.
	 */
	ArrayList<HashMap<String, Object>> alist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Pending changes, each with ID and a precision-scaled VALUE, turned into XML by the set
	 * button.
	 */
	ArrayList<HashMap<String, String>> Volt_Set = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> Freq_Set = new ArrayList<HashMap<String, String>>();
	GSocket gs=null;
	/**
	 * Set when the matching file is written; CheckSendCmd clears them.
	 */
	boolean Volt= false;
	boolean Freq= false;
	NetworkSend ns=new NetworkSend();

	/**
	 * Created on the main thread, so ShowList runs there after the worker posts message 1.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowList();
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void ShowList() {
		lv = findViewById(R.id.tunner_list);

		// alist is cleared only when the voltage list is non-empty; frequency rows are always
		// appended after it.
		al = sax_tunner.GetEVDT_Value();
		if (al.size() != 0) {
			alist.clear();
			for (int i = 0; i < al.size(); i++) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("NAME", al.get(i).GetName());
				hm.put("VALUE", al.get(i).GetCurrentValue());
				hm.put("DISP", al.get(i).GetDisp());
				alist.add(hm);

			}
		}

		fl = sax_tunner.GetFREQ_Value();
		if (fl.size() != 0) {
			for (int i = 0; i < fl.size(); i++) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("NAME", fl.get(i).GetName());
				hm.put("VALUE", fl.get(i).GetCurrentValue());
				hm.put("DISP", fl.get(i).GetDisp());
				alist.add(hm);
			}
		}

		Lv_Adp = new List_View_Adapter(Tunner.this, alist);
		lv.setAdapter(Lv_Adp);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Rows are matched back to an entry by NAME, and ID carries the index inside that
				// entry's own list.
				String name = alist.get(position).get("NAME").toString();

				for (int i = 0; i < al.size(); i++) {
					if (al.get(i).GetName().equals(name)) {
						Intent in = new Intent();
						Bundle b = new Bundle();
						b.putString("CURRENT", al.get(i).GetCurrentValue());
						b.putInt("ID", i);
						b.putString("TYPE", "VOLT");
						b.putStringArrayList("LIST", al.get(i).GetList());
						in.putExtras(b);
						in.setClass(Tunner.this, TunnerSetting.class);
						try {
							startActivityForResult(in, 0);
						} catch (Exception e) {
							setTitle(e.toString());
						}
						break;
					}
				}

				for (int i = 0; i < fl.size(); i++) {
					if (fl.get(i).GetName().equals(name)) {
						Intent in = new Intent();
						Bundle b = new Bundle();
						// Only the first frequency entry gets its choices expanded by Path_BCLK;
						// the others pass their list as parsed.
						if (i == 0) {
							b.putString("CURRENT", fl.get(i).GetCurrentValue());
							b.putStringArrayList("LIST",
									Path_BCLK(fl.get(i).GetList()));
							b.putInt("ID", i);
							b.putString("TYPE", "FREQ");

							in.putExtras(b);
							in.setClass(Tunner.this, TunnerSetting.class);
						} else {
							b.putString("CURRENT", fl.get(i).GetCurrentValue());
							b.putStringArrayList("LIST", fl.get(i).GetList());
							b.putInt("ID", i);
							b.putString("TYPE", "FREQ");
							in.putExtras(b);
							in.setClass(Tunner.this, TunnerSetting.class);
						}
						try {
							startActivityForResult(in, 0);
						} catch (Exception er) {
							setTitle(er.toString());
							er.printStackTrace();
						}
						break;
					}
				}
			}

		});

	}

	// Builds the value list from the first to the last entry in steps of 0.1
	private ArrayList<String> Path_BCLK(ArrayList<String> Org_list) {
		// Needs at least one entry, and the first and last must parse as floats. Each value is
		// counted in whole tenths, first and last rounded to a tenth, so "100" becomes "100.0".
		ArrayList<String> Ret_list = new ArrayList<String>();
		float Begin=Float.parseFloat(Org_list.get(0));
		float End=Float.parseFloat(Org_list.get(Org_list.size()-1));
		String Set_str="";
		int index;
		// E.g. first "100" and last "100.3" give n from 1000 to 1003 and the list "100.0",
		// "100.1", "100.2", "100.3".
		for(int n=Math.round(Begin*10); n<=Math.round(End*10); n++){
			Set_str=String.valueOf(n/10f);
			index=Set_str.indexOf(".");
			if(index!=-1){
				Set_str=Set_str.substring(0, index+2);  // keep one digit after the decimal point
			}
			Ret_list.add(Set_str);
		}
		
		return Ret_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; without them the field defaults stay.
		Bundle bund = this.getIntent().getExtras();
		if (bund != null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tunner);
		SharedPreferences sp = getSharedPreferences("CLOUDOC", MODE_PRIVATE);
		CPath = sp.getString("CURPATH", "");
		ip= sp.getString("IP", "");
		String tmp=sp.getString("PORT", "");
		// Integer.valueOf throws if PORT is missing, since the default is "".
		port=Integer.valueOf(tmp);

		Button tunner = findViewById(R.id.tunner_set);
		tunner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Old files are deleted first, so only the sets that hold changes leave a file
				// behind.
				DeleteFile();
				if(Volt_Set.size()!=0){
					Write(CPath+ "/Volt.xml", WriteXML(1, Volt_Set));
					Volt=true;
				}
				if(Freq_Set.size()!=0){
					Write(CPath+ "/Freq.xml", WriteXML(1, Freq_Set));
					Freq=true;
				}
				
				
				// GSocket is started before either command goes out, and each command is sent on
				// its own thread; "19," follows a voltage file and "15," a frequency file.
				if(Volt | Freq){
					gs= new GSocket();
					gs.SetCommand(CPath);
					gs.SetTunnerTarget(Tunner.this);
					gs.start();
					if(Volt){
						new Thread(new Runnable() {
							public void run() {
								ns.SendTCPCmd(ip, port, "19,\r\n");
							}
						}).start();
					}
					if(Freq){
						new Thread(new Runnable() {
							public void run() {
								ns.SendTCPCmd(ip, port, "15,\r\n");
							}
						}).start();
					}				
				}
			}
		});

		// Stays up until the worker's finally block runs, whether or not oc.xml exists or parses.
		MyDlg = ProgressDialog.show(Tunner.this,
				getString(R.string.MSG_TITLE1),
				getString(R.string.MSG_CONTENT1), true);

		new Thread() {
			public void run() {
				try {

					File file = new File(CPath + "/oc.xml");
					if (file.exists()) {
						try {
							/* Get a SAXParser from the SAXParserFactory. */
							SAXParserFactory spf = SAXParserFactory
									.newInstance();
							SAXParser sp = spf.newSAXParser();

							/* Get the XMLReader of the SAXParser we created. */
							XMLReader xr = sp.getXMLReader();
							/* Apply our ContentHandler to the XMLReader */
							xr.setContentHandler(sax_tunner);
							/* Parse the xml-data from the file. */
							xr.parse(new InputSource(new FileInputStream(
									new File(CPath + "/oc.xml"))));
						} catch (final Exception e) {
							// Parse errors are shown in the title, which must be set on the UI
							// thread.
							runOnUiThread(new Runnable() {
								public void run() {
									setTitle(e.toString());
								}
							});
						}

					}
				} catch (Exception e) {

				} finally {
					// Message 1 is posted even after a failure, so ShowList runs with whatever
					// sax_tunner has collected.
					MyDlg.dismiss();
					Message message = new Message();
					message.what = 1;
					MyHandler.sendMessage(message);
				}

			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; Cancel in TunnerSetting gives no result extras.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bb = data.getExtras();
			int index = bb.getInt("ID");
			String Value = bb.getString("VALUE");
			String Name;
			if (bb.getString("TYPE").equals("VOLT")) {
				Name = al.get(index).GetName();
				HashMap<String, String> hm = new HashMap<String, String>();
				// Voltage IDs come from the entry's GetCurrentIndex, while frequency IDs use the
				// entry's position in fl.
				hm.put("ID", al.get(index).GetCurrentIndex());
				int precision=al.get(index).GetPrecision();
				// The chosen text is scaled by the precision and rounded to int, e.g. precision
				// 1000 and "1.25" give "1250". Choosing the same entry again adds another item;
				// earlier ones stay.
				hm.put("VALUE", Integer.toString((int)Math.round(precision*Double.valueOf(Value).doubleValue())));
				Volt_Set.add(hm);
			} else {
				Name = fl.get(index).GetName();
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("ID", Integer.toString(index));
				int precision=fl.get(index).GetPrecision();
				// Same scaling as for voltage, with the frequency entry's precision.
				hm.put("VALUE", Integer.toString((int)Math.round(precision*Double.valueOf(Value).doubleValue())));
				Freq_Set.add(hm);
			}
			// The row shows the unscaled text as chosen, and any change makes the set button
			// visible.
			for (int i = 0; i < alist.size(); i++) {
				if (alist.get(i).get("NAME").equals(Name)) {
					alist.get(i).put("VALUE", Value);
					Lv_Adp.notifyDataSetChanged();
					Button tunner = findViewById(R.id.tunner_set);
					tunner.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the set button and drops the socket; queued changes in Volt_Set and Freq_Set
		// remain.
		Button tunner = findViewById(R.id.tunner_set);
		tunner.setVisibility(View.GONE);
		if(gs!=null){
			gs.CloseSocket();
			gs.interrupt();
			gs=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes leftover files each time the screen comes back.
		DeleteFile();
		
	}
	
	public void DeleteFile(){
		File file= new File(CPath + "/Volt.xml");
		if (file.exists()) 
			file.delete();
		file= new File(CPath + "/Freq.xml");
		if (file.exists()) 
			file.delete();
	}
	
	/**
	 * Produces a Bios element with one Item per map, carrying its ID as tuid and its VALUE as
	 * value. Type does not change the output. Serializer errors are swallowed, so the text written
	 * so far is returned.
	 */
	public String WriteXML(int Type, ArrayList<HashMap<String, String>> source) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);

			serializer.startTag("", "Bios");
			for (int i = 0; i < source.size(); i++) {
				serializer.startTag("", "Item");
				serializer.attribute("", "tuid", source.get(i).get("ID")
						.toString());
				serializer.attribute("", "value", source.get(i).get("VALUE")
						.toString());
				serializer.endTag("", "Item");
			}

			serializer.endTag("", "Bios");
			serializer.endDocument();

		} catch (Exception e) {
		}
		return writer.toString();
	}

	/**
	 * Puts a CRLF between adjacent tags and overwrites Path; on failure the exception is shown in
	 * the title and false is returned.
	 */
	public boolean Write(String Path, String Txt) {
		boolean ret = false;
		try {
			Txt = Txt.replace("><", ">\r\n<");
			FileWriter fw = new FileWriter(new File(Path));
			fw.write(Txt);
			fw.close();
			ret = true;
		} catch (Exception e) {
			setTitle(e.toString());
		}
		return ret;

	}

	/**
	 * 1 stands for voltage and 2 for frequency; once neither is pending, gs is closed and
	 * interrupted, so it must still be set.
	 */
	public void CheckSendCmd(int Type){
		if(Type==1)
			Volt= false;
		if(Type==2)
			Freq= false;
		if(!Volt && ! Freq){
			gs.CloseSocket();
			gs.interrupt();
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with the connection extras and then lets the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			change_Intent(MainActivity.class, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes any socket, forwards the connection extras to Change_to and finishes this activity
	 * whatever Fun is.
	 */
	public void change_Intent(Class<?> Change_to, int Fun) {
		if(gs!=null){
			gs.CloseSocket();
			gs.interrupt();
			gs=null;
		}
		Intent intent;
		Bundle bund = new Bundle();
		bund.clear();
		bund.putString("PCNAME", Remote_PC_Name);
		bund.putString("IP", Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		bund.putStringArray("CMP_List", Cml_list);
		intent = new Intent();
		intent.setClass(this, Change_to);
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
