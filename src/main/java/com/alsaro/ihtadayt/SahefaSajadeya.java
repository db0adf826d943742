/*
 * Shows one category of a JSON-loaded content set as a searchable list, with a row of filter chips
 * above it. onCreate picks the set from the numeric prefix of the file_id extra and the category
 * index from titles_id, then builds the chip labels. It then wires the chips, the search box and
 * the list so that any change to the search text runs filter(), which rebuilds the visible rows
 * from MainModelList.get(category). Tapping a row opens MainDetail with that row's data, and the
 * back key first clears a non-empty search.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.mainFirstListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SahefaSajadeya extends AppCompatActivity {
    private RecyclerView horizontalrecyclerView;
    HorizantalAdapter hAdapter;
    LinearLayoutManager hLayoutManager;

    private RecyclerView mRecyclerView;
    private MainFirstAdapter mAdapter;
    /**
     * Outer index is the category taken from titles_id, and the inner list holds that category's
     * items; filter() reads only the entry at category.
     */
    ArrayList<ArrayList<ContentModel>> MainModelList;
    TextView do3a2title;
    RelativeLayout do3a2_background;
    EditText main_search;
    int FileId;
    /**
     * Index into MainModelList; stays 0 when no titles_id extra is given.
     */
    int category = 0;
    String file_id;
    boolean sorting;
    /**
     * Together these give the chip labels: the set rejects a repeat, the list keeps first-seen
     * order, and each list entry is a {label, search text} pair.
     */
    private Set<String> uniqueItemsSet = new HashSet<>();
    private List<String[]> uniqueItemsList = new ArrayList<>();






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        int selectedTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, selectedTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sahefa);

        do3a2title = findViewById(R.id.do3a2title);
        main_search = findViewById(R.id.main_search);
        do3a2_background = findViewById(R.id.do3a2_background);
        Intent intent = getIntent();

        String titles_id = intent.getStringExtra("titles_id");
        String titles_name = intent.getStringExtra("titles_name");

        if (titles_id != null){
            category = Integer.parseInt(titles_id);
            do3a2title.setText(titles_name);
        }

        if (intent.hasExtra("file_id"))
        {

            file_id  = intent.getStringExtra("file_id");
            // Only the part before the first underscore chooses the set, so "3_7" gives FileId 3
            // and the readStoriesJson set below.
            String[] parts = file_id .split("_");

            FileId = Integer.parseInt(parts[0]);
            Integer.parseInt(parts[1]);

            ArrayList<ArrayList<ContentModel>> sahefaMainModelList= utils.readSahefaJson(this);
            ArrayList<ArrayList<ContentModel>> storiesMainModelList= utils.readStoriesJson(this);
            try
            {
                // Only 2 and 3 assign MainModelList. Any other value leaves it null until the
                // readSahefaJson set is loaded below.
                switch (FileId) {
                    case 2:
                        MainModelList = new ArrayList<>(sahefaMainModelList);
                        break;
                    case 3:
                        MainModelList = new ArrayList<>(storiesMainModelList);
                        break;
                }
            } catch (IndexOutOfBoundsException e) {
                // Log the error and continue
                Log.e("MyApp", "Index out of bounds: " + e.getMessage());
            }
        }
        // Without a set of its own (no file_id, or one that is neither 2 nor 3) the list is the
        // readSahefaJson set, the same one filter() falls back to.
        if (MainModelList == null)
            MainModelList = new ArrayList<>(utils.readSahefaJson(this));

        // When FileId is 2 and titles_id is "1", three fixed chips are used, and the second entry
        // of each is the exact term filter() matches against subdescriptions. In every other case
        // there is one chip per distinct subdescription of the current category.
        if (FileId == 2 && ( "1".equals(titles_id) )){
            uniqueItemsList.add(new String[]{"الخُطب", "الخطبة"});
            uniqueItemsList.add(new String[]{"الكتب المرسلة", "الكتاب"});
            uniqueItemsList.add(new String[]{"الحكم", "الحكم"});
        }
        else {
            for (int i = 0; i < MainModelList.get(category).size(); i++) {

                // HashSet.add returns false for a value already seen, so a subdescription shared
                // by five items yields one chip, placed where it first appears.
                if (uniqueItemsSet.add(MainModelList.get(category).get(i).getSubdescription())) {
                    // The value was added to the set, which means it's unique
                    // Add the value to the list.
                    uniqueItemsList.add(new String[]{MainModelList.get(category).get(i).getSubdescription(), MainModelList.get(category).get(i).getSubdescription()});
                }
            }
        }




        horizontalrecyclerView = findViewById(R.id.horizontalrecyclerView);
        horizontalrecyclerView.setHasFixedSize(true);

        // The true argument reverses the layout, so the first chip sits at the right end of the
        // row.
        hLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);



        // A chip tap only sets the search text; the text watcher registered below then calls
        // filter() with it.
        hAdapter = new HorizantalAdapter(uniqueItemsList, (name, view) -> {
            main_search.setText(name);
        });





        horizontalrecyclerView.setLayoutManager(hLayoutManager);

        horizontalrecyclerView.setAdapter(hAdapter);
        hAdapter.notifyDataSetChanged();






        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Every edit to the search box, typed or set by code, refilters the list. mAdapter must
        // exist before any text change, because filter() ends by calling mAdapter.filterList.
        main_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(),titles_id);

            }
        });



        mAdapter = new MainFirstAdapter(category, new mainFirstListener() {
            @Override
            public void onDeleteItem(ContentModel model, View view, TextView categoryView) {
            }

            @Override
            public void onClickItem(ContentModel model, View view, TextView categoryView) {


                // Joins the item's file id and id, so file id 2 and id 15 give "2_15".
                String itemFavId = model.getFile_id() + "_" + model.getId();
                Intent intent = new Intent(getApplicationContext(), MainDetail.class);
                intent.putExtra("title", model.getTitle());
                intent.putExtra("content", model.getContent());
                intent.putExtra("type", model.getType());
                intent.putExtra("itemFavId", itemFavId);

                // in case of more args
                Bundle bundle = new Bundle();
                bundle.putSerializable("countable_bundle", (Serializable) model.getCountable());
                bundle.putSerializable("buttons_bundle", (Serializable) model.getButtons());
                // The details category list is added only when it is present and non-empty, so
                // otherwise MainDetail finds no in_details_cat_args key.
                if (model.getDetailsCat() != null && !model.getDetailsCat().isEmpty())
                    bundle.putSerializable("in_details_cat_args", (Serializable) model.getDetailsCat());
                // All three values travel in one bundle under the "countable" extra, not as
                // separate intent extras.
                intent.putExtra("countable", bundle);

                startActivity(intent);

            }

            @Override
            public void onClickCategory(ContentModel model) {
                // setText below fires the text watcher, so the same filter runs a second time with
                // the same text.
                filter(model.getSubdescription(),titles_id);
                main_search.setText(model.getSubdescription());
            }
        }, MainModelList, selectedTheme, getApplicationContext(), true, sorting);


        // Handled after mAdapter is built, because both the setText (through the watcher) and the
        // direct call reach mAdapter.filterList.
        if (intent.hasExtra("search_intent")) {
            main_search.setText(intent.getStringExtra("search_intent"));
            filter(  intent.getStringExtra("search_intent"),titles_id);
        }


        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }



    /**
     * Rebuilds the visible rows from the current category and hands them to mAdapter. The query is
     * lowercased, the item fields are compared as stored, and a field matches when it contains the
     * query. An empty query therefore matches every title and shows the whole category.
     */
    private void filter(String text , String titles_id) {
        ArrayList<ContentModel> filteredList = new ArrayList<>();

        // Falls back to the readSahefaJson set, the same default onCreate uses.
        if (MainModelList == null)
        {
            ArrayList<ArrayList<ContentModel>> sahefaMainModelList= utils.readSahefaJson(this);
            MainModelList = new ArrayList<>(sahefaMainModelList);

        }


        // When titles_id is "1", a query equal to one of the three fixed chip terms matches
        // subdescriptions only. Any other query, or any other titles_id including null, searches
        // title, then subdescription, then keywords.
        if ("1".equals(titles_id))
        {
            switch (text) {
                case "الخطبة":
                case "الكتاب":
                case "الحكم":
                    for (ContentModel item : MainModelList.get(category)) {
                        if (item.getSubdescription() != null && !item.getSubdescription().isEmpty() && item.getSubdescription().contains(text.toLowerCase())) {
                            if (!filteredList.contains(item))
                                filteredList.add(item);
                        }
                    }
                    break;


                default:
                    // Matches are appended field by field, so title hits come first. The contains
                    // check keeps an item that matches in two fields from appearing twice.
                    for (ContentModel item : MainModelList.get(category)) {
                        if (item.getTitle().contains(text.toLowerCase())) {
                            if (!filteredList.contains(item))
                                filteredList.add(item);
                        }
                    }
                    for (ContentModel item : MainModelList.get(category)) {
                        if (item.getSubdescription() != null && !item.getSubdescription().isEmpty() && item.getSubdescription().contains(text.toLowerCase())) {
                            if (!filteredList.contains(item))
                                filteredList.add(item);
                        }
                    }
                    for (ContentModel item : MainModelList.get(category)) {
                        if (item.getKeywords() != null && !item.getKeywords().isEmpty() && item.getKeywords().contains(text.toLowerCase())) {
                            if (!filteredList.contains(item))
                                filteredList.add(item);
                        }
                    }
                    break;

            }
        }

        else {

            for (ContentModel item : MainModelList.get(category)) {
                if (item.getTitle().contains(text.toLowerCase())) {
                    if (!filteredList.contains(item))
                        filteredList.add(item);
                }
            }
            for (ContentModel item : MainModelList.get(category)) {
                if (item.getSubdescription() != null && !item.getSubdescription().isEmpty() && item.getSubdescription().contains(text.toLowerCase())) {
                    if (!filteredList.contains(item))
                        filteredList.add(item);
                }
            }
            for (ContentModel item : MainModelList.get(category)) {
                if (item.getKeywords() != null && !item.getKeywords().isEmpty() && item.getKeywords().contains(text.toLowerCase())) {
                    if (!filteredList.contains(item))
                        filteredList.add(item);
                }
            }
        }


        // Each result list gets one more entry at its end, with id "-1" and empty text fields, so
        // even a search with no matches hands the adapter one item.
        ContentModel item = new ContentModel();

        item.setId("-1");
        item.setSubdescription("");
        item.setTitle("");
        item.setContent("");
        item.setType("1");
        item.setUrl("");
        item.setDescription("");

        filteredList.add(item);
        mAdapter.filterList(filteredList);
    }

    @Override
    public void onBackPressed() {
        // A first back press with text in the search box clears it, which through the watcher
        // shows the whole category again; the next press leaves the activity.
        if (!main_search.getText().toString().isEmpty())
        {
            main_search.setText("");
        }
        else super.onBackPressed();

    }
}
