/*
 * Shows the entries loaded by utils.readMonesabetJson in a RecyclerView through MonesabetAdapter,
 * and scrolls it near the day number passed in the launching Intent. The theme id and the
 * "daytime" extra are passed on to the adapter. A button opens a form for suggesting a new entry,
 * and saveUser sends it with Retrofit while a shared progress dialog is shown. The static
 * findClosest helper is independent of the activity's state.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.NewsFetch;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class monesabetAll extends AppCompatActivity {
    private AlertDialog mDialogLower;
    private RecyclerView mRecyclerView;
    private MonesabetAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    TextView adkarmassaatitle;
    /**
     * Both strings and both ints are copied from the launching Intent's extras in onCreate. A
     * missing int extra becomes -1, and a missing string becomes null.
     */
    String daytime, month;
    int day,  mDay;
    LinearLayout content;
    TextView add_monesaba;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        int themeResID = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, themeResID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monesabet_all);
        RelativeLayout background = findViewById(R.id.monasabat_background);
        content = findViewById(R.id.contentlayoutt);
        add_monesaba = findViewById(R.id.add_monesaba);
        adkarmassaatitle = findViewById(R.id.adkarmassaatitle);
        adkarmassaatitle.setText("المناسبات الهجرية");

        Intent intent = getIntent();
        day = intent.getIntExtra("day", -1);
        daytime = intent.getStringExtra("daytime");
        mDay = intent.getIntExtra("mDay", -1);
        month = intent.getStringExtra("month");
        ArrayList<ContentModel> conList = utils.readMonesabetJson(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        Log.e("testurl2", "onResponse: no internet 1:"+daytime);
        mAdapter = new MonesabetAdapter(conList,daytime,themeResID,getApplicationContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // This keeps one row visible above the target row when there is room. For example, mDay 10
        // scrolls to position 8, while mDay 2 scrolls to position 1.
        if (mDay >2){
            mLayoutManager.scrollToPosition(mDay-2);
        }
        else {
            mLayoutManager.scrollToPosition(mDay-1);
        }
        add_monesaba.setOnClickListener(v -> showPopupForm());
    }
    /**
     * The dialog cannot be cancelled by back or outside touches, so only its buttons close it.
     * AlertDialog's standard buttons dismiss it on click, so an empty field shows the toast and
     * the user must reopen the form.
     */
    private void showPopupForm() {
        View view = getLayoutInflater().inflate(R.layout.popup_monesabe_user_form, null);
        final EditText editMonesabe = view.findViewById(R.id.editMonesabe);
        final EditText editTerekh = view.findViewById(R.id.editTerekh);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setMessage("اقتراح اضافة مناسبة")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields must be non-empty before anything is sent.
                        if (editMonesabe.getText() != null && !editMonesabe.getText().toString().equals("") && editTerekh.getText() != null && !editTerekh.getText().toString().equals("")) {
                            String monestxt = editMonesabe.getText().toString();
                            String terekhtxt = editTerekh.getText().toString();
                            utils.triggerVibration(monesabetAll.this);
                            saveUser(monestxt, terekhtxt);
                        }
                        else {
                            utils.createToast(monesabetAll.this, getApplicationContext(), "املأ المناسبة والتاريخ!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
    /**
     * The progress dialog is created once and reused by later sends, and it is dismissed in both
     * callbacks so it cannot stay open. The two empty strings and the "send_monesabe" tag are
     * fixed arguments to send_msg. enqueue runs the request off the main thread, and Retrofit on
     * Android delivers the callbacks on the main thread, which is why they can touch views.
     */
    private void saveUser(String monestxt, String terekhtxt) {
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
        }
        mDialogLower.show();
        NewsFetch newsService = new RestManager().getNewsService(this, "https://prayer-service.example/");
        Call<ResponseBody> call = newsService.send_msg(monestxt, terekhtxt, "","", "send_monesabe");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any unsuccessful status or empty body gets the same red toast as having no
                // connection.
                if (response.isSuccessful() && response.body() != null) {
                    utils.triggerVibration(monesabetAll.this);
                    utils.createToast(monesabetAll.this, getApplicationContext(), "تم ارسالها الى المبرمج بنجاح", "#009900", "#FFFFFF", Toast.LENGTH_LONG);

                }
                else {
                    utils.createToast(monesabetAll.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);

                }
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the progress dialog and shows no message.
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }
        });
    }
    /**
     * Performs a linear scan, so the list does not need to be sorted. It returns the getIndex() of
     * the element whose getNumber() is nearest to key, not that element's position in the list.
     * Because the comparison is strict, ties keep the earlier element. For example, numbers [3, 8,
     * 12] with key 10 give differences 7, 2 and 2, so the element at position 1 wins. An empty
     * list throws from get(0).
     */
    public static int findClosest(ArrayList<closetModel> sorted_arr, int key)
    {
        // initialize the index to zero and the minimum difference to the
        // distance of the first element of sorted_arr from key.
        // It will help us in keeping a note of the closest value to our value
        int index = 0;
        int val = Math.abs(sorted_arr.get(0).getNumber() - key);
        // Loop through the array elements
        for (int i = 1; i < sorted_arr.size(); i++)
        {
            int temp = Math.abs(sorted_arr.get(i).getNumber() - key);

            // if the current element difference is less than last minimum value, that becomes the new minimum value
            // and its position is stored in index, which is the element closest to key at that point of the traversal
            if (temp < val)
            {
                val = temp;

                index = i;
            }
        }
        return sorted_arr.get(index).getIndex();
    }
}
