package app.core.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

/** TODO */
public class CameraHelper {
    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public CameraHelper(Context context) { }

    public Camera openCamera(int id) { return Camera.open(id); }

    public int getNumberOfCameras() { return Camera.getNumberOfCameras(); }

    public boolean hasFrontCamera() { return false; }

    public boolean hasBackCamera() { return false; }

    public void getCameraInfo(int id, CameraInfo info) { }

    public int getCameraDisplayOrientation(Activity activity, int id) { return 0; }
}
