/*
 * Shows a grid of ContentModel entries, fetched once from get_shohada with limit "10000" and
 * revealed in pages of 20. shohadaList holds everything received. shohadaDisplayedList, shared
 * with ShohadaAdapter, holds only the pages revealed so far, and currentPage counts those pages.
 * The first page appears when the response arrives, and later pages appear as scrolling nears the
 * end of the grid. When started with todetails and a valid randomid, the matching entry's detail
 * screen opens after the data arrives.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnShohadaListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class shohada extends AppCompatActivity {

    /**
     * shohadaDisplayedList is the adapter's backing list; it is only appended to, always followed
     * by notifyDataSetChanged.
     */
    ArrayList<ContentModel> filteredArray, shohadaDisplayedList;
    LinearLayout content;
    TextView shohada_title, shohada_Cat;
    private GridView gridView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ShohadaAdapter mAdapter;
    ArrayList<ContentModel> shohadaList;
    private ProgressBar progressBar;
    boolean todetails;
    int day;
    int randomid;
    /**
     * Set and cleared within the same synchronous onScroll call, so it never blocks a later scroll
     * event.
     */
    private boolean isLoading = false;
    private int currentPage = 0;
    /**
     * Entries revealed per page; loadMoreData multiplies it by currentPage to find the next start
     * index.
     */
    private final int PAGE_SIZE = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme = AboutUs.getCurrentTheme(prefs);
        AboutUs.setCurrentTheme(this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shohada);
        RelativeLayout shohada_background = findViewById(R.id.shohada_background);
        progressBar = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        // randomid defaults to 0, so an Intent with todetails true but no randomid opens the first
        // entry.
        day = intent.getIntExtra("day", -1);
        todetails = intent.getBooleanExtra("todetails", false);
        randomid = intent.getIntExtra("randomid", 0);
        Log.e("randomid", "onCreate1: " + randomid);
        shohadaList = new ArrayList<>();
        shohadaDisplayedList = new ArrayList<>();
        gridView = findViewById(R.id.gridView);
        mLayoutManager = new LinearLayoutManager(this);
        // Given the displayed list, not the full one, so the grid only shows revealed pages; taps
        // send the entry's body, category and thumbnail to the detail screen.
        mAdapter = new ShohadaAdapter(getApplicationContext(), shohadaDisplayedList, new OnShohadaListener() {
            @Override
            public void onItemClick(ContentModel item) {
                Intent intent = new Intent(getApplicationContext(), shohadaDetailActivity.class);
                intent.putExtra("body", item.getBody());
                intent.putExtra("category", item.getCategory());
                intent.putExtra("thumbnail", item.getThumbnail());

                startActivity(intent);
            }
        });
        gridView.setAdapter(mAdapter);
        getShohada("10000", "", "", "");
        // Reveals the next page when the last visible row comes within five rows of the end; see
        // onScroll.
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        content = findViewById(R.id.contentlayoutt);
        shohada_title = findViewById(R.id.shohada_title);
        String[] shohada_titles = {"شهداؤنا كل أمجادنا", "شهداؤنا هم قرآننا الناطق", "شهداؤنا فخرنا", "شهداؤنا عزنا",
                "شهداؤنا عظماؤنا", "شهداؤنا تاريخنا", "أحياء فينا"};
        Random rand = new Random();
        // The bound 7 matches the seven titles, so the index is always 0 to 6.
        int randomIndex = rand.nextInt(7);
        String randomString = shohada_titles[randomIndex];
        shohada_title.setText(randomString);
        shohada_Cat = findViewById(R.id.shohada_Cat);
        shohada_Cat.setText("الكل");
        // Registering gives the label a long-press menu, and the click listener opens the same
        // menu on a normal tap.
        registerForContextMenu(shohada_Cat);
        shohada_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContextMenu(view);
            }
        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.men_activity_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each choice only changes the label text; no new request is made here.
        switch (item.getItemId()) {
            case R.id.all:
                shohada_Cat.setText("الكل");
                return true;
            case R.id.cat_1:
                shohada_Cat.setText("من هو؟");
                return true;
            case R.id.cat_3:
                shohada_Cat.setText("قصة");

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Results are appended to shohadaList, not swapped in, and then only the first unrevealed page
     * is shown.
     */
    private void getShohada(String limit, String title, String category, String date) {
        progressBar.setVisibility(View.VISIBLE);
        new RestManager().getNewsService(shohada.this, "https://thomaihtadayt.com/")
                .get_shohada(limit, title, category, date)
                .enqueue(new Callback<List<ContentModel>>() {
                    @Override
                    public void onResponse(Call<List<ContentModel>> call, retrofit2.Response<List<ContentModel>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            shohadaList.addAll(response.body());
                            loadMoreData();
                            progressBar.setVisibility(View.GONE);
                            // The requested item can only be opened once the list has arrived
                            if (todetails && randomid >= 0 && randomid < shohadaList.size()) {
                                Intent intent = new Intent(getApplicationContext(), shohadaDetailActivity.class);
                                intent.putExtra("body", shohadaList.get(randomid).getBody());
                                intent.putExtra("category", shohadaList.get(randomid).getCategory());
                                intent.putExtra("thumbnail", shohadaList.get(randomid).getThumbnail());

                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ContentModel>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Example with 45 entries: page 0 reveals indexes 0 to 19, page 1 reveals 20 to 39, page 2
     * reveals 40 to 44, and page 3 returns at once because 60 >= 45. Calls after the end are
     * therefore harmless.
     */
    private void loadMoreData() {
        if (currentPage * PAGE_SIZE >= shohadaList.size()) {
            return;
        }

        int startIndex = currentPage * PAGE_SIZE;
        int endIndex = Math.min(startIndex + PAGE_SIZE, shohadaList.size());
        // subList is a view of shohadaList; addAll copies its elements, so later changes to
        // shohadaList do not alter entries already shown.
        List<ContentModel> subList = shohadaList.subList(startIndex, endIndex);
        shohadaDisplayedList.addAll(subList);
        mAdapter.notifyDataSetChanged();

        currentPage++;
    }

    private abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 20 items, first visible 10, 6 visible gives 16 >= 15, so the next page
            // loads. Once everything is shown, loadMoreData returns without notifying.
            if (!isLoading && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 5)) {
                isLoading = true;
                loadMoreData();
                isLoading = false;
            }
        }

        public abstract void onLoadMore();
    }
}
