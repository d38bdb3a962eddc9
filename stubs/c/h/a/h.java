/*
 * Opens the system image chooser, then q() copies the picked content on a new thread into the
 * folder set by i(), which defaults to the cache directory. It reports the copy's path to the
 * callback's a(), or a message to onError, so p() must be called before q().
 */
package c.h.a;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image picker library's session: f() opens the system image chooser, q() copies
 * the chosen image into folder l() on a background thread and reports it to the callback.
 */
public class h {
    private final Activity activity;
    private final int requestCode;
    private g callback;
    private String folder;

    public h(Activity activity, int requestCode, boolean flag) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.folder = activity.getCacheDir().getAbsolutePath();
    }

    public void p(g callback) {
        this.callback = callback;
    }

    public void f() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public String l() {
        return folder;
    }

    public void i(String folder) {
        this.folder = folder;
    }

    public void q(int requestCode, Intent data) {
        final Uri uri = data == null ? null : data.getData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (uri == null) {
                    callback.onError("No image chosen");
                    return;
                }
                try {
                    File file = new File(folder, displayName(uri));
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    in.close();
                    out.close();
                    callback.a(new c_2(file.getAbsolutePath()));
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        }).start();
    }

    /** The chosen file's own name: the provider's display name, or the Uri's last segment. */
    private String displayName(Uri uri) {
        String name = uri.getLastPathSegment();
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        return name;
    }
}
