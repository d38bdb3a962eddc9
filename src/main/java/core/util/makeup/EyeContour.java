/*
 * Pairs a landmark point with its index. The fields are final references, but the PointF's x and y
 * can still change.
 */
package core.util.makeup;

import android.graphics.PointF;

/** One face landmark: its position in the photo and its index in the 68-point layout. */
public class EyeContour {
    public final PointF point;
    public final int index;

    public EyeContour(PointF point, int index) {
        this.point = point;
        this.index = index;
    }

    public PointF getPoint() {
        return point;
    }
}
