package gigabyte.app.g_cloud;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.host.Phone;
import stubs.host.PhoneDownloads;
import stubs.host.PhoneMedia;
import stubs.pc.PcAgent;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the file screens' tests share: a phone with the storage permission granted, its storage
 * mounted with the media store and download service, and the PC agent (MY-PC, web port 8000)
 * serving a folder of its own.
 */
@Config(shadows = PhoneDownloads.class)
abstract class PcFiles {
	static final int WEB = 8000;
	/** A web port nothing listens on: the PC cannot be reached directly. */
	static final int CLOSED = 8009;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	final Phone phone = new Phone();
	PcAgent pc;
	File folder, phoneRoot;

	@Before
	public void phoneAndPc() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneMedia.install();
		phoneRoot = Environment.getExternalStorageDirectory();
		folder = tmp.newFolder("pc");
		pc = PcAgent.parse(new String[] { "--name", "MY-PC", "--account", "PHONE1", "--folder", folder.getPath() }).start();
	}

	@After
	public void stopPc() {
		pc.close();
	}

	/** The extras MainActivity passes on, for this PC reached at 127.0.0.1:web. */
	Intent extras(int web) {
		String[] cmp = new String[255];
		cmp[0] = String.valueOf(pc.flags);
		cmp[2] = "PHONE1";
		cmp[3] = "3";
		return new Intent().putExtra("PCNAME", pc.name).putExtra("IP", "127.0.0.1").putExtra("RPORT", pc.agentPort)
				.putExtra("RWPORT", web).putExtra("CMP_List", cmp);
	}

	static File write(File f, String text) throws Exception {
		return write(f, text.getBytes(StandardCharsets.UTF_8));
	}

	static File write(File f, byte[] bytes) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	File downloads() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	/** Lets the phone work until the condition holds (at most ms); says whether it does. */
	boolean waitUntil(long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			phone.waitFor(100);
		}
		return true;
	}
}
