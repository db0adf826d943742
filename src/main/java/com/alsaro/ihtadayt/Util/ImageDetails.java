/*
 * Shows one image in a zoomable PhotoView, taking it from the launching Intent either as a
 * drawable resource id or as a URL. Picasso scales the picture to fit inside the view and shows a
 * default image while it loads and if loading fails.
 */
package com.alsaro.ihtadayt.Util;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.alsaro.ihtadayt.R;

public class ImageDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_details_layout);
        ButterKnife.bind(this);

        getIntentInfo();


    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        // findViewById only finds the view after setContentView, so this method must run after
        // onCreate sets the layout.
        PhotoView photoView = findViewById(R.id.photo_view);

        if (intent.hasExtra("image_position")) {
            int imageResId = intent.getIntExtra("image_position", 0);
            // A zero id, which is also the default when the extra holds no int, is skipped because
            // 0 is never a valid resource id.
            if (imageResId != 0) {
                Picasso.get().load(imageResId)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.default_image_grid)
                        .error(R.drawable.default_image_grid)
                        .into(photoView);
            }
        }
        // If both extras are present, this load comes second and replaces the resource load for
        // the same view.
        if (intent.hasExtra("image_url")) {
            String imageUrl = intent.getStringExtra("image_url");
            Picasso.get().load(imageUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.default_image_grid)
                    .error(R.drawable.default_image_grid)
                    .into(photoView);
        }
    }
}
