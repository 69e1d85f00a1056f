/*
 * Each query walks external storage afresh and keeps no index; writes to the media store are
 * dropped, and install also feeds Robolectric's player durations from a live HTTP read.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's media services on the Robolectric host, which has none of its own:
 * - the media store: MediaStore's external images, audio and video tables, answered from the files
 *   under external storage by their extension (newest first), as the media scanner would index them;
 * - the MIME table (MimeTypeMap) for the common file extensions;
 * - the player's streams: MediaPlayer takes an http:// source when its server answers it with
 *   200 (it reads the stream through; the duration is guessed from its length at 128 kbit/s); it plays nothing itself.
 * PhoneMedia.install() registers them for the running test.
 */
public class PhoneMedia extends ContentProvider {
	static final String PICTURES = " jpg jpeg png gif bmp webp heic tif tiff ";
	static final String AUDIO = " mp3 ogg flac wav m4a aac mid amr ";
	static final String VIDEO = " mp4 3gp mkv avi mov mpg mpeg webm wmv ";

	public static void install() {
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(PhoneMedia::stream);
		String[] types = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp",
				"txt", "text/plain", "html", "text/html", "pdf", "application/pdf", "zip", "application/zip", "mp3", "audio/mpeg",
				"ogg", "audio/ogg", "wav", "audio/x-wav", "mp4", "video/mp4", "3gp", "video/3gpp", "avi", "video/avi" };
		for (int i = 0; i < types.length; i += 2)
			shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(types[i], types[i + 1]);
	}

	static ShadowMediaPlayer.MediaInfo stream(DataSource source) {
		String url = ReflectionHelpers.getField(source, "dataSource");
		if (!url.startsWith("http://"))
			return null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(10000);
			int code = c.getResponseCode();
			long length = code == 200 ? c.getInputStream().transferTo(java.io.OutputStream.nullOutputStream()) : 0;
			c.disconnect();
			return code == 200 ? new ShadowMediaPlayer.MediaInfo((int) Math.max(1000, length / 16), 0) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Selection, its arguments and sortOrder are ignored, unlike the platform's media provider:
	 * rows always come newest first, and _ID is the row's place in this walk, so a file's id
	 * changes as storage does.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		String kinds = path.contains("/images/") ? PICTURES : path.contains("/audio/") ? AUDIO : path.contains("/video/") ? VIDEO : null;
		if (kinds == null)
			return null;
		List<File> files = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory(), kinds, files);
		files.sort(Comparator.comparingLong(File::lastModified).reversed());
		String[] cols = projection != null ? projection
				: new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA };
		MatrixCursor c = new MatrixCursor(cols);
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			Object[] row = new Object[cols.length];
			for (int k = 0; k < cols.length; k++) {
				switch (cols[k]) {
				case MediaStore.MediaColumns._ID: row[k] = i + 1; break;
				case MediaStore.MediaColumns.DISPLAY_NAME: row[k] = f.getName(); break;
				case MediaStore.MediaColumns.DATA: row[k] = f.getAbsolutePath(); break;
				case MediaStore.MediaColumns.SIZE: row[k] = f.length(); break;
				case MediaStore.MediaColumns.DATE_ADDED: row[k] = f.lastModified() / 1000; break;
				case MediaStore.MediaColumns.TITLE: row[k] = f.getName().replaceFirst("\\.[^.]*$", ""); break;
				default: row[k] = null;
				}
			}
			c.addRow(row);
		}
		return c;
	}

	private static void collect(File dir, String kinds, List<File> out) {
		File[] all = dir.listFiles();
		for (int i = 0; all != null && i < all.length; i++) {
			String name = all[i].getName();
			if (all[i].isDirectory())
				collect(all[i], kinds, out);
			else if (kinds.contains(" " + name.substring(name.lastIndexOf('.') + 1).toLowerCase() + " "))
				out.add(all[i]);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns null where the platform's provider returns the new row's Uri; delete and update
		// below change nothing either.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
