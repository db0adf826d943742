package com.alsaro.ihtadayt;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.alsaro.ihtadayt.Interface.OnMaktabaListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio library groups read from assets, with a search box. Tapping a group opens
 * MaktabaDetails with that group's items.
 */
public class MaktabaSawteye extends AppCompatActivity implements OnMaktabaListener {
    ArrayList<ContentModel> MainList = new ArrayList<>();
    ArrayList<ContentModel> details = new ArrayList<>();
    private GridView gridView;
    MaktabaAdapter adapter;
    int position = 0;
    TextView maktaba_chapters_title;
    EditText maktaba_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate so the inflated layout uses it.
        SharedPreferences mPrefs = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme = AboutUs.getCurrentTheme(mPrefs);
        AboutUs.setCurrentTheme(this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maktaba_sawteye);

        LinearLayout maktaba_layout = findViewById(R.id.maktaba_chapters_background);
        maktaba_search = findViewById(R.id.maktaba_search);

        maktaba_chapters_title = findViewById(R.id.maktaba_chapters_title);
        maktaba_chapters_title.setText("المكتبة الصوتية");

        gridView = findViewById(R.id.maktaba_chapters_gridView);
        Intent intent = getIntent();

        if (intent.hasExtra("position")) {
            // The extra is a string and is parsed here; a non-numeric value throws
            // NumberFormatException. Without the extra, index 0 selects the first list.
            position = Integer.parseInt(intent.getStringExtra("position"));
        }
        // This must run before the search listener fires, because filter() uses the adapter
        // created here.
        readJson();

        maktaba_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //after the change calling the method and passing the search input
                filter(editable.toString());
            }
        });

    }

    /**
     * The query and the titles are compared lowercased. An empty query matches every
     * item, since contains("") is true.
     */
    private void filter(String text) {
        //creating a new array list to filter our data.
        ArrayList<ContentModel> filteredlist = new ArrayList<ContentModel>();

        // running a for loop to compare elements.
        for (ContentModel item : MainList) {
            //checking if the entered string matched with any item of our list.
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                //if the item is matched we are adding it to our filtered list.
                filteredlist.add(item);
            }
        }
        // calling a method of the adapter class and passing the filtered list
        adapter.filterList(filteredlist);
    }

    private void readJson() {
        String jsonString = RestManager.getJsonFromAssets(this, "audio_live.json");

        Gson gson = new Gson();
        // The asset holds an array of arrays. position picks one inner array, and an index out of
        // range throws IndexOutOfBoundsException.
        ArrayList<List<ContentModel>> listOfLists = gson.fromJson(jsonString, new TypeToken<List<List<ContentModel>>>() {
        }.getType());

        MainList = new ArrayList<>(listOfLists.get(position));
        adapter = new MaktabaAdapter(getApplicationContext(), MainList, this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ContentModel item) {

        details.add(0, item);
        Intent intent = new Intent(this, MaktabaDetails.class);
        intent.putExtra("title", item.getTitle());
        Bundle args = new Bundle();
        // The items travel as a parcelable list under the key "details".
        args.putParcelableArrayList("details", item.getItems());
        intent.putExtras(args);
        startActivity(intent);
    }
}
