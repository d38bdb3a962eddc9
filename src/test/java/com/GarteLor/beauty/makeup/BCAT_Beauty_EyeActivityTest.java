/*
 * Robolectric tests for the eye makeup screen. Each test first runs the makeup screen's face
 * detection on a TestPhotos picture, then opens the eye screen on the same path. The tests read
 * its MakeUpView's eye geometry and bitmaps directly. Helpers render what the view shows into a
 * bitmap, measure each effect's strength, and check that changes stay inside the eye areas.
 * AsyncTask work runs inline by default; one test switches to real threads to check that slider
 * renders do not overlap.
 */
package com.GarteLor.beauty.makeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.GarteLor.TestPhotos;
import com.GarteLor.supportedclass.MakeUpView;
import com.beauty.cam.beauty.plus.camera.R;

import core.util.makeup.EyeMakeupHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
public class BCAT_Beauty_EyeActivityTest {
    /**
     * The four effect tabs, in the order measure numbers its effects 0 to 3: colour, enlarge,
     * brightness, dark circles.
     */
    static final int[] TABS = { R.id.beautyEyeLinColor, R.id.beautyEyeLinLarge, R.id.beautyEyeLinBrightness, R.id.beautyEyeLinDarkCircle };
    BCAT_Beauty_EyeActivity act;
    MakeUpView v;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so a render has finished by the time
        // the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics survive from one test to the next in the same sandbox. Clearing them means
        // each test's detection result, or its absence, comes only from its own photo.
        BCAT_Beauty_EyeActivity.lastToast = null;
        BCAT_MakeUp_Activity.landmarkPoints = null;
        BCAT_MakeUp_Activity.faceCoords = null;
    }

    /** Runs the makeup screen's face detection on the photo, then opens the eye screen on it. */
    void open(String photo) {
        Intent intent = new Intent().putExtra("imagePath", photo);
        // The makeup screen has to run first: the eye screen depends on what detection leaves in
        // BCAT_MakeUp_Activity's static landmark fields, which setUp has just cleared.
        Robolectric.buildActivity(BCAT_MakeUp_Activity.class, intent).setup();
        idle();
        act = Robolectric.buildActivity(BCAT_Beauty_EyeActivity.class, intent).setup().get();
        idle();
        v = act.makeUpView;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /** A finger down then up at x, y of the view. */
    void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50ms apart count as a tap for a GestureDetector, and
        // as a press-and-release for a SeekBar.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Holds the compare button, then lets it go. */
    void compare(Bitmap held, Bitmap released) {
        // The compare button shows held only while pressed. The check runs between the down and
        // the up, and again after the up.
        act.imgCompare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shown().sameAs(held));
        act.imgCompare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(shown().sameAs(released));
    }

    /** The picture the view shows. */
    Bitmap shown() {
        // Draws the view into a bitmap of its own size, so pixel coordinates match the view's eye
        // points and rects.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int sum(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    /** How much b differs from a; fails when a pixel outside the areas differs. */
    static long change(Bitmap a, Bitmap b, Rect... areas) {
        int w = a.getWidth(), h = a.getHeight();
        int[] ps = new int[w * h], qs = new int[w * h];
        a.getPixels(ps, 0, w, 0, 0, w, h);
        b.getPixels(qs, 0, w, 0, 0, w, h);
        long change = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = ps[y * w + x], q = qs[y * w + x];
                boolean inside = false;
                for (Rect area : areas) {
                    inside |= area.contains(x, y);
                }
                // Any differing pixel outside every area fails at once and reports its
                // coordinates. Inside the areas, the total grows by the difference of the channel
                // sums: (100,100,100) against (110,90,130) adds |300 - 330| = 30.
                assertTrue("changed at " + x + "," + y, p == q || inside);
                change += Math.abs(sum(p) - sum(q));
            }
        }
        return change;
    }

    /** What the effect raises: blue in the eyes, dark pixels round them, light in the eyes, light under them. */
    int measure(Bitmap b, int effect) {
        int m = 0;
        // The effect == 1 term in the loop condition skips this count for every other effect. It
        // counts pixels whose red is below 100, that is dark ones, across eyeRect.
        for (int y = v.eyeRect.top; effect == 1 && y < v.eyeRect.bottom; y++) {
            for (int x = v.eyeRect.left; x < v.eyeRect.right; x++) {
                m += Color.red(b.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        if (effect == 0 || effect == 2) {
            int l = b.getPixel((int) v.leftEyeCenter.x, (int) v.leftEyeCenter.y);
            int r = b.getPixel((int) v.rightEyeCenter.x, (int) v.rightEyeCenter.y);
            // Effect 0 adds the blue of both eye centres; effect 2 adds their full channel sums as
            // brightness.
            m = effect == 0 ? Color.blue(l) + Color.blue(r) : sum(l) + sum(r);
        }
        // For effect 3, m is ignored. The result is the brightness at the two dark-circle sample
        // points.
        return effect == 3 ? sum(b.getPixel(v.leftDarkX, v.leftDarkY)) + sum(b.getPixel(v.rightDarkX, v.rightDarkY)) : m;
    }

    @Test
    public void openFindsBothEyesAndTheColourTabListsThePalette() throws Exception {
        open(TestPhotos.face());
        assertTrue(shown().sameAs(act.sourceBitmap));
        // The left contours start at landmark 36 and the right eye's sixth is 47, so each eye
        // takes six consecutive landmarks, 36 to 41 and 42 to 47.
        assertEquals(36, v.leftContours.get(0).index);
        assertEquals(47, v.rightContours.get(5).index);
        assertTrue(v.leftContoursReady && v.rightContoursReady && v.leftFeaturesReady && v.rightFeaturesReady);
        int lx = (int) v.leftEyeCenter.x, ly = (int) v.leftEyeCenter.y, rx = (int) v.rightEyeCenter.x, ry = (int) v.rightEyeCenter.y;
        // The eye centres must land on the drawn eyes, whose red is 50; the skin's red is 224.
        assertTrue(Color.red(act.sourceBitmap.getPixel(lx, ly)) < 100 && Color.red(act.sourceBitmap.getPixel(rx, ry)) < 100);
        assertTrue(v.leftRect.contains(lx, ly) && v.rightRect.contains(rx, ry) && v.eyeRect.contains(lx, ly) && v.eyeRect.contains(rx, ry));
        assertEquals(6, v.leftFeatures.size());
        assertEquals(6, v.rightFeatures.size());
        click(R.id.beautyEyeLinColor);
        assertEquals(EyeMakeupHelper.colorPalette.length, act.recyclerView.getAdapter().getItemCount());
        // getChildAt(2) is the third swatch only while the list sits at its start, as it does
        // right after the tab opens.
        ImageView swatch = (ImageView) act.recyclerView.getChildAt(2);
        assertEquals(EyeMakeupHelper.colorPalette[2], ((ColorDrawable) swatch.getDrawable()).getColor());
    }

    @Test
    public void eachTabRendersItsEffectInTheEyesAndTheSliderSetsItsStrength() throws Exception {
        open(TestPhotos.face());
        Bitmap before = shown();
        // Indexed like TABS. Colour and brightness may touch only the two eye rects, enlarging the
        // shared eyeRect, and dark circles the two under-eye rects.
        Rect[][] areas = { { v.leftRect, v.rightRect }, { v.eyeRect }, { v.leftRect, v.rightRect }, { v.leftDarkRect, v.rightDarkRect } };
        for (int effect = 0; effect < 4; effect++) {
            click(TABS[effect]);
            Bitmap weak = shown();
            // Opening a tab already renders at some strength, so the measure rises above the
            // untouched photo.
            assertTrue(measure(weak, effect) > measure(before, effect));
            // dragging the slider to its end and letting go re-renders at strength 35
            touch(act.seekBar, act.seekBar.getWidth() - 1, act.seekBar.getHeight() / 2f);
            assertEquals(35, act.progress);
            Bitmap strong = shown();
            assertTrue(measure(strong, effect) > measure(weak, effect));
            // Both renders stay inside the areas, and the stronger one changes the photo more in
            // total.
            assertTrue(change(before, strong, areas[effect]) > change(before, weak, areas[effect]));
            if (effect == 0) {
                View green = act.recyclerView.getChildAt(2);
                // Tapping the third swatch recolours the eye; its green must then exceed its blue
                // by more than 40.
                touch(act.recyclerView, green.getX() + green.getWidth() / 2f, green.getY() + green.getHeight() / 2f);
                int eye = shown().getPixel((int) v.leftEyeCenter.x, (int) v.leftEyeCenter.y);
                assertTrue(Color.green(eye) > Color.blue(eye) + 40);
            }
            // Close drops the uncommitted preview and restores the committed picture, here the
            // photo. Each pass of the loop therefore measures its own effect alone.
            click(R.id.beautyEyeLinClose);
        }
    }

    @Test
    public void quickSliderReleasesRenderOneAfterAnother() throws Exception {
        open(TestPhotos.face());
        click(R.id.beautyEyeLinDarkCircle);
        touch(act.seekBar, act.seekBar.getWidth() - 1, act.seekBar.getHeight() / 2f);
        Bitmap once = shown();
        // Counts the renders that reset the preview from resultBitmap at the same time.
        AtomicInteger inside = new AtomicInteger(), most = new AtomicInteger(), renders = new AtomicInteger();
        // Replaces the view's work canvas, still drawing into baseBitmap, with one that tracks the
        // draws of resultBitmap that reset the preview. most records the largest number ever
        // inside at once.
        v.workCanvas = new Canvas(v.baseBitmap) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                boolean reset = bitmap == v.resultBitmap;
                if (reset) {
                    most.accumulateAndGet(inside.incrementAndGet(), Math::max);
                    try {
                        // The 200ms sleep widens the window in which a second render could overlap
                        // the first.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                super.drawBitmap(bitmap, left, top, paint);
                if (reset) {
                    inside.decrementAndGet();
                    renders.incrementAndGet();
                }
            }
        };
        // Clearing the override sends AsyncTask work to background threads, so two renders can
        // really run at once.
        ShadowPausedAsyncTask.overrideExecutor(null);
        touch(act.seekBar, act.seekBar.getWidth() - 1, act.seekBar.getHeight() / 2f);
        touch(act.seekBar, act.seekBar.getWidth() - 1, act.seekBar.getHeight() / 2f);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 10ms until both renders have run and no pool worker is busy, giving up after
        // 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; (renders.get() < 2 || pool.getActiveCount() > 0)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Delivers the results the background renders posted back to the main thread.
        idle();
        assertEquals(2, renders.get());
        assertEquals(1, most.get());
        // Two renders at the same strength, 35, end in the same picture as one render.
        assertTrue(shown().sameAs(once));
    }

    @Test
    public void holdingCompareShowsThePictureBeforeTheEffect() throws Exception {
        open(TestPhotos.face());
        Bitmap before = shown();
        click(R.id.beautyEyeLinBrightness);
        Bitmap bright = shown();
        // While pressed, the view shows the photo before brightening; after release, the
        // brightened picture again.
        compare(before, bright);
        // on the tabs after Submit: the photo as opened, then the committed picture
        click(R.id.beautyEyeLinSubmit);
        compare(before, bright);
    }

    @Test
    public void submitCommitsTheEffectCloseDropsThePreviewThenLeaves() throws Exception {
        open(TestPhotos.face());
        click(R.id.beautyEyeLinColor);
        Bitmap tinted = shown();
        click(R.id.beautyEyeLinSubmit);
        // Submit copies the shown preview into resultBitmap exactly.
        assertTrue(v.resultBitmap.sameAs(tinted));
        // After Submit the tab row is shown again.
        assertEquals(View.VISIBLE, act.optionLayout.getVisibility());
        click(R.id.beautyEyeLinBrightness);
        // brightened from the tinted eye, not from the photo's
        assertTrue(measure(shown(), 0) > measure(tinted, 0));
        // The first Close only drops the uncommitted brightening and shows the committed tint.
        click(R.id.beautyEyeLinClose);
        assertTrue(shown().sameAs(tinted));
        assertFalse(act.isFinishing());
        // With no effect open, Close leaves the screen.
        click(R.id.beautyEyeLinClose);
        assertTrue(act.isFinishing());
    }

    @Test
    public void saveReturnsTheEditedPictureWithResultCode100() throws Exception {
        open(TestPhotos.face());
        click(R.id.beautyEyeLinLarge);
        Bitmap edited = shown();
        click(R.id.beautyEyeLinHeader);
        assertTrue(act.isFinishing());
        assertEquals(100, shadowOf(act).getResultCode());
        Uri uri = shadowOf(act).getResultIntent().getData();
        assertEquals("file", uri.getScheme());
        assertTrue(BitmapFactory.decodeFile(uri.getPath()).sameAs(edited));
    }

    @Test
    public void withoutLandmarksItSaysSoAndLeaves() throws Exception {
        open(TestPhotos.noFace());
        assertEquals("Could not find eyes...", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
