/*
 * Binds each map in the shared list to one tunner_item row by its NAME and VALUE entries. getItem
 * hands back the whole map, and the position serves as the id.
 */
package george.project.cloudoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import gigabyte.app.g_cloud.R;

/**
 * Tunner's rows: each device's NAME and its VALUE, read from the shared list each time, so
 * notifyDataSetChanged shows a changed value.
 */
public class List_View_Adapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<HashMap<String, Object>> list;

	public List_View_Adapter(Context context, ArrayList<HashMap<String, Object>> alist) {
		inflater = LayoutInflater.from(context);
		list = alist;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * String.valueOf turns a missing NAME or VALUE into the text "null" rather than failing.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot is false because the list view attaches the row itself; a recycled row is
		// only refilled.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.tunner_item, parent, false);
		((TextView) convertView.findViewById(R.id.tunner_name)).setText(String.valueOf(list.get(position).get("NAME")));
		((TextView) convertView.findViewById(R.id.tunner_value)).setText(String.valueOf(list.get(position).get("VALUE")));
		return convertView;
	}
}
