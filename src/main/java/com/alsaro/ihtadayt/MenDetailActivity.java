/*
 * Shows the details of one person passed in through intent extras: a title, a content label
 * coloured by image id, and HTML text rendered into a card, plus a share button that sends that
 * same text to a chooser. onCreate reads the saved theme and hands it on before inflating the
 * layout, then fills the views. shareMessage runs from the share button.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class MenDetailActivity extends AppCompatActivity {
    TextView men_title, men_Cat,men_details_content;
    CardView men_details_card;
    String rss_url, title, content;
    int image_id;
    private RecyclerView.LayoutManager mLayoutManager;
    private com.alsaro.ihtadayt.MenAdapter mAdapter;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read from the "Theme" preferences and handed to AboutUs before
        // super.onCreate and setContentView, so it is set before any view is inflated.
        SharedPreferences mPrefs = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme=AboutUs.getCurrentTheme(mPrefs);
        Log.e("themeis", "onCreate: "+currentTheme);
        AboutUs.setCurrentTheme(this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_men_details);
        RelativeLayout layout = findViewById(R.id.men_details_background);
        men_title = findViewById(R.id.men_details_title);
        men_Cat = findViewById(R.id.men_details_Cat);
        men_details_content = findViewById(R.id.men_details_content);
        men_details_card = findViewById(R.id.men_details_card);
        ImageView share = findViewById(R.id.share_men);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // This extra is rendered as HTML into the content view below and is also the text passed
        // to shareMessage.
        rss_url = intent.getStringExtra("rss_url");
        content = intent.getStringExtra("content");

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMessage(rss_url, view);
            }
        });


        // A missing image_id counts as 1, the primary colour. Ids other than 1 to 3 leave the
        // label background unchanged.
        image_id = intent.getIntExtra("image_id", 1);

        men_title.setText(title);
        men_Cat.setText(content);
        switch (image_id) {
            case 1:
                men_Cat.setBackgroundResource(R.color.colorPrimary);
                break;
            case 2:
                men_Cat.setBackgroundResource(R.color.cat2);
                break;
            case 3:
                men_Cat.setBackgroundResource(R.color.cat3);
                break;

        }

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from Android N, and older
        // versions use the one-argument form. In both branches the dark card colour is set only
        // when the saved theme equals AppTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (currentTheme == R.style.AppTheme) {
                men_details_card.setCardBackgroundColor(getColor(R.color.card_background_dark));
            }
            men_details_content.setText(Html.fromHtml(rss_url, Html.FROM_HTML_MODE_COMPACT));
        }else {
            if (currentTheme == R.style.AppTheme) {
                men_details_card.setCardBackgroundColor(getColor(R.color.card_background_dark));
            }
            men_details_content.setText(Html.fromHtml(rss_url));
        }
    }



    /**
     * Sends rssLink followed by two newlines as text/html, with the app name as subject, through a
     * chooser. Any exception while building or starting the intent shows a short error toast
     * instead.
     */
    public void shareMessage(String rssLink, View itemView) {
        try {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    itemView.getContext().getString(R.string.app_name));
            String sAux = rssLink + "\n\n";
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            itemView.getContext().startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(itemView.getContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }

}
