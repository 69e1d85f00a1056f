/*
 * A plain data record for one remote computer entry. Cmp_List_Adapter reads its name, address,
 * status, port and version to draw a row, and Set_info sets the name and status together.
 */
package gigabyte.app.g_cloud;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class Cmp_info_str {
	public String Remote_PC_Name = "";

	public String Remote_IP = "";

	public int Remote_Port = 6000;
	
	public int Remote_WEB_Port = 8000;

	public int Remote_status = 1;

	public boolean is_wifiAP = false;

	public ScanResult SSID;

	public String Service_Flag="";

	public List<String> Lip_List = new ArrayList<String>();
	
	public int Version=0;
	
	public void Set_info(String m_Remote_PC_Name,int m_Remote_status)
	{
		this.Remote_PC_Name=m_Remote_PC_Name;
		this.Remote_status=m_Remote_status;
	}
		


}
