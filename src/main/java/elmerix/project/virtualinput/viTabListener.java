package elmerix.project.virtualinput;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import gigabyte.app.g_cloud.R;

/**
 * Tab listener of MainFrame and MainLand: shows the tab's Fragment in the screen's container and
 * hides it when another tab is chosen.
 */
public class viTabListener implements ActionBar.TabListener {
	private final Fragment fragment;
	private final Activity activity;

	public viTabListener(Fragment frag, Activity act) {
		fragment = frag;
		activity = act;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The Fragment is added the first time its tab is chosen, and only shown after that.
		if (fragment.isAdded())
			ft.show(fragment);
		else
			ft.add(R.id.fragment_container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.hide(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
