/*
 * Screen with reboot and shutdown buttons for the remote computer. Each button opens a
 * confirmation dialog. Confirming sends a one-line text command over TCP through NetworkSend, then
 * returns to MainActivity with the connection extras (PC name, IP, ports, command list) received
 * at start. The command goes to the IP and port stored in the CLOUDOC preferences, not to those
 * extras, which are only passed through.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;

public class SystemCtrl extends Activity
{
	Button btn;
	int port;
	/**
	 * Replaced by the array from the launching intent when extras are present; otherwise it stays
	 * an empty 255-slot array.
	 */
	public String[] Cml_list = new String[255];				// command list
	public String Remote_PC_Name = "";                      //  Computer Name
    public String Remote_IP = "";                           // Remote IP
    public int  Remote_Port = 1980;                         // Remote Port
    public int Remote_WEB_Port = 8000;                      // Remote WEB Port
    NetworkSend ns = new NetworkSend();                     // create network send class
    String ip = "";                                         // Remote IP
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Extras are read before super.onCreate. An absent key gives 0 for the int getters and
		// null for the string getters.
		Bundle bund = this.getIntent().getExtras();
		if (bund!= null) {
			Remote_IP = bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_ctl);
		SharedPreferences sp = this.getSharedPreferences("CLOUDOC", Context.MODE_PRIVATE);
		ip = sp.getString("IP", "");	
		String tmp = sp.getString("PORT", "");	
		// The stored PORT must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException, including on the empty default.
		port = Integer.valueOf(tmp);
    	
		// The one btn field is reused for both buttons; each listener is attached before the field
		// is overwritten.
		btn = findViewById(R.id.system_ctl_reboot_btn);         //get reboot button  
		btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In showDialog, id 1 is shutdown and id 2 is reboot; onCreateDialog builds the
				// matching dialog.
				showDialog(2);
			}
		});
		btn = findViewById(R.id.system_ctl_shutdown_btn);        // get Shutdown button
		btn.setOnClickListener(new android.view.View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showDialog(1);
			}	
		});
    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id) {
	        case 1:
	            // Not cancelable, so the back key cannot dismiss it; only Yes or No closes it.
	            dialog = new AlertDialog.Builder(this)
	            .setMessage("Are you sure you want to shutdown?")
	            .setCancelable(false)
	            .setPositiveButton("Yes",new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int id)
	                {
	                	ns.SendTCPCmd(ip, port, "11,\r\n");					// send shutdown command
	                	// The command is sent and the screen is left at once, without waiting for
	                	// any reply.
	                	change_Intent(MainActivity.class,0);
	                }
	            }).setNegativeButton("No", new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int id)
	                {
	                    dialog.cancel();
	                }
	            }).create();
	        break;
	        case 2:
	                dialog = new AlertDialog.Builder(this)
	                .setMessage("Are you sure you want to reboot?")
	                .setCancelable(false)
	                .setPositiveButton("Yes",new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int button)
	                    {
	                        ns.SendTCPCmd(ip, port, "3,\r\n");								// send reboot command
	                        change_Intent(MainActivity.class,0);
	                    }
	                }).setNegativeButton("No", new DialogInterface.OnClickListener() 
	                {
	                    public void onClick(DialogInterface dialog, int id)
	                    {
	                        dialog.cancel();
	                    }
	                }).create();
	        break;
	        default:
	            dialog = super.onCreateDialog(id);
	        break;
        }
        return dialog;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving hands the connection extras back to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			change_Intent(MainActivity.class,0);
        }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Rebuilds the extras from the fields and starts Change_to. Both switch branches finish this
	 * activity, so Fun does not change the outcome.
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
