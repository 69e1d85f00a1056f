/*
 * Tests of browsing the agent's type folders and of background downloads, using the PcFiles phone
 * and agent at the open web port. Each test writes files into the agent's folder and opens
 * Type_DownloadActivity as a user would, through the upload hub. It waits for the rows to appear,
 * ticks or long-presses files, and then checks the bytes saved in Downloads and the one toast per
 * file.
 */
package gigabyte.app.g_cloud;

import android.content.Intent;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: browsing the PC's upload folders by type and downloading in the background (DL_service). */
@RunWith(RobolectricTestRunner.class)
public class TypeDownloadTest extends PcFiles {

	/** Opens Type_DownloadActivity as the user does: a list of the upload hub, then its menu item. */
	private void openFromUploadHub(String list, String menu) {
		// Each call starts a fresh hub with the extras for the open web port.
		phone.start(Type_UploadActivity.class, extras(WEB));
		phone.waitFor(500);
		phone.tap(list);
		phone.menu(menu);
		// The pause gives the opened screen time to ask the agent for its first listing.
		phone.waitFor(1500);
	}

	@Test
	public void picturesOfTheUploadFolderAreBrowsedAndTheTickedOnesDownloaded() throws Exception {
		write(new File(folder, "UPLOAD/Picture/p1.png"), "picture one");
		byte[] p2 = new byte[300 * 1024];
		// A fixed seed makes the 300 KiB of bytes the same on every run; they are compared byte
		// for byte after the download.
		new Random(3).nextBytes(p2);
		write(new File(folder, "UPLOAD/Picture/Trip/p2.png"), p2);
		// The music file checks that the Pictures list shows only its own type folder.
		write(new File(folder, "UPLOAD/Music/m.mp3"), "music");
		openFromUploadHub("Pictures", "Download");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("p1.png")));
		String screen = phone.screen();
		assertEquals(Type_DownloadActivity.class, phone.current().getClass());
		// Subfolders come first without a tick box, then files with theirs, all off at the start.
		assertTrue(screen, screen.contains("row 0: Trip") && screen.contains("row 1: [off] p1.png") && !screen.contains("m.mp3"));

		phone.tap("Trip");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("p2.png")));
		// Inside a subfolder, row 0 is ".." for going back up.
		assertTrue(phone.screen().contains("row 0: .."));
		phone.tap("p2.png");
		assertTrue(phone.screen().contains("[on] p2.png"));
		phone.menu("Download selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("p2.png download complete.")));
		assertArrayEquals(p2, read(new File(downloads(), "p2.png")));
		assertFalse(new File(downloads(), "p1.png").exists());
		// After saving, the app broadcasts a media-scan request; the first one must name the
		// downloaded path.
		Intent scan = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
		assertEquals(new File(downloads(), "p2.png").getPath(), scan.getData().getPath());
	}

	@Test
	public void theQueueTriesEachTickedFileOnceAndReportsEach() throws Exception {
		write(new File(folder, "PUBLIC/Picture/kept.png"), "kept");
		File gone = write(new File(folder, "PUBLIC/Picture/gone.png"), "gone");
		write(new File(folder, "UPLOAD/Picture/private.png"), "private");
		// Public files lists PUBLIC only, so private.png in UPLOAD must stay hidden.
		openFromUploadHub("Pictures", "Public files");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("kept.png")));
		assertEquals("Public Folder", phone.current().getTitle().toString());
		assertFalse(phone.screen().contains("private.png"));

		phone.menu("Select all");
		// The file is deleted after listing and before the download, so one of the two ticked
		// files must fail.
		gone.delete();
		phone.menu("Download selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("kept.png download complete.")));
		assertTrue(ShadowToast.showedToast("gone.png download stopped."));
		assertEquals("kept", new String(read(new File(downloads(), "kept.png"))));
		assertFalse(new File(downloads(), "gone.png").exists());
		phone.waitFor(2500);
		// The count is taken after both results; a retry would raise it during the next wait.
		int toasts = ShadowToast.shownToastCount();
		// Ticks are cleared once the queue has run.
		assertTrue(phone.screen().contains("[off] kept.png"));
		phone.waitFor(1500);
		assertEquals("each file is tried once", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aLongPressedFileDownloadsWithProgressAndStopsOnCancel() throws Exception {
		byte[] video = new byte[2 * 1024 * 1024];
		new Random(5).nextBytes(video);
		write(new File(folder, "UPLOAD/Video/big.mp4"), video);
		// Throttled to 128 KiB/s, the 2 MiB file takes about 16 s, which leaves time to press stop
		// partway through.
		pc.web.bytesPerSecond = 128 * 1024;
		openFromUploadHub("Videos", "Download");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("big.mp4")));

		phone.longTap("big.mp4");
		assertTrue(phone.screen().contains("Download this file?"));
		phone.answer("Yes");
		// tap is retried until the stop button exists, since it only shows once the progress does.
		assertTrue("the stop button shows with the progress", waitUntil(8000, () -> phone.tap("F_stop_but")));
		assertTrue(waitUntil(5000, () -> ShadowToast.showedToast("big.mp4 download stopped.")));
		long got = new File(downloads(), "big.mp4").length();
		// The partial file stays behind, shorter than the source and not empty.
		assertTrue(got + " bytes", got > 0 && got < video.length);
	}
}
