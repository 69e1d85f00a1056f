package gigabyte.app.g_cloud;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.host.Phone;
import stubs.pc.CloudServer;
import stubs.pc.PcAgent;

import static gigabyte.app.g_cloud.Screens.waitForScan;
import static gigabyte.app.g_cloud.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: set2 asks the cloud server for the account's PCs (Out.XML), scans the LAN, merges both
 * lists by name and shows each PC with its area; none found shows Set_Str2.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPcTest {
	private CloudServer cloud;
	private final List<PcAgent> pcs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		cloud = new CloudServer().start(0);
		System.setProperty("gcloud.server", cloudUrl());
		// The phone logged in with Phone ID before.
		new config_setting().write_ConfigUserID(Build.SERIAL, "Phone ID");
	}

	@After
	public void tearDown() {
		for (PcAgent pc : pcs)
			pc.close();
		cloud.close();
		System.clearProperty("gcloud.server");
	}

	private String cloudUrl() {
		return "http://127.0.0.1:" + cloud.port() + "/";
	}

	private PcAgent startPc(String... args) throws Exception {
		List<String> a = new ArrayList<>(List.of("--folder", "target/pc-folder", "--cloud", cloudUrl()));
		a.addAll(List.of(args));
		PcAgent pc = PcAgent.parse(a.toArray(new String[0])).start();
		pcs.add(pc);
		return pc;
	}

	/** A PC that registered with the cloud server and is not on this LAN (it answers no scan). */
	private void registerFarPc(String lanAddresses) throws Exception {
		String q = "Register?Cmp_Name=FAR-PC&IP=203.0.113.7&SendPort=8123&RecvPort=6123&Status=23&LIP=" + lanAddresses
				+ "&Own=" + Build.SERIAL;
		HttpURLConnection c = (HttpURLConnection) new URL(cloudUrl() + q).openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private Phone launch() {
		Phone phone = new Phone();
		phone.start(set2.class, null);
		assertEquals(set2.class, phone.current().getClass());
		return phone;
	}

	/** Picks the PC's row; the first pick opens backup_config, which carries what set2 passes on. */
	private android.os.Bundle pick(Phone phone, String row) {
		assertTrue(phone.tap(row));
		assertEquals(backup_config.class, phone.current().getClass());
		return phone.current().getIntent().getExtras();
	}

	@Test
	public void cloudAndLanFindThePcOnce() throws Exception {
		startPc("--account", Build.SERIAL, "--web", "8123", "--agent", "6123", "--flags", "23");
		Phone phone = launch();
		String screen = waitForScan(phone);
		assertTrue(screen, screen.contains("row 0: MY-PC Loacl LAN Area(127.0.0.1)"));
		assertFalse(screen, screen.contains("row 1"));
		// The LAN answer "Name,IP,WebPort,AgentPort,Flags," replaced the cloud's entry of the same name.
		android.os.Bundle b = pick(phone, "MY-PC");
		assertEquals("MY-PC", b.getString("PCNAME"));
		assertEquals("127.0.0.1", b.getString("IP"));
		assertEquals(8123, b.getInt("RWPORT"));
		assertEquals(6123, b.getInt("RPORT"));
		assertEquals("23", b.getStringArray("CMP_List")[0]);
		assertEquals(Build.SERIAL, b.getStringArray("CMP_List")[2]);
	}

	@Test
	public void aPcOnlyInTheCloudIsInTheInternetAreaWithoutItsLanServices() throws Exception {
		registerFarPc("203.0.113.7");
		Phone phone = launch();
		String screen = waitForScan(phone);
		assertTrue(screen, screen.contains("row 0: FAR-PC Internet Area (203.0.113.7)"));
		// Out.XML's SendPort is the web port, RecvPort the agent port; Status loses the bits 2
		// (Virtual Input) and 4 (Cloud OC) that need the LAN: 23 -> 17.
		android.os.Bundle b = pick(phone, "FAR-PC");
		assertEquals("203.0.113.7", b.getString("IP"));
		assertEquals(8123, b.getInt("RWPORT"));
		assertEquals(6123, b.getInt("RPORT"));
		assertEquals("17", b.getStringArray("CMP_List")[0]);
	}

	@Test
	public void aCloudPcWithALanAddressInThePhonesWifiSubnetIsReachedThere() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
		shadowOf(wifi).setConnectionInfo(info);
		// LIP lists the PC's LAN addresses, colon-separated; the one in the phone's /24 is used.
		registerFarPc("10.9.9.9:127.0.0.1");
		Phone phone = launch();
		String screen = waitForScan(phone);
		assertTrue(screen, screen.contains("row 0: FAR-PC Loacl LAN Area(127.0.0.1)"));
		android.os.Bundle b = pick(phone, "FAR-PC");
		assertEquals("127.0.0.1", b.getString("IP"));
		assertEquals("23", b.getStringArray("CMP_List")[0]);
	}

	@Test
	public void noPcAnswersShowsSetStr2AndTheScanButtonScansAgain() throws Exception {
		Phone phone = launch();
		String noPc = phone.current().getString(R.string.Set_Str2);
		String screen = waitForText(phone, noPc);
		assertFalse(screen, screen.contains("row 0"));
		assertTrue(phone.answer("OK"));

		startPc("--account", Build.SERIAL);
		assertTrue(phone.tap("Scan_Re_image"));
		screen = waitForScan(phone);
		assertTrue(screen, screen.contains("row 0: MY-PC Loacl LAN Area(127.0.0.1)"));
		assertFalse(screen, screen.contains(noPc));
	}

	@Test
	public void anAccountWithoutPcsGetsAnEmptyList() throws Exception {
		// The PC belongs to someone else: the cloud lists it only for that account and it answers
		// only that account's LAN scan.
		startPc("--account", "someone-else");
		Phone phone = launch();
		String screen = waitForText(phone, phone.current().getString(R.string.Set_Str2));
		assertFalse(screen, screen.contains("MY-PC"));
		assertNotNull(phone.dialog());
	}
}
