/*
 * A single static mutable list, shared by every class that uses it; it starts empty.
 */
package core.face.detect;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** The landmarks of the face found last. */
public class LandmarkStore {
    public static List<Point> points = new ArrayList<Point>();
}
