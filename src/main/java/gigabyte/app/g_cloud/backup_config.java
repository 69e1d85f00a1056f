/*
 * Shows the saved connection and two on/off flags, Enabled and WIFI, and writes them to Config.xml
 * in an Upload folder on external storage. onCreate reads the connection values from the Intent
 * extras and takes the phone ID from slot 2 of CMP_List. Set_UI fills the screen from the
 * config_setting file when that file holds a computer name, and from the extras otherwise. The
 * save button turns the check boxes into "1" or "0", creates the folders, writes the XML and opens
 * MainActivity. The change button deletes the saved file and opens LoginActivity, and each screen
 * change passes on the same values.
 */
package gigabyte.app.g_cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.xmlpull.v1.XmlSerializer;

public class backup_config extends Activity
{
	private config_setting set_obj;
	private TextView T1,T2,T3,Cmp_txt,Acc_txt;
	private Button But1,C_B1;
	private CheckBox Chk1,Chk2;
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	public String[]Cml_list = new String[255];
	private String Config_File_name = "Config.xml";
	private String Back_Path = "";
	private String Restore_Path = "";
	private String Enabled = "1";
	private String WIFI = "1";
	private String Phone_ID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		Bundle bund = this.getIntent().getExtras();
		if (bund != null)
		{
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
			// CMP_List needs at least four slots: index 2 is read as the phone ID here and index 3
			// as the account type in Set_UI and write_ConfigXml.
			Phone_ID =	Cml_list[2];		
		}
		Set_UI();
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				change_Intent(Type_UploadActivity.class,0);
				return true;
			}
						
			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}
	
	/**
	 * Both branches of the switch call finish, so Fun does not change the result.
	 */
	public void change_Intent(Class<?> Change_to,int Fun)
	{
		Bundle bund = new Bundle();		
		bund.clear();		
		bund.putString("PCNAME",Remote_PC_Name);
		bund.putString("IP",Remote_IP);
		bund.putInt("RPORT", Remote_Port);  
		bund.putInt("RWPORT", Remote_WEB_Port);  
		bund.putStringArray("CMP_List", Cml_list);				
		Intent intent = new Intent(); 
		intent.setClass(backup_config.this, Change_to);
		intent.putExtras(bund);
		startActivity(intent);
		switch (Fun) 
		{
			case 0:
			{
				finish();
				break;
			}
			default:
			{
				finish();
				break;
			}
		}
	}
	private View.OnClickListener Check2_click = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{			
		}
	};
	
	private void set_enabled()
	{
		Chk2.setVisibility(View.VISIBLE);
		Cmp_txt.setVisibility(View.VISIBLE);
		Acc_txt.setVisibility(View.VISIBLE);
		T2.setVisibility(View.VISIBLE);
		T1.setVisibility(View.VISIBLE);
		T3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE keeps the views' layout space, and Chk2 keeps its checked state while hidden.
	 */
	private void set_disabled()
	{
		Chk2.setVisibility(View.INVISIBLE);
		Cmp_txt.setVisibility(View.INVISIBLE);
		Acc_txt.setVisibility(View.INVISIBLE);
		T2.setVisibility(View.INVISIBLE);
		T1.setVisibility(View.INVISIBLE);
		T3.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener Check1_click = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{	
			if ( Chk1.isChecked() == false )
			{
				set_disabled();
			}
			else
			{
				set_enabled();
			}
		}
	};
	
	
	/**
	 * Loads the saved config into set_obj and treats a non-empty computer name as proof that a
	 * config exists.
	 */
	private boolean Check_Config()
	{
		set_obj.Get_Config();		
		if (set_obj.Remote_PC_Name.length() != 0)
		{
			return true;
		}
		else
		{
			return false;			
		}			
	}
	
	private void Set_UI()
	{		
		setContentView(R.layout.activity_config);		
		But1 = findViewById(R.id.but_config1);
		But1.setOnClickListener(but_click);
		C_B1 = findViewById(R.id.C_B1);
		C_B1.setOnClickListener(Change_click);		
		Chk1 = findViewById(R.id.config_1);
		Chk1.setOnClickListener(Check1_click);
		Chk2 = findViewById(R.id.config_2);
		Chk2.setOnClickListener(Check2_click);
		T1 = findViewById(R.id.Text_ECO);
		Acc_txt = findViewById(R.id.TextView02);
		T2 = findViewById(R.id.TextView03);	
		Cmp_txt = findViewById(R.id.TextView04);			
		T3 = findViewById(R.id.Text_OC);
		set_obj = new config_setting();
		// Only the displayed text and check boxes come from the saved file; saving writes the
		// Remote_* values received in the Intent.
		if (Check_Config())
		{
			Cmp_txt.setText(set_obj.Remote_PC_Name+"("+set_obj.Remote_IP+":"+set_obj.Remote_WEB_Port+")");	
			Acc_txt.setText(set_obj.Acc_type+"("+set_obj.Phone_ID+")");
			if (set_obj.Enabled == 1)
			{
				Enabled = "1";
				Chk1.setChecked(true);					
			}
			else
			{
				Enabled = "0";
				Chk1.setChecked(false);
				set_disabled();
			}
			if (set_obj.WIFI == 1)
			{
				WIFI = "1";
				Chk2.setChecked(true);
			}
			else
			{
				WIFI = "0";
				Chk2.setChecked(false);
			}			
		}
		else
		{
			Cmp_txt.setText(Remote_PC_Name+"("+Remote_IP+":"+Remote_WEB_Port+")");	
			Acc_txt.setText(Cml_list[3]+"("+Cml_list[2]+")");
			Enabled = "1";
			Chk1.setChecked(true);
			WIFI = "1";
			Chk2.setChecked(true);
		}
	}
	
	private View.OnClickListener Change_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{			
			// Removes the file at the path given by config_setting, so the next load finds no
			// saved config.
			File F = new File(set_obj.Get_Config_path());				
			if (F.exists())
			{
				F.delete();
			}
			change_Intent(LoginActivity.class,0);
		}
	};
	
	/**
	 * Must run before write_ConfigXml, which builds its file path from Back_Path; mkdir creates
	 * only the last folder level, not missing parents.
	 */
	private void Set_Backup_Path()
	{
		try
		{		
			Back_Path = Environment.getExternalStorageDirectory()+"/Upload/";
			File Folder = new File(Back_Path);
			if (!Folder.exists())
			{
			    Folder.mkdir();
			}
			Restore_Path = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
			File Folder1 = new File(Restore_Path);
			if (!Folder1.exists())
			{
			    Folder1.mkdir();
			}			
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}
	}
		
	private View.OnClickListener but_click = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			if ( Chk1.isChecked() == false )
			{
				Enabled = "0";
			}
			else
			{
				Enabled = "1";
			}
			if ( Chk2.isChecked() == false )
			{
				WIFI = "0";
			}
			else
			{
				WIFI = "1";
			}
			
			// This order matters, because while Back_Path is still "" the file path is just
			// "Config.xml".
			Set_Backup_Path();
			write_ConfigXml();
			change_Intent(MainActivity.class,0);	
		}
	};
	
	/**
	 * Deletes any old file and writes one Config element whose attributes hold all settings;
	 * exceptions are printed and swallowed, so the screen still changes after a failed write.
	 */
	private void write_ConfigXml()
	{
		try 
		{
			File newxmlfile = new File(Back_Path+Config_File_name);
			if (newxmlfile.exists())
			{
				newxmlfile.delete();
			}
		    XmlSerializer serializer = Xml.newSerializer();  
		    newxmlfile.createNewFile();  
		    FileOutputStream fileos = new FileOutputStream(newxmlfile);  
		    serializer.setOutput(fileos, "UTF-8");  
		    serializer.startDocument("UTF-8", true);  
		    serializer.startTag("", "Config");   
		  
		    serializer.attribute("", "Enabled", Enabled);  
		    serializer.attribute("", "WIFI", WIFI);  
		    serializer.attribute("", "Remote_PC_Name", Remote_PC_Name);  
		    serializer.attribute("", "Remote_IP", Remote_IP);  
		    serializer.attribute("", "Remote_Port", String.valueOf(Remote_Port));  
		    serializer.attribute("", "Remote_WEB_Port", String.valueOf(Remote_WEB_Port));
		    serializer.attribute("", "Phone_ID", String.valueOf(Phone_ID));	    
		    serializer.attribute("", "Acc_type", Cml_list[3]);
		  
		    serializer.endTag("", "Config");  
		    serializer.endDocument();  
		    serializer.flush();  
		    fileos.close();  		    
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}
	}
}
