/*
 * Holds the eye-editing state for one photo and draws it. The constructor makes two mutable
 * ARGB_8888 copies of the given picture: one to draw previews into and one to show. The compute
 * methods turn the landmark lists into crop rects, outlines, masks and brushes, and the left eye
 * must be computed first, because it sizes the brushes the right eye reads. applyChanges copies
 * the preview onto the shown picture, which the view draws on its next onDraw, and getResultPath
 * saves that shown picture. The ready flags record which parts have been computed.
 */
package com.GarteLor.supportedclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import core.util.makeup.EyeContour;
import core.util.makeup.EyeMakeupHelper;
import core.util.makeup.EyeRegion;
import core.util.makeup.FontPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo of the eye screen and holds what its effects work on. resultBitmap is the committed picture;
 * workCanvas draws the preview of the effect in hand into baseBitmap; the view shows displayBitmap, which
 * applyChanges() fills with the preview and the screen redraws through displayCanvas.
 */
public class MakeUpView extends View {

    /** The picture the effects cut their eye patches from: baseBitmap itself, reset to the committed picture by each task. */
    public Bitmap eyeMask;
    /**
     * resultBitmap is the caller's bitmap itself, not a copy. leftEyeBitmap and rightEyeBitmap
     * start blank at the size of each eye's crop rect.
     */
    public Bitmap resultBitmap, baseBitmap, displayBitmap, leftEyeBitmap, rightEyeBitmap;
    /** The round iris patch colour paints: pixels is its mask (opaque disc), coloured into colorBitmap, drawn onto overlayBitmap. */
    public Bitmap colorBitmap, overlayBitmap;
    /**
     * brushSize * brushSize values row by row. Alpha is 0xFF inside the disc and 0 outside, and
     * the colour bits are 0 until applyColor sets them.
     */
    public int[] pixels;
    /**
     * Side of the iris patch, and so of colorBitmap, overlayBitmap and each row of pixels; only
     * the left eye sets it.
     */
    public int brushSize;
    /** Each eye's soft mask over the picture: opaque inside its path, fading at the edge; brightness goes by it. */
    public Bitmap leftShading, rightShading;
    /** The strength of the dark-circle brush at each of its pixels: full in the middle, none at the edge. */
    public Bitmap brushStrength;
    /** How the brush lightens: its colour is screened onto the picture. */
    public PorterDuff.Mode brushMode = PorterDuff.Mode.SCREEN;
    /** Effect per slider step: enlarging grows the eye's middle by 1 / (1 - strength * strengthScale). */
    public float strengthScale = 0.01f;
    /**
     * Slider value. drawFeatures multiplies it by strengthScale and caps the result at 0.9.
     */
    public int strength;
    public Canvas workCanvas, displayCanvas, overlayCanvas;
    /**
     * Rects in picture pixels. Each eye rect is its contour box rounded out and widened by 2 on
     * every side. Each dark rect is the size of brushStrength, centred on its spot.
     */
    public Rect leftRect, rightRect, leftDarkRect, rightDarkRect, eyeRect;
    /**
     * These lists are filled from outside this class before the compute methods run. An empty list
     * makes the matching compute method return early.
     */
    public List<EyeContour> leftContours = new ArrayList<EyeContour>(), rightContours = new ArrayList<EyeContour>();
    /** The oval each eye is enlarged in: its contour points moved out from its centre. */
    public List<EyeContour> leftFeatures = new ArrayList<EyeContour>(), rightFeatures = new ArrayList<EyeContour>();
    /** Each eye's outline in its crop rect, filled outside (as the colour task draws it). */
    public Path leftEyePath, rightEyePath;
    public PointF leftEyeCenter, rightEyeCenter;
    /** The middle of the patch under each eye that dark circle lightens. */
    public int leftDarkX, leftDarkY, rightDarkX, rightDarkY;
    public EyeRegion eyeRegion;
    /**
     * The matching compute method sets each flag to true. The contour flags stay false when their
     * list is empty.
     */
    public boolean leftContoursReady, rightContoursReady, leftFeaturesReady, rightFeaturesReady;

    public MakeUpView(Context context, Bitmap bitmap) {
        super(context);
        resultBitmap = bitmap;
        // copy(..., true) gives mutable bitmaps, which a Canvas needs, because the caller's bitmap
        // may be immutable.
        baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(baseBitmap);
        // eyeMask is the same object as baseBitmap, so every cut from eyeMask sees what workCanvas
        // has drawn so far.
        eyeMask = baseBitmap;
        displayBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        displayCanvas = new Canvas(displayBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at the origin, so the view shows displayBitmap at its pixel size and
        // clips whatever does not fit.
        canvas.drawBitmap(displayBitmap, 0.0f, 0.0f, null);
    }

    public void applyChanges() {
        // Only updates displayBitmap; the screen keeps the old frame until the view is
        // invalidated.
        displayCanvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
    }

    /** Writes the picture on screen as a PNG into FontPaths.saveFolder and returns its path. */
    public String getResultPath() {
        // The millisecond timestamp gives each save its own name.
        File file = new File(FontPaths.saveFolder, "eye_" + System.currentTimeMillis() + ".png");
        // mkdirs' result is ignored; if the folder can't be made, the stream below fails with an
        // IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            displayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Wraps the checked exception, so callers need not declare it and get no path when the
            // write fails.
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    /** The left eye's parts, and the brushes, sized from this eye. Nothing without contours (no face). */
    public void computeLeftContours() {
        if (leftContours.isEmpty()) {
            return;
        }
        RectF box = bounds(leftContours);
        // the iris patch: an opaque disc half as wide as the eye
        brushSize = Math.max(2, Math.round(box.width() / 2));
        pixels = new int[brushSize * brushSize];
        for (int i = 0; i < pixels.length; i++) {
            // Offsets from the patch centre are measured at each pixel's middle: with brushSize 4,
            // column 0 gives 0.5 - 2 = -1.5.
            float dx = i % brushSize + 0.5f - brushSize / 2.0f;
            float dy = i / brushSize + 0.5f - brushSize / 2.0f;
            // A pixel is inside when its squared distance is at most the radius squared,
            // (brushSize / 2)^2.
            pixels[i] = dx * dx + dy * dy <= brushSize * brushSize / 4.0f ? 0xFF000000 : 0;
        }
        colorBitmap = Bitmap.createBitmap(brushSize, brushSize, Bitmap.Config.ARGB_8888);
        overlayBitmap = Bitmap.createBitmap(brushSize, brushSize, Bitmap.Config.ARGB_8888);
        // the dark-circle brush: a little wider than the eye, strength falling from its middle to its edge
        int w = Math.round(box.width() * 1.2f) + 1;
        int h = Math.round(box.width() * 0.45f) + 1;
        int[] strengths = new int[w * h];
        for (int i = 0; i < strengths.length; i++) {
            // dx and dy run from about -1 to 1 across the brush, so the falloff is an ellipse
            // fitted to w by h.
            float dx = (i % w + 0.5f) * 2 / w - 1;
            float dy = (i / w + 0.5f) * 2 / h - 1;
            // Strength lives only in the alpha byte: 255 at the middle and 0 on and beyond the
            // inscribed ellipse. The colour bits stay 0.
            strengths[i] = (int) (255 * Math.max(0.0f, 1 - (float) Math.sqrt(dx * dx + dy * dy))) << 24;
        }
        brushStrength = Bitmap.createBitmap(strengths, w, h, Bitmap.Config.ARGB_8888);
        leftRect = cropRect(box);
        leftEyeBitmap = Bitmap.createBitmap(leftRect.width(), leftRect.height(), Bitmap.Config.ARGB_8888);
        leftEyeCenter = EyeMakeupHelper.centre(leftContours);
        leftEyePath = cropPath(leftContours, leftRect);
        leftDarkX = Math.round(leftEyeCenter.x);
        // The brush's top edge, y - h / 2 in darkRect, lands about a quarter of the eye's height
        // below the eye's lowest point. The integer h / 2 makes the two halves cancel.
        leftDarkY = Math.round(box.bottom + box.height() / 4 + h / 2);
        leftDarkRect = darkRect(leftDarkX, leftDarkY);
        // shading sizes its mask from resultBitmap, so the mask lines up with the whole picture.
        leftShading = shading(leftContours, box);
        leftContoursReady = true;
    }

    /** The right eye's parts (after the left eye's, which sized the brushes). */
    public void computeRightContours() {
        if (rightContours.isEmpty()) {
            return;
        }
        RectF box = bounds(rightContours);
        rightRect = cropRect(box);
        rightEyeBitmap = Bitmap.createBitmap(rightRect.width(), rightRect.height(), Bitmap.Config.ARGB_8888);
        rightEyeCenter = EyeMakeupHelper.centre(rightContours);
        rightEyePath = cropPath(rightContours, rightRect);
        rightDarkX = Math.round(rightEyeCenter.x);
        // brushStrength comes from the left eye, so both dark patches have one size. It is null
        // here unless computeLeftContours has run with a non-empty list.
        rightDarkY = Math.round(box.bottom + box.height() / 4 + brushStrength.getHeight() / 2);
        rightDarkRect = darkRect(rightDarkX, rightDarkY);
        rightShading = shading(rightContours, box);
        rightContoursReady = true;
    }

    /**
     * An empty contour list gives an empty features list, and the flag is still set.
     */
    public void computeLeftFeatures() {
        leftFeatures = features(leftContours);
        leftFeaturesReady = true;
    }

    public void computeRightFeatures() {
        rightFeatures = features(rightContours);
        rightFeaturesReady = true;
    }

    /**
     * Seeding the box with the first point lets union grow from a real point instead of from an
     * empty rect. An empty list throws IndexOutOfBoundsException, which the compute methods avoid
     * by returning early.
     */
    private static RectF bounds(List<EyeContour> contours) {
        RectF box = new RectF(contours.get(0).getPoint().x, contours.get(0).getPoint().y,
                contours.get(0).getPoint().x, contours.get(0).getPoint().y);
        for (EyeContour contour : contours) {
            box.union(contour.getPoint().x, contour.getPoint().y);
        }
        return box;
    }

    private static Rect cropRect(RectF box) {
        Rect rect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so every point stays inside;
        // inset(-2, -2) then adds 2 px on each side. Example: x from 10.3 to 40.6 becomes 10 to
        // 41, then 8 to 43.
        box.roundOut(rect);
        rect.inset(-2, -2);
        return rect;
    }

    private static Path cropPath(List<EyeContour> contours, Rect rect) {
        Path path = EyeMakeupHelper.buildPath(contours);
        // Moves the outline from picture coordinates to crop coordinates so it lines up with an
        // eye bitmap the size of rect.
        path.offset(-rect.left, -rect.top);
        // The inverse fill paints everything outside the outline, so drawing this path covers the
        // crop except the eye.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        return path;
    }

    private Rect darkRect(int x, int y) {
        // Integer halves centre the brush on (x, y). The result is the same rect renderDarkCircle
        // cuts for that spot.
        int left = x - brushStrength.getWidth() / 2;
        int top = y - brushStrength.getHeight() / 2;
        return new Rect(left, top, left + brushStrength.getWidth(), top + brushStrength.getHeight());
    }

    /** The eye's path drawn blurred over a picture-sized mask, then cleared outside the path. */
    private Bitmap shading(List<EyeContour> contours, RectF box) {
        Bitmap mask = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Path path = EyeMakeupHelper.buildPath(contours);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur radius is a quarter of the eye's height, kept to at least 1 px because
        // BlurMaskFilter needs a positive radius.
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, box.height() / 4), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, paint);
        // The blurred fill spills past the outline. Clearing the inverse fill removes that spill,
        // so the soft edge fades only inward and pixels outside the eye stay at zero.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, clear);
        return mask;
    }

    private static List<EyeContour> features(List<EyeContour> contours) {
        List<EyeContour> features = new ArrayList<EyeContour>();
        PointF centre = EyeMakeupHelper.centre(contours);
        for (EyeContour contour : contours) {
            PointF p = contour.getPoint();
            // Each point's offset from the centre grows by 1.8 horizontally and 2.5 vertically,
            // and the landmark index is kept. A point 10 px right and 4 px up ends 18 px right and
            // 10 px up.
            features.add(new EyeContour(new PointF(centre.x + (p.x - centre.x) * 1.8f, centre.y + (p.y - centre.y) * 2.5f), contour.index));
        }
        return features;
    }
}
