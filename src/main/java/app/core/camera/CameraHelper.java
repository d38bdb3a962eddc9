/*
 * Wraps the framework Camera API to open a camera by id, count cameras and copy each camera's
 * facing and orientation into the app's own CameraInfo. hasFrontCamera and hasBackCamera scan
 * every id through getCameraInfo, and getCameraDisplayOrientation reads the same info for one id,
 * so every query goes through Camera.getCameraInfo.
 */
package app.core.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/** The app's wrapper of android.hardware.Camera: opens cameras and reports their facing and orientation. */
public class CameraHelper {
    /**
     * Mutable holder that the caller passes in and getCameraInfo fills, so one instance can be
     * reused across ids, as hasCamera does.
     */
    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public CameraHelper(Context context) { }

    public Camera openCamera(int id) { return Camera.open(id); }

    public int getNumberOfCameras() { return Camera.getNumberOfCameras(); }

    public boolean hasFrontCamera() { return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT); }

    public boolean hasBackCamera() { return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK); }

    private boolean hasCamera(int facing) {
        CameraInfo info = new CameraInfo();
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == facing) return true;
        }
        return false;
    }

    public void getCameraInfo(int id, CameraInfo info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info.facing = cameraInfo.facing;
        info.orientation = cameraInfo.orientation;
    }

    /** Degrees to turn the preview so it is upright on the display; a front camera is mirrored. */
    public int getCameraDisplayOrientation(Activity activity, int id) {
        // ROTATION_0 has no case and leaves degrees at 0.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        CameraInfo info = new CameraInfo();
        getCameraInfo(id, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera mounted at 270 with the display at 90 gives (270 + 90) % 360
            // = 0, then (360 - 0) % 360 = 0; subtracting from 360 undoes the mirroring.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back camera at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180;
        // adding 360 keeps the value non-negative before the %.
        return (info.orientation - degrees + 360) % 360;
    }
}
