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
    ArrayList<ArrayList<ContentModel>> MainModelList;
    private RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;
    LinearLayoutManager hLayoutManager;

    boolean sorting;
    private RecyclerView horizontalrecyclerView;
    HorizantalAdapter hAdapter;
    private Set<String> uniqueItemsSet = new HashSet<>();
    private List<String[]> uniqueItemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        MainModelList.get(0).addAll(quranList.get(1));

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        for (int i = 0; i < MainModelList.get(0).size(); i++) {
            String text = MainModelList.get(0).get(i).getDescription();
            if (uniqueItemsSet.add(text)) {
                uniqueItemsList.add(new String[]{MainModelList.get(0).get(i).getDescription(), MainModelList.get(0).get(i).getDescription()});
            }
        }

        horizontalrecyclerView = findViewById(R.id.horizontalrecyclerView);
        horizontalrecyclerView.setHasFixedSize(true);
        hLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);


        hAdapter = new HorizantalAdapter(uniqueItemsList, new horizantalClickListener() {
            @Override
            public void onClickItem(String data, View view) {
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
                filter(s.toString());
            }
        });


        mAdapter = new MainSearchAdapter(0, new mainFirstListener() {
            @Override
            public void onClickItem(ContentModel data, View view, TextView categoryView) {
                String itemFavId = data.getFile_id() + "_" + data.getId();
                Intent dialog = new Intent(getApplicationContext(), MainDetail.class);
                dialog.putExtra("title", data.getTitle());

                if (data.getTitle_shown() != null && data.getTitle_shown().equals("القرآن الكريم")) {
                    dialog.putExtra("position", data.getId());
                    dialog.putExtra("position_type", "113");
                }
                dialog.putExtra("content", data.getContent());
                dialog.putExtra("itemFavId", itemFavId);

                dialog.putExtra("type", data.getType());

                Bundle args = new Bundle();
                args.putSerializable("countable_bundle", (Serializable) data.getCountable());
                args.putSerializable("buttons_bundle", (Serializable) data.getButtons());
                if (data.getDetailsCat() != null && !data.getDetailsCat().isEmpty()) {
                    args.putSerializable("in_details_cat_args", (Serializable) data.getDetailsCat());
                }

                dialog.putExtra("countable", args);

                startActivity(dialog);

            }

            @Override
            public void onDeleteItem(ContentModel data, View view, TextView categoryView) {

            }

            @Override
            public void onClickCategory(ContentModel data) {

                switch (data.getDescription()) {
                    case "الأدعية والزيارات":

                        Intent intent12 = new Intent(getApplicationContext(), Mainfirst.class);
                        intent12.putExtra("titles_name", data.getDescription());
                        intent12.putExtra("titles_id", data.getCat_id());
                        startActivity(intent12);
                        break;

                    case "التعقيبات والأعمال العامة":
                        Intent intent24 = new Intent(getApplicationContext(), Mainfirst.class);
                        intent24.putExtra("titles_name", data.getDescription());
                        intent24.putExtra("titles_id", data.getCat_id());
                        startActivity(intent24);
                        break;

                    case "أعمال الأشهر الهجرية":
                        Intent intent13 = new Intent(getApplicationContext(), Mainfirst.class);
                        intent13.putExtra("titles_name", data.getDescription());
                        intent13.putExtra("titles_id", data.getCat_id());
                        startActivity(intent13);
                        break;

                    case "هل تعلم؟":
                        Intent intent = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        intent.putExtra("titles_name", data.getDescription());
                        intent.putExtra("titles_id", "0");
                        intent.putExtra("file_id", data.getFile_id());
                        startActivity(intent);
                        break;

                    case "نهج البلاغة":
                        Intent intent21 = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        intent21.putExtra("titles_name", data.getDescription());
                        // Nahj al-Balagha is the second list of sahifa.json, as the home card opens it.
                        intent21.putExtra("titles_id", "1");
                        intent21.putExtra("file_id", data.getFile_id());
                        startActivity(intent21);
                        break;

                    case "الصحيفة السجادية":
                        Intent intent7 = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        intent7.putExtra("titles_name", data.getDescription());
                        intent7.putExtra("titles_id", "0");
                        intent7.putExtra("file_id", data.getFile_id());
                        startActivity(intent7);
                        break;

                    case "مسبحة":
                        Intent intent20 = new Intent(getApplicationContext(), tasbi7.class);
                        startActivity(intent20);
                        break;

                    case "القرآن الكريم":
                        Intent intent10 = new Intent(getApplicationContext(), Mainfirst.class);
                        intent10.putExtra("titles_name", "القران الكريم");
                        intent10.putExtra("titles_id", "T0");
                        startActivity(intent10);
                        break;

                }
            }
        }, MainModelList, themeValue, getApplicationContext(), true, sorting);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void filter(String text) {

        ArrayList<ArrayList<ContentModel>> data = MainModelList;

        ArrayList<ContentModel> filteredList = new ArrayList<>();

        if (data == null) {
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
            if (content.getSubdescription() != null && !content.getSubdescription().isEmpty() && content.getSubdescription().contains(text.toLowerCase())) {
                if (!filteredList.contains(content)) {
                    filteredList.add(content);
                }
            }
        }

        for (ContentModel content : MainModelList.get(0)) {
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
        filler.setId("-1");
        filler.setSubdescription("");
        filler.setTitle("");
        filler.setContent("");
        filler.setType("1");
        filler.setUrl("");
        filler.setDescription("");


        filteredList.add(filler);

        mAdapter.filterList(filteredList);

    }


    @Override
    public void onBackPressed() {
        if (!main_search.getText().toString().isEmpty()) {
            main_search.setText("");
        } else {
            super.onBackPressed();
        }
    }
}
