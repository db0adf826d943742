/*
 * Shows a searchable list chosen by the "titles_id" extra. The value "T0" selects Quran mode: one
 * sublist of the Quran JSON, chosen by default_id, feeds MainQuranAdapter, the type buttons are
 * shown, and search text runs filterQ. Any other id is parsed as an index into the content JSON:
 * MainFirstAdapter shows that category, a horizontal row of unique subdescriptions can fill the
 * search box, and search text runs filter. Both filters rebuild their results from the full data,
 * append an empty entry and hand the result to the adapter. Item taps open MainDetail with a
 * favorite id built from a mode prefix, the list index and the item id.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class Mainfirst extends AppCompatActivity {
    RelativeLayout do3a2_background;
    TextView do3a2title;
    EditText main_search;
    TextView main_Cat;
    LinearLayout main_button_card_layout;

    private MainQuranAdapter qAdapter;
    private MainFirstAdapter mAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Outer list indexed by category. It is loaded in onCreate only outside Quran mode, and filter
     * loads it itself if it is still null.
     */
    ArrayList<ArrayList<ContentModel>> MainModelList;
    /**
     * Unfiltered source that filterQ searches. quran_type_click replaces it when the user switches
     * between Quran lists.
     */
    ArrayList<ContentModel> MainQuranList;
    private RecyclerView horizantalrecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager hLayoutManager;
    /**
     * The set rejects repeated subdescriptions, and the list keeps first-seen order for the
     * horizontal adapter.
     */
    private Set<String> uniqueItemsSet = new HashSet<>();
    private List<String[]> uniqueItemsList = new ArrayList<>();

    /**
     * Index of the Quran sublist in use. It starts at 1, is changed only by quran_type_click, and
     * picks both the extras sent to MainDetail and the middle part of the favorite id.
     */
    int default_id = 1;
    /**
     * Index into MainModelList outside Quran mode. It stays 3 when no "titles_id" extra arrives,
     * and becomes -1 in Quran mode, where it is only passed to MainQuranAdapter.
     */
    int category = 3;
    boolean sorting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme from the "Theme" preferences is applied before super.onCreate and
        // setContentView, so the layout is inflated under it.
        int selectedTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, selectedTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_first);

        main_button_card_layout = findViewById(R.id.main_button_card_layout);
        do3a2title = findViewById(R.id.do3a2title);
        main_search = findViewById(R.id.main_search);
        do3a2_background = findViewById(R.id.do3a2_background);

        Intent intent = getIntent();
        String titles_id = intent.getStringExtra("titles_id");
        String titles_name = intent.getStringExtra("titles_name");
        // Without the extra, category keeps its default and the title text is left as the layout
        // has it. A non-numeric id other than "T0" makes parseInt throw.
        if (titles_id != null) {
            if (titles_id.equals("T0")) {
                category = -1;
            } else {
                category = Integer.parseInt(titles_id);
            }
            do3a2title.setText(titles_name);
        }

        main_Cat = findViewById(R.id.main_Cat);

        // Both branches leave sorting false and main_Cat hidden. Only category 2 also sets its
        // label and registers it for the menu built in onCreateContextMenu.
        if (category == 2) {
            sorting = false;
            main_Cat.setText("الكل");
            registerForContextMenu(main_Cat);
            main_Cat.setVisibility(View.GONE);
        } else {
            sorting = false;
            main_Cat.setVisibility(View.GONE);
        }

        main_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });

        // Quran mode starts on sublist default_id, which is 1. The new ArrayList gives
        // MainQuranList a list object of its own, separate from the list that the JSON helper
        // returned.
        if (titles_id != null && titles_id.equals("T0")) {
            main_button_card_layout.setVisibility(View.VISIBLE);
            ArrayList<ArrayList<ContentModel>> arrayList = utils.readQuranJson(this);
            MainQuranList = new ArrayList<>(arrayList.get(default_id));//Warpping list for filtering
        } else {
            main_button_card_layout.setVisibility(View.GONE);
            ArrayList<ArrayList<ContentModel>> arrayList = utils.readContentJson(this);
            // The outer list is copied, but the inner category lists are the same objects the JSON
            // helper returned.
            MainModelList = new ArrayList<>(arrayList);//Warpping list for filtering
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        if (titles_id != null && titles_id.equals("T0")) {

            main_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit filters again from the full MainQuranList, so deleting characters
                    // widens the results again.
                    filterQ(s.toString());
                }
            });

            qAdapter = new MainQuranAdapter(category, new mainFirstListener() {
                @Override
                public void onDeleteItem(ContentModel model, View view, TextView categoryView) {

                }

                @Override
                public void onClickItem(ContentModel model, View view, TextView categoryView) {
                    Intent intent = new Intent(getApplicationContext(), com.alsaro.ihtadayt.MainDetail.class);
                    // With default_id 1 and item id "5", the favorite id is "1_1_5". The "1_"
                    // prefix keeps Quran favorites apart from the "0_" content favorites.
                    String itemfavID = "1_" + default_id+ "_" + model.getId();
                    // List 0 sends the name and details with position_type "29", and list 1 sends
                    // the title and content with "113". No other value of default_id is set in
                    // this class.
                    if (default_id == 0) {
                        intent.putExtra("title", model.getName());
                        intent.putExtra("position", model.getId());
                        intent.putExtra("position_type", "29");
                        intent.putExtra("content", model.getDetails());
                        intent.putExtra("itemFavId", itemfavID);
                        intent.putExtra("type", "1");
                    } else if (default_id == 1) {
                        intent.putExtra("title", model.getTitle());
                        intent.putExtra("position", model.getId());
                        intent.putExtra("position_type", "113");
                        intent.putExtra("content", model.getContent());
                        intent.putExtra("itemFavId", itemfavID);
                        intent.putExtra("type", "1");
                    }
                    startActivity(intent);
                }

                @Override
                public void onClickCategory(ContentModel model) {

                }
            }, MainQuranList, selectedTheme, getApplicationContext(), true, false);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(qAdapter);
        } else {
            horizantalrecyclerView = findViewById(R.id.horizontalrecyclerView);
            // Only the first item of the category is checked. When its subdescription is
            // non-empty, the horizontal row is built from every item; otherwise the row is hidden.
            if (!MainModelList.get(category).get(0).getSubdescription().isEmpty()) {
                for (int i = 0; i < MainModelList.get(category).size(); i++) {
                    // Set.add returns false for a string it already holds, so each subdescription
                    // enters uniqueItemsList once. Each array holds that same string twice.
                    if (uniqueItemsSet.add(MainModelList.get(category).get(i).getSubdescription()))
                        uniqueItemsList.add(new String[]{MainModelList.get(category).get(i).getSubdescription(), MainModelList.get(category).get(i).getSubdescription()});
                }
                horizantalrecyclerView.setHasFixedSize(true);
                horizantalrecyclerView.setVisibility(View.VISIBLE);
                // reverseLayout true lays the chips out starting from the end side of the row.
                hLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
                HorizantalAdapter adapterH = new HorizantalAdapter(uniqueItemsList, new horizantalClickListener() {
                    @Override
                    public void onClickItem(String values, View v) {
                        // Setting the search text fires the watcher attached below, which runs
                        // filter with the chip's text.
                        main_search.setText(values);
                    }
                });
                horizantalrecyclerView.setLayoutManager(hLayoutManager);
                horizantalrecyclerView.setAdapter(adapterH);
                adapterH.notifyDataSetChanged();

            } else {
                horizantalrecyclerView.setVisibility(View.GONE);
            }
            main_button_card_layout.setVisibility(View.GONE);
            main_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // As in Quran mode, each edit filters the current category from its full list.
                    filter(s.toString());
                }
            });

            mAdapter = new MainFirstAdapter(category, new mainFirstListener() {
                @Override
                public void onDeleteItem(ContentModel model, View view, TextView categoryView) {

                }

                @Override
                public void onClickItem(ContentModel model, View view, TextView categoryView) {


                    // With category 3 and item id "12", the favorite id is "0_3_12".
                    String itemfavID = "0_" + category + "_" + model.getId();
                    Intent intent = new Intent(getApplicationContext(), MainDetail.class);
                    intent.putExtra("title", model.getTitle());
                    intent.putExtra("content", model.getContent());
                    intent.putExtra("type", model.getType());
                    intent.putExtra("itemFavId", itemfavID);

                    Bundle countable = new Bundle();
                    // The casts need getCountable and getButtons to return Serializable objects or
                    // null, or a ClassCastException is thrown here.
                    countable.putSerializable("countable_bundle", (Serializable) model.getCountable());
                    countable.putSerializable("buttons_bundle", (Serializable) model.getButtons());
                    // The details-category entry is added only when the list is non-empty, so the
                    // receiving screen may find the key absent.
                    if (model.getDetailsCat() != null && !model.getDetailsCat().isEmpty())
                        countable.putSerializable("in_details_cat_args", (Serializable) model.getDetailsCat());

                    intent.putExtra("countable", countable);

                    startActivity(intent);

                }

                @Override
                public void onClickCategory(ContentModel model) {
                    main_search.setText(model.getSubdescription());
                    filter(model.getSubdescription());
                }
            }, MainModelList, selectedTheme, getApplicationContext(), true, sorting);

            // This runs after mAdapter is created, because filter calls mAdapter.filterList.
            // setText also fires the watcher, so the list is filtered with the incoming query.
            if (intent.hasExtra("search_intent")) {
                String searchFa = intent.getStringExtra("search_intent");
                main_search.setText(searchFa);
                filter(intent.getStringExtra("search_intent"));
            }

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }

    }


    /**
     * Three passes add matches by title, then subdescription, then keywords, so title matches come
     * first and each item appears once. Only the query is lowercased; the fields are compared as
     * stored. An empty query is contained in every title, so it returns the whole category plus
     * the trailing entry.
     */
    private void filter(String text) {
        ArrayList<ContentModel> filtered = new ArrayList<>();
        if (MainModelList == null) {
            ArrayList<ArrayList<ContentModel>> arrayList = utils.readContentJson(this);
            MainModelList = new ArrayList<>(arrayList);//Warpping list for filtering
        }
        for (ContentModel item : MainModelList.get(category)) {

            if (item.getTitle().contains(text.toLowerCase())) {
                if(!filtered.contains(item)) // to prevent duplicate also from normal filtering with title->desc->keywords
                    filtered.add(item);
            }
        }

        for (ContentModel item : MainModelList.get(category)) {

            if (item.getSubdescription() != null && !item.getSubdescription().isEmpty()) {
                if (item.getSubdescription().contains(text.toLowerCase())) {
                    if(!filtered.contains(item)) // to prevent duplicate also from normal filtering with title->desc->keywords
                        filtered.add(item);
                }
            }
        }

        for (ContentModel item : MainModelList.get(category)) {

            if (item.getKeywords() != null && !item.getKeywords().isEmpty()) {
                if (item.getKeywords().contains(text.toLowerCase())) {
                    if(!filtered.contains(item)) // to prevent duplicate also from normal filtering with title->desc->keywords
                        filtered.add(item);
                }
            }
        }

        // Appended after every filter, so the adapter always receives at least this one entry,
        // with id "-1" and empty text fields.
        ContentModel placeholder = new ContentModel();
        placeholder.setId("-1");
        placeholder.setSubdescription("");
        placeholder.setTitle("");
        placeholder.setContent("");
        placeholder.setType("1");
        placeholder.setUrl("");
        placeholder.setDescription("");
        filtered.add(placeholder);

        mAdapter.filterList(filtered);
    }

    /**
     * Passes match by subdescription, then name, then 1-based number, with the same one-copy rule
     * and trailing entry as filter. Ids must parse as integers, or the third pass throws.
     */
    private void filterQ(String text) {

        ArrayList<ContentModel> filtered2 = new ArrayList<>();
        if (MainQuranList == null) {
            ArrayList<ArrayList<ContentModel>> arrayList = utils.readQuranJson(this);
            MainQuranList = new ArrayList<>(arrayList.get(default_id));//Warpping list for filtering
        }

        for (ContentModel item : MainQuranList) {
            if (item.getSubdescription().contains(text.toLowerCase())) {
                if(!filtered2.contains(item)) // to prevent duplicates across the filter passes
                    filtered2.add(item);
            }
        }

        for (ContentModel item : MainQuranList) {
            if (item.getName().contains(text.toLowerCase())) {
                if(!filtered2.contains(item)) // to prevent duplicates across the filter passes
                    filtered2.add(item);
            }
        }

        // For example, id "9" is searched as "10", so the query "1" matches it, and so does id
        // "0", searched as "1".
        for (ContentModel item : MainQuranList) {
            String id = String.valueOf(Integer.parseInt(item.getId()) + 1);//ids are 0-based, searched as 1-based numbers
            if (id.contains(text.toLowerCase())) {
                if(!filtered2.contains(item)) // to prevent duplicates across the filter passes
                    filtered2.add(item);
            }
        }

        ContentModel placeholder = new ContentModel();
        placeholder.setId("-1");
        placeholder.setSubdescription("");
        placeholder.setTitle("");
        placeholder.setContent("");
        placeholder.setType("1");
        placeholder.setUrl("");
        placeholder.setDescription("");
        filtered2.add(placeholder);

        qAdapter.filterList(filtered2);
    }

    /**
     * The menu is cleared first so repeated openings do not pile up items. It always offers three
     * items with ids 1 to 3.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.clear();
        menu.add(Menu.NONE, 1, Menu.NONE, "test 1");
        menu.add(Menu.NONE, 2, Menu.NONE, "test 2");
        menu.add(Menu.NONE, 3, Menu.NONE, "test 3");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {

        // Each known id logs and copies the chosen item's title into main_Cat. Other ids go to the
        // superclass.
        switch (item.getItemId()) {
            case 1:
                Log.e("Menu.FIRST", "onContextItemSelected: 1");
                main_Cat.setText(item.getTitle());
                return true;
            case 2:
                Log.e("Menu.FIRST", "onContextItemSelected: 2");
                main_Cat.setText(item.getTitle());
                return true;
            case 3:
                Log.e("Menu.FIRST", "onContextItemSelected: 3");
                main_Cat.setText(item.getTitle());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The button's tag picks the list: "qt1" loads Quran sublist 1 and "qt2" loads sublist 0.
     * Other tags change nothing. The JSON is read again on each click.
     */
    public void quran_type_click(View view) {
        ContentModel placeholder = new ContentModel();
        placeholder.setId("-1");
        placeholder.setSubdescription("");
        placeholder.setTitle("");
        placeholder.setContent("");
        placeholder.setType("1");
        placeholder.setUrl("");
        placeholder.setDescription("");

        switch (view.getTag().toString()) {
            case "qt1": {
                ArrayList<ArrayList<ContentModel>> arrayList = utils.readQuranJson(this);
                MainQuranList = new ArrayList<>(arrayList.get(1));//Warpping list for filtering
                // The trailing entry goes only into the list shown by the adapter. MainQuranList
                // was copied before this line and so stays free of it for later searches.
                arrayList.get(1).add(placeholder);
                qAdapter.filterList(arrayList.get(1));
                // default_id is updated after the list switch, so later taps and filterQ use the
                // new list.
                default_id = 1;
            }
            break;
            case "qt2": {
                ArrayList<ArrayList<ContentModel>> arrayList = utils.readQuranJson(this);
                MainQuranList = new ArrayList<>(arrayList.get(0));//Warpping list for filtering

                arrayList.get(0).add(placeholder);
                qAdapter.filterList(arrayList.get(0));
                default_id = 0;
            }
        }
    }

    /**
     * Only tags starting with "T" act. "T1" and "T2" open khatmeye with the matching "type" extra,
     * "T3" opens khatmeyeSettings with no extras, and any other "T" tag does nothing.
     */
    public void main_khatmeye_click(View view) {
        String tag = view.getTag().toString();
        if(tag.startsWith("T")) {
            Intent intent = new Intent(this, com.alsaro.ihtadayt.khatmeye.class);
            switch (tag) {
                case "T2":
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                case "T3":
                    intent = new Intent(this, khatmeyeSettings.class);
                    startActivity(intent);
                    break;
                case "T1":
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The first back press only clears a non-empty search, which refilters to the full list
        // through the watcher. A back press with an empty search leaves the screen.
        if(!main_search.getText().toString().isEmpty()){
            main_search.setText("");
        }
        else super.onBackPressed();
    }
}
