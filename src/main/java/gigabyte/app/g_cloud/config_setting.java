/*
 * Loads and saves one XML settings file, Config.xml, in an Upload folder on external storage, and
 * keeps its values in public fields. Get_Config creates the storage folders, then parses the file
 * with the inner ConfigXML handler, which copies the attributes of the Config element into the
 * outer instance's fields. write_ConfigUserID calls Get_Config first so the existing switches and
 * remote settings are kept, then rewrites the file with a new phone ID and account type.
 */
package gigabyte.app.g_cloud;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class config_setting
{
	/**
	 * These defaults stay in place until a parse reaches the Config element; after that they hold
	 * whatever the file contained.
	 */
	public int 		WIFI=1;
	public int 		Enabled=1;
	public String 	Remote_PC_Name="";
	public String 	Remote_IP="";
	public int 		Remote_Port=6000;
	public int 		Remote_WEB_Port=8000;
	public String 	Phone_ID="";
	public String 	Acc_type="";
	
	private String Config_File_name="Config.xml";
	
	/**
	 * Empty until Set_Backup_Path or write_ConfigUserID runs, so path getters called earlier see
	 * only the bare file name.
	 */
	private String Back_Path="";
	private String Restore_Path="";
	
	/**
	 * mkdir creates a single directory level and its result is ignored, so a missing parent leaves
	 * the folder absent and later file access fails.
	 */
	private void Set_Backup_Path()
	{
		Back_Path=Environment.getExternalStorageDirectory() + "/Upload/";
		File Folder=new File(Back_Path);
		if(!Folder.exists())
		{
			Folder.mkdir();
		}
		Restore_Path=Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_DOWNLOADS + "/";
		File Folder1=new File(Restore_Path);
		if(!Folder1.exists())
		{
			Folder1.mkdir();
		}
	}
	
	/**
	 * Before any load or write this returns just "Config.xml", because Back_Path is still empty.
	 */
	public String Get_Config_path()
	{
		return Back_Path+Config_File_name;
	}
	
	/**
	 * Returns true only when the file exists and parses without throwing; a missing file gives
	 * false and leaves every field unchanged.
	 */
	public boolean Get_Config()
	{
		boolean result=false;
		String Temp_File_name="";
		
		Set_Backup_Path();
		
		Temp_File_name=Back_Path+Config_File_name;
		File Cf=new File(Temp_File_name);
		FileInputStream  Fs_org=null;
		try
		{
			if(Cf.exists())
			{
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
				
				ConfigXML helperHandler = new ConfigXML();
				xmlReader.setContentHandler(helperHandler);
				
				Fs_org=new FileInputStream(Temp_File_name);
				InputSource is = new InputSource(Fs_org);
				
				xmlReader.parse(is);
				Fs_org.close();
				result=true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(Cf.exists())
			{
				if(Fs_org!=null)
				{
					try
					{
						Fs_org.close();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
				Cf.delete();
			}
		}
		return result;
	}
	
	/**
	 * Inner class so that startElement can assign the enclosing instance's fields directly.
	 */
	public class ConfigXML extends DefaultHandler
	{	
		public void startDocument() throws SAXException
		{  
			  
		}
		  
		public void endDocument() throws SAXException
		{  
			  
		}
		  
		public void startElement(String namespaceURI, String localName, String qName,Attributes atts) throws SAXException
		{
			try
			{    
				// Attributes are read in order, so a missing or non-numeric value such as a null
				// Remote_Port stops at that line, keeping the values already assigned and the
				// defaults after it.
				if (localName.equals("Config"))
				{
					Enabled=Integer.parseInt(atts.getValue("Enabled"));
					WIFI=Integer.parseInt(atts.getValue("WIFI"));
					Remote_PC_Name=atts.getValue("Remote_PC_Name");
					Remote_IP=atts.getValue("Remote_IP");
					Remote_Port=Integer.parseInt(atts.getValue("Remote_Port"));
					Remote_WEB_Port=Integer.parseInt(atts.getValue("Remote_WEB_Port"));
					Phone_ID=atts.getValue("Phone_ID");
					Acc_type=atts.getValue("Acc_type");
				}
			}
			catch(Exception e_msg)
			{        
				e_msg.printStackTrace();
			}
		}
		 
		public void characters(char[] ch, int start, int length)
		{
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{

		}
	}
	
	public void write_ConfigUserID(String New_Phone_ID,String New_Acc_type)
	{
		try
		{
			String SEnabled;
			String SWIFI;
			// Any stored value other than 1 is normalized to "0", so a stored 2 is written back as
			// 0.
			if(Get_Config())
			{
				if(Enabled==1)
				{
					SEnabled="1";
				}
				else
				{
					SEnabled="0";
				}
				if(WIFI==1)
				{
					SWIFI="1";
				}
				else
				{
					SWIFI="0";
				}
			}
			else
			{
				// With no loadable config both switches are written as 0, while the remote fields
				// keep their current in-memory values.
				SEnabled="0";
				SWIFI="0";
			}
			
			// Repeats the folder setup from Set_Backup_Path because this method needs Back_Path
			// even when Get_Config returned early on an exception.
			Back_Path=Environment.getExternalStorageDirectory() + "/Upload/";
			File Folder=new File(Back_Path);
			if(!Folder.exists())
			{
				Folder.mkdir();
			}
			Restore_Path=Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_DOWNLOADS + "/";
			File Folder1=new File(Restore_Path);
			if(!Folder1.exists())
			{
				Folder1.mkdir();
			}
				
			// The old file is deleted and recreated so no stale content follows the new document.
			File newxmlfile = new File(Back_Path+Config_File_name);
			if(newxmlfile.exists())
			{
				newxmlfile.delete();
			}
			XmlSerializer serializer = Xml.newSerializer();
			newxmlfile.createNewFile();
			FileOutputStream  fileos = new FileOutputStream(newxmlfile);
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Config");
			serializer.attribute("", "Enabled", SEnabled);
			serializer.attribute("", "WIFI", SWIFI);
			serializer.attribute("", "Remote_PC_Name", Remote_PC_Name);
			serializer.attribute("", "Remote_IP", Remote_IP);
			serializer.attribute("", "Remote_Port", String.valueOf(Remote_Port));
			serializer.attribute("", "Remote_WEB_Port", String.valueOf(Remote_WEB_Port));
			// String.valueOf turns a null ID into the text "null" instead of omitting the
			// attribute.
			serializer.attribute("", "Phone_ID", String.valueOf(New_Phone_ID));
			serializer.attribute("", "Acc_type", New_Acc_type);
			serializer.endTag("", "Config");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
		
		}
		catch (Exception e)
		{
			// Wrapping turns an I/O or serializer failure into an unchecked exception for the
			// caller, unlike Get_Config, which reports failure by returning false.
			throw new RuntimeException(e);
		}
	}
}
