package core.util.makeup;

import android.graphics.Bitmap;

/** Loads a photo for editing. */
public class BitmapLoader {
    /** The photo at path, decoded as ARGB_8888 and scaled to the given width. */
    public Bitmap loadBitmap(String path, int width) {
        throw new UnsupportedOperationException("TODO");
    }
}
