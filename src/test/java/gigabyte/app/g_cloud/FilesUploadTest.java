/*
 * Covers uploads from the phone to the PC folder served by PcFiles. Type_UploadActivity is used
 * for category screens and UploadActivity for a starting folder, with NetworkSend.SendTCPCmd
 * tested alone against a scripted peer. Each test writes files under phoneRoot, ticks files or
 * long-presses one, and then checks the files on the PC, the toast or dialog text, and the
 * notification. Closing pc partway through a test turns the next uploads into reported failures.
 */
package gigabyte.app.g_cloud;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 12: uploading from the phone to the PC's folder, the ticked files or one long-pressed. */
@RunWith(RobolectricTestRunner.class)
public class FilesUploadTest extends PcFiles {

	/** Type_UploadActivity showing the phone's Download folder, through All Files. */
	void openPhoneDownloads() {
		phone.start(Type_UploadActivity.class, extras(WEB));
		// The pause lets the category screen finish loading before the taps.
		phone.waitFor(500);
		phone.tap("All Files");
		phone.tap("Download");
	}

	@Test
	public void tickedPicturesAreUploadedIntoThePcsUploadFolder() throws Exception {
		// A fixed seed gives the same 1,572,864 random bytes on every run, so the upload can be
		// compared byte for byte.
		byte[] photo = new byte[1536 * 1024];
		new Random(7).nextBytes(photo);
		File cat = write(new File(phoneRoot, "DCIM/cat.png"), photo);
		write(new File(phoneRoot, "DCIM/dog.jpg"), "a dog");
		// cat.png is made the newer file, and the assertion below expects it in row 0 ahead of
		// dog.jpg.
		cat.setLastModified(System.currentTimeMillis() + 60000);
		phone.start(Type_UploadActivity.class, extras(WEB));
		phone.waitFor(500);
		phone.tap("Pictures");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("row 0: [off] cat.png") && screen.contains("row 1: [off] dog.jpg"));

		// A plain tap on a file offers to open it instead of uploading it.
		phone.tap("dog.jpg");
		AlertDialog open = (AlertDialog) phone.dialog();
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(phone.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(new File(phoneRoot, "DCIM/dog.jpg").getPath(), view.getData().getPath());

		// Tapping checkBox2 ticks cat.png, as the next line confirms.
		phone.tap("checkBox2");
		assertTrue(phone.screen().contains("[on] cat.png"));
		phone.menu("Upload selected");
		// Files uploaded from the Pictures category go into UPLOAD/Picture on the PC.
		File onPc = new File(folder, "UPLOAD/Picture/cat.png");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("cat.png upload complete.")));
		assertArrayEquals(photo, read(onPc));
		assertFalse(new File(folder, "UPLOAD/Picture/dog.jpg").exists());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Notification 1 summarizes the batch, with a maximum progress of 1 for this single-file
		// upload.
		assertEquals(" upload complete.", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertTrue(phone.screen().contains("[off] cat.png"));
	}

	@Test
	public void uploadsThePcRefusesOrCannotTakeAreReportedAsFailed() throws Exception {
		// The PC refuses this name, as the failure toast below shows.
		write(new File(phoneRoot, "Download/12:30.txt"), "a time in the name");
		write(new File(phoneRoot, "Download/notes.txt"), "notes");
		openPhoneDownloads();
		assertTrue(phone.screen(), phone.screen().contains("[off] 12:30.txt"));
		phone.menu("Select all");
		phone.tap("notes.txt");
		phone.menu("Upload selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("12:30.txt upload failed.")));
		// The refused file in the batch leaves no file at all in UPLOAD.
		assertEquals(0, new File(folder, "UPLOAD").listFiles(File::isFile).length);

		phone.longTap("notes.txt");
		assertTrue(phone.screen().contains("Upload this file? "));
		phone.answer("Yes");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("notes.txt upload complete.")));
		assertEquals("notes", new String(read(new File(folder, "UPLOAD/notes.txt"))));

		// Once the PC is closed, the upload of notes.txt can only fail.
		pc.close();
		phone.menu("Select all");
		phone.tap("12:30.txt");
		phone.menu("Upload selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("notes.txt upload failed.")));
	}

	@Test
	public void aBatchWithARefusedFileSaysSoAndNamesKeepTheirCharacters() throws Exception {
		write(new File(phoneRoot, "Download/12:30.txt"), "refused");
		write(new File(phoneRoot, "Download/Tom & Jerry.txt"), "taken");
		openPhoneDownloads();
		phone.menu("Select all");
		phone.menu("Upload selected");
		assertTrue(waitUntil(10000, () -> ShadowToast.showedToast("12:30.txt upload failed.")));
		// The space becomes '_' while '&' is kept.
		assertEquals("taken", new String(read(new File(folder, "UPLOAD/Tom_&_Jerry.txt"))));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Because one file in the batch failed, the batch notification reads failed.
		assertEquals(" upload failed.", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void uploadActivityUploadsOneFileOrTheTickedOnes() throws Exception {
		write(new File(phoneRoot, "Documents/a.txt"), "first");
		write(new File(phoneRoot, "Documents/b file.txt"), "second");
		write(new File(phoneRoot, "Documents/sub/c.txt"), "third");
		Intent start = extras(WEB);
		// Slot 1 of CMP_List sets the folder that UploadActivity opens first.
		start.getStringArrayExtra("CMP_List")[1] = new File(phoneRoot, "Documents").getPath();
		phone.start(UploadActivity.class, start);
		phone.waitFor(1000);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("[off] a.txt") && screen.contains("[off] b file.txt") && screen.contains("sub"));

		// With activity checking on, starting a view intent that no app can handle throws. The
		// test checks that the list survives that.
		shadowOf(app).checkActivities(true);
		phone.tap("a.txt");
		phone.answer("Yes");
		assertEquals("no app views it and the list stays", UploadActivity.class, phone.current().getClass());
		shadowOf(app).checkActivities(false);

		phone.longTap("a.txt");
		assertTrue(phone.screen().contains("Upload this file? "));
		phone.answer("Yes");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" upload complete.")));
		assertEquals("first", new String(read(new File(folder, "UPLOAD/a.txt"))));
		phone.answer("OK");

		phone.tap("sub");
		phone.waitFor(1000);
		phone.tap("..");
		phone.waitFor(1000);
		phone.menu("Select all");
		phone.tap("a.txt");
		phone.menu("Upload selected");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" upload complete.")));
		assertEquals("spaces become underscores", "second", new String(read(new File(folder, "UPLOAD/b_file.txt"))));
		// The sub folder is not part of the selection, so c.txt is never uploaded.
		assertFalse(new File(folder, "UPLOAD/c.txt").exists());
		assertTrue(phone.screen().contains("[off] b file.txt"));

		phone.answer("OK");
		pc.close();
		phone.menu("Select all");
		phone.menu("Upload selected");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" upload failed.")));
	}

	@Test
	public void aTcpSendSucceedsOnlyWhenThePeerAnswersOkTwice() throws Exception {
		File f = write(new File(phoneRoot, "a.jpg"), "a picture");
		// The send fails on a refused header, on a refused file and succeeds only when both
		// replies are OK.
		assertFalse(tcpSend(f, "NO"));
		assertFalse(tcpSend(f, "OK", "NO"));
		assertTrue(tcpSend(f, "OK", "OK"));
	}

	/** NetworkSend.SendTCPCmd against a peer that reads the header and the file and gives these replies. */
	private static boolean tcpSend(File f, String... replies) throws Exception {
		// Port 0 lets the system choose a free loopback port, and a backlog of 1 is enough for the
		// single connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// One read of up to 64 bytes takes the header before the first reply is sent.
					s.getInputStream().read(new byte[64]);
					s.getOutputStream().write((replies[0] + "\n").getBytes());
					if (replies.length > 1) {
						// The peer takes exactly the file's length before it sends the second
						// reply.
						s.getInputStream().readNBytes((int) f.length());
						s.getOutputStream().write((replies[1] + "\n").getBytes());
					}
					// This read blocks until the phone closes the socket, so the server does not
					// close first.
					s.getInputStream().read();
				} catch (Exception e) {
					// the phone closed first
				}
			}).start();
			return new NetworkSend().SendTCPCmd("127.0.0.1", server.getLocalPort(), f.getPath());
		}
	}
}
