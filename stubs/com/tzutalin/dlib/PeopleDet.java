package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import core.face.detect.FaceDetection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native face-landmark detector, which no registry serves and which cannot run
 * here. The face is the box of the skin-toned pixels, a pixel being skin-toned when R > 95,
 * G > 40, B > 20, max - min of the three > 15, R - G > 15 and R > B. The model file holds the
 * mean face shape, one landmark a line as "x y" in 0..1 of the face box, and the landmarks are
 * that shape laid into the box.
 */
public class PeopleDet {
    /** The face in bitmap, or an empty list when it has no skin-toned pixel. */
    public List<FaceDetection> a(Bitmap bitmap, String modelPath) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = Color.red(pixels[y * w + x]), g = Color.green(pixels[y * w + x]), b = Color.blue(pixels[y * w + x]);
                if (r > 95 && g > 40 && b > 20 && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 15
                        && r - g > 15 && r > b) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        List<FaceDetection> faces = new ArrayList<FaceDetection>();
        if (right < 0) {
            return faces;
        }
        List<Point> landmarks = new ArrayList<Point>();
        // Reads the model as plain-text lines of "x y", whereas a dlib shape predictor model is a
        // binary file.
        BufferedReader reader = new BufferedReader(new FileReader(modelPath));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] xy = line.trim().split(" ");
            landmarks.add(new Point(Math.round(left + Float.parseFloat(xy[0]) * (right - left)),
                    Math.round(top + Float.parseFloat(xy[1]) * (bottom - top))));
        }
        reader.close();
        // Adds one face spanning every skin-toned pixel, whereas dlib's face detector reports each
        // face it finds separately.
        faces.add(new FaceDetection(left, top, right, bottom, landmarks));
        return faces;
    }
}
