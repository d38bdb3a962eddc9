package com.GarteLor.supportedclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** TODO */
public class StickerImageView extends ImageView {
    public StickerImageView(Context context, int x, int y, Bitmap bitmap, int size) {
        super(context);
    }

    public void showBorder() { }

    public void hideBorder() { }

    public Bitmap getImageBitmap() { return null; }
}
