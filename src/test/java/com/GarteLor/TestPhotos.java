/*
 * Writes PNG fixtures for the face and eye tests: a 320 x 480 picture on a blue background. With a
 * face, it draws a skin oval filling FACE, plus brows and eyes at the landmark model's mean-shape
 * points scaled into that box. Files are temp files deleted when the JVM exits, so each call
 * returns a fresh path.
 */
package com.GarteLor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Writes 320 x 480 test photos to files and returns their paths: a skin-toned face oval (box FACE)
 * on a plain blue background with dark eyes and brows where the model's mean shape puts them, and
 * the same background with no face.
 */
public class TestPhotos {
    /**
     * The face oval's box in pixels: 160 wide and 200 tall, horizontally centred in the 320px
     * picture.
     */
    public static final Rect FACE = new Rect(80, 120, 240, 320);

    public static String face() throws IOException {
        return write(true);
    }

    public static String noFace() throws IOException {
        return write(false);
    }

    static String write(boolean face) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 140, 200));
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(new RectF(FACE), paint);
            // Read as text from the source tree, so the working directory must be the module
            // folder. Each of the first 68 lines is split on a space into an x and a y, which are
            // used as fractions of the box.
            List<String> shape = Files.readAllLines(Paths.get("src/main/res/raw/shape_predictor_68_face_landmarks"));
            // Holds 68 landmarks as interleaved pairs: x0, y0, x1, y1 and so on.
            float[] p = new float[136];
            for (int i = 0; i < 136; i++) {
                // Even indices are x and odd ones are y. Each is scaled by the box size minus one,
                // so a fraction of 1 lands on the box's last pixel. For example, a mean x of 0.5
                // gives 80 + 159 * 0.5 = 159.5.
                p[i] = (i % 2 == 0 ? FACE.left : FACE.top) + (i % 2 == 0 ? FACE.width() - 1 : FACE.height() - 1)
                        * Float.parseFloat(shape.get(i / 2).split(" ")[i % 2]);
            }
            paint.setColor(Color.rgb(50, 35, 25));
            paint.setStrokeWidth(6);
            // Landmarks 17 to 26 are the two brows, five points each. Each segment joins point i
            // to point i+1. Skipping i = 21 avoids a line from the end of one brow to the start of
            // the other.
            for (int i = 17; i < 26; i++) {
                if (i != 21) {
                    canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * i + 2], p[2 * i + 3], paint);
                }
            }
            // eyes: from the outer corner to the inner one, from the upper lid to the lower
            canvas.drawOval(p[72], p[75], p[78], p[81], paint);
            // Draws the right eye from landmarks 42 to 47: the x values of 42 and 45, and the y
            // values of 43 and 46.
            canvas.drawOval(p[84], p[87], p[90], p[93], paint);
        }
        // The prefix only labels the file; createTempFile adds a unique part, so calls never
        // overwrite each other.
        File file = File.createTempFile(face ? "face" : "noface", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the pixels the tests later decode and compare are exactly the ones
        // drawn.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
