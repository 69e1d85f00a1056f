package gigabyte.app.g_cloud;

/**
 * Moment (app activity) types handed to PlusClient.Builder.setActions in LoginActivity. The app
 * writes no moments, so one basic type is enough.
 */
public final class MomentUtil {
	private MomentUtil()	{throw new AssertionError();}
	public static final String[] ACTIONS = new String[] { "http://schemas.google.com/AddActivity" };
}
