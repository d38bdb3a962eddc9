/*
 * Runs a live camera screen that draws the preview through a GPUImage filter and lets the user
 * pick one of 21 filter-strip entries, a capture timer, a rectangle or square frame and the
 * camera, then captures, saves and hands the picture to a preview screen. onResume opens and
 * configures the camera through the inner CameraController, which passes it to GPUImage, and
 * onPause releases it. A capture goes from the capture button or the volume-down key through
 * startCountdown and a delayed captureTask to takePicture, whose callback decodes the JPEG, saves
 * it with saveBitmap and calls openPreview. The gallery button instead goes through an h object
 * and onActivityResult to the g callbacks a and onError, which open BCAT_Act_Filters for a path
 * that decodes as an image. The static fields cameraFacing, deviceOrientation, lastFilter and
 * toast outlive any one instance of the activity.
 */
package com.GarteLor.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.camera.CameraHelper;
import app.core.camera.FilterTools;
import core.util.makeup.FontPaths;

import c.h.a.c_2;
import c.h.a.d_2;
import c.h.a.g;
import c.h.a.h;

import com.beauty.cam.beauty.plus.camera.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

/**
 * Implements g: openGallery and reopenImagePicker pass this activity to p on an h, and a and
 * onError turn the values passed to them into a filter-screen launch or a toast.
 */
@SuppressLint("InflateParams")
public class BCAT_Act_Camera extends Activity implements g {

        /**
         * Draws the camera preview onto glSurfaceView with currentFilter applied; setFilter swaps
         * the filter and requestRender draws a new frame with it.
         */
        public GPUImage filterProcessor;
        public ImageButton switchButton;
        public CameraController cameraController;
        /**
         * Last decoded capture, kept in a field so onRequestPermissionsResult can still save it
         * after the storage-permission prompt returns.
         */
        public Bitmap resultBitmap = null;
        /**
         * Static, so it survives this activity being finished and started again: switchCamera sets
         * it to 0 after moving to id 1 and to 1 otherwise, and resumeCamera reads it back. Its
         * default of 0 means a device with exactly two cameras opens id 1 on the very first
         * resume.
         */
        public static int cameraFacing;
        public CameraHelper cameraHelper;
        /**
         * Created afresh by every capture request; onPause and cancelAndFinish remove captureTask
         * from it and onResume reposts on it, so it must already exist whenever captureClicked is
         * true.
         */
        public Handler handler;
        /**
         * Set once a capture has been requested and never cleared in this class; it decides
         * whether onPause, onResume and cancelAndFinish touch the handler and the countdown.
         */
        public boolean captureClicked = false;
        public Context context;

        public ImageButton captureButton;
        public RelativeLayout mainLayout;
        public View topStrip, bottomStrip;
        public TextView effectsText, timeSetText;
        public SeekBar seekbar;
        public LinearLayout seekBarLayout;
        public ImageButton timerButton;

        public ImageButton rectButton, squareButton, galleryButton, randomFilterButton;
        /**
         * One Toast shared across instances, so showToast can cancel the previous message before
         * showing the next.
         */
        public static Toast toast;
        /**
         * Latest OrientationEventListener reading in degrees, or ORIENTATION_UNKNOWN (-1) while
         * the device lies flat; openPreview sends it as the rotation extra.
         */
        public static int deviceOrientation;
        public ImageView overlayImage;
        public View overlayView;
        public Animation animation;
        /**
         * Copied from currentFilter in openPreview just before this activity finishes, so the
         * value outlives the instance.
         */
        public static GPUImageFilter lastFilter;
        /**
         * Last nonzero number the countdown started from; onPause copies it into savedCount.
         */
        public int count = 0;

        public ImageButton filterButton;
        public LinearLayout filterLayout, effectsLayout;
        public String imagePath;
        public View backView;

        /**
         * Parallel to mThumbIds: index k is at once the label, the thumbnail, the view id set in
         * addFilterOverlays and the filter index, so both arrays must keep the same length and
         * order.
         */
        public String[] items = { "NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD",
                "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN",
                "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER",
                "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE",
                "SEPIA" };

        public Integer[] mThumbIds = { R.drawable.photofilter1,
                R.drawable.photofilter2, R.drawable.photofilter3,
                R.drawable.photofilter4, R.drawable.photofilter5,
                R.drawable.photofilter6, R.drawable.photofilter7,
                R.drawable.photofilter8, R.drawable.photofilter9,
                R.drawable.photofilter10, R.drawable.photofilter11,
                R.drawable.photofilter12, R.drawable.photofilter13,
                R.drawable.photofilter14, R.drawable.photofilter15,
                R.drawable.photofilter16, R.drawable.photofilter17,
                R.drawable.photofilter18, R.drawable.photofilter19,
                R.drawable.photofilter20, R.drawable.photofilter21 };

        /**
         * Index into items and mThumbIds; starts at 0 and is changed only by the random-filter
         * button.
         */
        public int filterIndex = 0;
        public GLSurfaceView glSurfaceView;

        public int shapeView = 0; // 0 is rect mode, 1 is square mode

        public ProgressDialog progressDialog;

        /**
         * Countdown value stored at pause time; onResume restarts both the countdown and
         * captureTask from it.
         */
        public int savedCount = 0;

        public ImageView selectedImageView; // the image view last looked up in the filter strip

        /**
         * Stays 0 until openGallery sets 291; reopenImagePicker reuses the stored value.
         */
        public int requestCode;

        /**
         * Returns a value from 0 to length minus one, so 0 to 20 for the 21 thumbnails; an empty
         * array makes nextInt throw IllegalArgumentException.
         */
        public static int randomIndex(Integer[] givenArray) {
                Random randomNumberGenerator = new Random();

                return randomNumberGenerator.nextInt(givenArray.length);
        }

        public OrientationEventListener orientationListener;

        /**
         * Index 0 is checked in onCreate with request code 0x6f and index 1 in takePicture with
         * 0x6e; onRequestPermissionsResult tells the two answers apart by these codes.
         */
        public String[] permissions = new String[] { Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        public String pickerFolder;
        public h imagePicker;
        /**
         * TextView the countdown runs on; null until the first capture request, which is why
         * onPause and cancelAndFinish touch it only when captureClicked is set.
         */
        public TextView countdownText = null;
        /**
         * Seconds to wait before capturing, taken from the timer seek bar; 0 runs captureTask on
         * the next turn of the handler.
         */
        public int timerSeconds = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.hh_act_camera);
                context = this;
                // Only the camera permission is asked for here; storage is requested later, when a
                // capture has to be saved without it. A refusal finishes the activity in
                // onRequestPermissionsResult.
                if (!hasPermission(permissions[0]))
                {
                        ActivityCompat.requestPermissions(this, new String[]{permissions[0]}, 0x6f);
                }

                timerButton = (ImageButton) findViewById(R.id.cameraIBTimer);
                filterButton = (ImageButton) findViewById(R.id.cameraIBFilter);
                switchButton = (ImageButton) findViewById(R.id.cameraSwitch);
                captureButton = (ImageButton) findViewById(R.id.cameraCapture);
                randomFilterButton = (ImageButton) findViewById(R.id.cameraIBRandomFilter);
                filterLayout = (LinearLayout) findViewById(R.id.cameraLinFilter2);
                effectsLayout = (LinearLayout) findViewById(R.id.cameraLinFIlter);
                closeButton = (ImageButton) findViewById(R.id.cameraIBClose);
                squareButton = (ImageButton) findViewById(R.id.cameraIBSquare);
                rectButton = (ImageButton) findViewById(R.id.cameraIBRect);
                galleryButton = (ImageButton) findViewById(R.id.cameraIBGallery);
                glSurfaceView = (GLSurfaceView) findViewById(R.id.cameraGLSurfaceView);
                mainLayout = (RelativeLayout) findViewById(R.id.cameraRelMain);
                effectsText = (TextView) findViewById(R.id.cameraTxtEffects);
                timeSetText = (TextView) findViewById(R.id.cameraTxtTimeSet);
                topStrip = findViewById(R.id.cameraViewStrip1);
                bottomStrip = findViewById(R.id.cameraViewStrip2);
                backView = findViewById(R.id.cameraViewBack);
                seekbar = (SeekBar) findViewById(R.id.cameraSeekbar);
                seekBarLayout = (LinearLayout) findViewById(R.id.cameraLinSeekbar);
                bottomLayout1 = (LinearLayout) findViewById(R.id.cameraLinBottom1);
                bottomLayout2 = (LinearLayout) findViewById(R.id.cameraLinBottom2);
                spaceImage = (ImageView) findViewById(R.id.cameraImgSPace);

                cameraHelper = new CameraHelper(this);
                // Creates interface object for phone's camera
                cameraController = new CameraController();

                // For Glsurfaceview
                filterProcessor = new GPUImage(context);
                // The surface must be bound to GPUImage before configureCamera, reached from
                // onResume, hands a camera to setUpCamera.
                filterProcessor.setGLSurfaceView(glSurfaceView);

                orientationListener = new OrientationListener(BCAT_Act_Camera.this,
                        SensorManager.SENSOR_DELAY_NORMAL);
                // Keeps deviceOrientation current from now on; the value is read only when a
                // capture is passed on to the preview.
                orientationListener.enable();

                // If phone have no front camera the switch button is hidden
                if (!cameraHelper.hasFrontCamera() || !cameraHelper.hasBackCamera()) {
                        switchButton.setVisibility(View.GONE);
                }

                // preparing filter
                loadFilter(filterIndex);
                // Shows the starting filter name in large text; the two runnables posted below
                // hide it after 5000 ms and the back view after 1000 ms.
                effectsText.setVisibility(View.VISIBLE);
                effectsText.setText("" + items[filterIndex]);
                effectsText.setTextSize(30);

                // hiding the effects text after a delay
                effectsText.postDelayed(new HideEffectsTextRunnable(), 5000);

                // hiding the back view
                backView.postDelayed(new HideBackViewRunnable(), 1000);

                timerButton.setOnClickListener(new TimerClickListener());

                randomFilterButton.setOnClickListener(new RandomFilterListener());

                // setting onclick listeners to square and rectangle mode buttons

                squareButton.setOnClickListener(new RectModeListener());
                // The two buttons act as one toggle that shows the current mode: in rectangle mode
                // only rectButton is visible and its tap switches to square mode, which shows
                // squareButton, whose tap switches back.
                rectButton.setOnClickListener(new SquareModeListener());

                // Toggles between front and back camera
                switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Drops taps that come less than 2500 ms after the last accepted
                                // switch; e.g. a tap 1200 ms later returns at once and does not
                                // move lastSwitchTime, so the next tap is still measured from the
                                // accepted one.
                                if (SystemClock.elapsedRealtime() - lastSwitchTime < 2500) {
                                        return;
                                } else {
                                        lastSwitchTime = SystemClock.elapsedRealtime();
                                        cameraController.switchCamera();
                                }
                        }
                });

                // Allows for taking photo
                captureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Marks a capture as pending before the countdown starts, so a
                                // pause during the countdown cancels it and a resume restarts it.
                                captureClicked = true;
                                randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                                galleryButton.setImageResource(R.drawable.camera_album);
                                rectButton.setImageResource(R.drawable.camera_rectangle);
                                squareButton.setImageResource(R.drawable.camera_square);
                                timerButton.setImageResource(R.drawable.camera_timer);

                                // Disables every control for the countdown; in this class only
                                // onResume or cancelAndFinish enable them again.
                                disableControls();

                                seekBarLayout.setVisibility(View.GONE);
                                galleryButton.setEnabled(false);

                                startCountdown(timeSetText, timerSeconds);
                                handler = new Handler();
                                // The capture runs after timerSeconds * 1000 ms, matching the
                                // chain of one-second fades: a timer of 3 shows 3, 2 and 1 and
                                // captures at 3000 ms.
                                handler.postDelayed(captureTask, timerSeconds * 1000);
                        }
                });

                // the close button on the effects linear layout
                closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Does the same as the effects-panel branch of onBackPressed:
                                // hides the panel, brings back the bottom bars and re-enables the
                                // capture button that the filter button disabled.
                                effectsLayout.setVisibility(View.INVISIBLE);
                                bottomLayout1.setVisibility(View.VISIBLE);
                                bottomLayout2.setVisibility(View.VISIBLE);
                                spaceImage.setVisibility(View.VISIBLE);
                                captureButton.setEnabled(true);

                        }
                });

                // The effects button
                filterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                                galleryButton.setImageResource(R.drawable.camera_album);
                                rectButton.setImageResource(R.drawable.camera_rectangle);
                                squareButton.setImageResource(R.drawable.camera_square);
                                timerButton.setImageResource(R.drawable.camera_timer);

                                // Hides the bottom bars while the filter strip is open and blocks
                                // capture until the panel is closed again.
                                bottomLayout1.setVisibility(View.GONE);
                                bottomLayout2.setVisibility(View.INVISIBLE);
                                spaceImage.setVisibility(View.GONE);

                                seekBarLayout.setVisibility(View.GONE);
                                effectsLayout.setVisibility(View.VISIBLE);
                                captureButton.setEnabled(false);

                                // Listeners are attached on each opening; setOnClickListener
                                // replaces the earlier one, so repeated openings do not stack
                                // them.
                                bindOverlayViews();

                        }
                });

                // on click listener for selecting the image from gallery
                galleryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                openGallery();
                        }
                });

                // loading the overlays images in the linear layout
                addFilterOverlays();
                // calling this in the beginning of the application
                highlightSelected(filterIndex);
                // The strip is built just above, so highlightSelected can find view id 0. The
                // starting preview filter is then the WHITE_BALANCE type, the same one the NONE
                // thumbnail selects.
                setFilter(FilterTools.createFilterForType(this,
                        FilterTools.FilterType.WHITE_BALANCE));
                filterProcessor.requestRender();

        }

        /**
         * Inflates one item_overlay per thumbnail into filterLayout and labels it with items[k] in
         * 8 sp text. After the loop overlayView and overlayImage hold the last item inflated,
         * index 20.
         */
        public final void addFilterOverlays() {

                for (int k = 0; k < mThumbIds.length; k++) {
                        LayoutInflater layoutInflater = getLayoutInflater();
                        overlayView = layoutInflater.inflate(
                                R.layout.item_overlay, null);
                        overlayImage = (ImageView) overlayView
                                .findViewById(R.id.overlayImg);
                        TextView textView = (TextView) overlayView
                                .findViewById(R.id.overlayTxt);
                        textView.setText(items[k]);
                        textView.setTextSize(8);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));

                        // the index doubles as view id so the thumbnail can be found again
                        overlayImage.setId(k);

                        // findViewById returns the first match in the hierarchy, so the ids 0 to
                        // 20 must not be used by any other view in this layout.
                        overlayImage.setImageResource(mThumbIds[k]);
                        overlayImage.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        overlayImage.setPadding(5, 5, 5, 5);
                        filterLayout.addView(overlayView);
                }
        }

        /**
         * Looks each thumbnail up by its index id and gives it a FilterItemClickListener; it works
         * only after addFilterOverlays, otherwise findViewById returns null and the call throws
         * NullPointerException.
         */
        public void bindOverlayViews() {
                for (int k = 0; k < mThumbIds.length; k++) {
                        ImageView imageView = (ImageView) findViewById(k);
                        imageView.setOnClickListener(new FilterItemClickListener(
                                imageView));
                }
        }

        /**
         * Handles a tap on one thumbnail: marks it with a black background and all the others
         * white, shows its name for 5 s and switches the preview filter.
         */
        public class FilterItemClickListener implements
                View.OnClickListener {

                public int positionId;
                public ImageView imageView;

                public FilterItemClickListener(ImageView selectImgView) {
                        // The view id was set to the thumbnail index, so positionId indexes items
                        // and the switch in onClick directly.
                        positionId = selectImgView.getId();
                        imageView = selectImgView;
                }

                @SuppressLint({ "NewApi", "WrongConstant" })
                @Override
                public void onClick(View v) {
                        for (int k = 0; k < mThumbIds.length; k++) {
                                ImageView imageViewFilter = (ImageView) findViewById(k);
                                if (k == v.getId()) {
                                        imageViewFilter.setBackgroundColor(android.graphics.Color.BLACK);
                                } else {
                                        imageViewFilter.setBackgroundColor(android.graphics.Color.WHITE);
                                }
                        }
                        effectsText.setVisibility(View.VISIBLE);
                        effectsText.setText("" + items[positionId]);
                        effectsText.setTextSize(30);

                        effectsText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        effectsText.setVisibility(View.INVISIBLE);
                                }
                        }, 5000);

                        // Indexes 1 to 16 go through loadFilter by index, while 0 and 17 to 20
                        // build a named FilterTools type directly and render at once. Any index
                        // outside 0 to 20 matches no case and leaves the filter as it was.
                        switch (positionId) {
                        case 0:
                                setFilter(FilterTools.createFilterForType(BCAT_Act_Camera.this,
                                        FilterTools.FilterType.WHITE_BALANCE));
                                filterProcessor.requestRender();
                                break;
                        case 1:
                                loadFilter(1);
                                break;
                        case 2:
                                loadFilter(2);
                                break;
                        case 3:
                                loadFilter(3);
                                break;
                        case 4:
                                loadFilter(4);
                                break;
                        case 5:
                                loadFilter(5);
                                break;
                        case 6:
                                loadFilter(6);
                                break;
                        case 7:
                                loadFilter(7);
                                break;
                        case 8:
                                loadFilter(8);
                                break;
                        case 9:
                                loadFilter(9);
                                break;
                        case 10:
                                loadFilter(10);
                                break;
                        case 11:
                                loadFilter(11);
                                break;
                        case 12:
                                loadFilter(12);
                                break;
                        case 13:
                                loadFilter(13);
                                break;
                        case 14:
                                loadFilter(14);
                                break;
                        case 15:
                                loadFilter(15);
                                break;
                        case 16:
                                loadFilter(16);
                                break;
                        case 17:
                                setFilter(FilterTools.createFilterForType(BCAT_Act_Camera.this,
                                        FilterTools.FilterType.MONOCHROME));
                                filterProcessor.requestRender();
                                break;
                        case 18:
                                setFilter(FilterTools.createFilterForType(BCAT_Act_Camera.this,
                                        FilterTools.FilterType.VIGNETTE));
                                filterProcessor.requestRender();
                                break;
                        case 19:
                                setFilter(FilterTools.createFilterForType(BCAT_Act_Camera.this,
                                        FilterTools.FilterType.GRAYSCALE));
                                filterProcessor.requestRender();
                                break;
                        case 20:
                                setFilter(FilterTools.createFilterForType(BCAT_Act_Camera.this,
                                        FilterTools.FilterType.SEPIA));
                                filterProcessor.requestRender();
                                break;

                        }
                }

        }

        /**
         * Sets only the given thumbnail black and leaves the others as they are, unlike
         * highlightFilter; onCreate calls it before any thumbnail has been marked.
         */
        public final void highlightSelected(int selectedItem) {
                selectedImageView = (ImageView) findViewById(selectedItem);

                selectedImageView.setBackgroundColor(android.graphics.Color.BLACK);

        }

        /**
         * Marks the given index black and each other thumbnail white, e.g. index 4 after a random
         * pick. Leaves selectedImageView pointing at the last thumbnail, index 20.
         */
        public void highlightFilter(int selectedItem) {
                for (int k = 0; k < mThumbIds.length; k++) {

                        selectedImageView = (ImageView) findViewById(k);

                        if (selectedItem == k) {
                                selectedImageView.setBackgroundColor(android.graphics.Color.BLACK);
                        } else {
                                selectedImageView.setBackgroundColor(android.graphics.Color.WHITE);
                        }
                }
        }

        public ImageButton closeButton;
        public LinearLayout bottomLayout1;
        public LinearLayout bottomLayout2;
        public ImageView spaceImage;

        /**
         * elapsedRealtime of the last accepted camera switch; the starting 0 lets the first tap
         * through.
         */
        public long lastSwitchTime = 0;

        @Override
        public void onResume() {

                // A capture that was counting down when the activity paused continues from
                // savedCount: paused with 2 left, it shows 2 again and posts captureTask 2000 ms
                // later on the handler that capture created. Any other resume, including a pending
                // capture with a 0 timer, re-enables all controls.
                if (timerSeconds > 0 && captureClicked) {
                        disableControls();
                        timeSetText.setText("" + savedCount);
                        startCountdown(timeSetText, savedCount);
                        handler.postDelayed(captureTask, savedCount * 1000);
                } else {
                        enableControls();
                }
                super.onResume();
                // The camera is opened after super.onResume and released in onPause before
                // super.onPause, so it is held only while the activity is in the foreground.
                cameraController.resumeCamera();

        }

        /**
         * Counterpart of disableControls, touching the same eight buttons.
         */
        public void enableControls() {

                switchButton.setEnabled(true);
                captureButton.setEnabled(true);
                timerButton.setEnabled(true);
                rectButton.setEnabled(true);
                squareButton.setEnabled(true);
                randomFilterButton.setEnabled(true);
                filterButton.setEnabled(true);
                galleryButton.setEnabled(true);

        }

        /**
         * Takes the picture once the countdown ends. With continuous-picture focus, which
         * configureCamera sets when the camera supports it, it captures at once; otherwise it runs
         * one autoFocus and captures in its callback whether or not focusing succeeded. A
         * RuntimeException from the camera shows a toast, finishes this activity and starts it
         * again from its own intent.
         */
        public Runnable captureTask = new Runnable() {

                @Override
                public void run() {
                        Camera cam = cameraController.camera;

                        if (cam.getParameters().getFocusMode()
                                .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                                try {
                                        takePicture();
                                } catch (RuntimeException e) {
                                        showToast("There is some problem in capturing the image, try again");
                                        finish();
                                        startActivity(getIntent());

                                }
                        } else {
                                cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {

                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                                try {
                                                        takePicture();
                                                } catch (RuntimeException e) {
                                                        showToast("There is some problem in capturing the image, try again");
                                                        finish();
                                                        startActivity(getIntent());

                                                }

                                        }
                                });
                        }

                }
        };

        /**
         * True for 10 s after a volume-down press; while set, further presses show a toast instead
         * of capturing.
         */
        public boolean captureInProgress = false;

        @Override
        @SuppressLint("WrongConstant")
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Volume-down acts like the capture button, with the same icon reset, disabled
                // controls, countdown and delayed captureTask. Every press, accepted or not, sets
                // captureInProgress and posts its own 10-second reset, so the flag clears 10 s
                // after the first press of a run: presses at 0 s and 4 s leave it false from 10 s
                // on.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                        if(captureInProgress==false) {
                                captureClicked = true;
                                randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                                galleryButton.setImageResource(R.drawable.camera_album);
                                rectButton.setImageResource(R.drawable.camera_rectangle);
                                squareButton.setImageResource(R.drawable.camera_square);
                                timerButton.setImageResource(R.drawable.camera_timer);

                                disableControls();

                                seekBarLayout.setVisibility(View.GONE);
                                galleryButton.setEnabled(false);

                                startCountdown(timeSetText, timerSeconds);

                                handler = new Handler();
                                handler.postDelayed(captureTask, timerSeconds * 1000);
                        }else{
                                Toast.makeText(this,"Capture photo in progress...",Toast.LENGTH_SHORT).show();
                        }
                        captureInProgress = true;
                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        captureInProgress=false;
                                }
                        },10000);
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                }
                // Returns true for every key code, so no key press reaches the default Activity
                // handling; Back is passed on to onBackPressed above.
                return true;
        }

        /**
         * Asks the camera for the JPEG callback only. The bytes are decoded into resultBitmap,
         * after which the preview draws only on request. Without storage permission the bitmap
         * waits in resultBitmap while 0x6e is requested; otherwise it is saved, which opens the
         * preview.
         */
        public void takePicture() {
                cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, final Camera camera) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 1 keeps every pixel and ARGB_8888 uses 4 bytes
                                // per pixel, so a 1280 x 960 capture takes about 4.9 MB in memory.
                                options.inSampleSize = 1;
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                options.inPurgeable = true;
                                options.inInputShareable = true;

                                resultBitmap = BitmapFactory.decodeByteArray(data, 0,
                                        data.length, options);

                                // From here the GL view draws only when requestRender is called,
                                // so the live preview stops updating after the shot.
                                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                                // Save image to storage for preview.
                                if (!hasPermission(permissions[1])) {
                                        ActivityCompat.requestPermissions(
                                                (Activity) context, new String[]{permissions[1]}, 0x6e);

                                } else {
                                        saveBitmap(resultBitmap);

                                }

                        }

                });
        }

        /**
         * Starts BCAT_Act_Filters with the given path in the imagePath extra; unlike openPreview
         * it does not finish this activity, which stays on the back stack.
         */
        public class OpenFilterRunnable implements Runnable{

                public final String imgPath;

                public OpenFilterRunnable(String imgPath) {
                        this.imgPath = imgPath;
                }
                @Override
                public void run() {
                        Intent intent=new Intent(context,BCAT_Act_Filters.class);
                        intent.putExtra("imagePath",imgPath);
                        startActivity(intent);
                        System.gc();
                }
        }
        /**
         * Called through g with a c_2: the string from its a() replaces imagePath, the dialog
         * shown in onActivityResult is dismissed and loadImage decides whether the filter screen
         * opens.
         */
        @Override
        public void a(c_2 file) {
                dismissProgress();
                String filePath = file.a();
                imagePath = filePath;
                loadImage(filePath);
        }

        @Override
        public void b(d_2 result) {

        }


        /**
         * Runs on the UI thread because the dialog and toast must be touched there. The message
         * depends on imagePath, which only a sets: before any call to a it asks for an image to be
         * selected, afterwards it reports the image as not supported.
         */
        @Override
        public void onError(String s) {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                dismissProgress();
                                String toastText = imagePath==null?"Please select the image":"Image not supported";
                                showToast(toastText);
                        }
                });
        }

        /**
         * Opens the filter screen only for a non-null, non-GIF path that decodes as an image. Null
         * and GIF paths show the same toast, and a path that fails isImageFile gives no feedback.
         * Each result is posted with runOnUiThread, while isImageFile reads the file on the
         * calling thread.
         */
        public final void loadImage(final String path) {
                if (path != null) {
                        if (!isGif(path)) {
                                if (isImageFile(path)) {
                                        runOnUiThread(new OpenFilterRunnable(path));

                                }
                        }
                        else{
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                showToast("Image format not supported..");
                                        }
                                });
                        }
                }else{
                        runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        showToast("Image format not supported..");
                                }
                        });
                }
        }

        /**
         * Checks only the exact suffixes .gif and .GIF, so a name ending in .Gif is passed on to
         * isImageFile.
         */
        public boolean isGif(String path) {
                return path.endsWith(".GIF") || path.endsWith(".gif");
        }

        /**
         * inJustDecodeBounds reads only the header, so this stays cheap for large files. A missing
         * file leaves the width and height at 0, an undecodable one sets them to -1: either
         * returns false.
         */
        public final boolean isImageFile(String filePath) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // FileNotFoundException is an IOException, so a missing file is caught here, and
                // try-with-resources closes the stream on every path.
                try (FileInputStream in = new FileInputStream(filePath)) {
                        BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                        e.printStackTrace();
                }
                return options.outWidth > 0 && options.outHeight > 0;
        }

        /**
         * Passes the saved file path, the frame mode (0 rectangle, 1 square), the last orientation
         * reading and the camera id to BCAT_Act_Camera_Preview, then finishes this activity so it
         * is not left under the preview. lastFilter keeps the applied filter in a static field
         * before this instance goes away.
         */
        public void openPreview(String capturePath) {
                lastFilter = currentFilter;

                Intent intent = new Intent(context,
                        BCAT_Act_Camera_Preview.class);

                intent.putExtra("file_cap", capturePath);
                intent.putExtra("flag", shapeView);
                intent.putExtra("rotation", deviceOrientation);

                intent.putExtra("cameraId", cameraController.cameraId);

                startActivity(intent);
                finish();

        }

        /**
         * Code 291 must match the check in onActivityResult. pickerFolder is kept so
         * reopenImagePicker can rebuild the picker after the activity is recreated.
         */
        public void openGallery(){
                requestCode=291;
                // A new h is created on each opening, and this activity, which implements g, is
                // passed to p before f is called.
                imagePicker = new h(this, requestCode, true);
                imagePicker.p(this);
                imagePicker.f();
                try {
                        // If l throws, the exception is printed and pickerFolder keeps its earlier
                        // value.
                        pickerFolder = imagePicker.l();
                } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                } catch (Exception e2) {
                        e2.printStackTrace();
                }
        }

        /**
         * Shows sec and fades it out over one second; CountdownAnimationListener then calls this
         * again with sec - 1, so 3 shows 3, 2 and 1 and clears the text after 3 s. At 0 the text
         * is emptied and the chain stops, so count keeps the last nonzero value shown.
         */
        public void startCountdown(TextView timeTextView, int sec) {
                countdownText = timeTextView;
                if (sec == 0) {
                        countdownText.setText("");
                } else {
                        countdownText.setText(String.valueOf(sec));
                        animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        count = sec;
                        animation.setAnimationListener(new CountdownAnimationListener(sec));
                        countdownText.startAnimation(animation);

                }
        }

        @Override
        public void onPause() {
                // During a pending capture it removes captureTask, detaches the fade and stores
                // the number left in savedCount, so onResume can restart both from there. handler
                // and countdownText were both set by the capture request, so they are non-null
                // here.
                if (captureClicked == true) {
                        handler.removeCallbacks(captureTask);
                        handler.removeMessages(0);
                        countdownText.setAnimation(null);
                        savedCount = count;
                }
                // The camera is released before super.onPause; resumeCamera opens it again.
                cameraController.pauseCamera();
                super.onPause();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int grantResults[]) {
                // Camera refusal (0x6f) finishes the activity. A storage grant (0x6e) saves the
                // bitmap kept by takePicture, and a refusal finishes. A grant for 0x64 starts
                // BCAT_Act_Camera_Preview without extras and finishes. An empty grantResults
                // counts as a refusal in the first two cases.
                switch (requestCode) {
                case 0x6f:
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                                finish();
                        }
                        break;
                case 0x6e:
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                saveBitmap(resultBitmap);
                        } else {
                                finish();
                        }
                        break;
                case 0x64:
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(context,
                                        BCAT_Act_Camera_Preview.class);
                                startActivity(intent);
                                finish();
                        }
                }
        }

        @Override
        public void onBackPressed() {

                // Back first closes the filter panel when it is open; only a press with the panel
                // hidden resets the button icons and leaves through cancelAndFinish.
                if (effectsLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout1.setVisibility(View.VISIBLE);
                        bottomLayout2.setVisibility(View.VISIBLE);
                        spaceImage.setVisibility(View.VISIBLE);
                        effectsLayout.setVisibility(View.INVISIBLE);
                        captureButton.setEnabled(true);
                }
                else {
                        squareButton
                                .setImageResource(R.drawable.camera_square);
                        rectButton
                                .setImageResource(R.drawable.camera_rectangle);
                        galleryButton.setImageResource(R.drawable.camera_album);
                        randomFilterButton
                                .setImageResource(R.drawable.camera_shuffle);
                        timerButton.setImageResource(R.drawable.camera_timer);

                        cancelAndFinish();
                }
        }
        /**
         * Cancels a pending capture, clears the countdown text, re-enables the controls and
         * finishes. The final startCountdown with 0 leaves timeSetText empty, replacing the 0
         * written just before it.
         */
        public void cancelAndFinish() {

                if (captureClicked == true) {
                        handler.removeCallbacks(captureTask);
                        handler.removeMessages(0);
                        countdownText.setAnimation(null);
                        countdownText.setText("");
                        timeSetText.setText("");
                        timeSetText.setText("" + 0);
                        startCountdown(timeSetText, 0);

                }
                enableControls();

                finish();
        }

        public void saveBitmap(Bitmap bitmap) {
                // Every capture is written to the same temp.jpg under saveFolder, replacing the
                // previous one. mkdirs also returns false when the directory already exists.
                File saveDir = new File(FontPaths.saveFolder);
                OutputStream fOutputStream = null;
                saveDir.mkdirs();
                String path = null;

                try {
                        path = FontPaths.saveFolder + "temp.jpg";
                        File file = new File(path);
                        // FileOutputStream creates temp.jpg or truncates the one left by an
                        // earlier capture.
                        fOutputStream = new FileOutputStream(file);

                } catch (FileNotFoundException e) {
                        showToast("There is some problem in capturing the image, try again");
                        finish();
                        startActivity(getIntent());
                        return;
                }
                try {
                        // JPEG at quality 100 keeps the most detail; flushing before close pushes
                        // the buffered bytes into the file.
                        BufferedOutputStream bos = new BufferedOutputStream(fOutputStream);
                        try {
                                bitmap.compress(
                                        Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                        } catch (NullPointerException e) {
                                // The captured bytes did not decode, so nothing was written.
                                throw new IOException(e);
                        } finally {
                                bos.close();
                        }
                        // The scan is given the folder path rather than the file, and its
                        // completion callback is empty, so the preview opens without waiting for
                        // it.
                        MediaScannerConnection.scanFile(context,
                                new String[]{FontPaths.saveFolder}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {

                                        }

                                });

                } catch (IOException e) {
                        showToast("There is some problem in capturing the image, try again");
                        finish();
                        startActivity(getIntent());
                        return;
                }

                // Only a picture written in full opens the preview. A failure shows a message and
                // restarts the camera, as a failed capture does.
                openPreview(path);
        }

        /**
         * From API 23 dangerous permissions are granted at run time; on 22 and below they come
         * with installation, so hasPermission reports them as held.
         */
        public final boolean needsRuntimePermission() {

                return Build.VERSION.SDK_INT > 22;

        }

        /**
         * Disables the eight controls that could change the camera, filter, frame or timer, open
         * the gallery or start another capture while a countdown runs.
         */
        public void disableControls() {

                switchButton.setEnabled(false);
                captureButton.setEnabled(false);
                timerButton.setEnabled(false);
                rectButton.setEnabled(false);
                squareButton.setEnabled(false);
                randomFilterButton.setEnabled(false);
                filterButton.setEnabled(false);
                galleryButton.setEnabled(false);
        }

        public boolean hasPermission(String permission) {
                if (needsRuntimePermission()) {
                        return (ContextCompat.checkSelfPermission(context, permission) ==
                                PackageManager.PERMISSION_GRANTED);
                }
                return true;
        }

        /**
         * When no filter is set yet, the argument is stored and passed to GPUImage. After that a
         * null argument, or one of the same class as the current filter, returns without change,
         * so a second filter of the same class with other settings does not replace the first.
         */
        public void setFilter(GPUImageFilter filter) {
                if (this.currentFilter == null) {
                        this.currentFilter = filter;
                } else if (filter == null || (this.currentFilter.getClass().equals(filter.getClass()))) {
                        // Do not change currentFilter
                        return;
                }
                this.currentFilter = filter;
                this.filterProcessor.setFilter(this.currentFilter);
        }

        /**
         * A fresh FilterTools is asked for the filter at index; it is applied only when
         * onFilterReady is called, through setFilter, which may ignore it, followed by a render.
         */
        public void loadFilter(int index) {
                FilterTools filterGenerator = new FilterTools();
                filterGenerator.getFilter(index, getApplicationContext(), new FilterTools.FilterListener() {
                        @Override
                        public void onFilterReady(GPUImageFilter filter) {
                                setFilter(filter);
                                filterProcessor.requestRender();
                        }
                });
        }

        /**
         * Owns the open Camera and its id: pauseCamera and resumeCamera follow the activity
         * lifecycle, configureCamera sets sizes and focus and hands the camera to GPUImage, and
         * switchCamera moves to the next id.
         */
        public class CameraController {

                public Camera camera;
                public int cameraId = 0;

                /**
                 * Returns null instead of throwing when cameraHelper cannot open the camera;
                 * configureCamera then gets a NullPointerException from getParameters, swallows it
                 * and sets up no preview.
                 */
                public final Camera openCamera(int id) {
                        Camera camera = null;
                        try {
                                camera = cameraHelper.openCamera(id);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        return camera;
                }

                public void pauseCamera() {
                        releaseCamera();
                }

                /**
                 * Picks id 1 only on a device with exactly two cameras while cameraFacing is 0,
                 * else id 0; e.g. after a switch to id 0 cameraFacing is 1, so a later resume
                 * reopens id 0.
                 */
                public void resumeCamera() {
                        cameraId = 0;
                        if ((cameraHelper.getNumberOfCameras() == 2) && (cameraFacing == 0)) {
                                cameraId = 1;
                        }
                        configureCamera(cameraId);
                }

                /**
                 * Clears the preview callback, stops the preview and releases the camera; with no
                 * camera held the first step throws NullPointerException, which is ignored, so a
                 * second call does nothing.
                 */
                public final void releaseCamera() {
                        try {
                                cameraController.camera.setPreviewCallback(null);
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                        } catch (NullPointerException e) {
                                // camera is already closed
                        }
                }

                /**
                 * Opens a camera only if none is held, so the id argument is ignored when one is
                 * already open, and rotation and facing are looked up with the cameraId field. The
                 * preview size is the one closest to 640 x 480 at about 4:3, the picture size the
                 * widest 4:3 up to 1280 wide, and continuous-picture focus is chosen when
                 * supported, which captureTask checks. cropSquare is always false here.
                 */
                public final void configureCamera(int id) {
                        try {
                                if (camera == null) {
                                        camera = openCamera(id);
                                }
                                Parameters cp = camera.getParameters();
                                Size previewSize = chooseBestPreviewSize(cp.getSupportedPreviewSizes(), 640, 480);
                                Size pictureSize = pickPictureSize(cp);
                                cp.setPreviewSize(previewSize.width, previewSize.height);
                                cp.setPictureSize(pictureSize.width, pictureSize.height);
                                cp.setJpegQuality(100);
                                cp.set("orientation", "portrait");
                                if (cp.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                                        cp.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                camera.setParameters(cp);
                                int surfaceRotation = cameraHelper.getCameraDisplayOrientation((Activity) context, cameraId);
                                CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
                                cameraHelper.getCameraInfo(cameraId, cameraInfo);
                                boolean frontCamera = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                                boolean cropSquare = false;
                                if (camera != null) {
                                        filterProcessor.setUpCamera(camera, surfaceRotation, frontCamera, cropSquare);
                                }
                        } catch (NullPointerException e) {
                                // camera is already closed
                        }
                }

                /**
                 * Releases the current camera before opening the next id, wrapping around: with
                 * two cameras 0 becomes 1 and 1 becomes 0, and with one camera it reopens id 0.
                 * cameraFacing records the choice so resumeCamera can return to it.
                 */
                public void switchCamera() {
                        releaseCamera();
                        cameraId = (cameraId + 1) % cameraHelper.getNumberOfCameras();
                        if (cameraId == 1) {
                                cameraFacing = 0;
                        } else {
                                cameraFacing = 1;
                        }
                        configureCamera(cameraId);
                }
        }

        /**
         * Returns null for a null list. Among sizes within 0.1 of the target ratio it takes the
         * one whose height is closest to rh: for 640 x 480 with 1920 x 1080, 800 x 600 and 640 x
         * 480 offered, 1920 x 1080 is skipped and 640 x 480 wins with a height difference of 0. A
         * tie keeps the size listed first.
         */
        public Size chooseBestPreviewSize(List<Size> sizes, int rw, int rh) {
                double targetRatio = ((double) rw) / rh;
                if (sizes == null) return null;

                Size optimalSize = null;
                double minDiff = Double.MAX_VALUE;

                int targetHeight = rh;

                // Try to find an size match aspect ratio and size
                for (Size size : sizes) {
                        double ratio = (double) size.width / size.height;
                        // The target 640 / 480 is about 1.333, so ratios from about 1.233 to 1.433
                        // pass; 720 x 480 at 1.5 is skipped.
                        if (Math.abs(ratio - targetRatio) > 0.1) continue;
                        if (Math.abs(size.height - targetHeight) < minDiff) {
                                optimalSize = size;
                                minDiff = Math.abs(size.height - targetHeight);
                        }
                }

                // Cannot find the one match the aspect ratio, ignore the requirement
                if (optimalSize == null) {
                        // An empty list leaves optimalSize null after both passes.
                        minDiff = Double.MAX_VALUE;
                        for (Size size : sizes) {
                                if (Math.abs(size.height - targetHeight) < minDiff) {
                                        optimalSize = size;
                                        minDiff = Math.abs(size.height - targetHeight);
                                }
                        }
                }
                return optimalSize;
        }

        public Size pickPictureSize(Parameters params) {
                return findPictureSize(params.getSupportedPictureSizes(), 1280);
        }

        public Size findPictureSize(List<Size> sizes, int maxWidth) {
                Size picSize = null;
                // widest 4:3 size that is at most 1280 wide
                for (Size size : sizes) {
                        // Integer division compares width / 4 with height / 3: 1280 x 960 gives
                        // 320 and 320 and matches, while 1280 x 720 gives 320 and 240 and does
                        // not.
                        boolean ratioMatch = (size.width / 4 == size.height / 3);
                        boolean sizeMatch = (picSize == null || size.width > picSize.width);
                        boolean belowMaxBound = (size.width <= maxWidth);
                        if (ratioMatch && belowMaxBound && sizeMatch) picSize = size;
                }
                // With no 4:3 size at or below maxWidth the first listed size is used, and an
                // empty list makes get(0) throw IndexOutOfBoundsException.
                return picSize == null ? sizes.get(0) : picSize;
        }

        /**
         * Copies each reading into the static deviceOrientation; readings arrive only while the
         * listener is enabled, which onCreate does.
         */
        public class OrientationListener extends OrientationEventListener {

                public OrientationListener(Context context, int rate) {
                        super(context, rate);
                }

                @Override
                public void onOrientationChanged(int degree) {
                        deviceOrientation = degree;
                }
        }

        /**
         * Picks one of the 21 indexes at random, stores it in filterIndex, loads it, shows its
         * name for 5 s and moves the strip highlight to it. Unlike a thumbnail tap, each index,
         * including 0 and 17 to 20, goes through loadFilter.
         */
        public class RandomFilterListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {

                        randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                        galleryButton.setImageResource(R.drawable.camera_album);
                        rectButton.setImageResource(R.drawable.camera_rectangle);
                        squareButton.setImageResource(R.drawable.camera_square);
                        timerButton.setImageResource(R.drawable.camera_timer);

                        filterIndex = randomIndex(mThumbIds);

                        loadFilter(filterIndex);

                        effectsText.setVisibility(View.VISIBLE);
                        effectsText.setText("" + items[filterIndex]);
                        effectsText.setTextSize(30);

                        effectsText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        effectsText.setVisibility(View.INVISIBLE);
                                }
                        }, 5000);

                        highlightFilter(filterIndex);
                }
        }

        /**
         * Shows the seek bar and attaches a new TimerSeekBarListener on each tap, replacing the
         * previous one; seek-bar moves made before the first tap leave timerSeconds unchanged.
         */
        public class TimerClickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {

                        randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                        galleryButton.setImageResource(R.drawable.camera_album);
                        rectButton.setImageResource(R.drawable.camera_rectangle);
                        squareButton.setImageResource(R.drawable.camera_square);
                        timerButton.setImageResource(R.drawable.camera_timer);

                        seekBarLayout.setVisibility(View.VISIBLE);

                        seekbar.setOnSeekBarChangeListener(new TimerSeekBarListener());

                }

                public class TimerSeekBarListener implements
                        SeekBar.OnSeekBarChangeListener {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                                // calculating timer sec according to progress
                                // One progress step is one second. Progress 5 shows "5" and makes
                                // timerSeconds 5.
                                timeSetText.setText("" + progress);

                                timerSeconds = Integer.parseInt(timeSetText.getText().toString());

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                }
        }

        /**
         * Holds the number that was shown, so the next step counts from it minus one whatever
         * count holds by then.
         */
        public class CountdownAnimationListener implements Animation.AnimationListener {
                public final int initialCount;

                public CountdownAnimationListener(int count) {
                        initialCount = count;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        startCountdown(countdownText, initialCount - 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
        }

        public class RectModeListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {

                        randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                        galleryButton.setImageResource(R.drawable.camera_album);
                        rectButton.setImageResource(R.drawable.camera_rectangle);
                        squareButton.setImageResource(R.drawable.camera_square);
                        timerButton.setImageResource(R.drawable.camera_timer);

                        // shapeView 0 tells openPreview, through the flag extra, that the full
                        // rectangle frame is in use; the strips are only hidden, keeping their
                        // last sizes.
                        shapeView = 0;
                        squareButton.setVisibility(View.INVISIBLE);
                        rectButton.setVisibility(View.VISIBLE);
                        topStrip.setVisibility(View.INVISIBLE);
                        bottomStrip.setVisibility(View.INVISIBLE);
                }
        }

        public class SquareModeListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {

                        randomFilterButton.setImageResource(R.drawable.camera_shuffle);
                        galleryButton.setImageResource(R.drawable.camera_album);
                        rectButton.setImageResource(R.drawable.camera_rectangle);
                        squareButton.setImageResource(R.drawable.camera_square);
                        timerButton.setImageResource(R.drawable.camera_timer);

                        shapeView = 1;

                        // the two strips cover the area above and below a centered square
                        int w = mainLayout.getWidth();
                        int h = mainLayout.getHeight();
                        LayoutParams layout1 = topStrip.getLayoutParams();
                        // Each strip takes half the leftover height: a 1080 x 1920 layout gives
                        // (1920 - 1080) / 2 = 420 px above and below a 1080 px square. Before the
                        // layout is measured both sizes are 0, giving strips 0 px high.
                        layout1.height = (h - w) / 2;
                        layout1.width = w;
                        topStrip.setLayoutParams(layout1);
                        LayoutParams layout2 = bottomStrip.getLayoutParams();
                        layout2.height = (h - w) / 2;
                        layout2.width = w;
                        bottomStrip.setLayoutParams(layout2);

                        squareButton.setVisibility(View.VISIBLE);
                        rectButton.setVisibility(View.INVISIBLE);
                        topStrip.setVisibility(View.VISIBLE);
                        bottomStrip.setVisibility(View.VISIBLE);
                }
        }

        /**
         * Posted from onCreate with a 1000 ms delay; nothing in this class shows the back view
         * again.
         */
        public class HideBackViewRunnable implements Runnable {
                @Override
                public void run() {
                        backView.setVisibility(View.INVISIBLE);
                }
        }

        public class HideEffectsTextRunnable implements Runnable {
                @Override
                public void run() {
                        effectsText.setVisibility(View.INVISIBLE);
                }
        }

        /**
         * Cancels the toast this class showed last, so a new message replaces it instead of
         * waiting behind it; the application context keeps the static toast from holding on to
         * this activity.
         */
        @SuppressLint("WrongConstant")
        public void showToast(String msg) {
                if (toast != null) {
                        toast.cancel();
                }

                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
        }
        /**
         * Filter last stored by setFilter; null until its first call.
         */
        public GPUImageFilter currentFilter;
        /**
         * Rebuilds h with the stored requestCode and passes this activity to p as openGallery
         * does, then passes the stored pickerFolder to i instead of calling f and l.
         */
        public final void reopenImagePicker() {
                imagePicker = new h(this, requestCode, true);
                imagePicker.p(this);
                imagePicker.i(pickerFolder);
        }

        /**
         * Shows a dialog that neither Back nor an outside tap can close; only dismissProgress,
         * called from a and onError, removes it.
         */
        public final void showProgress() {
                progressDialog = new ProgressDialog(context,
                        android.R.style.Theme_Holo_Light_Dialog);
                progressDialog.setTitle("Photo Selection"); // show title
                progressDialog.setMessage("please wait..."); // show message
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
        }

        /**
         * Exceptions are swallowed, e.g. the NullPointerException when no dialog was ever shown.
         */
        public void dismissProgress(){
                try {
                        progressDialog.dismiss();
                } catch (Exception e) {

                }
        }

        @Override
        public void onActivityResult(int requestCodeParam, int resultCode, Intent dataIntent) {
                super.onActivityResult(requestCodeParam, resultCode, dataIntent);
                // Only a successful result for request 291 is handled; cancelled selections and
                // other codes fall through with nothing done.
                if (resultCode == Activity.RESULT_OK && requestCodeParam == 291) {
                        // After recreation imagePicker can be null, so it is rebuilt with the
                        // stored request code and path.
                        if (imagePicker == null) {
                                reopenImagePicker();
                        }
                        // The dialog is shown before q receives the intent, and a or onError
                        // dismisses it.
                        showProgress();
                        imagePicker.q(requestCodeParam, dataIntent);
                }
        }
}
