package com.GarteLor.camera;

import android.app.Activity;

/** TODO */
public class BCAT_Act_Filters extends Activity {
}
