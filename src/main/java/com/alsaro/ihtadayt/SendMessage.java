/*
 * Lets a user send a name, phone number and message to a backend, and lists the past messages
 * returned for this device's Firebase installation id. The id arrives asynchronously and is stored
 * in adminId, which is used both to fetch this device's messages and as the id sent with each new
 * message. A long press on the name label opens a code prompt; a matching code switches the screen
 * to an admin mode that fetches all messages and sends through saveAdminButton to the id picked
 * from the list. Both network calls go through RestManager's send_msg, with the action get_one,
 * get or send.
 */
package com.alsaro.ihtadayt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.installations.FirebaseInstallations;
import com.alsaro.ihtadayt.Callback.messageClickListener;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessage extends AppCompatActivity {

    private EditText phoneEditText;

    private EditText msgEditText;

    private EditText nameEditText;

    private Button saveButton;
    private Button messagesButton;

    /**
     * Set only when the installation id request succeeds; until then it is null, and a send from
     * saveButton passes null.
     */
    private String adminId;

    private Button saveAdminButton;

    /**
     * Set by tapping a message in the list; it stays null until a tap, and saveAdminButton sends
     * with whatever it holds.
     */
    private String sendAdminId;

    TextView nameLabel;
    RecyclerView msgs_recycler_view;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialogLower;
    TextView completionNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg);

        // The listener runs on the main thread after onCreate returns, so the views bound below
        // already exist when getAllMsgs uses them.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                adminId = task.getResult();
                getAllMsgs(adminId, "get_one", "user");
                Log.d("FirebaseInstallationID", adminId);
            } else {
                Log.e("Firebase", "Error getting installation ID", task.getException());
            }
        });


        phoneEditText = findViewById(R.id.phoneEditText);
        msgEditText = findViewById(R.id.msgEditText);
        nameEditText = findViewById(R.id.nameEditText);
        saveButton = findViewById(R.id.saveButton);
        messagesButton = findViewById(R.id.messagesButton);
        completionNote = findViewById(R.id.completionNote);
        saveAdminButton = findViewById(R.id.saveAdminButton);
        nameLabel = findViewById(R.id.nameLabel);
        msgs_recycler_view = findViewById(R.id.msgs_recycler_view);
        // Starts in user mode: the list is hidden, the normal send button is shown and the admin
        // send button is hidden.
        msgs_recycler_view.setVisibility(View.GONE);
        saveAdminButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);

        nameLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu();
                return true;
            }
        });

        // Toggles between the message list and the completion note, so exactly one of them is
        // visible after each tap.
        messagesButton.setOnClickListener(v -> {
            if (msgs_recycler_view.getVisibility() == View.VISIBLE) {
                msgs_recycler_view.setVisibility(View.GONE);
                completionNote.setVisibility(View.VISIBLE);
            } else {
                msgs_recycler_view.setVisibility(View.VISIBLE);
                completionNote.setVisibility(View.GONE);
            }
        });


        saveButton.setOnClickListener(v -> {
            String phone = phoneEditText.getText().toString();
            String name = nameEditText.getText().toString();
            String msg = msgEditText.getText().toString();


            String phoneError = "";
            String nameError = "";
            String msgError = "";

            if (phone.isEmpty()) {
                phoneError = "ادخل رقم التلفون";
            }

            if (name.isEmpty()) {
                nameError = "ادخل اسمك";
            }

            if (msg.isEmpty()) {
                msgError = "ادخل الرسالة";
            }

            // Sends only when all three fields are non-empty.
            if (!phone.isEmpty() && !name.isEmpty() && !msg.isEmpty()) {
                sendMessage(phone, name, msg, adminId);
            } else {
                // When several fields are empty the toast names just one, checking message, then
                // name, then phone; e.g. an empty name and phone show the name error.
                utils.createToast(SendMessage.this, getApplicationContext(), !msgError.isEmpty() ? msgError : !nameError.isEmpty() ? nameError : phoneError, "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);

            }
        });


        // Same validation as saveButton, but the recipient is sendAdminId, taken from the tapped
        // list item.
        saveAdminButton.setOnClickListener(v -> {
            String phone = phoneEditText.getText().toString();
            String name = nameEditText.getText().toString();
            String msg = msgEditText.getText().toString();

            String phoneError = "";
            String nameError = "";
            String msgError = "";

            if (phone.isEmpty()) {
                phoneError = "ادخل رقم التلفون";
            }

            if (name.isEmpty()) {
                nameError = "ادخل اسمك";
            }

            if (msg.isEmpty()) {
                msgError = "ادخل الرسالة";
            }

            if (!phone.isEmpty() && !name.isEmpty() && !msg.isEmpty()) {
                sendMessage(phone, name, msg, sendAdminId);
            } else {
                utils.createToast(SendMessage.this, getApplicationContext(), !msgError.isEmpty() ? msgError : !nameError.isEmpty() ? nameError : phoneError, "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);

            }
        });
    }


    /**
     * Shows a non-cancelable password prompt built on a reused form layout; on confirm the typed
     * text is compared with a fixed string, and a mismatch just closes the dialog without any
     * message.
     */
    private void showPopupMenu() {
        // Inflate the dialog with a custom view
        View dialogView = getLayoutInflater().inflate(R.layout.popup_khatmeye_user_form, null);

        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        editTextName.setHint("password");
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // create an alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(dialogView)
                .setMessage("ادخل الكود السري")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On a match it vibrates, fills in name and phone so the admin button's
                        // validation passes, swaps the send buttons and fetches every message with
                        // action get.
                        if (editTextName.getText() != null && !editTextName.getText().toString().equals("") && editTextName.getText().toString().equals("SECRET_CODE_PLACEHOLDER")) {
                            utils.triggerVibration(SendMessage.this);
                            nameEditText.setText("المبرمج");
                            phoneEditText.setText("aa");
                            saveAdminButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                            getAllMsgs("", "get", "admin");

                        }

                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        // create and show the alert dialog
        AlertDialog dialog = alert.create();
        dialog.show();
    }


    /**
     * Requests messages with empty name, message and phone, the given id and action, then parses
     * the body as a JSON array and binds a new sendMessageAdapter, passing fromAdmin through. The
     * list is shown before the request, then swapped for the completion note if the array is
     * empty. A failure or an unparseable body leaves the views as the first step set them.
     */
    private void getAllMsgs(String admId, String action, String fromAdmin) {
        msgs_recycler_view.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(SendMessage.this);


        new RestManager().getNewsService(this, "https://app-backend.example/").send_msg("", "", "", admId, action).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("getAllMsgs", "onResponse: " + response.raw().request().url());

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // A ResponseBody can be read only once, so its text is kept in resp.
                        String resp = response.body().string();
                        JSONArray jsonArray = new JSONArray(resp);
                        if (jsonArray.length() == 0) {
                            msgs_recycler_view.setVisibility(View.GONE);
                            completionNote.setVisibility(View.VISIBLE);
                        } else {
                            msgs_recycler_view.setVisibility(View.VISIBLE);
                            completionNote.setVisibility(View.GONE);
                        }

                        sendMessageAdapter adapter = new sendMessageAdapter(jsonArray, fromAdmin, new messageClickListener() {
                            @Override
                            public void onClickItem(String adminId) {
                                // The tap only records the id; it takes effect when
                                // saveAdminButton is pressed.
                                sendAdminId = adminId;


                            }
                        });
                        msgs_recycler_view.setLayoutManager(mLayoutManager);
                        msgs_recycler_view.setAdapter(adapter);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Posts the message with action send. Success is recognised only by a note field in a JSON
     * object reply, which is shown as a toast before the screen closes. A non-success status or a
     * transport failure shows the no-internet toast instead.
     */
    private void sendMessage(String phone, String name, String msg, String admId) {
        // Send the message to the server
        new RestManager().getNewsService(this, "https://app-backend.example/").send_msg(name, msg, phone, admId, "send").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("saveCompletionUrl", "onResponse: " + response.raw().request().url());

                // Handle the response from the server, if necessary
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseText = response.body().string();

                        // Check if the response contains JSON data
                        try {
                            // A reply that is not a JSON object, such as an array or plain text,
                            // lands in the JSONException branch and is only logged.
                            JSONObject jsonObject = new JSONObject(responseText);

                            if (jsonObject.has("note")) {
                                String note = jsonObject.getString("note");
                                utils.createToast(SendMessage.this, getApplicationContext(), note, "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                                SendMessage.this.finish();

                            }

                        } catch (JSONException jsonException) {
                            // If JSON parsing fails, handle non-JSON data
                            Log.d("Non-JSON Data", "Response is not a valid JSON: " + responseText);
                        }

                        // Check if the response is empty
                        if (responseText.isEmpty()) {
                            // An empty body has already failed JSON parsing above, so it is logged
                            // twice.
                            Log.d("Empty Response", "The response is empty.");
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status shows the same no-internet toast as a transport
                    // failure.
                    utils.createToast(SendMessage.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("nonet", "onFailure: no net");
                utils.createToast(SendMessage.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
            }
        });
    }

}
