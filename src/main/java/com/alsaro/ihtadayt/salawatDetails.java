/*
 * Shows the entries of one salawat campaign, picked by the "salawatId" intent extra, in a
 * two-column grid. From here the device's user can join the campaign, change the count on their
 * own entry or, after a code prompt, adjust counts as the campaign owner. Every server exchange
 * uses the same Retrofit khatmeye call with a different action name: getSalawat loads the list,
 * and saveUser and deleteUser post changes. A successful post patches the shared SalawatList in
 * place through updateSalawatList, or triggers a reload. Whether an entry belongs to this device
 * is decided by comparing its "adminId" with the Firebase installation ID, which arrives
 * asynchronously after onCreate. One progress dialog field is shared by all requests and is
 * dismissed from each callback.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.installations.FirebaseInstallations;
import com.alsaro.ihtadayt.Interface.OnSalawatDetailsListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class salawatDetails extends AppCompatActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gridView;
    /**
     * Rebuilt on each load that gets a readable reply, and null until the first such load, which
     * is why the save callback checks it before refreshing.
     */
    salawatDetailsAdapter mAdapter;
    FloatingActionButton salawat_new_fab;
    /**
     * Campaign rows as parsed from the server reply. The code reads the keys adminId, username,
     * salawatId and salawat from them. Counts are kept as strings and parsed as BigInteger only
     * when summed.
     */
    ArrayList<JSONObject> SalawatList;
    /**
     * salawatId comes from the launching intent and is passed to every request; salawatName only
     * sets the title and stays null when its extra is absent.
     */
    String salawatName, salawatId;
    /**
     * adminId is this device's Firebase installation ID, set by the listener registered in
     * onCreate, and null until then, so ownership comparisons fail in the meantime. Only an
     * admin_type of "1" lets the code prompt open the owner form.
     */
    private String adminId,admin_type;
    /**
     * Refilled from the first element of utils.readQuranJson on every getSalawat call.
     */
    ArrayList<ContentModel> QuranMain;
    /**
     * Created and shown only while this field is null, and never set back to null in this class.
     * So only the first request shows a spinner, and later callbacks find it already dismissed.
     */
    private AlertDialog mDialogLower;
    private TextView maintitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salawat_details);
        maintitle = findViewById(R.id.maintitle);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        gridView = findViewById(R.id.gridView);
        salawat_new_fab = findViewById(R.id.salawat_new_fab);
        // No data is loaded here. The first load happens in onResume, which follows onCreate and
        // also runs on return from salawatDetailsClick, so changes made there are fetched again.
        Intent intent = getIntent();
        salawatId = intent.getStringExtra("salawatId");
        if (intent.hasExtra("salawatName")) {
            salawatName = intent.getStringExtra("salawatName");
        }
        // A missing extra leaves admin_type null, which the code prompt treats like any value
        // other than "1".
        admin_type = null;
        if (intent.hasExtra("admin_type")) {
            admin_type = intent.getStringExtra("admin_type");
        }

        maintitle.setText(salawatName);
        // The ID is fetched in the background. On failure adminId stays null and only the error is
        // logged, so the user can view entries but never owns any.
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        adminId = task.getResult();
                        Log.d("FirebaseInstallationID", adminId);
                    } else {
                        Log.e("Firebase", "Error getting installation ID", task.getException());
                    }
                });

        // A plain tap opens the join form for the current campaign.
        salawat_new_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupForm(salawatId);
            }
        });

        // Returning true consumes the long press, so the tap listener does not also fire. The long
        // press opens the code prompt instead.
        salawat_new_fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu(salawatId);
                return true;
            }
        });
        // Pull-to-refresh refetches the list; both getSalawat callbacks stop the spinner, so it
        // cannot stay stuck.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getSalawat(salawatId);
        });


    }
    /**
     * Asks for a code in a masked field, reusing the khatmeye user form layout. An empty field, a
     * wrong code or an admin_type other than "1" just closes the dialog with no message. A match
     * vibrates and opens the owner form.
     */
    private void showPopupMenu(String salawatId) {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_khatmeye_user_form, null);
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        editTextName.setHint("password");
        // Combining the text class with the password variation hides the typed characters.
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView)
                .setMessage("ادخل الكود السري")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        if (!(editTextName.getText() == null || editTextName.getText().toString().equals("")
                        )) {
                            // Only the campaign's owner (admin_type "1") gets the admin form.
                            if ("1".equals(admin_type) && editTextName.getText().toString().equals("yass")) {
                                utils.triggerVibration(salawatDetails.this);
                                showPopupMenu2(salawatId);
                            }

                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first display after onCreate.
        getSalawat(salawatId);
    }
    /**
     * Fetches all entries of the campaign with the "get_this_salawat" action and rebuilds the
     * adapter and grid from the JSON array reply.
     */
    private void getSalawat(String salawatId) {
        QuranMain=utils.readQuranJson(this).get(0);
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }
        Log.e("getSalawat", "0getSalawat: "+salawatId );

        // Only salawatId and the action name carry data; the other arguments are sent as empty
        // strings.
        Call<ResponseBody> call = new RestManager().getNewsService(this, "https://app-server.example/")
                .khatmeye("", "", salawatId, "", "", "get_this_salawat");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getSalawat", "0getSalawat: "+response.raw().request().url());
                // A non-2xx reply or a missing body gets the same Arabic no-internet toast as a
                // transport failure.
                if (response.isSuccessful() && response.body()!=null) {
                    try{
                        // An OkHttp body can be read only once, so its text is kept here before
                        // parsing.
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        // A fresh list per answered load; a failed load keeps the one the list's
                        // adapter shares, so later edits in updateSalawatList show up.
                        SalawatList = new ArrayList<JSONObject>();
                        // A first element whose "response" is "new" marks a campaign with no
                        // entries yet, and the list stays empty. An empty array makes
                        // getJSONObject(0) throw; the catch below only prints it and the previous
                        // adapter stays in place.
                        if (jsonArray.getJSONObject(0).has("response") && jsonArray.getJSONObject(0).getString("response").equals("new")) {
                            Log.e("getSalawat", "new");
                        }
                        else {
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SalawatList.add(jsonObject);
                            }
                        }
                        // The adapter gets adminId as it is at this moment. A load that finishes
                        // before the installation ID arrives therefore passes null.
                        mAdapter = new salawatDetailsAdapter(salawatDetails.this,adminId, SalawatList, new OnSalawatDetailsListener() {
                            @Override
                            public void onItemClick(JSONObject linkObject) {
                                try {
                                    // Only entries whose adminId equals this device's ID open the
                                    // detail screen, which receives the whole row as a JSON
                                    // string. Taps on other people's entries do nothing.
                                    if (linkObject.getString ("adminId").equals(adminId)) {
                                            Intent intent = new Intent(getApplicationContext(), salawatDetailsClick.class);
                                            intent.putExtra("linkObject", linkObject.toString());
                                            startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLongItemClick(JSONObject linkObject) {
                                try {
                                    // A long press on one's own entry opens the count editor. On
                                    // anyone else's entry it vibrates and shows a red refusal
                                    // toast.
                                    if (linkObject.getString ("adminId").equals(adminId)) {
                                        editPopupForm(linkObject);
                                    }
                                    else {
                                        utils.triggerVibration(salawatDetails.this);
                                        utils.createToast(salawatDetails.this, getApplicationContext(),"لا يمكنك تعديلها!!","#FFFF0000","#FFFFFF", Toast.LENGTH_SHORT);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Two vertical columns of staggered height; a fresh layout manager and
                        // adapter are attached on each successful load.
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        gridView.setLayoutManager(layoutManager);
                        gridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } catch (IOException | JSONException e) {
                        // A read or parse failure is only printed. The spinner and dialog are
                        // still cleared after the try block.
                        e.printStackTrace();
                    }

                } else {
                    utils.createToast(salawatDetails.this, getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);
                }
                // Runs after both good and bad replies, so the refresh indicator always stops once
                // an answer arrives.
                swipeRefreshLayout.setRefreshing(false);
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure clears both indicators before the toast; SalawatList and the
                // adapter keep their previous contents.
                swipeRefreshLayout.setRefreshing(false);
                if (mDialogLower != null && mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                Log.e("nonet", "onFailure: no net");
                utils.createToast(salawatDetails.this, getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * Join form with only the name field shown. The hidden count field is preset to "0", so its
     * emptiness check always passes and every join sends a count of "0" with the
     * "set_salawat_user" action, tagged with this device's ID.
     */
    private void showPopupForm(String salawatId) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_salawat_user_form, null);
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        editTextName.setVisibility(View.VISIBLE);
        EditText editTextNumber = dialogView.findViewById(R.id.editTextNumber);
        editTextNumber.setVisibility(View.GONE);
        editTextNumber.setText("0");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView)
                .setMessage("ادخل الاسم الكامل للحجز في الحملة")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        if (!(editTextName.getText() == null || editTextName.getText().toString().equals("")
                                || editTextNumber.getText() == null || editTextNumber.getText().toString().equals(""))) {
                            String name = editTextName.getText().toString();
                            String number = editTextNumber.getText().toString();
                            utils.triggerVibration(salawatDetails.this);
                            // The first argument is empty because only the "edit" and "save_admin"
                            // actions send it.
                            saveUser("", number,name,salawatId,"save");
                        }
                        else
                        {

                            utils.createToast(salawatDetails.this, getApplicationContext(),"لم تكتب الاسم للحجز!","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);

                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }
    /**
     * Owner form with name, previous-count and count fields. It is refused only when both name and
     * previous count are blank. A blank count is still sent and then fails to parse in
     * updateSalawatList.
     */
    private void showPopupMenu2(String salawatId) {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_salawat_admin_form, null);
        EditText editTextPrevious = dialogView.findViewById(R.id.editTextPrevious);
        EditText editTextNumber = dialogView.findViewById(R.id.editTextNumber);
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView)
                .setMessage("املأ الخانات")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        String Name = editTextName.getText().toString().trim();
                        String Previous = editTextPrevious.getText().toString().trim();
                        String number = editTextNumber.getText().toString().trim();
                        if(Name.isEmpty() && Previous.isEmpty()){
                            utils.createToast(salawatDetails.this, getApplicationContext(),"الرجاء املأ الخانات!","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);
                        }
                        else {
                            utils.triggerVibration(salawatDetails.this);
                            // The arguments shift here: salawatId fills saveUser's first
                            // parameter, the count the second, the name the third and the previous
                            // count the fourth, which is named salawatId. So updateSalawatList
                            // later reads the previous count under that name.
                            saveUser(salawatId, number, Name, Previous, "save_admin");
                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * Count editor for the user's own entry, with only the number field shown. The value typed
     * becomes the new total for the entry, not an amount added to it.
     */
    private void editPopupForm(JSONObject jsonObject) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_salawat_user_form, null);
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        editTextName.setVisibility(View.GONE);
        EditText editTextNumber = dialogView.findViewById(R.id.editTextNumber);
        editTextNumber.setHint("عدد الصلوات الاجمالي سيصبح:");
        editTextNumber.setVisibility(View.VISIBLE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView)
                .setMessage("تعديل عدد الصلوات المحجوزة")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        try {
                            if (!(editTextNumber.getText() == null || editTextNumber.getText().toString().equals(""))) {
                                try {
                                    // BigInteger rejects non-numeric text and lands in the toast
                                    // below. It also normalises the text: "007" is sent as "7".
                                    BigInteger number = new BigInteger(editTextNumber.getText().toString());
                                    utils.triggerVibration(salawatDetails.this);
                                    String name = jsonObject.getString("username");
                                    String salawatId = jsonObject.getString("salawatId");
                                    String salawat = jsonObject.getString("salawat");
                                    // The order is current count, new total, the row's username
                                    // and the row's salawatId, so the server gets both the old and
                                    // the new value.
                                    saveUser(salawat, String.valueOf(number), name, salawatId, "edit");
                                } catch (NumberFormatException e) {
                                    utils.createToast(salawatDetails.this, getApplicationContext(), "العدد كبير جدا!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                                }
                            } else {
                                utils.createToast(salawatDetails.this, getApplicationContext(), "لم تكتب العدد!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            // A row lacking username, salawatId or salawat only prints the error,
                            // and nothing is sent.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * Sends one of three write actions chosen by type: "save" sends "set_salawat_user", "edit"
     * sends "set_salawat_user_number" and "save_admin" sends "set_salawat_admin_number". Any other
     * type builds no call and sends nothing. A network failure only dismisses the dialog, without
     * a toast.
     */
    private void saveUser(String salawat,String salawatNumber,String user_name,String salawatId,String type) {
            if (mDialogLower == null) {
                mDialogLower = utils.createProgressDialog(this);
                mDialogLower.setCanceledOnTouchOutside(false);
                mDialogLower.show();
            }
            RestManager manager = new RestManager();
            Call<ResponseBody> call = null;
            if (type.equals("save"))
                call = manager.getNewsService(this, "https://app-server.example/").khatmeye(salawatNumber,user_name, salawatId, adminId, "", "set_salawat_user");
            else if (type.equals("edit"))
                call = manager.getNewsService(this, "https://app-server.example/").khatmeye(salawatNumber,user_name, salawatId, adminId, salawat, "set_salawat_user_number");
            else if (type.equals("save_admin"))
                call = manager.getNewsService(this, "https://app-server.example/").khatmeye(salawatNumber,user_name, salawatId, adminId, salawat, "set_salawat_admin_number");
            if (call != null) {
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Log.e("saveUser", "onResponse: " + response.raw().request().url());
                            // Mirrors the write in the local list with the same arguments, so most
                            // changes appear without a reload.
                            updateSalawatList(salawatNumber,user_name,salawatId,type);
                            // A first load that was not answered left no adapter; joining still counts.
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }else{
                            utils.createToast(salawatDetails.this, getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);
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
    }

    /**
     * Posts the "delete_khatmeye_user" action for the given name and campaign. updateSalawatList
     * has no branch for the "delete" type, so after success the list keeps its rows and only the
     * log line and the adapter refresh run.
     */
    private void deleteUser(String salawatNumber,String user_name,String salawatId) {
            if (mDialogLower == null) {
                mDialogLower = utils.createProgressDialog(this);
                mDialogLower.setCanceledOnTouchOutside(false);
                mDialogLower.show();
            }
            Call<ResponseBody> call = new RestManager().getNewsService(this, "https://app-server.example/")
                    .khatmeye(salawatNumber,user_name, salawatId, adminId, "", "delete_khatmeye_user");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Log.e("saveUser", "onResponse: " + response.raw().request().url());
                        updateSalawatList(salawatNumber,user_name,salawatId,"delete");
                        mAdapter.notifyDataSetChanged();
                    }else{
                        utils.createToast(salawatDetails.this, getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF", Toast.LENGTH_LONG);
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
     * Applies a successful write to SalawatList. In the "save" and "edit" branches a row matches
     * when its adminId, username and salawatId all equal the given values. A row missing one of
     * these keys throws a JSONException that the outer catch only prints.
     */
    private void updateSalawatList(String salawatNumber,String user_name,String salawatId,String type) {
        try {
            String sumSalawatfinal = salawatNumber;
            if (type.equals("save")) {
                    boolean userExists = false;
                    for (int i = 0; i < SalawatList.size(); i++) {
                        JSONObject userObj = SalawatList.get(i);
                        // For "save", the added count is summed into the first matching row: a
                        // stored "100" plus an added "50" gives "150". If the stored value is not
                        // a number, the sum is skipped and the row is set to the added count
                        // alone.
                        if (userObj.get("adminId").equals(adminId) && userObj.get("username").equals(user_name) && userObj.get("salawatId").equals(salawatId)) {
                            try {
                                BigInteger sumSalawat = new BigInteger(userObj.get("salawat").toString());
                                BigInteger insertSalawat = new BigInteger(salawatNumber);
                                sumSalawatfinal = sumSalawat.add(insertSalawat).toString();
                            } catch (NumberFormatException e) {
                                Log.e("Conversion Error", "Invalid number format", e);
                            }
                            userObj.put("salawat", sumSalawatfinal);
                            userExists = true;
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // When no row matches, the list is cleared and reloaded through getSalawat,
                    // which also builds a new adapter from the reply.
                    if (!userExists) {
                        JSONObject newUserObj = new JSONObject();
                        newUserObj.put("adminId", adminId);
                        newUserObj.put("username", user_name);
                        newUserObj.put("salawatId",salawatId);
                        newUserObj.put("salawat", salawatNumber);
                        SalawatList.add(0, newUserObj);
                        SalawatList.clear();
                        getSalawat(salawatId);
                    }
            }
            else if (type.equals("edit")) {
                // For "edit", the first matching row takes the new total exactly as sent,
                // replacing the old count.
                for (int i = 0; i < SalawatList.size(); i++) {
                    JSONObject userObj = SalawatList.get(i);
                    if (userObj.get("adminId").equals(adminId) && userObj.get("username").equals(user_name) && userObj.get("salawatId").equals(salawatId)) {
                        userObj.put("salawat", salawatNumber);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            else if (type.equals("save_admin")) {
                // In this branch salawatId holds the previous count typed in the owner form and
                // user_name holds the name. Rows are therefore found by count and/or name, not by
                // campaign ID.
                try {
                    BigInteger newSalawatSum = BigInteger.ZERO;

                    for (int i=0;i<SalawatList.size();i++) {
                        JSONObject userObj = SalawatList.get(i);
                        String currentSalawat = userObj.optString("salawat");
                        String currentUsername = userObj.optString("username");

                        boolean matchesFound = false;
                        // Check if Name or Previous is not empty
                        boolean hasName = user_name != null && !user_name.isEmpty();
                        boolean hasPrevious = salawatId != null && !salawatId.isEmpty();

                        // With both values given, the row must have that name and exactly that
                        // count, and it gets previous plus added. For example, name "A", previous
                        // "100" and added "20" set A's row holding "100" to "120".
                        if (hasName && hasPrevious) {
                            // Both Name and Previous are available
                            newSalawatSum = new BigInteger(salawatId).add(new BigInteger(salawatNumber));
                            matchesFound = currentSalawat.equals(salawatId) && currentUsername.equals(user_name);
                        } else if (hasName) {
                            // Only Name is available
                            newSalawatSum = new BigInteger(userObj.optString("salawat")).add(new BigInteger(salawatNumber));
                            // With only a name, each row's own stored count plus the added number
                            // is computed as the row is visited, and the first row with that name
                            // keeps the result.
                            matchesFound = currentUsername.equals(user_name);
                        } else if (hasPrevious) {
                            // Only Previous is available
                            newSalawatSum = new BigInteger(salawatId).add(new BigInteger(salawatNumber));
                            // With only a previous count, the first row holding exactly that count
                            // gets that count plus the added number, whatever its name.
                            matchesFound = currentSalawat.equals(salawatId);
                        }

                        // Only the first matching row changes. If none matches, the list is left
                        // as is and no message is shown.
                        if (matchesFound) {
                            // Update the salawat value
                            userObj.put("salawat", String.valueOf(newSalawatSum));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    // Log the error and show a message
                    Log.e("updateSalawatList", "updateSalawatList: " + e.getMessage());
                    // A blank or non-numeric added count throws NumberFormatException and ends
                    // here, after the server has already accepted the write.
                    Toast.makeText(salawatDetails.this, "Error updating salawat", Toast.LENGTH_SHORT).show();
                }
            }
            // Logged for every type, including types that matched no branch.
            Log.e("updateSalawatList", "updateSalawatList: "+adminId+"/"+user_name+"/"+salawatId+"/"+salawatNumber );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens the system chooser to share the given text as plain text, with the app name as
     * subject. Any exception while starting it shows a toast instead of crashing.
     */
    public void shareMessage(String share) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }




}
