/*
 * Lets the user pick files on the phone and upload them to a remote computer over HTTP, as one
 * screen of a larger app. It opens in menu mode with four category rows; picking one fills the
 * same ListView with images, audio or video from MediaStore, or with a folder listing, and ismenu,
 * Menu_array and Ladp together track which view is showing. Checked rows go to a new UL_service,
 * which runs its own thread, and a long click uploads a single row the same way. Send_to_Remote,
 * Upload_Files2 and Start_Upload2 send files directly from plain background threads. The
 * connection settings received in the Intent extras are passed on unchanged to every screen
 * reached through change_Intent.
 */
package gigabyte.app.g_cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;


/**
 * One Activity instance holds all the state: the connection settings from the Intent, the list on
 * screen, and flags that the UI thread shares with upload threads (relay_flag, Pro_Cancel).
 * onCreate must call Set_UI_main before Set_Menu_List, because Set_Menu_List sets an adapter on
 * Menu_list and Set_UI_main is what looks that view up.
 */
public class Type_UploadActivity extends Activity {



    /**
     * This context is passed to UL_service and to adapters built inside the listener objects
     * below, where a bare this would refer to the anonymous listener instead of the activity.
     */
    public Context This_Con=this;
    public String Remote_PC_Name="";
    public String Remote_IP="";
    /**
     * Both port defaults apply only when the Intent carries no extras; otherwise onCreate
     * overwrites them from RPORT and RWPORT. Every URL built here uses Remote_WEB_Port, and
     * change_Intent forwards both values.
     */
    public int Remote_Port=6000;
    public int Remote_WEB_Port=8000;
    /**
     * This 255-slot array is a placeholder that onCreate replaces with the CMP_List extra. Index 2
     * supplies Phone_ID, and Set_Type_List writes the code of the category shown ("10" to "13")
     * into index 4. change_Intent then forwards the whole array to the next screen.
     */
    public String Cml_list[]=new String[255];

    /**
     * These are the rows behind the ListView. Short_Click and Long_Click index it by the clicked
     * position, so it must be the list the current adapter was built from. Set_Type_List and
     * Short_Click sometimes swap in a new list object instead of refilling this one.
     */
    public List<File_info_str> Menu_array=new ArrayList<File_info_str>();
    public List<File_info_str>File_array=new ArrayList<File_info_str>();

    public ListView Menu_list;
    private LinearLayout L1;
    public List_View_Adapter Ladp;
    /**
     * This flag is true while the four category rows are shown. It picks what Back does, which
     * options menu onPrepareOptionsMenu inflates, and whether a row click opens a category or
     * works on a file entry.
     */
    public boolean ismenu=true;
    /**
     * This is sent as the FromDev parameter of each upload URL. It stays empty when the activity
     * starts without extras.
     */
    private String Phone_ID="";
    /**
     * This one field is reused: set_relay_flag puts the startup spinner in it, and Start_Upload2
     * replaces it with an upload spinner that has a Cancel button.
     */
    public ProgressDialog Upload_pro=null;

    public String Send_File_name="";

    private HashMap<String, String> mMimeMap = null;
    private AlertDialog.Builder Sw_Dlg;
    private AlertDialog.Builder Sw_Dlg2;
    /**
     * This is set to true just before an external viewer is started from Open_File. When onCreate
     * finds it true, it skips all setup and only resets it to false.
     */
    private boolean Open_File_Flag=false;
    /**
     * The thread in set_relay_flag writes this flag, and Send_to_Remote and Get_UL_URL read it.
     * While that check is still running it keeps its false value, so URLs built in the meantime
     * point straight at Remote_IP.
     */
    private boolean relay_flag=false;
    /**
     * Can_Click sets this flag. The loop in Upload_Files2 checks it before each file and once more
     * before reporting success, so a cancel stops the remaining files and suppresses the final
     * message.
     */
    private boolean Pro_Cancel=false;
    /**
     * Upload_Files2 stores here the number of rows that were checked when it was called.
     */
    private int All_Pro_count=0;
    /**
     * This is read once, when the activity object is constructed. The storage folder (category 10)
     * is always browsed from here.
     */
    private String rootPath =Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * This bundles the connection settings plus a folder choice, starts Change_to and finishes
     * this screen. Fun 0 sends the Private_Folder string as UFOLDER, and any other value sends
     * Public_Folder; for example, Sel_Item5 passes 1 and gets the public folder.
     */
    private void change_Intent(Class<?> Change_to,int Fun)
    {
        try
        {
            Bundle bund=new Bundle();
            bund.clear();
            bund.putString("PCNAME",Remote_PC_Name);
            bund.putString("IP", Remote_IP);
            bund.putInt("RPORT", Remote_Port);
            bund.putInt("RWPORT", Remote_WEB_Port);
            bund.putStringArray("CMP_List", Cml_list);

            if(Fun==0)
            {
                bund.putString("UFOLDER", getString(R.string.Private_Folder));
            }
            else
            {
                bund.putString("UFOLDER", getString(R.string.Public_Folder));
            }

            Intent intent=new Intent();
            intent.setClass(this, Change_to);
            intent.putExtras(bund);
            // This sets the static isExit flag shared through List_View_Adapter. It then blocks
            // the calling thread, which is the UI thread for every caller here, for one second
            // before the new screen starts.
            List_View_Adapter.isExit=true;
            Thread.sleep(1000);

            // Finishing right after startActivity takes this screen off the back stack. Back on
            // the next screen therefore does not return here.
            startActivity(intent);
            this.finish();
        }
        catch(Exception e_msg)
        {
            // Any exception, including an interrupted sleep, is only printed. finish is then never
            // reached, so this screen stays open.
            e_msg.printStackTrace();
        }


    }

    /**
     * This reads the connection extras, then builds the list view, the category menu, the
     * extension table, the relay check and the two reusable dialog builders. All of that is
     * skipped when Open_File_Flag is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       setContentView(R.layout.activity_main);


        Bundle bund=this.getIntent().getExtras();
        // Without extras the field defaults stay, Phone_ID stays empty and Cml_list keeps its 255
        // null slots.
        if(bund!=null)
        {
            Remote_IP=bund.getString("IP");
            Remote_Port=bund.getInt("RPORT");
            Remote_WEB_Port=bund.getInt("RWPORT");
            Remote_PC_Name=bund.getString("PCNAME");
            // The CMP_List extra must hold at least five entries: index 2 is read on the next
            // line, and Set_Type_List writes index 4. A shorter array throws
            // ArrayIndexOutOfBoundsException.
            Cml_list=bund.getStringArray("CMP_List");
            Phone_ID=Cml_list[2];
        }




        if(Open_File_Flag==false)
        {
            // This clears the shared exit flag that change_Intent sets before it leaves a screen.
            List_View_Adapter.isExit=false;
            // The order matters: Set_UI_main finds Menu_list, and Set_Menu_List then sets its
            // adapter. Swapping the two calls would throw a NullPointerException.
            Set_UI_main();
            Set_Menu_List();
            initMimeMap();
            // This shows a modal spinner and starts the background check that sets relay_flag; see
            // set_relay_flag.
            set_relay_flag();

            // The two builders are kept and reused. Each click re-sets their message and buttons
            // before show(), so every dialog reflects the row that was clicked last.
            Sw_Dlg=new AlertDialog.Builder(this);
            Sw_Dlg2=new AlertDialog.Builder(this);
        }
        else
        {
            Open_File_Flag=false;
        }

        super.onCreate(savedInstanceState);
    }


    /**
     * Back never reaches the default handler, so it never closes the activity directly. In the
     * category menu it switches to MainActivity through change_Intent; in a file list it rebuilds
     * the category menu. All other keys go to the superclass, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown=true;
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            if(ismenu)
            {
                change_Intent(MainActivity.class,0);
            }
            else
            {
                Set_Menu_List();
            }
        }
        else
        {
            isDown=super.onKeyDown(keyCode, event);
        }

        return isDown;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * This runs every time the options menu is about to open. Clearing it and inflating here lets
     * one activity offer the main menu (activity_main) in category mode and the upload menu
     * (menu_upload) while a file list is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        if(ismenu)
        {
            getMenuInflater().inflate(R.menu.activity_main, menu);
        }
        else
        {
            getMenuInflater().inflate(R.menu.menu_upload, menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Returning true lets the menu be shown at all. Its items are added later, in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * This routes each menu id to a screen switch, a check-all or check-none, or an upload. Screen
     * switches go through change_Intent, so this activity finishes after a one-second pause.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Both ids lead to the same settings screen, with the private-folder value.
            case R.id.Main_1:
            case R.id.Sel_Item3:
                change_Intent(set2.class, 0);
                break;
            case R.id.Main_2:
                change_Intent(LoginActivity.class, 0);
                break;
            case R.id.Main_3:
                // This ends the whole process at once, not just this activity.
                System.exit(0);
                break;
            case R.id.Main_4:
                change_Intent(backup_config.class, 0);
                finish();
                break;
            // This checks every row of type "File". Directories and the ".." row are left alone;
            // see Set_chk.
            case R.id.Sel_Item1:
                Set_chk(true);
                break;

            case R.id.Sel_Item2:
                Set_chk(false);
                break;

            // The download screen opens with the private folder here and with the public folder
            // for Sel_Item5, through the Fun argument of change_Intent.
            case R.id.Sel_Item4:
                change_Intent(Type_DownloadActivity.class, 0);
                break;

            case R.id.Sel_Item5:
                change_Intent(Type_DownloadActivity.class, 1);
                break;
            // Both upload items go to Upload_Files: Sel_Item6 passes 1 and item1 passes 0. The
            // number ends up as ULtype in each URL and as Ul_Type on each queued item.
            case R.id.Sel_Item6:
                Upload_Files(1);
                break;

            case R.id.item1:
                Upload_Files(0);
                break;

            // This reopens this same screen fresh, with the same extras, after the current
            // instance finishes.
            case R.id.menu_settings2:
                change_Intent(Type_UploadActivity.class, 0);
                break;

        }
        // The method returns true for every id, including ids no case matches, so no selection
        // falls through to the superclass.
        return true;
    }

    /**
     * This fills Menu_array with the four fixed category rows and shows them. Each row's Type
     * string holds the code that Short_Click parses with Integer.parseInt.
     */
    private void Set_Menu_List()
    {
        Menu_array.clear();
        // Code "11" makes Short_Click call Set_Type_List(11), which lists images. The next rows
        // carry "12" for audio, "13" for video and "10" for browsing the storage folders.
        Menu_array.add(new File_info_str(getString(R.string.UL_Str12), "11", "", "", "", true));
        Menu_array.add(new File_info_str(getString(R.string.UL_Str13), "12", "", "", "", true));
        Menu_array.add(new File_info_str(getString(R.string.UL_Str14), "13", "", "", "", true));
        Menu_array.add(new File_info_str(getString(R.string.UL_Str11), "10", "", "", "", true));


        // A new adapter is built over the refilled list each time, and ismenu is then reset, so
        // later clicks are read as category choices.
        Ladp=new List_View_Adapter(this, Menu_array,0,false);
        Menu_list.setAdapter(Ladp);
        ismenu=true;
    }

    /**
     * This lists one folder as rows, or returns null after showing an alert when the folder cannot
     * be read. Short_Click and Set_Type_List(10) only replace the list on screen when the result
     * is not null.
     */
    private List<File_info_str> Get_Local_List(String F_path)
    {
        List<File_info_str> Local_Finfo_array=null;
        List<File_info_str> Temp_array=new ArrayList<File_info_str>();

        File f=new File(F_path);

        // For an unreadable path, the alert text is the path followed by the DL_Str7 string, and
        // null is returned. Callers then keep the current list.
        if(f.canRead()==true)
        {
            File[] files=f.listFiles();
            Local_Finfo_array=new ArrayList<File_info_str>();

            // Every folder except "/" gets a ".." row first, whose Full_Path is the parent folder.
            // For "/sdcard/DCIM" that row points at "/sdcard". The "/" case is skipped because its
            // getParent() is null.
            if(F_path.equals("/")==false)
            {
                File_info_str Temp_info=new File_info_str("","","","","",true);
                Temp_info.ID="..";
                // The type "UP" is not "File". So clicking this row browses into its Full_Path,
                // which means going up one level, and Set_chk never checks it.
                Temp_info.Type="UP";
                Temp_info.Full_Path=f.getParent();
                Local_Finfo_array.add(Temp_info);
            }

            // A folder that can be read but not listed gives null, and then only ".." is shown.
            for(int i=0;files!=null&&i<files.length;i++)
            {
                // Rows keep the order listFiles returns, which File does not guarantee to be
                // sorted.
                File_info_str Temp_info=new File_info_str("","","","","",true);
                File file = files[i];
                Temp_info.ID=file.getName();
                if(Temp_info.ID!=null)
                {
                    // An entry that is neither a directory nor a regular file keeps the Type the
                    // constructor gave it. It is then treated as a folder when clicked.
                    if(file.isDirectory())
                    {
                        Temp_info.Type="Directory";
                    }
                    if(file.isFile())
                    {
                        Temp_info.Type="File";
                    }

                    // The full path is what Open_File, the next Get_Local_List call and the upload
                    // URL builders all use.
                    Temp_info.Full_Path=file.getPath();
                    Local_Finfo_array.add(Temp_info);
                }
            }
        }
        else
        {
            Alert_dlg(F_path+getString(R.string.DL_Str7));
        }

        return Local_Finfo_array;
    }

    /**
     * This fills the list for one category code and stores the code in Cml_list[4]. Code 10
     * browses the storage root. Codes 11, 12 and 13 each query one MediaStore table for display
     * name and file path, newest first. Any other code changes nothing.
     */
    private void Set_Type_List(int Sel)
    {
        String[] mProjection;
        Cursor mCursor;

        switch(Sel)
        {
            // The storage root is read through Get_Local_List. On success, Menu_array becomes that
            // new list; on failure it has already been cleared and stays empty.
            case 10:
            {
                Cml_list[4]="10";
                Menu_array.clear();
                List<File_info_str> root_list=Get_Local_List(rootPath);
                // An unreadable root has already shown an alert; the list then stays empty.
                if(root_list!=null) Menu_array=root_list;
                // The new adapter must be built over the list that Menu_array now refers to, since
                // click handlers index Menu_array.
                Ladp=new List_View_Adapter(this, Menu_array,1,true);
                this.Menu_list.setAdapter(Ladp);
            }
            break;
            // Column 0 is the display name and column 1 is the file path. Both are read by index
            // in the loop below, so their order in the projection matters.
            case 11:
            {
                Cml_list[4]="11";
                mProjection = new String[]
                        {
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATA,
                        };
                ContentResolver mContentResolver = getContentResolver();
                mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,mProjection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

                // When the query returns null, Menu_array and the adapter are left as they were.
                if(mCursor != null)
                {
                    int L_Count = mCursor.getCount();

                    Menu_array.clear();
                    // The loop runs getCount times from the first row. For 0 rows, moveToFirst
                    // fails and the loop body never runs, so the list ends up empty.
                    mCursor.moveToFirst();
                    for(int i = 0;i < L_Count;i++)
                    {
                        File_info_str Temp_info=new File_info_str("","","","","",true);
                        Temp_info.ID=mCursor.getString(0);
                        // A row with a null name is skipped, but the cursor still advances. A
                        // 5-row cursor with one null name therefore yields 4 entries.
                        if (Temp_info.ID != null)
                        {
                            Temp_info.Full_Path=mCursor.getString(1);
                            // Every media row is typed "File". That makes it checkable through
                            // Set_chk and turns a click into the open-file prompt rather than
                            // folder browsing.
                            Temp_info.Type = "File";
                            Menu_array.add(Temp_info);
                        }
                        mCursor.moveToNext();
                    }
                    // The cursor is closed before the adapter is set. From here on the rows live
                    // only in Menu_array.
                    mCursor.close();
                    Ladp=new List_View_Adapter(this, Menu_array,1,true);
                    this.Menu_list.setAdapter(Ladp);
                }
            }
            break;
            // This works the same as the image case, against the audio table. Sorting uses the
            // date_added column name, which the Images class shares with the other media tables.
            case 12:
            {
                Cml_list[4]="12";
                mProjection = new String[]
                        {
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.DATA,
                        };
                ContentResolver mContentResolver = getContentResolver();
                mCursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

                if(mCursor != null)
                {
                    int L_Count = mCursor.getCount();

                    Menu_array.clear();
                    mCursor.moveToFirst();
                    for(int i = 0;i < L_Count;i++)
                    {
                        File_info_str Temp_info=new File_info_str("","","","","",true);
                        Temp_info.ID=mCursor.getString(0);
                        if (Temp_info.ID != null)
                        {
                            Temp_info.Full_Path=mCursor.getString(1);
                            Temp_info.Type = "File";
                            Menu_array.add(Temp_info);
                        }
                        mCursor.moveToNext();
                    }
                    mCursor.close();
                    Ladp=new List_View_Adapter(this, Menu_array,1,true);
                    this.Menu_list.setAdapter(Ladp);
                }
            }
            break;
            // This works the same as the image case, against the video table.
            case 13:
            {
                Cml_list[4]="13";
                mProjection = new String[]
                        {
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.DATA,
                        };
                ContentResolver mContentResolver = getContentResolver();
                mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,mProjection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

                if(mCursor != null)
                {
                    int L_Count = mCursor.getCount();

                    Menu_array.clear();
                    mCursor.moveToFirst();
                    for(int i = 0;i < L_Count;i++)
                    {
                        File_info_str Temp_info=new File_info_str("","","","","",true);
                        Temp_info.ID=mCursor.getString(0);
                        if (Temp_info.ID != null)
                        {
                            Temp_info.Full_Path=mCursor.getString(1);
                            Temp_info.Type = "File";
                            Menu_array.add(Temp_info);
                        }
                        mCursor.moveToNext();
                    }
                    mCursor.close();
                    Ladp=new List_View_Adapter(this, Menu_array,1,true);
                    this.Menu_list.setAdapter(Ladp);
                }
            }
            break;
        }
    }

    /**
     * This must run before any adapter is set: it looks up the ListView and attaches both click
     * listeners.
     */
    public void Set_UI_main()
    {
        this.L1=this.findViewById(R.id.Lout1);
        // Lout1 stays hidden in this screen. Only the list and its click listeners are set up.
        this.L1.setVisibility(View.GONE);
        this.Menu_list=this.findViewById(R.id.mainlist);
        this.Menu_list.setOnItemClickListener(Short_Click);
        this.Menu_list.setOnItemLongClickListener(Long_Click);
    }

    /**
     * This shows a spinner the user cannot dismiss while a background thread asks http_service
     * whether uploads must go through the relay. Once the answer is stored in relay_flag, the
     * spinner is dismissed.
     */
    private void set_relay_flag()
    {
        Upload_pro=new ProgressDialog(this);
        Upload_pro.setTitle(getString(R.string.PGS_TITLE));
        Upload_pro.setMessage(getString(R.string.UL_Str6));
        Upload_pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Upload_pro.setCancelable(false);
        Upload_pro.show();
        new Thread()
        {
            public void run()
            {
                String UL_URL="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
                UL_URL+="/ROOT_folder.xml";
                http_service Ul_obj=new http_service();
                // Later URL builders read this result, choosing either Remote_IP or
                // http_service.Relay_Server as the base.
                relay_flag=Ul_obj.Check_Use_Relay(UL_URL);
                Upload_pro.dismiss();
                super.run();
            }
        }.start();
    }

    /**
     * This uploads one file synchronously on the calling thread and returns the result of
     * UL_Via_Connection. A missing file returns false without any network call. The probe URL
     * built first is replaced whenever the file exists.
     */
    private boolean Send_to_Remote(String Send_Filename)
    {
        boolean R_val=false;

        String UL_URL="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
        UL_URL+="/ROOT_folder.xml";

        http_service Ul_obj=new http_service();
        File f=new File(Send_Filename);


        if(f.exists()==true)
        {
            if(relay_flag==false)
            {
                // Direct mode puts the computer's own address and web port before the file name.
                UL_URL="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port)+"/";
            }
            else
            {
                // In relay mode the base URL is http_service.Relay_Server and the target computer
                // is named only through TarCmp.
                UL_URL=Ul_obj.Relay_Server;
            }
            // Spaces become underscores before encoding. "my photo.jpg" is sent as "my_photo.jpg",
            // both in the path and in File_name.
            UL_URL+=Uri.encode(f.getName().replace(" ", "_"));
            UL_URL+="?Action=4";
            UL_URL+="&TarCmp="+Uri.encode(this.Remote_PC_Name);
            UL_URL+="&File_name="+Uri.encode(f.getName().replace(" ", "_"));
            // Each call creates a new random File_ID. Retrying the same file therefore sends a
            // different id every time.
            UL_URL+="&File_ID="+UUID.randomUUID();
            UL_URL+="&FromDev="+Uri.encode(Phone_ID);
            // The value 60000 is passed to UL_Via_Connection together with the local path, and its
            // return value becomes this method's result.
            R_val=Ul_obj.UL_Via_Connection(UL_URL, 60000, Send_Filename);

        }

        return R_val;

    }

    /**
     * This builds the same upload URL as Send_to_Remote and adds ULtype, without sending anything.
     * If the file does not exist, it returns the "/ROOT_folder.xml" probe URL instead.
     */
    private String Get_UL_URL(String Send_Filename,int UL_Type)
    {
        String UL_URL="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port);
        UL_URL+="/ROOT_folder.xml";

        http_service Ul_obj=new http_service();
        File f=new File(Send_Filename);

        if(f.exists()==true)
        {
            if(relay_flag==false)
            {
                UL_URL="http://"+Remote_IP+":"+Integer.toString(Remote_WEB_Port)+"/";
            }
            else
            {
                UL_URL=Ul_obj.Relay_Server;
            }
            UL_URL+=Uri.encode(f.getName().replace(" ", "_"));
            UL_URL+="?Action=4";
            UL_URL+="&TarCmp="+Uri.encode(this.Remote_PC_Name);
            UL_URL+="&File_name="+Uri.encode(f.getName().replace(" ", "_"));
            UL_URL+="&File_ID="+UUID.randomUUID();
            UL_URL+="&FromDev="+Uri.encode(Phone_ID);
            // ULtype carries the upload type chosen in the menu (0 or 1). Start_Upload always
            // passes 0.
            UL_URL+="&ULtype="+UL_Type;
            
        }

        return UL_URL;

    }
    /**
     * This queues every checked row on a new UL_service and starts its thread. Each row is
     * unchecked as it is queued, so the screen shows no checks once the loop ends.
     */
    public void Upload_Files(int Ul_Type)
    {
        UL_service UL_ServiceObj=new UL_service(This_Con);

        for(int i=0;i < Ladp.items.size();i++)
        {
            if(Ladp.items.get(i).Sel_Flag==true)
            {

                // Fresh String copies are handed to the service, together with a URL built from
                // the row's full path.
                String ID=new String(Ladp.items.get(i).ID);
                String Type=new String (Ladp.items.get(i).Type);
                String Full_Path=new String(Ladp.items.get(i).Full_Path);
                String Url=new String(Get_UL_URL(Full_Path,Ul_Type));
                String PWD=new String(Ladp.items.get(i).PWD);
                boolean Local_File=true;
                File_info_str Temp_Str=new File_info_str(ID, Type, Full_Path, Url, PWD, Local_File);
                Temp_Str.Sel_Flag=true;
                // Num records the row's position in the adapter's list, and Org_List_Adp gives the
                // service that adapter.
                Temp_Str.Num=i;
                Temp_Str.Ul_Type=Ul_Type;

                // Only the first queued row sets Org_List_Adp. Every row in one call comes from
                // the same Ladp, so later rows would set the same value.
                if(UL_ServiceObj.Org_List_Adp==null)
                {
                    UL_ServiceObj.Org_List_Adp=this.Ladp;
                }
                UL_ServiceObj.Sel_Item.add(Temp_Str);

                // The shared isSelected map and the row's Sel_Flag are both cleared, so the
                // checkbox and Check_Sel_Mode agree afterwards.
                List_View_Adapter.isSelected.put(i,false);
                this.Ladp.items.get(i).Sel_Flag=false;
                this.Ladp.notifyDataSetChanged();
            }
        }


        // The thread is started whether or not any row was checked. With no checks it starts with
        // an empty Sel_Item.
        UL_ServiceObj.UL_thread.start();


    }

    /**
     * This queues the single row at position i on its own UL_service and starts its thread. The
     * URL is built with upload type 0, and Ul_Type is not set on the item.
     */
    private void Start_Upload(String Send_Filename,int i)
    {
        String ID=new String(Ladp.items.get(i).ID);
        String Type=new String (Ladp.items.get(i).Type);
        String Full_Path=new String(Ladp.items.get(i).Full_Path);
        String Url=new String(Get_UL_URL(Full_Path,0));
        String PWD=new String(Ladp.items.get(i).PWD);
        boolean Local_File=true;
        File_info_str Temp_Str=new File_info_str(ID, Type, Full_Path, Url, PWD, Local_File);
        Temp_Str.Sel_Flag=true;
        Temp_Str.Num=i;
        UL_service UL_ServiceObj=new UL_service(This_Con);
        UL_ServiceObj.Org_List_Adp=this.Ladp;
        UL_ServiceObj.Sel_Item.add(Temp_Str);
        UL_ServiceObj.UL_thread.start();
    }
    /**
     * This uploads every checked file one after another on a background thread through
     * Send_to_Remote. It reports each failure and, when none failed, one success, through a
     * Handler.
     */
    public void Upload_Files2()
    {
        int UP_Count=0;
        this.All_Pro_count=0;
        for(int i=0;i < Ladp.items.size();i++)
        {
            if(Ladp.items.get(i).Sel_Flag==true)
            {
                UP_Count++;
            }
        }
        this.All_Pro_count=UP_Count;
        this.Pro_Cancel=false;

        // The Handler binds to the looper of the thread that creates it. This method must
        // therefore be called on the UI thread, so that the alerts and Set_chk run there.
        final Handler myHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Code 0 shows the UL_Str2 alert and code 1 the UL_Str3 alert. Code 2 clears
                    // all checks.
                    case 0:
                        Alert_dlg(getString(R.string.UL_Str2));
                        break;
                    case 1:
                        Alert_dlg(getString(R.string.UL_Str3));
                        break;
                    case 2:
                        Set_chk(false);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        new Thread()
        {
            public void run()
            {
                // The checked rows are copied before code 2 clears the checks. The upload loop
                // works from this copy, not from the live flags.
                List<File_info_str> Sel_Item=new ArrayList<File_info_str>();
                int UP_Count=0;
                Message msg=new Message();
                msg.what=1;

                for(int i=0;i < Ladp.items.size();i++)
                {
                    if(Ladp.items.get(i).Sel_Flag==true)
                    {
                        File_info_str Temp_info=new File_info_str(Ladp.items.get(i).ID,Ladp.items.get(i).Type,Ladp.items.get(i).Full_Path,Ladp.items.get(i).URL,Ladp.items.get(i).PWD,Ladp.items.get(i).Local_File);
                        Sel_Item.add(Temp_info);
                    }
                }


                // What code 2 clears all checks on the UI thread through Set_chk(false). msg keeps
                // code 1 until a file fails, and is sent once at the end.
                myHandler.sendEmptyMessage(2);
                // Cancellation is checked before each file. A file already being sent finishes
                // first.
                for(int i=0;i < Sel_Item.size() && Pro_Cancel==false;i++)
                {


                    String UL_Send_Filename=Sel_Item.get(i).Full_Path;
                    if(Send_to_Remote(UL_Send_Filename)==true)
                    {
                        UP_Count++;
                    }
                    else
                    {
                        // Each failure sends its own alert. With three files and the second
                        // failing, the user sees one UL_Str2 alert, the third file is still sent,
                        // and no success message follows.
                        msg.what=0;
                        myHandler.sendEmptyMessage(0);
                    }
                }


                // Success is reported only when no file failed and no cancel happened.
                if(msg.what != 0 && Pro_Cancel==false)
                {
                    myHandler.sendMessage(msg);
                }

            }
        }.start();


    }

    /**
     * This is the Cancel button of the Start_Upload2 spinner. It sets Pro_Cancel, and only if the
     * spinner is still showing does it dismiss it and clear every check.
     */
    private DialogInterface.OnClickListener Can_Click=new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Pro_Cancel=true;
            if(Upload_pro.isShowing()==true)
            {
                Upload_pro.dismiss();
                Set_chk(false);

            }
        }
    };
    /**
     * This uploads one file on a background thread behind a spinner that has a Cancel button. The
     * thread shows a result alert only if the spinner is still up when the upload returns.
     */
    @SuppressLint("HandlerLeak") private void Start_Upload2(String Send_Filename)
    {
        final String UL_Send_Filename=Send_Filename;

        Upload_pro=new ProgressDialog(this);
        Upload_pro.setTitle(getString(R.string.PGS_TITLE));
        // The message is built from the Send_File_name field, placed between the UL_Str7 and
        // UL_Str8 strings.
        Upload_pro.setMessage(getString(R.string.UL_Str7)+Send_File_name+getString(R.string.UL_Str8));
        Upload_pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Upload_pro.setCancelable(false);
        Upload_pro.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.IDCANCEL), Can_Click);
        Upload_pro.show();
        // The flag is reset on each call, so a cancel from an earlier upload does not carry over.
        this.Pro_Cancel=false;
        final Handler myHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        Alert_dlg(getString(R.string.UL_Str2));
                        break;
                    case 1:
                        Alert_dlg(getString(R.string.UL_Str3));
                        break;
                }
            }
        };

        new Thread()
        {
            public void run()
            {
                // A true result from Send_to_Remote becomes code 1 (UL_Str3 alert) and false
                // becomes code 0 (UL_Str2 alert).
                Message msg=new Message();
                boolean S=Send_to_Remote(UL_Send_Filename);
                if(S==true)
                {
                    msg.what=1;
                }
                else
                {
                    msg.what=0;
                }

                // If Cancel already dismissed the spinner, the result is dropped and no alert is
                // shown.
                if(Upload_pro.isShowing()==true)
                {
                    Upload_pro.dismiss();
                    myHandler.sendMessage(msg);
                }

            }
        }.start();
    }

    /**
     * This shows a dialog that cannot be cancelled, with the Msg_Title1 title and one OK button
     * that only closes it.
     */
    public void Alert_dlg(String Msg)
    {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.Msg_Title1))
                .setMessage(Msg)
                .setPositiveButton(getString(R.string.IDOK),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();
    }

    /**
     * This opens a local file in another app. It takes the text after the last dot, lower-cased,
     * as the extension, and asks MimeTypeMap for the MIME type. When no type is known, or an
     * exception occurs, it shows a toast instead.
     */
    private void Open_File(String File_path)
    {
        MimeTypeMap My_type=MimeTypeMap.getSingleton();
        // A path with no dot at all splits into a single piece, so the whole path is treated as
        // the extension. The lookup then finds no type and the toast is shown.
        String sa[] =File_path.split("\\.");
        String fileSuffix;
        String mFileType;
        try
        {
            if(sa.length > 0)
            {
                // For "/sdcard/A.JPG" the suffix is "JPG", lower-cased to "jpg", which MimeTypeMap
                // maps to "image/jpeg".
                fileSuffix = sa[sa.length-1];
                fileSuffix=fileSuffix.toLowerCase();
                mFileType = My_type.getMimeTypeFromExtension(fileSuffix);
                if(mFileType != null)
                {
                    // The flag is set before the viewer starts. If onCreate runs again while it is
                    // still set, setup is skipped and the flag is reset.
                    Open_File_Flag=true;
                    try
                    {
                        startActivity(Check_File_type(File_path, mFileType));
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // No app on the phone views this type.
                        e.printStackTrace();
                    }
                }
                else
                {

                    Toast.makeText(this, "No handler for this type of file.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        catch(Exception e_msg)
        {
            e_msg.printStackTrace();
            Toast.makeText(this, "No handler for this type of file.", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("ParserError")
    private Intent Check_File_type(String F_path,String FileType)
    {
        File f =new File(F_path);

        Intent intent=new Intent("android.intent.action.VIEW");

        intent.addCategory("android.intent.category.DEFAULT");

        // NEW_TASK starts the viewer as its own task rather than on this activity's task stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri=Uri.fromFile(f);

        intent.setDataAndType(uri, FileType);

        return intent;

    }

    /**
     * This fills a map from file extension to MIME type. A later put for the same key replaces the
     * earlier value, so the last line listed wins. For example, "aif" ends as "audio/x-aiff" and
     * "zip" as "multipart/x-zip".
     */
    private void initMimeMap()
    {
        mMimeMap = new HashMap<String, String>();
        mMimeMap.put("zpak", "application/zpak");
        mMimeMap.put("3dm", "x-world/x-3dmf");
        mMimeMap.put("3dmf", "x-world/x-3dmf");
        mMimeMap.put("a", "application/octet-stream");
        mMimeMap.put("aab", "application/x-authorware-bin");
        mMimeMap.put("aam", "application/x-authorware-map");
        mMimeMap.put("aas", "application/x-authorware-seg");
        mMimeMap.put("abc", "text/vnd.abc");
        mMimeMap.put("acgi", "text/html");
        mMimeMap.put("afl", "video/animaflex");
        mMimeMap.put("ai", "application/postscript");
        mMimeMap.put("aif", "audio/aiff");
        mMimeMap.put("aif", "audio/x-aiff");
        mMimeMap.put("aifc", "audio/aiff");
        mMimeMap.put("aifc", "audio/x-aiff");
        mMimeMap.put("aiff", "audio/aiff");
        mMimeMap.put("aiff", "audio/x-aiff");
        mMimeMap.put("aim", "application/x-aim");
        mMimeMap.put("aip", "text/x-audiosoft-intra");
        mMimeMap.put("ani", "application/x-navi-animation");
        mMimeMap.put("aos",  "application/x-nokia-9000-communicator-add-on-software");
        mMimeMap.put("aps", "application/mime");
        mMimeMap.put("arc", "application/octet-stream");
        mMimeMap.put("arj", "application/arj");
        mMimeMap.put("arj", "application/octet-stream");
        mMimeMap.put("art", "image/x-jg");
        mMimeMap.put("asf", "video/x-ms-asf");
        mMimeMap.put("asm", "text/x-asm");
        mMimeMap.put("asp", "text/asp");
        mMimeMap.put("asx", "application/x-mplayer2");
        mMimeMap.put("asx", "video/x-ms-asf");
        mMimeMap.put("asx", "video/x-ms-asf-plugin");
        mMimeMap.put("au", "audio/basic");
        mMimeMap.put("au", "audio/x-au");
        mMimeMap.put("avi", "application/x-troff-msvideo");
        mMimeMap.put("avs", "video/avs-video");
        mMimeMap.put("bcpio", "application/x-bcpio");
        mMimeMap.put("bin", "application/mac-binary");
        mMimeMap.put("bin", "application/macbinary");
        mMimeMap.put("bin", "application/octet-stream");
        mMimeMap.put("bin", "application/x-binary");
        mMimeMap.put("bin", "application/x-macbinary");
        mMimeMap.put("bm", "image/bmp");
        mMimeMap.put("bmp", "image/bmp");
        mMimeMap.put("bmp", "image/x-windows-bmp");
        mMimeMap.put("boo", "application/book");
        mMimeMap.put("book", "application/book");
        mMimeMap.put("boz", "application/x-bzip2");
        mMimeMap.put("bsh", "application/x-bsh");
        mMimeMap.put("bz", "application/x-bzip");
        mMimeMap.put("bz2", "application/x-bzip2");
        mMimeMap.put("c", "text/plain");
        mMimeMap.put("c", "text/x-c");
        mMimeMap.put("c++", "text/plain");
        mMimeMap.put("cat", "application/vnd.ms-pki.seccat");
        mMimeMap.put("cc", "text/plain");
        mMimeMap.put("cc", "text/x-c");
        mMimeMap.put("ccad", "application/clariscad");
        mMimeMap.put("cco", "application/x-cocoa");
        mMimeMap.put("cdf", "application/cdf");
        mMimeMap.put("cdf", "application/x-cdf");
        mMimeMap.put("cdf", "application/x-netcdf");
        mMimeMap.put("cer", "application/pkix-cert");
        mMimeMap.put("cer", "application/x-x509-ca-cert");
        mMimeMap.put("cha", "application/x-chat");
        mMimeMap.put("chat", "application/x-chat");
        mMimeMap.put("class", "application/java");
        mMimeMap.put("class", "application/java-byte-code");
        mMimeMap.put("class", "application/x-java-class");
        mMimeMap.put("com", "application/octet-stream");
        mMimeMap.put("com", "text/plain");
        mMimeMap.put("conf", "text/plain");
        mMimeMap.put("cpio", "application/x-cpio");
        mMimeMap.put("cpp", "text/x-c");
        mMimeMap.put("cpt", "application/mac-compactpro");
        mMimeMap.put("cpt", "application/x-compactpro");
        mMimeMap.put("cpt", "application/x-cpt");
        mMimeMap.put("crl", "application/pkcs-crl");
        mMimeMap.put("crl", "application/pkix-crl");
        mMimeMap.put("crt", "application/pkix-cert");
        mMimeMap.put("crt", "application/x-x509-ca-cert");
        mMimeMap.put("crt", "application/x-x509-user-cert");
        mMimeMap.put("csh", "application/x-csh");
        mMimeMap.put("csh", "text/x-script.csh");
        mMimeMap.put("css", "application/x-pointplus");
        mMimeMap.put("css", "text/css");
        mMimeMap.put("cxx", "text/plain");
        mMimeMap.put("dcr", "application/x-director");
        mMimeMap.put("deepv", "application/x-deepv");
        mMimeMap.put("def", "text/plain");
        mMimeMap.put("der", "application/x-x509-ca-cert");
        mMimeMap.put("dif", "video/x-dv");
        mMimeMap.put("dir", "application/x-director");
        mMimeMap.put("dl", "video/dl");
        mMimeMap.put("dl", "video/x-dl");
        mMimeMap.put("doc", "application/msword");
        mMimeMap.put("dot", "application/msword");
        mMimeMap.put("dp", "application/commonground");
        mMimeMap.put("drw", "application/drafting");
        mMimeMap.put("dump", "application/octet-stream");
        mMimeMap.put("dv", "video/x-dv");
        mMimeMap.put("dvi", "application/x-dvi");
        mMimeMap.put("dwf", "drawing/x-dwf (old)");
        mMimeMap.put("dwf", "model/vnd.dwf");
        mMimeMap.put("dwg", "application/acad");
        mMimeMap.put("dwg", "image/vnd.dwg");
        mMimeMap.put("dwg", "image/x-dwg");
        mMimeMap.put("dxf", "application/dxf");
        mMimeMap.put("dxf", "image/vnd.dwg");
        mMimeMap.put("dxf", "image/x-dwg");
        mMimeMap.put("dxr", "application/x-director");
        mMimeMap.put("el", "text/x-script.elisp");
        mMimeMap.put("elc", "application/x-bytecode.elisp (compiled elisp)");
        mMimeMap.put("elc", "application/x-elc");
        mMimeMap.put("env", "application/x-envoy");
        mMimeMap.put("eps", "application/postscript");
        mMimeMap.put("es", "application/x-esrehber");
        mMimeMap.put("etx", "text/x-setext");
        mMimeMap.put("evy", "application/envoy");
        mMimeMap.put("evy", "application/x-envoy");
        mMimeMap.put("exe", "application/octet-stream");
        mMimeMap.put("f", "text/plain");
        mMimeMap.put("f", "text/x-fortran");
        mMimeMap.put("f77", "text/x-fortran");
        mMimeMap.put("f90", "text/plain");
        mMimeMap.put("f90", "text/x-fortran");
        mMimeMap.put("fdf", "application/vnd.fdf");
        mMimeMap.put("fif", "application/fractals");
        mMimeMap.put("fif", "image/fif");
        mMimeMap.put("fli", "video/fli");
        mMimeMap.put("fli", "video/x-fli");
        mMimeMap.put("flo", "image/florian");
        mMimeMap.put("flx", "text/vnd.fmi.flexstor");
        mMimeMap.put("fmf", "video/x-atomic3d-feature");
        mMimeMap.put("for", "text/plain");
        mMimeMap.put("for", "text/x-fortran");
        mMimeMap.put("fpx", "image/vnd.fpx");
        mMimeMap.put("fpx", "image/vnd.net-fpx");
        mMimeMap.put("frl", "application/freeloader");
        mMimeMap.put("funk", "audio/make");
        mMimeMap.put("g", "text/plain");
        mMimeMap.put("g3", "image/g3fax");
        mMimeMap.put("gif", "image/gif");
        mMimeMap.put("gl", "video/gl");
        mMimeMap.put("gl", "video/x-gl");
        mMimeMap.put("gsd", "audio/x-gsm");
        mMimeMap.put("gsm", "audio/x-gsm");
        mMimeMap.put("gsp", "application/x-gsp");
        mMimeMap.put("gss", "application/x-gss");
        mMimeMap.put("gtar", "application/x-gtar");
        mMimeMap.put("gz", "application/x-compressed");
        mMimeMap.put("gz", "application/x-gzip");
        mMimeMap.put("gzip", "application/x-gzip");
        mMimeMap.put("gzip", "multipart/x-gzip");
        mMimeMap.put("h", "text/plain");
        mMimeMap.put("h", "text/x-h");
        mMimeMap.put("hdf", "application/x-hdf");
        mMimeMap.put("help", "application/x-helpfile");
        mMimeMap.put("hgl", "application/vnd.hp-hpgl");
        mMimeMap.put("hh", "text/plain");
        mMimeMap.put("hh", "text/x-h");
        mMimeMap.put("hlb", "text/x-script");
        mMimeMap.put("hlp", "application/hlp");
        mMimeMap.put("hlp", "application/x-helpfile");
        mMimeMap.put("hlp", "application/x-winhelp");
        mMimeMap.put("hpg", "application/vnd.hp-hpgl");
        mMimeMap.put("hpgl", "application/vnd.hp-hpgl");
        mMimeMap.put("hqx", "application/binhex");
        mMimeMap.put("hqx", "application/binhex4");
        mMimeMap.put("hqx", "application/mac-binhex");
        mMimeMap.put("hqx", "application/mac-binhex40");
        mMimeMap.put("hqx", "application/x-binhex40");
        mMimeMap.put("hqx", "application/x-mac-binhex40");
        mMimeMap.put("hta", "application/hta");
        mMimeMap.put("htc", "text/x-component");
        mMimeMap.put("htm", "text/html");
        mMimeMap.put("html", "text/html");
        mMimeMap.put("htmls", "text/html");
        mMimeMap.put("htt", "text/webviewhtml");
        mMimeMap.put("htx", "text/html");
        mMimeMap.put("ice", "x-conference/x-cooltalk");
        mMimeMap.put("ico", "image/x-icon");
        mMimeMap.put("idc", "text/plain");
        mMimeMap.put("ief", "image/ief");
        mMimeMap.put("iefs", "image/ief");
        mMimeMap.put("iges", "application/iges");
        mMimeMap.put("iges", "model/iges");
        mMimeMap.put("igs", "application/iges");
        mMimeMap.put("igs", "model/iges");
        mMimeMap.put("ima", "application/x-ima");
        mMimeMap.put("imap", "application/x-httpd-imap");
        mMimeMap.put("inf", "application/inf");
        mMimeMap.put("ins", "application/x-internett-signup");
        mMimeMap.put("ip", "application/x-ip2");
        mMimeMap.put("isu", "video/x-isvideo");
        mMimeMap.put("it", "audio/it");
        mMimeMap.put("iv", "application/x-inventor");
        mMimeMap.put("ivr", "i-world/i-vrml");
        mMimeMap.put("ivy", "application/x-livescreen");
        mMimeMap.put("jam", "audio/x-jam");
        mMimeMap.put("jav", "text/plain");
        mMimeMap.put("jav", "text/x-java-source");
        mMimeMap.put("java", "text/plain");
        mMimeMap.put("java", "text/x-java-source");
        mMimeMap.put("jcm", "application/x-java-commerce");
        mMimeMap.put("jfif", "image/jpeg");
        mMimeMap.put("jfif", "image/pjpeg");
        mMimeMap.put("jfif-tbnl", "image/jpeg");
        mMimeMap.put("jpe", "image/jpeg");
        mMimeMap.put("jpe", "image/pjpeg");
        mMimeMap.put("jpeg", "image/jpeg");
        mMimeMap.put("jpeg", "image/pjpeg");
        mMimeMap.put("jpg", "image/jpeg");
        mMimeMap.put("jps", "image/x-jps");
        mMimeMap.put("js", "application/x-javascript");
        mMimeMap.put("jut", "image/jutvision");
        mMimeMap.put("kar", "audio/midi");
        mMimeMap.put("kar", "music/x-karaoke");
        mMimeMap.put("ksh", "application/x-ksh");
        mMimeMap.put("ksh", "text/x-script.ksh");
        mMimeMap.put("la", "audio/nspaudio");
        mMimeMap.put("la", "audio/x-nspaudio");
        mMimeMap.put("lam", "audio/x-liveaudio");
        mMimeMap.put("latex", "application/x-latex");
        mMimeMap.put("lha", "application/lha");
        mMimeMap.put("lha", "application/octet-stream");
        mMimeMap.put("lha", "application/x-lha");
        mMimeMap.put("lhx", "application/octet-stream");
        mMimeMap.put("list", "text/plain");
        mMimeMap.put("lma", "audio/nspaudio");
        mMimeMap.put("lma", "audio/x-nspaudio");
        mMimeMap.put("log", "text/plain");
        mMimeMap.put("lsp", "application/x-lisp");
        mMimeMap.put("lsp", "text/x-script.lisp");
        mMimeMap.put("lst", "text/plain");
        mMimeMap.put("lsx", "text/x-la-asf");
        mMimeMap.put("ltx", "application/x-latex");
        mMimeMap.put("lzh", "application/octet-stream");
        mMimeMap.put("lzh", "application/x-lzh");
        mMimeMap.put("lzx", "application/lzx");
        mMimeMap.put("lzx", "application/octet-stream");
        mMimeMap.put("lzx", "application/x-lzx");
        mMimeMap.put("m", "text/plain");
        mMimeMap.put("m", "text/x-m");
        mMimeMap.put("m1v", "video/mpeg");
        mMimeMap.put("m2a", "audio/mpeg");
        mMimeMap.put("m2v", "video/mpeg");
        mMimeMap.put("m3u", "audio/x-mpequrl");
        mMimeMap.put("man", "application/x-troff-man");
        mMimeMap.put("map", "application/x-navimap");
        mMimeMap.put("mar", "text/plain");
        mMimeMap.put("mbd", "application/mbedlet");
        mMimeMap.put("mc$", "application/x-magic-cap-package-1.0");
        mMimeMap.put("mcd", "application/mcad");
        mMimeMap.put("mcd", "application/x-mathcad");
        mMimeMap.put("mcf", "image/vasa");
        mMimeMap.put("mcf", "text/mcf");
        mMimeMap.put("mcp", "application/netmc");
        mMimeMap.put("me", "application/x-troff-me");
        mMimeMap.put("mht", "message/rfc822");
        mMimeMap.put("mhtml", "message/rfc822");
        mMimeMap.put("mid", "application/x-midi");
        mMimeMap.put("mid", "audio/midi");
        mMimeMap.put("mid", "audio/x-mid");
        mMimeMap.put("mid", "audio/x-midi");
        mMimeMap.put("mid", "music/crescendo");
        mMimeMap.put("mid", "x-music/x-midi");
        mMimeMap.put("midi", "application/x-midi");
        mMimeMap.put("midi", "audio/midi");
        mMimeMap.put("midi", "audio/x-mid");
        mMimeMap.put("midi", "audio/x-midi");
        mMimeMap.put("midi", "music/crescendo");
        mMimeMap.put("midi", "x-music/x-midi");
        mMimeMap.put("mif", "application/x-frame");
        mMimeMap.put("mif", "application/x-mif");
        mMimeMap.put("mime", "message/rfc822");
        mMimeMap.put("mime", "www/mime");
        mMimeMap.put("mjf", "audio/x-vnd.audioexplosion.mjuicemediafile");
        mMimeMap.put("mjpg", "video/x-motion-jpeg");
        mMimeMap.put("mm", "application/base64");
        mMimeMap.put("mm", "application/x-meme");
        mMimeMap.put("mme", "application/base64");
        mMimeMap.put("mod", "audio/mod");
        mMimeMap.put("mod", "audio/x-mod");
        mMimeMap.put("moov", "video/quicktime");
        mMimeMap.put("mov", "video/quicktime");
        mMimeMap.put("movie", "video/x-sgi-movie");
        mMimeMap.put("mp2", "audio/*");
        mMimeMap.put("mp3", "audio/*");
        mMimeMap.put("mpa", "audio/mpeg");
        mMimeMap.put("mpa", "video/mpeg");
        mMimeMap.put("mpc", "application/x-project");
        mMimeMap.put("mpe", "video/mpeg");
        mMimeMap.put("mpeg", "video/mpeg");
        mMimeMap.put("mpg", "audio/mpeg");
        mMimeMap.put("mpg", "video/mpeg");
        mMimeMap.put("mpga", "audio/mpeg");
        mMimeMap.put("mpp", "application/vnd.ms-project");
        mMimeMap.put("mpt", "application/x-project");
        mMimeMap.put("mpv", "application/x-project");
        mMimeMap.put("mpx", "application/x-project");
        mMimeMap.put("mrc", "application/marc");
        mMimeMap.put("ms", "application/x-troff-ms");
        mMimeMap.put("mv", "video/x-sgi-movie");
        mMimeMap.put("my", "audio/make");
        mMimeMap.put("mzz", "application/x-vnd.audioexplosion.mzz");
        mMimeMap.put("nap", "image/naplps");
        mMimeMap.put("naplps", "image/naplps");
        mMimeMap.put("nc", "application/x-netcdf");
        mMimeMap.put("ncm", "application/vnd.nokia.configuration-message");
        mMimeMap.put("nif", "image/x-niff");
        mMimeMap.put("niff", "image/x-niff");
        mMimeMap.put("nix", "application/x-mix-transfer");
        mMimeMap.put("nsc", "application/x-conference");
        mMimeMap.put("nvd", "application/x-navidoc");
        mMimeMap.put("o", "application/octet-stream");
        mMimeMap.put("oda", "application/oda");
        mMimeMap.put("omc", "application/x-omc");
        mMimeMap.put("omcd", "application/x-omcdatamaker");
        mMimeMap.put("omcr", "application/x-omcregerator");
        mMimeMap.put("p", "text/x-pascal");
        mMimeMap.put("p10", "application/pkcs10");
        mMimeMap.put("p10", "application/x-pkcs10");
        mMimeMap.put("p12", "application/pkcs-12");
        mMimeMap.put("p12", "application/x-pkcs12");
        mMimeMap.put("p7a", "application/x-pkcs7-signature");
        mMimeMap.put("p7c", "application/pkcs7-mime");
        mMimeMap.put("p7c", "application/x-pkcs7-mime");
        mMimeMap.put("p7m", "application/pkcs7-mime");
        mMimeMap.put("p7m", "application/x-pkcs7-mime");
        mMimeMap.put("p7r", "application/x-pkcs7-certreqresp");
        mMimeMap.put("p7s", "application/pkcs7-signature");
        mMimeMap.put("part", "application/pro_eng");
        mMimeMap.put("pas", "text/pascal");
        mMimeMap.put("pbm", "image/x-portable-bitmap");
        mMimeMap.put("pcl", "application/vnd.hp-pcl");
        mMimeMap.put("pcl", "application/x-pcl");
        mMimeMap.put("pct", "image/x-pict");
        mMimeMap.put("pcx", "image/x-pcx");
        mMimeMap.put("pdb", "chemical/x-pdb");
        mMimeMap.put("pdf", "application/pdf");
        mMimeMap.put("pfunk", "audio/make");
        mMimeMap.put("pfunk", "audio/make.my.funk");
        mMimeMap.put("pgm", "image/x-portable-graymap");
        mMimeMap.put("pgm", "image/x-portable-greymap");
        mMimeMap.put("pic", "image/pict");
        mMimeMap.put("pict", "image/pict");
        mMimeMap.put("pkg", "application/x-newton-compatible-pkg");
        mMimeMap.put("pko", "application/vnd.ms-pki.pko");
        mMimeMap.put("pl", "text/plain");
        mMimeMap.put("pl", "text/x-script.perl");
        mMimeMap.put("plx", "application/x-pixclscript");
        mMimeMap.put("pm", "image/x-xpixmap");
        mMimeMap.put("pm", "text/x-script.perl-module");
        mMimeMap.put("pm4", "application/x-pagemaker");
        mMimeMap.put("pm5", "application/x-pagemaker");
        mMimeMap.put("png", "image/png");
        mMimeMap.put("pnm", "application/x-portable-anymap");
        mMimeMap.put("pnm", "image/x-portable-anymap");
        mMimeMap.put("pot", "application/mspowerpoint");
        mMimeMap.put("pot", "application/vnd.ms-powerpoint");
        mMimeMap.put("pov", "model/x-pov");
        mMimeMap.put("ppa", "application/vnd.ms-powerpoint");
        mMimeMap.put("ppm", "image/x-portable-pixmap");
        mMimeMap.put("pps", "application/mspowerpoint");
        mMimeMap.put("pps", "application/vnd.ms-powerpoint");
        mMimeMap.put("ppt", "application/vnd.ms-powerpoint");
        mMimeMap.put("ppz", "application/mspowerpoint");
        mMimeMap.put("pre", "application/x-freelance");
        mMimeMap.put("prt", "application/pro_eng");
        mMimeMap.put("ps", "application/postscript");
        mMimeMap.put("psd", "application/octet-stream");
        mMimeMap.put("pvu", "paleovu/x-pv");
        mMimeMap.put("pwz", "application/vnd.ms-powerpoint");
        mMimeMap.put("py", "text/x-script.phyton");
        mMimeMap.put("pyc", "applicaiton/x-bytecode.python");
        mMimeMap.put("qcp", "audio/vnd.qcelp");
        mMimeMap.put("qd3", "x-world/x-3dmf");
        mMimeMap.put("qd3d", "x-world/x-3dmf");
        mMimeMap.put("qif", "image/x-quicktime");
        mMimeMap.put("qt", "video/quicktime");
        mMimeMap.put("qtc", "video/x-qtc");
        mMimeMap.put("qti", "image/x-quicktime");
        mMimeMap.put("qtif", "image/x-quicktime");
        mMimeMap.put("ra", "audio/x-pn-realaudio");
        mMimeMap.put("ra", "audio/x-pn-realaudio-plugin");
        mMimeMap.put("ra", "audio/x-realaudio");
        mMimeMap.put("ram", "audio/x-pn-realaudio");
        mMimeMap.put("ras", "application/x-cmu-raster");
        mMimeMap.put("ras", "image/cmu-raster");
        mMimeMap.put("ras", "image/x-cmu-raster");
        mMimeMap.put("rast", "image/cmu-raster");
        mMimeMap.put("rexx", "text/x-script.rexx");
        mMimeMap.put("rf", "image/vnd.rn-realflash");
        mMimeMap.put("rgb", "image/x-rgb");
        mMimeMap.put("rm", "application/vnd.rn-realmedia");
        mMimeMap.put("rm", "audio/x-pn-realaudio");
        mMimeMap.put("rmi", "audio/mid");
        mMimeMap.put("rmm", "audio/x-pn-realaudio");
        mMimeMap.put("rmp", "audio/x-pn-realaudio");
        mMimeMap.put("rmp", "audio/x-pn-realaudio-plugin");
        mMimeMap.put("rng", "application/ringing-tones");
        mMimeMap.put("rng", "application/vnd.nokia.ringing-tone");
        mMimeMap.put("rnx", "application/vnd.rn-realplayer");
        mMimeMap.put("roff", "application/x-troff");
        mMimeMap.put("rp", "image/vnd.rn-realpix");
        mMimeMap.put("rpm", "audio/x-pn-realaudio-plugin");
        mMimeMap.put("rt", "text/richtext");
        mMimeMap.put("rt", "text/vnd.rn-realtext");
        mMimeMap.put("rtf", "application/rtf");
        mMimeMap.put("rtf", "application/x-rtf");
        mMimeMap.put("rtf", "text/richtext");
        mMimeMap.put("rtx", "application/rtf");
        mMimeMap.put("rtx", "text/richtext");
        mMimeMap.put("rv", "video/vnd.rn-realvideo");
        mMimeMap.put("s", "text/x-asm");
        mMimeMap.put("s3m", "audio/s3m");
        mMimeMap.put("saveme", "application/octet-stream");
        mMimeMap.put("sbk", "application/x-tbook");
        mMimeMap.put("scm", "application/x-lotusscreencam");
        mMimeMap.put("scm", "text/x-script.guile");
        mMimeMap.put("scm", "text/x-script.scheme");
        mMimeMap.put("scm", "video/x-scm");
        mMimeMap.put("sdml", "text/plain");
        mMimeMap.put("sdp", "application/sdp");
        mMimeMap.put("sdp", "application/x-sdp");
        mMimeMap.put("sdr", "application/sounder");
        mMimeMap.put("sea", "application/sea");
        mMimeMap.put("sea", "application/x-sea");
        mMimeMap.put("set", "application/set");
        mMimeMap.put("sgm", "text/sgml");
        mMimeMap.put("sgm", "text/x-sgml");
        mMimeMap.put("sgml", "text/sgml");
        mMimeMap.put("sgml", "text/x-sgml");
        mMimeMap.put("sh", "application/x-bsh");
        mMimeMap.put("sh", "application/x-sh");
        mMimeMap.put("sh", "application/x-shar");
        mMimeMap.put("sh", "text/x-script.sh");
        mMimeMap.put("shar", "application/x-bsh");
        mMimeMap.put("shar", "application/x-shar");
        mMimeMap.put("shtml", "text/html");
        mMimeMap.put("shtml", "text/x-server-parsed-html");
        mMimeMap.put("sid", "audio/x-psid");
        mMimeMap.put("sit", "application/x-sit");
        mMimeMap.put("sit", "application/x-stuffit");
        mMimeMap.put("skd", "application/x-koan");
        mMimeMap.put("skm", "application/x-koan");
        mMimeMap.put("skp", "application/x-koan");
        mMimeMap.put("skt", "application/x-koan");
        mMimeMap.put("sl", "application/x-seelogo");
        mMimeMap.put("smi", "application/smil");
        mMimeMap.put("smil", "application/smil");
        mMimeMap.put("snd", "audio/basic");
        mMimeMap.put("snd", "audio/x-adpcm");
        mMimeMap.put("sol", "application/solids");
        mMimeMap.put("spc", "application/x-pkcs7-certificates");
        mMimeMap.put("spc", "text/x-speech");
        mMimeMap.put("spl", "application/futuresplash");
        mMimeMap.put("spr", "application/x-sprite");
        mMimeMap.put("sprite", "application/x-sprite");
        mMimeMap.put("src", "application/x-wais-source");
        mMimeMap.put("ssi", "text/x-server-parsed-html");
        mMimeMap.put("ssm", "application/streamingmedia");
        mMimeMap.put("sst", "application/vnd.ms-pki.certstore");
        mMimeMap.put("step", "application/step");
        mMimeMap.put("stl", "application/sla");
        mMimeMap.put("stl", "application/vnd.ms-pki.stl");
        mMimeMap.put("stl", "application/x-navistyle");
        mMimeMap.put("stp", "application/step");
        mMimeMap.put("sv4cpio", "application/x-sv4cpio");
        mMimeMap.put("sv4crc", "application/x-sv4crc");
        mMimeMap.put("svf", "image/vnd.dwg");
        mMimeMap.put("svf", "image/x-dwg");
        mMimeMap.put("svr", "application/x-world");
        mMimeMap.put("svr", "x-world/x-svr");
        mMimeMap.put("swf", "application/x-shockwave-flash");
        mMimeMap.put("t", "application/x-troff");
        mMimeMap.put("talk", "text/x-speech");
        mMimeMap.put("tar", "application/x-tar");
        mMimeMap.put("tbk", "application/toolbook");
        mMimeMap.put("tbk", "application/x-tbook");
        mMimeMap.put("tcl", "application/x-tcl");
        mMimeMap.put("tcl", "text/x-script.tcl");
        mMimeMap.put("tcsh", "text/x-script.tcsh");
        mMimeMap.put("tex", "application/x-tex");
        mMimeMap.put("texi", "application/x-texinfo");
        mMimeMap.put("texinfo", "application/x-texinfo");
        mMimeMap.put("text", "application/plain");
        mMimeMap.put("text", "text/plain");
        mMimeMap.put("tgz", "application/gnutar");
        mMimeMap.put("tgz", "application/x-compressed");
        mMimeMap.put("tif", "image/tiff");
        mMimeMap.put("tif", "image/x-tiff");
        mMimeMap.put("tiff", "image/tiff");
        mMimeMap.put("tiff", "image/x-tiff");
        mMimeMap.put("tr", "application/x-troff");
        mMimeMap.put("tsi", "audio/tsp-audio");
        mMimeMap.put("tsp", "application/dsptype");
        mMimeMap.put("tsp", "audio/tsplayer");
        mMimeMap.put("tsv", "text/tab-separated-values");
        mMimeMap.put("turbot", "image/florian");
        mMimeMap.put("txt", "text/plain");
        mMimeMap.put("uil", "text/x-uil");
        mMimeMap.put("uni", "text/uri-list");
        mMimeMap.put("unis", "text/uri-list");
        mMimeMap.put("unv", "application/i-deas");
        mMimeMap.put("uri", "text/uri-list");
        mMimeMap.put("uris", "text/uri-list");
        mMimeMap.put("ustar", "application/x-ustar");
        mMimeMap.put("ustar", "multipart/x-ustar");
        mMimeMap.put("uu", "application/octet-stream");
        mMimeMap.put("uu", "text/x-uuencode");
        mMimeMap.put("uue", "text/x-uuencode");
        mMimeMap.put("vcd", "application/x-cdlink");
        mMimeMap.put("vcs", "text/x-vcalendar");
        mMimeMap.put("vda", "application/vda");
        mMimeMap.put("vdo", "video/vdo");
        mMimeMap.put("vew", "application/groupwise");
        mMimeMap.put("viv", "video/vivo");
        mMimeMap.put("viv", "video/vnd.vivo");
        mMimeMap.put("vivo", "video/vivo");
        mMimeMap.put("vivo", "video/vnd.vivo");
        mMimeMap.put("vmd", "application/vocaltec-media-desc");
        mMimeMap.put("vmf", "application/vocaltec-media-file");
        mMimeMap.put("voc", "audio/voc");
        mMimeMap.put("voc", "audio/x-voc");
        mMimeMap.put("vos", "video/vosaic");
        mMimeMap.put("vox", "audio/voxware");
        mMimeMap.put("vqe", "audio/x-twinvq-plugin");
        mMimeMap.put("vqf", "audio/x-twinvq");
        mMimeMap.put("vql", "audio/x-twinvq-plugin");
        mMimeMap.put("vrml", "application/x-vrml");
        mMimeMap.put("vrml", "model/vrml");
        mMimeMap.put("vrml", "x-world/x-vrml");
        mMimeMap.put("vrt", "x-world/x-vrt");
        mMimeMap.put("vsd", "application/x-visio");
        mMimeMap.put("vst", "application/x-visio");
        mMimeMap.put("vsw", "application/x-visio");
        mMimeMap.put("w60", "application/wordperfect6.0");
        mMimeMap.put("w61", "application/wordperfect6.1");
        mMimeMap.put("w6w", "application/msword");
        mMimeMap.put("wav", "audio/wav");
        mMimeMap.put("wav", "audio/x-wav");
        mMimeMap.put("wb1", "application/x-qpro");
        mMimeMap.put("wbmp", "image/vnd.wap.wbmp");
        mMimeMap.put("web", "application/vnd.xara");
        mMimeMap.put("wiz", "application/msword");
        mMimeMap.put("wk1", "application/x-123");
        mMimeMap.put("wmf", "windows/metafile");
        mMimeMap.put("wml", "text/vnd.wap.wml");
        mMimeMap.put("wmlc", "application/vnd.wap.wmlc");
        mMimeMap.put("wmls", "text/vnd.wap.wmlscript");
        mMimeMap.put("wmlsc", "application/vnd.wap.wmlscriptc");
        mMimeMap.put("word", "application/msword");
        mMimeMap.put("wp", "application/wordperfect");
        mMimeMap.put("wp5", "application/wordperfect");
        mMimeMap.put("wp5", "application/wordperfect6.0");
        mMimeMap.put("wp6", "application/wordperfect");
        mMimeMap.put("wpd", "application/wordperfect");
        mMimeMap.put("wpd", "application/x-wpwin");
        mMimeMap.put("wq1", "application/x-lotus");
        mMimeMap.put("wri", "application/mswrite");
        mMimeMap.put("wri", "application/x-wri");
        mMimeMap.put("wrl", "application/x-world");
        mMimeMap.put("wrl", "model/vrml");
        mMimeMap.put("wrl", "x-world/x-vrml");
        mMimeMap.put("wrz", "model/vrml");
        mMimeMap.put("wrz", "x-world/x-vrml");
        mMimeMap.put("wsc", "text/scriplet");
        mMimeMap.put("wsrc", "application/x-wais-source");
        mMimeMap.put("wtk", "application/x-wintalk");
        mMimeMap.put("xbm", "image/x-xbitmap");
        mMimeMap.put("xbm", "image/x-xbm");
        mMimeMap.put("xbm", "image/xbm");
        mMimeMap.put("xdr", "video/x-amt-demorun");
        mMimeMap.put("xgz", "xgl/drawing");
        mMimeMap.put("xif", "image/vnd.xiff");
        mMimeMap.put("xl", "application/excel");
        mMimeMap.put("xla", "application/excel");
        mMimeMap.put("xla", "application/x-excel");
        mMimeMap.put("xla", "application/x-msexcel");
        mMimeMap.put("xlb", "application/excel");
        mMimeMap.put("xlb", "application/vnd.ms-excel");
        mMimeMap.put("xlb", "application/x-excel");
        mMimeMap.put("xlc", "application/excel");
        mMimeMap.put("xlc", "application/vnd.ms-excel");
        mMimeMap.put("xlc", "application/x-excel");
        mMimeMap.put("xld", "application/excel");
        mMimeMap.put("xld", "application/x-excel");
        mMimeMap.put("xlk", "application/excel");
        mMimeMap.put("xlk", "application/x-excel");
        mMimeMap.put("xll", "application/excel");
        mMimeMap.put("xll", "application/vnd.ms-excel");
        mMimeMap.put("xll", "application/x-excel");
        mMimeMap.put("xlm", "application/excel");
        mMimeMap.put("xlm", "application/vnd.ms-excel");
        mMimeMap.put("xlm", "application/x-excel");
        mMimeMap.put("xls", "application/excel");
        mMimeMap.put("xls", "application/vnd.ms-excel");
        mMimeMap.put("xls", "application/x-excel");
        mMimeMap.put("xls", "application/x-msexcel");
        mMimeMap.put("xlt", "application/excel");
        mMimeMap.put("xlt", "application/x-excel");
        mMimeMap.put("xlv", "application/excel");
        mMimeMap.put("xlv", "application/x-excel");
        mMimeMap.put("xlw", "application/excel");
        mMimeMap.put("xlw", "application/vnd.ms-excel");
        mMimeMap.put("xlw", "application/x-excel");
        mMimeMap.put("xlw", "application/x-msexcel");
        mMimeMap.put("xm", "audio/xm");
        mMimeMap.put("xml", "application/xml");
        mMimeMap.put("xml", "text/xml");
        mMimeMap.put("xmz", "xgl/movie");
        mMimeMap.put("xpix", "application/x-vnd.ls-xpix");
        mMimeMap.put("xpm", "image/x-xpixmap");
        mMimeMap.put("xpm", "image/xpm");
        mMimeMap.put("x-png", "image/png");
        mMimeMap.put("xsr", "video/x-amt-showrun");
        mMimeMap.put("xwd", "image/x-xwd");
        mMimeMap.put("xwd", "image/x-xwindowdump");
        mMimeMap.put("xyz", "chemical/x-pdb");
        mMimeMap.put("z", "application/x-compress");
        mMimeMap.put("z", "application/x-compressed");
        mMimeMap.put("zip", "application/x-compressed");
        mMimeMap.put("zip", "application/x-zip-compressed");
        mMimeMap.put("zip", "application/zip");
        mMimeMap.put("zip", "multipart/x-zip");
        mMimeMap.put("zoo", "application/octet-stream");
        mMimeMap.put("zsh", "text/x-script.zsh");

    }



    /**
     * This returns true as soon as any row in the adapter's list has Sel_Flag set. Short_Click
     * uses it to choose between opening a row and toggling its checkbox.
     */
    private boolean Check_Sel_Mode()
    {
        boolean selected =false;
        for(int i=0;i < Ladp.items.size();i++)
        {
            if(Ladp.items.get(i).Sel_Flag==true)
            {
                selected=true;
                break;
            }
        }

        return selected;
    }

    /**
     * This sets or clears the check on every row whose Type is exactly "File". Directories, ".."
     * rows and the category rows are never touched. It then redraws the list once.
     */
    private void Set_chk(boolean Set_Flag)
    {
        for(int i=0;i < Ladp.items.size();i++)
        {
            if(Ladp.items.get(i).Type.equals("File"))
            {
                // The shared isSelected map and the row's own Sel_Flag are kept in step;
                // Check_Sel_Mode and the upload methods read Sel_Flag.
                List_View_Adapter.isSelected.put(i,Set_Flag);
                Ladp.items.get(i).Sel_Flag=Set_Flag;
            }
        }
        Ladp.notifyDataSetChanged();
    }

    /**
     * This handles a tap. In category mode it opens the chosen category. In list mode with no
     * checks, it asks before opening a file, or browses into a folder or "..". Once any row is
     * checked, a tap only toggles that row's checkbox.
     */
    private AdapterView.OnItemClickListener Short_Click=new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id)
        {

            int X=0;
            // The path is captured as a final local so the Yes handler below can use it after the
            // click returns.
            final String F_path=Menu_array.get(position).Full_Path;

            if(ismenu)
            {
                // The category rows store their code in Type. A non-numeric Type here would throw
                // NumberFormatException; the rows built by Set_Menu_List hold only "10" to "13".
                X=Integer.parseInt(Menu_array.get(position).Type);
                switch(X)
                {

                    // Codes 8 and 14 only keep menu mode on and leave the list unchanged. No row
                    // built by Set_Menu_List carries either code.
                    case 8:
                    {
                        try
                        {
                            ismenu=true;

                        }
                        catch(Exception e_msg)
                        {
                            e_msg.printStackTrace();
                        }
                    }
                    break;
                    // Codes 10 to 13 load their list first and then leave menu mode, so the next
                    // tap is read as a file-list tap.
                    case 10:
                    {
                        Set_Type_List(10);
                        ismenu=false;
                    }
                    break;
                    case 11:
                    {
                        Set_Type_List(11);
                        ismenu=false;
                    }
                    break;
                    case 12:
                    {
                        Set_Type_List(12);
                        ismenu=false;
                    }
                    break;
                    case 13:
                    {
                        Set_Type_List(13);
                        ismenu=false;
                    }
                    break;
                    case 14:
                    {
                        try
                        {
                            ismenu=true;


                        }
                        catch(Exception e_msg)
                        {
                            e_msg.printStackTrace();
                        }
                    }
                    break;
                }
            }
            else
            {
                // With nothing checked, a tap opens or browses. Once one row is checked, taps
                // change the selection instead.
                if(Check_Sel_Mode()==false)
                {
                    if(Menu_array.get(position).Type.compareTo("File")==0)
                    {
                        // The shared builder gets a fresh message and fresh buttons on each tap,
                        // so Yes always opens the path of the row just tapped.
                        Sw_Dlg.setMessage(getString(R.string.DL_Str13));
                        Sw_Dlg.setCancelable(false);
                        Sw_Dlg.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Open_File(F_path);
                            }
                        });
                        Sw_Dlg.setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        Sw_Dlg.show();
                    }
                    else
                    {
                        // Any row not typed "File" is browsed as a folder; for the ".." row, that
                        // means its parent. An unreadable target shows an alert and keeps the
                        // current list.
                        List<File_info_str> new_list=Get_Local_List(F_path);

                        if(new_list != null)
                        {
                            Menu_array.clear();
                            // The new rows are copied into a fresh list, which becomes Menu_array,
                            // and a new adapter is built over it. Click positions then match the
                            // folder shown.
                            Menu_array=new ArrayList<File_info_str>(new_list);
                            Ladp=new List_View_Adapter(This_Con, Menu_array ,1,true);
                            Menu_list.setAdapter(Ladp);
                        }
                    }

                }
                else
                {
                    // The row's checkbox is reached through the ViewHolder the adapter stored as
                    // the view tag. The new state is copied into both isSelected and Sel_Flag.
                    List_View_Adapter.ViewHolder Item_Holder=(List_View_Adapter.ViewHolder)view.getTag();
                    Item_Holder.Chk.toggle();
                    List_View_Adapter.isSelected.put(position,Item_Holder.Chk.isChecked());
                    Ladp.items.get(position).Sel_Flag=Item_Holder.Chk.isChecked();
                }

            }
        }
    };

    /**
     * This handles a long press, but only in a file list: after a Yes answer it uploads that one
     * row through Start_Upload. In category mode the press does nothing.
     */
    private AdapterView.OnItemLongClickListener Long_Click=new AdapterView.OnItemLongClickListener()
    {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id)
        {

            final String F_path=Menu_array.get(position).Full_Path;
            final int num=position;

            if(ismenu==false)
            {
                Sw_Dlg2.setMessage(getString(R.string.UL_Str4));
                Sw_Dlg2.setCancelable(false);
                Sw_Dlg2.setPositiveButton(getString(R.string.ID_YES), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The position captured here indexes the adapter's items in Start_Upload,
                        // so it stays valid only while the same list is on screen.
                        Start_Upload(F_path,num);

                    }


                });

                Sw_Dlg2.setNegativeButton(getString(R.string.ID_NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }

                });
                Sw_Dlg2.show();
            }
            // Returning true consumes the long press, even in category mode, so the short-click
            // handler does not also run.
            return true;
        }
    };



}
