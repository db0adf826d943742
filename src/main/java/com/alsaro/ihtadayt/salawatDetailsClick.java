/*
 * Edits one reader's count in a campaign, using a JSON record passed as the "linkObject" extra.
 * The running count lives in MyBigNumber, and every change is mirrored into two text views. The
 * count can be stepped up or down, in a direction chosen by the switch, or raised by a typed
 * amount. A confirmed change is sent through saveUser as an edit or a delete, with the original
 * count mainNumber as the old value. Pressing back compares the count against mainNumber and
 * offers to save first.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.card.MaterialCardView;
import com.alsaro.ihtadayt.Util.utils;

import java.math.BigInteger;

import org.json.JSONObject;

public class salawatDetailsClick extends AppCompatActivity {
    /**
     * global Number that we can manipulate: we will display it as a string
     */
    BigInteger MyBigNumber;
    /**
     * When checked, a tap on the main area counts up; when unchecked, it counts down. The minus
     * and plus buttons set this state too.
     */
    SwitchCompat switchCompat;
    /**
     * Stays null until saveUser's delayed post first creates it, and saveUser only schedules that
     * post while it is still null.
     */
    private AlertDialog mDialogLower;
    TextView main_number_salawat;//all page number
    TextView main_number_salawat_0;//the add mainNumber number+1
    TextView main_number_salawat_1;//the main mainNumber number

    MaterialCardView main_number_submit;//submit edit
    MaterialCardView main_delete_submit;//delete from the list
    MaterialCardView main_number_salawat_2;//number edit
    MaterialCardView main_number_add_submit;//number add

    TextView main_negative;//minus
    TextView main_plus;//plus

    /**
     * The count as it arrived, kept as a string. It is the baseline for the back-press check and
     * the old value sent with edits and deletes.
     */
    String mainNumber;
    String username;
    String salawatId;
    String adminId;


    static final String THEME_KEY = "Theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate and setContentView, so the inflated
        // views pick it up.
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences(THEME_KEY, MODE_PRIVATE)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salawat_detail_click);

        main_number_salawat = findViewById(R.id.main_number_salawat);
        main_number_salawat_0 = findViewById(R.id.main_number_salawat_0);
        main_number_salawat_1 = findViewById(R.id.main_number_salawat_1);
        main_number_submit = findViewById(R.id.main_number_submit);
        main_delete_submit = findViewById(R.id.main_delete_submit);
        main_negative = findViewById(R.id.main_negative);
        main_plus = findViewById(R.id.main_plus);
        main_number_salawat_2 = findViewById(R.id.main_number_salawat_2);
        main_number_add_submit = findViewById(R.id.main_number_add_submit);

        switchCompat = findViewById(R.id.switchCompatSalawat);
        // Starting checked makes the main area count up by default.
        switchCompat.setChecked(true);

        main_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus also turns the switch off, so later taps on the main area keep counting
                // down.
                switchCompat.setChecked(false);
                // Stepping down stops at zero: at 0 nothing changes and there is no vibration.
                if (MyBigNumber.compareTo(BigInteger.ZERO) > 0) {
                    utils.triggerVibration(salawatDetailsClick.this);
                    MyBigNumber = MyBigNumber.subtract(BigInteger.ONE);
                    main_number_salawat.setText(MyBigNumber+"");
                    main_number_salawat_0.setText(MyBigNumber+"");
                }
            }

        });
        main_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCompat.setChecked(true);
                utils.triggerVibration(salawatDetailsClick.this);
                MyBigNumber = MyBigNumber.add(BigInteger.ONE);
                main_number_salawat.setText(MyBigNumber+"");
                main_number_salawat_0.setText(MyBigNumber+"");
            }

        });
        Intent intent = getIntent();
        String linkObject = intent.getStringExtra("linkObject");
        try {
            // The text views are filled before the BigInteger parse, so a salawat value that is
            // not an integer still shows on screen but leaves MyBigNumber unassigned. Any failure
            // here is only logged.
            JSONObject jsonObject = new JSONObject(linkObject);
            mainNumber = jsonObject.getString("salawat");
            username = jsonObject.getString("username");
            salawatId = jsonObject.getString("salawatId");
            adminId = jsonObject.getString("adminId");
            main_number_salawat.setText(mainNumber);
            main_number_salawat_0.setText(mainNumber);
            // Keeps the starting value on screen with a label, as a reference while the user
            // edits.
            main_number_salawat_1.setText("الرقم السابق : "+mainNumber);
            MyBigNumber = new BigInteger(mainNumber);
            Log.e("MyNumber", "onCreate: "+mainNumber );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MyNumber", "onCreate: "+e.toString() );
        }
        main_number_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(salawatDetailsClick.this);
                builder.setMessage("هل تريد تعديل الرقم ليصبح " + MyBigNumber + "؟")
                        .setCancelable(false)
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                utils.triggerVibration(salawatDetailsClick.this);
                                String newSalawat = MyBigNumber+ "";
                                utils.triggerVibration(salawatDetailsClick.this);
                                // finish() runs right after the request is queued. The call
                                // carries on in the background, and saveUser's delayed progress
                                // dialog checks isFinishing, so it is not shown once the screen
                                // closes.
                                saveUser(mainNumber, newSalawat, username, salawatId, "edit");
                                finish();
                            }
                        })
                        .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        main_delete_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(salawatDetailsClick.this);
                builder.setMessage("هل تريد الانسحاب كليا من الحملة!!!")
                        .setCancelable(false)
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                utils.triggerVibration(salawatDetailsClick.this);

                                String newSalawat = MyBigNumber + "";
                                utils.triggerVibration(salawatDetailsClick.this);
                                // Delete sends both the current and the original count. It then
                                // opens salawatMain explicitly instead of returning to whatever
                                // screen opened this one.
                                saveUser(mainNumber, newSalawat, username, salawatId, "delete");
                                Intent intent = new Intent(getApplicationContext(), salawatMain.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        // A long press on the number card and a tap on the add card both open the same
        // amount-entry popup.
        main_number_salawat_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupForm();
                return true;
            }
        });
        main_number_add_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupForm();
            }

        });

    }

    /**
     * Moves the count by one in the direction the switch sets. Counting down stops at zero: with
     * the switch off and the count at 0, nothing changes and there is no vibration.
     */
    public void main_khatmeye_click(View view) {
        if (switchCompat.isChecked()){
            utils.triggerVibration(this);
            MyBigNumber = MyBigNumber.add(BigInteger.ONE);
            main_number_salawat.setText(String.valueOf(MyBigNumber));
            main_number_salawat_0.setText(String.valueOf(MyBigNumber));
        }
        else {
            if (MyBigNumber.compareTo(BigInteger.ZERO) > 0){
                utils.triggerVibration(this);
                MyBigNumber = MyBigNumber.subtract(BigInteger.ONE);
                main_number_salawat.setText(MyBigNumber+"");
                main_number_salawat_0.setText(MyBigNumber+"");
            }
        }
    }

    /**
     * Chooses the server action from whatToDo. "save" sends an empty old value with
     * "set_salawat_user", "edit" sends oldString with "set_salawat_user_number", and "delete"
     * sends oldString with "delete_salawat_user_number". Any other value leaves call null, so
     * nothing is sent and the callbacks never run. adminId comes from the field, not from a
     * parameter.
     */
    private void saveUser(String oldString, String newString, String username, String id, String whatToDo) {
        if (mDialogLower == null) {
            // The one-second delay means the progress dialog appears only if the screen is still
            // open by then. Because every caller calls finish() right after saveUser, the
            // isFinishing check normally keeps the dialog from ever showing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    mDialogLower = utils.createProgressDialog(this);
                    mDialogLower.setCanceledOnTouchOutside(false);
                    mDialogLower.show();
                }
            }, 1000);
        }
        RestManager manager = new RestManager();
        retrofit2.Call<okhttp3.ResponseBody> call = null;
        if (whatToDo.equals("save")) {
            call = manager.getNewsService(this, "https://api.example/").khatmeye(newString, username, id,adminId,"", "set_salawat_user");
        } else if (whatToDo.equals("edit")) {
            call = manager.getNewsService(this, "https://api.example/").khatmeye(newString, username, id,adminId, oldString, "set_salawat_user_number");
        } else if (whatToDo.equals("delete")) {
            call = manager.getNewsService(this, "https://api.example/").khatmeye(newString, username, id,adminId, oldString, "delete_salawat_user_number");
        }
        if (call != null)
            call.enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                    // Success needs both a 2xx status and a body. Any other response shows the red
                    // warning toast, while a transport failure in onFailure is only logged.
                    if (response.isSuccessful() && response.body() != null) {
                        Log.e("saveUser", "onResponse: "+response.raw().request().url());
                    } else {
                        utils.createToast(salawatDetailsClick.this, getApplicationContext(), "الانتباه لا يوجد انترنت", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                    }
                    // The dialog is dismissed only if it exists, is showing and the activity is
                    // not finishing.
                    if( mDialogLower != null && mDialogLower.isShowing() && !isFinishing())
                        mDialogLower.dismiss();
                }

                @Override
                public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                    Log.e("saveUser", "onResponseerror: "+t.getMessage());
                    if( mDialogLower != null && mDialogLower.isShowing() && !isFinishing())
                        mDialogLower.dismiss();
                }

            });

    }

    @Override
    public void onBackPressed() {
         // The comparison is numeric, on a fresh parse of mainNumber. For example, starting at 5,
         // then +1 and -1, gives 5 again, so compareTo returns 0 and back closes the screen
         // without asking.
         if (MyBigNumber.compareTo( new BigInteger(mainNumber)) != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("هل تريد حفظ الرقم ليصبح " + MyBigNumber + "؟")
                    .setCancelable(false)
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            utils.triggerVibration(salawatDetailsClick.this);
                           String newSalawat = MyBigNumber + "";
                            saveUser(mainNumber, newSalawat, username, salawatId, "edit");
                            finish();
                        }
                    })
                    .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Choosing no calls the superclass back handling directly, which skips
                            // this override's comparison so the dialog does not reopen.
                            salawatDetailsClick.super.onBackPressed();
                        }
                    });
            builder.create().show();
        } else {
             super.onBackPressed();
        }
    }


    /**
     * Reuses the user form layout with the name field hidden and only the number field shown, to
     * add a typed amount to the current count.
     */
    private void showPopupForm() {
        // Inflate the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.popup_salawat_user_form, null);

        // Find views from the custom layout
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        editTextName.setVisibility(View.GONE);
        EditText editTextNumber = dialogView.findViewById(R.id.editTextNumber);
        editTextNumber.setVisibility(View.VISIBLE);
        editTextNumber.setHint("ادخل الرقم الذي تريد زيادته");

        // Build the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView)
                .setMessage("ادخل الرقم الذي تريد زيادته")
                .setCancelable(false)
                .setPositiveButton("تم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Empty input only shows a toast, and the count is not touched.
                        if (editTextNumber.getText() != null && !editTextNumber.getText().toString().equals("")) {
                            try {
                                // A parse failure leaves the count unchanged and shows the error
                                // toast. The vibration below still runs whether or not the parse
                                // succeeded.
                                BigInteger number = new BigInteger(editTextNumber.getText().toString());
                                MyBigNumber = MyBigNumber.add(number);
                                main_number_salawat.setText(MyBigNumber+"");
                                main_number_salawat_0.setText(MyBigNumber+"");
                            } catch (NumberFormatException e) {
                                utils.createToast( salawatDetailsClick.this, getApplicationContext(), "الرقم كبير جدا!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                            }
                            utils.triggerVibration(salawatDetailsClick.this);
                        } else {
                            utils.createToast(salawatDetailsClick.this, getApplicationContext(), "لم تدخل الرقم!", "#FFFF0000", "#FFFFFF", Toast.LENGTH_LONG);
                        }
                    }
                })
                .setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
