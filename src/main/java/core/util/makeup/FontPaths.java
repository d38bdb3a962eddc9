/*
 * Static constants that other code reads directly: a font asset path, the folder under external
 * storage where pictures are written, and a pair of drawable-id arrays for each makeup tab. Each
 * tab's thumbnail array is the same array object as its sticker array. So index i in a tab's list
 * always names the drawable placed for index i. An identity check against the thumbnail array also
 * matches the sticker array.
 */
package core.util.makeup;

import android.os.Environment;

import com.beauty.cam.beauty.plus.camera.R;

import java.io.File;

/**
 * Asset and folder names shared by the screens, and the sticker sets of the makeup tabs. Each
 * tab has its sticker drawables and, at the same index, the thumbnails that its list shows.
 */
public class FontPaths {
    /**
     * Path relative to the app's assets folder, in the form asset lookups take.
     */
    public static final String fontPath = "fonts/DejaVuSans.ttf";

    /** Pictures the app writes (captures, saved edits); ends in a separator. */
    public static final String saveFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "BeautyCamera" + File.separator;

    /**
     * Two drawables per tab. Because the thumbs field aliases the stickers array, writing into an
     * element changes the thumbnail at the same index too.
     */
    public static final int[] sunglassesStickers = { R.drawable.sunglasses1, R.drawable.sunglasses2 };
    public static final int[] sunglassesThumbs = sunglassesStickers;
    public static final int[] bindiStickers = { R.drawable.bindi1, R.drawable.bindi2 };
    public static final int[] bindiThumbs = bindiStickers;
    public static final int[] eyebrowStickers = { R.drawable.eyebrow1, R.drawable.eyebrow2 };
    public static final int[] eyebrowThumbs = eyebrowStickers;
    public static final int[] earringStickers = { R.drawable.earring1, R.drawable.earring2 };
    public static final int[] earringThumbs = earringStickers;
    public static final int[] necklaceStickers = { R.drawable.necklace1, R.drawable.necklace2 };
    public static final int[] necklaceThumbs = necklaceStickers;
    public static final int[] crownStickers = { R.drawable.crown1, R.drawable.crown2 };
    public static final int[] crownThumbs = crownStickers;
    public static final int[] hairBandStickers = { R.drawable.hairband1, R.drawable.hairband2 };
    public static final int[] hairBandThumbs = hairBandStickers;
    public static final int[] hairPatternStickers = { R.drawable.hairpattern1, R.drawable.hairpattern2 };
    public static final int[] hairPatternThumbs = hairPatternStickers;
}
