/*
 * A data record for one file entry, holding its id, paths, URL, selection flag, adapter row number
 * and progress. DL_service reads URL, Full_Path, ID and Num, and clears Sel_Flag after each
 * attempt.
 */
package gigabyte.app.g_cloud;

public class File_info_str {
	public String ID = "";

	public String Type = "";

	public String Full_Path = "";

	public String URL = "";

	public String PWD = "";

	public boolean Sel_Flag=false;
	
	public boolean Local_File=false;
	
	public int Num=0;
	
	public int Progress_num=0;
	
	public int Ul_Type=0;
	
	public File_info_str(String mID,String mType,String mFull_Path,String mUrl,String mPWD,boolean mLocal_File)
	{
		this.ID=mID;
		this.Type=mType;
		this.Full_Path=mFull_Path;
		this.URL=mUrl;
		this.PWD=mPWD;
		this.Local_File=mLocal_File;
	}
}
