/*
 * Describes one tuning item: its name, shown text, current and default values kept as strings, and
 * the list of track bar steps. Raw integer values become shown values by dividing by Precision, in
 * CurValueReload for the stored values and in Addlist for each step.
 */
package george.project.cloudoc;

import java.util.ArrayList;

public class EVDT_TunnerClass {
   private String Name;  //TunnerName
   private String CurrentIndex; //index number
   private String Disp; //Displayed Value
   private String CurrentValue; //current Value
   private String DefaultValue; //default Value
   private int Precision = 0; //Divisor applied to raw values
   private int index = 0; //Store Tunner index
   private ArrayList<String> list = new ArrayList<String>(); //Track Bar list
   
   public EVDT_TunnerClass()
   {
	   list.clear();
   }
   
   // can get Tunner list
   public ArrayList<String> GetList()
   {
	   return list;
   }
   
   public void SetName(String name)
   {
	   Name = name;
   }
   
   public int RetListSize()
   {
	   return list.size();
   }
   
   //Name
   public String GetName()
   {
	   return Name;
   }
   
   //Index
   public void SetCurrentIndex(String index)
   {
	   CurrentIndex = index;
   }
   public String GetCurrentIndex()
   {
	   return CurrentIndex;
   }
   
   //Display
   public void SetDisp(String str)
   {
	   Disp = str;
   }
   public String GetDisp()
   {
	   return Disp;
   }
   
   //SetCurrentValue
   public void SetCurrentValue(String val)
   {
	   CurrentValue = val;
   }
   public String GetCurrentValue()
   {
	   // An unset value reads as "0", so this getter never returns null.
	   return (CurrentValue == null)? "0":CurrentValue;
   }
   
   //DefaultValue
   public void SetDefaultValue(String val)
   {
	   DefaultValue = val;
   }
   public String GetDefaultValue()
   {
	   return DefaultValue;
   }
   
   //Precision
   public void SetPrecision(int val)
   {
	   Precision = val;
   }
   public int GetPrecision()
   {
	   return Precision;
   }
  
   //index
   public void SetIndex(int val)
   {
	   index = val;
   }
   public int GetIndex()
   {
	   return index;
   }
   
   /**
    * Divides both values once, so "1500" with Precision 100 becomes "15.0", while a zero stays
    * "0.0". Each call divides again, so run it once per raw value; a parse failure is printed, and
    * one on DefaultValue comes after CurrentValue has already changed.
    */
   public void CurValueReload() //Use in the beginning
   {
	   try{
	   double tmp = Double.valueOf(CurrentValue);
	   tmp = (tmp != 0)? tmp/Precision:tmp;
	   CurrentValue = Double.toString(tmp);
	   tmp = Double.valueOf(DefaultValue);
	   tmp = (tmp != 0)? tmp/Precision:tmp;
	   DefaultValue = Double.toString(tmp);
	   }catch(Exception e){e.printStackTrace();}	   
   }
   public void CurValueReload2() //Use in Button
   {	   
	   // Same division for CurrentValue only, with no catch: a null or non-numeric value throws to
	   // the caller.
	   double tmp = Double.valueOf(CurrentValue);
	   tmp = (tmp != 0)? tmp/Precision:tmp;
	   CurrentValue = Double.toString(tmp);
   }
   
   //Add Track Bar list
   public void Addlist(int min,int max,int step)
   {
	   // Appends values from min to max in step increments, so 0, 10, 5 with Precision 10 gives
	   // "0.0", "0.5", "1.0", and a min equal to max adds one entry. step must be positive for the
	   // loop to end, and earlier entries are kept.
	   if(min == max)
	   {
		   double val = (double)min/Precision;
		   list.add(Double.toString(val));
	   }
	   else
	   {
	      for(int i=min;i<=max;i=i+step)
	      {
	    	  double val = (double)i/Precision;
	    	  list.add(Double.toString(val));
	      }
	   }
   }
}
