/*
 * Lets the user place accessory stickers from several categories on a photo, sized and positioned
 * from detected face landmarks, then flatten the result and hand it to a save screen. onCreate
 * loads the photo named by the "imagePath" extra, binds the views and starts FaceDetectTask, which
 * runs landmark detection on a background thread and fills the top, left, mid and right point
 * lists and faceBox through EyeRegion. A category tap in onClick swaps the sticker list, tints its
 * tab and calls a layout method that turns those points into the shared sticker size and position
 * fields. StickerPickListener then reads those fields and the isDualSticker, isEarPiece and
 * isNewSticker flags to add one or two StickerImageView children to frameLayoutBitmap. Done and
 * the header button capture the frame into bm, and the header also writes bm as a PNG and opens
 * the save screen.
 */
package com.GarteLor.beauty.makeup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.ads.AdManager;
import core.face.detect.FaceDetection;
import core.face.detect.LandmarkStore;
import core.util.makeup.BitmapLoader;
import core.util.makeup.ColorAdapter;
import core.util.makeup.EyeContour;
import core.util.makeup.EyeMakeupHelper;
import core.util.makeup.EyeRegion;
import core.util.makeup.FontPaths;
import core.util.makeup.RecyclerTouchListener;
import core.util.makeup.StickerAdapter;
import ui.dialog.progress.ProgressDialogBuilder;

import com.GarteLor.camera.BCAT_Act_Filters_SavePic;
import com.GarteLor.supportedclass.StickerImageView;
import com.beauty.cam.beauty.plus.camera.R;
import com.tzutalin.dlib.PeopleDet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button of the layout itself in onClick by switching on the view id; the inner
 * classes cover list picks, taps around the photo, and the one-second lock on the header button.
 */
public class BCAT_MakeUp_Activity extends Activity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance and is reset in onCreate; FaceDetectTask sets it to
     * the bounds of the last face the detector reports.
     */
    public static Rect detectedFace;
    public static Toast toast;
    /**
     * Static; set to true only by the eyebrow-pair branch of StickerPickListener.
     */
    public static boolean stickerPlaced;
    public ColorAdapter colorAdapter;
    public Context appContext;
    /**
     * The bitmap of the most recent pick, rendered at stickerWidth by stickerHeight; every sticker
     * created from that pick shows this same bitmap, and the recolour path crops from it.
     */
    public Bitmap bmOverlay;
    /**
     * Same object as bm after onCreate; detection and the frame size use it, and it is not
     * replaced when captureDrawing points bm at a new capture.
     */
    public Bitmap bmSrc;
    /**
     * Becomes true only when a sticker is picked while hairPatternMode is true; the second colour
     * label opens the colour list only while it is true, and Done, Close, the header and the
     * eyebrow and earring picks clear it.
     */
    public Boolean isColorSelected;
    public ImageView imgBindi;
    public ImageView imgCrown;
    public ImageView imgEaring;
    public ImageView imgEyebrow;
    public ImageView imgHair;
    public ImageView imgHairBand;
    public ImageView imgNecklace;
    public ImageView imgSunglasses;
    /**
     * Set by a header tap and cleared 1000 ms later by ResetHeaderRunnable, so a second tap within
     * that time does not open the save screen again.
     */
    public boolean isBtnLock = false;
    /**
     * Static. True only after the eyebrow tab; a pick then adds two stickers at the eyebrow
     * positions. StickerPickListener checks it before isEarPiece.
     */
    public static boolean isDualSticker;
    /**
     * True only after the earring tab; a pick then adds one sticker at each ear position from
     * layoutEaring.
     */
    public boolean isEarPiece;
    /**
     * Picks add a new sticker while true and recolour mSticker with an EyeMakeupHelper colour
     * while false; only the second colour label sets it false, and every category tab and the
     * first colour label set it back to true.
     */
    public boolean isNewSticker;
    /**
     * Static; FaceDetectTask appends one EyeContour per landmark, tagged with its index, for every
     * detected face, then passes the whole list to EyeRegion.
     */
    public static List<EyeContour> landmarkPoints;

    /**
     * Tab tints: the active tab's icon and label get selectedColor and the rest normalColor; both
     * are read from color resources in bindViews.
     */
    public int normalColor;
    public int selectedColor;

    public LinearLayout linColor1;
    public LinearLayout linColor2;
    public LinearLayout linColorHair1;

    public LinearLayout linBindi;
    public LinearLayout linClose;
    public LinearLayout linCrown;
    public LinearLayout linDone;
    public LinearLayout linEaring;
    public LinearLayout linEyeBrow;
    public LinearLayout linHair;
    public LinearLayout linHeader;
    public LinearLayout linHairBand;
    public LinearLayout linNecklace;
    public LinearLayout linSunglasses;
    public RecyclerView listSticker;
    public HorizontalScrollView makeupHSC;
    /**
     * Boxed and null until a tab handler assigns it; true only while the hair-pattern list is
     * shown, and copied into isColorSelected on each new-sticker pick.
     */
    public Boolean hairPatternMode;

    /**
     * Static; the last face's bounds as left, top, right, bottom, passed to EyeRegion together
     * with all landmark points.
     */
    public static int[] faceCoords;
    public FrameLayout frameLayoutBitmap;
    /**
     * Full-size drawable ids of the current category; StickerPickListener indexes this array with
     * the tapped list position, so it needs at least as many entries as the list shows.
     */
    public int[] iDrawable;
    public ImageView imgBitmap;

    public TextView txtBindi;
    public TextView txtEaring;
    public TextView txtEyebrow;
    public TextView txtHair;
    public TextView txtHairBand;
    public TextView txtNecklace;
    public TextView txtSunglasses;
    public TextView txtColor1;
    public TextView txtColor2;

    public RelativeLayout makeupRelBottom;
    public RelativeLayout makeupRelBitmap;
    /**
     * The single-sticker view created by the most recent new-sticker pick; the recolour path
     * replaces its image, so it must exist before the colour list is used.
     */
    public StickerImageView mSticker;

    public StickerAdapter stickerAdapter;
    public TextView txtCrown;
    public TextView txtHeader;

    /**
     * Set in FaceDetectTask.doInBackground before copyShapeModel writes to it and detection reads
     * it.
     */
    public String modelPath;

    /**
     * Top-left corners of the two earring stickers, written by layoutEaring.
     */
    public int leftEarX;
    public int leftEarY;
    public int rightEarX;
    public int rightEarY;

    /**
     * Landmark groups from EyeRegion. They start as empty lists, so until detection assigns them
     * every get() in the layout methods throws IndexOutOfBoundsException and onClick shows the
     * face-not-found toast.
     */
    public List<EyeContour> leftPoints;
    public List<EyeContour> midPoints;
    public List<EyeContour> rightPoints;

    public List<EyeContour> topPoints;
    /**
     * Face rectangle from EyeRegion, read by layoutHairPattern and layoutHeadband; null until
     * detection assigns it, so those layouts throw before then.
     */
    public Rect faceBox;
    /**
     * The working picture: the loaded photo at first, then each captureDrawing result;
     * saveCurrentBitmap writes whatever it holds.
     */
    public Bitmap bm;

    /**
     * Only sets defaults; the photo and views are bound in onCreate. isDualSticker is static, so
     * creating an instance resets it for every instance.
     */
    public BCAT_MakeUp_Activity() {
        topPoints = new ArrayList<EyeContour>();
        leftPoints = new ArrayList<EyeContour>();
        midPoints = new ArrayList<EyeContour>();
        rightPoints = new ArrayList<EyeContour>();
        bm = null;
        isDualSticker = false;
        isEarPiece = false;
        isNewSticker = true;
        bmOverlay = null;
        isColorSelected = false;
    }

    /**
     * Highlights the bindi tab: its icon and label get selectedColor and the seven other tabs get
     * normalColor. The other tint methods follow the same pattern, each highlighting exactly one
     * tab.
     */
    @SuppressLint("NewApi")
    public final void tintBindiTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(selectedColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(selectedColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Highlights only the earring tab, leaving the other seven in normalColor.
     */
    @SuppressLint("NewApi")
    public final void tintEaringTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(selectedColor);

        txtEaring.setTextColor(selectedColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Highlights only the eyebrow tab.
     */
    @SuppressLint("NewApi")
    public final void tintEyebrowTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(selectedColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(selectedColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Highlights only the sunglasses tab.
     */
    @SuppressLint("NewApi")
    public final void tintSunglassesTab() {
        imgSunglasses.setColorFilter(selectedColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtSunglasses.setTextColor(selectedColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);
    }

    /**
     * Highlights imgHair and txtHair, which belong to the hair-pattern tab handled as
     * linMakeupHair1, not to the hair-band tab.
     */
    @SuppressLint("NewApi")
    public final void tintHairTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(selectedColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(selectedColor);
    }

    /**
     * Highlights the second colour label, whose tap opens the colour list, and dims the first.
     */
    public final void selectColor2Tab() {
        txtColor2.setTextColor(selectedColor);
        txtColor1.setTextColor(normalColor);

    }

    /**
     * Highlights the first colour label, whose tap reopens the hair-pattern list, and dims the
     * second.
     */
    public final void selectColor1Tab() {
        txtColor2.setTextColor(normalColor);
        txtColor1.setTextColor(selectedColor);
    }

    /**
     * Highlights imgHairBand and txtHairBand, the tab whose click handler case is linMakeupHair.
     */
    @SuppressLint("NewApi")
    public final void tintHairBandTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgCrown.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(selectedColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(selectedColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Highlights only the necklace tab.
     */
    @SuppressLint("NewApi")
    public final void tintNecklaceTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(selectedColor);
        imgCrown.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(selectedColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(normalColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Highlights only the crown tab.
     */
    @SuppressLint("NewApi")
    public final void tintCrownTab() {
        imgSunglasses.setColorFilter(normalColor);
        imgEyebrow.setColorFilter(normalColor);
        imgNecklace.setColorFilter(normalColor);
        imgBindi.setColorFilter(normalColor);
        imgCrown.setColorFilter(selectedColor);
        imgHair.setColorFilter(normalColor);
        imgHairBand.setColorFilter(normalColor);
        imgEaring.setColorFilter(normalColor);

        txtEaring.setTextColor(normalColor);
        txtHairBand.setTextColor(normalColor);

        txtSunglasses.setTextColor(normalColor);
        txtEyebrow.setTextColor(normalColor);
        txtNecklace.setTextColor(normalColor);
        txtBindi.setTextColor(normalColor);
        txtCrown.setTextColor(selectedColor);
        txtHair.setTextColor(normalColor);
    }

    /**
     * Create a bitmap from a given drawable with a set width and height.
     *
     * @param drawable the drawable resource to use creating the bitmap
     * @param width    the desired width of the bitmap
     * @param height   the desired height of the bitmap
     * @return the bitmap which was created from the drawable
     */
    public Bitmap createBitmapFromDrawable(Drawable drawable, int width, int height) {
        // Throws IllegalArgumentException when width or height is zero or negative, for example
        // when layoutEaring gets a negative height because mid point 0 lies above mid point 1.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable it is given; drawing then stretches it to fill the whole
        // bitmap, so its own aspect ratio is not kept.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Copies the bundled face landmark model from the raw resources to {@link #modelPath}.
     */
    public void copyShapeModel() {
        // Copies in 4096-byte chunks until read reports no more data (-1 at end of stream). On
        // success, or after a read or write error that deletes the partial copy, both streams
        // are closed before returning.
        InputStream is = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(modelPath);
            try {
                byte[] buffer = new byte[4096];
                while (true) {
                    int bytesRead = is.read(buffer);
                    // With a 4096-byte buffer, read returns -1 at the end of the stream, which
                    // ends the loop here.
                    if (bytesRead <= 0) {
                        break;
                    }
                    os.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would pass the exists check on every later run.
                new File(modelPath).delete();
            } catch (Throwable t) {
                // Throwables that are not Exceptions are printed and end the method at once.
                t.printStackTrace();
                return;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            os.close();
            return;
        } catch (Exception e) {
            // Reached when the output file cannot be opened or closing it fails; the code below
            // closes whichever streams were opened.
            e.printStackTrace();
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Visits only direct children and skips any that are not StickerImageView. Runs before a
     * capture so borders stay out of bm, and on taps on or around the photo.
     */
    public void hideStickerBorders() {
        for (int i = 0; i < frameLayoutBitmap.getChildCount(); i++) {
            if (frameLayoutBitmap.getChildAt(i) instanceof StickerImageView) {
                ((StickerImageView) frameLayoutBitmap.getChildAt(i)).hideBorder();
            }
        }
    }

    /**
     * Shared output of the single-sticker layout methods: stickerWidth and stickerHeight size the
     * bitmap made on a pick, stickerX and stickerY place it, and stickerSize is passed as the last
     * StickerImageView argument. Each category tap overwrites them, so a pick uses the values from
     * the most recent layout call.
     */
    public int stickerSize;
    public int stickerHeight;
    public int stickerWidth;
    public int stickerX;
    public int stickerY;

    public final void layoutBindi() {
        stickerSize = 120;
        // Horizontal centre is the mean x of top point 3 and left point 0.
        float faceMiddleX = (topPoints.get(3).getPoint().x + leftPoints.get(0).getPoint().x) / 2f;
        stickerHeight = (int) (topPoints.get(2).getPoint().y - topPoints.get(1).getPoint().y);

        // The final size comes from d, the x distance from mid point 1 to right point 1: width d
        // and height d / 2. For d = 100 the bitmap is 100 by 50, stickerX = faceMiddleX - 50 so it
        // is centred on faceMiddleX, and stickerY = top point 1's y - 25 so it is centred
        // vertically on that point.
        stickerHeight = (int) (rightPoints.get(1).getPoint().x - midPoints.get(1).getPoint().x);
        stickerWidth = stickerHeight;
        stickerHeight = stickerHeight / 2;
        stickerX = (int) (faceMiddleX - stickerHeight);
        stickerY = (int) (topPoints.get(1).getPoint().y - stickerHeight / 2);
    }

    /**
     * Top-left corners of the two eyebrow stickers, written by layoutEyebrow.
     */
    public int eyebrowLeftY;
    public int eyebrowRightY;
    public int eyebrowRightX;
    public int eyebrowLeftX;

    public final void layoutEaring() {
        stickerSize = 120;
        float faceMiddleY1 = midPoints.get(0).getPoint().y;
        float faceMiddleY2 = midPoints.get(1).getPoint().y;
        // Height is mid point 0's y minus mid point 1's y, and width is that times 0.71428573,
        // about five sevenths. For a height of 70: width 50, leftEarX = mid1.x - 25, leftEarY =
        // mid1.y - 20 (70 / 3.5), rightEarX = right1.x - 25, and rightEarY = right1.y - 23,
        // because 70 / 3 is integer division there.
        stickerHeight = (int) (midPoints.get(0).getPoint().y - midPoints.get(1).getPoint().y);
        stickerWidth = (int) (stickerHeight * 0.71428573f);
        leftEarX = (int) (midPoints.get(1).getPoint().x - stickerWidth / 2);
        leftEarY = (int) ((int) midPoints.get(1).getPoint().y - stickerHeight / 3.5f);
        rightEarX = (int) (rightPoints.get(1).getPoint().x - stickerWidth / 2);
        rightEarY = (int) rightPoints.get(1).getPoint().y - stickerHeight / 3;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Every layout method reads the landmark lists or faceBox, so this catch turns any
        // exception from any case into the face-not-found toast. Steps run before the throw stay
        // applied: the list adapter and tab tint change, but the bottom panel is not shown.
        try {
            switch (v.getId()) {
                case R.id.linbindi: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.bindiStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.bindiThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintBindiTab();
                    // The layout runs before the panel becomes visible, so a failed layout leaves
                    // the panel hidden.
                    layoutBindi();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    // Category tabs hide the category strip and show the bottom panel with the
                    // list; Done, Close and the bottom button reverse this.
                    makeupHSC.setVisibility(View.INVISIBLE);

                    // The listener's onComplete is empty, so nothing here waits for the
                    // interstitial.
                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.linMakeupCrown: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.crownStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.crownThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintCrownTab();
                    // The crown tab uses the same headband layout as the hair-band tab.
                    layoutHeadband();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.makeupLinColor2: {
                    // Opens the colour list only after a hair pattern has been picked;
                    // isNewSticker false makes the next pick recolour mSticker instead of adding a
                    // sticker.
                    if (isColorSelected) {
                        selectColor2Tab();
                        isNewSticker = false;
                        colorAdapter = new ColorAdapter(appContext, EyeMakeupHelper.colors, false);
                        listSticker.setAdapter(colorAdapter);
                        return;
                    }
                    showToast("select hair pattern first");
                    return;
                }
                // Reopens the hair-pattern list without tinting tabs or running a layout, so picks
                // reuse the last layout values and the current dual and ear flags.
                case R.id.makeupLinColorHair1: {
                    selectColor1Tab();
                    hairPatternMode = true;
                    isNewSticker = true;
                    iDrawable = FontPaths.hairPatternStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.hairPatternThumbs, true);
                    listSticker.setAdapter(stickerAdapter);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    return;
                }
                case R.id.linMakeupEaring: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.earringStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.earringThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintEaringTab();
                    isDualSticker = false;
                    // Set before layoutEaring runs, so if that call throws the earring mode stays
                    // set while the panel stays hidden.
                    isEarPiece = true;
                    layoutEaring();
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.lineyebrow: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.eyebrowStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.eyebrowThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintEyebrowTab();
                    layoutEyebrow();
                    // Set after layoutEyebrow, so a failed eyebrow layout leaves the previous
                    // flags in place.
                    isDualSticker = true;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.linMakeupHair: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.hairBandStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.hairBandThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintHairBandTab();
                    layoutHeadband();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.linMakeupHair1: {
                    selectColor1Tab();
                    hairPatternMode = true;
                    // Only this tab shows linColor1; every other category tab hides it. Unlike the
                    // other category tabs it shows no interstitial.
                    linColor1.setVisibility(View.VISIBLE);
                    isNewSticker = true;
                    iDrawable = FontPaths.hairPatternStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.hairPatternThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintHairTab();
                    layoutHairPattern();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);
                    break;
                }
                case R.id.linMakeupNecklace: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.necklaceStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.necklaceThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintNecklaceTab();
                    layoutNecklace();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.linMakeupSunglasses: {
                    hairPatternMode = false;
                    linColor1.setVisibility(View.GONE);
                    isNewSticker = true;
                    iDrawable = FontPaths.sunglassesStickers;
                    stickerAdapter = new StickerAdapter(appContext, FontPaths.sunglassesThumbs, true);
                    listSticker.setAdapter(stickerAdapter);
                    tintSunglassesTab();
                    layoutSunglasses();
                    isDualSticker = false;
                    isEarPiece = false;
                    makeupRelBottom.setVisibility(View.VISIBLE);
                    makeupHSC.setVisibility(View.INVISIBLE);

                    AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                }
                case R.id.makeupLinDone: {
                    hairPatternMode = false;
                    isColorSelected = false;
                    // Flattens the photo and stickers into bm; the sticker views themselves stay
                    // in frameLayoutBitmap.
                    captureDrawing();
                    makeupRelBottom.setVisibility(View.GONE);
                    makeupHSC.setVisibility(View.VISIBLE);
                    if (bmOverlay != null) {
                        // Dropped, not recycled: the placed stickers still show bmOverlay.
                        bmOverlay = null;
                        return;
                    }
                    return;
                }
                case R.id.makeupLinCLose: {
                    hairPatternMode = false;
                    isColorSelected = false;
                    // No capture here, so bm keeps the last captured picture, and placed stickers
                    // remain in the frame with borders shown.
                    showStickerBorders();
                    showStickerBorders();
                    makeupRelBottom.setVisibility(View.GONE);
                    makeupHSC.setVisibility(View.VISIBLE);
                    if (bmOverlay != null) {
                        // Dropped, not recycled: the placed stickers still show bmOverlay.
                        bmOverlay = null;
                        return;
                    }
                    return;
                }
                case R.id.makeupLinHeader: {
                    isColorSelected = false;
                    hairPatternMode = false;
                    captureDrawing();
                    // The capture and save run on every header tap; isBtnLock only gates opening
                    // the next screen.
                    String path = saveCurrentBitmap();
                    if (!isBtnLock) {
                        isBtnLock = true;
                        // ResetHeaderRunnable clears the lock 1000 ms after this tap.
                        v.postDelayed(new ResetHeaderRunnable(), 1000L);
                        openSavePicScreen(path);
                        if (bmOverlay != null) {
                            // Dropped, not recycled: the placed stickers still show bmOverlay.
                            bmOverlay = null;
                            return;
                        }
                        return;
                    }
                    return;
                }

                case R.id.makeupBottomButton: {
                    // Hides the panel without capturing and without clearing isColorSelected.
                    hairPatternMode = false;
                    makeupRelBottom.setVisibility(View.GONE);
                    makeupHSC.setVisibility(View.VISIBLE);
                    return;
                }
                case R.id.makeupFrameLayoutBitmap: {
                    // A tap on the photo frame hides every sticker border.
                    hideStickerBorders();
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            showToast("Could not find face...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        appContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        BitmapLoader loader = new BitmapLoader();
        // Loads the photo named by the "imagePath" extra, passing the screen width in pixels to
        // BitmapLoader.
        bm = loader.loadBitmap(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        // bindViews reads bmSrc to size the frame, so the photo must be loaded before it runs.
        bmSrc = bm;
        setContentView(R.layout.hh_act_make_up);

        /*connect banner*/
        AdManager.getInstance().init(this);
        final LinearLayout linBanner = (LinearLayout) findViewById(R.id.banner_container5);
        AdManager.getInstance().showBanner(this, linBanner);
        // Needs the content view set above, since every findViewById in it reads this layout.
        bindViews();

        // Static detection state is reset before the task starts, since it would otherwise still
        // hold points from an earlier instance.
        landmarkPoints = new ArrayList<EyeContour>();
        faceCoords = new int[4];
        detectedFace = new Rect();
        new FaceDetectTask().execute();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only defers to super; the framework calls this overload only for activities declared
        // with persistableMode persistAcrossReboots, and it does no view setup.
        super.onCreate(savedInstanceState, persistentState);
    }

    public final void layoutSunglasses() {
        stickerSize = 120;
        // Same size rule as layoutBindi, but stickerY centres the sticker on top point 0 instead
        // of top point 1. For d = 100: width 100, height 50, stickerX = faceMiddleX - 50, stickerY
        // = top0.y - 25.
        float faceMiddleX = (topPoints.get(3).getPoint().x + leftPoints.get(0).getPoint().x) / 2f;
        stickerHeight = (int) (topPoints.get(5).getPoint().y - topPoints.get(1).getPoint().y);
        stickerHeight = (int) (rightPoints.get(1).getPoint().x - midPoints.get(1).getPoint().x);
        stickerWidth = stickerHeight;
        stickerHeight = stickerHeight / 2;
        stickerX = (int) (faceMiddleX - stickerHeight);
        stickerY = (int) (topPoints.get(0).getPoint().y - stickerHeight / 2);
    }

    public final void layoutEyebrow() {
        stickerSize = 120;
        // Both eyebrow stickers share one size from d, the x distance from mid point 1 to right
        // point 1. The first is centred on the mean x of top points 3 and 0, the second on the
        // mean x of left points 3 and 0, and both take the y of top point 2 minus d / 4. For d =
        // 80 each is 80 by 40, x = centre - 40, y = top2.y - 20.
        float faceMiddleX = (topPoints.get(3).getPoint().x + topPoints.get(0).getPoint().x) / 2f;
        stickerHeight = (int) (topPoints.get(2).getPoint().y - topPoints.get(1).getPoint().y);

        stickerHeight = (int) (rightPoints.get(1).getPoint().x - midPoints.get(1).getPoint().x);
        stickerWidth = stickerHeight;
        stickerHeight = stickerHeight / 2;
        eyebrowLeftX = (int) (faceMiddleX - stickerHeight);
        eyebrowLeftY = (int) (topPoints.get(2).getPoint().y - stickerHeight / 2);

        faceMiddleX = (leftPoints.get(3).getPoint().x + leftPoints.get(0).getPoint().x) / 2f;
        stickerHeight = (int) (leftPoints.get(2).getPoint().y - leftPoints.get(1).getPoint().y);

        stickerHeight = (int) (rightPoints.get(1).getPoint().x - midPoints.get(1).getPoint().x);
        stickerWidth = stickerHeight;
        stickerHeight = stickerHeight / 2;
        eyebrowRightX = (int) (faceMiddleX - stickerHeight);
        eyebrowRightY = (int) (topPoints.get(2).getPoint().y - stickerHeight / 2);
    }

    public final void layoutNecklace() {
        stickerSize = 120;

        // Width d is the x distance from mid point 1 to right point 1 and height is d * 7 / 5 in
        // integer arithmetic. For d = 100 the bitmap is 100 by 140, its left edge sits at mid
        // point 1's x and its top at mid point 1's y + 56 (140 / 2.5).
        int d = (int) (rightPoints.get(1).getPoint().x - midPoints.get(1).getPoint().x);

        stickerWidth = d;
        stickerHeight = stickerWidth * 7 / 5;
        stickerX = (int) midPoints.get(1).getPoint().x;
        stickerY = (int) ((int) midPoints.get(1).getPoint().y + stickerHeight / 2.5f);
    }

    public final void layoutHairPattern() {
        // stickerSize is 0 here, where every other layout passes 120.
        stickerSize = 0;
        // A square twice the face width, centred horizontally on faceBox. For a 200 by 240 box at
        // left 100, top 300: side 400, stickerX = 100 + 100 - 200 = 0, stickerY = 300 - 160 = 140.
        stickerHeight = (int) (faceBox.width() * 2.0f);
        stickerWidth = stickerHeight;
        stickerX = (faceBox.left + (faceBox.width() / 2)) - (stickerWidth / 2);
        stickerY = (int) (faceBox.top - faceBox.height() / 1.5f);
    }

    public final void layoutHeadband() {
        stickerSize = 120;
        // Width is 1.2 times the face width and height is width * 17 / 40. For a face 200 wide:
        // width 240, height 102, stickerX = faceBox.left - 30, stickerY = faceBox.top - 102, so
        // the sticker's bottom edge sits on the top of the face box.
        stickerWidth = (int) (faceBox.width() * 1.2f);
        stickerHeight = (stickerWidth * 17) / 40;
        stickerX = (int) (faceBox.left - stickerWidth / 8.0f);
        stickerY = faceBox.top - stickerHeight;
    }

    public final void bindViews() {
        // Runs once from onCreate after setContentView and after the photo is loaded, since it
        // reads bmSrc.
        frameLayoutBitmap = (FrameLayout) findViewById(R.id.makeupFrameLayoutBitmap);
        frameLayoutBitmap.setOnClickListener(this);
        imgBitmap = (ImageView) findViewById(R.id.makeupImgBitmap);
        imgBitmap.setImageBitmap(bmSrc);
        // The frame takes the bitmap's pixel size, the same coordinate space the landmark points
        // come from, so layout results can be used directly as positions in the frame.
        ViewGroup.LayoutParams viewLayoutParams = frameLayoutBitmap.getLayoutParams();
        viewLayoutParams.width = bmSrc.getWidth();
        viewLayoutParams.height = bmSrc.getHeight();
        frameLayoutBitmap.setLayoutParams(viewLayoutParams);

        selectedColor = getResources().getColor(R.color.btn_do_not_touch_color);
        normalColor = getResources().getColor(R.color.btn_touch_color);

        linColor2 = (LinearLayout) findViewById(R.id.makeupLinColor2);
        linColorHair1 = (LinearLayout) findViewById(R.id.makeupLinColorHair1);
        linColor1 = (LinearLayout) findViewById(R.id.makeupLinColor1);
        linSunglasses = (LinearLayout) findViewById(R.id.linMakeupSunglasses);
        linBindi = (LinearLayout) findViewById(R.id.linbindi);
        linEyeBrow = (LinearLayout) findViewById(R.id.lineyebrow);
        // linHair is bound to linMakeupHair1, the hair-pattern tab, and linHairBand to
        // linMakeupHair.
        linHair = (LinearLayout) findViewById(R.id.linMakeupHair1);
        linCrown = (LinearLayout) findViewById(R.id.linMakeupCrown);
        linNecklace = (LinearLayout) findViewById(R.id.linMakeupNecklace);
        linHairBand = (LinearLayout) findViewById(R.id.linMakeupHair);
        linHeader = (LinearLayout) findViewById(R.id.makeupLinHeader);
        linEaring = (LinearLayout) findViewById(R.id.linMakeupEaring);

        linSunglasses.setOnClickListener(this);
        linBindi.setOnClickListener(this);
        linEyeBrow.setOnClickListener(this);
        linHairBand.setOnClickListener(this);
        linCrown.setOnClickListener(this);
        linNecklace.setOnClickListener(this);
        linHair.setOnClickListener(this);
        linHeader.setOnClickListener(this);
        linEaring.setOnClickListener(this);
        linColor2.setOnClickListener(this);
        linColorHair1.setOnClickListener(this);

        imgSunglasses = (ImageView) findViewById(R.id.imgMakeupSunglasses);
        imgEyebrow = (ImageView) findViewById(R.id.imgeyebrow);
        imgHair = (ImageView) findViewById(R.id.imgMakeupHair);
        imgHairBand = (ImageView) findViewById(R.id.imgMakeupHairBand);
        imgCrown = (ImageView) findViewById(R.id.imgMakeupCrown);
        imgNecklace = (ImageView) findViewById(R.id.imgMakeupNecklace);
        imgBindi = (ImageView) findViewById(R.id.imgbindi);
        imgEaring = (ImageView) findViewById(R.id.imgMakeupEaring);
        txtSunglasses = (TextView) findViewById(R.id.txtMakeupSunglasses);
        txtEyebrow = (TextView) findViewById(R.id.txteyebrow);
        txtHair = (TextView) findViewById(R.id.txtMakeupHair);
        txtHairBand = (TextView) findViewById(R.id.txtMakeupHairBand);
        txtCrown = (TextView) findViewById(R.id.txtMakeupCrown);
        txtNecklace = (TextView) findViewById(R.id.txtMakeupNecklace);
        txtBindi = (TextView) findViewById(R.id.txtbindi);
        txtHeader = (TextView) findViewById(R.id.makeupTxtHeader);
        txtEaring = (TextView) findViewById(R.id.txtMakeupEaring);
        txtColor2 = (TextView) findViewById(R.id.makeupTxtColor2);
        txtColor1 = (TextView) findViewById(R.id.makeupTxtColor1);

        Typeface tf = Typeface.createFromAsset(getAssets(), FontPaths.fontPath);
        txtSunglasses.setTypeface(tf);
        txtEyebrow.setTypeface(tf);
        txtHair.setTypeface(tf);
        txtCrown.setTypeface(tf);
        txtNecklace.setTypeface(tf);
        txtBindi.setTypeface(tf);
        txtHeader.setTypeface(tf);
        txtHairBand.setTypeface(tf);
        txtEaring.setTypeface(tf);
        txtColor2.setTypeface(tf);
        txtColor1.setTypeface(tf);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listSticker = (RecyclerView) findViewById(R.id.makeupItemRecycleView);
        listSticker.setLayoutManager(layoutManager);
        // The first list shows sunglasses and the adapter gets the full-size drawables, where tab
        // taps pass the thumbnail arrays.
        iDrawable = FontPaths.sunglassesStickers;
        stickerAdapter = new StickerAdapter(appContext, iDrawable, true);
        listSticker.setAdapter(stickerAdapter);
        // Item taps reach StickerPickListener through RecyclerTouchListener.
        listSticker.addOnItemTouchListener(new RecyclerTouchListener(appContext, new StickerPickListener()));

        linClose = (LinearLayout) findViewById(R.id.makeupLinCLose);
        linClose.setOnClickListener(this);
        linDone = (LinearLayout) findViewById(R.id.makeupLinDone);
        linDone.setOnClickListener(this);
        makeupRelBottom = (RelativeLayout) findViewById(R.id.makeupRelBottom);
        makeupRelBitmap = (RelativeLayout) findViewById(R.id.makeupRelBitmap);
        // Taps on the area around the photo also hide sticker borders.
        makeupRelBitmap.setOnClickListener(new CanvasClickListener());
        makeupHSC = (HorizontalScrollView) findViewById(R.id.makeupHSC);
        findViewById(R.id.makeupBottomButton).setOnClickListener(this);
    }

    public void showStickerBorders() {

        // Visits only direct children and skips any that are not StickerImageView.
        for (int i = 0; i < frameLayoutBitmap.getChildCount(); i++) {
            if (frameLayoutBitmap.getChildAt(i) instanceof StickerImageView) {
                ((StickerImageView) frameLayoutBitmap.getChildAt(i)).showBorder();
            }
        }

    }

    public final String saveCurrentBitmap() {
        // The name is the current time in milliseconds, so two saves in the same millisecond write
        // the same file.
        String path = FontPaths.saveFolder + System.currentTimeMillis() + ".png";
        // Creates the save folder when it is missing.
        new File(path).getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality value is ignored. Any failure is only printed and
            // the path is still returned; openSavePicScreen checks that the file exists.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public final void captureDrawing() {
        // Borders are hidden first so they do not end up in the captured picture, and shown again
        // at the end.
        hideStickerBorders();
        frameLayoutBitmap.refreshDrawableState();
        frameLayoutBitmap.setDrawingCacheEnabled(true);
        // bm is built from the drawing cache before destroyDrawingCache releases the cache.
        bm = Bitmap.createBitmap(frameLayoutBitmap.getDrawingCache());
        // The photo view now shows the capture, which already contains the stickers, while the
        // sticker views stay in the frame as children.
        imgBitmap.setImageBitmap(bm);
        frameLayoutBitmap.destroyDrawingCache();
        showStickerBorders();
        showStickerBorders();
    }

    public final void openSavePicScreen(final String path) {
        File f = new File(path);
        // Needed because saveCurrentBitmap returns its path even when writing failed.
        if (f.exists()) {
            AdManager.getInstance().showInterstitial(BCAT_MakeUp_Activity.this, new AdManager.AdListener() {
                @Override
                public void onComplete() {
                    // The save screen starts only when the interstitial listener's onComplete
                    // runs, and it receives the path under the same "imagePath" key this activity
                    // reads.
                    Intent in = new Intent(BCAT_MakeUp_Activity.this, BCAT_Act_Filters_SavePic.class);
                    in.putExtra("imagePath", path);
                    startActivity(in);
                }
            });
            return;
        }
        showToast("Please try again.");
    }

    /**
     * Cancelling the previous toast keeps rapid messages from queueing. The toast is static, so it
     * is shared across instances.
     */
    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Started once from onCreate. The dialog cannot be cancelled and stays up from onPreExecute
     * until onPostExecute or FaceNotFoundRunnable dismisses it.
     */
    @SuppressLint("NewApi")
    public class FaceDetectTask extends AsyncTask<Void, Void, Void> {
        public AlertDialog progressDialog;

        public FaceDetectTask() {
            ProgressDialogBuilder builder = new ProgressDialogBuilder();
            builder.setContext(appContext);
            builder.setCancelable(false);
            builder.setMessage("Detecting Face...");
            progressDialog = builder.build();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The model lives in the app's files directory and is copied from resources only
                // when the file is absent.
                modelPath = new File(getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();
                if (!new File(modelPath).exists()) {
                    copyShapeModel();
                }
                // Each detection overwrites faceCoords and detectedFace, so they end with the last
                // face, while landmarkPoints grows with every face's points, indexed from 0 within
                // each face.
                for (FaceDetection face : new PeopleDet().a(bmSrc, modelPath)) {
                    faceCoords[0] = face.getLeft();
                    faceCoords[1] = face.getTop();
                    faceCoords[2] = face.getRight();
                    faceCoords[3] = face.getBottom();
                    detectedFace.left = faceCoords[0];
                    detectedFace.top = faceCoords[1];
                    detectedFace.right = faceCoords[2];
                    detectedFace.bottom = faceCoords[3];
                    LandmarkStore.points.clear();
                    // LandmarkStore.points is replaced by this face's landmark list, which the
                    // loop below reads by index.
                    LandmarkStore.points = face.getLandmarks();
                    int i = 0;
                    while (i != face.getLandmarks().size()) {
                        PointF p = new PointF();
                        p.set(LandmarkStore.points.get(i).x, LandmarkStore.points.get(i).y);
                        landmarkPoints.add(new EyeContour(p, i));
                        i++;
                    }
                }
                // EyeRegion gets every collected point with the last face's box; its groups
                // replace the empty lists the layout methods read.
                EyeRegion eyeRegion = new EyeRegion(landmarkPoints, faceCoords);
                topPoints = eyeRegion.getTopPoints();
                leftPoints = eyeRegion.getLeftPoints();
                midPoints = eyeRegion.getMidPoints();
                rightPoints = eyeRegion.getRightPoints();
                faceBox = eyeRegion.getFaceRect();
            } catch (Exception e) {
                e.printStackTrace();
                // The toast and dialog are UI work, so they are posted to the UI thread from this
                // background thread.
                runOnUiThread(new FaceNotFoundRunnable());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after both success and failure.
            progressDialog.dismiss();
        }

        public class FaceNotFoundRunnable implements Runnable {
            @Override
            public void run() {
                showToast("Could not find face...");
                progressDialog.dismiss();
            }
        }
    }

    public class CanvasClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideStickerBorders();
        }
    }

    /**
     * Places stickers for a tapped list position: eyebrow picks add two stickers at the eyebrow
     * positions, earring picks add two at the ear positions, and any other pick either adds one
     * sticker at stickerX and stickerY or recolours mSticker.
     */
    public class StickerPickListener implements RecyclerTouchListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            StickerImageView stickerToAdd;
            FrameLayout targetLayout;
            if (isDualSticker) {
                isColorSelected = false;
                showStickerBorders();
                showStickerBorders();
                Drawable d = getResources().getDrawable(iDrawable[position]);
                // One bitmap is made and shared by both eyebrow stickers.
                bmOverlay = createBitmapFromDrawable(d, stickerWidth, stickerHeight);
                StickerImageView mStickerLeft = new StickerImageView(appContext, eyebrowLeftX, eyebrowLeftY, bmOverlay, stickerSize);
                // The first sticker is added here and the second by the shared addView at the end.
                frameLayoutBitmap.addView(mStickerLeft);
                mStickerLeft.setImageBitmap(bmOverlay);
                stickerPlaced = true;
                stickerToAdd = new StickerImageView(appContext, eyebrowRightX, eyebrowRightY, bmOverlay, stickerSize);
                stickerToAdd.setImageBitmap(bmOverlay);
                targetLayout = frameLayoutBitmap;
            } else if (isEarPiece) {
                isColorSelected = false;
                showStickerBorders();
                showStickerBorders();
                Drawable d = getResources().getDrawable(iDrawable[position]);
                bmOverlay = createBitmapFromDrawable(d, stickerWidth, stickerHeight);
                StickerImageView mStickerLeft = new StickerImageView(appContext, leftEarX, leftEarY, bmOverlay, stickerSize);
                StickerImageView mStickerRight = new StickerImageView(appContext, rightEarX, rightEarY, bmOverlay, stickerSize);
                mStickerLeft.setImageBitmap(bmOverlay);
                mStickerRight.setImageBitmap(bmOverlay);
                frameLayoutBitmap.addView(mStickerLeft);
                frameLayoutBitmap.addView(mStickerRight);
                // The earring branch adds both stickers itself and returns before the shared
                // addView.
                return;
            } else {
                if (isNewSticker) {
                    // isColorSelected becomes true only when the pick came from the hair-pattern
                    // list.
                    isColorSelected = Boolean.valueOf(hairPatternMode);
                    Drawable d = getResources().getDrawable(iDrawable[position]);
                    bmOverlay = createBitmapFromDrawable(d, stickerWidth, stickerHeight);
                    mSticker = new StickerImageView(appContext, stickerX, stickerY, bmOverlay, stickerSize);

                    mSticker.setImageBitmap(bmOverlay);
                    hideStickerBorders();
                } else {
                    // Recolour the current sticker with the picked color
                    Bitmap bitmap = Bitmap.createBitmap(bmOverlay, 0, 0, mSticker.getImageBitmap().getWidth() - 1,
                            mSticker.getImageBitmap().getHeight() - 1);

                    // The crop taken from bmOverlay is one pixel narrower and shorter than
                    // mSticker's current image. LightingColorFilter multiplies each RGB channel by
                    // the picked colour's channel over 255 and then adds 1 to blue; for a picked
                    // pure red, a grey pixel of 128, 128, 128 becomes 128, 0, 1.
                    Paint paint = new Paint();
                    paint.setColorFilter(new LightingColorFilter(EyeMakeupHelper.colors[position], 1));
                    mSticker.setImageBitmap(bitmap);

                    Canvas mCanvas = new Canvas(bitmap);

                    mCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                }
                showStickerBorders();
                targetLayout = frameLayoutBitmap;
                stickerToAdd = mSticker;
            }
            if (stickerToAdd.getParent() == null) targetLayout.addView(stickerToAdd); // a recoloured sticker is already there
        }

        /**
         * Defers to Object.clone; since the class does not implement Cloneable, a call throws
         * CloneNotSupportedException.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

    /**
     * Posted from the header tap with a 1000 ms delay; clearing isBtnLock lets the next header tap
     * open the save screen again.
     */
    public class ResetHeaderRunnable implements Runnable {
        @Override
        public void run() {
            isBtnLock = false;
        }
    }

}
