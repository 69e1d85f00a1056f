/*
 * Lets the user switch a remote PC between Quick Boost modes (default, ECO, OC) and then offers to
 * reboot it. On resume it starts a GSocket thread and sends "13," over TCP. SetQBoost takes a
 * level and a support bitmask, posts them to MyHandler so the buttons are updated on the main
 * thread, and stops that thread. Until that first update sets is_Support, every button only shows
 * the not-supported dialog. Confirmed modes send "10,<n>," to the address and port stored in the
 * CLOUDOC preferences, and change_Intent carries the remote PC details on to the next screen.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;
import gigabyte.app.g_cloud.set2;

public class QBoost extends Activity{
	private  Button btnEco,btn2,btnOc,btnDefault; 
	/**
	 * Filled from the extras in onCreate, replacing this 255-slot array, and passed on unchanged
	 * by change_Intent.
	 */
	public String[] Cml_list=new String[255];
	public String Remote_PC_Name = "";
	/**
	 * Remote_IP and the two ports are kept only to be forwarded by change_Intent; commands go to
	 * ip and port below, which come from preferences.
	 */
	public String Remote_IP = "";
	public int Remote_Port = 1980;
	public int Remote_WEB_Port = 8000;
	/**
	 * Only ShowQBoost sets this to true; while it is false, Alt and onCreateDialog show only the
	 * not-supported message.
	 */
	public boolean is_Support = false;
	NetworkSend ns =new NetworkSend();
	/**
	 * The listener thread. It is non-null only between Start_get_Info and the next SetQBoost,
	 * Stop_get_Info or change_Intent.
	 */
	GSocket gs=null;
	
	String ip="";
	int port=0;
	/**
	 * Built during activity construction on the main thread, so its messages run there; this lets
	 * SetQBoost update views when called from any thread.
	 */
	Handler MyHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// For what 1, arg1 is the current level and arg2 holds the support flags for the
			// buttons. The flags go first: Set_QB_Button enables each supported button, and the
			// level then disables the current mode's.
			case 1:
				Set_QB_Button(msg.arg2);
				ShowQBoost(msg.arg1);
			break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Bits 0x01, 0x02 and 0x04 select default, ECO and OC. A set bit only enables its button. A
	 * clear bit disables the button and hides it and its label, and nothing here makes them
	 * visible again. For example, 0x05 keeps default and OC and hides ECO.
	 */
	private void Set_QB_Button(final int QB_Flag){
		if((QB_Flag&0x01)==0x01){
			findViewById(R.id.qboost_default).setEnabled(true);
		}else{
			findViewById(R.id.qboost_default).setEnabled(false);
			findViewById(R.id.qboost_default).setVisibility(View.INVISIBLE);
			findViewById(R.id.Text_DEFAULT).setVisibility(View.INVISIBLE);
		}
		
		if((QB_Flag&0x02)==0x02){
			findViewById(R.id.qboost_ECO).setEnabled(true);
		}else{
			findViewById(R.id.qboost_ECO).setEnabled(false);
			findViewById(R.id.qboost_ECO).setVisibility(View.INVISIBLE);
			findViewById(R.id.Text_ECO).setVisibility(View.INVISIBLE);
		}
		
		if((QB_Flag&0x04)==0x04){
			findViewById(R.id.qboost_OC).setEnabled(true);
		}else{
			findViewById(R.id.qboost_OC).setEnabled(false);
			findViewById(R.id.qboost_OC).setVisibility(View.INVISIBLE);
			findViewById(R.id.Text_OC).setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Disables the button of the current mode and gives it its selected background: 4 is default,
	 * 5 is ECO, and any other value, such as 2, is OC. The other two buttons are enabled with
	 * their normal backgrounds.
	 */
	public void ShowQBoost(int lv){
		if(lv==4){
			findViewById(R.id.qboost_default).setEnabled(false);
			findViewById(R.id.qboost_default).setBackgroundResource(R.drawable.isocdefault);
			findViewById(R.id.qboost_OC).setEnabled(true);
			findViewById(R.id.qboost_OC).setBackgroundResource(R.drawable.oc);
			findViewById(R.id.qboost_ECO).setEnabled(true);
			findViewById(R.id.qboost_ECO).setBackgroundResource(R.drawable.eco);
		}else if(lv==5){
			findViewById(R.id.qboost_default).setEnabled(true);
			findViewById(R.id.qboost_default).setBackgroundResource(R.drawable.ocdefault);
			findViewById(R.id.qboost_OC).setEnabled(true);
			findViewById(R.id.qboost_OC).setBackgroundResource(R.drawable.oc);
			findViewById(R.id.qboost_ECO).setEnabled(false);
			findViewById(R.id.qboost_ECO).setBackgroundResource(R.drawable.iseco);
		}else{
			findViewById(R.id.qboost_default).setEnabled(true);
			findViewById(R.id.qboost_default).setBackgroundResource(R.drawable.ocdefault);
			findViewById(R.id.qboost_OC).setEnabled(false);
			findViewById(R.id.qboost_OC).setBackgroundResource(R.drawable.isoc);
			
			findViewById(R.id.qboost_ECO).setEnabled(true);
			findViewById(R.id.qboost_ECO).setBackgroundResource(R.drawable.eco);
		}
		// The first level shown here is what unlocks the mode dialogs in Alt.
		is_Support =true;
	}
	/**
	 * Packs both values into one what=1 message so the view changes happen on MyHandler's thread.
	 * It then closes and interrupts the listener; a new one starts only on the next
	 * Start_get_Info.
	 */
	public void SetQBoost(int level,int QB_Flag)
	{
		Message msg = new Message();
		msg.arg1=level;
		msg.arg2=QB_Flag;
		msg.what=1;
		MyHandler.sendMessage(msg);
		if(gs!=null){
			gs.CloseSocket();
			gs.interrupt();
			gs=null;
		}
			
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// Extras are read before super.onCreate. When bund is non-null, a missing int key sets
		// that port to 0 and a missing string or array key sets null, replacing the field
		// defaults.
		Bundle bund = this.getIntent().getExtras();
		
		if(bund!=null){
			Remote_IP=bund.getString("IP");
			Remote_Port = bund.getInt("RPORT");
			Remote_WEB_Port = bund.getInt("RWPORT");
			Remote_PC_Name = bund.getString("PCNAME");
			Cml_list = bund.getStringArray("CMP_List");
		
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_boost);
		
		//取得IP和Port
		SharedPreferences sp=getSharedPreferences("CLOUDOC",MODE_PRIVATE);
		ip=sp.getString("IP", "");
		String tmp=sp.getString("PORT", "");
		// PORT must be stored as a decimal string, since Integer.valueOf throws
		// NumberFormatException on the empty default.
		port=Integer.valueOf(tmp);
		btnEco = findViewById(R.id.qboost_ECO);
		btnOc = findViewById(R.id.qboost_OC);
		btnDefault = findViewById(R.id.qboost_default);
	
		btnEco.setOnClickListener(new View.OnClickListener()         
		{   
			public void onClick(View v) {    
				// Alt only shows a dialog and returns; its "Yes" marks the new mode once sent.
				Alt(5); 
			}  
	
		});
	
	
		btnOc.setOnClickListener(new View.OnClickListener() 
		{   
			public void onClick(View v) {
				// Alt(2) confirms OC, the mode ShowQBoost's fallback branch shows for level 2.
				Alt(2);
			}
		});
		
		
	
		btnDefault.setOnClickListener(new View.OnClickListener() 
		{  
		
			public void onClick(View v) 
			{
				Alt(0);
			}
	
		});
	
	
	}
	/**
	 * Sel 0 to 3 and 5 each confirm a mode and send "10,<Sel>,"; 4 asks to reboot. Each mode's Yes
	 * sends first, updates the buttons where a matching level exists, then chains to the reboot
	 * prompt through Alt(4). Every dialog is non-cancelable, so one of its buttons must be chosen.
	 */
	private void Alt(int Sel)
	{
		if(is_Support)
		{
			switch(Sel)
			{
			case 0: 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure that setting Quick Boost to Default?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      			// SendTCPCmd runs on this click callback and blocks until the peer
				      			// replies or the connection fails.
				      			ns.SendTCPCmd(ip, port, "10,0,\r\n");
				      			// Level 4 is the default state in ShowQBoost, so the button is
				      			// marked current without waiting for a status reply.
				      			ShowQBoost(4);
				          		Alt(4);
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       });
				builder.show();
				
				break;
			}
			case 1: 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure that setting Quick Boost to Light?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      		  	// No ShowQBoost call follows for this level, so the buttons keep
				      		  	// their previous state.
				      		  	ns.SendTCPCmd(ip, port, "10,1,\r\n");
				      		  	Alt(4);
				          		
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       });
				builder.show();
				
				break;
			}
			case 2: 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure that setting Quick Boost to Medium?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      		  	ns.SendTCPCmd(ip, port, "10,2,\r\n");
				      		  	ShowQBoost(2);
				     			Alt(4);
				      	           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       });
				builder.show();
				
				break;
			}
			case 3: 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure that setting Quick Boost to Extreme?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      			
				      		  	ns.SendTCPCmd(ip, port, "10,3,\r\n");
				      		Alt(4);
				          		
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       });
				builder.show();
				
				break;
			}
			case 4:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to reboot remote system.")
				       .setCancelable(false)
				       .setPositiveButton("yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int which) 
				           {
				          
				      		 ns.SendTCPCmd(ip, port, "3,\r\n");
				      		// The app's own process is killed right after the reboot command, so
				      		// no later lifecycle callback such as onPause runs.
				      		android.os.Process.killProcess(android.os.Process.myPid());
				   	   }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           // Declining leaves the activity open, with the new mode already sent.
				           public void onClick(DialogInterface dialog, int which) 
				           {
				           }
				       });
				builder.show();
				break;
				
			}
			case 5:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure that setting Quick Boost to ECO?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	    ns.SendTCPCmd(ip, port, "10,5,\r\n");
				        	    ShowQBoost(5);
				        	   	Alt(4);
				              
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			}
				       });
					builder.show();
				
				break;
			}
			}
		}else{
			// Shown for every Sel until a status update has reached ShowQBoost.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Quick Boost Function is No Support!")
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener()
			       {
			           public void onClick(DialogInterface dialog, int which) 
			           {
			           }
			       });
			
			builder.show();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Managed dialogs for showDialog: ids 1, 2, 3 and 5 confirm a mode and chain to id 4, the
	 * reboot prompt. Android keeps the dialog built for each id, so is_Support is checked only the
	 * first time an id is shown. A not-supported dialog built early stays in place for that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if(is_Support)
		{
			switch(id) {
			case 1: 
				dialog = new AlertDialog.Builder(QBoost.this)
				       		.setMessage("Are you sure that setting Quick Boost to Fast?")
				       		.setCancelable(false)
				       		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				       		{
				           		public void onClick(DialogInterface dialog, int id) 
				           	{
				      		  	ns.SendTCPCmd(ip, port, "10,1,\r\n");
				      		  	showDialog(4);
				          		
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       })
				       .create();
				return dialog;
			
			case 2: 
				 dialog = new AlertDialog.Builder(QBoost.this)
			       		.setMessage("Are you sure that setting Quick Boost to Turbo?")
			       		.setCancelable(false)
			       		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			       		{
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      			
				      		  	ns.SendTCPCmd(ip, port, "10,2,\r\n");
				      		 showDialog(4);
				     			
				      	           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       })
				       .create();
				return dialog;
			
			case 3: 
				 dialog = new AlertDialog.Builder(QBoost.this)
			       		.setMessage("Are you sure that setting Quick Boost to Twin Turbo?")
			       		.setCancelable(false)
			       		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			       		{
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      			
				      		  	ns.SendTCPCmd(ip, port, "10,3,\r\n");
				      		  	showDialog(4);
				          		
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			
				           }
				       })
				       .create();
				 return dialog;
			
			case 4:
				 dialog = new AlertDialog.Builder(QBoost.this)
		    		 	.setMessage("Do you want to reboot remote system.")
		    		 	.setCancelable(false)
		    		 	.setPositiveButton("yes", new DialogInterface.OnClickListener() 
		    		 	{
		    		 		public void onClick(DialogInterface dialog, int which) 
		    		 	{
		    		  
		    		 		 ns.SendTCPCmd(ip, port, "3,\r\n");
		    		    	// Unlike Alt's reboot prompt, this one moves on to set2 and finishes
		    		    	// the activity instead of killing the process.
		    		    	change_Intent(set2.class,0);
		    	   }
		    		 	})
		    		 	.setNegativeButton("No", new DialogInterface.OnClickListener() 
		    		 	{
		    		 		public void onClick(DialogInterface dialog, int which) 
		    		 		{
		    		 		}
		    		 	})
		    		 	.create();
				 return dialog;
				
				
			case 5:
				 dialog = new AlertDialog.Builder(QBoost.this)
			       		.setMessage("Are you sure that setting Quick Boost to Default?")
			       		.setCancelable(false)
			       		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			       		{
				           public void onClick(DialogInterface dialog, int id) 
				           {
				      		  	// Id 5 comes from the "Set to Default" menu item. It sends the
				      		  	// same command as Alt(0) but doesn't update the buttons.
				      		  	ns.SendTCPCmd(ip, port, "10,0,\r\n");
				      		  	showDialog(4);
				          		
				           } 
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				      			}
				       })
				       .create();
				 return dialog;
				 
			
			default:
				return super.onCreateDialog(id);
			}
		}else{
				dialog = new AlertDialog.Builder(QBoost.this)
				.setMessage("Quick Boost Function is No Support!")
			    .setCancelable(false)
			    .setPositiveButton("OK", new DialogInterface.OnClickListener() 
			    {
			    	public void onClick(DialogInterface dialog, int which) 
			    	{
			    	}
			    })
			    .create();
			return dialog;
		}
	}
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		
	        
			switch (item.getItemId())
			{
	    	       // Id 1 is the item added in onCreateOptionsMenu.
	    	       case 1: 
	    	       {
	    	    	   	showDialog(5);
	    	   		break;
	    	    	}
			}

	       // The superclass is called after the switch, so the selection is not consumed here.
	       return super.onMenuItemSelected(featureId, item);
		
	}
	public boolean onCreateOptionsMenu(Menu menu){
	    	menu.add(0, 1, 1, "Set to Default");
	    	
	    	return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to MainActivity through change_Intent, which stops the listener, forwards
			// the extras and finishes this activity before super handles the key.
			change_Intent(MainActivity.class, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	public void Stop_get_Info() {
		if (gs != null) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
	}

	/**
	 * Any earlier listener is shut down first, so only one runs at a time. The new thread gets
	 * this activity and is started before "13," is sent, so it is already running when a reply can
	 * arrive.
	 */
	public void Start_get_Info() {
		if (gs != null) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
		gs = new GSocket();
		gs.SetQBoost(this);
		gs.start();
		ns.SendTCPCmd(ip, port, "13,\r\n");
	}

	@Override
	protected void onPause() {
		// Pairs with onResume, so the listener runs only while the activity is in the foreground.
		Stop_get_Info();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Start_get_Info();
		super.onResume();
	}
	/**
	 * The listener is stopped before leaving so its thread doesn't outlive the screen. Every value
	 * of Fun ends in finish(), so this activity never stays on the back stack.
	 */
	public void change_Intent(Class<?> Change_to,int Fun)
	{
		if (gs != null) {
			gs.CloseSocket();
			gs.interrupt();
			gs = null;
		}
		
		Bundle bund = new Bundle();
		bund.clear();
		bund.putString("PCNAME",Remote_PC_Name);
		bund.putString("IP",Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		// These are the same keys onCreate reads from its own extras.
		bund.putStringArray("CMP_List",Cml_list);
		Intent intent = new Intent();  
		intent.setClass(this, Change_to );
		intent.putExtras(bund);
		startActivity(  intent );
		switch(Fun)
		{
			case 0:
			finish();
			break;
			default:
			finish();
		}
	}
}
