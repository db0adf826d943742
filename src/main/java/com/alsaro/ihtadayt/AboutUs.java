/*
 * Runs a settings screen that restores its spinners and switches from SharedPreferences, writes
 * each change back at once, and starts three Retrofit requests. String settings ("hijri", "radio")
 * live in the "thomaihtadayt" file, while switch flags and the ahed and kada strings live in
 * "com.thomaihtadayt". The theme id goes in the THEME_KEY file, and today's adjusted prayer times
 * go in "lastprayertimes". getLive fills the radio spinner, checkVersion overwrites the hijri
 * index from the server, and setToday caches prayer times. Each public handler that takes a View
 * reads its own switch again before saving, so it does not depend on the fields being set.
 */
package com.alsaro.ihtadayt;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alsaro.ihtadayt.Interface.NewsFetch;
import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Model.allTimingsModel;
import com.alsaro.ihtadayt.Model.getTokensModel;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Model.timingsModel;
import com.alsaro.ihtadayt.Util.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUs extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public static final String NOTIFICATION_CHANNEL_NO_ID = "120002";
    private static final String default_notification_channel_id = "120001";

    /**
     * Each switch field is looked up again by its setter or handler before use, so none of them
     * needs to be set in advance.
     */
    SwitchCompat switchMode;
    SwitchCompat azanmode1, azanmode2, azanmode3, stickynoti, stickyahed, stickykada;
    Spinner hijrimode,azanmode,thememode,radiomode;
    LinearLayout about_us_background,color_linear;
    SharedPreferences.Editor mEditor;

    SharedPreferences prefs;
    static final String THEME_KEY = "Theme";
    int theme;

    String imsek, fajr, sunrise, duhur, maghrib, midNight, nfajr, nduhur, nsunrise, nmaghrib, nimsek, nmidnight, hijri;
    ArrayList<allTimingsModel.DataBean> allparayList;

    ImageView salat_share;
    private ProgressDialog mDialogLower;

    TextView hijre_refresh;

    /**
     * Spinner entries for the radio choice; index 0 is a fixed entry and the server names follow
     * in response order.
     */
    private ArrayList<String> LiveList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme file is named by THEME_KEY, and the same constant is used as the key inside
        // it.
        prefs = getSharedPreferences(THEME_KEY, MODE_PRIVATE);
        // getCurrentTheme does not read prefs, so theme is always R.style.AppThemee here. It is
        // set before super.onCreate and setContentView so the inflated layout uses it.
        theme = getCurrentTheme(prefs);
        setCurrentTheme(this, theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        hijrimode = findViewById(R.id.hijrimode);



        // The hijri choice is stored as the spinner index in text form, defaulting to the first
        // entry; the stored number must lie within the spinner's entries.
        int spinnerPosition = Integer.parseInt(loadString(getApplicationContext(), "hijri", "0"));
        // The listener is attached after the saved position is applied, and from then on every
        // selection is written back through onItemSelected.
        hijrimode.setSelection(spinnerPosition);
        hijrimode.setOnItemSelectedListener(this);



        thememode = findViewById(R.id.thememode);
        // The theme spinner always opens at position 3; nothing in this class reads or stores its
        // selection.
        thememode.setSelection(3);

        // Asynchronous: radiomode gets its adapter only when the response arrives, so it has no
        // entries before then.
        getLive();



        // The popup background follows the theme, with the primary colour for AppTheme and white
        // for any other id.
        if (theme == R.style.AppTheme) {
            hijrimode.setPopupBackgroundResource(R.color.colorPrimary);
        } else {
            hijrimode.setPopupBackgroundResource(R.color.white);
        }


        if (theme == R.style.AppTheme) {
            thememode.setPopupBackgroundResource(R.color.colorPrimary);
        } else {
            thememode.setPopupBackgroundResource(R.color.white);
        }


        color_linear = findViewById(R.id.color_linear);
        hijre_refresh = findViewById(R.id.hijre_refresh);

        about_us_background = findViewById(R.id.about_us_background);
        // Must run after setContentView, because it looks up the night-mode switch in the inflated
        // layout.
        setSwitch(theme);

        // Starts the prayer-times request; its result is only cached in preferences and is not
        // shown on this screen.
        setToday();

        // Each flag defaults to true in getAlarmStatus, so a switch that was never saved starts
        // checked.
        setAzanMode1(getAlarmStatus("azanmode1", this));
        setAzanMode2(getAlarmStatus("azanmode2", this));
        setAzanMode3(getAlarmStatus("azanmode3", this));
        setAzanMode4(getAlarmStatus("azanmode4", this));
        setAhedMode(getAlarmStatus("alahed", this));
        setKadaMode(getAlarmStatus("kada", this));


        color_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog();
            }
        });

        // Shows a toast, then asks the server for the hijri index tied to this device's messaging
        // token.
        hijre_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "جاري التحديث من الانترنت.", Toast.LENGTH_SHORT).show();

                checkVersion();
            }
        });


    }

    /**
     * Builds the radio list from the server response; when the request fails, the spinner is left
     * without an adapter.
     */
    private void getLive() {
        NewsFetch getResponse = new RestManager().getNewsService(AboutUs.this, "https://prayer-app.example/");
        Call<List<BooksModel>> call = getResponse.get_live();
        call.enqueue(new Callback<List<BooksModel>>() {
            @Override
            public void onResponse(Call<List<BooksModel>> call, final Response<List<BooksModel>> response) {

                // The fixed first entry is appended before the success check, on every response,
                // but the spinner is only built on success.
                LiveList.add("عشوائي");

                if (response.isSuccessful() && response.body() != null) {

                    for (int i = 0; i < response.body().size(); i++) {
                        // Only entries flagged "1" are listed, so a server entry's spinner
                        // position depends on how many unflagged entries come before it.
                        if (response.body().get(i).getLive_show().equals("1")) {
                            LiveList.add(response.body().get(i).getLive_name());
                        }
                    }




                    radiomode = findViewById(R.id.radiomode);
                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, LiveList);

                    // Drop down layout style
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // attaching data adapter to spinner
                    radiomode.setAdapter(dataAdapter);

                    // With no saved value, position 1 is chosen, which is the first server entry
                    // when one exists.
                    int spinnerPosition = Integer.parseInt(loadString(getApplicationContext(), "radio", "1"));
                    radiomode.setSelection(spinnerPosition);
                    radiomode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Saves the position rather than the name, so the stored index is
                            // applied to whatever list the next response builds.
                            storeString(adapterView.getContext(),"radio",""+i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });




                }


            }

            @Override
            public void onFailure(Call<List<BooksModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the picker at the saved colour; only the positive button saves the choice and repaints
     * this screen's background.
     */
    private void colorDialog(){
        int initColor = utils.getColor(getApplicationContext());

        ColorPickerDialogBuilder
                .with(this,R.style.AlertDialogTheme)
                .setTitle("اختار اللون")
                .initialColor(initColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(15)
                .setPickerCount(2)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.yes), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The colour is saved before painting, so the next call to colorDialog
                        // opens at it.
                        utils.saveColor(getApplicationContext(),selectedColor);

                        about_us_background.setBackgroundColor(selectedColor);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();

    }

    /**
     * Fetches the Firebase messaging token, then sends it to getTokens; an unsuccessful token task
     * ends the refresh without sending anything.
     */
    private void checkVersion() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            Log.e("getToken", "onSuccess");

                            NewsFetch getResponse = new RestManager().getNewsService(getApplicationContext(), "https://prayer-app.example/");

                            Call<List<getTokensModel>> call = getResponse.getTokens(token);
                            call.enqueue(new Callback<List<getTokensModel>>() {
                                @Override
                                public void onResponse(Call<List<getTokensModel>> call, final Response<List<getTokensModel>> response) {


                                    Log.e("getThoma", "onResponse05: " + response.raw().request().url());


                                    // An empty list or a missing or non-numeric hejri value is
                                    // not stored, so onCreate's parseInt never reads it.
                                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()
                                            && String.valueOf(response.body().get(0).getHejri()).matches("\\d+")) {

                                        // Stored as text in the same key that onCreate reads, so
                                        // the server value wins at the next launch.
                                        storeString(getApplicationContext(), "hijri", response.body().get(0).getHejri()+"");
                                        Log.e("getThoma", "onResponse05: " + response.body().get(0).getHejri());

                                        int spinnerPosition = Integer.parseInt(response.body().get(0).getHejri());
                                        // Changing the selection fires onItemSelected, which
                                        // stores the same index again.
                                        hijrimode.setSelection(spinnerPosition);

                                    }


                                }

                                @Override
                                public void onFailure(Call<List<getTokensModel>> call, Throwable t) {

                                    // On a network failure the stored hijri index and the spinner
                                    // keep their previous values.
                                    Log.e("getToken", "fail: " + t.getMessage());
                                    Log.e("getToken", "fail: " + call.request().url());

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Replaces the default back navigation: it starts MainActivity2 and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
        finish();
    }

    public static int getCurrentTheme(SharedPreferences prefs) {
        int x = R.style.AppThemee;
        Log.e("CurrentTheme", "getCurrentTheme: " + R.style.AppThemee);
        return x;
    }

    /**
     * Only AppTheme is matched; every other id, including unknown ones, falls back to AppThemee.
     */
    public static void setCurrentTheme(Activity activity, int currTheme) {
        switch (currTheme) {
            case R.style.AppTheme:
                activity.setTheme(R.style.AppTheme);
                break;
            default:
                activity.setTheme(R.style.AppThemee);
        }

    }

    /**
     * Checks the night-mode switch only for AppTheme, and calls setTheme with the same mapping as
     * setCurrentTheme.
     */
    public void setSwitch(int currTheme) {
        switchMode = findViewById(R.id.switchnightmode);
        switch (currTheme) {
            case R.style.AppTheme:
                switchMode.setChecked(true);
                setTheme(R.style.AppTheme);
                break;
            default:
                switchMode.setChecked(false);
                setTheme(R.style.AppThemee);

        }
    }

    /**
     * getAlarmStatus boxes a primitive boolean, so on the onCreate path the argument is never null
     * when it is unboxed here.
     */
    public void setAzanMode1(Boolean azanmode1Status) {
        azanmode1 = findViewById(R.id.azanmode1);
        if (azanmode1Status) azanmode1.setChecked(true);
        else azanmode1.setChecked(false);

    }

    public void setAzanMode2(Boolean azanmode2Status) {
        azanmode2 = findViewById(R.id.azanmode2);
        if (azanmode2Status) azanmode2.setChecked(true);
        else azanmode2.setChecked(false);
    }

    public void setAzanMode3(Boolean azanmode3Status) {
        azanmode3 = findViewById(R.id.azanmode3);
        if (azanmode3Status) azanmode3.setChecked(true);
        else azanmode3.setChecked(false);
    }

    /**
     * Drives the sticky-notification switch, which is stored under "azanmode4" rather than under a
     * name of its own.
     */
    public void setAzanMode4(Boolean azanmode4Status) {
        stickynoti = findViewById(R.id.stickynoti);
        if (azanmode4Status) stickynoti.setChecked(true);
        else stickynoti.setChecked(false);

    }

    public void setKadaMode(Boolean kadaStatus) {
        stickykada = findViewById(R.id.stickykada);
        if (kadaStatus) stickykada.setChecked(true);
        else stickykada.setChecked(false);
    }

    public void setAhedMode(Boolean ahedStatus) {
        stickyahed = findViewById(R.id.stickyahed);
        if (ahedStatus) stickyahed.setChecked(true);
        else stickyahed.setChecked(false);
    }

    /**
     * Saves the chosen theme id and restarts this activity with its own intent, without animation,
     * so the theme is applied again.
     */
    public void SwitchedtoNightMode(View v) {
        switchMode = findViewById(R.id.switchnightmode);
        prefs = getSharedPreferences(THEME_KEY, MODE_PRIVATE);
        mEditor = prefs.edit();
        Intent intent = getIntent();
        if (switchMode.isChecked()) {
            mEditor.putInt(THEME_KEY, R.style.AppTheme);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Zero transitions around startActivity and finish suppress the enter and exit
            // animations of the restart.
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            mEditor.putInt(THEME_KEY, R.style.AppThemee);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        // commit writes synchronously; finish only schedules destruction, so this line still runs
        // after it.
        mEditor.commit();
    }

    /**
     * Saves the sticky flag, and when the switch is off it also clears the notification posted
     * under MyNotificationPublisher2's id.
     */
    public void SwitchedStick(View v) {
        stickynoti = findViewById(R.id.stickynoti);
        if (stickynoti.isChecked()) saveAlarmStatus(true, "azanmode4", this);
        else saveAlarmStatus(false, "azanmode4", this);
        if (!stickynoti.isChecked()) {
            Log.e("dateN", "getDate1: cancel");
            cancelNotification(v.getContext(), MyNotificationPublisher2.NOTIFICATION_ID);
        }
    }

    /**
     * Both kada strings are reset to the same fixed text on every toggle, whether the switch ends
     * up on or off.
     */
    public void SwitchedKada(View v) {
        stickykada = findViewById(R.id.stickykada);
        if (stickykada.isChecked()) saveAlarmStatus(true, "kada", this);
        else saveAlarmStatus(false, "kada", this);

        saveAhedStatus("لم يحدد", "kada_sala", this);
        saveAhedStatus("لم يحدد", "kada_syem", this);

    }

    /**
     * Each toggle saves the flag, records today's date and resets the remaining text, so turning
     * it on again restarts the count.
     */
    public void SwitchedAhed(View v) {
        stickyahed = findViewById(R.id.stickyahed);
        if (stickyahed.isChecked()) saveAlarmStatus(true, "alahed", this);
        else saveAlarmStatus(false, "alahed", this);

        Calendar cal = Calendar.getInstance();
        // The date is taken in the Asia/Beirut zone, so near midnight it can differ from the
        // device's local date.
        TimeZone z = TimeZone.getTimeZone("Asia/Beirut");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        sdf.setTimeZone(z);
        // Produces text such as four-digit year, month, day joined by hyphens, with English digits
        // because of Locale.ENGLISH.
        String now = sdf.format(cal.getTime());

        saveAhedStatus(now, "alahed_date", this);
        saveAhedStatus("المتبقي 40", "alahed_remaining", this);

    }

    public void SwitchedAzan1(View v) {
        azanmode1 = findViewById(R.id.azanmode1);
        if (azanmode1.isChecked()) saveAlarmStatus(true, "azanmode1", this);
        else saveAlarmStatus(false, "azanmode1", this);
    }

    public void SwitchedAzan2(View v) {
        azanmode2 = findViewById(R.id.azanmode2);
        if (azanmode2.isChecked()) saveAlarmStatus(true, "azanmode2", this);
        else saveAlarmStatus(false, "azanmode2", this);
    }

    public void SwitchedAzan3(View v) {
        azanmode3 = findViewById(R.id.azanmode3);
        if (azanmode3.isChecked()) saveAlarmStatus(true, "azanmode3", this);
        else saveAlarmStatus(false, "azanmode3", this);
    }


    /**
     * Reads the switchMode field that setSwitch assigned, saves the matching theme id, and
     * restarts the activity the same way SwitchedtoNightMode does.
     */
    public void AdjustHijri(View v) {

        prefs = getSharedPreferences(THEME_KEY, MODE_PRIVATE);
        mEditor = prefs.edit();
        Intent intent = getIntent();
        if (switchMode.isChecked()) {
            mEditor.putInt(THEME_KEY, R.style.AppTheme);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            mEditor.putInt(THEME_KEY, R.style.AppThemee);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        mEditor.commit();
    }

    /**
     * Opens the tg: deep link first; when no installed app handles it, startActivity throws
     * ActivityNotFoundException and the https link is opened instead.
     */
    public void RateApp(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tg://resolve?domain=sample_channel"));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://telegram.me/sample_channel"));
            startActivity(intent);
        }
    }

    /**
     * Only hijrimode registers the activity as its listener, so i is always a hijri spinner
     * position.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        storeString(adapterView.getContext(),"hijri",""+i);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Reads from the "thomaihtadayt" file, which is separate from the "com.thomaihtadayt" file
     * used by the alarm and ahed helpers.
     */
    public static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("thomaihtadayt", MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * apply writes in the background, but a loadString made later in the same process already sees
     * the new value.
     */
    public static void storeString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("thomaihtadayt", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * Static, so other classes can write the same flags through any Context.
     */
    public static void saveAlarmStatus(Boolean azanStatus, String child, Context c) {
        SharedPreferences pref = c.getSharedPreferences("com.thomaihtadayt", Context.MODE_PRIVATE);
        pref.edit().putBoolean(child, azanStatus).apply();

    }

    public static void saveAhedStatus(String value, String child, Context c) {
        SharedPreferences pref = c.getSharedPreferences("com.thomaihtadayt", Context.MODE_PRIVATE);
        pref.edit().putString(child, value).apply();

    }

    public static String getAhedStatus(String child, String defaultValue, Context c) {
        SharedPreferences pref = c.getSharedPreferences("com.thomaihtadayt", Context.MODE_PRIVATE);
        return pref.getString(child, defaultValue);
    }


    /**
     * A key that was never written returns true, so every feature switch counts as enabled until
     * it is turned off.
     */
    public static Boolean getAlarmStatus(String child, Context c) {
        SharedPreferences pref = c.getSharedPreferences("com.thomaihtadayt", Context.MODE_PRIVATE);
        return pref.getBoolean(child, true);
    }


    /**
     * Requests today's timings and stores each one, shifted by the user's saved offset, in
     * "lastprayertimes".
     */
    private void setToday() {
        Date issueDate = new Date();
        // The API takes the day in the path as day-month-year, taken in the Asia/Beirut zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        String currentDate = sdf.format(issueDate.getTime());


        RestManager rm2 = new RestManager();
        NewsFetch api2 = rm2.getNewsService(AboutUs.this, getString(R.string.url_main_2));

        // The address, method and tune values are fixed here, so every request asks for the same
        // location and settings.
        String prmsTime2 = currentDate + "?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";

        Call<timingsModel> call2 = api2.timingsByAddress(prmsTime2);
        call2.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call2, Response<timingsModel> response) {
                // The status code is not checked; any parsed body is used.
                if (response.body() != null) {

                    Log.e("testurl2", "onResponse: " + response.raw().request().url());

                    SharedPreferences prefs = getSharedPreferences("lastprayertimes", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    ArrayList<timeDiff> timeDiffArray = new ArrayList<>();
                    // Replaces the empty list just created; loadDiff can return null, which the
                    // next check covers.
                    timeDiffArray = utils.loadDiff(getApplicationContext(), "timeDiff");

                    int imsek_diff = 0, sub_diff = 0, nZuhr_diff = 0, sunrise_diff = 0, maghrib_diff = 0, midnight_diff = 0;

                    // With no saved offsets, all six stay 0 and the API times are stored as given.
                    if( timeDiffArray != null && timeDiffArray.size() != 0) {
                        // Only the first saved entry is used; for example, if its Nfajr is 3 and
                        // the rest are 0, only fajr gets 3 passed as its offset to convertDate.
                        sub_diff = timeDiffArray.get(0).getNfajr();
                        nZuhr_diff = timeDiffArray.get(0).getNduhur();
                        sunrise_diff = timeDiffArray.get(0).getNsunrise();
                        maghrib_diff = timeDiffArray.get(0).getNmaghrib();
                        imsek_diff = timeDiffArray.get(0).getNimsek();
                        midnight_diff = timeDiffArray.get(0).getNmidnight();
                    }

                    imsek = utils.convertDate(response.body().getData().getTimings().getImsak(),  imsek_diff);
                    fajr = utils.convertDate(response.body().getData().getTimings().getFajr(),  sub_diff);
                    sunrise = utils.convertDate(response.body().getData().getTimings().getSunrise(), sunrise_diff);
                    duhur = utils.convertDate(response.body().getData().getTimings().getDhuhr(), nZuhr_diff);
                    maghrib = utils.convertDate(response.body().getData().getTimings().getMaghrib(), maghrib_diff);
                    midNight = utils.convertDate(response.body().getData().getTimings().getMidnight(), midnight_diff);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    SimpleDateFormat simpleDateF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                    // The n-prefixed fields hold the same converted strings that are written
                    // below.
                    nfajr = fajr;
                    nduhur = duhur;
                    nsunrise = sunrise;
                    nmaghrib = maghrib;
                    nimsek = imsek;
                    nmidnight = midNight;

                    Log.e("testurl", "onResponse: " + nfajr);

                    // Each key is overwritten on every successful response, so readers get the
                    // most recent day fetched.
                    editor.putString("fajr", nfajr);
                    editor.putString("duhur", nduhur);
                    editor.putString("sunrise", nsunrise);
                    editor.putString("maghrib", nmaghrib);
                    editor.putString("imsek", nimsek);
                    editor.putString("midnight", nmidnight);

                    editor.apply();
                }
            }

            // On failure nothing is written, so "lastprayertimes" keeps the values from the last
            // successful fetch.
            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {

                Log.e("testurl2", "onResponse111: " + call.request().url());
                Log.e("testurl2", "onResponse111: " + t.getMessage());

            }
        });

    }

    /**
     * Cancels the notification posted under the given id through the system NotificationManager.
     */
    public static void cancelNotification(Context context, int Id) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
        nMgr.cancel(Id);
    }

}
