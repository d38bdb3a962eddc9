/*
 * Static helpers for the makeup and eye screens: two colour palettes, applyColor to tint the iris
 * patch, and buildPath and centre to turn contour lists into geometry. It also holds three
 * renderers. renderDarkCircle returns a new patch for the caller to draw, while applyBrightness
 * and drawFeatures draw straight onto the given canvas. masked is the step they share: it keeps a
 * picture only as far as a mask's alpha allows.
 */
package core.util.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

/** The colour palettes of the makeup and eye screens, and the eye screen's effects. */
public class EyeMakeupHelper {
    /** Hair colours the makeup screen recolours a hair pattern with: black, browns, auburn, red, blonde, grey, violet. */
    public static int[] colors = { 0xFF2B2B2B, 0xFF5A3A22, 0xFF8B5A2B, 0xFFA0522D, 0xFFB22222, 0xFFE3C07A, 0xFFB0B0B0, 0xFF7D4E9E };

    /** Iris colours of the eye screen: brown, hazel, green, grey, violet, blue, amber, teal. */
    public static int[] colorPalette = { 0xFF6B4423, 0xFF8E7618, 0xFF3B8A3B, 0xFF7A8B99, 0xFF7A4FB0, 0xFF2E6DD4, 0xFFC68E17, 0xFF1F8A8A };

    /** Gives every pixel of the iris patch the colour, keeping its alpha (the round shape). */
    public static void applyColor(int[] pixels, int color) {
        for (int i = 0; i < pixels.length; i++) {
            // Alpha comes from the mask and RGB from the colour, and the colour's own alpha is
            // dropped. Example: a mask pixel 0xFF000000 with 0xFF2E6DD4 gives 0xFF2E6DD4, and a
            // mask pixel 0 gives 0x002E6DD4, which stays invisible.
            pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
        }
    }

    /** The closed outline through the contour points. */
    public static Path buildPath(List<EyeContour> contours) {
        Path path = new Path();
        // Needs at least one point; an empty list throws IndexOutOfBoundsException. Points are
        // joined in list order, so that order fixes the outline's shape.
        path.moveTo(contours.get(0).getPoint().x, contours.get(0).getPoint().y);
        for (int i = 1; i < contours.size(); i++) {
            path.lineTo(contours.get(i).getPoint().x, contours.get(i).getPoint().y);
        }
        // close() adds the segment back to the first point, which the fills and inverse fills of
        // this outline rely on.
        path.close();
        return path;
    }

    /**
     * The patch under an eye, lighter and smoother: the picture's pixels around the spot (x, y), the size of the
     * brush, blended with a blurred copy of themselves, normally and then in the brush mode, each weighted by the
     * brush's strength at that pixel and by the slider.
     */
    public static Bitmap renderDarkCircle(Bitmap eyeMask, int x, int y, Bitmap brushStrength, PorterDuff.Mode brushMode, int progress) {
        int w = brushStrength.getWidth();
        int h = brushStrength.getHeight();
        // The cut is centred on (x, y) at the brush's size; copy makes it mutable for the canvas
        // below.
        Bitmap patch = Bitmap.createBitmap(eyeMask, x - w / 2, y - h / 2, w, h).copy(Bitmap.Config.ARGB_8888, true);
        // Shrinking to about a sixth and scaling back up blurs the patch: a 49x19 brush passes
        // through 9x4.
        Bitmap small = Bitmap.createScaledBitmap(patch, w / 6 + 1, h / 6 + 1, true);
        // The blur is kept in proportion to the brush's alpha, so it is strongest in the middle
        // and gone at the edge.
        Bitmap smooth = masked(Bitmap.createScaledBitmap(small, w, h, true), brushStrength);
        Canvas canvas = new Canvas(patch);
        Paint paint = new Paint();
        // Slider 0 draws nothing and each step adds 7 of 255. Step 37 gives 259, which is capped
        // at 255.
        paint.setAlpha(Math.min(255, progress * 7));
        canvas.drawBitmap(smooth, 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(brushMode));
        // The second draw, at the same alpha, blends the smoothed patch again in brushMode, on top
        // of the plain blend from the first draw.
        canvas.drawBitmap(smooth, 0.0f, 0.0f, paint);
        return patch;
    }

    /**
     * Brightens one eye: the source's pixels under the eye's shading are blended onto the canvas in the brush mode,
     * by amount times strengthScale. The shading, drawn from the eye's path, holds the eye's shape and place, so
     * eyeMask, path and brushStrength are not needed here.
     */
    public static void applyBrightness(Canvas canvas, Bitmap eyeMask, Bitmap source, Path path, Bitmap shading,
                                       Bitmap brushStrength, PorterDuff.Mode brushMode, float strengthScale, int amount) {
        Paint paint = new Paint();
        // Example: amount 40 with strengthScale 0.01 gives alpha (int)(0.4 * 255) = 102; from
        // amount 100 the alpha is full.
        paint.setAlpha(Math.min(255, (int) (amount * strengthScale * 255)));
        paint.setXfermode(new PorterDuffXfermode(brushMode));
        // Both bitmaps are drawn at the origin, so source and shading must be picture-sized and
        // aligned with the canvas.
        canvas.drawBitmap(masked(source, shading), 0.0f, 0.0f, paint);
    }

    /**
     * Draws the eye magnified about its centre inside the oval its features span: a pixel at distance d (1 at the
     * oval's edge) shows the source at d * (1 - a * (1 - d * d)), a = strength * strengthScale, so the middle grows by
     * 1 / (1 - a) and the edge stays in place.
     */
    public static void drawFeatures(Canvas canvas, Bitmap source, List<EyeContour> contours, List<EyeContour> features,
                                    int strength, float strengthScale) {
        // The centre comes from the contours; the features only set the radii.
        PointF centre = centre(contours);
        // The radii start at 1, so the divisions by rx and ry below never divide by zero, even
        // with no features.
        float rx = 1.0f;
        float ry = 1.0f;
        for (EyeContour feature : features) {
            rx = Math.max(rx, Math.abs(feature.getPoint().x - centre.x));
            ry = Math.max(ry, Math.abs(feature.getPoint().y - centre.y));
        }
        // The oval's bounding box is clipped to the source, so w and h are the clipped size and
        // the pixel read stays in range.
        int left = Math.max(0, (int) (centre.x - rx));
        int top = Math.max(0, (int) (centre.y - ry));
        int w = Math.min(source.getWidth(), (int) (centre.x + rx) + 1) - left;
        int h = Math.min(source.getHeight(), (int) (centre.y + ry) + 1) - top;
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, left, top, w, h);
        int[] out = in.clone();
        // a is capped at 0.9, so k stays at least 0.1 and the middle grows at most tenfold.
        float a = Math.min(0.9f, strength * strengthScale);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                float dx = (left + i - centre.x) / rx;
                float dy = (top + j - centre.y) / ry;
                // d is the squared normalised distance. Pixels with d >= 1 lie outside the oval
                // and keep their value from the clone.
                float d = dx * dx + dy * dy;
                if (d < 1.0f) {
                    // Example: with a = 0.5, the centre gets k = 0.5, so pixels there sample half
                    // as far out and the middle shows at twice its size. Near d = 1, k is near 1
                    // and nothing moves.
                    float k = 1.0f - a * (1.0f - d);
                    int sx = Math.round(centre.x + dx * rx * k) - left;
                    int sy = Math.round(centre.y + dy * ry * k) - top;
                    // Sample coordinates are clamped into the read box, so sampling near a clipped
                    // edge repeats the border pixel.
                    out[j * w + i] = in[Math.min(h - 1, Math.max(0, sy)) * w + Math.min(w - 1, Math.max(0, sx))];
                }
            }
        }
        // Drawn back at (left, top), so the canvas must use the source's coordinates.
        canvas.drawBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888), left, top, null);
    }

    /** The mean of the points. */
    public static PointF centre(List<EyeContour> contours) {
        PointF centre = new PointF();
        for (EyeContour contour : contours) {
            // Each point is divided by the count before it is added. An empty list gives (0, 0),
            // because the loop never runs.
            centre.offset(contour.getPoint().x / contours.size(), contour.getPoint().y / contours.size());
        }
        return centre;
    }

    /** A copy of the picture kept only where the mask is opaque. */
    private static Bitmap masked(Bitmap picture, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        // DST_IN scales each picture pixel by the mask's alpha at that spot, so a half-transparent
        // mask pixel leaves a half-faded picture pixel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        return result;
    }
}
