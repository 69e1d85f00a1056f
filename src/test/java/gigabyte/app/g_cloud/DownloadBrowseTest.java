package gigabyte.app.g_cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: DownloadActivity browses the PC's folders, downloads, opens and plays. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBrowseTest extends PcFiles {

	@Test
	public void foldersAreBrowsedUpAndDownAndAFileDownloadedAndOpened() throws Exception {
		write(new File(folder, "Docs/a b.txt"), "in docs");
		write(new File(folder, "notes.txt"), "notes");
		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("notes.txt")));
		String screen = phone.screen();
		assertTrue(screen, screen.contains("row 0: Docs\n") && screen.contains("row 1: PUBLIC\n")
				&& screen.contains("row 2: UPLOAD\n") && screen.contains("row 3: [off] notes.txt"));

		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("a b.txt")));
		assertTrue(phone.screen().contains("row 0: ..\n"));
		phone.tap("..");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("notes.txt")));
		phone.tap("Docs");
		assertTrue(waitUntil(5000, () -> phone.screen().contains("a b.txt")));

		phone.tap("a b.txt");
		assertTrue(phone.screen().contains("Download this file?"));
		phone.answer("Yes");
		File saved = new File(phoneRoot, "Download/a b.txt");
		assertTrue(waitUntil(10000, () -> phone.screen().contains("Open this file? " + saved.getPath() + "?")));
		assertEquals("in docs", new String(read(saved)));
		((AlertDialog) phone.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(phone.current()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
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
		phone.menu("Select all");
		phone.tap("one.txt");
		phone.tap("Old");
		assertTrue("folders don't open while files are ticked", phone.screen().contains("This item cannot be downloaded."));
		phone.answer("OK");
		phone.menu("Download selected");
		assertTrue(waitUntil(10000, () -> phone.screen().contains(" download complete.")));
		assertEquals("two", new String(read(new File(downloads(), "two.txt"))));
		assertFalse(new File(downloads(), "one.txt").exists());
		assertTrue(phone.screen().contains("[off] two.txt"));
	}

	@Test
	public void aLongPressOnMusicOrVideoPlaysItWithItsControls() throws Exception {
		write(new File(folder, "song.mp3"), new byte[64000]);
		write(new File(folder, "clip.mp4"), new byte[64000]);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		phone.start(DownloadActivity.class, extras(WEB));
		assertTrue(waitUntil(5000, () -> phone.screen().contains("song.mp3")));

		phone.longTap("song.mp3");
		assertEquals(NetPlayer.class, phone.current().getClass());
		phone.tap("btnPlay");
		MediaPlayer music = players.get(players.size() - 1);
		assertTrue(music.isPlaying());
		String url = ReflectionHelpers.getField(shadowOf(music).getDataSource(), "dataSource");
		assertTrue(url, url.startsWith("http://127.0.0.1:" + WEB + "/song.mp3?Type=FILE&PWD=") && url.endsWith("&FromDev=PHONE1"));
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(64000, in.readAllBytes().length);
		}
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		phone.tap("btnVolUp");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		phone.tap("btnPlay");
		assertFalse("play again stops", music.isPlaying());
		phone.back();

		phone.longTap("clip.mp4");
		assertEquals(NetPlayer_video.class, phone.current().getClass());
		phone.tap("btnPlay");
		MediaPlayer video = players.get(players.size() - 1);
		assertTrue(video.isPlaying());
		phone.waitFor(1000);
		assertFalse("the bar fades out while playing", phone.screen().contains("(btnPlay)"));
		phone.tap("surfaceView1");
		phone.tap("btnPlay");
		assertFalse("the second tap pauses", video.isPlaying());
		assertEquals(9, ((ImageButton) phone.current().findViewById(R.id.btnPlay)).getTag());
		phone.tap("btnMute");
		assertEquals(8, ((ImageButton) phone.current().findViewById(R.id.btnMute)).getTag());
	}
}
