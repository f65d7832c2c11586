/*
 * Lets the user pick any image through an ACTION_GET_CONTENT request and decodes the returned Uri
 * with Imageselection.decodeUriToBitmap. It writes the image as a lossless PNG named temp_img.png
 * into the app's cache directory, then starts Imageselection with that directory's path in the
 * "image_Uri" extra. An unreadable pick shows a toast, while a cancelled pick or a failed write
 * starts nothing.
 */
package com.dalladex.coffeecupphotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher: picks a photo, stores it as temp_img.png in the cache folder and opens the editor
 * on that folder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's answer in onActivityResult to the request made in
     * onCreate.
     */
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancel or an empty answer returns quietly, with no toast.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = Imageselection.decodeUriToBitmap(this, data.getData());
        if (photo == null) {
            Toast.makeText(this, "This photo cannot be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // The editor receives only the folder, so the file name temp_img.png is what both sides
        // rely on; the tests build the editor the same way.
        try (FileOutputStream fos = new FileOutputStream(new File(getCacheDir(), "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write ends here without a toast, before the editor is started.
            return;
        }
        Intent intent = new Intent(this, Imageselection.class);
        intent.putExtra("image_Uri", getCacheDir().getPath());
        startActivity(intent);
    }
}
