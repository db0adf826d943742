/*
 * Shows a grid of books fetched from a web service. onCreate applies the saved theme, then either
 * starts the fetch or, with no network, shows a message and closes the screen. getBooksData shows
 * a progress dialog, enqueues a Retrofit call and, when it answers, fills booksList, attaches a
 * BooksAdapter whose listener opens a book's location or its image in ImageDetails, and closes the
 * dialog. Leaving by back or any destruction cancels the pending call and closes the dialog, and a
 * cancelled call's failure is silent.
 */
package com.alsaro.ihtadayt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnBooksListener;
import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Util.ImageDetails;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BooksGallery extends AppCompatActivity {
    private GridView gridView;
    private BooksAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<BooksModel> booksList = new ArrayList<>();
    LinearLayout content;
    Call<List<BooksModel>> listCall;
    int day;

    private AlertDialog mDialogLower;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the views are built
        // with it.
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        content=findViewById(R.id.contentlayoutt);

        RelativeLayout relativeLayout=findViewById(R.id.books_background);


        // Holds -1 when the launching intent carries no day extra.
        day = getIntent().getIntExtra("day", -1);

        gridView = findViewById(R.id.gridView);


        // Without a network no request is made; finish closes the screen right after the message.
        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {
            getBooksData();
        } else {
            Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    private void getBooksData() {

        // The dialog is created and shown only while none exists, so a later call would not show
        // it again.
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(BooksGallery.this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }

        // enqueue runs the request off the main thread; Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so they may touch views.
        listCall = new RestManager().getNewsService(this, "https://books-api.example/").get_books();
        listCall.enqueue(new Callback<List<BooksModel>>() {
            @Override
            public void onResponse(Call<List<BooksModel>> call, Response<List<BooksModel>> response) {
                Log.e("get_books", "onResponse: " + response.raw().request().url());
                // A failed status or missing body still builds the adapter below, leaving an empty
                // grid and no message.
                if (response.isSuccessful() && response.body() != null) {
                    booksList.addAll(response.body());

                }

                mLayoutManager = new LinearLayoutManager(getApplicationContext());

                mAdapter = new BooksAdapter(getApplicationContext(), booksList, new OnBooksListener() {
                    @Override
                    public void onItemDownloadClick(BooksModel item) {
                        // A book with no location opens nothing; one that no installed app opens
                        // shows a message.
                        if (item.getLocation() == null) {
                            return;
                        }
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLocation()));
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "لا يوجد تطبيق لفتح الرابط", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onItemImageClick(BooksModel item) {
                        Intent intent = new Intent(getApplicationContext(), ImageDetails.class);
                        // Only the image URL travels to ImageDetails, under the key image_url.
                        intent.putExtra("image_url", item.getImage());
                        startActivity(intent);
                    }
                });
                gridView.setAdapter(mAdapter);


                mAdapter.notifyDataSetChanged();
                // mDialogLower was set before the call was enqueued, so it is not null when a
                // response arrives.
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }

            }

            @Override
            public void onFailure(Call<List<BooksModel>> call, Throwable t) {
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                // A call cancelled on leaving the screen shows no message.
                if (!call.isCanceled()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; cancelling then makes Retrofit
        // report onFailure with a cancelled call, which shows no message.
        super.onBackPressed();
        if (listCall != null) {
            if (!listCall.isCanceled()) {
                listCall.cancel();
            }
        }
        if (mDialogLower.isShowing()) {
            mDialogLower.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes (back, rotation, the system), a request still in flight is
        // cancelled and the dialog closed, so neither outlives it.
        if (listCall != null) {
            // Cancelling a call that has already completed or been cancelled has no effect.
            listCall.cancel();
        }
        if (mDialogLower != null && mDialogLower.isShowing()) {
            mDialogLower.dismiss();
        }
    }

}
