package com.alsaro.ihtadayt;

import android.content.Context;

import com.alsaro.ihtadayt.Model.QuranModel;

import java.util.ArrayList;

/** QuranAdapter over one surah's verses: number and text, no tap. */
public class QuranDetailsAdapter extends QuranAdapter {

    public QuranDetailsAdapter(Context context, ArrayList<QuranModel.VersesBean> list) {
        super(context, list, null);
    }
}
