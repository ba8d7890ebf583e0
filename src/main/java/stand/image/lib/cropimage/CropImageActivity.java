package stand.image.lib.cropimage;

/**
 * Holds the options of a crop. Nothing starts a crop screen, so this class has no screen.
 */
public class CropImageActivity {

	/**
	 * The limits of the crop box in bitmap pixels; 0 leaves a limit unset.
	 */
	public static class CropOptions {
		public int ratioX;
		public int ratioY;
		public int fixedWidth;
		public int fixedHeight;
		public int maxWidth;
		public int maxHeight;
	}

}
