/*
 * SAX handler that builds one File_info_str per "Item" element in File_info_Array, with a parallel
 * Dir_List that holds each item's Id. Download URLs are built from DL_Url, so it must be set
 * before parsing starts.
 */
package gigabyte.app.g_cloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPraserHelper extends DefaultHandler {
	public List<File_info_str> File_info_Array = new ArrayList<File_info_str>();
	public List<String> Dir_List = new ArrayList<String>();
	public String DL_Url = "";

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
		// Stays null when an Item has no Id attribute, and then Dir_List receives null.
		String Temp_Str = null;
		File_info_str Temp_Finfo = new File_info_str("", "", "", "", "", false);
		if (localName.equals("Item")) {
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("Id")) {
					Temp_Str = atts.getValue(i);
					Temp_Finfo.ID = Temp_Str;
				}
				String Temp_Str1;
				if (atts.getLocalName(i).equals("Type")) {
					Temp_Finfo.Type = atts.getValue(i);
				}
				if (atts.getLocalName(i).equals("URL")) {
					// The result of replace is discarded; the URL attribute's own value does not
					// reach the stored URL.
					atts.getValue(i).replace("\\", "/");
					try {
						// The URL is DL_Url, a slash, and the URL-encoded ID: with ID "a b.mp4" it
						// ends "/a+b.mp4". If Id comes after URL in attribute order, the ID used
						// here is still the empty constructor value.
						Temp_Str1 = DL_Url + "/"
								+ URLEncoder.encode(Temp_Finfo.ID, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						Temp_Str1 = DL_Url + "/" + Temp_Finfo.ID;
					}
					Temp_Finfo.URL = Temp_Str1;
				}
				if (atts.getLocalName(i).equals("PWD")) {
					Temp_Finfo.PWD = atts.getValue(i);
				}
			}
			File_info_Array.add(Temp_Finfo);
			// Indexes of Dir_List line up with File_info_Array, because both are appended together
			// for each Item.
			Dir_List.add(Temp_Str);
		}
	}
}
