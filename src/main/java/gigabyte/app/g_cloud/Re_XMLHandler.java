/*
 * SAX handler that turns each "Item" element into a Cmp_info_str, filled from its attributes, and
 * appends it to Re_Cmp in document order. Every other SAX event is ignored.
 */
package gigabyte.app.g_cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Re_XMLHandler extends DefaultHandler {

	public List<Cmp_info_str> Re_Cmp = new ArrayList<Cmp_info_str>();

	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// A new object is built for every element, but only "Item" elements add it to the list.
		Cmp_info_str Temp_info = new Cmp_info_str();
		if (localName.equals("Item")) {
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("Cmp_Name")) {
					Temp_info.Remote_PC_Name = atts.getValue(i);
				}
				if (atts.getLocalName(i).equals("IP")) {
					Temp_info.Remote_IP = atts.getValue(i);
				}
				if (atts.getLocalName(i).equals("SendPort")) {
					// SendPort sets Remote_WEB_Port and RecvPort sets Remote_Port; a value that is
					// not numeric makes parseInt throw NumberFormatException out of the parse.
					Temp_info.Remote_WEB_Port = Integer.parseInt(atts.getValue(i));
				}
				if (atts.getLocalName(i).equals("RecvPort")) {
					Temp_info.Remote_Port = Integer.parseInt(atts.getValue(i));
				}
				// The presence of Status sets Remote_status to 1, whatever its value.
				if (atts.getLocalName(i).equals("Status")) {
					Temp_info.Service_Flag = atts.getValue(i);
					Temp_info.Remote_status = 1;
				}
				if (atts.getLocalName(i).equals("LIP")) {
					String Temp_Str = atts.getValue(i);
					// A colon-separated list such as "a:b" becomes [a, b] and sets Version to 1;
					// an empty value leaves both untouched.
					if (Temp_Str.length() > 0) {
						Temp_info.Lip_List = new ArrayList<String>(Arrays
								.asList(Temp_Str.split(":")));
						Temp_info.Version = 1;
					}
				}
			}
			Re_Cmp.add(Temp_info);
		}
	}
}
