package com.alsaro.ihtadayt;

import android.os.Bundle;

/** The content.json list of acts of the Hijri months ([4]), shown by Mainfirst. */
public class hejriAll extends Mainfirst {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("titles_id", "4").putExtra("titles_name", "أعمال الأشهر الهجرية");
        super.onCreate(savedInstanceState);
    }
}
