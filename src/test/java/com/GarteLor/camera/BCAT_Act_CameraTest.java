/*
 * Robolectric tests for the camera screen and its preview screen. A shadow camera returns real
 * JPEG bytes from takePicture. setUp registers a back and a front camera, reports GLES 2 support,
 * pauses the choreographer and clears the screen's statics. The helpers advance time frame by
 * frame, read the filter being drawn through reflection, and skip permission and chooser intents.
 * Tests cover camera opening, the filter strip, the timer, switching cameras, capture and storage
 * permission, crop strips, gallery picks, and the preview's rotation and crop.
 */
package com.GarteLor.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.core.camera.FilterTools;
import core.util.makeup.FontPaths;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BCAT_Act_CameraTest.JpegCamera.class)
public class BCAT_Act_CameraTest {

    /** A camera whose takePicture hands back real JPEG bytes. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set in setUp to a 40 x 30 photo; individual tests may replace it before a capture.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback cb) {
            // Only the final JPEG callback is called, with these bytes; the shutter and raw
            // callbacks never are.
            cb.onPictureTaken(jpeg, null);
        }
    }

    Application app;
    ActivityController<BCAT_Act_Camera> controller;
    BCAT_Act_Camera a;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo ci = new ConfigurationInfo();
        // 0x20000 is the standard encoding of OpenGL ES 2.0, with the major version in the high 16
        // bits. The screen's GL check reads this value.
        ci.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        // Camera 0 faces back and camera 1 faces front, so the screen opens with both present and
        // a switch button.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // With the choreographer paused, frame callbacks run only as the tests advance time
        // through idle.
        ShadowChoreographer.setPaused(true);
        // These statics outlive a single activity, so each test starts with the first camera and
        // no orientation, filter or toast.
        BCAT_Act_Camera.cameraFacing = 0;
        BCAT_Act_Camera.deviceOrientation = 0;
        BCAT_Act_Camera.lastFilter = null;
        BCAT_Act_Camera.toast = null;
        JpegCamera.jpeg = jpeg(40, 30);
    }

    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A photo red on its left half and blue on its right. */
    static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // Columns from w/2 onward are blue: for w = 40, columns 20 to 39.
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.BLUE);
        return b;
    }

    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the two halves close to pure colours, so the thresholds in assertRed
        // survive compression.
        photo(w, h).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    void start() {
        // setup runs create, start and resume, which requests permissions and opens the camera.
        controller = Robolectric.buildActivity(BCAT_Act_Camera.class).setup();
        a = controller.get();
        idle(0);
    }

    /**
     * Steps in 15ms slices, ms / 15 + 1 of them: idle(0) is one step, and idle(1000) is 67 steps,
     * or 1005ms.
     */
    void idle(long ms) {
        // one frame a step: the paused choreographer delivers one vsync per idleFor
        for (int t = 0; t <= ms; t += 15) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
    }

    Camera camera() {
        return a.cameraController.camera;
    }

    GPUImageFilter shownFilter() {
        // Reads the private filter field of filterProcessor, which is the filter currently drawn.
        return ReflectionHelpers.getField(a.filterProcessor, "filter");
    }

    Class<?> filterClass(int index) {
        GPUImageFilter[] f = new GPUImageFilter[1];
        // f[0] is only set if getFilter calls back before returning. Otherwise the next line fails
        // on null.
        new FilterTools().getFilter(index, app, filter -> f[0] = filter);
        return f[0].getClass();
    }

    int background(int id) {
        // Thumbnail views have ids 0 to 20 and a plain colour background that marks the selected
        // one.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    static void assertRed(int pixel) {
        // The loose bounds allow for JPEG loss.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
    }

    /** The next screen started, past the permission requests and the image chooser. */
    Intent nextScreen() {
        Intent in;
        // Keeps taking started intents until one names a component, or until there are none left.
        do in = shadowOf(a).getNextStartedActivity();
        while (in != null && in.getComponent() == null);
        return in;
    }

    void assertMarked(int k) {
        // Exactly one of the 21 thumbnails, view k, is black; the rest are white.
        for (int i = 0; i < 21; i++) assertEquals(i == k ? Color.BLACK : Color.WHITE, background(i));
    }

    @Test
    public void open_asksCameraOpensCamera1WithSizesAndShowsStrip() {
        start();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera.Parameters p = camera().getParameters();
        assertEquals(640, p.getPreviewSize().width);
        assertEquals(480, p.getPreviewSize().height);
        assertEquals(800, p.getPictureSize().width);
        assertEquals(600, p.getPictureSize().height);
        assertEquals(21, a.filterLayout.getChildCount());
        assertEquals("NONE", a.effectsText.getText().toString());
        assertEquals(View.VISIBLE, a.switchButton.getVisibility());

        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        start();
        assertEquals(View.GONE, a.switchButton.getVisibility());
    }

    @Test
    public void effectsPanel_pickThumbnailsThenCloseAndBack() {
        start();
        a.filterButton.performClick();
        assertEquals(View.VISIBLE, a.effectsLayout.getVisibility());
        assertFalse(a.captureButton.isEnabled());
        for (int k : new int[] { 5, 18 }) {
            a.findViewById(k).performClick();
            assertMarked(k);
            assertEquals(a.items[k], a.effectsText.getText().toString());
            assertEquals(filterClass(k), shownFilter().getClass());
        }
        a.closeButton.performClick();
        assertEquals(View.INVISIBLE, a.effectsLayout.getVisibility());
        assertTrue(a.captureButton.isEnabled());
        a.filterButton.performClick();
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.effectsLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyFilterIndexHasItsOwnClass() {
        // Twenty-one distinct classes plus the white-balance filter make 22, so white balance is
        // not among indices 0 to 20.
        Set<Class<?>> classes = new HashSet<>();
        for (int k = 0; k < 21; k++) classes.add(filterClass(k));
        classes.add(FilterTools.createFilterForType(app, FilterTools.FilterType.WHITE_BALANCE).getClass());
        assertEquals(22, classes.size());
        assertEquals(GPUImageFilter.class, filterClass(0));
        FilterTools.FilterType[] types = { FilterTools.FilterType.MONOCHROME, FilterTools.FilterType.VIGNETTE,
                FilterTools.FilterType.GRAYSCALE, FilterTools.FilterType.SEPIA };
        // Indices 17 to 20 map, in order, to monochrome, vignette, grayscale and sepia.
        for (int k = 17; k <= 20; k++)
            assertEquals(FilterTools.createFilterForType(app, types[k - 17]).getClass(), filterClass(k));
    }

    @Test
    public void randomFilter_setsDrawnFilterAndMarksIt() {
        start();
        a.randomFilterButton.performClick();
        // Whatever index the random pick chooses, the drawn filter, the label and the marked
        // thumbnail all agree with it.
        assertEquals(filterClass(a.filterIndex), shownFilter().getClass());
        assertEquals(a.items[a.filterIndex], a.effectsText.getText().toString());
        assertMarked(a.filterIndex);
    }

    @Test
    public void timer_countsDownThenShoots() {
        start();
        a.timerButton.performClick();
        assertEquals(View.VISIBLE, a.seekBarLayout.getVisibility());
        a.seekbar.setProgress(3);
        assertEquals("3", a.timeSetText.getText().toString());
        a.captureButton.performClick();
        // 510ms in, "3" shows. Each idle(1000) then adds 1005ms, so "2" is checked at about 1515ms
        // and "1" at about 2520ms. The final idle(100) ends near 3630ms.
        idle(500);
        for (String s : new String[] { "3", "2", "1" }) {
            assertEquals(s, a.timeSetText.getText().toString());
            assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
            idle(1000);
        }
        idle(100);
        assertEquals("", a.timeSetText.getText().toString());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void pauseDuringTimedCapture_resumeGoesOnFromShownSecond() {
        start();
        a.timerButton.performClick();
        a.seekbar.setProgress(3);
        a.captureButton.performClick();
        idle(1500);
        assertEquals("2", a.timeSetText.getText().toString());
        controller.pause();
        idle(5000);
        controller.resume();
        // Five seconds of pause did not advance the countdown.
        assertEquals("2", a.timeSetText.getText().toString());
        idle(1500);
        assertEquals("1", a.timeSetText.getText().toString());
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
        idle(600);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void switch_opensOtherCameraAndKeepsItOverPauseResume() {
        start();
        // Idling first is needed because a switch requested within 2.5 seconds of the last one, or
        // of startup, is dropped.
        idle(3000); // switches within 2.5 s of the last (of boot, at first) are dropped
        a.switchButton.performClick();
        assertEquals(0, a.cameraController.cameraId);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The chosen camera id survives a pause and resume.
        controller.pause().resume();
        assertEquals(0, a.cameraController.cameraId);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    void shoot() {
        // Reports a successful autofocus. The capture follows from it and reaches JpegCamera's
        // takePicture.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    }

    @Test
    public void captureByButton_asksStorageThenSavesAndOpensPreview() {
        BCAT_Act_Camera.deviceOrientation = 90;
        start();
        a.captureButton.performClick();
        idle(0);
        shoot();
        assertEquals(0x6e, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(0x6e, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        // The saved file keeps the shot's 40 x 30 size and orientation: its left half is still
        // red.
        Bitmap saved = BitmapFactory.decodeFile(FontPaths.saveFolder + "temp.jpg");
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertRed(saved.getPixel(5, 15));
        Intent preview = nextScreen();
        assertEquals(BCAT_Act_Camera_Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(FontPaths.saveFolder + "temp.jpg", preview.getStringExtra("file_cap"));
        assertEquals(0, preview.getIntExtra("flag", -1));
        // The rotation extra carries deviceOrientation, set to 90 before start.
        assertEquals(90, preview.getIntExtra("rotation", -1));
        assertEquals(1, preview.getIntExtra("cameraId", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void storageDenied_finishes() {
        start();
        a.captureButton.performClick();
        idle(0);
        shoot();
        a.onRequestPermissionsResult(0x6e, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(a.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void squareAndRect_stripsAndVolumeDownCaptureGivesFlag() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        a.rectButton.performClick();
        // The layout's height must exceed its width for the strips to have any size, as the next
        // check requires.
        int strip = (a.mainLayout.getHeight() - a.mainLayout.getWidth()) / 2;
        assertTrue(strip > 0);
        assertEquals(strip, a.topStrip.getLayoutParams().height);
        assertEquals(strip, a.bottomStrip.getLayoutParams().height);
        assertEquals(View.VISIBLE, a.topStrip.getVisibility());
        a.squareButton.performClick();
        assertEquals(View.INVISIBLE, a.topStrip.getVisibility());
        assertEquals(View.INVISIBLE, a.bottomStrip.getVisibility());
        a.rectButton.performClick();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(0);
        shoot();
        Intent preview = nextScreen();
        assertEquals(1, preview.getIntExtra("flag", -1));
        assertNotNull(BitmapFactory.decodeFile(preview.getStringExtra("file_cap")));
    }

    /** Picks the file name with the given bytes in the gallery, or nothing when name is null. */
    Intent pick(String name, byte[] bytes) throws Exception {
        Intent data = new Intent();
        // With a name, the file is written under the app's files folder and its URI becomes the
        // result data. With no name, the result carries no data.
        if (name != null) {
            File f = new File(app.getFilesDir(), name);
            Files.write(f.toPath(), bytes);
            data.setData(Uri.fromFile(f));
        }
        ShadowToast.reset();
        a.galleryButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // Feeds the picked result back as though the chooser had returned it.
        shadowOf(a).receiveResult(chooser, android.app.Activity.RESULT_OK, data);
        Intent next = null;
        // Polls up to 200 times at 10ms each, about 2 seconds, until a screen starts or a toast
        // appears. Resetting toasts first means only this pick's toast can end the wait.
        for (int i = 0; i < 200 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle(0);
            next = nextScreen();
        }
        return next;
    }

    @Test
    public void gallery_pickedImageOpensFiltersWithCopy() throws Exception {
        start();
        byte[] bytes = jpeg(30, 20);
        Intent next = pick("pic.jpg", bytes);
        assertEquals(BCAT_Act_Filters.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("imagePath");
        assertEquals(new File(app.getCacheDir(), "pic.jpg").getAbsolutePath(), path);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        BCAT_Act_Filters f = Robolectric.buildActivity(BCAT_Act_Filters.class, next).setup().get();
        assertEquals(30, ((BitmapDrawable) f.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void gallery_noImageAndGifGiveToastsUndecodableFileOpensNothing() throws Exception {
        start();
        assertNull(pick(null, null));
        assertEquals("Please select the image", ShadowToast.getTextOfLatestToast());
        // The name alone decides this: the bytes are a valid JPEG, yet a .gif name gets the format
        // toast.
        assertNull(pick("anim.gif", jpeg(4, 4)));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        // Undecodable bytes start no screen. The wait ends after its 200 tries unless a toast
        // appears.
        assertNull(pick("notes.jpg", "not a picture".getBytes()));
    }

    @Test
    public void preview_showsPhotoUprightAndCropped() throws Exception {
        File f = new File(app.getFilesDir(), "shot.jpg");
        Files.write(f.toPath(), jpeg(40, 20));
        // The preview takes its filter from this static, which the preview check asserts by
        // identity.
        BCAT_Act_Camera.lastFilter = new GPUImageFilter();
        Bitmap back = previewBitmap(f, 0, 0, 0);
        assertEquals(20, back.getWidth());
        assertEquals(40, back.getHeight());
        assertRed(back.getPixel(10, 5));
        Bitmap front = previewBitmap(f, 1, 90, 1);
        assertEquals(20, front.getWidth());
        assertEquals(20, front.getHeight());
        assertRed(front.getPixel(15, 10));
        assertFalse(Color.red(front.getPixel(5, 10)) > 200);
    }

    Bitmap previewBitmap(File f, int cameraId, int rotation, int flag) {
        Intent in = new Intent(app, BCAT_Act_Camera_Preview.class).putExtra("file_cap", f.getPath())
                .putExtra("cameraId", cameraId).putExtra("rotation", rotation).putExtra("flag", flag);
        BCAT_Act_Camera_Preview p = Robolectric.buildActivity(BCAT_Act_Camera_Preview.class, in).setup().get();
        // The preview's GPUImage must hold the very filter object left in lastFilter. Its
        // currentBitmap is the picture the preview will draw.
        assertSame(BCAT_Act_Camera.lastFilter, ReflectionHelpers.getField(p.gpuImage, "filter"));
        return ReflectionHelpers.getField(p.gpuImage, "currentBitmap");
    }
}
