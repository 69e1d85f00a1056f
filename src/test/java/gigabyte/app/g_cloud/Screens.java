package gigabyte.app.g_cloud;

import android.app.ProgressDialog;
import android.content.Intent;

import stubs.host.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the tests of login, PC finding and the service menu share: waits and the extras every screen passes on. */
final class Screens {
	private Screens() {
	}

	/** Lets the app's threads run until the screen shows this text (at most 30 s). */
	static String waitForText(Phone phone, String text) {
		long end = System.currentTimeMillis() + 30000;
		while (!phone.screen().contains(text) && System.currentTimeMillis() < end)
			phone.waitFor(200);
		String screen = phone.screen();
		assertTrue(screen, screen.contains(text));
		return screen;
	}

	/** Lets set2's scan run until its progress dialog is gone (at most 30 s). */
	static String waitForScan(Phone phone) {
		long end = System.currentTimeMillis() + 30000;
		phone.waitFor(200);
		while (phone.dialog() instanceof ProgressDialog && System.currentTimeMillis() < end)
			phone.waitFor(200);
		phone.waitFor(200);
		assertFalse(phone.screen(), phone.dialog() instanceof ProgressDialog);
		return phone.screen();
	}

	/** The extras a screen gets from its caller: PCNAME, IP, RPORT, RWPORT and CMP_List. */
	static Intent extras(String pcName, String ip, int agentPort, int webPort, String[] cmpList) {
		return new Intent().putExtra("PCNAME", pcName).putExtra("IP", ip).putExtra("RPORT", agentPort)
				.putExtra("RWPORT", webPort).putExtra("CMP_List", cmpList);
	}

	/** CMP_List as set2 fills it: [0] the service flags, [2] the account, [3] its type. */
	static String[] cmpList(String flags, String account, String type) {
		String[] l = new String[255];
		l[0] = flags;
		l[2] = account;
		l[3] = type;
		return l;
	}

	/** Config.xml as the app reads it back. */
	static config_setting savedConfig() {
		config_setting c = new config_setting();
		assertTrue("Config.xml is there", c.Get_Config());
		return c;
	}
}
