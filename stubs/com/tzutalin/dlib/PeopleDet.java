package com.tzutalin.dlib;

import android.graphics.Bitmap;

import core.face.detect.FaceDetection;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the native face-landmark detector (TODO). */
public class PeopleDet {
    public List<FaceDetection> a(Bitmap bitmap, String modelPath) {
        return new ArrayList<FaceDetection>();
    }
}
