/*
 * Decodes the image at the Uri string passed in the "imageToShare-uri" extra into an ImageView. On
 * the share button, it wraps an ACTION_SEND of that Uri as a PNG stream in a system chooser.
 */
package com.dalladex.coffeecupphotoframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the saved image whose Uri string comes in "imageToShare-uri" and sends it on to an app
 * the user picks.
 */
public class ShareImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        final Uri imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ImageView sharedImage = findViewById(R.id.shared_image);
        sharedImage.setImageBitmap(Imageselection.decodeUriToBitmap(this, imageUri));

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed and is not read from the Uri.
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The chooser asks the user for the receiving app each time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(shareIntent, "Share image"));
            }
        });
    }
}
