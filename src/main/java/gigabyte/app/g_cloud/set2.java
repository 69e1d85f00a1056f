/*
 * An Android screen that finds remote PCs, lists them and hands the chosen one on to MainActivity.
 * On start it asks for storage permission; Ini_Program then reads the account from the launching
 * bundle or the saved config and, when there is an account, get_re_list runs discovery on a worker
 * thread. Discovery queries the server for an XML list first, then multicasts a UDP request on the
 * LAN, and if that gets nothing waits for a single UDP packet on port 50005. Results are merged by
 * PC name into Items, which a Handler on the UI thread binds to the ListView. Tapping an entry
 * opens the PC, sends a wake request, or, for an access-point entry, joins that Wi-Fi network and
 * repeats the LAN search there.
 */
package gigabyte.app.g_cloud;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class set2 extends Activity {	
	/**
	 * Filled by the Wifi_scan_Success receiver with one entry per scanned SSID containing "P2P";
	 * Get_List_From_HOTSPOT returns this same list object, so a later scan clears what an earlier
	 * caller holds.
	 */
	List<Cmp_info_str> HotSpot_Ret_List = new ArrayList<Cmp_info_str>();
	private Cursor TC;
	/**
	 * Base URL read from the gcloud.server system property; Get_List_From_Internet appends
	 * "Out.XML?..." straight onto it, so the value must end with a slash.
	 */
	public String GBT_Server_Addr = System.getProperty("gcloud.server", "http://server.example:80/");
	public Context This_Con = this;	
	/**
	 * Account data passed between screens in the "CMP_List" extra; the code here reads and writes
	 * only slot 0 (service flag of the chosen PC), slot 2 (phone ID) and slot 3 (account type).
	 */
	public String[] Cml_list = new String[255];
	public ProgressDialog Scan_pro = null;
	private config_setting set_obj = new config_setting();
	/**
	 * Set after the first scan in Ini_Program, so later onStart calls reuse the existing adapter
	 * instead of scanning again.
	 */
	private boolean ini_Flag = false;
	private String Phone_ID = "";
	/**
	 * The list the adapter shows; get_re_list replaces it with a new list on each scan, and
	 * Set_to_Main_list keeps one entry per PC name.
	 */
	private List<Cmp_info_str> Items = new ArrayList<Cmp_info_str>();
	private ListView Cmp_list;
	public String Remote_PC_Name = "";
	public String Remote_IP = "";
	/**
	 * 6000 and 8000 are only defaults until a bundle or a selected entry overwrites these fields.
	 */
	public int Remote_Port = 6000;
	public int Remote_WEB_Port = 8000;
	private String ID_Type = "";
	private Cmp_List_Adapter Cmp_Adp;
	private ImageButton Scan_But;
	WifiManager wifi_Man;
	private Cmp_info_str Hotsport_Info;

	  //----------------
	    public static int dip2px(Context context, float dpValue) {
	        // Rounds to nearest by adding 0.5 before the int cast: at density 1.5, 25 dp gives
	        // 37.5 + 0.5, truncated to 38 px.
	        final float scale = context.getResources().getDisplayMetrics().density;    //当前设备屏幕密度因子
	        return (int) (dpValue * scale + 0.5f);
	    }

	    /*
		     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
		     */
		  public static int px2dip(Context context, float pxValue) {
		          // Inverse of dip2px with the same rounding: 100 px at density 3 gives 33.3 +
		          // 0.5, truncated to 33 dp.
		          final float scale = context.getResources().getDisplayMetrics().density;
		          return (int) (pxValue / scale + 0.5f);
		    }
		  //判断是否有设置配置文件
		  	private boolean Check_Config(){
		  		// Loads the saved config first; any non-empty saved PC name counts as configured,
		  		// and change_to_CMP uses this to choose between the requested screen and
		  		// backup_config.
		  		set_obj.Get_Config();
		  		if(set_obj.Remote_PC_Name.length()!=0)
		  			return true;
		  		else
		  			return false;
		  	}
		  	
			public Cmp_info_str ADD_R_IP_to_List(String Get_Message){
				// check_flag1 is the index of the next comma and Check_Flag2 the start of the
				// current field; mark counts fields so the switch can assign them in order.
				int check_flag1=0,Check_Flag2=0;
				int mark=0;
				Cmp_info_str Temp_info = new Cmp_info_str();
				String Temp_str;			
				// Text containing "Start Mut" is a discovery request, such as this app's own one
				// heard back on the multicast group, and is returned without any field set from
				// it.
				if(Get_Message.indexOf("Start Mut")==-1){
					//解析接收到的内容
					while(check_flag1!=-1){
						check_flag1=Get_Message.indexOf(",", Check_Flag2);				
						if(check_flag1!=-1){
							Temp_str=Get_Message.substring(Check_Flag2,check_flag1);

							mark++;
							Check_Flag2=check_flag1+1;
							switch(mark){
							case 1:
								Temp_info.Remote_PC_Name=Temp_str;
								break;
							case 2:
								Temp_info.Remote_IP =Temp_str;
								break;
							case 3:
								// A non-numeric port throws NumberFormatException out of this
								// method; each caller's try block catches it and drops that reply.
								Temp_info.Remote_WEB_Port =Integer.parseInt(Temp_str);
								break;
							case 4:
								Temp_info.Remote_Port  =Integer.parseInt(Temp_str);
								break;
							case 5://POWER OFF Flag	
								Temp_info.Service_Flag=Temp_str;									
								break;
					
							}					
						}
						//判断是否到了数据的结尾
						else{
							break;
						}
					}
				}
				return Temp_info;
			}	

			
		//显示对话框
		public void Alert_dlg(String Msg){
			// The OK button has an empty handler, so it only closes the dialog.
			new AlertDialog.Builder(set2.this)  
	    		//    设置对话框标题  
	    		 .setTitle("Setting")  
	    		 .setMessage(Msg)
	    		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {  
	    			 public void onClick(DialogInterface dialog, int which) {
						}
	            }).show();		
		}
		
		//切换到listview的Activity
		public void change_to_CMP(Class<MainActivity> Change_to,Cmp_info_str Send_Info){
			Bundle bund = new Bundle();
			bund.clear();
			
			try{
				// Anything from the first "(" on is cut from the name: "Office(2)" is passed on
				// and stored as "Office".
				int Check1 = Send_Info.Remote_PC_Name.indexOf("(");
				if(Check1!=-1)
				{
					String Temp_str = Send_Info.Remote_PC_Name.substring(0, Check1);
					bund.putString("PCNAME",Temp_str);
					Remote_PC_Name = Temp_str;
				}
				else{
					bund.putString("PCNAME",Send_Info.Remote_PC_Name);
					Remote_PC_Name = Send_Info.Remote_PC_Name;
				}

				bund.putString("IP",Send_Info.Remote_IP);
				Remote_IP = Send_Info.Remote_IP;
				bund.putInt("RPORT", Send_Info.Remote_Port);
				Remote_Port = Send_Info.Remote_Port;
				bund.putInt("RWPORT", Send_Info.Remote_WEB_Port);
				Remote_WEB_Port = Send_Info.Remote_WEB_Port;

				// Slot 0 carries the selected PC's service flag to the next screen, next to the
				// phone ID and account type in slots 2 and 3.
				Cml_list[0]=Send_Info.Service_Flag;			
				Cml_list[2]=Phone_ID;
				Cml_list[3]=ID_Type; 
				bund.putStringArray("CMP_List",Cml_list);
				
			
				Intent intent=new Intent();
				// With no saved PC name in the config, the user goes to backup_config instead of
				// the requested class; either way this screen finishes once the next one is
				// started.
				if(Check_Config()==true)
				{
					intent.setClass(set2.this, Change_to);
				}
				else
				{
					intent.setClass(set2.this, backup_config.class);
				}
				intent.putExtras(bund);
				
				startActivity(intent);
				finish();			
			}
			catch(Exception e_msg){
				// Any exception here is shown in the Setting dialog and this screen stays open.
				e_msg.printStackTrace();
				Alert_dlg(e_msg.toString());				
			}
		}
		
		//连接P2P机器
		private boolean Connect_P2P(ScanResult WIFIAP){			
			int netID =0;
			WifiConfiguration wifiConfig  = null;
			boolean IsConnect = false;
			int timeout=3;//等待30秒
			// Reuses a saved network whose quoted SSID matches the scan result, so repeated taps
			// don't add another configuration.
			List <WifiConfiguration>existingConfigs = wifi_Man.getConfiguredNetworks ();//查找已有的设定档
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals("\"" + WIFIAP.SSID + "\"")) {
					wifiConfig  = existingConfig ;
					break;
				}
			}
			if(wifiConfig ==null){
				// Otherwise a new configuration is built and added; addNetwork returns the ID that
				// enableNetwork needs.
				wifiConfig  = CreateWifiInfo(WIFIAP.SSID, "HOTSPOT_PASSWORD");
				netID = wifi_Man.addNetwork(wifiConfig);
			}
			else{
				netID =  wifiConfig.networkId ;				
			}
			// Passing true to enableNetwork disables the other saved networks so the device moves
			// to this one.
			wifi_Man.enableNetwork(netID,true)	;//连接WIFI
			IsConnect = true;
			if(IsConnect==true){
				IsConnect=false;			
				// Checks every 10 seconds, three times, so the wait is at most about 30 seconds;
				// success means the current connection's SSID text is found inside the configured,
				// quoted SSID.
				while(timeout>0){
					try {
						Thread.sleep(10000);
						currentWifi = wifi_Man.getConnectionInfo();
						if(wifiConfig.SSID.indexOf(currentWifi.getSSID()) !=-1){
									IsConnect = true;
									break;
						}
						timeout--;
						 
					} catch (Exception e_msg) {
						// An interrupted sleep or a failing connection query ends the wait and
						// reports no connection.
						e_msg.printStackTrace();
						break;
					}
				}
			}
			return IsConnect;
		}
		
		private  WifiConfiguration CreateWifiInfo(String SSID, String Password)
		{
			WifiConfiguration config = new WifiConfiguration();
	        // All allowed-algorithm sets start empty; SSID and key are wrapped in double quotes,
	        // as WifiConfiguration expects for plain-text values, and hiddenSSID makes the device
	        // probe for the network by name.
	        config.allowedAuthAlgorithms.clear();
	        config.allowedGroupCiphers.clear();
	        config.allowedKeyManagement.clear();
	        config.allowedPairwiseCiphers.clear();
	        config.allowedProtocols.clear();

			config.SSID =  "\"" + SSID + "\"";
			config.preSharedKey =  "\"" + Password + "\"";
			config.hiddenSSID = true;
			return config ;
		} 
		
		
    	//创建服务器 获取蓝芽连接的手机IP
	private List<Cmp_info_str> Get_List_From_BT()
	{
		List<Cmp_info_str> Ret_List = new ArrayList<Cmp_info_str>();
	    Cmp_info_str Build_CMP_INFO = new Cmp_info_str();
		byte[] lMsg = new byte[1024];
		DatagramPacket dp;
	    DatagramSocket ds=null;	    
		try {
		      dp = new DatagramPacket(lMsg, lMsg.length);
		      // Binds port 50005 and waits at most one second for one packet; on timeout receive
		      // throws, the catch closes the socket and an empty list is returned.
		      ds = new DatagramSocket(50005);
		      
		      if(ds!=null)
		      {
		    	  ds.setSoTimeout(1000);
			      // blocks until a packet is received
			      ds.receive(dp);
			      //连接蓝芽IP
			      String lText = new String(lMsg, 0, dp.getLength());
			      Log.d("VirtualInput", "UDP packet received: " + lText);
			     
			      //获得CMP信息			      		    	  
			      Cmp_info_str temp_info = ADD_R_IP_to_List(lText);
			      //判断取回的机器信息不为空，且IP List不包含这台机器的IP后加入到list中
			      if(temp_info.Remote_PC_Name.length()!=0){
			    	  // Duplicates are found through List.indexOf, which relies on Cmp_info_str's
			    	  // equals; with one packet per call the list holds at most one entry.
			    	  if(Ret_List.indexOf(temp_info)==-1)
			    		  Ret_List.add(temp_info);
			      }
			     
			      //结束监听蓝芽	    	  
			      ds.disconnect();
			      // The socket is closed before replying; Send_Reg_From_BT then sends this phone's
			      // ID from a fresh socket to the IP the packet reported, on the same port.
			      ds.close();
			      //回馈IP
			      Send_Reg_From_BT(temp_info.Remote_IP);
		      }
		      
		} catch (Exception e) {
		      e.printStackTrace();
		      if(ds!=null){//结束监听蓝芽	    	  
			      ds.disconnect();
			      ds.close();
	    	  }
		}

		return Ret_List;
	}
		
		//判断热点
		private List<Cmp_info_str> Get_List_From_HOTSPOT(){
			List<Cmp_info_str> Temp_List = new ArrayList<Cmp_info_str>();
			// results is reset to an empty list before the scan so the loop below waits until the
			// Wifi_scan_Success receiver replaces it with real results.
			results = new ArrayList<ScanResult>();	
			if(scan_wifi()==true){
				// Polls once a second; with Wi-Fi off scan_wifi returns false, no waiting happens
				// and the returned list keeps whatever the last scan left.
				while(results.size()==0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
			}
			}
			// Returns the shared HotSpot_Ret_List itself, not a copy.
			Temp_List = HotSpot_Ret_List;
			return Temp_List;
		}
		
	//获取虚拟桌面列表的主要函数
	private List<Cmp_info_str> Get_List_From_Internet(){
		List<Cmp_info_str> Ret_List = new ArrayList<Cmp_info_str>();
		HttpURLConnection urlConnection = null;
		try {
			//设定连接网络
			String url_str = GBT_Server_Addr+ "Out.XML?Own="+Phone_ID;

			//建立连接
			URL url = new URL(url_str);
			
			// A GET of Out.XML with the phone ID as the Own parameter; the one-second connect
			// timeout makes an unreachable server fail fast, while reading may take up to 60
			// seconds.
			urlConnection= (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent",
			"Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
			urlConnection.setRequestProperty("Content-type", "text/html; charset=UTF-8");
			urlConnection.setConnectTimeout(1000);
			urlConnection.setReadTimeout(60000); // 读取超时60秒			

			urlConnection.connect();
			//获取回传内容
			InputStream In = urlConnection.getInputStream();	    	
			//调用xml解析程序
			SAXParserFactory factory = SAXParserFactory.newInstance();	    	
			SAXParser parser =factory.newSAXParser();	    	
			XMLReader xmlReader = parser.getXMLReader();
			//不解析外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Re_XMLHandler helperHandler = new Re_XMLHandler();
			xmlReader.setContentHandler(helperHandler);
			InputSource is = new InputSource(In);    	
			xmlReader.parse(is);//通过xml解析程序解析
			// Re_XMLHandler collects entries while parsing and its Re_Cmp list becomes the result;
			// any exception from connect, read or parse leaves the empty list created above.
			Ret_List = helperHandler.Re_Cmp ;
			urlConnection.disconnect();
		} catch (Exception E_msg) {
			E_msg.printStackTrace();		
			if(urlConnection !=null)
				urlConnection.disconnect();
		}
		
		return Ret_List;
	}
		
	//透过UDP获取内网list
	private List<Cmp_info_str> Get_List_From_LAN(){
		List<Cmp_info_str> Ret_List = new ArrayList<Cmp_info_str>();
		byte [] requestData = new byte[1024]; //请求包数组
		MulticastSocket SmultiSocket; //组播通讯的Socket
		InetAddress group;
		DatagramPacket SendquestPacket;
		// The request starts with "Start Mut", the prefix ADD_R_IP_to_List ignores, followed by
		// this phone's ID.
		String Phone_Ser = "Start Mut,"+Phone_ID;
		
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) //if wifi is connected
        {      
            // A multicast lock is held during the exchange because Wi-Fi may otherwise filter
            // incoming multicast packets; it is reference-counted, so each acquire needs the
            // release below.
            WifiManager.MulticastLock multicastLock = wifi.createMulticastLock("multicastLock");
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();
            
			try {
				group = InetAddress.getByName("224.168.100.1");//初始化组播地址
				SmultiSocket= new MulticastSocket(1980);
				SmultiSocket.joinGroup(group);//加入组播组
				
				//发送
				byte[] SendData1 = Phone_Ser.getBytes();
	            DatagramPacket SendquestPacket1=new DatagramPacket(SendData1,SendData1.length,group,1980);
	           	SmultiSocket.send(SendquestPacket1);
				//接收
				int timeout=0;
				// Four receive attempts of one second each; a timeout or bad reply is caught
				// inside and still uses up an attempt, so the loop ends after about four seconds
				// and lists at most four PCs.
				while(timeout<4){					
					try{	
						SendquestPacket = new DatagramPacket(requestData,requestData.length);
						SmultiSocket.setSoTimeout(1000);
						SmultiSocket.receive(SendquestPacket);
						//发到本机的GUI 如果是本组的数据则显示到列表

						String R_str = new String(SendquestPacket.getData(),0, SendquestPacket.getLength());//PCName,IP,WEB_Port,AGENT_Port,Version

						Cmp_info_str temp_info = ADD_R_IP_to_List(R_str);
						if(temp_info.Remote_PC_Name.length()!=0){
							if(Ret_List.indexOf(temp_info)==-1){
								// Replies whose IP contains "169.254" are left out; kept entries
								// get Version 1.
								if(temp_info.Remote_IP.indexOf("169.254")==-1){
									temp_info.Version=1;
									Ret_List.add(temp_info);//add remote ip to list
								}
							}
						}
					}
					catch(Exception E_msg){
						E_msg.printStackTrace();
					}
					timeout++;

				}
			    SmultiSocket.leaveGroup(group);
			    SmultiSocket.close();				
			} catch (Exception e_msg) {
				e_msg.printStackTrace();
			}		
			multicastLock.release();
        }
		// With Wi-Fi off or no usable reply, falls back to the single-packet listener on port
		// 50005.
		if(Ret_List.size()==0)
			Ret_List = Get_List_From_BT();
		
		return Ret_List;
	}	
	//获取电脑列表
	private void get_re_list(){
		 // The progress dialog stays until the worker thread dismisses it after both lookups.
		 Scan_pro = ProgressDialog.show(set2.this,
				    getString(R.string.PGS_TITLE), getString(R.string.Set_Str1));
		// Created on the calling UI thread, so message 2 from the worker runs here and the adapter
		// is set on the UI thread; an empty result still gets an empty adapter plus the not-found
		// alert.
		final Handler myHandler = new Handler(){public void handleMessage(Message msg) {
	           switch (msg.what)
	           { 
	            case 2: //启动成功
	            	if(Items.size()!=0){
	            		Cmp_Adp=new Cmp_List_Adapter(This_Con,Items);             		
						Cmp_list.setAdapter(Cmp_Adp);
	            	}
	            	else{ //如果找不到电脑提示说找不到盖电脑
	            		Cmp_Adp=new Cmp_List_Adapter(This_Con,Items); 
						Cmp_list.setAdapter(Cmp_Adp); 
						Alert_dlg(getString(R.string.Set_Str2));
	            	}
	              break; 
	             } 
	                super.handleMessage(msg);
		}};	
		
		//开启内网广播
		new Thread() { 
	          public void run() {
	        	  boolean Old_version = false;
	        	  List<Cmp_info_str> Temp_Rlist = new ArrayList<Cmp_info_str>();
	        	  // A new list is filled here, so the one the shown adapter holds is not changed
	        	  // off the UI thread.
	        	  Items = new ArrayList<Cmp_info_str>();
	        	  boolean get_list_from_Hotsport = false;
	        	  // The flag is fixed at false, so the server query always runs first.
	        	  if(get_list_from_Hotsport==false){
	        		  Temp_Rlist = Get_List_From_Internet();
	        		  for(int i=0;i<Temp_Rlist.size();i++){
	        			  // Server entries with no address on the phone's subnet get bits 2 and 4
	        			  // cleared from their flag, Remote_status 4, and trigger the LAN scan
	        			  // below; matching entries already had Remote_IP set to the matching
	        			  // local address by check_ip_subnet.
	        			  if(check_ip_subnet(Temp_Rlist.get(i))==false){
	        				  //更新从外网取回的状态
	        				  Temp_Rlist.get(i).Service_Flag = Reset_Status(Integer.parseInt(Temp_Rlist.get(i).Service_Flag));
	        				  Temp_Rlist.get(i).Remote_status = 4;
	        				  Old_version = true;
	        			  }
	        			  if(Temp_Rlist.get(i).Remote_IP.length()!=0)
	        				  Set_to_Main_list(Temp_Rlist.get(i));
	        		    }
	        	  }
	        	  // The LAN scan runs when the server returned nothing or any entry was
	        	  // off-subnet; its results merge by PC name, so a LAN entry replaces a server
	        	  // entry of the same name.
	        	  if(Old_version  || Temp_Rlist.size()==0){
	        		  Temp_Rlist = Get_List_From_LAN();
	        		  for(int i=0;i<Temp_Rlist.size();i++){
	        			  if(Temp_Rlist.get(i).Remote_IP.length()!=0)
	        				  Set_to_Main_list(Temp_Rlist.get(i));
	        		  }	  
	        	  }
	        	  
	        	  Scan_pro.dismiss();	           	  
	              Message message = new Message();    
	              message.what = 2;    
	              //发送消息到Handler   
	              myHandler.sendMessage(message); 
	          }		          
	    }.start();          
	}

	//判断机器状态，状态过旧等于电脑端非啟动情况
	private String Reset_Status(int Org_status) {
		// Clears bits 2 and 4 and keeps the rest: 7 becomes 7-2=5, then 5-4=1, returned as "1"; 8
		// is returned as "8".
		int S_Flag = Org_status;
		//判断是否在系统启动
		if((S_Flag&2)==2)
		{
			S_Flag-=2;
		}
		//判断是否在关机
		if((S_Flag&4)==4)
		{
			S_Flag-=4;			
		}			
		return  Integer.toString(S_Flag);
	}

	//判断取回的电脑IP是否与相近网段
	private boolean check_ip_subnet(Cmp_info_str Temp_cmp){
		boolean R_value = false;
		// Tries each listed address of the PC in order, skipping empty ones, and stops at the
		// first on the phone's network, storing it as Remote_IP.
		for(String temp_str: Temp_cmp.Lip_List){
			if(temp_str.length()==0)
				continue;
			int Hotsport_ip ;
			int Cmp_ip;	
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			 if (wifi.isWifiEnabled()) //if wifi is connected
		        {
				      WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				      WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				      int WIFIip = wifiInfo.getIpAddress();
				      //如果取得手机的IP不等于0则直接判断网段是否相同
				      if(WIFIip !=0)
				      {
				    	  
				    		  Hotsport_ip = Ip_to_int(temp_str.split("\\."));
					    	  Cmp_ip = WIFIip;	  
				    		  Hotsport_ip = Hotsport_ip &0xFFFFFF;
							  Cmp_ip = Cmp_ip &0xFFFFFF; 
				    		  if(Hotsport_ip !=Cmp_ip)
				    	      		continue;
				    		  Temp_cmp.Remote_IP = temp_str;
				    		  R_value = true;
				    		  break;		    		  
				      }
				      else if(Cmp_Hotsport_ip(temp_str)==true)
				      {
				    	  // When Wi-Fi is on but has no address, or is off, every local
				    	  // non-loopback IPv4 interface is compared instead.
				    	  Temp_cmp.Remote_IP = temp_str;
			    		  R_value = true;
				    	  break;
				      }
		        }
			 else if(Cmp_Hotsport_ip(temp_str)==true)
		      {
		    	  Temp_cmp.Remote_IP = temp_str;
	    		  R_value = true;
		    	  break;
		      }			 
		}
		return R_value;
	}

	//判断HOTSPOT和LAN ip的网段是否相同
	private boolean Cmp_Hotsport_ip(String Remote_ip){
		try {
		    // Walks every interface and every address on it; the first IPv4 non-loopback address
		    // whose first three octets equal the remote's returns true, and any exception gives
		    // false.
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		        NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {		            	
		            	int Hotsport_ip = Ip_to_int(inetAddress.getHostAddress().split("\\."));
		            	int Cmp_ip = Ip_to_int(Remote_ip.split("\\."));
			    		Hotsport_ip = Hotsport_ip &0xFFFFFF;
			    		Cmp_ip = Cmp_ip &0xFFFFFF;
			    		if(Hotsport_ip !=Cmp_ip)
			    			continue;
			    		else{
			    			return true;
			    		}
		            }
		        }
		    }
		} catch (Exception ex) {}
		return false;
	}
	
	//IP转换整数
	private int Ip_to_int(String[] addrArray){
		   int num = 0;		 
		   try{
		   num += Integer.parseInt(addrArray[3]) << 24;
		   num += Integer.parseInt(addrArray[2]) << 16;
		   num += Integer.parseInt(addrArray[1]) << 8;
		   num += Integer.parseInt(addrArray[0]) ;
		   }
		   catch(Exception e_msg){
			   num=0;
			   e_msg.printStackTrace();
		   }
		   return num;
	}
	 
	//切换程序
	private void change_Intent(Class<?> Change_to,int Fun){//切换
		// Raises the shared List_View_Adapter.isExit flag, then blocks the calling thread for one
		// second before leaving.
		List_View_Adapter.isExit = true;			
		 try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} //等候1秒 确保监听机制和发送机制全部中断

		Bundle bund = new Bundle();
		bund.clear();
		// Passes on the current PC fields, phone ID and account type; slot 0 of Cml_list keeps
		// whatever it already holds.
		bund.putString("PCNAME",Remote_PC_Name);
		bund.putString("IP",Remote_IP);
		bund.putInt("RPORT", Remote_Port);
		bund.putInt("RWPORT", Remote_WEB_Port);
		Cml_list[2]=Phone_ID;
		Cml_list[3]=ID_Type;
		bund.putStringArray("CMP_List",Cml_list);
		Intent intent=new Intent();
				
		intent.setClass(set2.this, Change_to);
		intent.putExtras(bund);
		startActivity(intent);
		
		// Every value of Fun finishes this screen.
		switch(Fun){			
		case 0:
			finish();
			break;
		default:
			finish();
			break;
		}
	}
	//监听 倒退键 回上个功能
    @Override 
        public boolean onKeyDown(int keyCode, KeyEvent event) { 
                // Back opens LoginActivity through change_Intent and is consumed, so the default
                // back handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                	change_Intent(LoginActivity.class,0);
                    return true; 
                }else{ 
                    return super.onKeyDown(keyCode, event); 
                } 
        } 
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Recomputes the list height for the new display size before the default handling.
    	Set_List_Size(Cmp_list);
    	super.onConfigurationChanged(newConfig);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
   
		// Only the base call; the layout and discovery start in onStart through Ini_Program once
		// storage permission is granted.
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater mif = getMenuInflater();
    	mif.inflate(R.menu.menu_set, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    //监听选项选择时触发
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch(item.getItemId()){
    	case R.id.Main_1://虚拟桌面列表
    		// Starts a new set2 and finishes this one, giving a fresh screen and scan.
    		change_Intent(set2.class,0);
    		break;   		
    	case R.id.Main_2://登出用户
    		change_Intent(LoginActivity.class,0);
    		break;
    	case R.id.Main_3://离开程序
    		finish();
    		break;
    	case R.id.Main_4://注册帐号
       		Intent intent = new Intent();
      		intent.setAction("android.intent.action.VIEW");
        		// Opens the address from R.string.PriURL with whatever app handles the VIEW
        		// action.
        		Uri content_url = Uri.parse(getString(R.string.PriURL));
        		intent.setData(content_url);
        		startActivity(intent);
    		break;
    	}
    	
    	return super.onMenuItemSelected(featureId, item);
    }
    
  	private boolean check_service(){
    	boolean R_Ret = false;
    	
    	return R_Ret;
    }
  	/**
  	 * Request code that links the storage permission request in onStart to the matching case
  	 * below.
  	 */
  	private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 184;
  	@Override
  	public void onRequestPermissionsResult(int requestCode,
  			@NonNull String[] permissions, @NonNull int[] grantResults) {
  		switch (requestCode) {
  		case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
  			// A grant runs the normal setup; a denial shows a message whose OK ends the process.
  			if (grantResults.length > 0&& grantResults[0] ==PackageManager.PERMISSION_GRANTED) {	
  				Ini_Program();
  				break;
  			} else {
  				Show_Message("Cloud station App Need Write EXTERNAL STORAGE Permissions!APP will close!");
  			}
  			break;			
  		 default:
  			break;
  		}
  		
  	}
	//判断如果有配置文件 直接进选单

    private void Ini_Program(){
    	this.setTitle(getString(R.string.UI_Title1));
    	//接收配置
    	Bundle bund = this.getIntent().getExtras();
    	//设定介面
    	setContentView(R.layout.setting2);
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
    	    // Permitting everything lets network and disk calls run on the UI thread without
    	    // StrictMode complaints.
    	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	    StrictMode.setThreadPolicy(policy);
    	}
    	
        if(bund!=null){//判断是否从新建APP而来
        	// With extras, the PC fields and Cml_list come from the launching screen; without
        	// Cml_list, or without extras, phone ID and account type come from the saved config,
        	// or stay empty if there is none.
        	Remote_IP = bund.getString("IP");
        	Remote_Port = bund.getInt("RPORT");
        	Remote_WEB_Port = bund.getInt("RWPORT");
        	Remote_PC_Name=bund.getString("PCNAME");
        	Cml_list = bund.getStringArray("CMP_List");//用户信息
        	
  	    	if(Cml_list!=null){  	    		
  	    		Phone_ID = Cml_list[2];
  	    		ID_Type = Cml_list[3];//账户类型 如果不是标准账户则不显示
  	    	}
  	    	else{
  	    		Cml_list = new String[255];
  	    		if(set_obj.Get_Config()==true){
  	          		Phone_ID = set_obj.Phone_ID;//获取手机ID
  	          		ID_Type = set_obj.Acc_type;//账户类型  
  	          	}
  	          	else
  	          	{
  	          		Phone_ID = "";//获取手机ID
  	          		ID_Type = "";//账户类型  
  	          	}  	
  	    	}
        }
        else{
      	  //判断是否有先前配置 获取手机ID
      		if(set_obj.Get_Config()==true){
      			Phone_ID = set_obj.Phone_ID;//获取手机ID
      			ID_Type = set_obj.Acc_type;//账户类型      			
      		}
      		else
      		{
      			Phone_ID = "";//获取手机ID
      			ID_Type = "";//账户类型      			
      		}
        }
        
	  // The views are set up only when there is an account; otherwise the login screen opens and
	  // this one finishes.
	  if(Phone_ID.length()==0)
	  {//检查有无手机帐号 没有则进入登入画面
		change_Intent(LoginActivity.class,0);
	  }
	  else{
		  Set_UI();
		    //判断是否第一次进入系统
			if(ini_Flag==false){
				//显示等待画面 以及开启接收列表
		    	get_re_list();
		    	// Keeps later onStart calls from rescanning; they rebind the existing adapter if
		    	// one was made.
		    	ini_Flag=true;
			}
			else
			{
				//先显示之前的列表
				if(Cmp_Adp!=null)
					Cmp_list.setAdapter(Cmp_Adp);
			}			
	  }

    }

	//改變listview的大小
	private void Set_List_Size(ListView mListView){
        // Sets the list height to the display height minus 25+21+64+48 = 158 dp taken above it: at
        // density 2 that is 316 px, so a 1920-pixel-high display gives a 1604 px list. Any
        // exception is printed and the size left as it was.
        try{
               //設置list高度
		       Display display = getWindowManager().getDefaultDisplay(); 
		       
		       Point size = new Point(); 
		       display.getSize(size); 
		       int x = size.x; 
		       int height = size.y; 
		       

			if( mListView != null ){
		        ViewGroup.LayoutParams list = (ViewGroup.LayoutParams)mListView.getLayoutParams();
		        //計算可用高度 視窗高度減去上方介面所佔高度
		        int Title_size =dip2px(this,25)+dip2px(this,21)+dip2px(this,64)+dip2px(this,48);
		        list.height=height-Title_size ;
		         mListView.setLayoutParams( list );
		    }
        }catch(Exception e_msg){
                e_msg.printStackTrace();
        }
		
	}

    //检查权限后初始化程序
    @Override
    protected void onStart() {
		try {
			// Both branches of the rationale check make the same request, whose result arrives in
			// onRequestPermissionsResult; only with permission already granted does setup run
			// here, on every start. Exceptions are swallowed and super.onStart still runs.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {	
					//MY_PERMISSIONS_REQUEST_READ_CONTACTS是自定义常量
					ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },MY_PERMISSIONS_REQUEST_READ_CONTACTS);
				} else {

					ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },MY_PERMISSIONS_REQUEST_READ_CONTACTS);

				}
			} 
			else 
			{
				Ini_Program();
			}
		} catch (Exception e) {

		}
    	
		super.onStart();
        
    }
    
	//显示提示到用戶画面
	private void Show_Message(String Msg){
	  	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  	builder.setMessage(Msg)
    	        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
    	            public void onClick(DialogInterface dialog, int id) {
    	     		    // OK kills this process and exits, so this dialog is the last thing shown.
    	     		    android.os.Process.killProcess(android.os.Process.myPid());
    	    		    System.exit(1);
    	            }});
        builder.show();				
	}    
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
      
	//更新接收内容
	@SuppressLint("HandlerLeak")
	private void Recv_Multicast(){
 		 // A worker thread sends the same request as Get_List_From_LAN and makes five one-second
 		 // receive attempts; message 1 then makes the handler rebuild the adapter from Items on
 		 // the UI thread.
 		 Scan_pro = ProgressDialog.show(set2.this,
			    "Pleasw Wait","Get local LAN computer list...");
		final Handler myHandler = new Handler(){public void handleMessage(Message msg) {
                	Show_Cmp_List();	                
                super.handleMessage(msg); 
		}}; 	

		//开启内网广播
		new Thread() { 
          public void run() {
        	  
              byte [] requestData = new byte [ 1024 ]; //请求包数组
              String Phone_Ser = "Start Mut,"+Phone_ID;
              DatagramPacket SendquestPacket;
              

              WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
              WifiManager.MulticastLock multicastLock = wifi.createMulticastLock("multicastLock");
                  multicastLock.setReferenceCounted(true);
                  multicastLock.acquire();
        	  InetAddress group;//组播的地址
              MulticastSocket SmultiSocket; //组播通讯的Socket
        	  try {
        		  	group = InetAddress.getByName("224.168.100.1");
	        		SmultiSocket = new MulticastSocket(1980);
	        		SmultiSocket.joinGroup(group);
	        		//发送
	        		byte[] SendData1 = Phone_Ser.getBytes();
		            DatagramPacket SendquestPacket1=new DatagramPacket(SendData1,SendData1.length,group,1980);
		           	SmultiSocket.send(SendquestPacket1);
              } catch (Exception e) {
            	  // If the lock, group join or send fails, the lock is released, the dialog closed
            	  // and no message sent, so the list is not rebuilt.
            	  multicastLock.release();
            	  Scan_pro.dismiss();
            	  return;
              } 
        	  //接收
        	  int timeout=0;
	          while(timeout<5){		 	        
	        	    try{	
		        	    SendquestPacket = new DatagramPacket(requestData,requestData.length);				
						SmultiSocket.setSoTimeout(1000);
						SmultiSocket.receive(SendquestPacket);
						//发到本机的GUI 如果是本组的数据则显示到列表
						String R_str = new String(SendquestPacket.getData(),0, SendquestPacket.getLength());//PCName,IP,WEB_Port,AGENT_Port,Version
						ADD_R_IP_to_List(R_str);
	        	    }
	        	    catch(Exception e_msg){
	        	    	 e_msg.getMessage();	
	        	    }        	    						
	        	    timeout++;
	          }
	          // The lock is released before leaving the group; the dialog is dismissed whether or
	          // not closing the socket succeeds.
	          multicastLock.release();
	          try {
	        	   SmultiSocket.leaveGroup(group);
	        	   SmultiSocket.close();        		
	        	   Scan_pro.dismiss(); 
	        	   //发送消息 更新列表           	  
	               Message message = new Message();    
	               message.what = 1;    
	               //发送消息到Handler   
	               myHandler.sendMessage(message);
	               return;
	          } catch (Exception e) {
	          }
        	  Scan_pro.dismiss(); 
          }
		}.start();
	}	
		
	private boolean scan_wifi(){
		boolean R_value = false;			
	    //***启动阵列
		wifi_Man = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registers the receiver only when Wi-Fi is enabled and a scan was started; the receiver
        // unregisters itself after its first result, so each call needs a new registration.
        if (wifi_Man.isWifiEnabled()) //if wifi is connected
        {
	    	R_value = true;
        	wifi_Man.startScan();   
	        registerReceiver(Wifi_scan_Success, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));		        
        }
		return R_value;
	}

//定时同步电脑状态
		private Thread Wait_Cmp_Wake = new Thread() {
	        @Override  
	        public void run() {
	              //同步电脑列表中的状态         
	        	try{	
		        	// Every 30 seconds re-queries the server and, for the first Items entry whose
		        	// name matches a server entry with a different Remote_status, replaces it and
		        	// asks Cmp_Wake_Handler to refresh; at most one entry changes per round, and
		        	// any exception such as an interrupt ends the loop.
		        	while(true){
		              Thread.sleep(30000);//等候30秒
		              boolean W_Flag = true;
		              List<Cmp_info_str> Temp_Rlist = new ArrayList<Cmp_info_str>();
		        	  Temp_Rlist = Get_List_From_Internet();
		  			for(int i=0;i<Items.size();i++ )//取Out.XML 和 list比较 打开 关机同步
					   {	
						  for(int j=0;j<Temp_Rlist.size();j++){
							  if(Items.get(i).Remote_PC_Name.compareTo(Temp_Rlist.get(j).Remote_PC_Name)==0){
								
								  if(Items.get(i).Remote_status!=Temp_Rlist.get(j).Remote_status){
									  //更新从外网取回的状态
									  Items.set(i, Temp_Rlist.get(j));
							    	  Cmp_Wake_Handler.sendEmptyMessage(0);
							    	  W_Flag = false;
							    	  break;
								  }					  
							  }
						  }
						  if(W_Flag==false)
							  break;						
					   }
		        	}
	        	}
	        	catch(Exception exp)
				{
	        		exp.printStackTrace();
	        		super.run();
	        	}

	        }  
	          
	    }; 	   
	    
	    //更新桌面状态
	    private Handler Cmp_Wake_Handler = new Handler() {
	          
	        // Built during activity construction, so its messages run on the main thread, where it
	        // only tells the adapter its data changed.
	        @Override  
	        public void handleMessage(Message msg) {  
	            //同步电脑列表中的状态   
	            Cmp_Adp.notifyDataSetChanged();//更新桌面状态
	            super.handleMessage(msg);  
	        }  
	          
	    };  
		
		//重新扫描电脑列表
		private View.OnClickListener Scan_on_Click = new View.OnClickListener() {
			public void onClick(View v) {
				
			// Reruns the whole scan, replacing Items and the adapter.
			get_re_list();
			}};
		private AdapterView.OnItemClickListener Cmp_on_Click=new AdapterView.OnItemClickListener(){
				  // Access-point entries start a connection on a worker thread; status 0 does
				  // nothing, 99 sends a wake request, and any other status opens the PC through
				  // change_to_CMP.
				  public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {//选择后
					  	//判断是否连接热点
					  	if(Items.get(position).is_wifiAP==true){
					  		//连接热点
					  		Scan_pro = ProgressDialog.show(This_Con,getString(R.string.PGS_TITLE), getString(R.string.PGS_CONTENT));
					  		Hotsport_Info = Items.get(position);
							// A Thread starts only once, so each tap runs its work on a new one.
							new Thread(connect_HOTSPORT).start();													
					  	}
					  		
					  	else if(Items.get(position).Remote_status!=0){
				  			//判断机器状态
				  			if(Items.get(position).Remote_status!=99){
				  				change_to_CMP(MainActivity.class,Items.get(position));
				  			}
				  			else{
				  				//wake up
				  				String Wake_str = "";
				  				// The wake text is the PC name and phone ID joined by "&", sent to
				  				// the wakeup.xml address with 6000 as the second argument.
				  				Wake_str +=Items.get(position).Remote_PC_Name;
				  				Wake_str +="&";
				  				Wake_str +=Phone_ID;
				  				String Wake_URL = "http://server.example:800/wakeup.xml";  //设定连接网络
				  				http_service http_obj = new http_service();
				  				http_obj.Wake_UP_From_Remote(Wake_URL, 6000, Wake_str);
				  			}
					  	}
					}  };
	 private Handler H_HOTSPORT=new Handler(){
		 public void handleMessage(Message msg) { 
			 // Closes the dialog and opens the PC in Hotsport_Info; the field is read when the
			 // message is handled, so with several replies it may already hold a later one.
			 Scan_pro.dismiss();
			 change_to_CMP(MainActivity.class,Hotsport_Info);//切换到元件
	            super.handleMessage(msg); 
	        }};  
	 private Thread connect_HOTSPORT = new Thread(){
		 public void run(){
			 List<Cmp_info_str> Temp_Rlist = new ArrayList<Cmp_info_str>();
			 // LAN discovery runs only after the SSID was joined; each reply with an IP becomes
			 // Hotsport_Info and posts a message to H_HOTSPORT.
			 if(Connect_P2P(Hotsport_Info.SSID)){
				 Temp_Rlist = Get_List_From_LAN();
				 for(int i=0;i<Temp_Rlist.size();i++){
					 if(Temp_Rlist.get(i).Remote_IP.length()!=0){
						 Hotsport_Info = Temp_Rlist.get(i);
						 H_HOTSPORT.sendEmptyMessage(0);
					 }
				 }
			 }
			 // The dialog also closes when no PC is reached through the hotspot.
			 Scan_pro.dismiss();
			 super.run();
		 }
	 };
	//初始化控件
	private void Set_UI(){
        // set the list view
		Cmp_list = findViewById(R.id.Re_CMP_list);
		// Wires the item and rescan listeners and sizes the list; Ini_Program calls this on every
		// start that has an account.
		Cmp_list.setOnItemClickListener(Cmp_on_Click);			        
        
		Scan_But = findViewById(R.id.Scan_Re_image);
		Scan_But.setOnClickListener(Scan_on_Click);
		Set_List_Size(Cmp_list);
	}		
		

	private BroadcastReceiver Wifi_scan_Success =new BroadcastReceiver(){
	public void onReceive(Context context, Intent intent) {
		// Stores the current connection and scan results in the shared fields and rebuilds
		// HotSpot_Ret_List from SSIDs containing "P2P" that are not part of the current network's
		// SSID text; each entry keeps its ScanResult for Connect_P2P.
		currentWifi = wifi_Man.getConnectionInfo();
		results = wifi_Man.getScanResults();
		HotSpot_Ret_List.clear();
		for(int i=0;i<results.size();i++){//判断结果是否有设定的热点SSID 并且不等于本地连接的AP
			if(results.get(i).SSID.indexOf("P2P")!=-1&&currentWifi.getSSID().indexOf(results.get(i).SSID)==-1){
				Cmp_info_str Temp_info = new Cmp_info_str();
				Temp_info.is_wifiAP=true;
				Temp_info.Remote_PC_Name=results.get(i).SSID;
				Temp_info.SSID=results.get(i);
				Temp_info.Remote_IP = "WIFI HOTSPORT";						
				HotSpot_Ret_List.add( Temp_info);
			}
		}
		context.unregisterReceiver(this); 
	}};
	/**
	 * Written by Wifi_scan_Success and Connect_P2P; results also serves as the signal
	 * Get_List_From_HOTSPOT polls.
	 */
	WifiInfo currentWifi;
	List<ScanResult> results;
	//更新显示列表
	@SuppressLint("HandlerLeak")
	private void Show_Cmp_List(){
		 // A new adapter over the current Items each time.
		 Cmp_Adp = new Cmp_List_Adapter(this,Items);//取得电脑组态
	        Cmp_list.setAdapter(Cmp_Adp);  	        
	}
	private void Set_to_Main_list(Cmp_info_str Temp){
		// Upsert by exact PC name: with Items holding A at ip1, adding A at ip2 replaces it in
		// place and adding B appends; an empty list just gets the entry.
		boolean check_exit = false;
		if(Items.size()>0){					
			for(int j=0;j<Items.size();j++){
				if(Items.get(j).Remote_PC_Name.equals(Temp.Remote_PC_Name)){
					check_exit=true;
					Items.set(j, Temp);	
					break;
				}
			}
			if(check_exit==false)
				Items.add(Temp);
		}
		else
			Items.add(Temp);				
	}     	

//透过蓝芽获取WiFi的实体主机IP
	private void Send_Reg_From_BT(String Re_IP){
	  try {
		    // A new socket with broadcast allowed sends the phone ID's bytes to Re_IP on port
		    // 50005; errors are only printed.
		    DatagramSocket ds = new DatagramSocket();
		    byte[] sMsg = Phone_ID.getBytes();//加入User ID
		    DatagramPacket dp = new DatagramPacket(sMsg, sMsg.length, InetAddress.getByName(Re_IP), 50005);
		    ds.setBroadcast(true);
		    ds.send(dp);
	   } catch (Exception e) {
	      e.printStackTrace();
	   }
		
	}
	
}
