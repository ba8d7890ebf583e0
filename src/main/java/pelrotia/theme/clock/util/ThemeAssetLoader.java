/*
 * Turns the saved theme settings into the bitmaps and typeface used to draw the clock. Each int
 * setting from SettingsStore picks a file name from one of the fixed arrays, and AssetDecryptor
 * decrypts that asset into a Bitmap. The background comes either from a user-chosen image URI or
 * from the bundled list. Settings are read again on every call, so a change saved elsewhere shows
 * up the next time a load method runs. Decryption and I/O exceptions are logged, not thrown.
 */
package pelrotia.theme.clock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import pelrotia.theme.clock.bamboo.AssetDecryptor;
import pelrotia.theme.clock.bamboo.R;

public class ThemeAssetLoader {

	private Context context;
	SettingsStore settings;

	/**
	 * Indexed by getBackground(); a stored value outside 0..23 throws
	 * ArrayIndexOutOfBoundsException in loadBackground.
	 */
	private String [] backgroundFiles = new String[]{
			"bg1.jpg", "bg2.jpg", "bg3.jpg", "bg4.jpg", "bg5.jpg", "bg6.jpg", "bg7.jpg", "bg8.jpg", "bg9.jpg", "bg10.jpg", "bg11.jpg", "bg12.jpg", "bg13.jpg", "bg14.jpg", "bg15.jpg", "bg16.jpg", "bg17.jpg", "bg18.jpg", "bg19.jpg", "bg20.jpg", "bg21.jpg", "bg22.jpg", "bg23.jpg", "bg24.jpg",
	};

	private String [] digitFiles = new String[]{
			"digit1.png", "digit2.png", "digit3.png", "digit4.png", "digit5.png", "digit6.png", "digit7.png", "digit8.png", "digit9.png", "digit10.png", "digit11.png",
	};

	private String [] dialFiles = new String[]{
		"dial1.png", "dial2.png", "dial3.png", "dial4.png", "dial5.png", "dial6.png", "dial7.png", "dial8.png", "dial9.png", "dial10.png", "dial11.png",
};

	/**
	 * The four hand arrays each hold ten files and share the single getHands() index, so one hand
	 * style sits at the same position in each.
	 */
	private String [] hourHandFiles = new String[]{
			"hhand1.png", "hhand2.png", "hhand3.png", "hhand4.png", "hhand5.png", "hhand6.png", "hhand7.png", "hhand8.png", "hhand9.png", "hhand10.png",
	};

	private String [] minuteHandFiles = new String[]{
			"mhand1.png", "mhand2.png", "mhand3.png", "mhand4.png", "mhand5.png", "mhand6.png", "mhand7.png", "mhand8.png", "mhand9.png", "mhand10.png",
	};

	private String [] secondHandFiles = new String[]{
			"shand1.png", "shand2.png", "shand3.png", "shand4.png", "shand5.png", "shand6.png", "shand7.png", "shand8.png", "shand9.png", "shand10.png",
	};

	private String [] handsFiles = new String[]{
			"hands1.png", "hands2.png", "hands3.png", "hands4.png", "hands5.png", "hands6.png", "hands7.png", "hands8.png", "hands9.png", "hands10.png",
	};

	public ThemeAssetLoader(Context context){
		this.context = context;
		settings = new SettingsStore(this.context);
	}

	public Typeface loadFont(){
		return Typeface.createFromAsset(context.getAssets(), "fonts/geoma.otf");
	}

	public Bitmap loadBackground(){
		// Fallback image when the chosen background cannot be loaded
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mybg);
		// When getBg() is true, the stored URI string is read through the content resolver; if
		// that throws, the mybg resource is returned.
		if (settings.getBg()){
			try {
				bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(settings.getMyBg()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				// Otherwise a bundled background is decrypted, with the same mybg fallback on an
				// exception.
				bmp = AssetDecryptor.instance.decryptBitmap(backgroundFiles[settings.getBackground()]);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	public ArrayList<Bitmap> loadClockBitmaps(){
		ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
		try {
			// The order is dial, digits, hands, hour, minute and second hand. An exception stops
			// at the failing asset, so the list then holds only the bitmaps before it.
			bmpList.add(AssetDecryptor.instance.decryptBitmap(dialFiles[settings.getClock()]));
			bmpList.add(AssetDecryptor.instance.decryptBitmap(digitFiles[settings.getDigit()]));
			bmpList.add(AssetDecryptor.instance.decryptBitmap(handsFiles[settings.getHands()]));
			bmpList.add(AssetDecryptor.instance.decryptBitmap(hourHandFiles[settings.getHands()]));
			bmpList.add(AssetDecryptor.instance.decryptBitmap(minuteHandFiles[settings.getHands()]));
			bmpList.add(AssetDecryptor.instance.decryptBitmap(secondHandFiles[settings.getHands()]));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpList;
	}

	/**
	 * Parameters come height first, then width.
	 */
	public Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// The x and y factors are separate, so the aspect ratio can change: a 200x100 bitmap with
		// newWidth 400 and newHeight 50 scales by 2.0 and 0.5.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// A filter value of false skips bilinear filtering when the matrix is applied to the whole
		// source.
		return Bitmap.createBitmap(
				bm, 0, 0, width, height, matrix, false);
	}
}
