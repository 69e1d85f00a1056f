/*
 * Drives DownloadActivity against the PC folder that PcFiles serves on the WEB port, covering
 * folder browsing, ticking and downloading, and long-press playback through NetPlayer and
 * NetPlayer_video. Each UI test writes files into folder, starts the activity with extras(WEB) and
 * polls phone.screen() with waitUntil until the listing or message appears. One test calls
 * http_service directly to pin the URLs, PWD values and item types behind the list. The last test
 * shows the error path when the PC cannot be reached.
 */
package gigabyte.app.g_cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: DownloadActivity browses the PC's folders, downloads, opens and plays. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBrowseTest extends PcFiles {

	@Test
	public void foldersAreBrowsedUpAndDownAndAFileDownloadedAndOpened() throws Exception {
		// The space in "a b.txt" is kept so the download and open steps check that names with
		// spaces survive the URL and the saved path.
		write(new File(folder, "Docs/a b.txt"), "in docs");
		write(new File(folder, "notes.txt"), "notes");
		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("notes.txt")));
		String screen = phone.screen();
		// The root listing shows the folders in order (Docs, then PUBLIC and UPLOAD), then files,
		// which carry a tick box shown as "[off]".
		assertTrue(screen, screen.contains("row 0: Docs\n") && screen.contains("row 1: PUBLIC\n")
				&& screen.contains("row 2: UPLOAD\n") && screen.contains("row 3: [off] notes.txt"));

		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("a b.txt")));
		// Inside a subfolder the first row is "..", which leads back to the root; the later "Docs"
		// tap checks that the list still opens folders after going up.
		assertTrue(phone.screen().contains("row 0: ..\n"));
		phone.tap("..");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("notes.txt")));
		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("a b.txt")));

		phone.tap("a b.txt");
		assertTrue(phone.screen().contains("Download this file?"));
		phone.answer("Yes");
		File saved = new File(phoneRoot, "Download/a b.txt");
		// The saved copy lands under phoneRoot/Download with its original name, and the open
		// prompt quotes that full path.
		assertTrue(waitUntil(10000, () -> phone.screen().contains("Open this file? " + saved.getPath() + "?")));
		assertEquals("in docs", new String(read(saved)));
		((AlertDialog) phone.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive click posts the view start, so the main looper is idled before
		// getNextStartedActivity reads it.
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(phone.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A .txt file is opened with the MIME type text/plain.
		assertEquals("text/plain", view.getType());
		assertEquals(saved.getPath(), view.getData().getPath());
	}

	@Test
	public void theTickedFilesAreStreamedIntoDownloads() throws Exception {
		write(new File(folder, "Docs/one.txt"), "one");
		write(new File(folder, "Docs/two.txt"), "two");
		write(new File(folder, "Docs/Old/three.txt"), "three");
		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("Docs")));
		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("two.txt")));
		// "Select all" ticks one.txt and two.txt; the tap that follows unticks one.txt, leaving
		// only two.txt to download.
		phone.menu("Select all");
		phone.tap("one.txt");
		phone.tap("Old");
		// While files are ticked, tapping the Old folder shows a message instead of opening it.
		assertTrue("folders don't open while files are ticked", phone.screen().contains("This item cannot be downloaded."));
		phone.answer("OK");
		phone.menu("Download selected");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" download complete.")));
		assertEquals("two", new String(read(new File(downloads(), "two.txt"))));
		assertFalse(new File(downloads(), "one.txt").exists());
		// Once the batch finishes, the downloaded row is unticked again.
		assertTrue(phone.screen().contains("[off] two.txt"));
	}

	@Test
	public void aLongPressOnMusicOrVideoPlaysItWithItsControls() throws Exception {
		write(new File(folder, "song.mp3"), new byte[64000]);
		write(new File(folder, "clip.mp4"), new byte[64000]);
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the app creates is captured, so the newest one is the player behind
		// the current screen.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("song.mp3")));

		phone.longTap("song.mp3");
		assertEquals(NetPlayer.class, phone.current().getClass());
		phone.tap("btnPlay");
		MediaPlayer music = players.get(players.size() - 1);
		assertTrue(music.isPlaying());
		String url = ReflectionHelpers.getField(shadowOf(music).getDataSource(), "dataSource");
		// The stream URL asks for the file with Type=FILE, the PWD from the listing and the
		// FromDev=PHONE1 tag.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + WEB + "/song.mp3?Type=FILE&PWD=") && url.endsWith("&FromDev=PHONE1"));
		try (InputStream in = new URL(url).openStream()) {
			// Opening that URL returns all 64000 bytes written into song.mp3.
			assertEquals(64000, in.readAllBytes().length);
		}
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		phone.tap("btnVolUp");
		// One tap on btnVolUp raises the music stream by exactly one step, from 5 to 6.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Idling the main looper for five seconds lets the shadow player run through its playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse("the track has played to its end", music.isPlaying());
		phone.tap("btnBackward");
		assertTrue("a finished track plays again", music.isPlaying());
		phone.tap("btnPlay");
		assertFalse("play again stops", music.isPlaying());
		phone.back();
		// Leaving the player screen releases the MediaPlayer, which puts the shadow in state END.
		assertEquals("leaving releases the player", ShadowMediaPlayer.State.END, shadowOf(music).getState());

		phone.longTap("clip.mp4");
		assertEquals(NetPlayer_video.class, phone.current().getClass());
		phone.tap("btnPlay");
		MediaPlayer video = players.get(players.size() - 1);
		assertTrue(video.isPlaying());
		phone.waitFor(1000);
		// After a second of playback the control bar is hidden, so btnPlay no longer appears on
		// screen.
		assertFalse("the bar fades out while playing", phone.screen().contains("(btnPlay)"));
		// Tapping the surface brings the bar back, so btnPlay can be tapped again.
		phone.tap("surfaceView1");
		phone.tap("btnPlay");
		assertFalse("the second tap pauses", video.isPlaying());
		// The play and mute buttons record their state in their view tags, which are read here.
		assertEquals(9, ((ImageButton) phone.current().findViewById(R.id.btnPlay)).getTag());
		phone.tap("btnMute");
		assertEquals(8, ((ImageButton) phone.current().findViewById(R.id.btnMute)).getTag());
		phone.back();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(video).getState());
	}

	/**
	 * Renders the last listing as space-separated "ID:Type" pairs, with trim dropping the trailing
	 * space. For the Docs folder it gives "..:UP my photo.jpg:File".
	 */
	private static String items(http_service h) {
		StringBuilder sb = new StringBuilder();
		for (File_info_str f : h.File_info_Array)
			sb.append(f.ID).append(':').append(f.Type).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void listItemsGiveTheUrlsAndPwdsTheAppUsesAndErrorsEndTheBrowsing() throws Exception {
		byte[] photo = "a photo".getBytes();
		write(new File(folder, "Docs/my photo.jpg"), photo);
		String base = "http://127.0.0.1:" + WEB;
		http_service h = new http_service();
		assertTrue(h.Get_File_List(base + "/ROOT_folder.xml?Type=XML&PWD=000&FromDev=PHONE1", 3000, base));
		assertEquals("Docs:Directory PUBLIC:Directory-File UPLOAD:Directory-File", items(h));
		File_info_str docs = h.File_info_Array.get(0), upload = h.File_info_Array.get(2);
		// A folder's URL is the base address followed by its name.
		assertEquals(base + "/Docs", docs.URL);
		assertTrue(h.Get_File_List(base + "/UPLOAD?Type=XML&PWD=" + upload.PWD, 3000, base));
		assertEquals("..:UP Music:Directory-Music Picture:Directory-Picture Video:Directory", items(h));
		// The ".." entry of UPLOAD carries the same PWD that the root query used.
		assertEquals("000", h.File_info_Array.get(0).PWD);
		assertTrue(h.Get_File_List(base + "/sublist.xml?Type=XML&PWD=" + docs.PWD, 3000, base));
		assertEquals("..:UP my photo.jpg:File", items(h));
		File_info_str file = h.File_info_Array.get(1);
		// The space in the file name is written as '+' in the file URL.
		assertEquals(base + "/my+photo.jpg", file.URL);
		File saved = new File(tmp.getRoot(), "saved.jpg");
		assertTrue(h.DL_Via_Http_Connection_NoProgress(file.URL + "?Type=FILE&PWD=" + file.PWD, 3000, saved.getPath()));
		assertArrayEquals(photo, read(saved));
		// A PWD that the listings did not hand out yields a single item with ID 3 and type Error,
		// and Get_File_List still returns true.
		assertTrue(h.Get_File_List(base + "/sublist.xml?Type=XML&PWD=bm8gc3VjaA", 3000, base));
		assertEquals("3:Error", items(h));

		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("Docs")));
		// The file is deleted first because File.delete cannot remove a folder that still has
		// contents.
		new File(folder, "Docs/my photo.jpg").delete();
		new File(folder, "Docs").delete();
		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains(" cannot be accessed.")));
		phone.answer("OK");
		// After the error is acknowledged, the activity closes instead of staying on a list it
		// cannot refresh.
		assertFalse(phone.current() instanceof DownloadActivity);
	}

	@Test
	public void aPcReachedNeitherDirectlyNorThroughTheRelayCannotBeBrowsed() throws Exception {
		// The relay address points at a loopback port for this test only. The finally block clears
		// it so no later test sees it.
		System.setProperty("gcloud.relay", "http://127.0.0.1:8089/");
		try {
			phone.start(DownloadActivity.class, extras(CLOSED));
			assertTrue(waitUntil(5000, () -> phone.screen().contains("Cannot connect to the PC.")));
			phone.answer("OK");
			assertFalse(phone.current() instanceof DownloadActivity);
		} finally {
			System.clearProperty("gcloud.relay");
		}
	}
}
