package com.alsaro.ihtadayt;

import android.os.Bundle;

/** The content.json list of post-prayer supplications and general acts ([1]), shown by Mainfirst. */
public class taakibAll extends Mainfirst {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("titles_id", "1").putExtra("titles_name", "التعقيبات والأعمال العامة");
        super.onCreate(savedInstanceState);
    }
}
