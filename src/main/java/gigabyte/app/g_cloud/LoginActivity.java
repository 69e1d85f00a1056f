/*
 * Shows a list of four sign-in methods. When a method yields an account name, the code puts that
 * name and a type label in slots 2 and 3 of Cml_list and saves them through config_setting. It
 * then opens set2, passing the remote PC details that arrived with the starting Intent, and
 * finishes. Google accounts come from the system account chooser, Phone ID uses the device serial,
 * and Windows Live reads the profile e-mail through the Live SDK. Login_Flag records which flow is
 * active, so the asynchronous PlusClient and activity-result callbacks act only for the flow that
 * started them.
 */
package gigabyte.app.g_cloud;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends Activity implements
	GooglePlayServicesClient.ConnectionCallbacks,
	GooglePlayServicesClient.OnConnectionFailedListener,
	PlusClient.OnAccessRevokedListener{
	///**GooglePlus Login**/
	private PlusClient mPlusClient; 
	/**
	 * Assigned only in onConnectionFailed. While it is non-null, Mult_Google_Login launches its
	 * resolution instead of reconnecting.
	 */
	private ConnectionResult mConnectionResult;
	///**For Old Google Login **/
	private static final int PICK_ACCOUNT_REQUEST = 1568;
	///**For WindowsLive Login **/
	public static final String CLIENT_ID = "YOUR_LIVE_CLIENT_ID";
	/**
	 * Passed as a list to LiveAuthClient.login. The e-mail that Login_Windows_Live reads from the
	 * profile response comes from the permission requested here.
	 */
	public static final String[] SCOPES = new String[] { "wl.emails" };
	/**
	 * Created lazily in Login_Windows_Live and set back to null after a completed logout, so the
	 * next Live sign-in builds a fresh client.
	 */
	private LiveAuthClient mAuthClient;
	private LiveConnectClient mConnectClient;
	///**Global Data Set**/
	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * onActivityResult handles this code exactly like REQUEST_CODE_SIGN_IN.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private static final int Addnew_Google_Account=3;
	/**
	 * Context handed to PlusClient, LiveAuthClient, the list adapter and the progress dialog.
	 */
	public Context This_Con  = this;
	public String Remote_PC_Name = "";	
	public String Remote_IP = "";
	public String Phone_ID = "";
	/**
	 * These defaults (6000 and 8000) survive only when the starting Intent carries no IP. They are
	 * forwarded to the next screen as RPORT and RWPORT.
	 */
	public  int Remote_Port = 6000;   
	public  int Remote_WEB_Port = 8000;
	/**
	 * Slot 2 holds the account name and slot 3 the type label ("Google", "Phone ID" or "Windows
	 * Live"). An array taken from the Intent must therefore have at least four slots.
	 */
	public String[] Cml_list;
	private EditText Acc;
	private ListView Menu_list;
	private Cmp_List_Adapter Menu_Adp;
	private AlertDialog.Builder Sw_Dlg ;
	/**
	 * Menu rows reuse Cmp_info_str. Here Remote_Port holds the method code 1 to 4 that the click
	 * listener switches on, not a port.
	 */
	private List<Cmp_info_str> Items = new ArrayList<Cmp_info_str>() ;
	private config_setting set_obj = new config_setting();
	/**
	 * Runnables posted here run on the main thread after the current message finishes, so the
	 * focus request in set_UI happens once onCreate has returned.
	 */
	private Handler mHandler = new Handler();
	private int Login_Flag=0;  /// 0 Default 1 Google 3 Phone ID 4 Add Google account 5 Windows Live
	public ProgressDialog Scan_pro = null;

    /**
     * Logs a Base64 SHA digest for each signing certificate of the package under the tag KeyHash.
     * A missing package or algorithm is only logged.
     */
    private void printKeyHash() { 
        try { 
                PackageInfo info = getPackageManager().getPackageInfo( 
                                "gigabyte.app.g_cloud", 
                                PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) { 
                        MessageDigest md = MessageDigest.getInstance("SHA"); 
                        md.update(signature.toByteArray()); 
                        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT)); 
                } 
        } catch (PackageManager.NameNotFoundException e) { 
                Log.d("KeyHash:", e.toString()); 
        } catch (NoSuchAlgorithmException e) { 
                Log.d("KeyHash:", e.toString()); 
        } 
	}	
	   
		@SuppressLint("InlinedApi")
		private void Add_new_Google() {
		    // Opens the system add-account screen, limited to the Google account type. Its result
		    // comes back under Addnew_Google_Account.
		    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
		    intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
		    		new String[]{ GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE });
		    startActivityForResult(intent,Addnew_Google_Account); 
		} 		   
	   
		/**
		 * If a failure result is stored, this launches its resolution, and a RESULT_OK reconnects
		 * in onActivityResult. Otherwise it sets the Google flag, clears the default account and
		 * reconnects, so Play services asks for an account again and onConnected completes the
		 * handoff.
		 */
		private void Mult_Google_Login(){
			try {
				if ( mConnectionResult != null) {
					mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);						
				}else {	
					Login_Flag=1;  //// Google
					mPlusClient.clearDefaultAccount();
					mPlusClient.disconnect();
					mPlusClient.connect();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}                 			
		}
	   
		/** Single Google Login **/
		private void Google_Login()
		{
			//// Old Google Login
			Intent googlePicker = AccountManager.newChooseAccountIntent(null, null,
					new String[]{ GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, true, null, null, null, null);
			// The chooser always prompts, even with a single account. The chosen name arrives in
			// onActivityResult under PICK_ACCOUNT_REQUEST.
			startActivityForResult( googlePicker, PICK_ACCOUNT_REQUEST);
		}
	   
		
		/**
		 * No asynchronous step is involved, so the serial becomes both the displayed account and
		 * slot 2, and the handoff happens at once.
		 */
		private void PhoneID_Login() {
			Login_Flag=3;
			Acc.setText(Build.SERIAL);
			Cml_list[2]=Build.SERIAL;
			Cml_list[3]="Phone ID";
			change_Intent(set2.class,0);
		}

		/** Facebook login is not implemented. **/
		private void FB_Login() {
		}

		/**
		 * Sets List_View_Adapter.isExit, pauses the calling thread for one second, then bundles
		 * the remote PC fields and the whole Cml_list. It saves slots 2 and 3 before starting the
		 * target activity. Every value of Fun ends in finish(), so this screen leaves the back
		 * stack.
		 */
		private void change_Intent(Class<?> Change_to ,int Fun){
		    	List_View_Adapter.isExit=true;
	    		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
				Bundle bund = new Bundle();
				bund.clear();
	      		bund.putString("PCNAME", Remote_PC_Name);
	      		bund.putString("IP", Remote_IP );
	      		bund.putInt("RPORT", Remote_Port );
	      		bund.putInt("RWPORT", Remote_WEB_Port );
	      		bund.putStringArray("CMP_List", Cml_list);
	       	  	// Saved before the next screen starts, so the stored account matches the one just
	       	  	// chosen.
	       	  	set_obj.write_ConfigUserID(Cml_list[2], Cml_list[3]);
	      		Intent intent = new Intent();
	      		intent.setClass( LoginActivity.this ,Change_to );              		
	      		intent.putExtras(bund);
	      		startActivity(intent);
	      		      		
	      		switch (Fun){
	      		case 0:
	      			finish();
	      			break;
	      		default:
	   		       finish();	      			
	      			break;
	      		}
				
		}
 	    @Override 
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch( requestCode )
	        {
	        case Addnew_Google_Account:
	        	if (Login_Flag != 4)
	        		Google_Login();
	        	
	        	break;
	        case REQUEST_CODE_SIGN_IN:
	        case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
	            if( resultCode == RESULT_OK )
	            {
	                if( !mPlusClient.isConnected() && !mPlusClient.isConnecting())
	                {
	                	Login_Flag=1;
	                	mPlusClient.connect();
	                }
	            }
	            break;	            
	        case PICK_ACCOUNT_REQUEST:
	            if( resultCode == RESULT_OK )
	            {	            	
	                Acc.setText(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
	                Cml_list[2] =data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	                Cml_list[3] ="Google";
	       	   	    change_Intent(set2.class, 0);
	            }        
	            break;
	        }
	    	super.onActivityResult(requestCode, resultCode, data);
	    }		

		private void onClickLogout() { 
		}
		    
		    /**
		     * mPlusClient is null if onCreate failed before building it. With Login_Flag still 0,
		     * this automatic connect cannot hand off. onConnected ignores it, and
		     * onConnectionFailed only stores the result.
		     */
		    @Override
		    public void onStart () {
		        if (mPlusClient != null) {
		        	mPlusClient.connect();
		        }
		        super.onStart();
		    }		

		    /**
		     * Disconnects only an established connection.
		     */
		    @Override
		    public void onStop () {
		             if (mPlusClient != null && mPlusClient.isConnected()) {
		            	 mPlusClient.disconnect();
		             }    
		             super.onStop();
		    }
		    
		    
			/**
			 * Any exception, including a missing extras Bundle, skips the rest of the setup and
			 * leaves mPlusClient null, which onStart and onStop check for. super.onCreate runs
			 * last, after the layout is set.
			 */
			@Override
		    protected void onCreate(Bundle savedInstanceState) {
		        try {
			        setContentView(R.layout.activity_login_list);      		
			       	Bundle bund =getIntent().getExtras();
		        	// Fresh 255-slot array used when the Intent carries no IP. Only slots 2 and 3
		        	// are written by this screen.
		        	Cml_list = new String [255] ;
		        	// The presence of IP decides whether the PC name, both ports and the array all
		        	// come from the Intent.
		        	if (bund.getString("IP")!=null){
		        		Remote_IP = bund.getString("IP");
		        		Remote_Port = bund.getInt("RPORT");
		        		Remote_WEB_Port = bund.getInt("RWPORT");
		        		Remote_PC_Name = bund.getString("PCNAME");
		                Cml_list= bund.getStringArray("CMP_List");
		        	} 			    	
			    	  /**
			    	   * PlusClient initial parameter, 
			    	   * For each action of Moments that you want to process, you need to pass its corresponding action string 
			    	   * to 'setActions()' method
			    	   */
	        		mPlusClient = new PlusClient.Builder( This_Con, this, this) .setActions(MomentUtil.ACTIONS).build();			    	 
			        set_UI(); 
		        }
		        catch( Exception e_msg ) {
		        	e_msg.printStackTrace();
		        }
		        super.onCreate(savedInstanceState);
		    }	
		    	
		    	/**
		    	 * Must run after setContentView, since it looks up the views. Ini_menu fills the
		    	 * rows before the click listener is attached.
		    	 */
		    	private void set_UI(){
		    		Acc = findViewById(R.id.Login_Acc);
		       		Menu_list = findViewById(R.id.Login_list);
		    		Sw_Dlg = new AlertDialog.Builder(this);
		       		Ini_menu();
		    		Menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick( AdapterView<?> parent, View view, int position,
								long id) {  
				    		// position indexes Items in the order Ini_menu added them. For
				    		// example, tapping the third row reads code 3 and calls PhoneID_Login.
				    		switch(Items.get(position).Remote_Port){
				    		case 1 : /// Google Login
				    			Google_Login();
				    			break;
				    		case 2: /// Facebook Login
				    			FB_Login();
				    			break;
				    		case 3: /// Phone ID Login
				    			PhoneID_Login();
				    			break;
				    		case 4: /// Windows Live Login 
				    			Login_Windows_Live();
				    			break;				    			
				    		}
						}
		    		}
		    		);
		    		mHandler.post(new Runnable() {
						public void run() {
							Menu_list.requestFocus();						
						}
		    		});
		    	}
		    	
		    	/**
		    	 * Returns "-" plus Login_Str5 when Sel_Type matches the current account type,
		    	 * otherwise "". The type comes from Cml_list[3] when that is set, else from the
		    	 * saved config Acc_type. For example, with Cml_list[3] = "Google", only the Google
		    	 * row gets the suffix. A null Cml_list yields "" for every row.
		    	 */
		    	private String Get_Cur_Login_Type(String Sel_Type){
		    		String R_string ="";
		    		if (Cml_list!=null) {  		    			
		    			if (Cml_list[3]!=null){		   
		    				if (Cml_list[3].compareTo(Sel_Type)==0 ) R_string="-"+getString(R.string.Login_Str5);
		    			}else {
		    				if (set_obj.Get_Config()==true){
		    					if ((set_obj.Acc_type!=null)&&(set_obj.Acc_type.compareTo(Sel_Type)==0)){
		    						R_string="-"+getString(R.string.Login_Str5);		    						
		    					}
		    				}
		    			}
		    		}		    		
		    		return R_string;		    		
		    	}

		    	/**
		    	 * Builds four rows: title plus suffix, a subtitle from resources, status 2 and the
		    	 * method code. Rows are appended, so each extra call would add four duplicate
		    	 * rows.
		    	 */
		    	private void Ini_menu() {
		    		Cmp_info_str  M1 = new Cmp_info_str(); 
		    		Cmp_info_str  M2 = new Cmp_info_str(); 
		    		Cmp_info_str  M3 = new Cmp_info_str(); 
		    		Cmp_info_str  M4 = new Cmp_info_str(); 
		    		M1.Remote_PC_Name ="Google"+Get_Cur_Login_Type("Google");;	    		
		    		M1.Remote_IP = getString(R.string.Login_Str2);  			
		    		M1.Remote_status = 2;
		    		M1.Remote_Port = 1;
		    		
		    		M2.Remote_PC_Name ="Facebook"+Get_Cur_Login_Type("Facebook");
		    		M2.Remote_IP = getString(R.string.Login_Str3);  			
		    		M2.Remote_status = 2;
		    		M2.Remote_Port = 2;
		    		
		    		M3.Remote_PC_Name ="Phone ID"+Get_Cur_Login_Type("Phone ID");
		    		M3.Remote_IP =  getString(R.string.Login_Str4);  			
		    		M3.Remote_status = 2;
		    		M3.Remote_Port = 3;
		    	
		    		M4.Remote_PC_Name ="Windows Live"+Get_Cur_Login_Type("Windows Live");
		    		M4.Remote_IP =  getString(R.string.Login_Str8);  			
		    		M4.Remote_status = 2;
		    		M4.Remote_Port = 4;		    		

		    		Items.add(M1);
		    		Items.add(M2);		    	
		    		Items.add(M3);   
		    		Items.add(M4);   
		    		Menu_Adp = new Cmp_List_Adapter(This_Con, Items);
		    		Menu_list.setAdapter(Menu_Adp);
		    	}


				/**
				 * Always keeps the latest failure. It starts the resolution only during an
				 * explicit Google sign-in (flag 1), so background connects from onStart show no
				 * sign-in UI.
				 */
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					try {
						mConnectionResult = result;
						if (Login_Flag==1) mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}			
				}

				/**
				 * Only the Google flow hands off. The default account is cleared first, so the
				 * next connect asks for an account again.
				 */
				@Override
				public void onConnected(Bundle connectionHint) {		        
		   			if (Login_Flag==1 ) {
		   				Acc.setText(mPlusClient.getAccountName());
		   				Cml_list[2] =mPlusClient.getAccountName();
		   				Cml_list[3] ="Google";
		   				mPlusClient.clearDefaultAccount();
		       	   	    change_Intent(set2.class, 0);
		   			}
				}

				@Override
				public void onDisconnected() {
					mPlusClient.clearDefaultAccount();
				}

				@Override
				public void onAccessRevoked(ConnectionResult status) {
					Acc.setText(mPlusClient.getAccountName());
				}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	
		/**
		 * The menu is cleared before inflating because this runs before every display, and
		 * inflating into the old items would duplicate them.
		 */
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			menu.clear();
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_login, menu);
			return super.onPrepareOptionsMenu(menu);
		}
	
		/**
		 * Menu_login_2 opens the URL stored in the PriURL resource. Every other item starts the
		 * add-Google-account flow with Login_Flag 4.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId()){
			case R.id.Menu_login_2:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.PriURL)));
				startActivity(intent);
				break;
			default : 
				Login_Flag=4;
				Add_new_Google();
				break;
			}
			
			return true;
		}

		 //// Windows Login
		
		 public void Login_Windows_Live()
		  {
			 	  Scan_pro  =  ProgressDialog.show(This_Con,
						        			  getString(R.string.PGS_TITLE)
						        			, getString(R.string.PGS_CONTENT));			 	
		          if (mAuthClient == null) {
		                mAuthClient = new LiveAuthClient( This_Con , CLIENT_ID );
		            }		              

		            mAuthClient.login( this, Arrays.asList(SCOPES), new LiveAuthListener() {
		                @Override
		                public void onAuthError(LiveAuthException exception, Object userState){
		                	Scan_pro.dismiss();
		                }

						@Override
		                public void onAuthComplete(LiveStatus status,
		                                            LiveConnectSession session,
		                                            Object userState){
		                    if( status == LiveStatus.CONNECTED )
		                    {
		                        mConnectClient = new LiveConnectClient( session );
		                        
		                        mConnectClient.getAsync( "me", new LiveOperationListener()
		                        {
		                            @Override
		                            public void onError(LiveOperationException exception, LiveOperation operation){
		                            	Scan_pro.dismiss();	 
		                            }
		                            @Override
		                            public void onComplete(LiveOperation operation){
		                                JSONObject result = operation.getResult();
		                                	                                	
		                                if( result.has( JsonKeys.ERROR ) )
		                                {
		                                   // error response: only the progress dialog closes
		                                   Scan_pro.dismiss();
		                                }else
		                                {
		                                	// optString returns an empty string when "account" is
		                                	// missing, and that empty value is then stored as the
		                                	// account name.
		                                	String email = result.optJSONObject("emails").optString("account");                                	
		                                	Login_Flag=5;
							   				Acc.setText(email);
							   				Cml_list[2] = email;
							   				Cml_list[3] = "Windows Live";
					                        // The handoff waits for the logout to complete. If
					                        // logout fails, only the dialog closes, even though
					                        // Cml_list already holds the e-mail.
					                        mAuthClient.logout( new LiveAuthListener() {
					                            @Override
					                            public void onAuthError(LiveAuthException exception, Object userState){
					                            	 Scan_pro.dismiss();		                            	    
					                            }

					                            @Override
					                            public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState)
					                            {
				            	                        mConnectClient= null;          	                        
					                                    mAuthClient = null;
					            	                    Scan_pro.dismiss();		                  	                        
					            	                    change_Intent(set2.class, 0);			            	                                                                       
					                            }
					                        });
		                                }
		                                
		                            }  
		                        } );	                    	                                      			                    	 
		                    }
		                    else Scan_pro.dismiss();
		                }  
		            } 
		            );
			        }
		 
		    /**
		     * Field names for Live JSON responses; only ERROR is read in this class. The private
		     * constructor throws, so the holder is never instantiated.
		     */
		    public final class JsonKeys{
		        private JsonKeys()	{throw new AssertionError();}
		        public static final String NAME = "name";
		        public static final String CODE = "code";
		        public static final String FIRST_NAME = "first_name";
		        public static final String LAST_NAME = "last_name";
		        public static final String GENDER = "gender";
		        public static final String LINK = "link";
		        public static final String LOCALE = "locale";
		        public static final String UPDATED_TIME = "updated_time";
		        public static final String DATA = "data";
		        public static final String MESSAGE = "message";
		        public static final String PARENT_ID = "parent_id";
		        public static final String SOURCE = "source";
		        public static final String SUBSCRIPTION_LOCATION = "subscription_location";
		        public static final String DESCRIPTION = "description";
		        public static final String USER_ID = "user_id";
		        public static final String CREATED_TIME = "created_time";
		        public static final String TYPE = "type";
		        public static final String EMAIL_HASHES = "email_hashes";
		        public static final String ID = "id";
		        public static final String ERROR = "error";
		        public static final String IS_DEFAULT = "is_default";
		        public static final String IS_FAVORITE = "is_favorite";
		        public static final String IS_FRIEND = "is_friend";
		        public static final String FROM = "from";
		        public static final String PERMISSIONS = "permissions";
		        public static final String LOCATION = "location";
		    }  
		 
}
