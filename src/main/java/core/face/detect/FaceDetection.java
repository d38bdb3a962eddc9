/*
 * Immutable record of one detection: four box edges and the landmark list, readable through the
 * public final fields or the getters. The list reference is stored as given, so later changes the
 * caller makes to that list show through here.
 */
package core.face.detect;

import android.graphics.Point;

import java.util.List;

/** One face found in a photo: its box and its 68 landmarks, in the photo's pixels. */
public class FaceDetection {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final List<Point> landmarks;

    public FaceDetection(int left, int top, int right, int bottom, List<Point> landmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.landmarks = landmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public List<Point> getLandmarks() {
        return landmarks;
    }
}
