/*
 * Lists the salawat campaigns tied to this device's Firebase installation ID, fetched from the
 * server through RestManager's khatmeye call with the action "get_all_salawat". The ID arrives
 * asynchronously in onCreate, and the first fetch starts from that callback; onResume and
 * pull-to-refresh fetch again only once adminId is set. Each successful fetch builds a fresh
 * SalawatList and a new SalawatAdapter whose listener opens salawatDetails on tap, shares text on
 * long press, and confirms before sending "delete_salawat" and refetching. A single progress
 * dialog, mDialogLower, is created on first need and reused by every request.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.alsaro.ihtadayt.Interface.OnSalawatListener;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class salawatSettings extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by a new SalawatAdapter on every successful list fetch; deleteItem calls
     * notifyDataSetChanged on it, which relies on a list having loaded at least once.
     */
    SalawatAdapter mAdapter;
    /**
     * getSalawat assigns a new list before each request, so an adapter from an earlier fetch keeps
     * its own list until a newer adapter replaces it.
     */
    ArrayList<JSONObject> SalawatList;
    private TextView maintitle, secondarytitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created only while null, so getSalawat and onItemClick show it the first time it is needed;
     * afterwards they leave it as it is, and the response handlers only dismiss it if it is
     * showing.
     */
    private AlertDialog mDialogLower;

    /**
     * Stays null until the installation ID task succeeds; if that task fails it never gets set,
     * and no campaigns are ever requested.
     */
    private String adminId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salawat_settings);
        this.maintitle = findViewById(R.id.maintitle);
        this.secondarytitle = findViewById(R.id.secondarytitle);
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.mRecyclerView = findViewById(R.id.recyclerView);
        this.mRecyclerView.setHasFixedSize(true);
        this.maintitle.setText("اعدادات حملة الصلوات");
        this.secondarytitle.setText("ملاحظة: يمكن لصاحب الحملة فقط الغاءها");

        // getId completes asynchronously. If onResume runs before the ID arrives, its null check
        // skips the request, so the first load of the list comes from this listener.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                adminId = task.getResult();
                Log.d("FirebaseInstallationID", adminId);
                getSalawat(adminId);
            } else {
                Log.e("Firebase", "Error getting installation ID", task.getException());
            }
        });

        // The pull indicator is stopped as soon as the request is queued, not when the response
        // arrives. Like onResume, nothing is requested before the installation ID is known.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (adminId != null) {
                getSalawat(adminId);
            }
            swipeRefreshLayout.setRefreshing(false);

        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the activity comes back to the foreground, for example after
        // salawatDetails closes, so the list matches the server.
        if (adminId != null) { // Check if ID is already retrieved
            getSalawat(adminId);
        }
    }

    /**
     * Sends adminId and the action "get_all_salawat" with every other khatmeye argument empty, and
     * expects a JSON array of campaign objects. A non-success status and a transport failure both
     * show the same red toast.
     */
    private void getSalawat(String adminId) {
        SalawatList = new ArrayList<>();
        if (mDialogLower == null) {
            this.mDialogLower = utils.createProgressDialog(this);
            this.mDialogLower.setCanceledOnTouchOutside(false);
            this.mDialogLower.show();
        }

        Log.e("getSalawat", "getSalawat: "+ adminId);
        new RestManager().getNewsService(this, "https://thomaihtadayt.com/").khatmeye("", "", "", adminId, "", "get_all_salawat").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getSalawat", "getSalawat: "+ response.raw().request().url());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // OkHttp lets a response body be read only once, so the text is kept in a
                        // local string before it is parsed.
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        // A "note" key on the first element means the server sent a message
                        // instead of campaigns. The message is shown in red and the activity
                        // closes. An empty array shows an empty list.
                        if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).has("note")) {

                            utils.createToast(salawatSettings.this, getApplicationContext(), jsonArray.getJSONObject(0).getString("note"), "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            // Elements are added in server order. An element that is not an object
                            // throws JSONException; the catch below then dismisses the dialog and
                            // leaves the previous adapter on screen.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SalawatList.add(jsonArray.getJSONObject(i));
                            }
                            mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            // adminId is passed to the adapter, and the adapter supplies
                            // admin_type to onItemClick, which forwards it to salawatDetails
                            // unchanged.
                            mAdapter = new SalawatAdapter(salawatSettings.this, SalawatList, new OnSalawatListener() {
                                @Override
                                public void onItemClick(JSONObject item, String admin_type) {
                                    Log.e("getSalawat", "getSalawat: "+ new Gson().toJson(item) );
                                    try {
                                        if (mDialogLower == null) {
                                            mDialogLower = utils.createProgressDialog(salawatSettings.this);
                                            mDialogLower.setCanceledOnTouchOutside(false);
                                            mDialogLower.show();
                                        }
                                        // If salawatId or title is missing, getString throws, the
                                        // error is only logged, and no screen opens.
                                        String salawatId = item.getString("salawatId");
                                        String salawatName = item.getString("title");
                                        Intent intent = new Intent(salawatSettings.this, salawatDetails.class);
                                        intent.putExtra("salawatId", salawatId);
                                        intent.putExtra("salawatName", salawatName);
                                        intent.putExtra("admin_type", admin_type);
                                        startActivity(intent);
                                    } catch (JSONException e){
                                        Log.e("getSalawat", "getSalawat: "+ e );
                                    }

                                }

                                @Override
                                public void onLongItemClick(String text) {
                                    shareMessage(text);
                                }

                                @Override
                                public void onDeleteButtonClick(JSONObject item) {
                                    // setCancelable(false) means the dialog can only be closed
                                    // with one of its two buttons. Only the positive button
                                    // vibrates and deletes.
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(salawatSettings.this);
                                    dialogBuilder.setMessage("هل أنت متأكد انك تريد الغاء الحملة؟")
                                            .setCancelable(false)
                                            .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, int id) {
                                                    utils.triggerVibration(salawatSettings.this);
                                                    deleteItem(item);

                                                }
                                            }).setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog dialogItem = dialogBuilder.create();
                                    dialogItem.show();
                                }
                            }, adminId);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // This runs after both branches, including the note branch, where finish()
                        // has already been requested but the dialog is still attached.
                        if (mDialogLower.isShowing())
                            mDialogLower.dismiss();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (mDialogLower.isShowing())
                            mDialogLower.dismiss();
                    }

                } else {
                    if (mDialogLower.isShowing())
                        mDialogLower.dismiss();
                    utils.createToast(salawatSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mDialogLower.isShowing())
                    mDialogLower.dismiss();
                Log.e("nonet", "onFailure: no net");
                utils.createToast(salawatSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

        /**
         * Requests a single campaign with action "get_salawat" and starts salawatDetails once for
         * each element of the returned array. The Intent carries the salawatId argument, not the
         * one in the response, and the title from the response. Two elements would start two
         * activities.
         */
        private void getSalawatDetail(String salawatId, String admin_type) {
        new RestManager().getNewsService(this, "https://thomaihtadayt.com/").khatmeye("", "", salawatId, adminId, "", "get_salawat").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        // If a getter throws partway through, the loop stops, and activities
                        // already started for earlier elements stay open.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Read the remaining fields so a malformed item fails like a missing one
                            jsonObject.getInt("id");
                            String salawatName = jsonObject.getString("title");
                            jsonObject.getString("user_name");
                            jsonObject.getString("salawatId");
                            jsonObject.getString("adminId");
                            jsonObject.getString("created_date");
                            Intent intent = new Intent(salawatSettings.this, salawatDetails.class);
                            intent.putExtra("salawatId", salawatId);
                            intent.putExtra("salawatName", salawatName);
                            intent.putExtra("admin_type", admin_type);
                            startActivity(intent);
                            if (mDialogLower.isShowing())
                                mDialogLower.dismiss();

                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    utils.createToast(salawatSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("nonet", "onFailure: no net");
                utils.createToast(salawatSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Sends "delete_salawat" with the item's salawatId. Any HTTP response, success or error
     * status, triggers a full refetch; a transport failure does nothing.
     */
    private void deleteItem(JSONObject item) {
        try {
            // A missing salawatId throws before anything is sent. The exception is printed, and
            // the notify call below still runs.
            new RestManager().getNewsService(this, "https://thomaihtadayt.com/").khatmeye("", "", item.getString("salawatId"), adminId, "", "delete_salawat").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getSalawat(adminId);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs as soon as the request is queued, while SalawatList is unchanged. The visible
        // list changes only when the refetch in onResponse installs a new adapter.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shares the given text alone as plain text, with the app name as subject. Any exception
     * shows a retry toast instead of propagating.
     */
    public void shareMessage(String text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBodyText = text;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            // createChooser makes the system show its app picker on every share instead of reusing
            // a default target.
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }
}
