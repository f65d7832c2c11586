/*
 * Checks MainActivity's pick flow under Robolectric by pressing the real button and feeding a
 * result back through the activity's shadow. A picked PNG must be re-encoded into the cache folder
 * and open Imageselection on that folder. A cancelled pick must start nothing and show no toast. A
 * Uri to a missing file must start nothing, show a toast and leave the activity running.
 */
package com.dalladex.coffeecupphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Presses the button and answers the photo request with the result and the data given. */
    static ShadowActivity pick(MainActivity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.choose_photo).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Empties the queue of started activities, so the caller's getNextStartedActivity sees
        // only what the result itself started.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(request.intent, resultCode, data);
        return shadow;
    }

    @Test
    public void pickedPhotoIsStoredAndOpensTheEditor() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The source lives in the files folder, apart from the cache folder where MainActivity
        // writes its copy.
        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream fos = new FileOutputStream(picked)) {
            ImageselectionTest.photo().compress(Bitmap.CompressFormat.PNG, 100, fos);
        }

        Intent started = pick(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getCacheDir().getPath(), started.getStringExtra("image_Uri"));
        // Decoding the stored copy shows that the photo was re-encoded into the cache folder:
        // width 200 and red at (0,0) match the source.
        Bitmap stored = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "temp_img.png").getPath());
        assertEquals(200, stored.getWidth());
        assertEquals(ImageselectionTest.LEFT, stored.getPixel(0, 0));
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(pick(activity, Activity.RESULT_CANCELED, null).getNextStartedActivity());
        // A cancelled pick returns before the decode, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        Uri missing = Uri.fromFile(new File(activity.getFilesDir(), "missing.png"));
        assertNull(pick(activity, Activity.RESULT_OK, new Intent().setData(missing)).getNextStartedActivity());
        // Only the branch for a null decode shows a toast, so this proves the missing file decoded
        // to null.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
