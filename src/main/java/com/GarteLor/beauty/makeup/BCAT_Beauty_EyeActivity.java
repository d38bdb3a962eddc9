/*
 * Edits the eyes in a photo and returns the result to the caller. onCreate decodes the image given
 * by the "imagePath" extra to the screen width, puts it in a MakeUpView, and starts EyeDetectTask.
 * That task builds left and right eye contours from the static landmark and face-box arrays of
 * BCAT_MakeUp_Activity. Four tabs (colour, enlarge, brightness, dark circle) set mode and start a
 * matching AsyncTask. Each task redraws workCanvas from resultBitmap, paints its effect, then
 * calls applyChanges and invalidate on the UI thread. The seek bar's value is kept in progress and
 * read by whichever task runs next.
 */
package com.GarteLor.beauty.makeup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.ads.AdManager;
import core.util.makeup.BitmapLoader;
import core.util.makeup.ColorAdapter;
import core.util.makeup.EyeContour;
import core.util.makeup.EyeMakeupHelper;
import core.util.makeup.EyeRegion;
import core.util.makeup.FontPaths;
import core.util.makeup.RecyclerTouchListener;

import com.GarteLor.supportedclass.MakeUpView;
import com.beauty.cam.beauty.plus.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility"})
public class BCAT_Beauty_EyeActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    // Static, so one toast is shared by every instance of this screen, and showToast can cancel a
    // message posted by an earlier instance.
    public static Toast lastToast;
    // Left, top, right and bottom of the largest face box, clamped to sourceBitmap, filled by
    // EyeDetectTask and passed to EyeRegion.
    public int[] eyeBounds;
    public ImageView imgColor;
    public ImageView imgBrightness;
    public ImageView imgLarge;
    public ImageView imgDarkCircle;
    // Index into EyeMakeupHelper.colorPalette used by ColorApplyTask; the colour tab resets it to
    // 5 and a palette tap overwrites it.
    public int colorIndex = 0;
    public List<EyeContour> contours = new ArrayList<>();
    public LinearLayout optionLayout;
    public TextView txtColor;
    public TextView txtBrightness;
    public TextView txtDarkCircle;
    public TextView txtHeader;
    public TextView txtLarge;
    public ColorAdapter colorAdapter;
    public RecyclerView recyclerView;
    public SeekBar seekBar;
    public Animation rightInAnimation;
    public LinearLayout headerLayout;
    public LinearLayout largeLayout;
    public LinearLayout brightnessLayout;
    public LinearLayout bottomLayout;
    public LinearLayout darkCircleLayout;
    public ImageView imgCompare;
    public LinearLayout colorLayout;
    public MakeUpView makeUpView;
    public LinearLayout bitmapLayout;
    public LinearLayout submitLayout;
    // Set and cleared by EyeDetectTask around detection; nothing shown here reads them.
    public boolean detecting;
    public boolean busy;
    public LinearLayout closeLayout;
    public Animation slideUpAnimation;
    public Activity activity = this;
    public Context ctx = this;
    public Context context;
    // Tint for the selected tab's icon and label; touchColor tints the other three. Both are
    // loaded in initViews.
    public int doNotTouchColor;
    // Editing mode that SeekBarListener dispatches on: 0 before any tab is chosen, 1 colour, 2
    // enlarge, 3 brightness, 4 dark circle. Any other value makes a seek bar release do nothing.
    public int mode = 0;
    public int touchColor;
    public int startValue;
    // Mode numbers for the brightness and dark-circle tabs. They must match cases 3 and 4 in
    // SeekBarListener.onStopTrackingTouch.
    public int brightnessMode = 3;
    // Multiplier from progress to paint alpha in ColorApplyTask. At maxProgress 35 this gives 175,
    // inside the 0–255 alpha range.
    public int alphaFactor = 5;
    // Shared factor of 2. It halves brushSize when placing the colour overlay and halves the eye
    // box height for its top margin. It also doubles strength in BrightnessTask.
    public int divisor = 2;
    public int darkCircleMode = 4;
    // Current seek bar value, written by SeekBarListener on the UI thread and read by the tasks in
    // the background. It starts at 23 and tab clicks set it to 15.
    public int progress = 23;
    // Seek bar maximum, applied in onCreate and re-applied by the close, header and submit
    // buttons.
    public int maxProgress = 35;
    // Result code sent with the result file's Uri when the header button ends the screen.
    public int resultCode = 100;
    public String resultPath;
    // Photo decoded scaled to the screen width. Its size sets the bitmap container, clamps the
    // face box and eye rectangle, and it is the image shown while the compare button is held on
    // the option panel.
    public Bitmap sourceBitmap;
    public LinearLayout seekBarLayout;
    public LinearLayout recycleViewLayout;

    // Tints both eyes with the selected palette colour. The tint is masked to each eye outline and
    // blended over resultBitmap with alpha progress × alphaFactor. The right eye is handled only
    // after every left-eye step succeeds, because its block is nested inside the left eye's
    // checks.
    public class ColorApplyTask extends AsyncTask<Void, Void, Void> {
        public MakeUpView view;

        public ColorApplyTask(MakeUpView view) {
            this.view = view;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Resets the work canvas to the last committed image so earlier previews of this or
            // another mode do not build up.
            this.view.workCanvas.drawBitmap(this.view.resultBitmap, 0.0f, 0.0f, null);
            if (this.view.pixels != null) {
                // Tints the view's pixel buffer in place with the chosen palette entry. The buffer
                // is then copied into colorBitmap row by row with the bitmap's width as stride.
                EyeMakeupHelper.applyColor(this.view.pixels, EyeMakeupHelper.colorPalette[BCAT_Beauty_EyeActivity.this.colorIndex]);
                this.view.colorBitmap.setPixels(this.view.pixels, 0, this.view.colorBitmap.getWidth(), 0, 0, this.view.colorBitmap.getWidth(), this.view.colorBitmap.getHeight());
                if (!(this.view.overlayBitmap == null || this.view.overlayBitmap.isRecycled())) {
                    // A new Canvas on overlayBitmap is made each run and stored back on the view;
                    // the tinted colorBitmap is drawn onto it at the origin.
                    this.view.overlayCanvas = new Canvas(this.view.overlayBitmap);
                    if (!(this.view.colorBitmap == null || this.view.colorBitmap.isRecycled())) {
                        this.view.overlayCanvas.drawBitmap(this.view.colorBitmap, 0.0f, 0.0f, null);
                        if (!(this.view.leftEyeBitmap == null || this.view.leftEyeBitmap.isRecycled())) {
                            Canvas canvas = new Canvas(this.view.leftEyeBitmap);
                            // Copies the left eye's rectangle out of resultBitmap into
                            // leftEyeBitmap at (0,0), so the later path and overlay coordinates
                            // must be shifted by leftRect's top-left.
                            canvas.drawBitmap(this.view.resultBitmap, this.view.leftRect, new Rect(0, 0, this.view.leftRect.width(), this.view.leftRect.height()), null);
                            if (this.view.leftContours != null && this.view.leftContours.size() != 0) {
                                this.view.leftEyePath = EyeMakeupHelper.buildPath(this.view.leftContours);
                                // The contour path is in image coordinates. The offset moves it
                                // into leftEyeBitmap's local space: a point at x=180 with
                                // leftRect.left=150 lands at x=30.
                                this.view.leftEyePath.offset(-this.view.leftRect.left, -this.view.leftRect.top);
                                // Inverse even-odd fill covers everything outside the eye outline.
                                // The CLEAR paint therefore erases all of the copied pixels except
                                // the eye itself.
                                this.view.leftEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                Paint clearPaint = new Paint();
                                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                canvas.drawPath(this.view.leftEyePath, clearPaint);
                                Paint srcInPaint = new Paint();
                                // SRC_IN keeps the overlay only where leftEyeBitmap still has
                                // pixels, that is, inside the eye outline left by the clear.
                                srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                if (!(this.view.overlayBitmap == null || this.view.overlayBitmap.isRecycled() || this.view.leftEyeCenter == null)) {
                                    // The overlay's top-left is placed at the eye centre minus
                                    // brushSize/divisor, in local coordinates. With centre x=200,
                                    // brushSize 60 and leftRect.left 150 this gives 200 − 30 − 150
                                    // = 20.
                                    canvas.drawBitmap(this.view.overlayBitmap, this.view.leftEyeCenter.x - BCAT_Beauty_EyeActivity.this.makeUpView.brushSize / BCAT_Beauty_EyeActivity.this.divisor - this.view.leftRect.left, this.view.leftEyeCenter.y - BCAT_Beauty_EyeActivity.this.makeUpView.brushSize / BCAT_Beauty_EyeActivity.this.divisor - this.view.leftRect.top, srcInPaint);
                                    // Draws resultBitmap again just before compositing, so the
                                    // tinted eye is laid over the unmodified image.
                                    this.view.workCanvas.drawBitmap(this.view.resultBitmap, 0.0f, 0.0f, null);
                                    Paint alphaPaint = new Paint();
                                    this.view.strength = BCAT_Beauty_EyeActivity.this.progress;
                                    // Strength comes from the seek bar. With progress 23 and
                                    // alphaFactor 5 the eye layer is drawn at alpha 115.
                                    alphaPaint.setAlpha(this.view.strength * BCAT_Beauty_EyeActivity.this.alphaFactor);
                                    // The small blur softens the edge of the masked eye where it
                                    // meets the surrounding skin.
                                    alphaPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                                    if (!(this.view.leftEyeBitmap == null || this.view.leftEyeBitmap.isRecycled())) {
                                        this.view.workCanvas.drawBitmap(this.view.leftEyeBitmap, this.view.leftRect.left, this.view.leftRect.top, alphaPaint);
                                        // The right eye repeats the left eye's steps with
                                        // rightRect, rightContours and rightEyeCenter. It also
                                        // reuses srcInPaint and alphaPaint, so both eyes get the
                                        // same alpha and blur.
                                        if (!(this.view.rightEyeBitmap == null || this.view.rightEyeBitmap.isRecycled())) {
                                            Canvas canvas2 = new Canvas(this.view.rightEyeBitmap);
                                            canvas2.drawBitmap(this.view.resultBitmap, this.view.rightRect, new Rect(0, 0, this.view.rightRect.width(), this.view.rightRect.height()), null);
                                            if (this.view.rightContours != null && this.view.rightContours.size() != 0) {
                                                this.view.rightEyePath = EyeMakeupHelper.buildPath(this.view.rightContours);
                                                this.view.rightEyePath.offset(-this.view.rightRect.left, -this.view.rightRect.top);
                                                this.view.rightEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                                // clearPaint from the left eye is reused here.
                                                canvas2.drawPath(this.view.rightEyePath, clearPaint);
                                                if (!(this.view.overlayBitmap == null || this.view.overlayBitmap.isRecycled() || this.view.rightEyeCenter == null)) {
                                                    canvas2.drawBitmap(this.view.overlayBitmap, this.view.rightEyeCenter.x - BCAT_Beauty_EyeActivity.this.makeUpView.brushSize / BCAT_Beauty_EyeActivity.this.divisor - this.view.rightRect.left, this.view.rightEyeCenter.y - BCAT_Beauty_EyeActivity.this.makeUpView.brushSize / BCAT_Beauty_EyeActivity.this.divisor - this.view.rightRect.top, srcInPaint);
                                                    if (!(this.view.rightEyeBitmap == null || this.view.rightEyeBitmap.isRecycled())) {
                                                        this.view.workCanvas.drawBitmap(this.view.rightEyeBitmap, this.view.rightRect.left, this.view.rightRect.top, alphaPaint);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // No result is passed on; onPostExecute only commits and redraws what was painted on
            // workCanvas.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread after the background drawing finishes, so the view is only
            // told to redraw once the work canvas is complete.
            this.view.applyChanges();
            this.view.invalidate();
        }
    }

    // Palette tap handler. It always stores the index but renders only in colour mode. In other
    // modes the choice is kept until the colour tab resets it to 5.
    public class ColorItemListener implements RecyclerTouchListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            BCAT_Beauty_EyeActivity.this.colorIndex = position;
            if (BCAT_Beauty_EyeActivity.this.mode == 1) {
                new ColorApplyTask(BCAT_Beauty_EyeActivity.this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    // Paints a dark-circle correction under each eye, rendered by EyeMakeupHelper from eyeMask at
    // the view's stored per-side coordinates and the current progress.
    public class DarkCircleTask extends AsyncTask<Void, Void, Void> {
        public MakeUpView view;

        public DarkCircleTask(MakeUpView makeUpView) {
            this.view = makeUpView;
        }

        @Override
        public Void doInBackground(Void... params) {
            this.view.workCanvas.drawBitmap(this.view.resultBitmap, 0.0f, 0.0f, null);
            // The rendered patch is drawn at leftDarkRect's top-left. The right side is attempted
            // only if the left patch was produced.
            Bitmap leftCircle = EyeMakeupHelper.renderDarkCircle(this.view.eyeMask, this.view.leftDarkX, this.view.leftDarkY, this.view.brushStrength, this.view.brushMode, BCAT_Beauty_EyeActivity.this.progress);
            if (!(leftCircle == null || leftCircle.isRecycled())) {
                this.view.workCanvas.drawBitmap(leftCircle, this.view.leftDarkRect.left, this.view.leftDarkRect.top, null);
                Bitmap rightCircle = EyeMakeupHelper.renderDarkCircle(this.view.eyeMask, this.view.rightDarkX, this.view.rightDarkY, this.view.brushStrength, this.view.brushMode, BCAT_Beauty_EyeActivity.this.progress);
                if (!(rightCircle == null || rightCircle.isRecycled())) {
                    this.view.workCanvas.drawBitmap(rightCircle, this.view.rightDarkRect.left, this.view.rightDarkRect.top, null);
                    // The right patch is freed right after it is drawn onto the work canvas.
                    rightCircle.recycle();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            this.view.applyChanges();
            this.view.invalidate();
        }
    }

    // Enlarges the eyes. After resetting to resultBitmap, it draws each side's features from
    // baseBitmap with the current seek bar strength. A side with an empty feature list is skipped.
    public class EnlargeTask extends AsyncTask<Void, Void, Void> {
        public MakeUpView view;

        public EnlargeTask(MakeUpView makeUpView) {
            this.view = makeUpView;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Copies progress into the view first, so the value passed to drawFeatures is the seek
            // bar's value when the task runs, not when it was queued.
            this.view.strength = BCAT_Beauty_EyeActivity.this.progress;
            this.view.workCanvas.drawBitmap(this.view.resultBitmap, 0.0f, 0.0f, null);
            if (!this.view.leftFeatures.isEmpty()) {
                EyeMakeupHelper.drawFeatures(this.view.workCanvas, this.view.baseBitmap, this.view.leftContours, this.view.leftFeatures, this.view.strength, this.view.strengthScale);
            }
            if (!this.view.rightFeatures.isEmpty()) {
                EyeMakeupHelper.drawFeatures(this.view.workCanvas, this.view.baseBitmap, this.view.rightContours, this.view.rightFeatures, this.view.strength, this.view.strengthScale);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            this.view.applyChanges();
            this.view.invalidate();
        }
    }

    // Finds the eyes once, when the screen opens. Eye contours and a padded eye rectangle are
    // stored on MakeUpView. Any exception shows "Could not find eyes..." and closes the screen.
    public class EyeDetectTask extends AsyncTask<Void, Void, Boolean> {
        public MakeUpView view;

        public EyeDetectTask(MakeUpView makeUpView, boolean z) {
            this.view = makeUpView;
        }

        /**
         * Posted to the UI thread from the background catch block, because toasts and finish must
         * run there.
         */
        public class EyeNotFoundRunnable implements Runnable {
            @Override
            public void run() {
                BCAT_Beauty_EyeActivity.this.showToast("Could not find eyes...");
                BCAT_Beauty_EyeActivity.this.finish();
            }
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                // Contours and the face box are the static landmarkPoints and faceCoords that
                // BCAT_MakeUp_Activity's face detection fills before this screen opens.
                BCAT_Beauty_EyeActivity.this.contours = BCAT_MakeUp_Activity.landmarkPoints;
                int[] boxes = BCAT_MakeUp_Activity.faceCoords;
                // A fresh array starts at all zeros, so it stays zero if there are no boxes.
                BCAT_Beauty_EyeActivity.this.eyeBounds = new int[4];
                int bestArea = 0;
                // Keep the largest detected box, clamped to the bitmap
                for (int k = 0; k < boxes.length / 4; k++) {
                    // faceCoords holds four ints per face: left, top, right, bottom. For boxes
                    // {10,20,110,140, 0,0,50,50} the areas are 100×120=12000 and 50×50=2500, so
                    // the first box is kept.
                    int area = (boxes[(k * 4) + 2] - boxes[(k * 4) + 0]) * (boxes[(k * 4) + 3] - boxes[(k * 4) + 1]);
                    // The comparison is strict, so when two boxes have equal area the earlier one
                    // wins. The area is measured before clamping.
                    if (area > bestArea) {
                        BCAT_Beauty_EyeActivity.this.eyeBounds[0] = Math.max(0, boxes[(k * 4) + 0]);
                        BCAT_Beauty_EyeActivity.this.eyeBounds[1] = Math.max(0, boxes[(k * 4) + 1]);
                        BCAT_Beauty_EyeActivity.this.eyeBounds[2] = Math.min(boxes[(k * 4) + 2], BCAT_Beauty_EyeActivity.this.sourceBitmap.getWidth());
                        BCAT_Beauty_EyeActivity.this.eyeBounds[3] = Math.min(boxes[(k * 4) + 3], BCAT_Beauty_EyeActivity.this.sourceBitmap.getHeight());
                        bestArea = area;
                    }
                }
                // EyeRegion splits the landmarks into left and right eye contours inside the
                // chosen face box. They are appended to the view's lists rather than replacing
                // them.
                this.view.eyeRegion = new EyeRegion(BCAT_Beauty_EyeActivity.this.contours, BCAT_Beauty_EyeActivity.this.eyeBounds);
                this.view.leftContours.addAll(this.view.eyeRegion.getLeftContours());
                this.view.rightContours.addAll(this.view.eyeRegion.getRightContours());
                this.view.eyeRect = this.view.eyeRegion.getEyeRect();
                // Pads the eye rectangle: left by width/8, top by height/divisor, then right and
                // bottom by width/8 and height/8. Width and height are re-read after each edge
                // moves. For (100,200,260,240): left becomes 80 and top 180. Width is now 180 and
                // height 60, so right becomes 282 and bottom 247, each clamped to the bitmap.
                this.view.eyeRect.left = Math.max(0, this.view.eyeRect.left - (this.view.eyeRect.width() / 8));
                this.view.eyeRect.top = Math.max(0, this.view.eyeRect.top - (this.view.eyeRect.height() / BCAT_Beauty_EyeActivity.this.divisor));
                this.view.eyeRect.right = Math.max(0, Math.min(BCAT_Beauty_EyeActivity.this.sourceBitmap.getWidth(), this.view.eyeRect.right + (this.view.eyeRect.width() / 8)));
                this.view.eyeRect.bottom = Math.max(0, Math.min(BCAT_Beauty_EyeActivity.this.sourceBitmap.getHeight(), this.view.eyeRect.bottom + (this.view.eyeRect.height() / 8)));
            } catch (Exception unused) {
                BCAT_Beauty_EyeActivity.this.runOnUiThread(new EyeNotFoundRunnable());
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // On the UI thread, asks MakeUpView to compute each contour and feature set whose
            // ready flag is still false, left before right.
            if (result) {
                BCAT_Beauty_EyeActivity.this.detecting = true;
                BCAT_Beauty_EyeActivity.this.busy = false;
                BCAT_Beauty_EyeActivity.this.detecting = false;
                if (!BCAT_Beauty_EyeActivity.this.makeUpView.leftContoursReady) {
                    BCAT_Beauty_EyeActivity.this.makeUpView.computeLeftContours();
                }
                if (!BCAT_Beauty_EyeActivity.this.makeUpView.rightContoursReady) {
                    BCAT_Beauty_EyeActivity.this.makeUpView.computeRightContours();
                }
                if (!BCAT_Beauty_EyeActivity.this.makeUpView.leftFeaturesReady) {
                    BCAT_Beauty_EyeActivity.this.makeUpView.computeLeftFeatures();
                }
                if (!BCAT_Beauty_EyeActivity.this.makeUpView.rightFeaturesReady) {
                    BCAT_Beauty_EyeActivity.this.makeUpView.computeRightFeatures();
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Marks detection as running before the background work starts; onPostExecute clears
            // it.
            BCAT_Beauty_EyeActivity.this.busy = true;
        }
    }

    // Tracks the seek bar. The value is stored on every change, but an effect is rendered only
    // when the finger is lifted, so dragging does not queue a task per step.
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            // Also fires when code calls setProgress, so tab clicks that set 15 update progress
            // before their task starts.
            BCAT_Beauty_EyeActivity.this.progress = value;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Each release queues the current mode's task on the serial executor. Renders
            // therefore run one after another and never draw on workCanvas at the same time.
            switch (BCAT_Beauty_EyeActivity.this.mode) {
                case 1:
                    new ColorApplyTask(BCAT_Beauty_EyeActivity.this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    return;
                case 2:
                    new EnlargeTask(BCAT_Beauty_EyeActivity.this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    return;
                case 3:
                    new BrightnessTask(BCAT_Beauty_EyeActivity.this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    return;
                case 4:
                    new DarkCircleTask(BCAT_Beauty_EyeActivity.this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    return;
                default:
                    return;
            }
        }
    }

    // Highlights the brightness tab with doNotTouchColor and tints the other three icons and
    // labels with touchColor.
    public final void selectBrightness() {
        this.imgColor.setColorFilter(this.touchColor);
        this.txtColor.setTextColor(this.touchColor);
        this.imgLarge.setColorFilter(this.touchColor);
        this.txtLarge.setTextColor(this.touchColor);
        this.imgBrightness.setColorFilter(this.doNotTouchColor);
        this.txtBrightness.setTextColor(this.doNotTouchColor);
        this.imgDarkCircle.setColorFilter(this.touchColor);
        this.txtDarkCircle.setTextColor(this.touchColor);
    }

    // Highlights the colour tab and tints the other three with touchColor.
    public final void selectColor() {
        this.imgColor.setColorFilter(this.doNotTouchColor);
        this.txtColor.setTextColor(this.doNotTouchColor);
        this.imgLarge.setColorFilter(this.touchColor);
        this.txtLarge.setTextColor(this.touchColor);
        this.imgBrightness.setColorFilter(this.touchColor);
        this.txtBrightness.setTextColor(this.touchColor);
        this.imgDarkCircle.setColorFilter(this.touchColor);
        this.txtDarkCircle.setTextColor(this.touchColor);
    }

    // Highlights the enlarge tab and tints the other three with touchColor.
    public final void selectLarge() {
        this.imgColor.setColorFilter(this.touchColor);
        this.txtColor.setTextColor(this.touchColor);
        this.imgLarge.setColorFilter(this.doNotTouchColor);
        this.txtLarge.setTextColor(this.doNotTouchColor);
        this.imgBrightness.setColorFilter(this.touchColor);
        this.txtBrightness.setTextColor(this.touchColor);
        this.imgDarkCircle.setColorFilter(this.touchColor);
        this.txtDarkCircle.setTextColor(this.touchColor);
    }

    // Highlights the dark-circle tab and tints the other three with touchColor.
    public final void selectDarkCircle() {
        this.imgColor.setColorFilter(this.touchColor);
        this.txtColor.setTextColor(this.touchColor);
        this.imgLarge.setColorFilter(this.touchColor);
        this.txtLarge.setTextColor(this.touchColor);
        this.imgBrightness.setColorFilter(this.touchColor);
        this.txtBrightness.setTextColor(this.touchColor);
        this.imgDarkCircle.setColorFilter(this.doNotTouchColor);
        this.txtDarkCircle.setTextColor(this.doNotTouchColor);
    }

    // Must run after setContentView, since it looks up views from the inflated layout. It also
    // loads the two tab colours that the select methods use.
    public final void initViews() {
        // One typeface from the app's assets is shared by all five labels.
        Typeface typeface = Typeface.createFromAsset(getAssets(), FontPaths.fontPath);
        this.doNotTouchColor = getResources().getColor(R.color.btn_do_not_touch_color);
        this.touchColor = getResources().getColor(R.color.btn_touch_color);
        this.imgColor = (ImageView) findViewById(R.id.beautyEyeImgColor);
        this.imgLarge = (ImageView) findViewById(R.id.beautyEyeImgLarge);
        this.imgBrightness = (ImageView) findViewById(R.id.beautyEyeImgBrightness);
        this.imgDarkCircle = (ImageView) findViewById(R.id.beautyEyeImgDarkCircle);
        this.txtColor = (TextView) findViewById(R.id.beautyEyeTxtColor);
        this.txtColor.setTypeface(typeface);
        this.txtLarge = (TextView) findViewById(R.id.beautyEyeTxtLarge);
        this.txtLarge.setTypeface(typeface);
        this.txtBrightness = (TextView) findViewById(R.id.beautyEyeTxtBrightness);
        this.txtBrightness.setTypeface(typeface);
        this.txtHeader = (TextView) findViewById(R.id.beautyEyeTxtHeader);
        this.txtHeader.setTypeface(typeface);
        this.txtDarkCircle = (TextView) findViewById(R.id.beautyEyeTxtDarkCircle);
        this.txtDarkCircle.setTypeface(typeface);
    }

    // The previous toast is cancelled first, so rapid messages replace each other instead of
    // queuing.
    public void showToast(String str) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    @Override
    public void onClick(View view) {
        // The compare button is revealed with its animation on the first click.
        if (this.imgCompare.getVisibility() == View.INVISIBLE) {
            this.imgCompare.setVisibility(View.VISIBLE);
            this.imgCompare.startAnimation(this.rightInAnimation);
        }
        // Each editing tab sets progress to 15, shows the bottom panel with the seek bar, hides
        // the option panel, sets mode and starts its task. Close, header and submit instead leave
        // or commit an edit.
        switch (view.getId()) {
            case R.id.beautyEyeLinBrightness:
                selectBrightness();
                // setProgress goes through SeekBarListener, so progress is 15 before
                // BrightnessTask reads it. If the bar was already at 15, the field already holds
                // 15.
                this.seekBar.setProgress(15);
                if (this.recyclerView.getVisibility() == View.VISIBLE) {
                    this.recyclerView.setVisibility(View.GONE);
                }
                if (this.seekBar.getVisibility() == View.INVISIBLE) {
                    this.seekBar.setVisibility(View.VISIBLE);
                }
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.optionLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.startAnimation(this.slideUpAnimation);
                // The palette list is hidden because only the colour tab uses it; the brightness
                // task runs at once so the preview appears without moving the seek bar.
                this.mode = this.brightnessMode;
                new BrightnessTask(this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;
            case R.id.beautyEyeLinClose:
                // From the option panel, close ends the screen with no result. From an editing
                // panel, it draws resultBitmap back onto the display canvas and returns to the
                // options, leaving the preview uncommitted.
                this.seekBar.setMax(this.maxProgress);
                if (this.optionLayout.getVisibility() == View.VISIBLE) {
                    finish();
                    return;
                }
                this.makeUpView.displayCanvas.drawBitmap(this.makeUpView.resultBitmap, 0.0f, 0.0f, null);
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.optionLayout.setVisibility(View.VISIBLE);
                this.optionLayout.startAnimation(this.slideUpAnimation);
                return;
            case R.id.beautyEyeLinColor:
                selectColor();
                this.seekBar.setProgress(15);
                if (this.recyclerView.getVisibility() == View.GONE || this.recyclerView.getVisibility() == View.INVISIBLE) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on every visit to the colour tab. The palette list starts
                // from the adapter's initial state, while colorIndex is set to 5 below.
                this.colorAdapter = new ColorAdapter(this.context, EyeMakeupHelper.colorPalette, false);
                this.recyclerView.setAdapter(this.colorAdapter);
                this.optionLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.setVisibility(View.VISIBLE);
                if (this.seekBar.getVisibility() == View.INVISIBLE) {
                    this.seekBar.setVisibility(View.VISIBLE);
                }
                this.bottomLayout.startAnimation(this.slideUpAnimation);
                this.mode = 1;
                // Sets the default palette entry to 5 before the first colour render. Taps on the
                // palette then replace it.
                this.colorIndex = 5;
                new ColorApplyTask(this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;
            case R.id.beautyEyeLinDarkCircle:
                selectDarkCircle();
                this.seekBar.setProgress(15);
                this.mode = this.darkCircleMode;
                if (this.recyclerView.getVisibility() == View.VISIBLE) {
                    this.recyclerView.setVisibility(View.GONE);
                }
                this.bottomLayout.setVisibility(View.VISIBLE);
                if (this.seekBar.getVisibility() == View.INVISIBLE) {
                    this.seekBar.setVisibility(View.VISIBLE);
                }
                this.optionLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.startAnimation(this.slideUpAnimation);
                new DarkCircleTask(this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;
            case R.id.beautyEyeLinHeader:
                this.seekBar.setMax(this.maxProgress);
                // Returns the edited image as a file Uri under resultCode 100 and ends the screen.
                this.resultPath = this.makeUpView.getResultPath();
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(this.resultPath)));
                setResult(this.resultCode, intent);
                finish();
                return;
            case R.id.beautyEyeLinLarge:
                selectLarge();
                this.seekBar.setProgress(15);
                if (this.recyclerView.getVisibility() == View.VISIBLE) {
                    this.recyclerView.setVisibility(View.GONE);
                }
                this.bottomLayout.setVisibility(View.VISIBLE);
                if (this.seekBar.getVisibility() == View.INVISIBLE) {
                    this.seekBar.setVisibility(View.VISIBLE);
                }
                this.optionLayout.setVisibility(View.INVISIBLE);
                this.bottomLayout.startAnimation(this.slideUpAnimation);
                this.mode = 2;
                new EnlargeTask(this.makeUpView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;
            case R.id.beautyEyeLinSubmit:
                // Commits the current edit by reloading resultBitmap from the saved result file.
                // Later tasks then reset the work canvas to this image. BitmapFactory.decodeFile
                // returns null if the file cannot be decoded.
                this.makeUpView.resultBitmap = BitmapFactory.decodeFile(this.makeUpView.getResultPath());
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.optionLayout.setVisibility(View.VISIBLE);
                this.optionLayout.startAnimation(this.slideUpAnimation);
                this.seekBar.setMax(this.maxProgress);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The no-title feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.hh_act_beauty_eye);
        this.context = this;
        // Places a banner ad in the layout's banner container.
        AdManager.getInstance().showBanner(this, (LinearLayout) findViewById(R.id.banner_container3));
        this.bitmapLayout = (LinearLayout) findViewById(R.id.beautyEyeLinBitmap);
        this.colorLayout = (LinearLayout) findViewById(R.id.beautyEyeLinColor);
        this.colorLayout.setOnClickListener(this);
        this.largeLayout = (LinearLayout) findViewById(R.id.beautyEyeLinLarge);
        this.largeLayout.setOnClickListener(this);
        this.brightnessLayout = (LinearLayout) findViewById(R.id.beautyEyeLinBrightness);
        this.brightnessLayout.setOnClickListener(this);
        this.darkCircleLayout = (LinearLayout) findViewById(R.id.beautyEyeLinDarkCircle);
        this.darkCircleLayout.setOnClickListener(this);
        this.imgCompare = (ImageView) findViewById(R.id.beautyEyeImgCompare);
        this.imgCompare.setOnTouchListener(this);
        this.submitLayout = (LinearLayout) findViewById(R.id.beautyEyeLinSubmit);
        this.headerLayout = (LinearLayout) findViewById(R.id.beautyEyeLinHeader);
        this.closeLayout = (LinearLayout) findViewById(R.id.beautyEyeLinClose);
        this.submitLayout.setOnClickListener(this);
        this.closeLayout.setOnClickListener(this);
        this.headerLayout.setOnClickListener(this);
        initViews();
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_slide_up);
        this.rightInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_right_inner);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The image is decoded scaled to the screen width. The bitmap container is then sized to
        // the bitmap and centred.
        this.sourceBitmap = new BitmapLoader().loadBitmap(getIntent().getStringExtra("imagePath"), displayMetrics.widthPixels);
        // The bitmap container takes the decoded bitmap's exact pixel size and is centred in its
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.bitmapLayout.setLayoutParams(layoutParams);
        this.recyclerView = (RecyclerView) findViewById(R.id.beautyEyeRecycleView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.colorAdapter = new ColorAdapter(this.context, EyeMakeupHelper.colorPalette, false);
        this.recyclerView.setAdapter(this.colorAdapter);
        // Palette taps go through RecyclerTouchListener to ColorItemListener; the touch listener
        // stays attached when the colour tab swaps in a new adapter.
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this.ctx, new ColorItemListener()));
        // MakeUpView must exist before EyeDetectTask starts, because detection writes its contours
        // and rectangles into this view.
        this.makeUpView = new MakeUpView(this, this.sourceBitmap);
        this.bitmapLayout.addView(this.makeUpView);
        // The default execute is used here. All later edit tasks go to the serial executor and
        // also need detection's results.
        new EyeDetectTask(this.makeUpView, false).execute();
        this.seekBar = (SeekBar) findViewById(R.id.beautyEyeSeekBar);
        this.seekBarLayout = (LinearLayout) findViewById(R.id.beautyEyeLinSeekbar);
        this.recycleViewLayout = (LinearLayout) findViewById(R.id.beautyEyeLinRecycleView);
        this.bottomLayout = (LinearLayout) findViewById(R.id.beautyEyeLinBottom);
        this.optionLayout = (LinearLayout) findViewById(R.id.beautyEyeOption);
        // The listener is attached after setProgress(23), so this initial value causes no
        // callback. The progress field already holds 23.
        this.seekBar.setMax(this.maxProgress);
        this.seekBar.setProgress(this.progress);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    // Holding the compare button shows the earlier image, releasing it restores the edit
    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any other action than down and up is consumed without redrawing.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // On press: the option panel shows the untouched source photo, and an editing panel
            // shows resultBitmap, the image before the current preview.
            if (this.optionLayout.getVisibility() == View.VISIBLE) {
                this.makeUpView.displayCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
            } else {
                this.makeUpView.displayCanvas.drawBitmap(this.makeUpView.resultBitmap, 0.0f, 0.0f, null);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // On release: the option panel goes back to resultBitmap, and an editing panel draws
            // the view's baseBitmap.
            if (this.optionLayout.getVisibility() == View.VISIBLE) {
                this.makeUpView.displayCanvas.drawBitmap(this.makeUpView.resultBitmap, 0.0f, 0.0f, null);
            } else {
                this.makeUpView.displayCanvas.drawBitmap(this.makeUpView.baseBitmap, 0.0f, 0.0f, null);
            }
        } else {
            return true;
        }
        this.makeUpView.invalidate();
        return true;
    }

    // Brightens the area of each eye that has a built eye path. eyeMask, the per-side shading and
    // the view's brush settings are passed to EyeMakeupHelper.applyBrightness after the work
    // canvas is reset.
    public class BrightnessTask extends AsyncTask<Void, Void, Void> {
        public MakeUpView view;

        public BrightnessTask(MakeUpView makeUpView) {
            this.view = makeUpView;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The strength is copied from progress when the task runs, so consecutive queued tasks
            // each use the latest seek bar value.
            this.view.strength = BCAT_Beauty_EyeActivity.this.progress;
            this.view.workCanvas.drawBitmap(this.view.resultBitmap, 0.0f, 0.0f, null);
            if (this.view.leftEyePath != null) {
                // The brightness amount is strength times divisor, so the start value 23 gives 46.
                // The eye paths are built with the contours (and rebuilt by ColorApplyTask); a
                // side whose path is null (no eyes found) is skipped.
                EyeMakeupHelper.applyBrightness(this.view.workCanvas, this.view.eyeMask, this.view.resultBitmap, this.view.leftEyePath, this.view.leftShading, this.view.brushStrength, this.view.brushMode, this.view.strengthScale, this.view.strength * BCAT_Beauty_EyeActivity.this.divisor);
            }
            if (this.view.rightEyePath != null) {
                EyeMakeupHelper.applyBrightness(this.view.workCanvas, this.view.eyeMask, this.view.resultBitmap, this.view.rightEyePath, this.view.rightShading, this.view.brushStrength, this.view.brushMode, this.view.strengthScale, this.view.strength * BCAT_Beauty_EyeActivity.this.divisor);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Commits the work canvas to the view and asks for a redraw on the UI thread, as every
            // edit task does.
            this.view.applyChanges();
            this.view.invalidate();
        }
    }
}
