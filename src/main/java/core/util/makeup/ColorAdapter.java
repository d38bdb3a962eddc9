/*
 * Adds nothing to StickerAdapter and passes the colour array and the flag straight to its
 * constructor.
 */
package core.util.makeup;

import android.content.Context;

/** Horizontal list of colour swatches (the callers pass drawables = false). */
public class ColorAdapter extends StickerAdapter {
    public ColorAdapter(Context context, int[] colors, boolean drawables) {
        super(context, colors, drawables);
    }
}
