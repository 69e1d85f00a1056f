/*
 * Builds list rows from a list of Cmp_info_str entries, choosing the layout, icon and second-line
 * text from each entry's Remote_status. Statuses 0, 1, 2, 4 and 99 inflate list_view_cmp, and
 * status 3 inflates list_view_call, with its icon chosen by Remote_Port. When a recycled view is
 * passed in, its tagged ViewHolder is reused instead of looking up the child views again. The
 * adapter keeps a reference to the caller's list rather than copying it, so changes to that list
 * appear once the list view refreshes.
 */
package gigabyte.app.g_cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Cmp_List_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the bitmap decoded by the most recent getView call; each status branch reassigns it
	 * before setting the row's icon.
	 */
	private Bitmap mIcon1;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	List<Cmp_info_str> items = new ArrayList<Cmp_info_str>();
	private Context This_Con;

	public Cmp_List_Adapter(Context context,List<Cmp_info_str> Cmp) {
		mInflater = LayoutInflater.from(context);
		items = Cmp;
		This_Con = context;
	}

	public int getCount() {

		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		
		// Remote_status selects the row style; a value that matches no case (for example 5) leaves
		// convertView unchanged, which is null when no recycled view was given.
		switch (items.get(position).Remote_status) {
		case 0:
			// A recycled view already carries its ViewHolder in its tag, so the findViewById
			// lookups run only when a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_cmp, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Status 0 shows the pc_d icon and the address followed by "-Off line".
			mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
					R.drawable.pc_d);
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			holder.IP_txt.setText(items.get(position).Remote_IP + "-Off line");
			holder.icon.setImageBitmap(mIcon1);
			break;
		case 1:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_cmp, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
					R.drawable.pc);
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			// Version 0 shows the Update_str resource in place of the address; any other version
			// shows the address inside the LAN text.
			if (items.get(position).Version == 0)
				holder.IP_txt.setText(R.string.Update_str);
			else
				holder.IP_txt.setText("Loacl LAN Area("
						+ items.get(position).Remote_IP + ")");
			holder.icon.setImageBitmap(mIcon1);
			break;
		case 2:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_cmp, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Status 2 uses the user_files icon and shows Remote_IP as it is.
			mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
					R.drawable.user_files);
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			holder.IP_txt.setText(items.get(position).Remote_IP);
			holder.icon.setImageBitmap(mIcon1);
			break;
		case 3:
			if (convertView == null) {
				holder = new ViewHolder();
				// This layout is looked up by the same three ids, so one ViewHolder type serves
				// both layouts.
				convertView = mInflater.inflate(R.layout.list_view_call, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here Remote_Port picks the icon: 1 is in, 2 is out, 3 is niss. Any other value
			// leaves mIcon1 as the previous getView call set it.
			switch (items.get(position).Remote_Port) {
			case 1:
				mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
						R.drawable.in);
				break;
			case 2:
				mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
						R.drawable.out);
				break;
			case 3:
				mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
						R.drawable.niss);
				break;
			}
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			holder.IP_txt.setText(items.get(position).Remote_IP);
			holder.icon.setImageBitmap(mIcon1);
			break;
		case 4:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_cmp, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
					R.drawable.pc);
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			// Same Version rule as status 1, but the address appears inside the Internet text.
			if (items.get(position).Version == 0)
				holder.IP_txt.setText(R.string.Update_str);
			else
				holder.IP_txt.setText("Internet Area ("
						+ items.get(position).Remote_IP + ")");
			holder.icon.setImageBitmap(mIcon1);
			break;
		case 99:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_view_cmp, null);
				holder.Name_txt = convertView
						.findViewById(R.id.Cmp_name);
				holder.IP_txt = convertView.findViewById(R.id.Cmp_ip);
				holder.icon = convertView
						.findViewById(R.id.Scan_Re_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mIcon1 = BitmapFactory.decodeResource(This_Con.getResources(),
					R.drawable.pc_d);
			holder.Name_txt.setText(items.get(position).Remote_PC_Name);
			// Status 99 shows a fixed wake prompt instead of the address.
			holder.IP_txt.setText("Off line(Click to wake UP)");
			holder.icon.setImageBitmap(mIcon1);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the three child views of a row so that rebinding skips findViewById.
	 */
	public class ViewHolder {
		public TextView Name_txt;
		public TextView IP_txt;
		public ImageView icon;
	}
}
