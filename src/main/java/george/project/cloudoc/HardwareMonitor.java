package george.project.cloudoc;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import gigabyte.app.g_cloud.R;

/**
 * The HW Monitor tab: fans, temperatures and voltages from the same hw.xml feed as SystemInfo,
 * the parts of SAX_DYNIC's data that the Info tab does not show.
 */
public class HardwareMonitor extends SystemInfo {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_monitor);
	}

	@Override
	public void AnalysisData() {
		Show(R.id.hwmon_fan, sax_dynic.GetInfo().GetFAN_Data());
		Show(R.id.hwmon_temp, sax_dynic.GetInfo().GetTEMP_Data());
		Show(R.id.hwmon_volt, sax_dynic.GetInfo().GetVOLT_Data());
	}

	private void Show(int id, ArrayList<HashMap<String, String>> al) {
		String info = "";
		for (int i = 0; i < al.size(); i++)
			info += al.get(i).get("NAME") + " : " + al.get(i).get("VALUE") + "\n";
		((TextView) findViewById(id)).setText(info);
	}
}
