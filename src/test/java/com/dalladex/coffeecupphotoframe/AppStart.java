/*
 * Runs the real launch path end to end under Robolectric for a photo named on the command line,
 * then renders the opened editor's decor view to target/screen.png for a person to look at. It
 * fails early if the photo is missing or if the launcher did not start Imageselection. Nothing
 * about the rendered picture is asserted.
 */
package com.dalladex.coffeecupphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric on the photo named by -Dphoto, as a user would: the launcher, its
 * button, the photo picked, then the editor, whose window is written to target/screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dphoto=path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File photo = new File(System.getProperty("photo", "")).getAbsoluteFile();
        if (!photo.isFile()) {
            throw new IllegalArgumentException("No photo at " + photo + "; name one with -Dphoto=path");
        }
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity host = shadowOf(launcher);
        launcher.findViewById(R.id.choose_photo).performClick();
        // Answers the picker request with the photo's file Uri, which drives
        // MainActivity.onActivityResult to store temp_img.png and start the editor.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent started = host.getNextStartedActivity();
        if (started == null || !Imageselection.class.getName().equals(started.getComponent().getClassName())) {
            throw new IllegalStateException("The launcher did not open the editor on " + photo);
        }

        // Building from the launcher's own intent keeps its image_Uri extra, so the editor opens
        // on exactly what the launcher stored.
        Imageselection editor = Robolectric.buildActivity(Imageselection.class, started).setup().get();
        View window = editor.getWindow().getDecorView();
        // createBitmap throws if the decor view was not laid out to a non-zero width and height by
        // setup.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File out = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Editor screen written to " + out);
    }
}
