package com.alsaro.ihtadayt;

import android.os.Bundle;

/** The Quran reader: Mainfirst's surah/juz list from quran.json, each opening in MainDetail. */
public class QuranActivity extends Mainfirst {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("titles_id", "T0").putExtra("titles_name", "القرآن الكريم");
        super.onCreate(savedInstanceState);
    }
}
