package gigabyte.app.g_cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Phone;
import stubs.pc.CloudServer;
import stubs.pc.PcAgent;

import static gigabyte.app.g_cloud.Screens.cmpList;
import static gigabyte.app.g_cloud.Screens.extras;
import static gigabyte.app.g_cloud.Screens.savedConfig;
import static gigabyte.app.g_cloud.Screens.waitForScan;
import static gigabyte.app.g_cloud.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 to 8: picking a PC (backup_config the first time), set2's menu, the service menu of
 * MainActivity, Home_Cloud and the manual settings screen SetActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PcScreensTest {
	private CloudServer cloud;
	private PcAgent pc;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		cloud = new CloudServer().start(0);
		String url = "http://127.0.0.1:" + cloud.port() + "/";
		System.setProperty("gcloud.server", url);
		pc = PcAgent.parse(new String[] { "--account", Build.SERIAL, "--folder", "target/pc-folder", "--cloud", url }).start();
	}

	@After
	public void tearDown() {
		pc.close();
		cloud.close();
		System.clearProperty("gcloud.server");
	}

	/** set2 from the launcher, with the account of an earlier Phone ID login, after its scan. */
	private Phone launchLoggedIn() {
		new config_setting().write_ConfigUserID(Build.SERIAL, "Phone ID");
		Phone phone = new Phone();
		phone.start(set2.class, null);
		assertEquals(set2.class, phone.current().getClass());
		waitForScan(phone);
		return phone;
	}

	private static Phone open(Class<? extends Activity> screen, Intent extras) {
		Phone phone = new Phone();
		phone.start(screen, extras);
		return phone;
	}

	/**
	 * SetActivity never closes its RPC_DB (the process's end does). Here the process lives on, and
	 * the StrictMode policy that MainActivity sets (penaltyDeath for leaked closables) would end the
	 * test run whenever the open database is finalized, so the test closes it.
	 */
	private static void closeDb(Activity setActivity) throws Exception {
		Field db = SetActivity.class.getDeclaredField("My_DB");
		db.setAccessible(true);
		((RPC_DB) db.get(setActivity)).close();
	}

	private Class<?> screen(Phone phone) {
		return phone.current() == null ? null : phone.current().getClass();
	}

	@Test
	public void firstPickOpensTheSettingsAndLaterPicksOpenTheServiceMenu() {
		Phone phone = launchLoggedIn();
		phone.tap("MY-PC");
		assertEquals(backup_config.class, screen(phone));
		String s = phone.screen();
		assertTrue(s, s.contains("Phone ID(" + Build.SERIAL + ")"));
		assertTrue(s, s.contains("MY-PC(127.0.0.1:8000)"));
		assertTrue(s, s.contains("Enable auto backup [on]"));
		// Unticking Enabled hides what depends on it.
		phone.tap("config_1");
		assertFalse(phone.screen(), phone.screen().contains("MY-PC(127.0.0.1:8000)"));
		phone.tap("Save");
		assertEquals(MainActivity.class, screen(phone));
		config_setting c = savedConfig();
		assertEquals("MY-PC", c.Remote_PC_Name);
		assertEquals("127.0.0.1", c.Remote_IP);
		assertEquals(6000, c.Remote_Port);
		assertEquals(8000, c.Remote_WEB_Port);
		assertEquals(0, c.Enabled);
		assertEquals(Build.SERIAL, c.Phone_ID);
		assertEquals("Phone ID", c.Acc_type);

		// Later: the PC is known, so the pick opens the service menu at once.
		phone = launchLoggedIn();
		phone.tap("MY-PC");
		assertEquals(MainActivity.class, screen(phone));
		// The settings show what Config.xml holds; "Change account" (C_B1) deletes it.
		phone.menu("Main_4");
		assertEquals(backup_config.class, screen(phone));
		assertTrue(phone.screen(), phone.screen().contains("Enable auto backup [off]"));
		phone.tap("C_B1");
		assertEquals(LoginActivity.class, screen(phone));
		assertFalse(new File(new config_setting().Get_Config_path()).exists());
	}

	@Test
	public void set2MenuAndBack() {
		Phone phone = launchLoggedIn();
		assertTrue(phone.menu("Main_4"));
		assertEquals(phone.current().getString(R.string.PriURL), phone.outside.get(0).getDataString());

		Activity first = phone.current();
		assertTrue(phone.menu("Main_1"));
		assertEquals(set2.class, screen(phone));
		assertTrue(phone.current() != first);
		assertTrue(waitForScan(phone).contains("row 0: MY-PC"));

		assertTrue(phone.menu("Main_2"));
		assertEquals(LoginActivity.class, screen(phone));

		phone = launchLoggedIn();
		phone.back();
		assertEquals(LoginActivity.class, screen(phone));

		phone = launchLoggedIn();
		assertTrue(phone.menu("Main_3"));
		assertNull(phone.current());
	}

	@Test
	public void serviceMenuRowsFollowTheFlagBits() {
		// 21 = 1 (upload hub and the HOT row) + 4 (Cloud OC) + 16 (HOT on); no 2 (Virtual Input).
		Phone phone = open(MainActivity.class, extras("MY-PC", "127.0.0.1", 6000, 8000, cmpList("21", Build.SERIAL, "Phone ID")));
		String s = phone.screen();
		assertTrue(s, s.contains("row 1: Remote Control\n"));
		assertTrue(s, s.contains("row 3: Hotspot [on]"));
		phone.tap("Remote Control");
		assertEquals(MainActivity.class, screen(phone));
		phone.tap("Home Cloud");
		assertEquals(Type_UploadActivity.class, screen(phone));

		// 2 alone: the upload hub is off and the HOT row has no switch.
		phone = open(MainActivity.class, extras("MY-PC", "127.0.0.1", 6000, 8000, cmpList("2", Build.SERIAL, "Phone ID")));
		assertTrue(phone.screen(), phone.screen().contains("row 3: Hotspot\n"));
		phone.tap("Home Cloud");
		assertEquals(MainActivity.class, screen(phone));
	}

	@Test
	public void noServiceFlagsSendTheUserBackToThePcList() {
		Phone phone = open(MainActivity.class, extras("MY-PC", "127.0.0.1", 6000, 8000, cmpList("0", Build.SERIAL, "Phone ID")));
		assertTrue(phone.screen(), phone.screen().contains(phone.current().getString(R.string.Main_Str1)));
		assertTrue(phone.answer("OK"));
		assertEquals(set2.class, screen(phone));
		assertTrue(waitForScan(phone).contains("row 0: MY-PC"));
	}

	@Test
	public void serviceMenuOptionsAndTheExitQuestion() {
		Intent it = extras("MY-PC", "127.0.0.1", 6000, 8000, cmpList("7", Build.SERIAL, "Phone ID"));
		Phone phone = open(MainActivity.class, it);
		phone.back();
		assertTrue(phone.screen(), phone.screen().contains(phone.current().getString(R.string.Exit_str)));
		assertTrue(phone.answer("No"));
		assertEquals(MainActivity.class, screen(phone));
		assertNull(phone.dialog());

		assertTrue(phone.menu("Main_5"));
		assertEquals(phone.current().getString(R.string.PriURL), phone.outside.get(0).getDataString());
		assertTrue(phone.menu("Main_2"));
		assertEquals(LoginActivity.class, screen(phone));
		phone = open(MainActivity.class, it);
		assertTrue(phone.menu("Main_4"));
		assertEquals(backup_config.class, screen(phone));
		phone = open(MainActivity.class, it);
		assertTrue(phone.menu("Main_3"));
		assertNull(phone.current());
		phone = open(MainActivity.class, it);
		assertTrue(phone.menu("Main_1"));
		assertEquals(set2.class, screen(phone));
		waitForScan(phone);
	}

	@Test
	public void homeCloudOpensUploadAndDownload() {
		Intent it = extras("MY-PC", "127.0.0.1", 6000, 8000, cmpList("7", Build.SERIAL, "Phone ID"));
		Phone phone = open(Home_Cloud.class, it);
		phone.tap("Upload");
		assertEquals(Type_UploadActivity.class, screen(phone));
		phone = open(Home_Cloud.class, it);
		phone.tap("Download");
		assertEquals(DownloadActivity.class, screen(phone));
		assertEquals("127.0.0.1", phone.current().getIntent().getStringExtra("IP"));
	}

	@Test
	public void setActivityManualEntryScanSaveAndOk() throws Exception {
		// Nothing passed and nothing saved: OK asks for a PC list.
		Phone phone = open(SetActivity.class, extras("", "", 6000, 8000, new String[255]));
		Activity set = phone.current();
		phone.tap("Set_OK");
		assertEquals(SetActivity.class, screen(phone));
		assertTrue(phone.screen(), phone.screen().contains("Please check your Remote computer list!"));
		phone.answer("OK");

		// The scan lists the PCs heard on the LAN as "Name(IP)" and fills in the first one's address.
		phone.tap("Scan_But");
		String s = waitForScan(phone);
		assertTrue(s, s.contains("row 0: MY-PC(127.0.0.1)"));
		assertTrue(s, s.contains("edit: 127.0.0.1"));
		WifiManager wifi = (WifiManager) set.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		assertEquals("the scan lets go of its multicast lock", 0, shadowOf(wifi).getActiveLockCount());
		phone.type("S_Port", "");
		phone.tap("Set_OK");
		assertTrue(phone.screen(), phone.screen().contains("Please check your ports!"));
		phone.answer("OK");
		phone.type("S_Port", "6001");
		phone.type("G_Port", "8001");
		phone.tap("Set_OK");
		assertEquals(MainActivity.class, screen(phone));
		Intent got = phone.current().getIntent();
		assertEquals("MY-PC", got.getStringExtra("PCNAME"));
		assertEquals("127.0.0.1", got.getStringExtra("IP"));
		assertEquals(6001, got.getIntExtra("RPORT", 0));
		assertEquals(8001, got.getIntExtra("RWPORT", 0));
		closeDb(set);

		// The PC was saved in RPC_DB: with no list passed, the screen lists it from there.
		phone = open(SetActivity.class, extras("", "", 6000, 8000, new String[255]));
		assertTrue(phone.screen(), phone.screen().contains("row 0: MY-PC(127.0.0.1)"));
		closeDb(phone.current());

		// A list passed in the extras is shown, with the passed PC selected and its address typed in.
		phone = open(SetActivity.class, extras("OTHER", "10.0.0.9", 6000, 8000, new String[] { "MY-PC(127.0.0.1)", "OTHER(10.0.0.9)" }));
		s = phone.screen();
		assertTrue(s, s.contains("row 1: OTHER(10.0.0.9)"));
		assertTrue(s, s.contains("edit: 10.0.0.9"));
		assertNotNull(phone.current());
	}
}
