package elmerix.project.virtualinput;

public class SendMouseData {

	/**
	 * Byte 0 is type 1. Bytes 1-2 carry movement, 3 scroll and 5 buttons; byte 4 is never set.
	 */
	public byte[] retByte = new byte[]{1,0,0,0,0,0};
	
	byte LeftButton = 0x01;
    byte RightButton = 0x02;
    byte ScrollUp = 0x04;
    byte ScrollDown = 0x08;
    byte DoubleRightButton = 0x10;
    byte DoubleLeftButton = 0x20;
    
    public void MoveMousePosition(float ShiftX, float ShiftY)
    {    	
    	// A shift past -127..127 is sent as the nearer end of that range, so 200 goes as 127.
    	retByte[1] = (byte)Math.max(-127, Math.min(127, ShiftX));
    	retByte[2] = (byte)Math.max(-127, Math.min(127, ShiftY));    	
    }
    
    public void ScrollMessage(byte ScrollState)
    {
    	
    	// Any state other than ScrollUp scrolls down (0x81).
    	if(ScrollState == ScrollUp)
    		retByte[3] = (byte)0x7F;    		
    	else
    		retByte[3] = (byte)0x81;    		
    	
    }
    
    public void ButtonMessage(byte ButtonState)
    {
    	retByte[5] = ButtonState;    	
    }
    
    public void Clear()
    {    	
    	retByte[0] = 1;
    	for(int i=1;i<6;i++)
    		retByte[i] = 0;
    	
    	
    }
}
