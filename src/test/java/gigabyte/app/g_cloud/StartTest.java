/*
 * One launcher test: with storage permission granted and no saved account, starting set2 ends on
 * LoginActivity. The test then checks that its screen lists the four login types.
 */
package gigabyte.app.g_cloud;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherWithoutAccountOpensTheLoginList() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Phone phone = new Phone();
		phone.start(set2.class, null);
		assertEquals(LoginActivity.class, phone.current().getClass());
		String screen = phone.screen();
		// Only presence is checked, not the order of the rows.
		for (String row : new String[] { "Google", "Facebook", "Phone ID", "Windows Live" })
			assertTrue(screen, screen.contains(row));
	}
}
