/*
 * Tests built on PcFiles that cover the HOT switch and the cloud relay. The first test works with
 * the PC's open web port. The second and third use the CLOSED port, where nothing listens, so
 * listing, download and upload can only succeed through the cloud server. cloud() must run before
 * a screen starts, because the app reads the relay address from a system property. Results are
 * checked on the agent's side, through its flags and the files in its folder, and on the phone's
 * side, through Downloads and toasts.
 */
package gigabyte.app.g_cloud;

import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.pc.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6, the HOT switch, and job 13, the relay through the cloud server. */
@RunWith(RobolectricTestRunner.class)
public class RelayAndHotTest extends PcFiles {
	/**
	 * Set only by cloud(), so stopCloud skips it in tests that never call that.
	 */
	private CloudServer cloud;

	/** The cloud server on 8080, the PC registered with it, and the app's relay pointed at it. */
	private void cloud() throws Exception {
		cloud = new CloudServer().start(8080);
		// The agent's cloud URL is set before register(), so the registration reaches this server
		// on 8080.
		pc.cloud = "http://127.0.0.1:8080/";
		pc.register();
		// Cleared again in stopCloud so later tests reach the PC directly.
		System.setProperty("gcloud.relay", pc.cloud);
	}

	@After
	public void stopCloud() {
		System.clearProperty("gcloud.relay");
		if (cloud != null)
			cloud.close();
	}

	@Test
	public void theHotSwitchSetsThePcsState() {
		phone.start(MainActivity.class, extras(WEB));
		assertTrue(phone.screen().contains("row 3: Hotspot [off]"));
		phone.tap("swLBDn");
		// Polls up to 5 s until the app's request has reached the agent and set bit 16; the second
		// tap must clear it back to 0.
		assertTrue(waitUntil(5000, () -> (pc.flags & 16) == 16));
		assertTrue(phone.screen().contains("row 3: Hotspot [on]"));
		phone.tap("swLBDn");
		assertTrue(waitUntil(5000, () -> (pc.flags & 16) == 0));
		assertTrue(phone.screen().contains("row 3: Hotspot [off]"));
	}

	@Test
	public void listsFilesAndUploadsGoThroughTheRelayWhenTheWebPortIsClosed() throws Exception {
		cloud();
		write(new File(folder, "Docs/report.txt"), "the report");
		// Web port 8009 has no listener, so the folder list can only arrive through the relay.
		phone.start(DownloadActivity.class, extras(CLOSED));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("Docs")));
		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("report.txt")));
		phone.tap("report.txt");
		phone.answer("Yes");
		// The open-file question shows once the download is done; the file is then in the phone's
		// public Downloads folder.
		assertTrue(waitUntil(10000, () -> phone.screen().contains("Open this file? report.txt?")));
		assertEquals("the report", new String(read(new File(downloads(), "report.txt"))));

		write(new File(phoneRoot, "Documents/up.txt"), "going up");
		Intent upload = extras(CLOSED);
		// CMP_List[1] names the phone folder that UploadActivity lists, here Documents holding
		// up.txt.
		upload.getStringArrayExtra("CMP_List")[1] = new File(phoneRoot, "Documents").getPath();
		phone.start(UploadActivity.class, upload);
		phone.waitFor(1000);
		phone.longTap("up.txt");
		phone.answer("Yes");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" upload complete.")));
		// A plain upload lands in UPLOAD under the agent's folder.
		assertEquals("going up", new String(read(new File(folder, "UPLOAD/up.txt"))));
	}

	@Test
	public void theSwitchTypedListsAndPublicUploadsGoThroughTheRelayToTheNamedPcOnly() throws Exception {
		cloud();
		write(new File(folder, "UPLOAD/Picture/sea.png"), "the sea");
		write(new File(phoneRoot, "DCIM/boat.png"), "a boat");
		phone.start(MainActivity.class, extras(CLOSED));
		phone.tap("swLBDn");
		assertTrue(waitUntil(5000, () -> (pc.flags & 16) == 16));

		phone.start(Type_UploadActivity.class, extras(CLOSED));
		phone.waitFor(500);
		phone.tap("Pictures");
		phone.tap("checkBox2");
		phone.menu("Upload selected to public folder");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("boat.png upload complete.")));
		// The public-folder upload lands in PUBLIC/Picture, not UPLOAD.
		assertEquals("a boat", new String(read(new File(folder, "PUBLIC/Picture/boat.png"))));
		phone.menu("Download");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("sea.png")));
		phone.tap("sea.png");
		phone.menu("Download selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("sea.png download complete.")));
		assertEquals("the sea", new String(read(new File(downloads(), "sea.png"))));

		Intent other = extras(CLOSED).putExtra("PCNAME", "OTHER-PC");
		phone.start(DownloadActivity.class, other);
		// The relay is reached by PC name, and only MY-PC is registered, so a screen aimed at
		// OTHER-PC reports that it cannot connect.
		assertTrue(waitUntil(5000, () -> phone.screen().contains("Cannot connect to the PC.")));
	}
}
