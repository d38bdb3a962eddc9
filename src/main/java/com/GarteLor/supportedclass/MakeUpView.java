package com.GarteLor.supportedclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import core.util.makeup.EyeContour;
import core.util.makeup.EyeRegion;

import java.util.ArrayList;
import java.util.List;

/** TODO */
public class MakeUpView extends View {
    public enum MakeUpMode { NONE, APPLY }

    public Bitmap resultBitmap, baseBitmap, colorBitmap, overlayBitmap, leftEyeBitmap, rightEyeBitmap, eyeMask,
            leftShading, rightShading;
    public Canvas workCanvas, displayCanvas, overlayCanvas;
    public int[] pixels;
    public Rect leftRect, rightRect, leftDarkRect, rightDarkRect, eyeRect;
    public List<EyeContour> leftContours = new ArrayList<EyeContour>(), rightContours = new ArrayList<EyeContour>(),
            leftFeatures = new ArrayList<EyeContour>(), rightFeatures = new ArrayList<EyeContour>();
    public Path leftEyePath, rightEyePath;
    public PointF leftEyeCenter, rightEyeCenter;
    public int brushSize, strength, leftDarkX, leftDarkY, rightDarkX, rightDarkY, brushStrength, brushMode;
    public float strengthScale;
    public EyeRegion eyeRegion;
    public boolean leftContoursReady, rightContoursReady, leftFeaturesReady, rightFeaturesReady;

    public MakeUpView(Context context, Bitmap bitmap) {
        super(context);
    }

    public void applyChanges() { }

    public String getResultPath() { return null; }

    public void computeLeftContours() { }

    public void computeRightContours() { }

    public void computeLeftFeatures() { }

    public void computeRightFeatures() { }
}
