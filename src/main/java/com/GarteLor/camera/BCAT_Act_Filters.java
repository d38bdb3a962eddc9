/*
 * Decodes the file at the imagePath extra on the main thread in onCreate and shows it in an
 * ImageView built in code, without a layout resource.
 */
package com.GarteLor.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the picture at the extra "imagePath". */
public class BCAT_Act_Filters extends Activity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
        setContentView(imageView);
    }
}
