/*
 * Robolectric tests that drive the login list on a simulated phone against a local cloud server
 * and, in most tests, a PC agent registered under the account being logged in. setUp starts the
 * server, points the app at it, and launches set2. With no saved account, set2 lands on
 * LoginActivity. Each login test taps one row, expects set2 to list MY-PC for that account, and
 * reads Config.xml back for the account and its type. tearDown closes whatever was started and
 * clears both system properties, so no test sees another's settings.
 */
package gigabyte.app.g_cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Phone;
import stubs.pc.CloudServer;
import stubs.pc.PcAgent;

import static gigabyte.app.g_cloud.Screens.savedConfig;
import static gigabyte.app.g_cloud.Screens.waitForScan;
import static gigabyte.app.g_cloud.Screens.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the launcher opens the login list; each login saves the account and opens set2 with it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private CloudServer cloud;
	private PcAgent pc;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Port 0 asks for any free port; cloud.port() gives the one chosen, used both here and in
		// pcOf.
		cloud = new CloudServer().start(0);
		// The property is set before the phone starts, so every screen launched below already uses
		// this server.
		System.setProperty("gcloud.server", "http://127.0.0.1:" + cloud.port() + "/");
		phone = new Phone();
		phone.start(set2.class, null);
		// No Config.xml exists yet, so set2 passes straight on to the login list; every test
		// starts there.
		assertEquals(LoginActivity.class, phone.current().getClass());
	}

	@After
	public void tearDown() {
		// pc stays null in tests that never call pcOf, such as the Facebook and menu test.
		if (pc != null)
			pc.close();
		cloud.close();
		System.clearProperty("gcloud.server");
		// Only the Windows Live test sets this; it is cleared here so it cannot carry over into
		// later tests in the same JVM.
		System.clearProperty("live.account");
	}

	/** The PC of this account, registered with the cloud server and answering on the LAN. */
	private void pcOf(String account) throws Exception {
		// The agent registers under the given account with this server, which is how set2 finds
		// MY-PC after that account logs in.
		pc = PcAgent.parse(new String[] { "--account", account, "--folder", "target/pc-folder",
				"--cloud", "http://127.0.0.1:" + cloud.port() + "/" }).start();
	}

	private String inUse() {
		// The login list adds this suffix to the row of the account type now in use, as in "Phone
		// ID" plus this text.
		return "-" + phone.current().getString(R.string.Login_Str5);
	}

	@Test
	public void phoneIdLoginSavesTheSerialAndFindsItsPc() throws Exception {
		pcOf(Build.SERIAL);
		// Before any login no row carries the in-use mark.
		assertFalse(phone.screen(), phone.screen().contains(inUse()));
		phone.tap("Phone ID");
		assertEquals(set2.class, phone.current().getClass());
		// Waits up to 30 s for set2's lookup to list the PC registered under the serial.
		waitForText(phone, "MY-PC");
		config_setting c = savedConfig();
		assertEquals(Build.SERIAL, c.Phone_ID);
		assertEquals("Phone ID", c.Acc_type);

		// Back leads to the login list, where the current type is marked.
		phone.back();
		assertEquals(LoginActivity.class, phone.current().getClass());
		assertTrue(phone.screen(), phone.screen().contains("Phone ID" + inUse()));
		assertFalse(phone.screen(), phone.screen().contains("Google" + inUse()));
	}

	@Test
	public void googleLoginTakesTheAccountTheUserPicks() throws Exception {
		// The user picks nothing on a screen of the app: tapping Google sends an intent to the
		// system account chooser, the last one recorded in phone.outside.
		pcOf("user@gmail.com");
		phone.tap("Google");
		Intent chooser = phone.outside.get(phone.outside.size() - 1);
		assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.getComponent().getClassName());
		assertArrayEquals(new String[] { "com.google" }, chooser.getStringArrayExtra("allowableAccountTypes"));

		// The user backs out of the chooser: nothing is logged in.
		shadowOf(phone.current()).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		phone.follow();
		assertEquals(LoginActivity.class, phone.current().getClass());
		// Get_Config returning false shows that the cancelled chooser wrote no Config.xml.
		assertFalse(new config_setting().Get_Config());

		phone.tap("Google");
		// pick answers the open chooser with this account and says whether it could.
		assertTrue(phone.pick("user@gmail.com"));
		assertEquals(set2.class, phone.current().getClass());
		waitForText(phone, "MY-PC");
		assertEquals("user@gmail.com", savedConfig().Phone_ID);
		assertEquals("Google", savedConfig().Acc_type);
	}

	@Test
	public void windowsLiveLoginTakesTheSignedInEmail() throws Exception {
		// No Live account to sign in: the login fails quietly and the list stays.
		phone.tap("Windows Live");
		assertEquals(LoginActivity.class, phone.current().getClass());
		// No error dialog follows the failed attempt.
		assertNull(phone.dialog());

		pcOf("me@live.example");
		// The signed-in Live email is taken from this property, so it must be set before the
		// second tap.
		System.setProperty("live.account", "me@live.example");
		phone.tap("Windows Live");
		assertEquals(set2.class, phone.current().getClass());
		waitForText(phone, "MY-PC");
		assertEquals("me@live.example", savedConfig().Phone_ID);
		assertEquals("Windows Live", savedConfig().Acc_type);
	}

	@Test
	public void loginMenuAndTheFacebookRow() {
		// Facebook's login is empty in the code: the row does nothing.
		phone.tap("Facebook");
		assertEquals(LoginActivity.class, phone.current().getClass());
		// No intent left the app, so the row started nothing.
		assertTrue(phone.outside.isEmpty());

		assertTrue(phone.menu("Menu_login_2"));
		Intent web = phone.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Menu_login_2 opens the PriURL string in a browser through ACTION_VIEW.
		assertEquals(phone.current().getString(R.string.PriURL), web.getDataString());

		assertTrue(phone.menu("Menu_login_1"));
		Intent add = phone.outside.get(1);
		assertEquals(Settings.ACTION_ADD_ACCOUNT, add.getAction());
		assertArrayEquals(new String[] { "com.google" }, add.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES));
		// Back from the add-account screen opened from the menu: no account chooser follows.
		shadowOf(phone.current()).receiveResult(add, Activity.RESULT_OK, null);
		phone.follow();
		// Still two outside intents, the web page and the add-account screen: a result from the
		// add-account screen opens no chooser.
		assertEquals(2, phone.outside.size());
		assertEquals(LoginActivity.class, phone.current().getClass());
	}
}
