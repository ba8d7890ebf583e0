/*
 * Shared constants: a marker string and three integer mode values, zero through two.
 */
package stand.image.lib.imagetasklib.action;

public class ImageConstants {

    public static final String marker = "e1";
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

}
