/*
 * Fills one Dynamic_Info from a SAX stream of hardware readings. A COC element empties it; CPU, MB
 * and Slot elements each add one record from their attributes; Device elements add a fan, voltage
 * or temperature record depending on which section is open around them. The three boolean flags
 * are set in startElement and cleared in endElement, so the Device routing depends on elements
 * arriving in document order. Callers set this object as a parser's content handler and read the
 * result through GetInfo after parsing.
 */
package george.project.cloudoc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAX_DYNIC extends DefaultHandler
{
	/**
	 * The same object is returned by GetInfo after every parse, and Clear runs on it only when a
	 * COC element starts.
	 */
	Dynamic_Info sinfo = new Dynamic_Info();
	/**
	 * Volt, Fan and Temp are true while inside a Voltage, Fan_Speed or Temperature element; they
	 * are read only when a Device element starts.
	 */
	boolean Volt = false;
	boolean Fan = false;
	boolean Temp = false;
	public SAX_DYNIC ()
	{
	}
	public Dynamic_Info GetInfo()
	{
		return sinfo;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("Fan_Speed"))  
			Fan = false;
		if (localName.equals("Temperature"))  
			Temp = false;
		if (localName.equals("Voltage"))
			Volt = false;
		return;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
       	// Tmp receives the Slot's Bwd attribute. Name and Value stay empty when an element lacks
       	// those attributes, and the record is still passed on with empty strings.
       	String Tmp = "";
        String Value = Tmp;
        String Name = Tmp;
        if (localName.equals("COC"))  
        {
        	sinfo.Clear();
        }
        if (localName.equals("Fan_Speed"))  
        	Fan = true;
        if (localName.equals("Temperature"))  
        	Temp = true;
        if (localName.equals("Voltage"))  
        	Volt = true;
        for(int i = 0;i < attributes.getLength();i++) {
            if (localName.equals("CPU")) {
	            if (attributes.getLocalName(i).equals("name"))  
	            	Name = attributes.getValue(i);
	            else if (attributes.getLocalName(i).equals("value"))  
	            	Value = attributes.getValue(i);
            }
            if (localName.equals("MB")) {
	            if (attributes.getLocalName(i).equals("name"))  
	            	Name = attributes.getValue(i);
	            else if (attributes.getLocalName(i).equals("value"))  
	            	Value = attributes.getValue(i);
            }
            if (localName.equals("Slot")) {
	            if (attributes.getLocalName(i).equals("name"))  
	            	Name = attributes.getValue(i);
	            else if (attributes.getLocalName(i).equals("Size"))  
	            	Value = attributes.getValue(i);
	            else if (attributes.getLocalName(i).equals("Bwd"))  
	            	Tmp = attributes.getValue(i);
            }
            if (localName.equals("Device")) {
	            if (attributes.getLocalName(i).equals("name")) 
	            	Name = attributes.getValue(i);
	            else if (attributes.getLocalName(i).equals("value")) 
	            	Value = attributes.getValue(i);
            }
        }
        
        if (localName.equals("CPU"))
        	sinfo.SetCPU_Data(Name, Value);
        if (localName.equals("MB"))
        	sinfo.SetMB_Data(Name, Value);
        if (localName.equals("Slot"))
        	sinfo.SetDRAM_Data(Name, Value, Tmp);
        if (localName.equals("Device")) {
        	// If sections nest, Fan is checked before Volt and Volt before Temp, so a Device
        	// inside both Fan_Speed and Voltage counts as a fan reading.
        	if (Fan)			//Fan is true
        		sinfo.SetFAN_Data(Name, Value);
        	else if (Volt)		//Volt is true
        		sinfo.SetVOLT_Data(Name, Value);
        	else if (Temp)      //Temp is true
        		sinfo.SetTEMP_Data(Name, Value);
        }
	}
}
