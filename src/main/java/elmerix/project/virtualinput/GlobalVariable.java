/*
 * Application subclass whose public fields act as app-wide state. Keyboard reaches it by casting
 * getApplicationContext(), reads bLive to decide whether to send, and stores the latest typed text
 * in sendStr.
 */
package elmerix.project.virtualinput;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalVariable extends Application {
    public ArrayList<HashMap<String, Object>> PCList = new ArrayList<>();
    public int iScreen_size;
    public boolean bIsTablet;
    public boolean bLBtnDn;
    public String sendStr;
    public String serverIp;
    public boolean bGetServer;
    public boolean bLive;
    public String outStr;
    public boolean bChkStr;
    public boolean bMute;
    public boolean bRandom;
    public boolean bRepeat;
    public boolean bPlay;
    public boolean bFullScr;
}
