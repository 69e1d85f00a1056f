/*
 * Each enqueue takes the next id from a counter that reset() does not rewind; query cursors,
 * remove() and the fetch threads all share the one downloads map.
 */
package stubs.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's download service on the Robolectric host, in place of Robolectric's DownloadManager
 * shadow, which only records requests: each enqueued request is fetched over HTTP on a worker
 * thread into its destination (a file:// Uri, else Downloads/<title>), query() reports its status
 * and sizes (a cursor that re-reads on requery()), and ACTION_DOWNLOAD_COMPLETE is broadcast when
 * it ends. Used with @Config(shadows = PhoneDownloads.class).
 */
@Implements(DownloadManager.class)
public class PhoneDownloads {
	static final Map<Long, Download> downloads = new ConcurrentHashMap<>();
	static final AtomicLong ids = new AtomicLong();

	static class Download {
		long id;
		String uri;
		File file;
		volatile int status = DownloadManager.STATUS_PENDING;
		volatile int reason;
		volatile long total = -1;
		volatile long done;
	}

	@Resetter
	public static void reset() {
		downloads.clear();
	}

	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		Download d = new Download();
		d.id = ids.incrementAndGet();
		d.uri = String.valueOf((Uri) ReflectionHelpers.getField(request, "mUri"));
		Uri dest = ReflectionHelpers.getField(request, "mDestinationUri");
		CharSequence title = ReflectionHelpers.getField(request, "mTitle");
		// With no destination the file goes to public Downloads under the title, whereas Android
		// keeps it in its download cache under a name it makes.
		d.file = dest != null ? new File(dest.getPath())
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), String.valueOf(title));
		downloads.put(d.id, d);
		Thread t = new Thread(() -> fetch(d), "phone-download-" + d.id);
		t.setDaemon(true);
		t.start();
		return d.id;
	}

	private static void fetch(Download d) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(d.uri).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			d.status = DownloadManager.STATUS_RUNNING;
			int code = c.getResponseCode();
			if (code != 200) {
				d.reason = code;
				d.status = DownloadManager.STATUS_FAILED;
			} else {
				d.total = c.getContentLengthLong();
				d.file.getParentFile().mkdirs();
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(d.file)) {
					byte[] buf = new byte[64 * 1024];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						d.done += n;
					}
				}
				d.status = d.total < 0 || d.done == d.total ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
				d.reason = d.status == DownloadManager.STATUS_FAILED ? DownloadManager.ERROR_HTTP_DATA_ERROR : 0;
			}
			c.disconnect();
		} catch (Exception e) {
			d.reason = DownloadManager.ERROR_HTTP_DATA_ERROR;
			d.status = DownloadManager.STATUS_FAILED;
		}
		new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, d.id)));
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		// Only the id filter is read: a status filter set on the query is ignored here, unlike
		// Android.
		return new Rows((long[]) ReflectionHelpers.getField(query, "mIds"));
	}

	@Implementation
	protected int remove(long... removed) {
		int n = 0;
		for (long id : removed)
			if (downloads.remove(id) != null)
				n++;
		return n;
	}

	/** The downloads a query asks for, read again on requery(). */
	static class Rows extends AbstractCursor {
		static final String[] COLUMNS = { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_STATUS,
				DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
				DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_FILENAME,
				DownloadManager.COLUMN_LOCAL_URI };
		private final long[] filter;
		private List<Object[]> rows;

		Rows(long[] filter) {
			this.filter = filter;
			read();
		}

		private void read() {
			List<Object[]> out = new ArrayList<>();
			for (Download d : downloads.values()) {
				boolean wanted = filter == null;
				for (int i = 0; filter != null && i < filter.length; i++)
					wanted |= filter[i] == d.id;
				if (wanted)
					out.add(new Object[] { d.id, d.uri, d.status, d.reason, d.total, d.done, d.file.getAbsolutePath(),
							Uri.fromFile(d.file).toString() });
			}
			rows = out;
		}

		@Override
		public boolean requery() {
			read();
			return super.requery();
		}

		private Object get(int column) {
			return rows.get(getPosition())[column];
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public String[] getColumnNames() {
			return COLUMNS;
		}

		@Override
		public String getString(int column) {
			Object v = get(column);
			return v == null ? null : String.valueOf(v);
		}

		@Override
		public short getShort(int column) {
			return (short) getLong(column);
		}

		@Override
		public int getInt(int column) {
			return (int) getLong(column);
		}

		@Override
		public long getLong(int column) {
			return ((Number) get(column)).longValue();
		}

		@Override
		public float getFloat(int column) {
			return getLong(column);
		}

		@Override
		public double getDouble(int column) {
			return getLong(column);
		}

		@Override
		public boolean isNull(int column) {
			return get(column) == null;
		}
	}
}
