/*
 * Builds one flat pool of ContentModel items from the Quran, content, sahifa and stories JSON
 * readers, then shows it in a vertical list that narrows as the user types in the search box. Each
 * distinct item description also becomes a chip in a horizontal list, and tapping a chip writes
 * its text into the search box, which runs the same filtering path as typing. Filtering goes
 * through filter(), which builds a fresh result list and hands it to MainSearchAdapter.filterList.
 * Tapping a result or its category starts a detail or listing screen, with extras read from the
 * tapped item.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.horizantalClickListener;
import com.alsaro.ihtadayt.Interface.mainFirstListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends AppCompatActivity {

    EditText main_search;
    RelativeLayout do3a2_background;
    TextView do3a2title;
    private MainSearchAdapter mAdapter;
    /**
     * Only index 0 is used: every item from every source is appended to that single inner list,
     * and the same outer list is given to the adapter.
     */
    ArrayList<ArrayList<ContentModel>> MainModelList;
    private RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;
    LinearLayoutManager hLayoutManager;

    /**
     * Never assigned in this class, so it stays false when passed to the adapter.
     */
    boolean sorting;
    private RecyclerView horizontalrecyclerView;
    HorizantalAdapter hAdapter;
    /**
     * Remembers descriptions already turned into chips, so each distinct description yields
     * exactly one chip, kept in first-seen order in uniqueItemsList.
     */
    private Set<String> uniqueItemsSet = new HashSet<>();
    /**
     * Each entry is a two-element array holding the same description twice, in the shape
     * HorizantalAdapter takes.
     */
    private List<String[]> uniqueItemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme is applied before super.onCreate and setContentView so the inflated
        // views use it; themeValue is also passed to the adapter below.
        SharedPreferences sp = getSharedPreferences("Theme", MODE_PRIVATE);
        int themeValue = AboutUs.getCurrentTheme(sp);
        AboutUs.setCurrentTheme(this, themeValue);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);

        do3a2title = findViewById(R.id.do3a2title);
        main_search = findViewById(R.id.main_search);
        do3a2_background = findViewById(R.id.do3a2_background);

        MainModelList = new ArrayList<>();


        ArrayList<ArrayList<ContentModel>> quranList = utils.readQuranJson(this);
        ArrayList<ArrayList<ContentModel>> contentList = utils.readContentJson(this);
        ArrayList<ArrayList<ContentModel>> sahefaList = utils.readSahefaJson(this);
        ArrayList<ArrayList<ContentModel>> storiesList = utils.readStoriesJson(this);

        MainModelList = new ArrayList<>();
        MainModelList.add(new ArrayList<>());
        // Only the list at index 1 from the Quran reader joins the pool, so that reader must
        // return at least two lists or this line throws.
        MainModelList.get(0).addAll(quranList.get(1));

        // The loop starts at 1, so the first list from the content reader is left out here, while
        // every sahifa and stories list is added.
        for (int i = 1; i < contentList.size(); i++) {
            MainModelList.get(0).addAll(contentList.get(i));
        }

        for (int i = 0; i < sahefaList.size(); i++) {
            MainModelList.get(0).addAll(sahefaList.get(i));
        }

        for (int i = 0; i < storiesList.size(); i++) {
            MainModelList.get(0).addAll(storiesList.get(i));
        }


        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // This local shadows the layoutManager field, which stays null; the local is the one set
        // on mRecyclerView further down.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Set.add returns false for a description already seen, so descriptions A, B, A give the
        // chips A and B; a null description also counts once.
        for (int i = 0; i < MainModelList.get(0).size(); i++) {
            String text = MainModelList.get(0).get(i).getDescription();
            if (uniqueItemsSet.add(text)) {
                uniqueItemsList.add(new String[]{MainModelList.get(0).get(i).getDescription(), MainModelList.get(0).get(i).getDescription()});
            }
        }

        horizontalrecyclerView = findViewById(R.id.horizontalrecyclerView);
        horizontalrecyclerView.setHasFixedSize(true);
        // The true argument reverses the layout, so the first chip is placed at the end edge
        // instead of the start.
        hLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);


        hAdapter = new HorizantalAdapter(uniqueItemsList, new horizantalClickListener() {
            @Override
            public void onClickItem(String data, View view) {
                // Setting the text fires the TextWatcher added below, so a chip tap runs filter()
                // with that chip's description.
                main_search.setText(data);
            }
        });

        horizontalrecyclerView.setLayoutManager(hLayoutManager);
        horizontalrecyclerView.setAdapter(hAdapter);
        hAdapter.notifyDataSetChanged();

        main_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the box; an empty query matches every
                // non-null title, because contains("") is true, so the whole pool shows again.
                filter(s.toString());
            }
        });


        // The adapter starts with the whole pool, so every item is listed before anything is
        // typed.
        mAdapter = new MainSearchAdapter(0, new mainFirstListener() {
            @Override
            public void onClickItem(ContentModel data, View view, TextView categoryView) {
                // The favourite id joins file id and item id with an underscore, e.g. file 3 and
                // id 12 give "3_12".
                String itemFavId = data.getFile_id() + "_" + data.getId();
                Intent detailsIntent = new Intent(getApplicationContext(), MainDetail.class);
                detailsIntent.putExtra("title", data.getTitle());

                // Only items whose shown title is the Quran title also carry their id as position,
                // with the fixed position_type "113".
                if (data.getTitle_shown() != null && data.getTitle_shown().equals("القرآن الكريم")) {
                    detailsIntent.putExtra("position", data.getId());
                    detailsIntent.putExtra("position_type", "113");
                }
                detailsIntent.putExtra("content", data.getContent());
                detailsIntent.putExtra("itemFavId", itemFavId);

                detailsIntent.putExtra("type", data.getType());

                Bundle args = new Bundle();
                // Both casts require the returned objects to be Serializable; any other value
                // throws ClassCastException here.
                args.putSerializable("countable_bundle", (Serializable) data.getCountable());
                args.putSerializable("buttons_bundle", (Serializable) data.getButtons());
                // The detail categories are added only when present and non-empty, so MainDetail
                // can receive a bundle without in_details_cat_args.
                if (data.getDetailsCat() != null && !data.getDetailsCat().isEmpty()) {
                    args.putSerializable("in_details_cat_args", (Serializable) data.getDetailsCat());
                }

                // All serializables travel inside one Bundle under the countable extra, not as
                // separate extras.
                detailsIntent.putExtra("countable", args);

                startActivity(detailsIntent);

            }

            @Override
            public void onDeleteItem(ContentModel data, View view, TextView categoryView) {

            }

            @Override
            public void onClickCategory(ContentModel data) {

                // Dispatches on the description text, so a description that matches no case does
                // nothing, and a null description throws NullPointerException from the string
                // switch.
                switch (data.getDescription()) {
                    case "الأدعية والزيارات":

                        // This case and the next two pass the description and category id to
                        // Mainfirst in the same way.
                        Intent duasIntent = new Intent(getApplicationContext(), Mainfirst.class);
                        duasIntent.putExtra("titles_name", data.getDescription());
                        duasIntent.putExtra("titles_id", data.getCat_id());
                        startActivity(duasIntent);
                        break;

                    case "التعقيبات والأعمال العامة":
                        Intent taakibIntent = new Intent(getApplicationContext(), Mainfirst.class);
                        taakibIntent.putExtra("titles_name", data.getDescription());
                        taakibIntent.putExtra("titles_id", data.getCat_id());
                        startActivity(taakibIntent);
                        break;

                    case "أعمال الأشهر الهجرية":
                        Intent monthsIntent = new Intent(getApplicationContext(), Mainfirst.class);
                        monthsIntent.putExtra("titles_name", data.getDescription());
                        monthsIntent.putExtra("titles_id", data.getCat_id());
                        startActivity(monthsIntent);
                        break;

                    case "هل تعلم؟":
                        // This case opens SahefaSajadeya with list 0 and the item's file id, just
                        // as the sahifa case below does.
                        Intent intent = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        intent.putExtra("titles_name", data.getDescription());
                        intent.putExtra("titles_id", "0");
                        intent.putExtra("file_id", data.getFile_id());
                        startActivity(intent);
                        break;

                    case "نهج البلاغة":
                        Intent nahjIntent = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        nahjIntent.putExtra("titles_name", data.getDescription());
                        // Nahj al-Balagha is the second list of sahifa.json, as the home card opens it.
                        nahjIntent.putExtra("titles_id", "1");
                        nahjIntent.putExtra("file_id", data.getFile_id());
                        startActivity(nahjIntent);
                        break;

                    case "الصحيفة السجادية":
                        Intent sahifaIntent = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        sahifaIntent.putExtra("titles_name", data.getDescription());
                        sahifaIntent.putExtra("titles_id", "0");
                        sahifaIntent.putExtra("file_id", data.getFile_id());
                        startActivity(sahifaIntent);
                        break;

                    case "مسبحة":
                        // The rosary screen is opened with no extras.
                        Intent tasbihIntent = new Intent(getApplicationContext(), tasbi7.class);
                        startActivity(tasbihIntent);
                        break;

                    case "القرآن الكريم":
                        Intent quranIntent = new Intent(getApplicationContext(), Mainfirst.class);
                        // The Quran case sends a fixed name and the id "T0" instead of values from
                        // the tapped item.
                        quranIntent.putExtra("titles_name", "القران الكريم");
                        quranIntent.putExtra("titles_id", "T0");
                        startActivity(quranIntent);
                        break;

                }
            }
        }, MainModelList, themeValue, getApplicationContext(), true, sorting);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds results in four passes over the pool, by title, then subdescription, keywords and
     * description, so title matches are listed first; the contains check on filteredList keeps an
     * item matched by several fields from appearing twice. Only the query is lowercased, and the
     * field text is compared as stored. Each pass scans filteredList for every match, so the cost
     * can grow with the square of the pool size.
     */
    private void filter(String text) {

        ArrayList<ContentModel> filteredList = new ArrayList<>();

        // Rebuilds the pool if it is null; this path adds content lists from index 0, whereas
        // onCreate starts at 1.
        if (MainModelList == null) {
            ArrayList<ArrayList<ContentModel>> quranList = utils.readQuranJson(this);
            ArrayList<ArrayList<ContentModel>> contentList = utils.readContentJson(this);
            ArrayList<ArrayList<ContentModel>> sahefaList = utils.readSahefaJson(this);
            ArrayList<ArrayList<ContentModel>> storiesList = utils.readStoriesJson(this);

            MainModelList = new ArrayList<>();
            MainModelList.add(new ArrayList<>());
            MainModelList.get(0).addAll(quranList.get(1));

            for (int i = 0; i < contentList.size(); i++) {
                MainModelList.get(0).addAll(contentList.get(i));
            }

            for (int i = 0; i < sahefaList.size(); i++) {
                MainModelList.get(0).addAll(sahefaList.get(i));
            }

            for (int i = 0; i < storiesList.size(); i++) {
                MainModelList.get(0).addAll(storiesList.get(i));
            }
        }

        // Collect matches by title, then subdescription, keywords and description

        for (ContentModel content : MainModelList.get(0)) {
            if (content.getTitle().contains(text.toLowerCase())) {
                if (!filteredList.contains(content)) {
                    filteredList.add(content);
                }
            }
        }

        for (ContentModel content : MainModelList.get(0)) {
            // Null or empty subdescriptions are skipped before contains is tried.
            if (content.getSubdescription() != null && !content.getSubdescription().isEmpty() && content.getSubdescription().contains(text.toLowerCase())) {
                if (!filteredList.contains(content)) {
                    filteredList.add(content);
                }
            }
        }

        for (ContentModel content : MainModelList.get(0)) {
            // Keywords get the same null and empty guard before matching.
            if (content.getKeywords() != null && !content.getKeywords().isEmpty() && content.getKeywords().contains(text.toLowerCase())) {
                if (!filteredList.contains(content)) {
                    filteredList.add(content);
                }
            }
        }

        for (ContentModel content : MainModelList.get(0)) {
            if (content.getDescription() != null && !content.getDescription().isEmpty() && content.getDescription().contains(text.toLowerCase())) {
                if (!filteredList.contains(content)) {
                    filteredList.add(content);
                }
            }
        }


        // Empty placeholder row appended after the results
        ContentModel filler = new ContentModel();
        // A placeholder row with id "-1" and empty fields is always appended, so even a query with
        // no matches hands the adapter one element.
        filler.setId("-1");
        filler.setSubdescription("");
        filler.setTitle("");
        filler.setContent("");
        filler.setType("1");
        filler.setUrl("");
        filler.setDescription("");


        filteredList.add(filler);

        // Hands the results to the adapter, which displays this list in place of the previous one.
        mAdapter.filterList(filteredList);

    }


    @Override
    public void onBackPressed() {
        // Back first clears a non-empty query, and the watcher then restores the full list; only
        // when the box is empty does Back close the activity.
        if (!main_search.getText().toString().isEmpty()) {
            main_search.setText("");
        } else {
            super.onBackPressed();
        }
    }
}
