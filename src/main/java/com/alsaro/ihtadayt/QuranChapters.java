/*
 * Lists the Quran chapters parsed from the bundled "full.json" asset in a grid and narrows the
 * grid as the user types in the search box. readJson fills SorasList and creates the adapter, and
 * this must happen before any text change reaches filter, which calls the adapter. Tapping a
 * chapter whose id is not -1 opens QuranDetails with the chapter's name and its zero-based index.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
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
import com.alsaro.ihtadayt.Interface.OnQuranListener;
import com.alsaro.ihtadayt.Model.QuranModel;
import com.alsaro.ihtadayt.Util.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuranChapters extends AppCompatActivity implements OnQuranListener  {

    private GridView gridView;
    QuranAdapter adapter;
    ArrayList<QuranModel> SorasList = new ArrayList<>();
    ArrayList<QuranModel> SorasListSearch = new ArrayList<>();
    EditText quran_search;
    LinearLayout content;
    TextView quran_chapters_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the layout inflates with it.
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences("Theme", Context.MODE_PRIVATE)));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_chapters);

        LinearLayout quran_chapters_background = findViewById(R.id.quran_chapters_background);
        quran_chapters_background.setBackgroundColor(utils.getColor(getApplicationContext()));

        quran_search = findViewById(R.id.quran_search);
        content = findViewById(R.id.contentlayoutt);

        gridView = findViewById(R.id.quran_chapters_gridView);

        quran_chapters_title = findViewById(R.id.quran_chapters_title);

        quran_chapters_title.setText("تصفح القران الكريم");

        readJson();

        // Each edit reruns filter with the whole current text, after the change has been applied.
        quran_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });

    }

    private void search(String charSequence) {
        if (charSequence.length() > 0) {
            SorasList.clear();
            for (QuranModel s : SorasListSearch) {
                if (s.getName().contains(charSequence)) {
                    SorasList.add(s);
                }
            }
            adapter.notifyDataSetChanged();

        } else {
            SorasList.clear();
            SorasList.addAll(SorasListSearch);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Matches are gathered from SorasList into a new list, which is then passed to the adapter.
     * The query is lower-cased but the names are not, and String.contains is case-sensitive. For
     * example, "abc" matches "xabcx" but not "ABC". An empty query matches every name.
     */
    private void filter(String text) {
        ArrayList<QuranModel> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (QuranModel s : SorasList) {
            //if the existing elements contains the search input
            if (s.getName().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.filterList(filterdNames);
    }

    /**
     * Gson reads the asset as a list of QuranModel through a TypeToken, because the element type
     * is erased at run time. When parsing yields null, the grid gets no adapter.
     */
    private void readJson() {
        String json = RestManager.getJsonFromAssets(this, "full.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<QuranModel>>() {
        }.getType();
        List<QuranModel> sorasClasses = gson.fromJson(json, type);

        if (sorasClasses != null) {
            SorasList.addAll(sorasClasses);
            adapter = new QuranAdapter(getApplicationContext(), SorasList, this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(QuranModel quranModel) {
        // An id of -1 is not opened. Other ids are sent less one, because QuranDetails uses the
        // value as an index into the same parsed list: the chapter with id 1 goes to index 0.
        if(quranModel.getId() != -1) {

            Intent intent = new Intent(QuranChapters.this, QuranDetails.class);
            intent.putExtra("title", quranModel.getName());
            intent.putExtra("id", quranModel.getId() - 1);

            startActivity(intent);
        }
    }



}
