/*
 * Shows the photo taken by the camera screen on a GLSurfaceView. The screen decodes the file named
 * by the intent, rotates it by an angle derived from the camera id and the device-rotation extras,
 * and optionally crops it to a square. It then renders the result through GPUImage with the filter
 * the camera screen left in BCAT_Act_Camera.lastFilter. file_cap must be present; cameraId,
 * rotation and flag default to 0.
 */
package com.GarteLor.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Shows the captured photo "file_cap" upright, cut to a centred square when "flag" is 1, through
 * GPUImage with the camera's last filter.
 */
public class BCAT_Act_Camera_Preview extends Activity {
    public GPUImage gpuImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        setContentView(surfaceView);

        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("file_cap"));
        // The usual rule for a JPEG's rotation: the device orientation rounded to a quarter turn
        // (ORIENTATION_UNKNOWN, -1, rounds to 0) against the camera's, reversed for a front camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getIntent().getIntExtra("cameraId", 0), info);
        // Example: rotation 100 gives 145 / 90 * 90 = 90, and 30 gives 0. 315 gives 360, which the
        // % 360 below folds to 0.
        int orientation = (getIntent().getIntExtra("rotation", 0) + 45) / 90 * 90;
        int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation - orientation + 360) % 360
                : (info.orientation + orientation) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int w = photo.getWidth(), h = photo.getHeight();
        int side = Math.min(w, h);
        // The crop takes the middle square before rotating. A 4000x3000 photo gives side 3000 with
        // x offset 500 and y offset 0.
        photo = getIntent().getIntExtra("flag", 0) == 1
                ? Bitmap.createBitmap(photo, (w - side) / 2, (h - side) / 2, side, side, matrix, true)
                : Bitmap.createBitmap(photo, 0, 0, w, h, matrix, true);

        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(surfaceView);
        // The filter was set up in the camera screen's GL context, which is gone: destroy() marks
        // it uninitialised so this screen's renderer builds it again.
        BCAT_Act_Camera.lastFilter.destroy();
        // setFilter must come after setGLSurfaceView so the filter is built in this screen's
        // renderer.
        gpuImage.setFilter(BCAT_Act_Camera.lastFilter);
        gpuImage.setImage(photo);
    }
}
