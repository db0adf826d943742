/*
 * Shows the verses of one chapter from the "full.json" asset in a grid. The chapter is chosen by
 * the "id" extra used as a list index, and the title comes from the "title" extra or a default.
 * The search box filters verses by exact verse id. readJson must run before the text watcher
 * fires, because the watcher uses the adapter that readJson creates. SorasList holds the chapter's
 * full verse list, which is used both for filtering and for restoring the grid on empty input.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsaro.ihtadayt.Model.QuranModel;
import com.alsaro.ihtadayt.Util.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuranDetails extends AppCompatActivity {


    ArrayList<QuranModel.VersesBean> SorasList = new ArrayList<>();

    QuranDetailsAdapter adapter;
    EditText quran_search;

    LinearLayout content;
    int id;
    private GridView gridView;
    TextView quran_chapters_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences("Theme", Context.MODE_PRIVATE)));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_details);

        LinearLayout quran_chapters_background = findViewById(R.id.quran_chapters_background);
        quran_chapters_background.setBackgroundColor(utils.getColor(getApplicationContext()));

        quran_search = findViewById(R.id.quran_search);
        content = findViewById(R.id.contentlayoutt);

        gridView = findViewById(R.id.quran_chapters_gridView);

        quran_chapters_title = findViewById(R.id.quran_chapters_title);

        if (getIntent().hasExtra("title"))
            quran_chapters_title.setText(getIntent().getStringExtra("title"));
        else quran_chapters_title.setText("القران الكريم");

        // Without an "id" extra the first chapter, index 0, is shown; the value must be a valid
        // index into the parsed list or get throws.
        id = getIntent().getIntExtra("id", 0);

        readJson();

        quran_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input shows all verses again, and digits only filter by verse id. Any
                // other input leaves the current list unchanged. A digit string beyond int range
                // names no verse, so it shows none.
                if(editable.toString().equals(""))
                    adapter.filterList(SorasList);
                else if (editable.toString().trim().matches("^[0-9]+$")) {
                    try {
                        filter(Integer.parseInt(editable.toString().trim()));
                    } catch (NumberFormatException e) {
                        adapter.filterList(new ArrayList<>());
                    }
                }
            }
        });

    }

    /**
     * Matches the verse id exactly, so typing 7 shows only the verse whose id is 7, and an id that
     * no verse has gives an empty grid. Each search scans SorasList rather than the previous
     * result.
     */
    private void filter(int verseId) {
        ArrayList<QuranModel.VersesBean> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (QuranModel.VersesBean s : SorasList) {
            //if the existing elements contains the search input
            if (s.getId() == verseId) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.filterList(filterdNames);
    }

    /**
     * Every chapter is parsed from the asset, but only the verses of the chapter at index id are
     * kept.
     */
    private void readJson() {
        String json = RestManager.getJsonFromAssets(this, "full.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<QuranModel>>() {
        }.getType();
        List<QuranModel> sorasClasses = gson.fromJson(json, type);

        if (sorasClasses != null) {
            SorasList.addAll(sorasClasses.get(id).getVerses());
            adapter = new QuranDetailsAdapter(getApplicationContext(), SorasList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


}
