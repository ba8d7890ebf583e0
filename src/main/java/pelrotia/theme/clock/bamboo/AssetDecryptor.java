package pelrotia.theme.clock.bamboo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Reads the app's image assets. Its name says that the shipped assets and the value of get()
 * are hidden from a reader; nothing here decodes them. The placeholder art ships as plain
 * images, which decryptBitmap reads as they are, and get() returns no value.
 */
public class AssetDecryptor {

    public static AssetDecryptor instance;

    private Context context;

    public AssetDecryptor(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public Bitmap decryptBitmap(String name) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        InputStream in = context.getAssets().open(name);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * The value handed to the cross-promotion module: none here.
     */
    public String get() {
        return null;
    }
}
