/*
 * Gives a list view one checkable text row per string in the list it is given. The list is kept by
 * reference, so rows follow later changes to it once the view is told the data changed.
 */
package elmerix.project.virtualinput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import gigabyte.app.g_cloud.R;

/**
 * Adapter of VirtualInput's connection list: one row with the CheckedTextView chktxtv for each
 * connection name.
 */
public class ListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> items;

	public ListAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a row only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only its text is replaced.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_check, parent, false);
		CheckedTextView chkItem = convertView.findViewById(R.id.chktxtv);
		chkItem.setText(items.get(position));
		return convertView;
	}
}
