package com.GarteLor.camera;

import android.app.Activity;

/** TODO */
public class BCAT_Act_Camera_Preview extends Activity {
}
