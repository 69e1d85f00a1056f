package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import gigabyte.app.g_cloud.set2;
import stubs.pc.CloudServer;
import stubs.pc.PcAgent;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh [--tablet] [NAME]): runs the launcher set2 in Robolectric, with the
 * storage permission granted as a user taps Allow, and prints what the screen shows. NAME opens that
 * activity instead, with the extras that MainActivity passes for the PC MY-PC; --tablet runs on a
 * large landscape screen. Then it reads the user's steps from standard input, one a line, and
 * prints the screen after each:
 *   tap TEXT | type ID TEXT | menu TITLE | answer BUTTON | back | wait SECONDS | quit
 *   drag ID X,Y X,Y ... (a finger over a touchpad: down, moves, up) | long TEXT (a long press)
 *   pick ACCOUNT (answers the account chooser)
 * It runs the stand-ins on loopback: the cloud server (a free port, named to set2 by -Dgcloud.server)
 * and the PC agent "MY-PC", registered there for the account that Phone ID logs in with, serving
 * target/pc-folder (start.sh seeds it from stubs/pc-folder). The cloud server is the relay too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneDownloads.class)
public class StartApp {
	public static void main(String[] args) {
		// the test runs in Robolectric's class loader: the arguments go to it as properties
		for (String a : args)
			System.setProperty(a.equals("--tablet") ? "start.tablet" : "start.screen", a);
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private CloudServer cloud;
	private PcAgent pc;

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		if (System.getProperty("start.tablet") != null)
			RuntimeEnvironment.setQualifiers("+large-land");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		cloud = new CloudServer().start(0);
		String cloudUrl = "http://127.0.0.1:" + cloud.port() + "/";
		System.setProperty("gcloud.server", cloudUrl);
		System.setProperty("gcloud.relay", cloudUrl);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		PhoneMedia.install();
		pc = PcAgent.parse(new String[] { "--name", "MY-PC", "--account", Build.SERIAL, "--folder", "target/pc-folder",
				"--cloud", cloudUrl }).start();
		Phone phone = new Phone();
		String name = System.getProperty("start.screen");
		if (name == null)
			phone.start(set2.class, null);
		else {
			String[] cmp = new String[255];
			cmp[0] = String.valueOf(pc.flags);
			cmp[2] = Build.SERIAL;
			cmp[3] = "Phone ID";
			phone.start((Class<? extends Activity>) Class.forName(name.contains(".") ? name : "gigabyte.app.g_cloud." + name),
					new Intent().putExtra("PCNAME", pc.name).putExtra("IP", pc.ip).putExtra("RPORT", pc.agentPort)
							.putExtra("RWPORT", pc.webPort).putExtra("CMP_List", cmp));
		}
		phone.waitFor(1500);
		System.out.println(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split(" ", 2);
			String arg = w.length > 1 ? w[1] : "";
			boolean ok = true;
			switch (w[0]) {
			case "tap": ok = phone.tap(arg); break;
			case "long": ok = phone.longTap(arg); break;
			case "pick": ok = phone.pick(arg); break;
			case "menu": ok = phone.menu(arg); break;
			case "answer": ok = phone.answer(arg); break;
			case "back": phone.back(); break;
			case "type": {
				String[] t = arg.split(" ", 2);
				ok = phone.type(t[0], t.length > 1 ? t[1] : "");
				break;
			}
			case "drag": {
				String[] t = arg.split("[ ,]+");
				float[] xy = new float[t.length - 1];
				for (int i = 1; i < t.length; i++)
					xy[i - 1] = Float.parseFloat(t[i]);
				ok = phone.drag(t[0], xy);
				break;
			}
			case "wait": phone.waitFor((long) (Double.parseDouble(arg) * 1000)); break;
			case "quit": return;
			case "": continue;
			default: ok = false;
			}
			phone.waitFor(500);
			System.out.println((ok ? "" : "(not found: " + line + ")\n") + phone.screen());
		}
	}

	@After
	public void stopStandIns() {
		if (pc != null)
			pc.close();
		if (cloud != null)
			cloud.close();
	}
}
