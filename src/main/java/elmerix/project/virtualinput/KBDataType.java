/*
 * Two-byte message buffer holding a type byte then a data byte, zeroed by Clear.
 */
package elmerix.project.virtualinput;

public class KBDataType {
	public byte[] dByte = new byte[]{0,0}; 
	
	public void set_data(byte type, byte d){
		dByte[0] = type;
		dByte[1] = d;
	}
	
	public void Clear(){
		dByte[0] = 0;
		dByte[1] = 0;
	}
}
