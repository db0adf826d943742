/*
 * Shows and edits stored make-up counts for fasting days and the five daily prayers, read and
 * written as strings through AboutUs.getAhedStatus and AboutUs.saveAhedStatus under fixed keys. An
 * unset key comes back as the unassigned marker. The floating button opens a form that writes new
 * counts. The two cards each lower a count by one after a confirmation dialog. Every change ends
 * in recreate(), so onCreate runs again, reads every key afresh and recomputes the prayer total
 * through calculateSalaSum. No count is cached across changes; the stored preferences are the only
 * shared state.
 */
package com.alsaro.ihtadayt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alsaro.ihtadayt.Util.utils;

public class KadaActivity extends AppCompatActivity {

    FloatingActionButton kada_new_fab;
    /**
     * Shows the stored fasting count as text: a number, or the unassigned marker when the key was
     * never saved.
     */
    TextView kada_som_number;
    /**
     * Shows the sum of the five prayer counts; calculateSalaSum always writes a number here, and
     * the prayer card's handler reads this text to decide whether to open its dialog.
     */
    TextView kada_sala_number;
    TextView kada_dohr_number;
    TextView kada_sob7_number;
    TextView kada_aser_number;
    TextView kada_meghreb_number;
    TextView kada_esha_number ;
    /**
     * Card that lowers the fasting count by one.
     */
    MaterialCardView live_som_icon;
    /**
     * Card that lowers one prayer count, or all five together, by one.
     */
    MaterialCardView live_sala_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read from the "Theme" preferences and applied before setContentView, so the
        // layout inflates with it.
        SharedPreferences sharedPreferences = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme = AboutUs.getCurrentTheme(sharedPreferences);
        AboutUs.setCurrentTheme(this, currentTheme);
        setContentView(R.layout.activity_main_kada);
        live_som_icon = findViewById(R.id.live_som_icon);
        live_sala_icon = findViewById(R.id.live_sala_icon);
        kada_new_fab = findViewById(R.id.kada_new_fab);

        kada_som_number = findViewById(R.id.kada_som_number);
        kada_sala_number = findViewById(R.id.kada_sala_number);
        kada_sob7_number = findViewById(R.id.kada_sob7_number);
        kada_dohr_number = findViewById(R.id.kada_dohr_number);
        kada_aser_number = findViewById(R.id.kada_aser_number);
        kada_meghreb_number = findViewById(R.id.kada_meghreb_number);
        kada_esha_number = findViewById(R.id.kada_esha_number);


        // The default for every read below, so an unset key displays as this text. Each check
        // compares against it, and calculateSalaSum defines the same text again, so both copies
        // must stay identical.
        final String UNASSIGNED_VALUE = "لم يحدد";

        // Each field shows the stored string as is, without parsing, so non-numeric stored text
        // would also be displayed.
        kada_som_number.setText(AboutUs.getAhedStatus("kada_syem", UNASSIGNED_VALUE, this));
        kada_sob7_number.setText(AboutUs.getAhedStatus("kada_sala_sobo7", UNASSIGNED_VALUE, this));
        kada_dohr_number.setText(AboutUs.getAhedStatus("kada_sala_dohr", UNASSIGNED_VALUE, this));
        kada_aser_number.setText(AboutUs.getAhedStatus("kada_sala_aser", UNASSIGNED_VALUE, this));
        kada_meghreb_number.setText(AboutUs.getAhedStatus("kada_sala_meghreb", UNASSIGNED_VALUE, this));
        kada_esha_number.setText(AboutUs.getAhedStatus("kada_sala_esha", UNASSIGNED_VALUE, this));

        // The starting value 0 is added to the five parsed counts; for example, stored "3" and "2"
        // with the other three unset gives 5, which is shown and saved.
        calculateSalaSum(0);

        kada_new_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPopupForm();

            }
        });

        final String somKey = "kada_syem";

        // Read once per onCreate, and the click handler below uses this snapshot. After a
        // decrement, recreate() builds a new activity, so the next click sees the new value.
        String currentSomStatus = AboutUs.getAhedStatus(somKey, UNASSIGNED_VALUE, this);



        live_som_icon.setOnClickListener( (view) ->{



            // Both an unset value and "0" block the dialog. Any other non-numeric text gets
            // through here and is refused with a message at parseInt.
            if (UNASSIGNED_VALUE.equals(currentSomStatus) || currentSomStatus.equals("0")) {
                Toast.makeText(this, "لا يمكنك. لم تحدد بعد عدد أيام القضاء.", Toast.LENGTH_SHORT).show();
            } else {

                new AlertDialog.Builder(this)
                        .setMessage("هل أتممت قضاء صيام نهار واحد؟")
                        .setPositiveButton("نعم", (dialog, which) -> {
                            try {
                                // For example, a stored "4" becomes "3". This branch is reached
                                // only for text that is neither the marker nor "0", so a stored
                                // negative number reaches the zero message below.
                                int current = Integer.parseInt(currentSomStatus);
                                if (current > 0) {
                                    String newVal = String.valueOf(current - 1);
                                    AboutUs.saveAhedStatus(newVal, somKey, this);
                                    Toast.makeText(this, "تم. المتبقي: " + newVal, Toast.LENGTH_SHORT).show();
                                    utils.triggerVibration(this);

                                    // Rebuilding the screen refreshes both the displayed count and
                                    // the snapshot the handler reads.
                                    recreate();
                                } else {
                                    Toast.makeText(this, "لا يمكنك. عدد الأيام صفر بالفعل.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(this, "خطأ في قراءة القيمة.", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("إلغاء", null)
                        .show();

            }

        });
        live_sala_icon.setOnClickListener( (view) ->{

            // The gate uses the displayed total rather than a stored key, so the dialog opens only
            // when the five counts add up to something other than 0.
            String currentSalaTotalStatus = kada_sala_number.getText().toString();

            if (UNASSIGNED_VALUE.equals(currentSalaTotalStatus) || currentSalaTotalStatus.equals("0")) {
                Toast.makeText(this, "لا يمكنك. لم تحدد بعد عدد أيام القضاء.", Toast.LENGTH_SHORT).show();
            } else {


                    // The spinner's selected position indexes both arrays, so their entries must
                    // stay aligned with each other and with the spinner's item order.
                    final String[] salaKeys = {"kada_sala", "kada_sala_sobo7", "kada_sala_dohr", "kada_sala_aser", "kada_sala_meghreb", "kada_sala_esha"};
                    final String[] salaNames = {"يوم كامل", "صلاة الصبح", "صلاة الظهر", "صلاة العصر", "صلاة المغرب", "صلاة العشاء"};

                    View popupView = getLayoutInflater().inflate(R.layout.popup_kada_sala_form, null);
                    Spinner spinner = popupView.findViewById(R.id.type_spinner);

                    new AlertDialog.Builder(this)
                            .setMessage("اختر الصلاة التي أتممتها")
                            .setView(popupView)
                            .setPositiveButton("نعم", (dialog, which) -> {

                                // The position is used directly as an array index, so a spinner
                                // with more entries than these arrays would throw here.
                                int selectedPosition = spinner.getSelectedItemPosition();
                                String keyToDecrement = salaKeys[selectedPosition];

                                // The first entry lowers every prayer by one. Each key that is
                                // unset, non-numeric or already zero is skipped. For example,
                                // sobo7 "2", dohr "0" and aser unset gives sobo7 "1" with the
                                // others unchanged, and the change still counts as done.
                                if (selectedPosition == 0) {
                                    boolean decremented = false;

                                    // Starts at 1 because index 0 only labels the whole-day
                                    // choice; that key is never read or lowered here.
                                    for (int i = 1; i < salaKeys.length; i++) {
                                        String currentKey = salaKeys[i];
                                        String currentStatus = AboutUs.getAhedStatus(currentKey, UNASSIGNED_VALUE, this);

                                        // 1. Check if the value is not unassigned
                                        if (!UNASSIGNED_VALUE.equals(currentStatus)) {
                                            try {
                                                int current = Integer.parseInt(currentStatus);

                                                // 2. Decrement only if the count > 0
                                                if (current > 0) {
                                                    String newVal = String.valueOf(current - 1);
                                                    AboutUs.saveAhedStatus(newVal, currentKey, this);
                                                    decremented = true;
                                                }
                                            } catch (NumberFormatException e) {
                                                // A non-numeric value is skipped without a message,
                                                // unlike the single-prayer branch below.
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // The screen is rebuilt only if at least one key changed.
                                    // Otherwise the message explains that nothing could be
                                    // lowered.
                                    if (decremented) {
                                        Toast.makeText(this, "تم تقليل جميع الصلوات بمقدار 1", Toast.LENGTH_SHORT).show();
                                        utils.triggerVibration(this);
                                        recreate();
                                    } else {
                                        Toast.makeText(this, "لا يمكنك. كل القيم صفر أو غير محددة.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                else {

                                    // Single-prayer path: an unset key gets a message naming the
                                    // prayer, a zero or negative count is refused, and otherwise
                                    // the count drops by one, for example "3" to "2".
                                    String currentSalaAhedStatus = AboutUs.getAhedStatus(keyToDecrement, UNASSIGNED_VALUE, this);


                                    if (!UNASSIGNED_VALUE.equals(currentSalaAhedStatus)) {

                                        try {

                                            int current = Integer.parseInt(currentSalaAhedStatus);

                                            if (current > 0) {
                                                String newVal = String.valueOf(current - 1);

                                                AboutUs.saveAhedStatus(newVal, keyToDecrement, this);

                                                Toast.makeText(this, "تم تقليل عدد قضاء " + salaNames[selectedPosition] + " إلى " + newVal, Toast.LENGTH_SHORT).show();
                                                utils.triggerVibration(this);
                                                recreate();
                                            } else {
                                                Toast.makeText(this, "لا يمكنك. القيمة صفر بالفعل.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            Toast.makeText(this, "خطأ في قراءة القيمة.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(this, "لم تقم بتحديد عدد قضاء " + salaNames[selectedPosition], Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("إلغاء", null)
                            .show();

            }

        });





    }

    /**
     * Adds the parsed value of each of the five prayer keys to the given starting sum. Unset and
     * non-numeric values, including an empty string, add nothing. The result is saved under
     * kada_sala_total and shown in kada_sala_number. The kada_sala key is not included.
     */
    private void calculateSalaSum(int sum) {

        final String[] salaKeys = {"kada_sala_sobo7", "kada_sala_dohr", "kada_sala_aser", "kada_sala_meghreb", "kada_sala_esha"};
        final String UNASSIGNED_VALUE = "لم يحدد";

        for (int i = 0; i < salaKeys.length; i++) {
            String key = salaKeys[i];
            String status = AboutUs.getAhedStatus(key,UNASSIGNED_VALUE,this);

            if (!status.equals(UNASSIGNED_VALUE) ){

                try {
                    int value = Integer.parseInt(status);
                    sum += value;

                }catch (NumberFormatException ignored){

                }

            }
        }
        // Stored as a string, like every other count, so it can be read back through
        // getAhedStatus.
        AboutUs.saveAhedStatus(String.valueOf(sum),"kada_sala_total",KadaActivity.this);
        kada_sala_number.setText(String.valueOf(sum));

    }

    /**
     * Builds the entry form. The spinner's position picks which section is visible, and the
     * positive button saves only the visible section's fields. Position 0 shows the fasting
     * section and position 1 the prayer section. Any other position hides both, and the button
     * then closes the dialog and rebuilds the screen without saving.
     */
    private void showPopupForm() {

        View popupView = getLayoutInflater().inflate(R.layout.popup_kada_form, null);
        Spinner spinner = popupView.findViewById(R.id.type_spinner);
        LinearLayout layout_som_numbers = popupView.findViewById(R.id.layout_som_numbers);
        LinearLayout layout_sala_numbers = popupView.findViewById(R.id.layout_sala_numbers);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layout_som_numbers.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                layout_sala_numbers.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The positive button gets no listener here; its real handler is set in the show listener
        // below. That lets it return without closing the dialog when validation fails, because the
        // default handler would always dismiss. setCancelable(false) keeps the dialog open on back
        // or an outside tap.
        AlertDialog alertDialog = new AlertDialog.Builder(KadaActivity.this)
                .setView(popupView)
                .setCancelable(false)
                .setMessage("ادخل تفاصيل ما عليك من قضاء")
                .setPositiveButton("تم", null)

                .setNegativeButton("الغاء", null)
                .create();

        EditText som_day_edittext = popupView.findViewById(R.id.som_day_edittext);
        EditText sala_sobo7_edittext = popupView.findViewById(R.id.sala_sobo7_edittext);
        EditText sala_dohr_edittext = popupView.findViewById(R.id.sala_dohr_edittext);
        EditText sala_aser_edittext = popupView.findViewById(R.id.sala_aser_edittext);
        EditText sala_meghreb_edittext = popupView.findViewById(R.id.sala_meghreb_edittext);
        EditText sala_esha_edittext = popupView.findViewById(R.id.sala_esha_edittext);
        EditText sala_day_edittext = popupView.findViewById(R.id.sala_day_edittext);

        // Typing a whole-day count copies it into all five prayer fields, so "12" sets each of
        // them to "12". Clearing the field leaves the five as they were. Each field can still be
        // edited afterwards.
        sala_day_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                sala_day_edittext.removeTextChangedListener(this);
                String currentText = s.toString().trim();
                if (!currentText.isEmpty()) {
                    sala_sobo7_edittext.setText(currentText);
                    sala_dohr_edittext.setText(currentText);
                    sala_aser_edittext.setText(currentText);
                    sala_meghreb_edittext.setText(currentText);
                    sala_esha_edittext.setText(currentText);
                }
                sala_day_edittext.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // The button only exists once the dialog is shown, which is why it is looked up here
        // rather than after create().
        alertDialog.setOnShowListener(di -> {

            Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            positive.setOnClickListener((View view) -> {

                // The fasting section refuses empty input. The prayer section below saves its six
                // values trimmed but unchecked, so an empty field is stored as empty text, shown
                // as empty, and counted as 0 by calculateSalaSum.
                if (layout_som_numbers.getVisibility() == View.VISIBLE) {
                    String somDays = som_day_edittext.getText().toString().trim();

                    if (somDays.isEmpty()) {
                        Toast.makeText(KadaActivity.this, "الرجاء املأ الخانة!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AboutUs.saveAhedStatus(somDays,"kada_syem",KadaActivity.this);
                }
                else if (layout_sala_numbers.getVisibility() == View.VISIBLE){
                    String salaDays = sala_day_edittext.getText().toString().trim();
                    String salaSobo7Value = sala_sobo7_edittext.getText().toString().trim();
                    String salaDohrValue = sala_dohr_edittext.getText().toString().trim();
                    String salaAserValue = sala_aser_edittext.getText().toString().trim();
                    String salaMeghrebValue = sala_meghreb_edittext.getText().toString().trim();
                    String salaEshaValue = sala_esha_edittext.getText().toString().trim();

                    AboutUs.saveAhedStatus(salaDays,"kada_sala",KadaActivity.this);
                    AboutUs.saveAhedStatus(salaSobo7Value,"kada_sala_sobo7",KadaActivity.this);
                    AboutUs.saveAhedStatus(salaDohrValue,"kada_sala_dohr",KadaActivity.this);
                    AboutUs.saveAhedStatus(salaAserValue,"kada_sala_aser",KadaActivity.this);
                    AboutUs.saveAhedStatus(salaMeghrebValue,"kada_sala_meghreb",KadaActivity.this);
                    AboutUs.saveAhedStatus(salaEshaValue,"kada_sala_esha",KadaActivity.this);

                }




                // Reached only after a save, or when neither section is visible. The empty-fasting
                // case returns earlier and leaves the dialog open.
                utils.triggerVibration(KadaActivity.this);
                alertDialog.dismiss();
                // Rebuilding the activity re-reads every stored key, so the new counts and total
                // appear.
                recreate();
            });

        });

        alertDialog.show();

    }
}
