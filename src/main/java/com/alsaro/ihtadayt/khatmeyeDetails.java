/*
 * Shows the 30 juz of one completion as a grid where users can reserve a juz under a name or open
 * it to read, and where a user started with admin_type "1" can also delete another's reservation.
 * getCompletion fetches the completion's reservations and rebuilds the adapter over
 * CompletionList. saveUser and deleteUser each send one change and, on success, patch that same
 * list through updateCompletionList and redraw instead of refetching. The adapter reports taps
 * back through OnKhatmeyeDetailsListener, whose long-press branch picks between the name form, the
 * admin dialog and the read-only dialog. adminId, the installation ID, is filled in asynchronously
 * and is sent with each save and delete.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.installations.FirebaseInstallations;
import com.alsaro.ihtadayt.Interface.OnKhatmeyeDetailsListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class khatmeyeDetails extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView maintitle;
    private GridView gridView;
    khatmeyeDetailsAdapter mAdapter;
    private AlertDialog mDialogLower;
    /**
     * Grid labels, always two digits. The same string is the key searched for in each
     * reservation's "juz" value and, minus one, the index into QuranMain, so "05" opens QuranMain
     * entry 4.
     */
    String[] juzList = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
    /**
     * First list returned by utils.readQuranJson, read again on each getCompletion; entry n-1
     * holds juz n's name and text.
     */
    ArrayList<ContentModel> QuranMain;
    /**
     * Reservation objects as the server returns them; the adapter reads this same list, and save
     * and delete patch it in place.
     */
    ArrayList<JSONObject> CompletionList;
    /**
     * adminId is this installation's Firebase ID and stays null until the ID task succeeds;
     * admin_type comes from the launching intent and stays null when that extra is absent.
     */
    private String adminId,admin_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khatmeye_details);

        maintitle = findViewById(R.id.maintitle);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        gridView = findViewById(R.id.gridView);

        Intent intentget = getIntent();
        String Get_completionId = intentget.getStringExtra("completionId");
        String Get_title = intentget.getStringExtra("completionName");

        admin_type=null;
        if(intentget.hasExtra("admin_type")){
            admin_type=intentget.getStringExtra("admin_type");
        }

        maintitle.setText(Get_title);
        // The ID request completes later and getCompletion below starts without waiting for it, so
        // the adapter gets whatever adminId holds when the response arrives, while saves and
        // deletes read the field at call time.
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        adminId = task.getResult();
                        Log.d("FirebaseInstallationID", adminId);
                    } else {
                        Log.e("Firebase", "Error getting installation ID", task.getException());
                    }
                });

        // Initial load; the same load runs again on each pull-to-refresh, and both of its
        // callbacks hide the refresh spinner.
        getCompletion(Get_completionId);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getCompletion(Get_completionId);
        });
    }

    /**
     * Loads all reservations for completionId and rebuilds the grid. The request uses the
     * "get_khatmeye" action with only completionId filled in. A reply whose first object has
     * "response" equal to "new" means no juz is reserved, so the list stays empty and every cell
     * shows as free. Both callbacks stop the swipe spinner and dismiss the progress dialog, so
     * neither stays up after a failure.
     */
    private void getCompletion(final String completionId){

        QuranMain = utils.readQuranJson(this).get(0);

        // The dialog is created and shown only when none exists yet. It is kept after dismissal,
        // so later loads don't show it again and rely on the swipe spinner instead.
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(khatmeyeDetails.this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        Log.e("getCompletion", "0getCompletion: "+completionId );
        new RestManager().getNewsService(this, "https://app-backend.example/").khatmeye("","",completionId,"","","get_khatmeye").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getCompletion", "0getCompletion: "+response.raw().request().url());
                if (response.isSuccessful() && response.body() != null) {
                    JSONArray jsonArray;
                    try {
                        // string() consumes the whole body. A parse failure, including an empty
                        // array where getJSONObject(0) throws, lands in the catch below and leaves
                        // the previous adapter on the grid.
                        String body = response.body().string();
                        jsonArray = new JSONArray(body);
                        // A fresh list per answered load; a failed load keeps the one the grid's
                        // adapter shares, so later edits in updateCompletionList show up after
                        // notifyDataSetChanged.
                        CompletionList = new ArrayList<>();
                        if (jsonArray.getJSONObject(0).has("response") && jsonArray.getJSONObject(0).getString("response").equals("new")) {
                            //no juz has been reserved yet
                            Log.e("getCompletion", "new");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++)
                                CompletionList.add(jsonArray.getJSONObject(i));
                        }
                        // A new adapter is built on each load with the current adminId value; its
                        // listener captures completionId and reads QuranMain.
                        mAdapter = new khatmeyeDetailsAdapter(khatmeyeDetails.this,adminId, juzList, CompletionList, new OnKhatmeyeDetailsListener() {
                            @Override
                            public void onItemClick(String juzNumber) {
                                // A tap on any cell, free or taken, opens that juz for reading.
                                // For example, label "12" gives index 11, which is used for the
                                // title, the content and the position.
                                Intent intentx = new Intent(getApplicationContext(), MainDetail.class);
                                intentx.putExtra("position_type", "29");
                                intentx.putExtra("title", QuranMain.get(Integer.parseInt(juzNumber)-1).getName());
                                intentx.putExtra("position", Integer.toString(Integer.parseInt(juzNumber)-1));
                                intentx.putExtra("content", QuranMain.get(Integer.parseInt(juzNumber)-1).getDetails());
                                intentx.putExtra("type", "1");
                                startActivity(intentx);
                            }

                            @Override
                            public void onLongItemClick(String juzNumber, String userTag,String username) {
                                // Tag "1" marks a free cell. The adapter sets "0" or "01" on taken
                                // cells, and both go to the else branch.
                                if (userTag.equals("1")) {
                                    //open pop up to get the reader name
                                    showPopupForm(juzNumber,completionId);
                                } else {
                                    Log.e("admin_type", "onLongItemClick: "+admin_type );
                                    // The constant is on the left of equals, so a null admin_type
                                    // takes the read-only branch instead of throwing.
                                    if("1".equals(admin_type)){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(khatmeyeDetails.this);
                                        builder.setMessage("يمكنك حذف الحجز او مطالعة الجزء.")
                                                .setCancelable(false)
                                                .setPositiveButton("حذف الحجز", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        utils.triggerVibration(khatmeyeDetails.this);
                                                        // username is the reader name shown on the cell;
                                                        // deleteUser sends it, and updateCompletionList
                                                        // matches on it.
                                                        deleteUser(juzNumber,username,completionId);
                                                    }
                                                })
                                                .setNegativeButton("مطالعة الجزء", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        utils.triggerVibration(khatmeyeDetails.this);
                                                        Intent intentx = new Intent(getApplicationContext(), MainDetail.class);
                                                        intentx.putExtra("position_type", "29");
                                                        intentx.putExtra("title", QuranMain.get(Integer.parseInt(juzNumber)-1).getName());
                                                        intentx.putExtra("position", Integer.toString(Integer.parseInt(juzNumber)-1));
                                                        intentx.putExtra("content", QuranMain.get(Integer.parseInt(juzNumber)-1).getDetails());
                                                        intentx.putExtra("type", "1");
                                                        startActivity(intentx);
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else {
                                        // Non-admins may only read a taken juz; the negative
                                        // button just closes the dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(khatmeyeDetails.this);
                                        builder.setMessage("تم حجزه قبلك ولكن يمكنك مطالعته اذا احببت.").setCancelable(false).setPositiveButton("نعم", (dialog, id) -> {
                                            utils.triggerVibration(khatmeyeDetails.this);
                                            Intent intentx = new Intent(getApplicationContext(), MainDetail.class);
                                            intentx.putExtra("position_type", "29");
                                            intentx.putExtra("title", QuranMain.get(Integer.parseInt(juzNumber) - 1).getName());
                                            intentx.putExtra("position", Integer.toString(Integer.parseInt(juzNumber) - 1));
                                            intentx.putExtra("content", QuranMain.get(Integer.parseInt(juzNumber) - 1).getDetails());
                                            intentx.putExtra("type", "1");
                                            startActivity(intentx);
                                        }).setNegativeButton("كلا", (dialog, id) -> dialog.dismiss());
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            }

                        });
                        gridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx status or an empty body shows the error toast and keeps the
                    // current grid.
                    utils.createToast(khatmeyeDetails.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure gets the same cleanup as onResponse, followed by
                // the error toast.
                swipeRefreshLayout.setRefreshing(false);
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                Log.e("nonet", "onFailure: no net");
                utils.createToast(khatmeyeDetails.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Asks for a reader name for juzNumber. A non-empty name is passed to saveUser, and an empty
     * one only raises a toast. The builder's buttons close the dialog on either path, so after an
     * empty name the user needs another long press to retry.
     */
    private void showPopupForm(String juzNumber,String completionId) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_khatmeye_user_form, null);
        EditText editTextName = popupView.findViewById(R.id.editTextName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(popupView)
                .setMessage("ادخل الاسم الذي تريد حجز الجزء به")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the empty string is rejected, so a name made only of spaces passes
                        // this check.
                        if (editTextName.getText() != null && !editTextName.getText().toString().equals("")) {
                            String userName = editTextName.getText().toString();
                            utils.triggerVibration(khatmeyeDetails.this);
                            saveUser(juzNumber,userName,completionId);
                        }else{
                            utils.createToast(khatmeyeDetails.this, getApplicationContext(), "لم تكتب الاسم للحجز!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reserves juzNumber under user_name for this installation with the "set_khatmeye_user"
     * action. On a successful reply the list is patched locally and redrawn without refetching, so
     * reservations others made in the meantime appear only after the next refresh. A failure only
     * dismisses the dialog and shows no toast.
     */
    private void saveUser(String juzNumber,String user_name,String completionId){
        // Same rule as in getCompletion: this shows a dialog only if no earlier load has created
        // one.
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(khatmeyeDetails.this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        new RestManager().getNewsService(this, "https://app-backend.example/").khatmeye(juzNumber,user_name,completionId,adminId,"","set_khatmeye_user").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("saveUser", "onResponse: "+response.raw().request().url() );
                    // Appends an entry of adminId, username, completionId and juz; the adapter
                    // matches cells by juz, so this cell shows as taken on the redraw.
                    updateCompletionList(juzNumber,user_name,completionId,"save");
                    mAdapter.notifyDataSetChanged();
                } else {
                    utils.createToast(khatmeyeDetails.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as saveUser but with the "delete_khatmeye_user" action, and reached only from the
     * admin dialog. On success, updateCompletionList trims or removes the local entry.
     */
    private void deleteUser(String juzNumber,String user_name,String completionId){
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(khatmeyeDetails.this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        new RestManager().getNewsService(this, "https://app-backend.example/").khatmeye(juzNumber,user_name,completionId,adminId,"","delete_khatmeye_user").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("saveUser", "onResponse: "+response.raw().request().url() );
                    updateCompletionList(juzNumber,user_name,completionId,"delete");
                    mAdapter.notifyDataSetChanged();
                } else {
                    utils.createToast(khatmeyeDetails.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }
        });
    }

    /**
     * Mirrors a save or delete in CompletionList. Save appends a single-juz entry. Delete edits
     * only the first entry whose username and completionId match and whose "juz" contains the
     * label, whichever installation ID made it, as the owner deletes others' reservations. A
     * missing key throws and is only logged.
     */
    private void updateCompletionList(String juzNumber,String username,String completionId,String action) {
        try {
            // Only the save branch uses this object; the delete branch matches against entries
            // already in the list.
            JSONObject CompletionItem = new JSONObject();
            CompletionItem.put("adminId", adminId);
            CompletionItem.put("username", username);
            CompletionItem.put("completionId", completionId);
            CompletionItem.put("juz", juzNumber);
            if(action.equals("save")) {
                CompletionList.add(CompletionItem);
            }else if(action.equals("delete")) {
                for(int i=0;i<CompletionList.size();i++){
                    JSONObject CompletionItem_ = CompletionList.get(i);
                    Log.e("updateCompletionList", "updateCompletionList01: "+CompletionItem_.get("adminId")+"/"+CompletionItem_.get("username")+"/"+CompletionItem_.get("completionId")+"/"+CompletionItem_.get("juz"));
                    // contains is a substring test, so label "07" matches an entry whose juz is
                    // "03-07-12".
                    if(CompletionItem_.get("username").equals(username) && CompletionItem_.get("completionId").equals(completionId) && CompletionItem_.get("juz").toString().contains(juzNumber)){
                        // For a multi-juz entry only this label is dropped, so deleting "07" from
                        // "03-07-12" leaves "03-12".
                        if(CompletionItem_.get("juz").toString().contains("-")) {
                            String[] juzNumbers = CompletionItem_.get("juz").toString().split("-");
                            List<String> remainedNumbers = new ArrayList<>();
                            for (String number : juzNumbers) {
                                if (!number.equals(juzNumber)) {
                                    remainedNumbers.add(number);
                                }
                            }
                            String modifiedString = String.join("-", remainedNumbers);
                            CompletionItem_.put("juz", modifiedString);
                        }else{
                            // A single-juz entry is removed whole; the break right after means the
                            // shifted index is never read.
                            CompletionList.remove(i);
                        }
                        break;
                    }
                }
            }
            Log.e("updateCompletionList", "updateCompletionList: "+adminId+"/"+username+"/"+completionId+"/"+juzNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system share chooser with value as plain text and the app name as subject; any
     * exception while starting it shows a short toast instead.
     */
    public void shareMessage(String value) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, value);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch(Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }
}
