/*
 * Drives the Cloud OC screens through Phone against a PcAgent on loopback, checking both what the
 * screen shows and what the agent prints to System.out. catchPcLog copies standard output into
 * pcLog before each test, so waitForPc can poll for the agent's lines. tearDown destroys every
 * started activity from the top of the stack down, closes the agent and restores the real output.
 * The first group runs whole user tasks end to end; the second feeds OC_XML and chosen values
 * straight to the parsers, Tunner, TunnerSetting and QBoost.
 */
package george.project.cloudoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;
import stubs.host.Phone;
import stubs.pc.PcAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud OC (jobs 19-24) against the PC agent stand-in on loopback, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudOcTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards; it holds the agent's
	 * folder, the machine root and the CURPATH folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Phone phone = new Phone();
	/**
	 * Stays null in tests that never call startPc, which tearDown checks before closing.
	 */
	PcAgent pc;
	/**
	 * The real output, kept so the copy can still print to it and tearDown can put it back.
	 */
	PrintStream out;
	/**
	 * Everything printed during the test, locked on each write and each read because output may
	 * come from threads other than the test's.
	 */
	final ByteArrayOutputStream pcLog = new ByteArrayOutputStream();

	@Before
	public void catchPcLog() {
		out = System.out;
		// Each byte goes to the real output first, then into pcLog, so the console still shows the
		// agent's lines while tests search them.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (pcLog) {
					pcLog.write(b);
				}
			}
		}, true));
	}

	@After
	public void tearDown() {
		// Walks from the newest activity down, so each is paused, stopped and destroyed before the
		// ones beneath it.
		for (int i = phone.stack.size() - 1; i >= 0; i--)
			try {
				ActivityController<? extends Activity> c = phone.stack.get(i);
				// A controller whose activity the app has already ended throws here; the catch
				// skips it so the rest are still torn down.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already torn down
			}
		if (pc != null)
			pc.close();
		// Put back last, so anything printed while the agent closes still goes through the copy.
		System.setOut(out);
	}

	/**
	 * Decodes the bytes as UTF-8 under the same lock the copy writes under.
	 */
	String pcLog() {
		synchronized (pcLog) {
			return pcLog.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * The agent works in a new "pc" folder; a non-null root replaces its default root, as the HW
	 * Monitor test does with its own sensor tree. A second call in one test fails, since newFolder
	 * refuses a name that exists.
	 */
	PcAgent startPc(File root) throws Exception {
		pc = new PcAgent();
		pc.folder = tmp.newFolder("pc");
		if (root != null)
			pc.root = root;
		return pc.start();
	}

	/**
	 * Only cmp[0] is set, to "4"; the other 254 slots stay null, and the PC is at loopback.
	 */
	static Intent extras(String name) {
		String[] cmp = new String[255];
		cmp[0] = "4";
		return new Intent().putExtra("PCNAME", name).putExtra("IP", "127.0.0.1").putExtra("RPORT", 6000)
				.putExtra("RWPORT", 8000).putExtra("CMP_List", cmp);
	}

	/**
	 * Polls every 100 ms through phone.waitFor until done holds or millis pass, then checks once
	 * more; the failure message holds the screen and the whole agent log, so a timeout shows where
	 * the exchange stopped.
	 */
	void waitUntil(String what, BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			phone.waitFor(100);
		assertTrue(what + "\n" + phone.screen() + "\n" + pcLog(), done.getAsBoolean());
	}

	void waitForScreen(String text) {
		waitUntil("screen shows " + text, () -> phone.screen().contains(text), 15000);
	}

	/**
	 * Matches anywhere in the captured output, so a line the agent printed earlier in the test
	 * also counts.
	 */
	void waitForPc(String text) {
		waitUntil("PC logs " + text, () -> pcLog().contains(text), 15000);
	}

	/** From the service menu's Cloud OC row to TabInfo, as the user connects. */
	TabInfo connect() {
		phone.start(MainActivity.class, extras("MY-PC"));
		phone.tap("Cloud OC");
		// TabInfo opens only after GSocket has received oc.xml and called GoTabInfo(1), so this
		// wait covers the whole round trip.
		waitUntil("TabInfo opens", () -> phone.current() instanceof TabInfo, 15000);
		return (TabInfo) phone.current();
	}

	/** CLOUDOC's preferences as CloudOC stores them, for the rules below that open a tab alone. */
	File cloudOcPrefs() throws Exception {
		// commit writes at once, so CURPATH, IP and PORT are in place before the activity reads
		// them; CURPATH is where oc.xml is read and Volt.xml and Freq.xml are written.
		File dir = tmp.newFolder("CloudOC");
		RuntimeEnvironment.getApplication().getSharedPreferences("CLOUDOC", 0).edit().putString("CURPATH", dir.getPath())
				.putString("IP", "127.0.0.1").putString("PORT", "1980").commit();
		return dir;
	}

	// ---- the jobs ----

	/** Job 19: the Cloud OC row sends "14,", the PC sends oc.xml to 1976, TabInfo opens with the five tabs. */
	@Test
	public void connectOpensTheTabs() throws Exception {
		startPc(null);
		TabInfo tabs = connect();
		waitForPc("sent oc.xml to 127.0.0.1");
		String screen = phone.screen();
		// The screen dump lists the action-bar tabs, each indented by two spaces, so this one
		// substring also checks their order.
		assertTrue(screen, screen.contains("  tab: Tuner\n  tab: Info\n  tab: HW Monitor\n  tab: Quick Boost\n  tab: Control\n"));
		assertEquals("MY-PC", tabs.Remote_PC_Name);
	}

	/** Job 19, error path: no PC answers; after Wait_UI's 30 s OC_str1 shows and OK returns to the service menu. */
	@Test
	public void noAnswerShowsOcStr1AndReturns() {
		phone.start(MainActivity.class, extras("MY-PC"));
		phone.tap("Cloud OC");
		String msg = RuntimeEnvironment.getApplication().getString(R.string.OC_str1);
		// 45 s leaves room past the 30 s wait; no agent is started here, so nothing answers.
		waitUntil("OC_str1 shows", () -> phone.screen().contains(msg), 45000);
		assertTrue(phone.current() instanceof CloudOC);
		phone.answer("OK");
		assertTrue(phone.screen(), phone.current() instanceof MainActivity);
	}

	/** Job 19, menu: Detect PC finds the PCs that register on 1976; picking one connects to it. */
	@Test
	public void detectPcsAndPickOne() throws Exception {
		// The phone starts out knowing OLD-PC, and the agent started after it can only be found by
		// the scan; the list must offer both names.
		phone.start(MainActivity.class, extras("OLD-PC"));
		phone.tap("Cloud OC");
		startPc(null);
		phone.menu("Detect PC");
		waitForScreen("Select a PC");
		assertTrue(phone.screen(), phone.screen().contains("OLD-PC"));
		assertTrue(phone.screen(), phone.screen().contains("MY-PC"));
		phone.tap("MY-PC");
		phone.answer("OK");
		waitUntil("TabInfo opens", () -> phone.current() instanceof TabInfo, 20000);
		// The agent registers with a 0,IP,Port,Name line, which GSocket hands to AddNewPCList.
		assertTrue(pcLog(), pcLog().contains("registered on phone 127.0.0.1:1976"));
		// The scan's own listener could not open beside the first; the first is closed after oc.xml, so 1976 is free.
		new java.net.ServerSocket(1976).close();
	}

	/** Job 19, menu: a PC picked after the first wait gave up still opens the tabs once it answers. */
	@Test
	public void pickAfterTheFirstWaitGaveUp() throws Exception {
		phone.start(MainActivity.class, extras("OLD-PC"));
		phone.tap("Cloud OC");
		String msg = RuntimeEnvironment.getApplication().getString(R.string.OC_str1);
		// The first attempt is waited out before the agent starts, so the pick must work after the
		// failure message.
		waitUntil("OC_str1 shows", () -> phone.screen().contains(msg), 45000);
		startPc(null);
		phone.menu("Detect PC");
		waitForScreen("Select a PC");
		phone.tap("MY-PC");
		phone.answer("OK");
		waitUntil("TabInfo opens", () -> phone.current() instanceof TabInfo, 20000);
	}

	/** Job 19, menu: Exit closes Cloud OC and its 1976 listener, so the next connect can listen there. */
	@Test
	public void exitClosesCloudOc() throws Exception {
		phone.start(MainActivity.class, extras("MY-PC"));
		phone.tap("Cloud OC");
		CloudOC oc = (CloudOC) phone.current();
		phone.menu("Exit");
		assertTrue(oc.isFinishing());
		// No activity is left current: Exit ends the service menu as well as Cloud OC.
		assertNull(phone.current());
		// GSocket opens its ServerSocket on its own thread and closes it at once if CloseSocket
		// came first, so a short wait lets that happen.
		phone.waitFor(200);
		// Binding 1976 throws if any listener still holds the port, which fails the test.
		new java.net.ServerSocket(1976).close();
	}

	/** Job 20: the tuner list, TunnerSetting, Set sends Volt.xml and Freq.xml, the next oc.xml shows the values. */
	@Test
	public void tunerSetsValuesThatTheNextOcXmlShows() throws Exception {
		startPc(null);
		phone.openTab(connect(), "Tuner");
		waitForScreen("CPU Ratio");
		String screen = phone.screen();
		// Each row shows the device's value in its display unit, e.g. CPU Vcore 1.2.
		for (String row : new String[] { "CPU Vcore 1.2", "DRAM Voltage 1.2", "BCLK 100.0", "CPU Ratio 36.0" })
			assertTrue(screen, screen.contains(row));
		assertFalse("CPU VTT offers no values", screen.contains("CPU VTT"));

		phone.tap("BCLK");
		assertTrue(phone.current() instanceof TunnerSetting);
		assertTrue("BCLK steps by 0.1", phone.screen().contains("row 1: 100.1"));
		phone.tap("Cancel");
		assertTrue(phone.current() instanceof Tunner);
		// After Cancel no value has changed, and tunner_set is still hidden.
		assertEquals(View.GONE, phone.current().findViewById(R.id.tunner_set).getVisibility());

		// Two steps right take CPU Vcore from 1.2 to 1.25, as the screen check below confirms, so
		// each step is 0.025.
		phone.tap("CPU Vcore");
		phone.tap("set_btn_right");
		phone.tap("set_btn_right");
		phone.tap("OK");
		phone.tap("CPU Ratio");
		phone.tap("40.0");
		phone.tap("OK");
		phone.tap("DRAM Voltage");
		phone.tap("1.15");
		phone.tap("OK");
		assertTrue(phone.screen(), phone.screen().contains("CPU Vcore 1.25"));
		// The agent fetches Volt.xml and Freq.xml with code 2 and logs each value times its
		// precision: 1.25 as 1250, 1.15 as 115, 40.0 as 40.
		phone.tap("Set");
		waitForPc("CPU Vcore set to 1250");
		waitForPc("DRAM Voltage set to 115");
		waitForPc("CPU Ratio set to 40");

		// A new connect fetches a fresh oc.xml, which must now carry the values just set.
		phone.back();
		phone.openTab(connect(), "Tuner");
		waitForScreen("CPU Ratio 40.0");
		assertTrue(phone.screen(), phone.screen().contains("CPU Vcore 1.25"));
	}

	/** Job 21: Info starts the hw.xml feed ("16,") and shows this machine's CPU and memory; leaving stops it ("17,"). */
	@Test
	public void infoShowsThePcsReadings() throws Exception {
		startPc(null);
		phone.openTab(connect(), "Info");
		// The expected size is the first line of /proc/meminfo with its label and spaces removed,
		// e.g. "MemTotal:       16318412 kB" gives "16318412 kB".
		String memTotal = Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).replaceAll("MemTotal:\\s*", "");
		waitForScreen("System memory");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("Model : "));
		assertTrue(screen, screen.contains("Size =  " + memTotal));
		assertTrue(pcLog(), pcLog().contains("hw.xml feed started"));
		phone.back();
		waitForPc("hw.xml feed stopped");
	}

	/** Job 22: HW Monitor shows the fans, temperatures and voltages of the PC's sensors. */
	@Test
	public void hwMonitorShowsFansTemperaturesAndVoltages() throws Exception {
		// One hwmon chip and one thermal zone under the agent's root, read in place of the real
		// /sys.
		File root = tmp.newFolder("machine");
		write(root, "sys/class/hwmon/hwmon0/name", "nct6775");
		write(root, "sys/class/hwmon/hwmon0/fan1_input", "1250");
		write(root, "sys/class/hwmon/hwmon0/in0_input", "1192");
		write(root, "sys/class/hwmon/hwmon0/temp1_input", "38000");
		write(root, "sys/class/hwmon/hwmon0/temp1_label", "SYSTIN");
		write(root, "sys/class/thermal/thermal_zone0/type", "x86_pkg_temp");
		write(root, "sys/class/thermal/thermal_zone0/temp", "45500");
		startPc(root);
		phone.openTab(connect(), "HW Monitor");
		// Fans show as read; millivolts and millidegrees are divided by 1000, so 1192 shows as
		// 1.192 V, 38000 as 38.0 C and 45500 as 45.5 C; a temp label replaces the file's own name,
		// while in0 has no label and keeps it.
		waitForScreen("nct6775 fan1 : 1250 RPM");
		String screen = phone.screen();
		for (String line : new String[] { "x86_pkg_temp : 45.5 C", "nct6775 SYSTIN : 38.0 C", "nct6775 in0 : 1.192 V" })
			assertTrue(screen, screen.contains(line));
	}

	/**
	 * Makes parent folders as needed and ends the text with a newline, as sysfs files do.
	 */
	static void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Job 23: Quick Boost shows the PC's mode, ECO sends "10,5," and the reboot question "3,"; the menu's Set to Default. */
	@Test
	public void quickBoostShowsAndChangesTheMode() throws Exception {
		startPc(null);
		TabInfo tabs = connect();
		Activity qb = phone.openTab(tabs, "Quick Boost");
		// Which mode is marked is read from the background resource: the current mode gets its
		// "is" image, e.g. isocdefault.
		waitUntil("Default is marked", () -> background(qb, R.id.qboost_default) == R.drawable.isocdefault, 15000);
		assertFalse("the current mode cannot be chosen again", qb.findViewById(R.id.qboost_default).isEnabled());
		assertEquals(R.drawable.eco, background(qb, R.id.qboost_ECO));
		assertEquals(R.drawable.oc, background(qb, R.id.qboost_OC));

		phone.tap("qboost_ECO");
		phone.answer("No");
		assertEquals("No sends nothing, so Default stays marked", R.drawable.isocdefault, background(qb, R.id.qboost_default));
		assertTrue(qb.findViewById(R.id.qboost_ECO).isEnabled());
		phone.tap("qboost_ECO");
		assertTrue(phone.screen(), phone.screen().contains("Are you sure that setting Quick Boost to ECO?"));
		phone.answer("Yes");
		// ECO goes to the agent as level 5.
		waitForPc("Quick Boost level set to 5");
		assertTrue(phone.screen(), phone.screen().contains("Do you want to reboot remote system."));
		phone.answer("yes");
		waitForPc("reboot asked by 127.0.0.1");
		// Answering yes ends the app's process; Robolectric only records the kill, so the test
		// goes on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// The tab reads the mode afresh: ECO now carries iseco and Default its plain ocdefault
		// image.
		Activity again = phone.openTab(tabs, "Quick Boost");
		waitUntil("ECO is marked", () -> background(again, R.id.qboost_ECO) == R.drawable.iseco, 15000);
		assertEquals(R.drawable.ocdefault, background(again, R.id.qboost_default));
		phone.menu("Set to Default");
		phone.answer("Yes");
		// Set to Default sends level 4.
		waitForPc("Quick Boost level set to 4");
	}

	/** Job 24: Control's shutdown and reboot reach the PC (logged there, never done). */
	@Test
	public void controlShutdownAndRebootReachThePc() throws Exception {
		startPc(null);
		TabInfo tabs = connect();
		phone.openTab(tabs, "Control");
		phone.tap("Shut down");
		phone.answer("Yes");
		waitForPc("shutdown asked by 127.0.0.1");
		// After a confirmed shutdown the app leaves the tabs for the service menu.
		assertTrue(phone.current() instanceof MainActivity);
		// Control is opened again from the same TabInfo for the reboot.
		phone.openTab(tabs, "Control");
		phone.tap("Reboot");
		phone.answer("Yes");
		waitForPc("reboot asked by 127.0.0.1");
	}

	// ---- the rules they rest on ----

	static final String OC_XML = "<OC><EVDT>"
			+ "<Device device_Name=\"Vcore\" current_Index=\"0x0A\" precision=\"0x3E8\" def=\"0x4B0\" current=\"0x4B0\" disp=\"V\">"
			+ "<Segment min=\"0x4B0\" max=\"0x4E2\" step=\"0x19\"/><Segment min=\"0x514\" max=\"0x514\" step=\"0x0\"/></Device>"
			+ "<Device device_Name=\"NoDefault\" current_Index=\"0x0B\" precision=\"0x64\" current=\"0x64\">"
			+ "<Segment min=\"0x64\" max=\"0x78\" step=\"0x5\"/></Device>"
			+ "<Device device_Name=\"NoValues\" current_Index=\"0x0C\" precision=\"0x64\" def=\"0x64\"/>"
			+ "</EVDT><FREQ>"
			+ "<Device device_Name=\"Single\" precision=\"0x1\" current=\"0x10\"><Segment min=\"0x10\" max=\"0x10\" step=\"0x0\"/></Device>"
			+ "<Device device_Name=\"BCLK\" precision=\"0x64\" current=\"0x2710\"><Segment min=\"0x2710\" max=\"0x2774\" step=\"0x32\"/></Device>"
			+ "</FREQ></OC>";

	/**
	 * Feeds the string to the handler through a plain XMLReader, so the parsers are tested without
	 * files or sockets.
	 */
	static void parse(String xml, org.xml.sax.helpers.DefaultHandler h) throws Exception {
		org.xml.sax.XMLReader r = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		r.setContentHandler(h);
		r.parse(new InputSource(new StringReader(xml)));
	}

	/** SAX_TUNNER: hex numbers over the precision, segments joined (max included), devices without choices or default left out. */
	@Test
	public void saxTunnerKeepsDevicesWithChoices() throws Exception {
		SAX_TUNNER t = new SAX_TUNNER();
		parse(OC_XML, t);
		// Of the three EVDT devices only Vcore stays: NoDefault has no def and NoValues has no
		// Segment.
		assertEquals(1, t.GetEVDT_Value().size());
		EVDT_TunnerClass v = t.GetEVDT_Value().get(0);
		assertEquals("Vcore", v.GetName());
		// current 0x4B0 = 1200 over precision 0x3E8 = 1000 gives 1.2; current_Index 0x0A is kept
		// as its two hex digits, "0A".
		assertEquals("1.2", v.GetCurrentValue());
		assertEquals("0A", v.GetCurrentIndex());
		// The first segment, 1200 to 1250 by 25, gives 1.2, 1.225 and 1.25; the second, with min
		// equal to max and step 0, adds 1300 as 1.3.
		assertEquals(Arrays.asList("1.2", "1.225", "1.25", "1.3"), v.GetList());
		assertEquals(1, t.GetFREQ_Value().size());
		assertEquals("BCLK", t.GetFREQ_Value().get(0).GetName());
		// 0x2710 = 10000 over precision 100 gives 100.0; the segment up to 0x2774 = 10100 by 0x32
		// = 50 gives 100.0, 100.5 and 101.0.
		assertEquals("100.0", t.GetFREQ_Value().get(0).GetCurrentValue());
		assertEquals(Arrays.asList("100.0", "100.5", "101.0"), t.GetFREQ_Value().get(0).GetList());
	}

	/** SAX_DYNIC: each report replaces the last; Devices go to the section they stand in; a Slot keeps Size and Bwd. */
	@Test
	public void saxDynicSortsTheSections() throws Exception {
		SAX_DYNIC d = new SAX_DYNIC();
		// An earlier report with one CPU row; the second parse must replace it, not add to it, so
		// CPU ends with one row.
		parse("<COC><CPU name=\"Old\" value=\"1\"/></COC>", d);
		parse("<COC><CPU name=\"Model\" value=\"X\"/><MB name=\"Board\" value=\"B\"/>"
				+ "<DRAM><Slot name=\"A1\" Size=\"8 GB\" Bwd=\"DDR4-3200\"/></DRAM>"
				+ "<Fan_Speed><Device name=\"CPU fan\" value=\"900\"/></Fan_Speed>"
				+ "<Temperature><Device name=\"CPU\" value=\"40\"/></Temperature>"
				+ "<Voltage><Device name=\"Vcore\" value=\"1.2\"/></Voltage></COC>", d);
		Dynamic_Info i = d.GetInfo();
		assertEquals(1, i.GetCPU_Data().size());
		assertEquals("X", i.GetCPU_Data().get(0).get("VALUE"));
		assertEquals("B", i.GetMB_Data().get(0).get("VALUE"));
		// A Slot's Size and Bwd land under the keys SIZE and BWD.
		assertEquals("DDR4-3200", i.GetDRAM_Data().get(0).get("BWD"));
		assertEquals("8 GB", i.GetDRAM_Data().get(0).get("SIZE"));
		assertEquals(1, i.GetFAN_Data().size());
		assertEquals("CPU fan 900", i.GetFAN_Data().get(0).get("NAME") + " " + i.GetFAN_Data().get(0).get("VALUE"));
		assertEquals(1, i.GetTEMP_Data().size());
		assertEquals("CPU 40", i.GetTEMP_Data().get(0).get("NAME") + " " + i.GetTEMP_Data().get(0).get("VALUE"));
		assertEquals(1, i.GetVOLT_Data().size());
		assertEquals("Vcore 1.2", i.GetVOLT_Data().get(0).get("NAME") + " " + i.GetVOLT_Data().get(0).get("VALUE"));
	}

	/** Tunner's files: Volt.xml names the device by its current_Index, Freq.xml by its place; values times the precision. */
	@Test
	public void tunnerWritesVoltAndFreqXml() throws Exception {
		File dir = cloudOcPrefs();
		// oc.xml is placed where CURPATH points, so Tunner starts from OC_XML with no agent
		// running.
		Files.write(new File(dir, "oc.xml").toPath(), OC_XML.getBytes(StandardCharsets.UTF_8));
		phone.start(Tunner.class, extras("MY-PC"));
		waitForScreen("BCLK 100.0");
		phone.tap("Vcore");
		phone.tap("1.3");
		phone.tap("OK");
		phone.tap("BCLK");
		// TunnerSetting gets BCLK at every 0.1 from 100.0 to 101.0, finer than the segment's 0.5
		// steps.
		assertEquals("[100.0, 100.1, 100.2, 100.3, 100.4, 100.5, 100.6, 100.7, 100.8, 100.9, 101.0]",
				phone.current().getIntent().getStringArrayListExtra("LIST").toString());
		// Typing sets the value directly instead of choosing a row.
		phone.type("set_et", "100.5");
		phone.tap("OK");
		phone.tap("Set");
		String volt = new String(Files.readAllBytes(new File(dir, "Volt.xml").toPath()), StandardCharsets.UTF_8);
		String freq = new String(Files.readAllBytes(new File(dir, "Freq.xml").toPath()), StandardCharsets.UTF_8);
		// Vcore's current_Index 0A is the tuid, and 1.3 times precision 1000 gives 1300; Vcore is
		// the only EVDT device kept, so it is the only Item.
		assertTrue(volt, volt.contains("<Bios>\r\n<Item tuid=\"0A\" value=\"1300\""));
		assertEquals(volt, 1, volt.split("<Item").length - 1);
		// BCLK is the only FREQ device kept, so its place is 0, and 100.5 times precision 100
		// gives 10050.
		assertTrue(freq, freq.contains("tuid=\"0\" value=\"10050\""));
	}

	/** TunnerSetting: the box, seek bar, list and step buttons move together and stop at the ends; Cancel returns nothing. */
	@Test
	public void tunnerSettingControls() {
		// CURRENT 1.15 is not in LIST, which brings in the rounding checked below.
		Intent in = extras("MY-PC").putExtra("CURRENT", "1.15").putExtra("ID", 0).putExtra("TYPE", "VOLT")
				.putStringArrayListExtra("LIST", new ArrayList<>(Arrays.asList("1.0", "1.1", "1.2")));
		Activity s = phone.start(TunnerSetting.class, in);
		EditText et = s.findViewById(R.id.set_et);
		SeekBar sb = s.findViewById(R.id.set_seek);
		assertEquals("a value not in the list goes to the one without its last digit", "1.1", et.getText().toString());
		assertEquals(1, sb.getProgress());
		// From index 1, two steps left stop at the first value, and three steps right stop at the
		// last.
		phone.tap("set_btn_left");
		phone.tap("set_btn_left");
		assertEquals("1.0", et.getText().toString());
		phone.tap("set_btn_right");
		phone.tap("set_btn_right");
		phone.tap("set_btn_right");
		assertEquals("1.2", et.getText().toString());
		sb.setProgress(1);
		assertEquals("1.1", et.getText().toString());
		// Progress 3, one past the list's last index 2, still shows 1.2.
		sb.setProgress(3);
		assertEquals("the seek bar's top is the last value", "1.2", et.getText().toString());
		phone.tap("Cancel");
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
	}

	/** QBoost: flag bits 1, 2, 4 show Default, ECO, OC; level 4 marks Default, 5 ECO, any other OC. */
	@Test
	public void qboostFlagsAndLevelToButtons() throws Exception {
		cloudOcPrefs();
		QBoost qb = (QBoost) phone.start(QBoost.class, extras("MY-PC"));
		// Called as GSocket's code 13 calls it, level first: flags 5 are bits 1 and 4, so Default
		// and OC show and ECO and its label are hidden, and level 2, neither 4 nor 5, marks OC.
		qb.SetQBoost(2, 5);
		// The wait gives the update time to reach the views.
		phone.waitFor(200);
		Button eco = qb.findViewById(R.id.qboost_ECO);
		assertEquals(View.INVISIBLE, eco.getVisibility());
		assertEquals(View.INVISIBLE, qb.findViewById(R.id.Text_ECO).getVisibility());
		assertEquals(R.drawable.isoc, background(qb, R.id.qboost_OC));
		assertEquals(R.drawable.ocdefault, background(qb, R.id.qboost_default));
		assertEquals(View.VISIBLE, qb.findViewById(R.id.qboost_default).getVisibility());
		// Flags 3 are bits 1 and 2, so OC is hidden; level 5 marks ECO.
		qb.SetQBoost(5, 3);
		phone.waitFor(200);
		assertEquals(View.INVISIBLE, qb.findViewById(R.id.qboost_OC).getVisibility());
		assertEquals(R.drawable.iseco, background(qb, R.id.qboost_ECO));
	}

	/**
	 * Tells which image a view shows by the resource id Robolectric records for its background
	 * drawable.
	 */
	static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
