/*
 * Entry screen for the Quran section. After applying the saved theme and background colour, it
 * shows a fixed title and two cards: one opens QuranActivity and the other opens the searchable
 * chapter list in QuranChapters.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.alsaro.ihtadayt.Util.utils;

public class QuranFirstChapters extends AppCompatActivity {

    CardView quran_first_search_card;
    CardView quran_first_pdf_card;
    EditText quran_search;
    LinearLayout content;
    TextView quran_chapters_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout is inflated
        // with it.
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences("Theme", Context.MODE_PRIVATE)));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_first_chapters);


        // utils.getColor supplies the colour applied to the root layout, as on the other Quran
        // screens.
        LinearLayout quran_chapters_background = findViewById(R.id.quran_chapters_background);
        quran_chapters_background.setBackgroundColor(utils.getColor(getApplicationContext()));

        quran_first_search_card =findViewById(R.id.quran_first_search_card);
        quran_first_pdf_card =findViewById(R.id.quran_first_pdf_card);
        quran_search = findViewById(R.id.quran_search);
        content = findViewById(R.id.contentlayoutt);

        quran_chapters_title = findViewById(R.id.quran_chapters_title);

        quran_chapters_title.setText("تصفح القران الكريم");

        // Each card only starts its activity and passes no extras, so QuranChapters opens with its
        // full chapter list.
        quran_first_pdf_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuranFirstChapters.this , QuranActivity.class);
                startActivity(intent);
            }
        });

        quran_first_search_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuranFirstChapters.this , QuranChapters.class);
                startActivity(intent);
            }
        });


    }



}
