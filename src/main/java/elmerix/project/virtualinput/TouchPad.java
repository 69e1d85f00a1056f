/*
 * Builds a portrait touchpad screen with left and right buttons and a touch area, all feeding one
 * MouseListener made for the given server address. The constructor inflates the layout and must
 * run before LoadPanel, which shows it and sizes the views from the display metrics. Each view's
 * background is a resource bitmap with a label drawn on it by AdditionString.
 */
package elmerix.project.virtualinput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import gigabyte.app.g_cloud.R;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TouchPad {

	Activity activity;
	Socket ServerSocket;
	InetAddress srvAddr;
	String srvIp;
	ViewGroup root;
	MouseListener ml;
	PrintWriter pw;
	
	
	public TouchPad(Activity activity,String serverIp)
	{
		this.activity = activity;		
		srvIp = serverIp;
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.setTitle("TouchPad Device");
		
		root = (ViewGroup)((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.touchpad, null);
		
		// This one listener is attached in LoadPanel to both buttons and the touch area.
		ml = new MouseListener(activity,srvIp);
	}
	
	@SuppressLint("WrongViewCast")
	public void LoadPanel()
	{
		activity.setContentView(root);
		
		DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.touchbutton);
        
		ImageButton lb = root.findViewById(R.id.mouseleft);
		// Each button takes half the screen width; on a 1080-pixel display both are 540 wide, with
		// the right one pinned to the right edge.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels/2,FrameLayout.LayoutParams.WRAP_CONTENT);
	    lb.setLayoutParams(params);
	    lb.setOnTouchListener(ml);
	    // Label positions are in bitmap pixels but come from the screen size: on a 1080-wide
	    // screen the label starts at x = 1080/4 - 50 = 220.
	    Drawable ld = AdditionString(bitmap, "<< L", dm.widthPixels/4 - 50, 40, 25);
	    lb.setBackgroundDrawable(ld);
	    
		ImageButton rb = root.findViewById(R.id.mouseright);	    
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(dm.widthPixels/2,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		rb.setLayoutParams(params2);
	    rb.setOnTouchListener(ml);		    
	    Drawable rd = AdditionString(bitmap, "R >>", dm.widthPixels/4 - 50, 40, 25);
	    rb.setBackgroundDrawable(rd);
	    
		FrameLayout touchArea = root.findViewById(R.id.frameLayout1);
		touchArea.setOnTouchListener(ml);	    
		// The touch area uses a different resource bitmap; its label aims at the screen's middle
		// less 50 pixels each way.
		bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mediadevice);
	    Drawable td = AdditionString(bitmap, "Touch Area", dm.widthPixels/2 - 50, dm.heightPixels/2 - 50, 40);
	    touchArea.setBackgroundDrawable(td);
    	
	}
	
	private Drawable AdditionString(Bitmap bitmap,String addStr,float x,float y,float fontsize)
	{
		// The copy has the source's size and no alpha channel; the source is drawn first so the
		// text lands on top.
		Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.RGB_565); 
    	Canvas cv = new Canvas(bm);
    	Paint p = new Paint();
    	Typeface font = Typeface.create("monospace", Typeface.BOLD);
    	p.setTypeface(font);
    	p.setTextSize(fontsize);
    	p.setColor(Color.BLACK);

    	cv.drawBitmap(bitmap, 0, 0, null);
    	cv.drawText(addStr, x, y, p);

    	return new BitmapDrawable(bm);
	}	
}
