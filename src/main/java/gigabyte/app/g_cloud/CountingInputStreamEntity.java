/*
 * An HTTP file entity that copies a file to the output stream in chunks of up to 1 MB and posts
 * upload progress to a list adapter through a Handler. The copy runs inside the
 * CountingOutputStream constructor, which writeTo creates before passing that wrapper to
 * FileEntity.writeTo. handler, Org_List_Adp and Sel_Item_num must be set before the entity is
 * written, because show_Progress dereferences them on the handler's thread.
 */
package gigabyte.app.g_cloud;

import android.app.NotificationManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class CountingInputStreamEntity extends FileEntity
{
	private File Out_File;
	/**
	 * The file length is read once, in the constructor, and serves as the denominator for upload
	 * progress.
	 */
	private long File_size;
	public int Sel_Item_num;	
	public NotificationManager mNotifyManager;
	public NotificationCompat.Builder mBuilder;
	public List_View_Adapter Org_List_Adp;
	public Handler handler;
	/**
	 * Counts bytes written so far; it is reset to 0 when the copy starts.
	 */
	private long UL_Size;
	public CountingInputStreamEntity( File file, String contentType) 
	{ 
		super(file, contentType); 
		Out_File=file;
		File_size=Out_File.length();
	}
	@Override public void writeTo( OutputStream outstream) throws IOException
	{  
		try{
		 // Constructing the wrapper performs the copy and closes outstream. Exceptions from either
		 // step are printed and not rethrown, so writeTo returns normally to its caller.
		 CountingOutputStream Cut_stream = new CountingOutputStream( outstream); 		
		 super.writeTo(Cut_stream);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	class CountingOutputStream extends FilterOutputStream 
	{ 
		
		public CountingOutputStream( final OutputStream out) throws Exception 
		{ 
			super(out);
			FileInputStream fileInputStream = null;
			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;
			// Each read is capped at 1 MB and also by available(), so a 300 KB file is read in a
			// single 300 KB chunk.
			int maxBufferSize = 1 * 1024 * 1024;
			try
			{
				fileInputStream = new FileInputStream(Out_File);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];
				UL_Size=0;
				// read file and write it into form...
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				// When available() reaches 0, the requested length is 0, read returns 0, and the
				// loop ends.
				while (bytesRead > 0)
				{
					out.write(buffer, 0, bufferSize);
					// UL_Size grows by the chunk length, and each chunk posts a progress update.
					UL_Size=UL_Size+bufferSize;
					show_Progress();
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				}
				
				fileInputStream.close();
				out.flush();
				out.close();
			}catch(Exception e)
			{
				// On failure both streams are still closed, and the exception is printed rather
				// than thrown.
				if(fileInputStream!=null)
					fileInputStream.close();
				out.flush();
				out.close();
				e.printStackTrace();
			}
		
		  
		}
	
		
		private void Reset_Progress()
		{
			handler.post(new Runnable() {
				public void run() {
					mNotifyManager.cancelAll();
				}
	        });
		}
		
		private void show_Progress() 
		{
			// The update is posted so that the adapter item and UI change on the handler's thread.
			// The percentage is computed when the runnable runs, not when it is posted.
			handler.post(new Runnable() {
				public void run() {
					Org_List_Adp.items.get(Sel_Item_num).Progress_num=Get_UL_Progress_num();
					Org_List_Adp.change_ui();
				}
	        });
		}
		
		private int Get_UL_Progress_num()
		{
			int i = 0;
			try {
				// For example, 512 KB sent of 2 MB gives 0.25 × 100 = 25. A finished upload
				// reaches 100, which is reported as 0. An empty file gives 0/0 = NaN, which casts
				// to 0.
				float Temp = (float) UL_Size / (float) File_size;
				Temp = Temp * 100;
				if ((int) Temp >= 100)
					Temp = 0;
				i = (int) Temp;
			} catch (Exception e) {

			}
			return i;
		}
		
		@SuppressWarnings("unused")
		private String Get_UL_Progress_Msg() 
		{
			String T_size;
			String D_Size;
			String FT;
			int index;
			// Sizes above 1048576 bytes are shown in MB, sizes above 1024 in KB, and anything
			// smaller in Byte. Cutting the text at index+2 keeps one decimal digit, so 1572864
			// bytes becomes "1.5MB".
			if (File_size > 1048576) 
		    {
				FT = String.valueOf((float)File_size / (float)1048576);
				index = FT.indexOf(".");                      	// keep one digit after the decimal point
				if(index !=-1)
				{
					FT = FT.substring(0, index +2);
					T_size = FT+"MB";
				}
				else
				T_size = String.valueOf((float)File_size / (float)1048576);		
		    }
			else if (File_size > 1024)
		    {
		    	FT = String.valueOf((float)File_size / (float)1024);
				index = FT.indexOf(".");                      	// keep one digit after the decimal point
				if(index !=-1)
				{
					FT = FT.substring(0, index +2);
					T_size = FT+"KB";
				}
				else
				T_size = String.valueOf((float)File_size / (float)1024);	
		    }
		    else
		    T_size = String.valueOf(File_size) + "Byte";	
			if (UL_Size > 1048576) 
		    {
				FT = String.valueOf((float)UL_Size / (float)1048576);
				index = FT.indexOf(".");                      	// keep one digit after the decimal point
				if(index !=-1)
				{
					FT = FT.substring(0, index +2);
					D_Size = FT+"MB";
				}
				else
				D_Size = String.valueOf((float)UL_Size / (float)1048576);	
		        
		    }
			else if (UL_Size > 1024)
		    {
		    	FT = String.valueOf((float)UL_Size / (float)1024);
				index = FT.indexOf(".");                      	// keep one digit after the decimal point
				if(index !=-1)
				{
					FT = FT.substring(0, index +2);
					D_Size = FT+"KB";
				}
				else
				D_Size = String.valueOf((float)UL_Size / (float)1024);	
		    }
			else
		        D_Size = String.valueOf(UL_Size) + "Byte";	
		
			// Returns the uploaded size over the total, for example "1.5MB/3.0MB".
			return D_Size+"/"+T_size;
		}
		
		
	}

	 

}
