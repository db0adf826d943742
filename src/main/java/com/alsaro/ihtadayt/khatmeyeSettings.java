/*
 * Shows the completions tied to this device's Firebase installation ID and lets the user open,
 * share or cancel them. The ID is fetched asynchronously in onCreate, and only once it arrives
 * does getCompletion request the list; onResume and pull-to-refresh repeat that request once the
 * ID is set. Each successful response rebuilds CompletionList and a fresh khatmeyeAdapter. Its
 * listener sends taps to khatmeyeDetails, long presses to shareMessage, and delete presses to a
 * confirmation dialog and then deleteItem. deleteItem posts the cancel request and reloads the
 * list through getCompletion when the server answers.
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
import com.alsaro.ihtadayt.Interface.OnKhatmeyeListener;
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

public class khatmeyeSettings extends AppCompatActivity {
    /**
     * Replaced with a new instance on every successful load, so it is whatever adapter is bound to
     * the RecyclerView. deleteItem is reached from this adapter's delete callback, so by then it
     * is set.
     */
    khatmeyeAdapter mAdapter;
    /**
     * Reallocated at the start of each getCompletion call and filled only when the response holds
     * rows; the adapter built afterwards is handed this list instance.
     */
    ArrayList<JSONObject> CompletionList;
    /**
     * Firebase installation ID, null until the async lookup succeeds. The request methods send it
     * as the admin identity, and the reload paths check it first.
     */
    private String adminId;
    private TextView maintitle, secondarytitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created lazily by the first getCompletion. Later calls find it non-null, so they neither
     * recreate nor reshow it; they only dismiss it if it is still showing.
     */
    private AlertDialog mDialogLower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khatmeye_settings);
        maintitle = findViewById(R.id.maintitle);
        secondarytitle = findViewById(R.id.secondarytitle);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        maintitle.setText("اعدادات الختميات");
        secondarytitle.setText("ملاحظة: يمكن لصاحب الختمية الغاءها فقط عند اكتمالها او اذا كانت فارغة من المشتركين");

        // The ID lookup is asynchronous, so the first list load is triggered here on success. On
        // failure adminId stays null and nothing is requested, on later resumes and refreshes as
        // well.
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        adminId = task.getResult();
                        Log.d("FirebaseInstallationID", adminId);
                        getCompletion(adminId);
                    } else {
                        Log.e("Firebase", "Error getting installation ID", task.getException());
                    }
                });
        // The spinner is cleared at once rather than when the response arrives. The rows update
        // later, from the callback.
        // Like onResume, nothing is requested before the installation ID is known.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (adminId != null) {
                getCompletion(adminId);
            }
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this runs before the installation ID has arrived, so the guard skips
        // it and the load comes from the listener in onCreate. Later resumes, such as returning
        // from khatmeyeDetails, reload the list.
        if (adminId != null) {
            getCompletion(adminId);
        }
    }

    /**
     * Requests all completions for adminId with the action get_all_khatmeye and rebuilds the
     * screen from the JSON array in the callback.
     */
    private void getCompletion(String adminId) {
        // Cleared before the request so rows from an earlier load are not carried over. While the
        // request is in flight, the current adapter still holds the previous list instance.
        CompletionList = new ArrayList<>();
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        Log.e("getCompletion", "getCompletion: " + adminId);
        RestManager mrestManager = new RestManager();
        // The base URL is passed on each call; of khatmeye's positional arguments, only the admin
        // ID and the action name are non-empty here.
        Call<ResponseBody> Completion = mrestManager.getNewsService(this, "https://backend.example/").khatmeye("", "", "", adminId, "", "get_all_khatmeye");
        Completion.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getCompletion", "getCompletion: " + response.raw().request().url());
                // A non-2xx status or a missing body is handled like a lost connection and shows
                // the same toast.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONArray CompletionReports = new JSONArray(response.body().string());
                        // If the first element carries "note", the server is sending a message
                        // rather than rows: it is shown as a toast and the screen closes. An empty
                        // array shows an empty list.
                        if (CompletionReports.length() > 0 && CompletionReports.getJSONObject(0).has("note")) {
                            utils.createToast(khatmeyeSettings.this, getApplicationContext(), CompletionReports.getJSONObject(0).getString("note"), "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            finish();//finishing activity
                        } else {
                            // Rows keep server order; for example, a response of three objects
                            // adds three rows, indices 0 to 2.
                            for (int j = 0; j < CompletionReports.length(); j++) {
                                CompletionList.add(CompletionReports.getJSONObject(j));
                            }
                            // A new layout manager and adapter are attached on every load instead
                            // of updating the existing adapter.
                            mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            mAdapter = new khatmeyeAdapter(khatmeyeSettings.this, CompletionList, new OnKhatmeyeListener() {
                                @Override
                                public void onItemClick(JSONObject item, String admin_type) {
                                    try {
                                        String completionId = item.getString("completionId");
                                        String completionName = item.getString("title");
                                        Intent intent = new Intent(khatmeyeSettings.this, khatmeyeDetails.class);
                                        intent.putExtra("completionId", completionId);
                                        intent.putExtra("completionName", completionName);
                                        intent.putExtra("admin_type", admin_type);
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLongItemClick(String item) {
                                    shareMessage(item);
                                }

                                @Override
                                public void onDeleteButtonClick(JSONObject item) {
                                    // setCancelable(false) means the dialog closes only through
                                    // one of its two buttons. Only the positive one vibrates and
                                    // starts the cancel request.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(khatmeyeSettings.this);
                                    builder.setMessage("هل أنت متأكد انك تريد الغاء الختمية؟")
                                            .setCancelable(false)
                                            .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    utils.triggerVibration(khatmeyeSettings.this);
                                                    deleteItem(item);
                                                }
                                            })
                                            .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            }, adminId);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // Reached after both the note branch and the list branch, so the dialog is
                        // hidden either way.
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
                    utils.createToast(khatmeyeSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mDialogLower.isShowing())
                    mDialogLower.dismiss();
                Log.e("nonet", "onFailure: no net");
                utils.createToast(khatmeyeSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Fetches one completion with the action get and opens khatmeyeDetails for each object in the
     * returned array, so an array of two objects starts two detail screens. All six keys are read
     * before the intent is built. A missing key throws, and no screen opens for that object or any
     * later one.
     */
    private void getCompletionDetail(String completionId, String admin_type) {
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        Log.e("getCompletion", "getCompletion: " + completionId);
        RestManager mrestManager = new RestManager();
        Call<ResponseBody> Completion = mrestManager.getNewsService(this, "https://backend.example/").khatmeye("", "", completionId, adminId, "", "get");
        Completion.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getCompletion", "getCompletion: " + response.raw().request().url());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONArray CompletionReports = new JSONArray(response.body().string());
                        for (int j = 0; j < CompletionReports.length(); j++) {
                            JSONObject completion = CompletionReports.getJSONObject(j);
                            int id = completion.getInt("id");
                            String title = completion.getString("title");
                            String user_name = completion.getString("user_name");
                            String completionId = completion.getString("completionId");
                            // This local shadows the field only inside the loop body; the request
                            // above already sent the field's value.
                            String adminId = completion.getString("adminId");
                            String created_date = completion.getString("created_date");
                            Intent intent = new Intent(khatmeyeSettings.this, khatmeyeDetails.class);
                            intent.putExtra("completionId", completionId);
                            intent.putExtra("completionName", title);
                            intent.putExtra("admin_type", admin_type);
                            startActivity(intent);
                            if (mDialogLower.isShowing())
                                mDialogLower.dismiss();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    utils.createToast(khatmeyeSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("nonet", "onFailure: no net");
                utils.createToast(khatmeyeSettings.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Sends delete_khatmeye for the item's completionId along with this device's ID. Any server
     * response, whatever its status, triggers a full reload. A network failure does nothing, so
     * the row stays shown.
     */
    private void deleteItem(JSONObject item) {
        try {
            RestManager mrestManager = new RestManager();
            Call<ResponseBody> deleteKhatmeye = mrestManager.getNewsService(this, "https://backend.example/").khatmeye("", "", item.getString("completionId"), adminId, "", "delete_khatmeye");
            deleteKhatmeye.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // reload the list after the delete request
                    getCompletion(adminId);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs right after the request is enqueued, before the server answers and while
        // CompletionList is unchanged; the row disappears only through the reload in onResponse.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND intent with the app name as subject and lets the
     * user pick a target. Any exception while building or starting it is reported with a short
     * toast instead of propagating.
     */
    public void shareMessage(String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, "choose one"));

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }

}
