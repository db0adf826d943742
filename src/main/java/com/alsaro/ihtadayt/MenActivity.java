/*
 * Builds menModel entries from the first list returned by utils.readStoriesJson and shows them in
 * a GridView through MenAdapter. The user can narrow them by category through a context menu and
 * by text through an EditText. showCategory builds a fresh MenAdapter from menList each time and
 * reapplies the search text, while the TextWatcher always filters whichever adapter is current.
 * Tapping an item, or passing the randomid extra, ends in openDetails, which starts
 * MenDetailActivity with the item's fields as extras.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaro.ihtadayt.Interface.OnMenListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.menModel;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Figures list: the first list of stories.json as a grid, sorted by name, with a name search and a
 * category menu. Extras: "todetails" with "randomid" opens that item (file order) at once.
 */
public class MenActivity extends AppCompatActivity {

    ArrayList<menModel> menList = new ArrayList<>();
    private GridView gridView;
    private MenAdapter mAdapter;
    private EditText search;
    TextView men_Cat;

    private final OnMenListener listener = new OnMenListener() {
        @Override
        public void onItemClick(menModel item) {
            openDetails(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views use it.
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_men);
        gridView = findViewById(R.id.gridView);
        search = findViewById(R.id.men_search);
        men_Cat = findViewById(R.id.men_Cat);

        // Only list 0 of the stories file is used; the other lists are ignored here.
        ArrayList<ContentModel> stories = utils.readStoriesJson(this).get(0);
        for (ContentModel c : stories) {
            String cat = c.getSubdescription();
            // The category travels in image_id (1 "من هو؟", 3 "قصة", 2 otherwise); MenAdapter and
            // MenDetailActivity colour the label by it.
            int catId = "من هو؟".equals(cat) ? 1 : "قصة".equals(cat) ? 3 : 2;
            // Falls back to the item's position when the id is missing or is not a number;
            // parseInt(null) also throws NumberFormatException, which is caught below. For
            // example, a third story with id "x" gets id 2.
            int id = menList.size();
            try {
                id = Integer.parseInt(c.getId());
            } catch (Exception ignored) {
            }
            menList.add(new menModel(id, c.getTitle(), cat, catId, c.getContent()));
        }

        Intent intent = getIntent();
        // The index is checked before the sort below, so it counts in file order. An out-of-range
        // value opens nothing, and "todetails" with no "randomid" opens the first story through
        // the default 0.
        int randomid = intent.getIntExtra("randomid", 0);
        if (intent.getBooleanExtra("todetails", false) && randomid >= 0 && randomid < menList.size()) {
            // Details open on top while this activity goes on building its grid, so Back returns
            // to the list.
            openDetails(menList.get(randomid));
        }

        Collections.sort(menList, new ArrayComparator());
        // This creates mAdapter before the TextWatcher is added, so onTextChanged never sees a
        // null adapter.
        showCategory(0);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registering the menu and adding the click handler lets a plain tap, not only a long
        // press, open the category menu.
        registerForContextMenu(men_Cat);
        men_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContextMenu(view);
            }
        });
    }

    /** catId 0 shows everything; otherwise only the items whose image_id is catId. */
    private void showCategory(int catId) {
        ArrayList<menModel> shown = new ArrayList<>();
        for (menModel m : menList) {
            if (catId == 0 || m.getImage_id() == catId) shown.add(m);
        }
        mAdapter = new MenAdapter(this, shown, listener);
        gridView.setAdapter(mAdapter);
        // Reapplying the current search text keeps a typed filter active across category changes.
        mAdapter.filter(search.getText().toString());
    }

    private void openDetails(menModel item) {
        Intent intent = new Intent(this, MenDetailActivity.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("rss_url", item.getRss_url());
        intent.putExtra("content", item.getContent());
        intent.putExtra("image_id", item.getImage_id());
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.men_activity_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the all, 1 and 3 choices are handled here, so items with image_id 2 can be reached
        // only through the all choice.
        switch (item.getItemId()) {
            case R.id.all:
                men_Cat.setText("الكل");
                showCategory(0);
                return true;
            case R.id.cat_1:
                men_Cat.setText("من هو؟");
                showCategory(1);
                return true;
            case R.id.cat_3:
                men_Cat.setText("قصة");
                showCategory(3);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
