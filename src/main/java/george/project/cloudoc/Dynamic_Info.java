/*
 * Holds the readings of one snapshot in six lists of rows. CPU, board, fan, temperature and
 * voltage rows are maps with NAME and VALUE, and DRAM rows have NAME, SIZE and BWD. Each Set call
 * appends one new row and returns true, and each Get returns the list itself, so callers see later
 * additions and Clear empties what they hold.
 */
package george.project.cloudoc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamic_Info extends  Activity{
	/*variable information*/
	private ArrayList<HashMap<String, String>> CPU = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> MB = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> DRAM = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> FAN = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> TEMP = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> VOLT = new ArrayList<HashMap<String, String>>();

	public Dynamic_Info()
	{
		CPU.clear();
		MB.clear();
		DRAM.clear();
		FAN.clear();
		TEMP.clear();
		VOLT.clear();
	}
	/**
	 * Call between snapshots; without it, Set calls keep appending after the old rows.
	 */
	public void Clear()
	{
		CPU.clear();
		MB.clear();
		DRAM.clear();
		FAN.clear();
		TEMP.clear();
		VOLT.clear();
	}
	
	//Set CPU dynamic Value
	public boolean SetCPU_Data(String Name, String Value)
	{
		// A new map on each call, so two rows with the same name both stay, in the order they were
		// added.
		HashMap<String, String> map = new HashMap<String, String>();  
		map.put("NAME", Name);
		map.put("VALUE", Value);
		CPU.add(map);
		return true;
	}
    public ArrayList<HashMap<String, String>> GetCPU_Data()
    {
    	// Returns the field itself, so changes made by the caller show up here.
    	return CPU;
    }
	
    //Set MB dynamic value
	public boolean SetMB_Data(String Name, String Value)
	{
		HashMap<String, String> map = new HashMap<String, String>();  
		map.put("NAME", Name);
		map.put("VALUE", Value);
		MB.add(map);
		return true;
	}
    public ArrayList<HashMap<String, String>> GetMB_Data()
    {
    	return MB;
    }	

    //Set DRAM dynamic value
	public boolean SetDRAM_Data(String Name, String Size, String Bwd)
	{
		// DRAM rows carry a size and a BWD value instead of a single VALUE.
		HashMap<String, String> map = new HashMap<String, String>();  
		map.put("NAME", Name);
		map.put("SIZE", Size);
		map.put("BWD", Bwd);
		DRAM.add(map);
		return true;
	}
    public ArrayList<HashMap<String, String>> GetDRAM_Data()
    {
    	return DRAM;
    }

    public ArrayList<HashMap<String, String>> GetFAN_Data()
    {
    	return FAN;
    }
	
	public ArrayList<HashMap<String, String>> GetVOLT_Data()
    {
    	return VOLT;
    }

	public ArrayList<HashMap<String, String>> GetTEMP_Data()
    {
    	return TEMP;
    }
	
  	//Set FAN dynamic value
  	public boolean SetFAN_Data(String Name, String Value)
  	{
  		HashMap<String, String> map = new HashMap<String, String>();  
  		map.put("NAME", Name);
  		map.put("VALUE", Value);
  		FAN.add(map);
  		return true;
  	}

    //Set TEMP dynamic value
  	public boolean SetTEMP_Data(String Name, String Value)
  	{
  		HashMap<String, String> map = new HashMap<String, String>();  
  		map.put("NAME", Name);
  		map.put("VALUE", Value);
  		TEMP.add(map);
  		return true;
  	}

    //Set VOLT dynamic value
  	public boolean SetVOLT_Data(String Name, String Value)
  	{
  		HashMap<String, String> map = new HashMap<String, String>();  
  		map.put("NAME", Name);
  		map.put("VALUE", Value);
  		VOLT.add(map);
  		return true;
  	}
}
