/*
 * Builds two lists of tunable settings from a SAX stream: Device elements inside EVDT go to vt,
 * and those inside FREQ go to ft. Each Device becomes one EVDT_TunnerClass holding its name,
 * display text, precision, current and default values, plus a min/max/step range for each Segment
 * child. startElement creates the object when a Device starts and adds a range at each Segment.
 * endElement keeps the object only if it holds more than one list entry, and EVDT entries also
 * need a default value. Callers read the lists through GetEVDT_Value and GetFREQ_Value after
 * parsing.
 */
package george.project.cloudoc;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAX_TUNNER extends DefaultHandler {
	/**
	 * This is the Device being built. Segment elements and the closing Device tag act on whichever
	 * object was last created here, so each Segment must come after its Device start tag.
	 */
	EVDT_TunnerClass tc;
	boolean evdt = false;
	boolean freq = false;
	ArrayList<EVDT_TunnerClass> vt  = new ArrayList<EVDT_TunnerClass> ();	// tuner value array list
	ArrayList<EVDT_TunnerClass> ft  = new ArrayList<EVDT_TunnerClass> ();	// tuner value array list
	public SAX_TUNNER () {
	}
	public ArrayList<EVDT_TunnerClass> GetEVDT_Value() {
		return vt;
	}
	public ArrayList<EVDT_TunnerClass> GetFREQ_Value() {
		return ft;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Device tags are handled before the section flag is reset, so the enclosing section's
		// flag is still set at this point.
		if (evdt) {
			if (localName.equals("Device")) {
				tc.CurValueReload();
				if (tc.RetListSize() > 1)			// have range
					if (tc.GetDefaultValue() != null)		// have default value
						vt.add(tc);								// add in array list
			}
		} else if (freq) {
			if (localName.equals("Device")) {
				tc.CurValueReload2();
				if (tc.RetListSize() > 1)			// have range
					ft.add(tc);	
			}
		}
		if (localName.equals("EVDT"))
			evdt = false;
		else if (localName.equals("FREQ"))
			freq = false;
		try {
			super.endElement(uri, localName, qName);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The range bounds are locals, so min, max and step must all be attributes of the same
        // Segment element; any that is missing stays 0.
        int step = 0 , max = step , min = step;
        if (localName.equals("EVDT"))
        	evdt = true;
        else if (localName.equals("FREQ"))
        	freq = true;
        if (localName.equals("Device"))
        	tc = new EVDT_TunnerClass();
        for(int i = 0;i < attributes.getLength();i++) {    
        	// A parse failure on one attribute is logged and the loop goes on, so one bad value
        	// leaves only that field unset.
        	try {
            if (evdt) {
	            if (localName.equals("Device")) {
		            if (attributes.getLocalName(i).equals("device_Name"))  
		            	tc.SetName(attributes.getValue(i));
		            else if (attributes.getLocalName(i).equals("current")) { 
		            	try {
		            		// Hex attributes carry a two-character prefix that substring(2) drops:
		            		// "0x1F" becomes 31 and is stored as the string "31". A malformed
		            		// current value is only logged.
		            		String tmp = (Integer.valueOf(attributes.getValue(i).substring(2),16)
		            					 ).toString();
		            		tc.SetCurrentValue(tmp);
		            	}catch (Exception e) {
		            		e.printStackTrace();
		            	}
		            } else if (attributes.getLocalName(i).equals("disp"))  
		            	tc.SetDisp(attributes.getValue(i));
		            else if (attributes.getLocalName(i).equals("precision")) {
		            	String tmp = attributes.getValue(i).substring(2);
		            	tc.SetPrecision(Integer.valueOf(tmp,16));
		            }
		            else if (attributes.getLocalName(i).equals("def")) {
		            	String tmp = (Integer.valueOf(attributes.getValue(i).substring(2),16)
	            				).toString();
		            	tc.SetDefaultValue(tmp);
		            	// A def attribute also seeds the current value when no current attribute
		            	// came earlier in attribute order; a later current attribute overwrites
		            	// it.
		            	if (tc.GetCurrentValue() == null)
		            		tc.SetCurrentValue(tmp);
		            }
		            else if (attributes.getLocalName(i).equals("current_Index")) {
		            	String tmp = attributes.getValue(i).substring(2);
		            	tc.SetCurrentIndex(tmp);
		            }
		            else if (attributes.getLocalName(i).equals("num")) 
		            	tc.SetIndex(Integer.valueOf(attributes.getValue(i)));
	            } else if (localName.equals("Segment")) {
		            if (attributes.getLocalName(i).equals("min"))  
		            	min = Integer.valueOf(attributes.getValue(i).substring(2),16);
		            else if (attributes.getLocalName(i).equals("max"))  
		            	max = Integer.valueOf(attributes.getValue(i).substring(2),16);
		            else if (attributes.getLocalName(i).equals("step"))
		            	step = Integer.valueOf(attributes.getValue(i).substring(2),16);
	            }
	        } else if (freq) {
	        	if (localName.equals("Device")) {
		            if (attributes.getLocalName(i).equals("device_Name"))  
		            	tc.SetName(attributes.getValue(i));
		            else if (attributes.getLocalName(i).equals("current")) { 
		            	String tmp = (Integer.valueOf(attributes.getValue(i).substring(2),16)
	            					 ).toString();
		            	tc.SetCurrentValue(tmp);
		            } else if (attributes.getLocalName(i).equals("disp"))  
			            tc.SetDisp(attributes.getValue(i));
		            else if (attributes.getLocalName(i).equals("precision")) {
		            	String tmp = attributes.getValue(i).substring(2);
		            	tc.SetPrecision(Integer.valueOf(tmp,16));
		            }
		            else if (attributes.getLocalName(i).equals("num")) 
		            	tc.SetIndex(Integer.valueOf(attributes.getValue(i)));
	            } else if (localName.equals("Segment")) {
		            if (attributes.getLocalName(i).equals("min"))  
		            	min = Integer.valueOf(attributes.getValue(i).substring(2),16);
		            else if (attributes.getLocalName(i).equals("max"))  
		            	max = Integer.valueOf(attributes.getValue(i).substring(2),16);
		            else if (attributes.getLocalName(i).equals("step"))
		            	step = Integer.valueOf(attributes.getValue(i).substring(2),16);
		         }
	        }
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        // The range is added after all attributes are read, so it uses this Segment's own min, max
        // and step.
        if (localName.equals("Segment"))
        	tc.Addlist(min ,max ,step);
	}
}
