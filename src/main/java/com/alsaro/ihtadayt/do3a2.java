package com.alsaro.ihtadayt;

import android.os.Bundle;

/** The content.json list of du'as and ziyarat ([2]), shown by Mainfirst. */
public class do3a2 extends Mainfirst {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("titles_id", "2").putExtra("titles_name", "الأدعية والزيارات");
        super.onCreate(savedInstanceState);
    }
}
