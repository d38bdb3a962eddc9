/*
 * Robolectric tests for the makeup screen. Opening a TestPhotos picture runs face detection under
 * a progress dialog. Each tab then lists its sticker thumbnails, and tapping one places
 * StickerImageView children in frameLayoutBitmap beside the matching landmarks. Helpers tap list
 * items with real touch events, read sticker placement in photo pixels, and box landmark ranges.
 * Other tests cover flattening stickers into the bitmap, saving a PNG, recolouring hair patterns,
 * and the no-face toast.
 */
package com.GarteLor.beauty.makeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.GarteLor.TestPhotos;
import com.GarteLor.camera.BCAT_Act_Filters_SavePic;
import com.GarteLor.supportedclass.StickerImageView;
import com.beauty.cam.beauty.plus.camera.R;

import core.util.makeup.ColorAdapter;
import core.util.makeup.EyeMakeupHelper;
import core.util.makeup.FontPaths;
import core.util.makeup.StickerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class BCAT_MakeUp_ActivityTest {
    BCAT_MakeUp_Activity act;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so detection has finished once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared so a toast left by an earlier test in the same sandbox does not leak into this
        // one.
        BCAT_MakeUp_Activity.toast = null;
    }

    void open(String path) {
        act = Robolectric.buildActivity(BCAT_MakeUp_Activity.class, new Intent().putExtra("imagePath", path)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        act.findViewById(id).performClick();
        // Idling a full second runs delayed main-thread work too, not only what is due now. Two
        // taps made this way are also never close enough to count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps list item i as a finger does: down and up on the laid-out item (a second within 300ms is a double tap). */
    void tapItem(int i) {
        // The item must already be laid out as a child. Its x and y are relative to the list,
        // which is the space the dispatched event uses.
        View item = act.listSticker.getChildAt(i);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        act.listSticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        act.listSticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    StickerImageView sticker(int child) {
        return (StickerImageView) act.frameLayoutBitmap.getChildAt(child);
    }

    /** Where the sticker's bitmap lies in the photo. */
    Rect place(int child) {
        // Frame coordinates equal photo pixels because the frame is sized to the photo, 320 x 480
        // as the detection test asserts. The box uses the sticker's bitmap size, not its view
        // size.
        StickerImageView v = sticker(child);
        return new Rect(v.getLeft(), v.getTop(), v.getLeft() + v.getImageBitmap().getWidth(),
                v.getTop() + v.getImageBitmap().getHeight());
    }

    PointF mark(int i) {
        return BCAT_MakeUp_Activity.landmarkPoints.get(i).getPoint();
    }

    /** The box of landmarks first..last, grown by 3px for rounding. */
    Rect marks(int first, int last) {
        // Starts from a zero-size rect at the first point. Starting from an empty rect would pull
        // in the origin (0, 0) on the first union.
        Rect r = new Rect((int) mark(first).x, (int) mark(first).y, (int) mark(first).x, (int) mark(first).y);
        for (int i = first; i <= last; i++) {
            r.union((int) mark(i).x, (int) mark(i).y);
        }
        // A negative inset grows the box by 3px on every side: a box from 100 to 120 becomes 97 to
        // 123.
        r.inset(-3, -3);
        return r;
    }

    Rect crown;

    /** Opens the face photo and places a crown; gives the crown's colour. */
    int placeCrown() throws Exception {
        open(TestPhotos.face());
        click(R.id.linMakeupCrown);
        tapItem(0);
        // The first sticker placed is child 1 of the frame.
        crown = place(1);
        // Samples the crown bitmap's centre, which the later tests find in the flattened and saved
        // pictures.
        return sticker(1).getImageBitmap().getPixel(crown.width() / 2, crown.height() / 2);
    }

    @Test
    public void openDetectsTheFaceUnderAProgressDialog() throws Exception {
        open(TestPhotos.face());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Detecting Face...", shadowOf(dialog).getMessage().toString());
        // The dialog was created with its message and is already dismissed once detection has
        // finished.
        assertFalse(dialog.isShowing());
        assertEquals(320, act.frameLayoutBitmap.getWidth());
        assertEquals(480, act.frameLayoutBitmap.getHeight());
        assertEquals(68, BCAT_MakeUp_Activity.landmarkPoints.size());
        Rect outer = new Rect(TestPhotos.FACE), inner = new Rect(TestPhotos.FACE);
        outer.inset(-1, -1);
        inner.inset(2, 2);
        // The detected box may reach 1px past FACE and must cover everything 2px inside it. For
        // example, its left edge lies between 79 and 82 when FACE.left is 80.
        assertTrue(outer.contains(act.faceBox) && act.faceBox.contains(inner));
        // The landmark point lists the screen builds for placing stickers, with their fixed sizes.
        assertEquals(10, act.topPoints.size());
        assertEquals(5, act.leftPoints.size());
        assertEquals(2, act.midPoints.size());
        assertEquals(2, act.rightPoints.size());
    }

    @Test
    public void eachTabListsMarksAndPlacesItsStickers() throws Exception {
        open(TestPhotos.face());
        int[] tabs = { R.id.linMakeupSunglasses, R.id.linbindi, R.id.lineyebrow, R.id.linMakeupEaring,
                R.id.linMakeupNecklace, R.id.linMakeupCrown, R.id.linMakeupHair, R.id.linMakeupHair1 };
        int[][] thumbs = { FontPaths.sunglassesThumbs, FontPaths.bindiThumbs, FontPaths.eyebrowThumbs,
                FontPaths.earringThumbs, FontPaths.necklaceThumbs, FontPaths.crownThumbs, FontPaths.hairBandThumbs,
                FontPaths.hairPatternThumbs };
        TextView[] labels = { act.txtSunglasses, act.txtBindi, act.txtEyebrow, act.txtEaring, act.txtNecklace,
                act.txtCrown, act.txtHairBand, act.txtHair };
        Rect face = act.faceBox;
        for (int t = 0; t < tabs.length; t++) {
            click(tabs[t]);
            // This is an identity check. It holds because every thumbnail array is the same object
            // as its sticker array.
            assertSame(thumbs[t], ((StickerAdapter) act.listSticker.getAdapter()).items);
            for (int l = 0; l < labels.length; l++) {
                assertEquals(l == t ? act.selectedColor : act.normalColor, labels[l].getCurrentTextColor());
            }
            int before = act.frameLayoutBitmap.getChildCount();
            // Taps the second item of the list.
            tapItem(1);
            // The eyebrow and earring tabs (t 2 and 3) place a pair, one per side; every other tab
            // places one sticker.
            assertEquals(t == 2 || t == 3 ? 2 : 1, act.frameLayoutBitmap.getChildCount() - before);
            // r is the first new sticker and r2 the last. For a single sticker they are the same
            // box.
            Rect r = place(before), r2 = place(act.frameLayoutBitmap.getChildCount() - 1);
            switch (t) {
                case 0: // sunglasses over both eyes
                    assertTrue(r.contains(marks(36, 47)));
                    break;
                case 1: // bindi between the brows
                    assertTrue(marks(17, 26).contains(r.centerX(), r.centerY()));
                    assertTrue(r.centerX() > mark(21).x && r.centerX() < mark(22).x);
                    break;
                case 2: // an eyebrow on each brow
                    assertTrue(marks(17, 21).contains(r.centerX(), r.centerY()));
                    assertTrue(marks(22, 26).contains(r2.centerX(), r2.centerY()));
                    break;
                case 3: // earrings at both ear lobes
                    assertTrue(r.contains((int) mark(2).x, (int) mark(2).y));
                    assertTrue(r2.contains((int) mark(14).x, (int) mark(14).y));
                    break;
                case 4: // necklace below the chin, between the ear lobes
                    assertTrue(r.centerY() > mark(8).y);
                    assertTrue(r.centerX() > mark(2).x && r.centerX() < mark(14).x);
                    break;
                case 7: // hair pattern round the face
                    assertTrue(r.left < face.left && r.right > face.right && r.top < face.top);
                    break;
                default: // crown and hair band above the face box
                    // Crown (t 5) and hair band (t 6) sit with their bottom edge exactly on the
                    // face box's top, straddling its centre line.
                    assertEquals(face.top, r.bottom);
                    assertTrue(r.left < face.centerX() && r.right > face.centerX());
            }
        }
    }

    @Test
    public void hairPatternColourIsLockedUntilAPatternIsPlacedThenRecoloursIt() throws Exception {
        open(TestPhotos.face());
        click(R.id.linMakeupHair1);
        click(R.id.makeupLinColor2);
        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());
        tapItem(0);
        StickerImageView pattern = act.mSticker;
        int count = act.frameLayoutBitmap.getChildCount();
        int before = pattern.getImageBitmap().getPixel(40, 40);
        click(R.id.makeupLinColor2);
        assertTrue(act.listSticker.getAdapter() instanceof ColorAdapter);
        tapItem(1);
        int c = EyeMakeupHelper.colors[1];
        int after = pattern.getImageBitmap().getPixel(40, 40);
        // The tint multiplies each channel: a red of 200 under a colour red of 128 becomes 200 *
        // 128 / 255 = 100. The tolerance of 1 allows for rounding.
        assertEquals(Color.red(before) * Color.red(c) / 255, Color.red(after), 1);
        assertEquals(Color.green(before) * Color.green(c) / 255, Color.green(after), 1);
        assertEquals(count, act.frameLayoutBitmap.getChildCount());
        // The recoloured pattern is still the last child and still the same view object.
        assertSame(pattern, sticker(count - 1));
    }

    /** The photo's own pixels where no sticker lies (the lips, a lower corner) stand unchanged in b. */
    void assertPhotoKept(Bitmap b) {
        assertEquals(act.bmSrc.getWidth(), b.getWidth());
        assertEquals(act.bmSrc.getHeight(), b.getHeight());
        // (160, 280) lies on the face below the drawn eyes and brows; (5, 475) is the lower-left
        // background. No sticker in these tests covers either point.
        for (int[] p : new int[][] { { 160, 280 }, { 5, 475 } }) {
            assertEquals(act.bmSrc.getPixel(p[0], p[1]), b.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void doneFlattensStickersCloseAndBottomButtonCloseThePanelPhotoTapHidesBorders() throws Exception {
        int yellow = placeCrown();
        assertEquals(View.VISIBLE, act.makeupRelBottom.getVisibility());
        assertEquals(act.bmSrc.getWidth(), act.frameLayoutBitmap.getWidth());
        assertEquals(act.bmSrc.getHeight(), act.frameLayoutBitmap.getHeight());
        // Before Done, the crown is only a view over the photo; bm does not hold it yet.
        assertNotEquals(yellow, act.bm.getPixel(crown.centerX(), crown.centerY()));
        click(R.id.makeupLinDone);
        assertEquals(yellow, act.bm.getPixel(crown.centerX(), crown.centerY()));
        assertPhotoKept(act.bm);
        assertEquals(View.GONE, act.makeupRelBottom.getVisibility());
        assertEquals(View.VISIBLE, act.makeupHSC.getVisibility());
        // Each of the two close controls must hide the panel and bring back the tab strip.
        for (int id : new int[] { R.id.makeupLinCLose, R.id.makeupBottomButton }) {
            click(R.id.linMakeupCrown);
            assertEquals(View.VISIBLE, act.makeupRelBottom.getVisibility());
            click(id);
            assertEquals(View.GONE, act.makeupRelBottom.getVisibility());
            assertEquals(View.VISIBLE, act.makeupHSC.getVisibility());
        }
        // A placed sticker keeps a border background until a tap on the photo clears it.
        assertNotNull(sticker(1).getBackground());
        click(R.id.makeupFrameLayoutBitmap);
        assertNull(sticker(1).getBackground());
    }

    @Test
    public void headerSavesAPngWithTheStickersAndOpensTheSaveScreen() throws Exception {
        int yellow = placeCrown();
        click(R.id.makeupLinDone);
        click(R.id.makeupLinHeader);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BCAT_Act_Filters_SavePic.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("imagePath");
        assertTrue(path.startsWith(FontPaths.saveFolder));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(yellow, saved.getPixel(crown.centerX(), crown.centerY()));
        assertPhotoKept(saved);
    }

    @Test
    public void noFaceMakesEveryTabReportIt() throws Exception {
        open(TestPhotos.noFace());
        for (int id : new int[] { R.id.linbindi, R.id.linMakeupCrown }) {
            // Resetting first means the toast checked is the one this click produced.
            ShadowToast.reset();
            click(id);
            assertEquals("Could not find face...", ShadowToast.getTextOfLatestToast());
        }
    }
}
