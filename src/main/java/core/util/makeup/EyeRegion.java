package core.util.makeup;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Picks landmark groups out of the 68 face landmarks (TODO). */
public class EyeRegion {
    public EyeRegion(List<EyeContour> contours, int[] faceBox) {
    }

    public List<EyeContour> getTopPoints() { return new ArrayList<EyeContour>(); }

    public List<EyeContour> getLeftPoints() { return new ArrayList<EyeContour>(); }

    public List<EyeContour> getMidPoints() { return new ArrayList<EyeContour>(); }

    public List<EyeContour> getRightPoints() { return new ArrayList<EyeContour>(); }

    public Rect getFaceRect() { return new Rect(); }

    public List<EyeContour> getLeftContours() { return new ArrayList<EyeContour>(); }

    public List<EyeContour> getRightContours() { return new ArrayList<EyeContour>(); }

    public Rect getEyeRect() { return new Rect(); }
}
