package com.GarteLor.beauty.makeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.GarteLor.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h800dp")
public class BCAT_MakeUp_ActivityTest {
    BCAT_MakeUp_Activity act;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BCAT_MakeUp_Activity.toast = null;
    }

    BCAT_MakeUp_Activity open(String path) {
        act = Robolectric.buildActivity(BCAT_MakeUp_Activity.class, new Intent().putExtra("imagePath", path)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void openDetectsTheFaceUnderAProgressDialog() throws Exception {
        open(TestPhotos.face());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Detecting Face...", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertEquals(320, act.frameLayoutBitmap.getWidth());
        assertEquals(480, act.frameLayoutBitmap.getHeight());
        assertEquals(68, BCAT_MakeUp_Activity.landmarkPoints.size());
        assertEquals(new Rect(80, 120, 239, 319), act.faceBox);
        System.out.println(act.topPoints.size() + " " + act.leftPoints.size() + " " + act.midPoints.size());
    }
}
