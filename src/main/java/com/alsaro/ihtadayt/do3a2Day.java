/*
 * Before handing over to MainDetail's onCreate, fills in the extras the reader takes (title,
 * content, type and a countable bundle). They come from the content.json item whose title matches
 * the "type" extra. find looks the item up, comparing titles with Arabic diacritics removed.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

/** Opens the content.json item whose title is the "type" extra in the MainDetail reader. */
public class do3a2Day extends MainDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        // An intent that already carries a title is passed through unchanged.
        if (!i.hasExtra("title")) {
            String title = i.getStringExtra("type");
            ContentModel m = find(this, title);
            // With no match, the reader opens the requested title with empty content and type "1".
            if (m == null) {
                i.putExtra("title", title).putExtra("content", "").putExtra("type", "1");
            } else {
                Bundle countable = new Bundle();
                countable.putSerializable("countable_bundle", m.getCountable());
                countable.putSerializable("buttons_bundle", m.getButtons());
                // The section-chips argument is added only when the item has a non-empty
                // detailsCat.
                if (m.getDetailsCat() != null && !m.getDetailsCat().isEmpty())
                    countable.putSerializable("in_details_cat_args", m.getDetailsCat());
                i.putExtra("title", m.getTitle()).putExtra("content", m.getContent())
                        .putExtra("type", m.getType()).putExtra("countable", countable);
            }
        }
        // Called last so the parent's onCreate sees the extras filled in above.
        super.onCreate(savedInstanceState);
    }

    /** The first content.json item with this title, diacritics ignored; null if none. */
    static ContentModel find(Context context, String title) {
        if (title == null) return null;
        String wanted = plain(title);
        // Lists and items are scanned in file order, so when titles repeat the first one wins.
        for (ArrayList<ContentModel> list : utils.readContentJson(context))
            for (ContentModel m : list)
                if (m.getTitle() != null && plain(m.getTitle()).equals(wanted)) return m;
        return null;
    }

    private static String plain(String s) {
        // Removes the Arabic tashkeel marks U+064B to U+0652 and the outer whitespace, so a title
        // written with fatha or kasra marks matches its bare spelling.
        return s.replaceAll("[\u064b-\u0652]", "").trim();
    }
}
