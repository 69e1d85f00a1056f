package elmerix.project.virtualinput;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gigabyte.app.g_cloud.MainActivity;
import gigabyte.app.g_cloud.R;
import stubs.host.Phone;
import stubs.pc.PcAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Virtual Input (jobs 14-18): the phone's touchpad, keyboard and media keys, each input checked on
 * the PC agent stand-in's input receiver (UDP 50001 on loopback), and the VirtualInput screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualInputTest {
	PcAgent pc;
	final Phone phone = new Phone();
	final List<VirtualInput> screens = new ArrayList<>();

	@Before
	public void startPc() throws Exception {
		pc = new PcAgent().start();
	}

	@After
	public void stop() {
		for (VirtualInput vi : screens)
			vi.gs.CloseSocket();
		pc.close();
	}

	static Intent extras() {
		String[] cmp = new String[255];
		cmp[0] = "7";
		return new Intent().putExtra("PCNAME", "MY-PC").putExtra("IP", "127.0.0.1").putExtra("RPORT", 6000)
				.putExtra("RWPORT", 8000).putExtra("CMP_List", cmp);
	}

	/** MainActivity for a PC that offers Virtual Input, then its Remote Control row. */
	void openController() {
		phone.start(MainActivity.class, extras());
		phone.tap("Remote Control");
	}

	/** Does what the user does, then checks the lines the PC receives from it (and no more). */
	void expect(Runnable action, String... want) {
		assertEquals(Arrays.asList(want), sent(action, want.length));
	}

	/** As expect, for inputs sent at once from several threads: the lines may come in any order. */
	void expectAnyOrder(Runnable action, String... want) {
		List<String> got = sent(action, want.length);
		Collections.sort(got);
		Arrays.sort(want);
		assertEquals(Arrays.asList(want), got);
	}

	/** The lines the PC logs for the action: waits for n of them, then a little longer for any more. */
	List<String> sent(Runnable action, int n) {
		int from = pc.input.lines.size();
		action.run();
		for (int i = 0; i < 100 && pc.input.lines.size() < from + n; i++)
			phone.waitFor(50);
		phone.waitFor(300);
		List<String> all = pc.input.lines;
		return new ArrayList<>(all.subList(from, all.size()));
	}

	void tapEach(String[][] controls) {
		for (String[] c : controls)
			expect(() -> phone.tap(c[0]), c[1]);
	}

	EditText field() {
		return (EditText) phone.current().findViewById(R.id.edtText01);
	}

	static GlobalVariable gv() {
		return (GlobalVariable) RuntimeEnvironment.getApplication();
	}

	static String repeat(char c, int n) {
		char[] a = new char[n];
		Arrays.fill(a, c);
		return new String(a);
	}

	/** The VirtualInput screen with the extras; the controller it opens at once is closed again. */
	VirtualInput openVirtualInput() {
		phone.start(VirtualInput.class, extras());
		assertEquals(MainFrame.class, phone.current().getClass());
		VirtualInput vi = (VirtualInput) phone.stack.get(phone.stack.size() - 2).get();
		screens.add(vi);
		phone.current().finish();
		phone.follow();
		assertEquals(vi, phone.current());
		return vi;
	}

	void waitWhileBusy() {
		for (int i = 0; i < 100 && phone.dialog() != null; i++)
			phone.waitFor(200);
	}

	// ---- the jobs ----

	@Test
	public void mouseTabMovesClicksAndHoldsThePcsMouse() {
		openController();
		assertEquals(MainFrame.class, phone.current().getClass());
		expect(() -> phone.drag("frameLayout1", 100, 100, 120, 100, 132, 105), "mouse move 12,5");
		expect(() -> phone.tap("frameLayout1"), "mouse left down", "mouse left up");
		expect(() -> phone.tap("Left"), "mouse left down", "mouse left up");
		expect(() -> phone.tap("Right"), "mouse right down", "mouse right up");
		expect(() -> phone.tap("Hold left button"), "hold left on");
		expect(() -> phone.tap("Left"));
		expect(() -> phone.tap("Hold left button"), "hold left off");
		phone.back();
		assertEquals(MainActivity.class, phone.current().getClass());
	}

	@Test
	public void keyboardTabTypesLiveSendsKeysAndSendsText() {
		openController();
		phone.tap("Keyboard");
		expect(() -> phone.type("edtText01", "a"), "char 'a'");
		assertEquals("", field().getText().toString());
		expect(() -> phone.type("edtText01", "\n"), "key Enter");
		expect(() -> field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)), "key Backspace");
		tapEach(new String[][] { { "btnEsc", "key Esc" }, { "btnF5", "key F5" }, { "btnIns", "key Ins" },
				{ "btnDel", "key Del" }, { "btnTab", "key Tab" }, { "btnHome", "key Home" }, { "btnPgUp", "key PgUp" },
				{ "btnBackspace", "key Backspace" }, { "btnEnd", "key End" }, { "btnPgDwn", "key PgDn" },
				{ "btnUp", "key Up" }, { "btnEnter", "key Enter" }, { "btnLeft", "key Left" },
				{ "btnRight", "key Right" }, { "btnDown", "key Down" } });
		expect(() -> phone.tap("Real time"));
		expect(() -> phone.type("edtText01", "hello world"));
		expect(() -> phone.tap("btnSend"), "text \"hello world\" (1024 bytes)");
		assertEquals("", field().getText().toString());
		phone.type("edtText01", "draft");
		expect(() -> phone.tap("btnClean"));
		assertEquals("", field().getText().toString());
	}

	@Test
	public void mediaTabSendsEachMediaKey() {
		openController();
		phone.tap("Media");
		tapEach(new String[][] { { "btnPlay", "media play/pause" }, { "btnRepeat", "media repeat" },
				{ "btnRandom", "media random" }, { "btnMute", "media mute" }, { "btnFullScr", "media full screen" },
				{ "btnVolUp", "media volume up" }, { "btnVolDn", "media volume down" },
				{ "btnBackward", "media back" }, { "btnForward", "media forward" } });
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletHasKeyboardAndTouchpadTogetherAndTheMediaTab() {
		openController();
		assertEquals(MainLand.class, phone.current().getClass());
		expect(() -> phone.drag("fmlay_tchpad", 100, 100, 120, 100, 132, 105), "mouse move 12,5");
		expect(() -> phone.tap("fmlay_tchpad"), "mouse left down", "mouse left up");
		expect(() -> phone.tap("Right"), "mouse right down", "mouse right up");
		expect(() -> phone.tap("Hold left button"), "hold left on");
		expect(() -> phone.tap("Left"));
		expect(() -> phone.tap("Hold left button"), "hold left off");
		expect(() -> phone.type("edtText01", "a"), "char 'a'");
		expect(() -> phone.type("edtText01", "word"), "text \"word\" (1024 bytes)");
		expect(() -> phone.type("edtText01", "word"), "text \"word\" (1024 bytes)");
		expect(() -> phone.tap("btnF5"), "key F5");
		expect(() -> phone.tap("Real time"));
		expect(() -> phone.type("edtText01", "hello"));
		expect(() -> phone.tap("btnSend"), "text \"hello\" (1024 bytes)");
		phone.tap("Media");
		expect(() -> phone.tap("btnPlay"), "media play/pause");
	}

	@Test
	public void virtualInputFindsThePcOverWifiAndOpensItsController() {
		openVirtualInput();
		phone.tap("Wi-Fi");
		waitWhileBusy();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("MY-PC 127.0.0.1"));
		phone.tap("MY-PC");
		assertEquals(MainFrame.class, phone.current().getClass());
		assertEquals("127.0.0.1", gv().serverIp);
		phone.tap("Keyboard");
		expect(() -> phone.tap("btnEsc"), "key Esc");
	}

	@Test
	public void bluetoothRowWaitsForThePcOnUdp50005() throws Exception {
		openVirtualInput();
		phone.tap("Bluetooth");
		byte[] msg = "0,BT-PC,127.0.0.1,".getBytes();
		// the phone's socket opens on a worker thread: the PC repeats until the wait ends
		try (DatagramSocket ds = new DatagramSocket()) {
			for (int i = 0; i < 50 && phone.dialog() != null; i++) {
				ds.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), 50005));
				phone.waitFor(200);
			}
		}
		waitWhileBusy();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("BT-PC 127.0.0.1"));
	}

	@Test
	public void exitMenuAndBackTwiceCloseVirtualInput() {
		VirtualInput vi = openVirtualInput();
		assertTrue(phone.menu("Exit"));
		assertTrue(vi.isFinishing());

		vi = openVirtualInput();
		phone.back();
		assertFalse(vi.isFinishing());
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		// a second Back more than 2 s later only warns again
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		phone.back();
		assertFalse(vi.isFinishing());
		phone.back();
		assertTrue(vi.isFinishing());
	}

	// ---- the rules they rest on ----

	@Test
	public void mouseReportsMoveBySignedBytesAndATapDoesNotClickWhileLeftIsHeld() {
		openController();
		// the first move after the finger lands only records the point
		expect(() -> phone.drag("frameLayout1", 100, 100, 120, 100));
		// a shift past a byte is cut to the end of the range: 200 goes as 127
		expect(() -> phone.drag("frameLayout1", 100, 100, 120, 100, 320, 90), "mouse move 127,-10");
		expect(() -> phone.tap("Hold left button"), "hold left on");
		expect(() -> phone.tap("frameLayout1"));
		expect(() -> phone.tap("Hold left button"), "hold left off");
		// a listener made for the keyboard has no mouse report: a tap on it sends nothing
		UseOnGestureListener keys = new UseOnGestureListener("127.0.0.1", phone.current(), 2);
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		expect(() -> assertTrue(keys.onDown(e) && keys.onSingleTapUp(e)));
	}

	@Test
	public void liveTypingSendsCharsAndWholeStringsOnceAndDisablesSend() {
		openController();
		phone.tap("Keyboard");
		assertFalse(phone.current().findViewById(R.id.btnSend).isEnabled());
		expect(() -> phone.type("edtText01", "b"), "char 'b'");
		expect(() -> phone.tap("btnSend"));
		// more than one byte at once (a pasted word) goes as a text packet
		expect(() -> phone.type("edtText01", "word"), "text \"word\" (1024 bytes)");
		// the same string again is new input: sent again
		expect(() -> phone.type("edtText01", "word"), "text \"word\" (1024 bytes)");
		assertEquals("", field().getText().toString());
		// without live typing nothing goes until Send
		phone.tap("Real time");
		assertTrue(phone.current().findViewById(R.id.btnSend).isEnabled());
		expect(() -> phone.type("edtText01", "c"));
		expect(() -> phone.tap("btnSend"), "text \"c\" (1024 bytes)");
	}

	@Test
	public void quickScrollsEachArriveOnce() {
		openController();
		View pad = phone.current().findViewById(R.id.frameLayout1);
		float[] xs = { 100, 120, 130, 150, 180, 180 };
		// the first move only records the point; the finger lifts at the last
		expectAnyOrder(() -> {
			for (int i = 0; i < xs.length; i++)
				pad.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN
						: i < xs.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, xs[i], 100, 0));
		}, "mouse move 10,0", "mouse move 20,0", "mouse move 30,0");
	}

	@Test
	public void aPcRegisteringOnTcp1976IsListedAndExitClosesItsPort() throws Exception {
		VirtualInput vi = openVirtualInput();
		// the line as documented, 0,IP,Port,PCName: no comma after the name
		try (Socket s = new Socket("127.0.0.1", 1976)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			in.readLine();
			s.getOutputStream().write("0,127.0.0.1,1980,REG-PC\r\n".getBytes());
			in.readLine();
		}
		for (int i = 0; i < 20 && gv().PCList.isEmpty(); i++)
			phone.waitFor(100);
		assertEquals("REG-PC", gv().PCList.get(0).get("NAME"));
		assertTrue(phone.menu("Exit"));
		assertTrue(vi.gs.ss.isClosed());
	}

	@Test
	public void emptyTextSendsNothing() {
		openController();
		phone.tap("Keyboard");
		// Send with nothing typed yet sends nothing
		phone.tap("Real time");
		expect(() -> phone.tap("btnSend"));
		// live: clearing the field sends nothing
		phone.tap("Real time");
		expect(() -> phone.tap("btnClean"));
	}

	@Test
	public void textPacketIs1024BytesAndCutsTheTextAt1022() {
		openController();
		phone.tap("Keyboard");
		phone.tap("Real time");
		phone.type("edtText01", repeat('x', 1100));
		expect(() -> phone.tap("btnSend"), "text \"" + repeat('x', 1022) + "\" (1024 bytes)");
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletTextPacketIsCutAt1022Too() {
		openController();
		phone.tap("Real time");
		phone.type("edtText01", repeat('y', 1100));
		expect(() -> phone.tap("btnSend"), "text \"" + repeat('y', 1022) + "\" (1024 bytes)");
		assertEquals("", field().getText().toString());
	}

	@Test
	public void mediaTogglesSendTheSameCodeBothWaysAndVolumeEndsMute() {
		openController();
		phone.tap("Media");
		expect(() -> phone.tap("btnPlay"), "media play/pause");
		assertTrue(gv().bPlay);
		expect(() -> phone.tap("btnPlay"), "media play/pause");
		assertFalse(gv().bPlay);
		expect(() -> phone.tap("btnMute"), "media mute");
		assertTrue(gv().bMute);
		expect(() -> phone.tap("btnVolDn"), "media volume down");
		assertFalse(gv().bMute);
	}
}
