/*
 * Performs the app's HTTP work: a reachability probe, file downloads to disk, XML file-list
 * queries, file uploads and a string post. Download and list calls go through HttpURLConnection,
 * while uploads and the wake-up post use the Apache client. The instance is shared mutable state:
 * each call stores its live connection or request in the public fields and sets IsTrean while it
 * runs. Sel_Item_num picks the row in Org_List_Adp whose Progress_num is updated. The progress
 * download also writes to a notification through mBuilder and mNotifyManager and refreshes the
 * list through handler, so these fields must be set before it is called.
 */
package gigabyte.app.g_cloud;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class http_service
{
	public Handler			handler;
	public Context			This_Con;
	public int				Sel_Item_num;
	
	public NotificationManager 		mNotifyManager;
    public NotificationCompat.Builder 	mBuilder;
    
	public HttpClient 					http;
	
	public String           			Phone_ID=""; 
	public List_View_Adapter     		Org_List_Adp;
	
	/**
	 * One megabyte read buffer, allocated afresh for each download.
	 */
	private int 						Buf_Size=1024*1024;     
	
	/**
	 * Byte counters shared by the download loops and the two progress helpers; they are reset only
	 * by the next download.
	 */
	public long 						downloadedSize=0;
	public long 						totalSize=0;
	
	/**
	 * Read from the "gcloud.relay" system property, falling back to the built-in address when it
	 * is unset.
	 */
	public  String			Relay_Server=System.getProperty("gcloud.relay", "http://cloudrelay.example:80/");
	
	/**
	 * Replaced wholesale by each successful Get_File_List or Set_Fun parse; the ID lookups below
	 * search this list.
	 */
	public List<File_info_str> 			File_info_Array=new ArrayList<File_info_str>();
	
	private String						Contact_Folder="UPLOAD";
	
	/**
	 * Builds a "downloaded/total" text, picking MB above 1048576 bytes, KB above 1024 bytes and
	 * bytes otherwise. For example, with 1572864 of 2097152 bytes done, 1.5f prints as "1.5" and
	 * 2.0f as "2.0", giving "1.5MB/2.0MB".
	 */
	private String Get_DL_Progress_Msg()
	{
		String T_size="";
		String D_Size="";
		int index=0;
		
		if(totalSize>(1024*1024))
		{
			float FT=(float)totalSize/(float)(1024*1024);
			T_size=String.valueOf(FT);
			index=T_size.indexOf(".");
			if(index!=-1)
			{
				// Keeps a single decimal digit by truncation, not rounding, so 1.99 becomes "1.9".
				T_size=T_size.substring(0, index+2); 
				T_size=T_size+"MB";
			}
		}
		else if(totalSize>1024)
		{
			float FT=(float)totalSize/(float)1024;
			T_size=String.valueOf(FT);
			index=T_size.indexOf(".");
			if(index!=-1)
			{
				T_size=T_size.substring(0, index+2); 
				T_size=T_size+"KB";
			}
		}
		else
		{
			T_size=String.valueOf(totalSize)+"Byte";
		}
		
		if(downloadedSize>(1024*1024))
		{
			float FT=(float)downloadedSize/(float)(1024*1024);
			D_Size=String.valueOf(FT);
			index=D_Size.indexOf(".");
			if(index!=-1)
			{
				D_Size=D_Size.substring(0, index+2); 
				D_Size=D_Size+"MB";
			}
		}
		else if(downloadedSize>1024)
		{
			float FT=(float)downloadedSize/(float)1024;
			D_Size=String.valueOf(FT);
			index=D_Size.indexOf(".");
			if(index!=-1)
			{
				D_Size=D_Size.substring(0, index+2); 
				D_Size=D_Size+"KB";
			}
		}
		else
		{
			D_Size=String.valueOf(downloadedSize)+"Byte";
		}
		
		return (D_Size+"/"+T_size);
		
	}
	
	/**
	 * Percent done from the shared counters; float division by a zero total gives NaN, which casts
	 * to 0, so no exception occurs here.
	 */
	private int Get_DL_Progress_num()
	{
		int progress=0;
		try
		{
			float Temp=((float)downloadedSize/(float)totalSize)*100;
			// A value of 100 or more is reported as 0, so 512 of 512 bytes shows 0 rather than
			// 100.
			if((int)Temp>=100)
			{
				Temp=0;
			}
			progress=(int)Temp;
			
		}
		catch (Exception e){}
		return progress;
	}
	
	/**
	 * Hold the most recent request or connection made by any method here, replaced on each call.
	 */
	public  HttpPost 		method=null;
	public  HttpURLConnection urlConnection=null;
	
	/**
	 * Set true when a transfer starts and false only on the success paths, so an exception leaves
	 * it true.
	 */
	public 	boolean 	IsTrean=false;
	
	public  boolean Check_Use_Relay(String Query_Url)
	{
		boolean result=true;
		try
		{
			// returns false when the URL is reachable directly, true when the relay server is needed
			URL Remote_url = new URL(Query_Url);
			// This property is JVM-wide, so turning off keep-alive here also affects later
			// connections made anywhere in the process.
			System.setProperty("http.keepAlive", "false"); 
			urlConnection = (HttpURLConnection)Remote_url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");  
			urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
			urlConnection.setConnectTimeout(3000);
			urlConnection.connect();
			urlConnection.disconnect();
			result=false;
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Same transfer as DL_Via_Http_Connection, but with no notification, UI refresh or cancel
	 * check.
	 */
	public boolean DL_Via_Http_Connection_NoProgress(String url_str,int Timeout,String mFileName)
	{
		boolean r_val=true;
		try
		{
		    IsTrean=true;
            URL url = new URL(url_str);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");  
            urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(Timeout);
            urlConnection.connect();
                        
            InputStream	 In = urlConnection.getInputStream();
                        
            // A missing Content-Length header makes parseLong throw, which the catch turns into a
            // false result.
            totalSize=Long.parseLong(urlConnection.getHeaderField("Content-Length"));
            
            File file = new File(mFileName);
            FileOutputStream fileOutput = new FileOutputStream(file);
			
            if(totalSize!=0)
            {
            	byte[] buffer = new byte[Buf_Size];
                downloadedSize = 0;
                
                // The loop ends once the byte count reaches the advertised length; the content
                // length decides when reading stops.
                while (downloadedSize < totalSize)
                {
                	int bufferLength = In.read(buffer, 0, buffer.length);
        	    	fileOutput.write(buffer, 0, bufferLength);
        	    	downloadedSize += bufferLength;                    
                }                
                
                fileOutput.close();
                urlConnection.disconnect();

    			IsTrean=false;
            }
            else
            {
		    	// A zero-length response still creates an empty file at mFileName, clears the
		    	// row's progress and reports failure.
		    	fileOutput.close();
		    	urlConnection.disconnect();
		    	
			    Org_List_Adp.items.get(Sel_Item_num).Progress_num=0;
			    r_val=false;
            }
		}
		catch (Exception E_msg) 
		{			
			E_msg.printStackTrace();
			r_val=false;
		}  
	    return r_val;
    }
    
	/**
	 * Streams the response into mFileName, updating the notification, the selected list row and
	 * its cancel flag after each read. Returns true only when the whole advertised length is read
	 * without cancellation.
	 */
	public boolean DL_Via_Http_Connection(String url_str,int Timeout,String mFileName)
	{
		boolean r_val=true;
		try
		{
		    IsTrean=true;
            URL url = new URL(url_str);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");  
            urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(Timeout);
            urlConnection.connect();
                        
            InputStream	 In = urlConnection.getInputStream();
                        
            totalSize=Long.parseLong(urlConnection.getHeaderField("Content-Length"));
            
            File file = new File(mFileName);
            FileOutputStream fileOutput = new FileOutputStream(file);
            // Marks the row active; other code can clear this flag to cancel, and the loop checks
            // it before each read.
            List_View_Adapter.isprocress.put(Sel_Item_num, true);
            
            if(totalSize!=0)
            {
            	byte[] buffer = new byte[Buf_Size];
                downloadedSize = 0;
                
                while (downloadedSize < totalSize)
                {
                	// stop when the item's download has been cancelled
                	if(!List_View_Adapter.isprocress.get(Sel_Item_num))
                	{
	        	        r_val=false;
	        	        // Breaking out still runs the reset and close steps after the loop, so a
	        	        // cancelled download leaves a partial file and returns false.
	        	        break;
                	}
                	int bufferLength = In.read(buffer, 0, buffer.length);
        	    	fileOutput.write(buffer, 0, bufferLength);
        	    	downloadedSize += bufferLength;
        	    	
        	    	// Values are passed in KB so files larger than 2 GB stay within int range for
        	    	// the progress bar.
        	    	mBuilder.setProgress((int)(totalSize/1024), (int)(downloadedSize/1024), false);
        	    	
        	    	String Value_Msg=Get_DL_Progress_Msg();
        	    	
        	    	mBuilder.setContentInfo( Value_Msg);
		        	// Reuses notification id 2, so each update replaces the previous one.
		        	mNotifyManager.notify(2, mBuilder.build());
		        	
        	    	Org_List_Adp.items.get(Sel_Item_num).Progress_num=Get_DL_Progress_num();
		        	// change_ui is posted to handler because this loop runs off the thread that
		        	// owns the list view.
		        	handler.post(new  Runnable() 
		        	{
	  					public void run()
	  					{
	  						Org_List_Adp.change_ui();
	  					}
		        	});                    
                }                
                
        	    // Clears both the row's progress and its active flag, then refreshes the list,
        	    // whether the loop finished or was cancelled.
        	    Org_List_Adp.items.get(Sel_Item_num).Progress_num=0;
        	    List_View_Adapter.isprocress.put(Sel_Item_num, false);
        	    handler.post(new  Runnable() 
	        	{
  					public void run()
  					{
  						Org_List_Adp.change_ui();
  					}
	        	});       
                fileOutput.close();
                urlConnection.disconnect();

    			IsTrean=false;
            }
            else
            {
		    	fileOutput.close();
		    	urlConnection.disconnect();
		    	
			    Org_List_Adp.items.get(Sel_Item_num).Progress_num=0;
			    r_val=false;
            }
		}
		catch (Exception E_msg) 
		{			
			E_msg.printStackTrace();
			r_val=false;
		}  
	    return r_val;
    }
	/**
	 * Index of the first entry whose ID is "UPLOAD", or -1 when the current list has none.
	 */
	public int Get_Contact_File_Folder()
	{
		int index=-1;
		for(int i=0;i<File_info_Array.size();i++)
		{
			if(File_info_Array.get(i).ID.compareTo(Contact_Folder)==0)
			{
				index=i;
				break;
			}
		}
			
		return index;
	}
	
	/**
	 * Linear search for an exact ID match; the first match wins and -1 means not found.
	 */
	public int Get_File_ID(String File_ID)
	{
		int index=-1;
		for(int i=0;i<File_info_Array.size();i++)
		{
			if(File_info_Array.get(i).ID.compareTo(File_ID)==0)
			{
				index=i;
				break;
			}
		}
			
		return index;
	}
	
	/**
	 * Fetches an XML listing and keeps the entries parsed by SAXPraserHelper, passing Base_Url
	 * into the helper as DL_Url. On failure the previous File_info_Array is kept.
	 */
	public boolean Get_File_List(String url_str,int Timeout,String Base_Url)
	{
		boolean result=false;
		try
		{
			IsTrean=true;
			// Only spaces are escaped; other characters are used as given.
			String encoded_url     = url_str.replace(" ", "%20");
			URL Remote_url = new URL(encoded_url);
			
			System.setProperty("http.keepAlive", "false"); 
			
			urlConnection = (HttpURLConnection)Remote_url.openConnection();  
			urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");  
			urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
			urlConnection.setConnectTimeout(Timeout);
			urlConnection.setReadTimeout(Timeout);
			urlConnection.connect();
			InputStream  In = urlConnection.getInputStream();
	                                                                       
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// never resolve external entities
			xmlReader.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			
			SAXPraserHelper helperHandler = new SAXPraserHelper();
			helperHandler.DL_Url=Base_Url;
			xmlReader.setContentHandler(helperHandler);
			InputSource is = new InputSource(In);
			xmlReader.parse(is);
			
			// Assigns the helper's own list object instead of copying into the current one.
			File_info_Array=helperHandler.File_info_Array;
			
			urlConnection.disconnect();
			IsTrean=false;
			result=true;
		}
		catch (Exception E_msg)
		{			
			E_msg.printStackTrace();
			result=false;
		}  
			
		return result;
	}
	
	/**
	 * Queries url_str, parses the reply the same way as Get_File_List and treats it as a status
	 * result.
	 */
	public boolean Set_Fun(String url_str,int Timeout)
	{
		boolean result=false;
		try
		{
			URL Remote_url = new URL(url_str);
			
			System.setProperty("http.keepAlive", "false"); 

			urlConnection = (HttpURLConnection)Remote_url.openConnection();  
			urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");  
			urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
			urlConnection.setConnectTimeout(Timeout);
			urlConnection.setReadTimeout(Timeout);
			
			urlConnection.connect();
			
			InputStream  In = urlConnection.getInputStream();
	                                                                       
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// never resolve external entities
			xmlReader.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			
			SAXPraserHelper helperHandler = new SAXPraserHelper();
			helperHandler.DL_Url=url_str;
			xmlReader.setContentHandler(helperHandler);
			InputSource is = new InputSource(In);
			xmlReader.parse(is);
			File_info_Array=helperHandler.File_info_Array;
			
			urlConnection.disconnect();
			
			// True only when the first parsed entry has ID "4"; an empty list makes get(0) throw,
			// which the catch reports as false.
			result=(File_info_Array.get(0)!=null)?File_info_Array.get(0).ID.compareTo("4")==0:false;
		}
		catch (Exception E_msg) 
		{			
			E_msg.printStackTrace();
			result=false;
		}
		return result;
	}
		
	/**
	 * POSTs the file body without progress reporting; a missing file or any status other than 200
	 * gives false.
	 */
	public boolean UL_Via_Connection_NoProgress(String url_str,int Timeout,String mFileName)
	{
		boolean result=true;
		try
		{
			IsTrean=true;
		    File file=new File(mFileName);
			if(file.exists())
			{
				HttpParams 			httpParameters = new BasicHttpParams(); 
				HttpConnectionParams.setConnectionTimeout(httpParameters, Timeout);
				HttpConnectionParams.setSoTimeout(httpParameters, Timeout);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 1024*1024);

				http = new DefaultHttpClient(httpParameters);
				method = new HttpPost(url_str);
				method.setParams(httpParameters);
				
				// The file is sent as one raw octet-stream body, not as a multipart form.
				FileEntity entity = new FileEntity(file, "application/octet-stream");
            	
            	method.setEntity(entity);
            		
		        HttpResponse response = http.execute(method);
		        
		        StatusLine statusLine = response.getStatusLine();
		        int statusCode = statusLine.getStatusCode();
		        
		        IsTrean=false;
		        if (statusCode != HttpStatus.SC_OK) 
		        {
		        	result=false;
		    	}
			}
			else
			{
				result=false;
			}
		}
		catch (Exception E_msg) 
		{			
			E_msg.printStackTrace();
			result=false;
		}  
		return result;
	}
	
	/**
	 * Same upload as UL_Via_Connection_NoProgress, but the entity also receives the notification,
	 * handler and list row used by the download loop.
	 */
	public boolean UL_Via_Connection(String url_str,int Timeout,String mFileName)
	{
		boolean result=true;
		try
		{
			IsTrean=true;
		    File file=new File(mFileName);
			if(file.exists())
			{
				HttpParams 			httpParameters = new BasicHttpParams(); 
				
				HttpConnectionParams.setConnectionTimeout(httpParameters, Timeout);
				HttpConnectionParams.setSoTimeout(httpParameters, Timeout);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 1024*1024);

				http = new DefaultHttpClient(httpParameters);
				method = new HttpPost(url_str);
				method.setParams(httpParameters);
				
				// CountingInputStreamEntity is given the same UI objects and row index as the
				// progress download.
				CountingInputStreamEntity entity = new CountingInputStreamEntity(file, "application/octet-stream");
            	entity.handler=handler;
            	entity.mBuilder=mBuilder;
            	entity.mNotifyManager=mNotifyManager;
            	entity.Org_List_Adp=Org_List_Adp;
            	entity.Sel_Item_num=Sel_Item_num;
            	
            	method.setEntity(entity);
            		
		        HttpResponse response = http.execute(method);
		        
		        StatusLine statusLine = response.getStatusLine();
		        int statusCode = statusLine.getStatusCode();
		        
		        IsTrean=false;
		        if (statusCode != HttpStatus.SC_OK) 
		        {
		        	result=false;
		    	}
			}
			else
			{
				result=false;
			}
		}
		catch (Exception E_msg) 
		{            	    
			E_msg.printStackTrace();
			result=false;
		}  
		return result;
	}

	/**
	 * POSTs WAKE_UP_STR as the request body and reports success only on status 200.
	 */
	public boolean Wake_UP_From_Remote(String url_str,int Timeout,String WAKE_UP_STR)
	{
		boolean result=true;
		try
		{
			IsTrean=true;
			HttpParams 			httpParameters = new BasicHttpParams(); 
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, Timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, Timeout);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 1024*1024);

			http = new DefaultHttpClient(httpParameters);
			method = new HttpPost(url_str);
			method.setParams(httpParameters);
			// StringEntity uses its default charset and content type here, since none is passed.
			StringEntity entity = new StringEntity(WAKE_UP_STR);
			
            method.setEntity(entity);
            	
	        HttpResponse response = http.execute(method);
	        
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode = statusLine.getStatusCode();
	        
	        IsTrean=false;
	        if (statusCode != HttpStatus.SC_OK) 
	        {
	        	result=false;
	    	}
		}
		catch (Exception E_msg) 
		{            	    
			E_msg.printStackTrace();
			result=false;
		}  
		return result;
	}
	

}
