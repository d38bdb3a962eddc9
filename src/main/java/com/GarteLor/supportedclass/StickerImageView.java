/*
 * Builds a sticker view ready to add to a FrameLayout. The margins place it, the bitmap is drawn
 * at its own size, and a background drawable gives the border that hideBorder removes.
 * getImageBitmap hands back the bitmap the view shows.
 */
package com.GarteLor.supportedclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker in the photo's FrameLayout: its bitmap unscaled with its top-left at (x, y), in a
 * view at least size by size (0: no least size). It starts with its border shown.
 */
public class StickerImageView extends ImageView {
    public StickerImageView(Context context, int x, int y, Bitmap bitmap, int size) {
        super(context);
        // MATRIX with no matrix set draws the bitmap unscaled from the top-left, so a bitmap
        // larger than the view is clipped.
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // WRAP_CONTENT lets the view grow to the bitmap's size; the minimums only raise it to
        // size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
        showBorder();
    }

    /** A 2px white border round the view. */
    public void showBorder() {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.WHITE);
        setBackground(border);
    }

    public void hideBorder() {
        setBackground(null);
    }

    public Bitmap getImageBitmap() {
        // Casts the drawable set by setImageBitmap; if another kind of drawable has been set, this
        // throws ClassCastException.
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }
}
