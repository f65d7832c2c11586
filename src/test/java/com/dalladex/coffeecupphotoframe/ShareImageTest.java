/*
 * Stores the two-colour photo as a PNG row in MediaStore and opens ShareImage on that row's Uri
 * string. The test then checks that the decoded image is shown at its stored size, and that the
 * share button launches a chooser wrapping an ACTION_SEND that carries the same Uri as its stream,
 * with image/png as its type.
 */
package com.dalladex.coffeecupphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void showsTheSavedImageAndSharesItsUri() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The row goes into the external images table, as done's saved image does, so ShareImage
        // reads a content Uri through the content resolver.
        Uri saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(saved)) {
            ImageselectionTest.photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImage.class);
        intent.putExtra("imageToShare-uri", saved.toString());
        ShareImage activity = Robolectric.buildActivity(ShareImage.class, intent).setup().get();

        ImageView shown = activity.findViewById(R.id.shared_image);
        Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(200, image.getWidth());
        // (150, 50) lies in the right half, and the width is still 200, so the image is shown
        // unflipped and unscaled.
        assertEquals(ImageselectionTest.RIGHT, image.getPixel(150, 50));

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser holds the real send intent in EXTRA_INTENT, so its action, type and stream
        // are read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
