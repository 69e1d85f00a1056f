package stubs.host;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's hand on the Robolectric host: starts the app's activities as Android would when one
 * asks for another, taps what the screen shows, and reads the screen back as text. Used by the
 * start command and the tests.
 */
public class Phone {
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Screens outside the app that it asked for (browser, account screens): recorded, not opened. */
	public final List<Intent> outside = new ArrayList<>();
	private int outsideShown;
	/** Each tab activity that Phone opened, with the TabActivity whose tab bar stays under it. */
	private final Map<Activity, TabActivity> tabHostOf = new HashMap<>();

	/**
	 * A new phone starts as a new app process, with StrictMode's default VM policy: the one that
	 * MainActivity or Home_Cloud set in an earlier run would otherwise stay for the whole JVM.
	 */
	public Phone() {
		android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
	}

	public Activity start(Class<? extends Activity> cls, Intent intent) {
		Intent it = intent == null ? new Intent() : intent;
		it.setClass(RuntimeEnvironment.getApplication(), cls);
		stack.add(Robolectric.buildActivity(cls, it).setup());
		follow();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs what the main thread has queued, then opens each activity that was asked for. */
	@SuppressWarnings("unchecked")
	public void follow() {
		for (int round = 0; round < 20; round++) {
			ShadowLooper.idleMainLooper();
			Intent next = null;
			for (int i = stack.size() - 1; i >= 0 && next == null; i--)
				next = shadowOf(stack.get(i).get()).getNextStartedActivity();
			Application app = RuntimeEnvironment.getApplication();
			if (next == null)
				next = shadowOf(app).getNextStartedActivity();
			if (next == null || next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
				if (next != null)
					outside.add(next);
				dropFinished();
				if (next == null)
					return;
				continue;
			}
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				dropFinished();
				stack.add(Robolectric.buildActivity(cls, next).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void dropFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				// A result set before finishing goes back to the activity below, if it asked for one.
				if (i > 0 && shadowOf(a).getResultIntent() != null)
					try {
						shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					} catch (RuntimeException notAsked) {
						// started without startActivityForResult
					}
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException ignored) {
					// already torn down
				}
			}
		}
	}

	/** Waits for worker threads while running what they post to the main thread. */
	public void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			follow();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		follow();
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * The screen as text: the title, a TabActivity's tab labels, every shown text and list row, a
	 * showing dialog, and each outside screen that the app asked for since the last print.
	 */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		if (a != null) {
			sb.append("[").append(a.getClass().getSimpleName()).append("] ").append(a.getTitle()).append('\n');
			for (ShadowTabHost.ShadowTabSpec tab : tabs(a))
				sb.append("  tab: ").append(tab.getIndicatorLabel()).append('\n');
			dump(a.getWindow().getDecorView(), sb, "  ");
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("[dialog]\n");
			dump(d.getWindow().getDecorView(), sb, "  ");
		}
		for (; outsideShown < outside.size(); outsideShown++) {
			Intent o = outside.get(outsideShown);
			sb.append("[outside] ").append(o.getAction() != null ? o.getAction() : o.getComponent().getClassName());
			sb.append(o.getData() != null ? " " + o.getDataString() : "").append('\n');
		}
		return sb.toString();
	}

	/** The tabs of a TabActivity, or of the one that a tab belongs to: Robolectric's TabHost keeps them and starts no tab activity. */
	private List<ShadowTabHost.ShadowTabSpec> tabs(Activity a) {
		List<ShadowTabHost.ShadowTabSpec> out = new ArrayList<>();
		TabActivity host = tabHost(a);
		if (host != null) {
			List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host.getTabHost()), "tabSpecs");
			for (TabHost.TabSpec spec : specs)
				out.add(Shadow.extract(spec));
		}
		return out;
	}

	/** The TabActivity itself, or the one whose tab Phone opened this activity as; else null. */
	private TabActivity tabHost(Activity a) {
		return a instanceof TabActivity ? (TabActivity) a : tabHostOf.get(a);
	}

	/**
	 * Opens the tab with this label of the TabActivity (or of the one that this tab belongs to), with
	 * the intent it gave the tab, as the tab shows it; the tab that was showing is paused first.
	 */
	@SuppressWarnings("unchecked")
	public Activity openTab(Activity tabs, String label) {
		for (ShadowTabHost.ShadowTabSpec tab : tabs(tabs))
			if (label.equals(tab.getIndicatorLabel()))
				try {
					Intent in = tab.getContentAsIntent();
					TabActivity host = tabHost(tabs);
					if (tabHostOf.get(current()) == host)
						tabHostOf.remove(stack.remove(stack.size() - 1).pause().get());
					ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in).setup();
					tabHostOf.put(c.get(), host);
					stack.add(c);
					follow();
					return current();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
		return null;
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(ad.getView(i, null, (ViewGroup) v), row);
				sb.append(indent).append("row ").append(i).append(":").append(row).append('\n');
			}
			return;
		}
		String shown = null;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
			if (t != null && t.length() > 0 || mark.length() > 0)
				shown = (v instanceof EditText ? "edit: " : "") + t + mark;
		}
		// a control that shows no text goes by its id name
		if (shown == null && v.isClickable() && v.getId() != View.NO_ID && !(v instanceof ViewGroup))
			shown = "(" + idName(v) + ")";
		if (shown != null)
			sb.append(indent).append(shown).append(v.isEnabled() ? "" : " [disabled]").append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), sb, indent);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(' ').append(((TextView) v).getText());
		if (v instanceof CompoundButton)
			sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID)
			return "";
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Taps the list row, button, text or tab that shows this text (or has this id name). */
	public boolean tap(String what) {
		Dialog d = dialog();
		if (d == null && openTab(current(), what) != null)
			return true;
		View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
		boolean done = tap(root, what);
		follow();
		return done;
	}

	private boolean tap(View v, String what) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			int pos = rowShowing(list, what);
			if (pos >= 0) {
				list.performItemClick(rowView(list, pos), pos, list.getAdapter().getItemId(pos));
				return true;
			}
			for (int i = 0; i < list.getChildCount(); i++)
				if (tap(list.getChildAt(i), what))
					return true;
			return false;
		}
		if ((v instanceof TextView && what.contentEquals(((TextView) v).getText())) || what.equals(idName(v))) {
			if (shadowOf(v).getOnTouchListener() != null) {
				// a view that reads the finger itself (touchpad, key buttons): down, then up
				touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
				waitFor(150);
				touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
			} else if (v instanceof CompoundButton && !v.hasOnClickListeners())
				((CompoundButton) v).toggle();
			else {
				// a plain label clicks what holds it (an ActionBar tab)
				View c = v;
				while (!c.isClickable() && c.getParent() instanceof View)
					c = (View) c.getParent();
				(c.isClickable() ? c : v).performClick();
			}
			return true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), what))
					return true;
		return false;
	}

	/** The position of the list's row that shows this text (or is "row N"), or -1. */
	private static int rowShowing(AdapterView<?> list, String what) {
		Adapter ad = list.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(rowView(list, i), row);
			if (row.toString().contains(what) || ("row " + i).equals(what))
				return i;
		}
		return -1;
	}

	/** The row's view: the one on screen, else one the adapter makes. */
	private static View rowView(AdapterView<?> list, int i) {
		int shown = i - list.getFirstVisiblePosition();
		if (list instanceof AbsListView && shown >= 0 && shown < list.getChildCount())
			return list.getChildAt(shown);
		return list.getAdapter().getView(i, null, list);
	}

	/** Long-presses the list row that shows this text (or "row N"). */
	public boolean longTap(String what) {
		boolean done = longTap(current().getWindow().getDecorView(), what);
		follow();
		return done;
	}

	private boolean longTap(View v, String what) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getOnItemLongClickListener() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			int i = rowShowing(list, what);
			if (i >= 0) {
				list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, i), i, list.getAdapter().getItemId(i));
				return true;
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (longTap(((ViewGroup) v).getChildAt(i), what))
					return true;
		return false;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a finger over the view with this id name through the points x0,y0, x1,y1, ..., then lifts it. */
	public boolean drag(String idName, float... xy) {
		View v = findById(current().getWindow().getDecorView(), idName);
		if (v == null || xy.length < 4)
			return false;
		for (int i = 0; i + 1 < xy.length; i += 2) {
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
			waitFor(100);
		}
		touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		follow();
		return true;
	}

	private static View findById(View v, String idName) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.getId() != View.NO_ID && idName.equals(idName(v)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findById(((ViewGroup) v).getChildAt(i), idName);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Types text into the edit box with this id name. */
	public boolean type(String idName, String text) {
		View e = findById(current().getWindow().getDecorView(), idName);
		if (!(e instanceof EditText))
			return false;
		((EditText) e).setText(text);
		follow();
		return true;
	}

	public void back() {
		Dialog d = dialog();
		if (d != null) {
			d.dismiss();
		} else {
			// the key goes down and up, as a finger gives it: Activity.onKeyDown tracks the down and
			// onKeyUp calls onBackPressed; an app's own onKeyDown that takes the key decides alone
			Activity a = current();
			boolean taken = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			if (!taken)
				a.onBackPressed();
		}
		follow();
	}

	/** Chooses the options-menu item with this title or id name. */
	public boolean menu(String what) {
		Activity a = current();
		android.view.Menu m = new org.robolectric.fakes.RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			android.view.MenuItem item = m.getItem(i);
			String name = item.getItemId() > 0 ? idNameOf(a, item.getItemId()) : "";
			if (what.contentEquals(String.valueOf(item.getTitle())) || what.equals(name)) {
				a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
				follow();
				return true;
			}
		}
		return false;
	}

	private static String idNameOf(Activity a, int id) {
		try {
			return a.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Titles of the options menu. */
	public List<String> menuTitles() {
		Activity a = current();
		android.view.Menu m = new org.robolectric.fakes.RoboMenu(a);
		a.onCreateOptionsMenu(m);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < m.size(); i++)
			out.add(String.valueOf(m.getItem(i).getTitle()));
		return out;
	}

	/** Answers the account chooser that the app asked for last as Android's does: this account, RESULT_OK. */
	public boolean pick(String account) {
		Intent asked = outside.isEmpty() ? null : outside.get(outside.size() - 1);
		for (int i = stack.size() - 1; asked != null && i >= 0; i--)
			try {
				shadowOf(stack.get(i).get()).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
				follow();
				return true;
			} catch (RuntimeException notAsked) {
				// this activity did not ask for it
			}
		return false;
	}

	/** Picks the dialog's button with this text (an AlertDialog). */
	public boolean answer(String text) {
		Dialog d = dialog();
		if (!(d instanceof AlertDialog))
			return false;
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			android.widget.Button b = ((AlertDialog) d).getButton(which);
			if (b != null && text.contentEquals(b.getText())) {
				b.performClick();
				follow();
				return true;
			}
		}
		return tap(text);
	}
}
