/*
 * Shows one entry whose body, category and thumbnail URL come from the launching Intent's extras.
 * Picasso loads the thumbnail into the header image. The category heading and HTML body are
 * wrapped into one page and rendered in a WebView, and a SeekBar sets the WebView's default font
 * size. The share card strips the HTML from the body and sends the plain text through a chooser;
 * it reads the fields that onCreate filled from the Intent.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

public class shohadaDetailActivity extends AppCompatActivity {
    WebView activity_shohada_web;
    SeekBar activity_shohada_seekBar;
    ImageView main_shohada_image;
    MaterialCardView live_share_icon;


    String body,thumbnail,category;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read from the "Theme" preferences and applied before super.onCreate and
        // setContentView, so the layout is inflated with it.
        int currentTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        Log.e("themeis", "onCreate: "+currentTheme );
        AboutUs.setCurrentTheme(shohadaDetailActivity.this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shohada_details);
        RelativeLayout backgroundLayout = findViewById(R.id.shohada_background);
        activity_shohada_web = findViewById(R.id.activity_shohada_web);
        main_shohada_image = findViewById(R.id.main_shohada_image);

        Intent intent = getIntent();
        body = intent.getStringExtra("body");
        category = intent.getStringExtra("category");
        thumbnail = intent.getStringExtra("thumbnail");
        activity_shohada_web = findViewById(R.id.activity_shohada_web);
        activity_shohada_seekBar = findViewById(R.id.activity_shohada_seekBar);
        activity_shohada_seekBar.setVisibility(View.VISIBLE);
        // The progress is set before the listener is registered below, so this starting value of
        // 19 does not change the font size of 16 set just after; only later moves of the bar do.
        activity_shohada_seekBar.setProgress(19);
        final WebSettings webSettings = activity_shohada_web.getSettings();
        webSettings.setDefaultFontSize(16);

        live_share_icon=findViewById(R.id.live_share_icon);
        live_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMessage(body,view);
            }
        });

        activity_shohada_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {



                // Progress maps straight to the default font size, e.g. dragging to 24 gives size
                // 24; the remaining settings are applied again on every change.
                webSettings.setDefaultFontSize(progress);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);



                webSettings.setAppCacheEnabled(false);
                webSettings.setBlockNetworkImage(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setGeolocationEnabled(false);
                webSettings.setNeedInitialFocus(false);
                webSettings.setSaveFormData(false);
                webSettings.setJavaScriptEnabled(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        Picasso
                .get()
                .load(thumbnail)
                .placeholder(R.drawable.default_image_grid)
                .error(R.drawable.default_image_grid)
                .fit()
                .into(main_shohada_image);

        // The category is HTML-escaped so markup characters show as plain text in the heading, and
        // a missing category shows as "null"; the body is inserted as is, so its HTML tags are
        // rendered.
        String categoryInput=category==null?"null":TextUtils.htmlEncode(category);
        String content ="<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body><h2 class=\"tit2\" id=\"sigil_toc_id_1\">"+categoryInput+"</h2>"+ body+"</body></HTML>";

        // With the asset folder as base URL, the relative style.css link resolves to the app's
        // bundled stylesheet.
        activity_shohada_web.loadDataWithBaseURL(
                "file:///android_asset/",
                content, "text/html", "utf-8", null);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        activity_shohada_web.setWebViewClient(new WebViewClient());



    }

    /**
     * Turns the HTML in title into plain text in legacy mode, trims it, and sends it as EXTRA_TEXT
     * with the app name as subject through a chooser; any exception while building or starting the
     * intent shows a short toast instead.
     */
    public void shareMessage(String title,View v) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, v.getContext().getString(R.string.app_name));
            String shareMessage =  HtmlCompat.fromHtml(title,HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            shareMessage = shareMessage.trim();


            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            v.getContext().startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(v.getContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }






}
