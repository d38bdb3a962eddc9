package core.util.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import java.util.List;

/** TODO: palettes and the eye effects. */
public class EyeMakeupHelper {
    public static int[] colors = { 0xFF000000, 0xFF8B4513 };
    public static int[] colorPalette = { 0, 0, 0, 0, 0, 0 };

    public static void applyColor(int[] pixels, int color) { }

    public static Path buildPath(List<EyeContour> contours) { return new Path(); }

    public static Bitmap renderDarkCircle(Bitmap eyeMask, int x, int y, int brushStrength, int brushMode, int progress) { return null; }

    public static void applyBrightness(Canvas canvas, Bitmap eyeMask, Bitmap source, Path path, Bitmap shading,
                                       int brushStrength, int brushMode, float strengthScale, int amount) { }

    public static void drawFeatures(Canvas canvas, Bitmap source, List<EyeContour> contours, List<EyeContour> features,
                                    int strength, float strengthScale) { }
}
