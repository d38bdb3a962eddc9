/*
 * Decodes an image file at full size and then scales it to a target width, keeping the aspect
 * ratio.
 */
package core.util.makeup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads a photo for editing. */
public class BitmapLoader {
    /** The photo at path, decoded as ARGB_8888 and scaled to the given width. */
    public Bitmap loadBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The height is worked out in integer math: a 3000x4000 photo at width 1080 gives 4000 *
        // 1080 / 3000 = 1440.
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }
}
