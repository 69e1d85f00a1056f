/*
 * An empty public class with no fields or methods.
 */
package gigabyte.app.g_cloud;

public class UIstrings {

}
