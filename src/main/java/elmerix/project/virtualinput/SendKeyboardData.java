/*
 * Holds a three-byte keyboard report: byte 0 is fixed at 2, and the methods set or zero bytes 1
 * and 2.
 */
package elmerix.project.virtualinput;

public class SendKeyboardData {

	public byte[] retByte = new byte [] {2,0,0};	
	
    public void SetKeyboardKey(byte AssemblyCode, byte KeyCode)
    {    	
    	retByte[1] = AssemblyCode;    	
    	retByte[2] = KeyCode;
    	
    }
    
    public void Clear()
    {    	
    	retByte[1] = 0;
    	retByte[2] = 0;
    	
    }
}
