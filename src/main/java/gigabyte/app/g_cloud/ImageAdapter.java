/*
 * Feeds a gallery of image files, given as paths, decoding each one on its own background thread
 * and shrinking it to roughly the cell size. getView returns a view showing a placeholder and
 * starts Get_image. Get_image waits half a second, decodes through readBitmap, stores a soft
 * reference in imageCache, and posts the bitmap through a Handler back to the thread that called
 * getView. The callback applies the bitmap only while isexit is false and the view's tag still
 * names the decoded path.
 */
package gigabyte.app.g_cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class ImageAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private Map<String,SoftReference<Bitmap>> imageCache;
	private int pic_w,pic_h;
	public  List<String> lis;
	public int Current_Pos;
	public boolean isexit=false;
	/**
	 * Returns the shrink factor from a pixel budget. With minSideLength -1, as readBitmap passes,
	 * upperBound turns negative and lowerBound = ceil(sqrt(w*h/maxNumOfPixels)) is returned.
	 * Example: a 2000x1500 image into a 290x190 cell gives ceil(sqrt(3000000/55100)) = ceil(7.38)
	 * = 8.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels) {    
		double w = opts.outWidth;
		double h = opts.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1) {
			lowerBound = 1;            
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}    
		int upperBound;
		if (maxNumOfPixels == -1) {
			upperBound = 128;        
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		}    
		if (upperBound < lowerBound) {
			return lowerBound;
		}    
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * Rounds up to a power of two when the factor is 8 or less, so 5 becomes 8. Above 8 it rounds
	 * up to a multiple of 8, so 10 becomes (10+7)/8*8 = 16.
	 */
	private static int computeSampleSize(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels) {    
		int initialSize = computeInitialSampleSize(opts, minSideLength, maxNumOfPixels);  
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}   
		Log.d("ERR", "roundedSize = " + roundedSize);
		return roundedSize;
	}
	/** Constructor */
	public ImageAdapter(Context c,List<String> li,int S_w,int S_h) {
		mContext=c;
		lis=li;
		// Cells are 10 pixels smaller than the size passed in, on each side. These dimensions set
		// both the view layout and the decode budget.
		pic_w=S_w-10;
		pic_h=S_h-10;
		// The count is fixed here, so items added to lis later are not shown until a new adapter
		// is made.
		Pic_Count=li.size();		
		mInflater=LayoutInflater.from(c);			
		imageCache = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());
 	}
	public int Pic_Count=0;
	
	public void Get_image(final int position, final ImageView Tview,final ImageCallback imageCallback)
	{
	  new Thread(new Runnable() 
	  {
		  Bitmap T_bm=null;
		  // Built while the Runnable is constructed, so it is bound to the Looper of the thread
		  // calling Get_image, normally the UI thread. handleMessage runs on that thread.
		  final Handler handler = new Handler() 
		  {
			  public void handleMessage(Message message) 
			  {				  
				  imageCallback.imageCallback((Bitmap)message.obj,lis.get(position),Tview);
			  }
		  };
		  public void run() 
		  {
			  try 	
			  {
				  // Each decode starts at least 500 ms after the view is requested.
				  Thread.sleep(500); 
				  T_bm=readBitmap(lis.get(position),pic_h,pic_w);
				  imageCache.put( lis.get(position),  new SoftReference<Bitmap>(T_bm));
				  Message message= handler.obtainMessage(0, T_bm);
				  handler.sendMessage(message);
		      } 
			  catch (Exception e) 
		      {				  
			     e.printStackTrace();
		      }
		  }		  
	}).start();
	}
	public int getCount() {
	    return Pic_Count;
	}

	public Object getItem(int position) {
		    return position;
	}

	public long getItemId(int position) {
		   return position;
	}
	public Bitmap Temp_bm;
	public View getView(final int position, View convertView, ViewGroup parent) {
		  final ImageView imageView;          
		    if (convertView == null) 
		    { // if it's not recycled, initialize some attributes
		        imageView = new ImageView(mContext);
		        imageView.setLayoutParams(new Gallery.LayoutParams(pic_w,pic_h));
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        imageView.setAlpha(255);
		        imageView.setPadding(0,0,0,0);
		    }else
		    {
		        imageView = (ImageView) convertView;
		    }                
		    // The decode finishes after this method returns, so the placeholder shows first. The tag
		    // names the file the view now shows, so an earlier position's bitmap is dropped.
		    imageView.setTag(lis.get(position));
		    Get_image(position, imageView,new ImageCallback() 
		    {                
		        @Override
		        public void imageCallback(Bitmap imageBitmap, String imageFile,ImageView Tview) 
		        {
		        	if (!isexit && imageFile.equals(Tview.getTag())) 
		        	{
		        		Tview.setImageBitmap(imageBitmap);
			            Tview.setTag(imageFile);	    				
					}	          
		        }
		    });            
		    imageView.setImageResource(R.drawable.ic_launcher);
		    return imageView;                    
	}	
	public interface ImageCallback 
	{
	    public void imageCallback(Bitmap imageBitmap, String imageFile,ImageView Tview);
	}
	private Bitmap readBitmap(String img_file,int show_width,int show_height) 
	{
		Log.d("Err","readBitmap");
		Bitmap bmp=null;		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(img_file, opt);				
		//Google 的建議, 先讓 options.inJustDecodeBounds = true, 
		//這時 bitmap 是不會產生的, 但可以得到一些基本的資訊, 像是圖片的長寬
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;				
		// Passing -1 as minSideLength makes the cell's pixel count the only limit. The bounds read
		// above supply outWidth and outHeight.
		opt.inSampleSize=computeSampleSize(opt,-1, show_width*show_height);
		opt.inJustDecodeBounds = false;						
		bmp = BitmapFactory.decodeFile(img_file, opt);
        System.gc();
        if (bmp!=null) 
        {			
        	Log.d("Err","decodeFile success");
		}
        else
        {
        	Log.d("Err","decodeFile fail");
        	bmp=null;
        }
		return bmp;
	}
	private int Read_Flag=-1;
}
