/*
 * Screen for creating or following a shared khatmeye, chosen by the "type" extra. With "1" it
 * shows the title and name fields, generates a random code and saves through the service's "set"
 * action. With "2" it hides those fields and looks up an entered code through the "get" action.
 * Both paths call the same khatmeye endpoint with positional arguments (title, name, code, admin
 * id, an empty string, action) and, on success, open khatmeyeDetails with the code, the title and
 * an admin_type flag. The installation id fetched in onCreate is the admin id stored with a new
 * entry and compared on lookup to decide ownership.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.installations.FirebaseInstallations;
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

public class khatmeye extends AppCompatActivity {
    private TextView maintitle, titleLabel, completionNote, nameLabel, completionIdLabel;
    private EditText titleEditText, completionIdEditText, nameEditText;
    private Button saveButton;
    private AlertDialog mDialogLower;
    /**
     * completionId is generated only in create mode and is what gets sent on save; adminId is
     * filled asynchronously by the installation-id callback.
     */
    private String completionId, adminId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khatmeye);
        // Initialize views
        maintitle = findViewById(R.id.maintitle);
        titleEditText = findViewById(R.id.titleEditText);
        completionIdEditText = findViewById(R.id.completionIdEditText);
        saveButton = findViewById(R.id.saveButton);
        titleLabel = findViewById(R.id.titleLabel);
        completionNote = findViewById(R.id.completionNote);
        nameLabel = findViewById(R.id.nameLabel);
        nameEditText = findViewById(R.id.nameEditText);
        completionIdLabel = findViewById(R.id.completionIdLabel);

        // Any value other than "1" or "2" leaves the layout as inflated, and the save listener
        // then does nothing on click.
        String type = getIntent().getStringExtra("type");
        // adminId stays null until this callback succeeds, and a save made before then sends null.
        // Both modes fetch it, so following one's own khatmeye by code opens it as owner.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                adminId = task.getResult();
                Log.d("FirebaseInstallationID", adminId);
            } else {
                Log.e("Firebase", "Error getting installation ID", task.getException());
            }
        });
        if (type != null) {
            if (type.equals("1")) {
                titleLabel.setVisibility(android.view.View.VISIBLE);
                titleEditText.setVisibility(android.view.View.VISIBLE);
                nameLabel.setVisibility(android.view.View.VISIBLE);
                nameEditText.setVisibility(android.view.View.VISIBLE);
                completionNote.setVisibility(android.view.View.VISIBLE);
                maintitle.setText("انشاء ختمية");
                completionIdLabel.setText("كود الختمية");
                completionIdEditText.setHint("كود يتم إنشاؤه تلقائياً لتنشره");
                saveButton.setText("حفظ");
                // The code is fixed once per onCreate and saved from this field, so editing the
                // text box does not change what is sent.
                completionId = UUID.randomUUID().toString();
                // Show the generated completion code after a delay (2 seconds)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completionIdEditText.setText(completionId);
                    }
                }, 2000); // 2000 milliseconds = 2 seconds

                // Copies whatever text the box holds at tap time, under the clip label
                // "completionId".
                completionIdEditText.setOnClickListener((v)->{
                    // Get the text from completionIdEditText
                    String textToCopy = completionIdEditText.getText().toString();

                    // Copy to clipboard
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        android.content.ClipData clip = android.content.ClipData.newPlainText("completionId", textToCopy);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(this, "تم النسخ!", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if (type.equals("2")) {
                titleLabel.setVisibility(android.view.View.GONE);
                titleEditText.setVisibility(android.view.View.GONE);
                nameLabel.setVisibility(android.view.View.GONE);
                nameEditText.setVisibility(android.view.View.GONE);
                completionNote.setVisibility(android.view.View.GONE);
                maintitle.setText("متابعة ختمية");
                completionIdLabel.setText("ادخل الكود الخاص بالختمية");
                completionIdEditText.setHint("ادخل الكود");
                saveButton.setText("متابعة");
            }
        } else {
            // A null type only shows this toast, but the save listener below is still attached and
            // repeats the toast on each click.
            Toast.makeText(this, "هناك مشكلة في الانترنت!", Toast.LENGTH_SHORT).show();
        }

        saveButton.setOnClickListener((v)->{
            // Both fields are read in every mode but only checked in create mode; in follow mode
            // they are hidden and unused.
            String title = titleEditText.getText().toString();
            String userName = nameEditText.getText().toString();

            if (type != null) {
                if (type.equals("1")) {
                    // The title is checked before the name, so with both empty only the title
                    // toast appears.
                    if (title.isEmpty()) {
                        Toast.makeText(this, "الرجاء ادخل عنوان للختمية", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (userName.isEmpty()) {
                        Toast.makeText(this, "الرجاء ادخل اسمك!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Saving shows no progress dialog, unlike lookup.
                    saveCompletion(title, userName, completionId, adminId);

                } else if (type.equals("2")) {
                    String completionIdInput = completionIdEditText.getText().toString();

                    // Only a truly empty field is rejected; nothing is trimmed, so a code made of
                    // spaces is sent as typed.
                    if (completionIdInput.isEmpty()) {
                        String message = "الرجاء ملأ الخانة بالكود!";
                        String message_color = "#FFFF0000";
                        String message_text_color = "#FFFFFF";
                        utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                        return;
                    }
                    // completionName is passed empty, and inside getCompletion it only appears in
                    // the log line.
                    getCompletion(completionIdInput,"", adminId);
                }
            } else {
                Toast.makeText(this, "هناك مشكلة في الانترنت!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The progress dialog is created on the first call and shown again on each later one.
     */
    private void getCompletion(String completionId,String completionName, String adminId) {
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(khatmeye.this);
            mDialogLower.setCanceledOnTouchOutside(false);
        }
        // Every outcome in the callback below dismisses the dialog if it is showing, so it never
        // stays stuck after a reply or failure.
        mDialogLower.show();
        Log.e("getCompletion", "getCompletion: "+completionId+"/"+completionName);
        RestManager restManager = new RestManager();
        // A lookup sends an empty title and name with the entered code and this device's admin id;
        // the action "get" selects the read.
        restManager.getNewsService(khatmeye.this,"https://khatmeye-service.example/").khatmeye("", "",completionId,adminId, "", "get").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getCompletion", "getCompletion: "+response.raw().request().url());
                // A non-2xx status or a missing body is reported with the same no-connection
                // message as a transport failure.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonString = response.body().string();
                        JSONArray jsonArray = new JSONArray(jsonString);
                        // A "note" key on the first element carries a server message instead of
                        // data. An empty array throws JSONException here, handled below.
                        if(jsonArray.getJSONObject(0).has("note")){
                            String message = jsonArray.getJSONObject(0).getString("note");
                            String message_color = "#FFFF0000";
                            String message_text_color = "#FFFFFF";
                            utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                            if (mDialogLower.isShowing()) {
                                mDialogLower.dismiss();
                            }
                            // Clearing the field forces the user to type the code again after the
                            // server rejects it.
                            completionIdEditText.setText("");
                        }else {
                            // Iterate over the JSON array
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Extract data from each object
                                int id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String userName = jsonObject.getString("user_name");
                                String completionId = jsonObject.getString("completionId");
                                String ownerAdminId = jsonObject.getString("adminId");
                                String createdDate = jsonObject.getString("created_date");

                                Intent completionDetailsIntent = new Intent(khatmeye.this, khatmeyeDetails.class);
                                completionDetailsIntent.putExtra("completionId", completionId);
                                completionDetailsIntent.putExtra("completionName", title);
                                // "1" only when the stored owner id equals this installation's id;
                                // "0" while the id has not arrived.
                                completionDetailsIntent.putExtra("admin_type", ownerAdminId.equals(adminId) ? "1" : "0");
                                startActivity(completionDetailsIntent);
                                if (mDialogLower.isShowing()) {
                                    mDialogLower.dismiss();
                                }
                                // Log the extracted data (or use it as needed)
                                Log.e("getCompletion","ID: " + id + ", Title: " + title + ", User Name: " + userName + ", Completion ID: " + completionId + ", Admin ID: " + ownerAdminId + ", Created Date: " + createdDate);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (mDialogLower.isShowing()) {
                            mDialogLower.dismiss();
                        }
                        // Body read or parse errors are shown with the same no-connection message
                        // as network failures.
                        utils.createToast(khatmeye.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                    }
                }else{
                    if (mDialogLower.isShowing()) {
                        mDialogLower.dismiss();
                    }
                    String message = "الانتباه لا يوجد انترنت";
                    String message_color = "#FFFF0000";
                    String message_text_color = "#FFFFFF";
                    utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers transport errors, such as no connection or a timeout, and has
                // no response to inspect.
                Log.e("nonet", "onFailure: no net" );
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                String message = "الانتباه لا يوجد انترنت";
                String message_color = "#FFFF0000";
                String message_text_color = "#FFFFFF";
                utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Sends the new entry with the action "set"; the same generated code is then handed to
     * khatmeyeDetails, so the details screen shows what was saved.
     */
    private void saveCompletion(String title, String userName,String completionId,String adminId) {
        RestManager restManager = new RestManager();
        restManager.getNewsService(khatmeye.this,"https://khatmeye-service.example/").khatmeye(title, userName,completionId,adminId, "", "set").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("saveCompletionUrl", "onResponse: "+response.raw().request().url());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonString = response.body().string();
                        try {
                            // Attempt to parse the string as JSON
                            JSONObject jsonObject = new JSONObject(jsonString);                            
                            // Check if the "success" key exists
                            if (jsonObject.has("success")) {
                                String message = jsonObject.getString("note");
                                String message_color = "#FF00FF00";
                                String message_text_color = "#FFFFFF";
                                utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                                // Open the details of the new completion
                                Intent completionDetailsIntent = new Intent(khatmeye.this, khatmeyeDetails.class);
                                completionDetailsIntent.putExtra("completionId", completionId);
                                completionDetailsIntent.putExtra("completionName", title);
                                // The creator always opens as owner, without comparing ids against
                                // the server.
                                completionDetailsIntent.putExtra("admin_type", "1");
                                startActivity(completionDetailsIntent);
                                // finish() removes this creation screen, so going back from
                                // details skips it.
                                finish();
                            }else if (jsonObject.has("note")) {
                                String message = jsonObject.getString("note");
                                String message_color = "#FFFF0000";
                                String message_text_color = "#FFFFFF";
                                utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            // If the string is not valid JSON, log it as a regular string
                            Log.d("Non-JSON Data", "Response is not a valid JSON: " + jsonString);
                        }
                        // Handle empty responses
                        if (jsonString.isEmpty()) {
                            Log.d("Empty Response", "The response is empty.");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A non-2xx status or a missing body gets the same no-connection toast as a
                    // network failure.
                    String message = "الانتباه لا يوجد انترنت";
                    String message_color = "#FFFF0000";
                    String message_text_color = "#FFFFFF";
                    utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("nonet", "onFailure: no net" );
                String message = "الانتباه لا يوجد انترنت";
                String message_color = "#FFFF0000";
                String message_text_color = "#FFFFFF";
                utils.createToast(khatmeye.this, getApplicationContext(), message, message_color, message_text_color, Toast.LENGTH_LONG);
            }
        });
    }
}
