package c.h.a;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the image picker library's session (TODO). */
public class h {
    public h(Activity activity, int requestCode, boolean flag) {
    }

    public void p(g callback) { }

    public void f() { }

    public String l() { return null; }

    public void i(String folder) { }

    public void q(int requestCode, Intent data) { }
}
