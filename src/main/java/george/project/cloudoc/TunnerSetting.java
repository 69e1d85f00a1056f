/*
 * Lets the user pick one value from the LIST extra with a seek bar, a list, left/right buttons and
 * an editable text field, keeping the three in step by list position. The starting text is
 * CURRENT, and the list and bar are moved to its position when it can be found. OK returns the
 * text field's content with the TYPE and ID it was given under RESULT_OK; Cancel just finishes.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import gigabyte.app.g_cloud.R;

import java.util.ArrayList;

public class TunnerSetting extends Activity {
	ListView lv;
	EditText et;
	SeekBar sb;
	ArrayAdapter<String> arrayData;
	/**
	 * Copied from the launch extras when present.
	 */
	public String[] Cml_list = new String[255];
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 1980;
	public int Remote_WEB_Port = 8000;

	/**
	 * Choices in order; a position in it is both the seek bar progress and the list row.
	 */
	ArrayList<String> datalist= new ArrayList<String>();
	/**
	 * Echoed back unchanged so the caller knows which entry was edited.
	 */
	int index;
	String Type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bund = this.getIntent().getExtras();
		if (bund != null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		Bundle bb = getIntent().getExtras();
		datalist= bb.getStringArrayList("LIST");
		String val= bb.getString("CURRENT");
		
		index= bb.getInt("ID");
		Type= bb.getString("TYPE");
		
		sb= findViewById(R.id.set_seek);
		// Progress runs from 0 to the last index, so the top shows the last entry.
		sb.setMax(datalist.size()-1);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(progress<0)
					progress=0;
				try{
					// Progress never goes above the max of size minus one, so this branch does not
					// come into play when the seek bar changes.
					if(progress>=datalist.size())
						progress=datalist.size();
					String tmp= datalist.get(progress);
					et.setText(tmp);
					lv.setSelectionFromTop(progress,1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});
		
		
		et= findViewById(R.id.set_et);
		et.setText(val);
		String[] list= datalist.toArray(new String[datalist.size()]);
		// E.g. a current "1.250" that is absent from the list is retried as "1.25"; val must be
		// non-empty for that retry.
		int pos= datalist.lastIndexOf(val);
		if(pos==-1){
			// retry without the last character of the current value
			val= val.substring(0, val.length()-1);
			pos= datalist.lastIndexOf(val);
		}
		
		arrayData = new ArrayAdapter<String> (TunnerSetting.this,android.R.layout.simple_list_item_1, list);
		lv= findViewById(R.id.set_list);
		lv.setAdapter(arrayData);
		
		// If neither lookup finds the value, the list and bar stay at the start while the text
		// shows the current value.
		if(pos!=-1){
			lv.setSelectionFromTop(pos,1);
			sb.setProgress(pos);
		}
			
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Clicking a row moves the text and seek bar to that position.
				String tmp= datalist.get(position);
				et.setText(tmp);
				sb.setProgress(position);
				lv.setSelectionFromTop(position,1);
			}
		});
		
		
		Button btnCancel= findViewById(R.id.set_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnOk= findViewById(R.id.set_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The returned text may have been typed and need not be one of the choices.
				String tmp= et.getText().toString();
				
				Bundle bb = new Bundle();                
				bb.putString("VALUE", tmp); 
				bb.putString("TYPE", Type); 
				bb.putInt("ID", index); 
				Intent mIntent = new Intent();
				mIntent.putExtras(bb); 
				setResult(RESULT_OK,mIntent); 
				finish();
			}
		});	
		
		Button btnLeft= findViewById(R.id.set_btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String tmp= et.getText().toString();
				// Unknown text gives -1, which becomes -2 and is clamped to the first entry.
				int pos= datalist.lastIndexOf(tmp);
				pos=pos-1;
				if(pos<0)
					pos=0;
				String tmp1= datalist.get(pos);
				et.setText(tmp1);
				sb.setProgress(pos);
				lv.setSelectionFromTop(pos,1);
			}
		});	
		
		Button btnRight= findViewById(R.id.set_btn_right);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp= et.getText().toString();
				// Unknown text gives -1, which becomes 0, so this also goes to the first entry;
				// the top end clamps to the last.
				int pos= datalist.lastIndexOf(tmp);
				pos=pos+1;
				if(pos>=datalist.size())
					pos=datalist.size()-1;
				String tmp1= datalist.get(pos);
				et.setText(tmp1);
				sb.setProgress(pos);
				lv.setSelectionFromTop(pos,1);
			}
		});	
		
		
		
	}

}
