/*
 * Feeds an Android ListView with rows built from a list of File_info_str records, in one of two
 * modes set by the constructor's Fun_Sel value. When it is 1 the rows act as a file browser:
 * folders and UP entries get fixed icons, and picture files get thumbnails that load on background
 * threads and are kept in the shared BMP_Catch map. In that mode a checkbox, a progress bar and a
 * stop button may also show. Otherwise each row is a numbered function whose Type picks an icon,
 * and types 5 and 6 carry a switch that sends an enable or disable request through http_service.
 * The static isSelected and isprocress maps hold flags per row position, which getView and its
 * listeners read and write.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class List_View_Adapter extends BaseAdapter {
	/**
	 * Copy of Fun_Sel; getView treats the value 1 as browser mode and any other value as function
	 * mode.
	 */
	private int Sel=0;
	/**
	 * Loaded from string resources only when Fun_Sel is not 1.
	 */
	private String Str_1,Str_2;
	/**
	 * While true, thumbnail callbacks return without touching their ImageView.
	 */
	public static boolean isExit = false;
	/**
	 * Keyed by row position and reset by every constructor call; because they are static, each new
	 * adapter replaces them for all instances. The stop button sets isprocress to false for its
	 * row.
	 */
	public static HashMap<Integer, Boolean> isSelected,isprocress;
	/**
	 * Keyed by Full_Path for local files and by URL for remote ones; once it holds more than 16
	 * entries, Get_image empties it.
	 */
	public static Map<String, Bitmap> BMP_Catch;
	
	public List<File_info_str> items=null;
	private LayoutInflater mInflater;
	Context context=null; 
	public boolean Show_Check=false;
	/**
	 * Taken from the gcloud.relay system property, with the shown fallback when the property is
	 * not set.
	 */
	public String Relay_Server=System.getProperty("gcloud.relay", "http://relay.example:80/");
	
	/**
	 * When true, remote thumbnails are not fetched and the callback receives null.
	 */
	public Boolean Use_Relay=false;
	public String Remote_PC_Name="";
	public boolean Back_Down_flag=true;
	/**
	 * Sent as the FromDev query value in every request built here.
	 */
	public String PhoneID = Build.SERIAL; 
	private int gFun_Sel=0;
	/**
	 * Stores Fl itself, not a copy, so later changes to that list show up in getCount and getView.
	 */
	public List_View_Adapter(Context mcontext, List<File_info_str> Fl, int Fun_Sel,boolean mShow_Check) {       //建構子。
		context=mcontext;
		mInflater = LayoutInflater.from(context);
		gFun_Sel=Fun_Sel;
		if (gFun_Sel!=1)
		{
			Str_1=context.getString(R.string.UI_Title6);
			Str_2=context.getString(R.string.UI_Title7);
		}
		Sel=Fun_Sel;
		items=Fl;
		Show_Check=mShow_Check;
		isSelected = new HashMap<Integer, Boolean>(); 
		isprocress =new HashMap<Integer, Boolean>();
		// The thumbnail threads share this cache, so every call on it is synchronized.
		BMP_Catch = Collections.synchronizedMap(new HashMap<String, Bitmap>()); 
		// The flag maps cover only the items present now; for a later position beyond the map, the
		// checkbox branch of getView shows unchecked.
		for(int i=0; i<Fl.size(); i++) { 
			isSelected.put(i, false);
			isprocress.put(i, false);	
		} 
	}
	
	/**
	 * Opens an HTTP connection and decodes the whole response at full size; any exception is
	 * printed and gives null, and a body that cannot be decoded also comes back as null.
	 */
	public static Bitmap getBitmapFromURL(String src) 
	{
			Bitmap  bitmap=null;
		     try {
		    	 		BitmapFactory. Options  Bmp_Opt=  new   BitmapFactory. Options ();
				 		Bmp_Opt. inSampleSize = 1;     
				 		// RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image
				 		// takes about 2 MB rather than 4 MB.
				 		Bmp_Opt. inPreferredConfig = Bitmap.Config.RGB_565; 
				 		Bmp_Opt. inPurgeable  =  true ;        //同時設置才會有效    
						Bmp_Opt. inInputShareable = true ;     //當系統記憶體不足時，內存可以及時被回收！
						URL    url = new   URL(src);
		    	 	 	HttpURLConnection connection =   (HttpURLConnection)    url.openConnection();
				        connection.setDoInput(true);
				        connection.connect();
					    bitmap=BitmapFactory.decodeStream(connection.getInputStream(), null , Bmp_Opt); 
					}    catch  (Exception e) {
					        e.printStackTrace();
					}
		    return bitmap;
		}
	
	
	/**
	 * Turns the flag into the "1" or "0" used as the Enabled or File_ID query value.
	 */
	private String Get_Enabled(boolean Enb)
	{
			return (Enb)?"1":"0";
	}
	@SuppressWarnings("unused")
	private boolean Get_Fun_Url(File_info_str F_info,int Sel){
		String DL_URL="",Direct_server=F_info.Full_Path;
		boolean Check=false;
		http_service Ul_obj=new http_service();
		try{
				int parseInt =Integer.parseInt(F_info.Type);
				
				// A direct route is used when the probe of ROOT_folder.xml under Full_Path reports
				// no relay. For example, Type "5" with Sel_Flag true builds Full_Path +
				// "/AUTO.XML?Type=AUTO&Enabled=1&FromDev=" + PhoneID.
				if (! Ul_obj.Check_Use_Relay(Direct_server+"/ROOT_folder.xml")) 
				{
					
					switch (parseInt){
								case 5:
								DL_URL=Direct_server+"/AUTO.XML?Type=AUTO&Enabled="+Get_Enabled(F_info.Sel_Flag)+"&FromDev="+PhoneID;
									break;
								case 6:
								DL_URL=Direct_server+"/HOT.XML?Type=HOT&Enabled="+Get_Enabled(F_info.Sel_Flag)+"&FromDev="+PhoneID;
									break;
					}
				}
				else
				{	
					// The relay route names the target by F_info.URL in TarCmp, uses Action 9 for
					// AUTO and 10 for HOT, and carries the flag in File_ID. Any type other than 5
					// or 6 leaves DL_URL empty on both routes.
					switch (parseInt){
					case 5:
					DL_URL=Ul_obj.Relay_Server+"AUTO.XML?Action=9&TarCmp="+F_info.URL+"&File_name=AUTO.XML&File_ID="+Get_Enabled(F_info.Sel_Flag)+"&FromDev="+PhoneID;
						break;
					case 6:
					DL_URL=Ul_obj.Relay_Server+"HOT.XML?Action=10&TarCmp="+F_info.URL+"&File_name=HOT.XML&File_ID="+Get_Enabled(F_info.Sel_Flag)+"&FromDev="+PhoneID;
						break;
					}
				}
				Check=Ul_obj.Set_Fun(DL_URL,10000);
		}catch (Exception  e_msg) {  e_msg.printStackTrace(); }
		return Check;
	}
	
	/**
	 * Stored as the row's tag so recycled rows skip findViewById. With list_view only text, icon
	 * and Sw are set; with list_view_check2 only text, icon, Chk, Br and F_but are set.
	 */
	public class  ViewHolder {
	        public TextView text; 
	        public ImageView icon;
	        public Switch Sw;
	        public  CheckBox Chk;
	        public ProgressBar Br;
	        public  ImageButton F_but;
	}
	
	/**
	 * Receives the decoded bitmap (possibly null), the cache key of the row's item, and the view
	 * the load was meant for.
	 */
	public interface ImageCallback{
    	 public void imageCallback(Bitmap imageBitmap,String imageUrl,ImageView Tview);
     }
	@SuppressWarnings("unused")
	public void Get_image(final int position,final ImageView Tview ,final ImageCallback imageCallback){
    	final Handler handler = new  Handler() {
        	public void handleMessage(Message message) {
        		// The key is read from items again when the message arrives, so it reflects the
        		// item at that position at delivery time.
        		if (items.get(position).Local_File)    		
        			imageCallback.imageCallback((Bitmap) message.obj,items.get(position).Full_Path,Tview);
        		else
        			imageCallback.imageCallback((Bitmap) message.obj,items.get(position).URL,Tview);
        	}
        };
    	
    	new Thread(new Runnable() {  
        @Override
        public void run() {     
        	try{
        		 Bitmap  bitmap=null;  
        		if (items.get(position).Local_File)    
        		{	 bitmap= BMP_Catch.get(items.get(position).Full_Path);
				 	if (bitmap==null)
				 		{

				 			// An IOException from Getsample_pic lands in the catch below, so no
				 			// message is sent.
				 			bitmap=Getsample_pic(items.get(position).Full_Path);
				 			BMP_Catch.put(items.get(position).Full_Path, bitmap);
				 		}
        			else
        			{
						// On a cache hit, a cache holding more than 16 entries is emptied; the
						// bitmap already read is still delivered.
						if( BMP_Catch.size()>16)	BMP_Catch.clear();
						
        			}
        		}
        		else
        		{
        			bitmap = BMP_Catch.get(items.get(position).URL);	
        			if (bitmap==null)
        				{
        					// Spreads out remote requests: position 0 waits 1000 ms and position
        					// 20 waits 1200 ms.
        					Thread.sleep(1000+position*10); 
							if (!Use_Relay)
							{
								// Asks for a preview (Prv=true) with the item's PWD and this
								// device's ID.
								String url = items.get(position).URL+"?Type=FILE&PWD="+items.get(position).PWD+"&Prv=true&FromDev="+PhoneID;
        						  bitmap = getBitmapFromURL(url);
        						  // Clearing before the put keeps the new entry. A null from a
        						  // failed fetch is stored too, but get still returns null, so a
        						  // later call fetches again.
        						  if( BMP_Catch.size()>16)	BMP_Catch.clear();
        						  BMP_Catch.put(items.get(position).URL, bitmap);
							}
							else	bitmap=null;
        				}
         			else
        			{
						if( BMP_Catch.size()>16)	BMP_Catch.clear();
        			}
        		}
				// The message carries the bitmap, which may be null; the callback decides whether
				// to use it.
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			} catch (Exception e_msg) {
				e_msg.printStackTrace();
				 
			}
        }
     		}).start();
     }
	
    @SuppressWarnings("unused")
    public Bitmap Getsample_pic(String  PIC_path) throws IOException
    {
    		 	  BitmapFactory. Options  Bmp_Opt=  new   BitmapFactory. Options ();
	    		  	  Bmp_Opt.inJustDecodeBounds =  true ;    // 若是 true為讀Bitmap Size 資料
	    		  	  BitmapFactory.decodeFile(PIC_path, Bmp_Opt);  
	    		  	  Bmp_Opt.inJustDecodeBounds =  false ;   // 若是 false為讀取完整圖像資料
	    		  	  Bmp_Opt.inSampleSize=Bmp_Opt.outWidth/256;
	    		  	  Bmp_Opt. inPreferredConfig = Bitmap.Config.RGB_565; 
	    		  	  Bmp_Opt. inPurgeable  =  true ;        //同時設置才會有效    
	    		  	  Bmp_Opt. inInputShareable = true ;     //當系統記憶體不足時，內存可以及時被回收！

	    		      Bitmap Org = BitmapFactory.decodeFile(PIC_path,  Bmp_Opt);      		 
	    		      ExifInterface exif = new ExifInterface(PIC_path);  
	    		      // Mirrored or unknown orientations leave Rot at 0.
	    		      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
	    		              ExifInterface.ORIENTATION_NORMAL);  
	    		      
	    		      int Rot=0;
	    		      switch (orientation){
	    		      		case ExifInterface.ORIENTATION_ROTATE_90:{Rot=90;break;}
	    		      		case ExifInterface.ORIENTATION_ROTATE_180:{Rot=180;break;}
	    		      		case ExifInterface.ORIENTATION_ROTATE_270:{Rot=270;break;}
	    		      }
	    		      int new_h=Org.getHeight(),new_w=Org.getWidth();
					  int new_x=0,new_y=0;
	    		      Matrix m = new Matrix();
	    		      // createBitmap applies this rotation to the cropped square, so the result
	    		      // stays square.
	    		      m.setRotate(Rot );
	    		      // crop a centered square of the shorter side
	    		      if( Org.getHeight()< Org.getWidth()){
	    		      		new_h=Org.getHeight();
	    		      		new_w=Org.getHeight();
	    		      		new_x=(Org.getWidth()/2)-(Org.getHeight()/2);
	    		      		new_y=(Org.getHeight()/2)-(Org.getHeight()/2);
	    		      }else
	    		      {
		    		      	new_h=Org.getWidth();
		    		      	new_w=Org.getWidth();
		    		      	new_x=(Org.getWidth()/2)-(Org.getWidth()/2);
		    		      	new_y=(Org.getHeight()/2)-(Org.getWidth()/2);
	    		      }
	    		     
	    		      return Bitmap.createBitmap(Org, new_x, new_y, new_w, new_h, m, true);
    }
    
    @Override
    public int getCount() {
        // Reads the shared items list directly; after it changes, call change_ui so the ListView
        // asks again.
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
    	
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids are not stable when the list is reordered.
        return position;
    }
    @SuppressLint("DefaultLocale")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	try{
	    	 	final ViewHolder holder;
	    	 	
	    	 	if  (convertView  ==  null ) {
	        	holder = new ViewHolder();
	        	if  (!Show_Check) {
	        		convertView = mInflater.inflate(R.layout.list_view, null);
	        		holder.text = convertView.findViewById(R.id.Item_text); 
		        	holder.icon = convertView.findViewById(R.id.icon);
		        	holder.Sw=convertView.findViewById(R.id.swLBDn);
	        	}
	        	else{
	        		convertView = mInflater.inflate(R.layout.list_view_check2, null);  
	            	holder.text = convertView.findViewById(R.id.settext);        
	            	holder.icon = convertView.findViewById(R.id.Scan_Re_image);
		        	holder.Chk  = convertView.findViewById(R.id.checkBox2);
		        	holder.Br=convertView.findViewById(R.id.progressBar1);
		        	holder.F_but= convertView.findViewById(R.id.F_stop_but);
	        	}
	          convertView.setTag(holder); 
	        } 
	        else {  
	            	holder = (ViewHolder) convertView.getTag(); 
	        }
	       
	
	        // Both branches show the item's ID.
	        if (items.get(position).Local_File)
	        	holder.text.setText( items.get(position).ID);
	        else
	        	holder.text.setText( items.get(position).ID);
	        if (Show_Check)
	        {
	        	 if (isSelected.size()<=position)
	        		holder.Chk.setChecked(false);
	        	 else
	        			holder.Chk.setChecked((isSelected.get(position)));
		         // The new state comes from the stored flag, not from the box: a stored false
		         // gives checked and a stored true gives unchecked. The map and the item's
		         // Sel_Flag then both record it.
		         holder.Chk.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            		boolean Chk_Flag = (isSelected.get(position));  
	            		if (Chk_Flag)
	            				holder.Chk.setChecked(false);  
		        		else 
		        				holder.Chk.setChecked(true);  
	            		isSelected.put(position, holder.Chk.isChecked());
	            		items.get(position).Sel_Flag=holder.Chk.isChecked();
	            }
		         });
		         
		         // Only clears the row's isprocress flag; whatever is running for that row reads
		         // the flag elsewhere.
		         holder.F_but.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	isprocress.put(position, false);
		            	
		            	
		            }
		         }); 
	        }
	        else
	        {
	        		// A reused row still carries the listener of the row it showed before.
	        		holder.Sw.setOnCheckedChangeListener(null);
	        		// Set while no listener is attached, so restoring the state sends no request.
	        		// isSelected is brought in line with Sel_Flag at the same time.
	        		holder.Sw.setChecked(items.get(position).Sel_Flag);
	        		isSelected.put(position, holder.Sw.isChecked());
	        		 // Reacts only for function types 5 and 6. It works out the new state from the
	        		 // stored flag, saves it in isSelected and Sel_Flag, then sends it with
	        		 // Get_Fun_Url.
	        		 holder.Sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	                  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
	  	                int Sel = Integer.parseInt(items.get(position).Type);
	  	            	if ((Sel==5)||(Sel==6))	{
		            	            boolean Chk_Flag = (isSelected.get(position));  
		            	            if (Chk_Flag)		 	        				
			            	            		holder.Sw.setChecked(false);  
		            	            else
		            	            		holder.Sw.setChecked(true);   
		            	            isSelected.put(position, holder.Sw.isChecked());
		            	            items.get(position).Sel_Flag=holder.Sw.isChecked();
		            	            Get_Fun_Url(items.get(position),Sel);
		            	            
	  	            			}
	                  }
	        		 });
	        }
	        
	       
	        // Browser mode; any other Sel takes the numbered function branch below.
	        if (Sel==1) 
	        {
	        	// Hidden by default; later, only file rows with a nonzero Progress_num show them
	        	// again.
	        	holder.F_but.setVisibility(ImageView.INVISIBLE);
	        	holder.Br.setVisibility(ImageView.INVISIBLE);
	        	// In check mode, folder-type rows hide the checkbox and tag the icon with the type
	        	// name. That tag never equals a file key, so a pending thumbnail callback from the
	        	// row's previous use cannot draw on it.
	        	if (items.get(position).Type.equals("Directory") )
	            {
	            	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.default_folder));
	            	if (Show_Check)
	            	{
		            	holder.Chk.setVisibility(ImageView.INVISIBLE);
		            	holder.icon.setTag("Directory");
	            	}
	            }
	            else
	            	 if (items.get(position).Type.equals("Directory-File") )
	            	 {
	            		 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.user_files));
	            		 if (Show_Check)
	            		 {
	  		            	holder.Chk.setVisibility(ImageView.INVISIBLE);
	  			            holder.icon.setTag("Directory-File");
	            		 }
	            	 }
	            	 else
	            		 if (items.get(position).Type.equals("Directory-Music") )
	            		 {
	            			 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.audio_folder));
	            			 if (Show_Check)	{
	            				 holder.Chk.setVisibility(ImageView.INVISIBLE);
	            				 holder.icon.setTag("Directory-Music");
	            			 }
	            		 }
	            		 else
	            			 if (items.get(position).Type.equals("Directory-Picture") )
	            			 {
	            				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pictures_folder));
	            				 if (Show_Check)
	            				 {
	            					 holder.Chk.setVisibility(ImageView.INVISIBLE);
	            					 holder.icon.setTag("Directory-Picture");
	            				 }
	            			 }
	            			 else
	            			 {
	            				 if ((items.get(position).Type.equals("UP")))
	            				 {
		            					 	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.default_folder));
		            				 		if (Show_Check){
		            				 				holder.Chk.setVisibility(ImageView.INVISIBLE);
		            			 		 			holder.icon.setTag("UP");
		            				 		}
	            				 }
	            				 else
	            				 {
			            				 // The key is Full_Path for local files and URL for remote
			            				 // ones; it is also stored as the icon's tag so the
			            				 // callback can tell whether the row still shows this
			            				 // file.
			            				 String Bmp_Path,File_path;
			            				 if (items.get(position).Local_File)  
			            				 {
			            					 	Bmp_Path=items.get(position).Full_Path;
			            					 	File_path=items.get(position).Full_Path.toUpperCase();
			            					 	holder.icon.setTag(items.get(position).Full_Path);
			            				 }
			            				 else
			            				 {
			            					 	Bmp_Path=items.get(position).URL;
			            					 	File_path=items.get(position).URL.toUpperCase();      
			            					 	holder.icon.setTag(items.get(position).URL);
			            				 }
			            				 // Extensions are matched as substrings anywhere in the
			            				 // upper-cased key, so "clip.flac" matches ".FLA" and
			            				 // "scan.tiff" matches ".TIF".
			            				 if (	(File_path.indexOf(".JPG")!=-1)||(File_path.indexOf(".BMP")!=-1)||((File_path.indexOf(".PNG")!=-1))||(File_path.indexOf(".TIF")!=-1))
			            				 { 
												// On a cache miss the row shows the pictures icon as
												// a placeholder until the background load returns;
												// on a hit the cached bitmap is shown at once.
												if(BMP_Catch.get(Bmp_Path)==null) 
												{
																				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pictures_folder));
																				Get_image(position,holder.icon,new ImageCallback() {
															                   		public void imageCallback(Bitmap imageBitmap,String imageFile,ImageView Tview) {
															                   			if (!isExit  ){
																													        // The bitmap is applied only if the view's tag still
																													        // equals this file's key and the bitmap is not null.
																													        // Clearing the tag afterwards makes later callbacks
																													        // for the same view fail the check.
																													        if((Tview.getTag().toString().equals(imageFile))&&(imageBitmap!=null)) 
																													        	{  Tview.setImageBitmap(imageBitmap);Tview.setTag(""); };
															                   			}
															                   		} } );
												}
												else
												{
													holder.icon.setImageBitmap( BMP_Catch.get(Bmp_Path));
												}
			            				 }
			            				 else 
			            					 if (	(File_path.indexOf(".MP3")!=-1)||(File_path.indexOf(".OGG")!=-1)||((File_path.indexOf(".FLA")!=-1))||(File_path.indexOf(".WAV")!=-1))
				            				 {
			            						 	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.audio_folder));
				            				 
				            				 }  
			            					 else
			            						 if (	(File_path.indexOf(".MP4")!=-1)||(File_path.indexOf(".MPG")!=-1)||((File_path.indexOf(".AVI")!=-1))||(File_path.indexOf(".MOV")!=-1))
					            				 {
					            					 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.video_folder));
						            				 
					            				 }  
			            						 else 
			            						 {
					            					 	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.doc_folder));
			            						 }
			            				 // Shown again here because a recycled row may have been
			            				 // hidden while it displayed a folder.
			            				 if (Show_Check)  {	holder.Chk.setVisibility(ImageView.VISIBLE);   	}
			            				 // A nonzero Progress_num shows the bar and stop button,
			            				 // and zero hides them; visibility changes only when it
			            				 // differs from what is needed.
			            				 if (items.get(position).Progress_num!=0)
			            				 {
			            					 holder.Br.setProgress(items.get(position).Progress_num);
			            					 if (holder.Br.getVisibility()==ImageView.INVISIBLE)
			            					 {
			            						 holder.F_but.setVisibility(ImageView.VISIBLE);
			            						 holder.Br.setVisibility(ImageView.VISIBLE);
			            					 }
			            				 }
			            				 else
			            				 {
			            					 if (holder.Br.getVisibility()==ImageView.VISIBLE)
			            					 {
			            						 holder.F_but.setVisibility(ImageView.INVISIBLE);
			            						 holder.Br.setVisibility(ImageView.INVISIBLE);
			            					 }
			            				 }
	            				 }
	            			 }
	            	
	        }
	        else
	        {
		        // Type must be numeric here; otherwise parseInt throws and the catch below leaves
		        // the row partly bound. Values outside 1 to 14 keep the icon and switch state of
		        // the recycled row.
		        int x = Integer.parseInt(items.get(position).Type);
		        switch ( x )  
		        {
		        		case 1: 
		        			{
		        				if (items.get(position).Local_File)   	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_dl));		
		        				else	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_dl_d));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 2:
		        			{
		        				if (items.get(position).Local_File)  		 			holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_ul));
		        				else	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_ul_d));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 3:
		        			{
		        				if (items.get(position).Local_File)  		 			holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_re));
		        				else	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_re_d));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 4:
		        			{
		        				if (items.get(position).Local_File)  	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_oc));
		        				else	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_oc_d));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		// The switch shows only for local types 5 and 6, which are the only types
		        		// its listener acts on; for remote items the _d icon is used and the
		        		// switch is removed.
		        		case 5:
		        			{
		        				if (items.get(position).Local_File)  
			        			{
				        				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_auto));
				        				holder.Sw.setVisibility(ImageView.VISIBLE);
			        			}
		        				else
		        				{
		        						holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_auto_d));
		        						holder.Sw.setVisibility(ImageView.GONE);
		        				}
		        				break;
		        			}
		        		case 6:
		        			{
		        				if (items.get(position).Local_File)  
			        			{
		        						holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_hs));
		        						holder.Sw.setVisibility(ImageView.VISIBLE);
			        			}
		        				else 
		        				{
		        						holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_hs_d));
		        						holder.Sw.setVisibility(ImageView.GONE);
		        				}
		        				break;
		        			}
		        		case 7:
		        			{
		        				if (items.get(position).Local_File)  	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_ba));
		        				else	holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.b_ba_d));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		// Types 8 to 14 use one icon whatever Local_File says, and never show the
		        		// switch.
		        		case 8:
		        			{
		        				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.cont));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}    
		        		case 9:
		        			{
		        				holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.hc_now_b));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 10:
		        			{
		        				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.default_folder));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}    
		        		case 11:
		        			{
		        				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.pictures_folder));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 12:
		        			{
		        				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.audio_folder));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 13:
		        			{
		        				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.video_folder));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        		case 14:
		        			{
		        				 holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.log));
		        				holder.Sw.setVisibility(ImageView.GONE);
		        				break;
		        			}
		        }
	        }
    	}catch (Exception  e_msg) { e_msg.printStackTrace(); }
        return  convertView; 
    }

	/**
	 * Makes the ListView call getView again for visible rows; call it after changing items, flags
	 * or Progress_num.
	 */
	public void change_ui() {
		this.notifyDataSetChanged();
	}

}
