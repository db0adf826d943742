/*
 * Runs one screen in two modes chosen by the "type" extra: "1" creates a salawat campaign under a
 * random UUID code, and "2" joins an existing campaign by a typed code. onCreate sets up the
 * layout for the mode and starts an asynchronous fetch of the Firebase installation ID into
 * adminId. The save button then validates the inputs and calls savesalawat or getsalawat. Both
 * send the same khatmeye request through RestManager's NewsFetch service, with action
 * "set_salawat" or "get_salawat". On a usable reply each opens salawatDetails with the code, the
 * title and an admin_type: savesalawat always passes "1", and getsalawat passes "1" only when the
 * stored adminId matches this installation.
 */
package com.alsaro.ihtadayt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.installations.FirebaseInstallations;
import com.alsaro.ihtadayt.Interface.NewsFetch;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class salawat extends AppCompatActivity {
    private EditText titleEditText, salawatIdEditText;
    private Button saveButton;
    /**
     * Set only by the installation-ID callback in onCreate. It stays null until that task
     * succeeds, and whatever it holds at the time is what each request carries.
     */
    private String adminId; // App installation ID
    private TextView titleLabel, nameLabel, salawatIdLabel, maintitle, salawatDefaultLabel, salawatNote;
    private EditText nameEditText, salawatDefaultEditText;
    /**
     * In create mode this holds a random UUID made in onCreate, which is shown in the code field
     * and sent by savesalawat. Join mode never assigns it; the join handler reads the code into a
     * local variable of the same name instead.
     */
    private String salawatId;
    /**
     * Built lazily on the first getsalawat call and reused afterwards. Every response path of that
     * call dismisses it if it is showing.
     */
    private AlertDialog mDialogLower;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salawat);

        // Initialize views
        maintitle = findViewById(R.id.maintitle);
        titleEditText = findViewById(R.id.titleEditText);
        salawatIdEditText = findViewById(R.id.salawatIdEditText);
        saveButton = findViewById(R.id.saveButton);
        titleLabel = findViewById(R.id.titleLabel);
        salawatNote = findViewById(R.id.salawatNote);
        nameLabel = findViewById(R.id.nameLabel);
        nameEditText = findViewById(R.id.nameEditText);
        salawatDefaultLabel = findViewById(R.id.salawatDefaultLabel);
        salawatDefaultEditText = findViewById(R.id.salawatDefaultEditText);
        salawatIdLabel = findViewById(R.id.salawatIdLabel);


        // "1" selects create mode and "2" join mode. Any other non-null value keeps the layout's
        // defaults and makes the save button do nothing. A null value shows the error toast at
        // once and again on each tap.
        String type = getIntent().getStringExtra("type");

        // Get App Installation ID, in both modes, so joining one's own campaign by code opens it
        // as admin.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            // This listener runs later, on completion, so any save tap handled before it fires
            // sends a null adminId.
            if (task.isSuccessful()) {
                adminId = task.getResult();
                Log.d("FirebaseInstallationID", adminId);
            } else {
                Log.e("Firebase", "Error getting installation ID", task.getException());
            }
        });

        if (type != null) {
            if (type.equals("1")) {
                // create salawat campaign
                titleLabel.setVisibility(View.VISIBLE);
                titleEditText.setVisibility(View.VISIBLE);
                nameLabel.setVisibility(View.VISIBLE);
                nameEditText.setVisibility(View.VISIBLE);
                salawatDefaultLabel.setVisibility(View.VISIBLE);
                salawatDefaultEditText.setVisibility(View.VISIBLE);
                salawatNote.setVisibility(View.VISIBLE);

                maintitle.setText("انشاء حملة صلوات");

                salawatIdLabel.setText("كود حملة الصلوات");
                salawatIdEditText.setHint("كود يتم إنشاؤه تلقائياً لتنشره");

                saveButton.setText("حفظ");

                // Generate random salawatId
                salawatId = UUID.randomUUID().toString();

                // Show salawatId in the EditText after 2 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The code is already in salawatId before this delayed setText runs, so
                        // saving during the 2000 ms wait still sends the correct id.
                        salawatIdEditText.setText(salawatId);
                    }
                }, 2000);

                // copy code on click
                salawatIdEditText.setOnClickListener(view -> {

                    // Copies whatever the field holds at the moment of the click, which is empty
                    // until the delayed setText has run.
                    String textToCopy = salawatIdEditText.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // getSystemService can return null here; in that case nothing is copied and no
                    // toast appears.
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("salawatId", textToCopy);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(this, "تم النسخ!", Toast.LENGTH_SHORT).show();
                    }

                });

            } else if (type.equals("2")) {
                // join salawat campaign
                titleLabel.setVisibility(View.GONE);
                // Join mode hides every create-only input, leaving only the code field and the
                // button. The save handler still reads the hidden fields but ignores them in this
                // mode.
                titleEditText.setVisibility(View.GONE);
                nameLabel.setVisibility(View.GONE);
                nameEditText.setVisibility(View.GONE);
                salawatNote.setVisibility(View.GONE);
                salawatDefaultLabel.setVisibility(View.GONE);
                salawatDefaultEditText.setVisibility(View.GONE);
                maintitle.setText("متابعة حملة الصلوات");
                salawatIdLabel.setText("ادخل الكود الخاص بحملة الصلوات");
                salawatIdEditText.setHint("ادخل الرقم");
                saveButton.setText("متابعة");

            }
        } else {
            Toast.makeText(this, "هناك مشكلة في الانترنت!", Toast.LENGTH_SHORT).show();

        }


        saveButton.setOnClickListener(view -> {
            // All three fields are read on every tap, although only create mode uses them.
            String title = titleEditText.getText().toString();
            String name = nameEditText.getText().toString();
            String salawatDefaultCounter = salawatDefaultEditText.getText().toString();

            if (type != null) {
                if (type.equals("1")) {
                    // New salawat campaign
                    if (title.isEmpty()) {
                        Toast.makeText(this, "الرجاء ادخل عنوان لحملة الصلوات", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (name.isEmpty()) {
                        Toast.makeText(this, "الرجاء ادخل اسمك!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Default counter is "0" when left empty
                    String salawatDefaultCounter_send = salawatDefaultCounter;
                    // Only emptiness is checked. Text such as "12" or "abc" is passed on
                    // unchanged, with no numeric check here.
                    if (salawatDefaultCounter.isEmpty()) {
                        salawatDefaultCounter_send = "0";
                    }
                    // Sends the UUID made in onCreate, not the field's text, so edits to the code
                    // field do not change the campaign id that is saved.
                    savesalawat(title, name, salawatId, adminId, salawatDefaultCounter_send);

                } else if (type.equals("2")) {
                    // Join salawat campaign
                    String salawatId = salawatIdEditText.getText().toString();
                    // check if id not empty
                    if (!salawatId.isEmpty()) {
                        // The empty name is only logged by getsalawat. The request itself reads
                        // the adminId field, while this third argument is used only for the admin
                        // comparison.
                        getsalawat(salawatId, "", adminId);
                    } else {
                        utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الرجاء ملأ الخانة بالكود!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                    }
                }
            } else {
                Toast.makeText(this, "هناك مشكلة في الانترنت!", Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Looks a campaign up by its code and opens salawatDetails for each record in the reply. The
     * user is marked as admin when a record's adminId equals myadminId.
     */
    private void getsalawat(String salawatId, String salawatName, String myadminId) {

        // create progress dialog when requesting
        if (mDialogLower == null) {
            // Created once and reused on later taps, so repeated lookups show the same dialog
            // instead of stacking new ones.
            mDialogLower = utils.createProgressDialog(salawat.this);
            mDialogLower.setCanceledOnTouchOutside(false);
        }
        mDialogLower.show();

        Log.e("getsalawat", "getsalawat: " + salawatId + "/" + salawatName);
        //set Retrofit
        RestManager restManager = new RestManager();
        String baseUrl = "https://thomaihtadayt.com/";
        NewsFetch newsService = restManager.getNewsService(salawat.this, baseUrl);
        // Only the code and the admin id are filled in for "get_salawat"; title, name and counter
        // are sent as empty strings.
        Call<ResponseBody> call = newsService.khatmeye("", "", salawatId, adminId, "", "get_salawat");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.e("getsalawat", "getsalawat: " + response.raw().request().url());

                // A non-2xx status or a missing body goes to the else branch, which shows the same
                // network toast as onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseBodyString = response.body().string();
                        // The reply must be a JSON array; an object, an empty body or an empty
                        // array throws JSONException and ends in the catch below, which closes the
                        // dialog and shows the same toast as a failed request.
                        JSONArray jsonArray = new JSONArray(responseBodyString);

                        // Check if the first JSON object contains the "note" key
                        if (jsonArray.getJSONObject(0).has("note")) {
                            // A first element with a "note" key is treated as a server message. It
                            // is shown in red, the code field is cleared, and no other element is
                            // read.
                            String note = jsonArray.getJSONObject(0).getString("note");
                            utils.createToast(salawat.this, salawat.this.getApplicationContext(), note, "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            if (mDialogLower.isShowing()) {
                                mDialogLower.dismiss();
                            }
                            salawatIdEditText.setText("");
                            return; // Exit if the "note" key is present
                        }

                        // If "note" is not present, process the JSON array as expected
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element starts its own salawatDetails activity, so a reply with
                            // two records opens two screens. The dialog closes after the first
                            // one.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // All six keys must be present. getInt and getString throw
                            // JSONException on a missing key, which jumps to the catch even if
                            // earlier elements have already opened screens.
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String name = jsonObject.getString("user_name");
                            String salawatId = jsonObject.getString("salawatId");
                            String adminId = jsonObject.getString("adminId");
                            String createdDate = jsonObject.getString("created_date");


                            Intent intent = new Intent(salawat.this, salawatDetails.class);
                            intent.putExtra("salawatId", salawatId); // Pass salawatId as extra
                            intent.putExtra("salawatName", title); // Pass salawatName as extra
                            intent.putExtra("admin_type", "0");

                            // admin_type starts as "0" and becomes "1" only on an exact match with
                            // this installation's ID. With a null myadminId, equals returns false,
                            // so the user joins as a non-admin.
                            if (adminId.equals(myadminId)) {
                                //cause i am admin
                                intent.putExtra("admin_type", "1");
                            }

                            // This screen is not finished here, unlike in savesalawat, so pressing
                            // back from the details screen returns to the code entry.
                            startActivity(intent);


                            if (mDialogLower.isShowing()) {
                                mDialogLower.dismiss();
                            }
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (mDialogLower.isShowing()) {
                            mDialogLower.dismiss();
                        }
                        utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                    }
                } else {
                    if (mDialogLower.isShowing()) {
                        mDialogLower.dismiss();
                    }
                    utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
            }

            // Transport failures such as no connection or a timeout close the dialog and show the
            // same toast as a bad response.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                Log.e("nonet", "onFailure: no net");
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Registers a new campaign with action "set_salawat". On a success reply it opens the
     * campaign's details as admin and closes this screen; on any other reply the screen stays open
     * with its inputs intact.
     */
    private void savesalawat(String title, String name, String salawatId, String adminId, String salawatDefaultCounter_send) {
        //set Retrofit
        RestManager restManager = new RestManager();
        String baseUrl = "https://thomaihtadayt.com/";
        NewsFetch newsService = restManager.getNewsService(salawat.this, baseUrl);
        Call<ResponseBody> call = newsService.khatmeye(title, name, salawatId, adminId, salawatDefaultCounter_send, "set_salawat");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.e("savesalawatUrl", "onResponse: " + response.raw().request().url());

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // A response body can be read only once, so the text is kept in a final
                        // local and used both for the JSON parse and for the emptiness log.
                        final String responseBodyString = response.body().string();

                        try {
                            // A JSON object is expected here. A "success" key, whatever its value,
                            // means the campaign was stored, and "note" must then also exist, or
                            // getString throws into the inner catch.
                            JSONObject jsonResponse = new JSONObject(responseBodyString);
                            if (jsonResponse.has("success")) {
                                String note = jsonResponse.getString("note");
                                utils.createToast(salawat.this, salawat.this.getApplicationContext(), note, "#FF00FF00", "#FFFFFF", Toast.LENGTH_LONG);

                                // Create an intent to start the next activity
                                Intent intent = new Intent(salawat.this, salawatDetails.class);

                                // Pass data to the next activity
                                intent.putExtra("salawatId", salawatId); // Pass salawatId as extra
                                intent.putExtra("salawatName", title); // Pass salawatName as extra
                                intent.putExtra("admin_type", "1"); // unlock everything cause admin

                                // Start the next activity
                                startActivity(intent);

                                // Finish the current activity
                                finish();

                            } else if (jsonResponse.has("note")) {
                                // A reply with "note" but no "success" is shown as a red message,
                                // and the activity stays open so the user can change the inputs
                                // and try again.
                                String note = jsonResponse.getString("note");
                                utils.createToast(salawat.this, salawat.this.getApplicationContext(), note, "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            // Replies that are not JSON, including an empty body, are only logged;
                            // the user sees no toast.
                            Log.d("Non-JSON Data", "Response is not a valid JSON: " + responseBodyString);
                        }

                        // This check runs after the parse attempt, so an empty body is logged
                        // twice: once by the catch above and once here.
                        if (responseBodyString.isEmpty()) {
                            Log.d("Empty Response", "The response is empty.");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                Log.e("nonet", "onFailure: no net");
                // No dialog was opened for this request, so failure handling here only shows the
                // toast.
                utils.createToast(salawat.this, salawat.this.getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });

    }

}
