/*
 * Wraps a landmark list and a face box and slices them by fixed indices, so every result depends
 * only on positions in the list, never on where the points lie. pick builds a new list on each
 * call, while getMidPoints and getRightPoints return fixed-size lists from Arrays.asList.
 */
package core.util.makeup;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks landmark groups out of the 68 face landmarks by their index (0-16 jaw from the image-left
 * temple round the chin, 17-21 and 22-26 brows from image-left, 27-35 nose, 36-41 and 42-47 eyes,
 * 48-67 mouth). A list without those landmarks throws IndexOutOfBoundsException, which the
 * screens report as a face or eyes not found.
 */
public class EyeRegion {
    public final List<EyeContour> contours;
    /**
     * Read as left, top, right, bottom by getFaceRect, which needs at least four entries.
     */
    public final int[] faceBox;

    public EyeRegion(List<EyeContour> contours, int[] faceBox) {
        this.contours = contours;
        this.faceBox = faceBox;
    }

    /** Landmarks first..last. */
    public List<EyeContour> pick(int first, int last) {
        List<EyeContour> list = new ArrayList<EyeContour>();
        // Both ends are included: pick(36, 41) gives six points.
        for (int i = first; i <= last; i++) {
            list.add(contours.get(i));
        }
        return list;
    }

    /** Both brows, from the image-left brow's outer end (17) to the other brow's outer end (26). */
    public List<EyeContour> getTopPoints() { return pick(17, 26); }

    /** The image-right brow, from its inner end (22) to its outer end (26). */
    public List<EyeContour> getLeftPoints() { return pick(22, 26); }

    /** Jaw below the image-left ear lobe (4), then the lobe (2). */
    public List<EyeContour> getMidPoints() { return Arrays.asList(contours.get(4), contours.get(2)); }

    /** Jaw below the image-right ear lobe (12), then the lobe (14). */
    public List<EyeContour> getRightPoints() { return Arrays.asList(contours.get(12), contours.get(14)); }

    /** The face box: left, top, right, bottom. */
    public Rect getFaceRect() { return new Rect(faceBox[0], faceBox[1], faceBox[2], faceBox[3]); }

    /** The image-left eye, 36-41. */
    public List<EyeContour> getLeftContours() { return pick(36, 41); }

    /** The image-right eye, 42-47. */
    public List<EyeContour> getRightContours() { return pick(42, 47); }

    /** The box around both eyes (36-47). */
    public Rect getEyeRect() {
        // The box starts from the first point instead of from (0, 0). pick always returns twelve
        // points or throws, so null is never returned.
        Rect rect = null;
        for (EyeContour c : pick(36, 47)) {
            // The casts truncate toward zero, so a fractional position drops to the pixel on its
            // left and top.
            int x = (int) c.getPoint().x;
            int y = (int) c.getPoint().y;
            if (rect == null) {
                rect = new Rect(x, y, x, y);
            }
            // union puts an extreme point on the edge, so the rightmost and lowest eye points lie
            // on right and bottom, which a Rect treats as exclusive.
            rect.union(x, y);
        }
        return rect;
    }
}
