/*
 * Runs the app's home screen. On creation it applies the saved theme, binds the cards and builds
 * today's and tomorrow's Hijri texts. It then either restores today's and tomorrow's prayer times
 * from preferences or fetches them from a timings service, shifting each time by offsets the
 * version endpoint supplies. Fetched times go to three SharedPreferences files, the text views, a
 * countdown card and the home-screen widget. Dates in the "prefs" file let onCreate skip a fetch
 * when the stored day is already today. Lifecycle callbacks reload the cached times, and the
 * public click handlers open other screens or build share texts from the cached fields.
 */
package com.alsaro.ihtadayt;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.allTimingsModel;
import com.alsaro.ihtadayt.Model.getTokensModel;
import com.alsaro.ihtadayt.Model.menModel;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Model.timingsModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps two in-memory sets of prayer times. The plain and n-prefixed fields hold today's values,
 * which the share text uses, and the fields ending in 2 hold tomorrow's values. All of them are
 * filled only by preference reads or network callbacks, so they stay null until one of those has
 * run.
 */
public class MainActivity2 extends AppCompatActivity {

    /**
     * Only onRequestPermissionsResult compares against this code. A result that arrives with any
     * other request code falls through the switch and shows no toast.
     */
    private static final int REQUEST_CODE = 101;
    private static final String default_notification_channel_id = "120001";
    public final static String NOTIFICATION_CHANNEL_ID = "120001";
    public final static String NOTIFICATION_CHANNEL_NO_ID = "120002";
    ImageView main_logo;
    ImageView sha5seyat_random_image;
    String ANDROID_id;
    /**
     * Holds the offset-adjusted Hijri calendar built by setHejri. onCreate reads it for the month
     * title, so it is null until setHejri has run at least once.
     */
    UmmalquraCalendar global_cal;

    ArrayList<allTimingsModel.DataBean> allparayList;
    String hijri,hijri_tomorrow,hijri_month;
    SharedPreferences.Editor mEditor;
    SharedPreferences prefs;
    /**
     * Copies of today's times that salat_share_click reads. forToday and LoadPreviousSalatData set
     * them together with the plain-named fields below.
     */
    String nfajr,nduhur,nmaghrib,nsunrise,nimsek,nmidnight;
    /**
     * Tomorrow's times for the logo long-press share. While nfajr2 is still null, the long press
     * fetches tomorrow's times again instead of sharing from these fields.
     */
    String nfajr2,nduhur2,nmaghrib2,nsunrise2,nimsek2,nmidnight2;
    String fajr,duhur,maghrib,sunrise,imsek,midNight;
    TextView mCity,mAsr,mIsha,mMaghrib,mFajr,mDuhur;
    TextView awkat_meledi,awkat_hejri;
    TextView monasabat_hejri;
    TextView sha5seyat_random_text;
    TextView hejri_title;
    TextView day_title;
    /**
     * Title entries read from the bundled titles JSON. Card handlers index it by position, so a
     * numeric card tag "2" opens the entry at Main.get(2).
     */
    ArrayList<ContentModel> Main;
    MaterialCardView alahed_card;
    RelativeLayout contentlayoutmain;
    ArrayList<ContentModel> storiesList;
    TextView do3a2_sha5seyat;
    TextView do3a2_ramadan_sha5seyat;
    TextView do3a2_sha5seyat_random_text;
    TextView do3a2_sha5seyat_ramadan_text;
    ArrayList<String> NotifMessages = new ArrayList<>();
    ArrayList<String> NotifSalatMessages = new ArrayList<>();
    /**
     * random_id is the index, 0 to 115, of the story onCreate picked for the story card. The
     * MenActivity handlers pass it on as "randomid".
     */
    int day,random_id,mDay;
    /**
     * Short Arabic Hijri month name, set by setButtons from the offset-adjusted calendar and
     * passed as the "month" extra to the events screen.
     */
    String month;
    /**
     * The "day month" Hijri text built in setButtons. Several detail screens receive it as the
     * "daytime" extra.
     */
    String dayTime;
    MediaPlayer mediaPlayer;
    SwipeRefreshLayout pullToRefresh;
    ImageView live_pause;
    ImageView live_play;
    ImageView live_menu;
    TextView live_all;
    /**
     * Day index within the Hijri year on a 30-day-month scale, computed in setButtons. For
     * example, the 10th of the first month gives 10 and the 1st of the second month gives 31.
     */
    int hejreposition;
    MaterialCardView hejri_card;
    ProgressDialog mDialogLower;
    /**
     * Key in the Theme preferences file. It holds the version code whose update notice was last
     * acknowledged with the OK button.
     */
    private static final String LAST_SHOWN_VERSION_KEY = "last_alert_version";
    static final String THEME_KEY = "Theme";
    /**
     * Content lists read from the bundled content JSON. List 1 holds the per-weekday entries
     * searched in onCreate, and list 2 holds entry 118, which the ahed card opens.
     */
    ArrayList<ArrayList<ContentModel>> Content;
    /**
     * The weekday entry matched in onCreate. The day card listener reads this field at click time,
     * not when the listener is created.
     */
    ContentModel item;
    MaterialCardView kada_card;
    MaterialCardView kada_image_card;
    MaterialCardView kada_image_card_2;
    TextView ramadan_imsek_title,ramadan_imsek_date;
    TextView live_shohada_text;
    TextView live_shohada_text_icon;
    TextView kada_random_image;
    TextView kada_random_image_2;
    String kada_sala;
    String kada_syem;

    MaterialCardView main_ramadan_do3a2,day_card;
    MaterialCardView main_my_do3a2;
    MaterialCardView main_do3a2_share;
    MaterialCardView main_ramadan_share;


    /**
     * Order matters here. The theme is applied before super.onCreate so that it affects the
     * inflated layout. setHejri runs before global_cal is read for the month title. The
     * cached-or-fetch choice for today's times runs before the network branch, and when offline
     * that branch reloads the same cache again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The Theme preferences file stores both the theme choice and the last acknowledged
        // version code that is read a few steps below.
        android.content.SharedPreferences sharedpreferences = getSharedPreferences(THEME_KEY, Context.MODE_PRIVATE);
        AboutUs.setCurrentTheme(this,
                AboutUs.getCurrentTheme(sharedpreferences));

        super.onCreate(savedInstanceState);

        AboutUs.storeString(getApplicationContext(),"theme","4");
        String theme = AboutUs.loadString(getApplicationContext(),"theme","4");

        Integer.parseInt(theme);

        // Every findViewById below depends on this layout. An id that the layout lacks yields
        // null, and the first use of that field then throws.
        setContentView(R.layout.activity_main_4);
        contentlayoutmain = findViewById(R.id.contentlayoutmain);
        main_ramadan_do3a2 = findViewById(R.id.main_ramadan_do3a2);
        main_my_do3a2 = findViewById(R.id.main_my_do3a2);
        kada_card = findViewById(R.id.kada_card);
        kada_image_card = findViewById(R.id.kada_image_card);
        kada_image_card_2 = findViewById(R.id.kada_image_card_2);
        alahed_card = findViewById(R.id.alahed_card);
        awkat_hejri = findViewById(R.id.awkat_hejri);
        awkat_meledi = findViewById(R.id.awkat_meledi);
        main_logo = findViewById(R.id.main_logo);
        sha5seyat_random_image = findViewById(R.id.sha5seyat_random_image);
        sha5seyat_random_text = findViewById(R.id.sha5seyat_random_text);
        monasabat_hejri = findViewById(R.id.monasabat_hejri);
        do3a2_sha5seyat = findViewById(R.id.do3a2_sha5seyat);
        do3a2_ramadan_sha5seyat = findViewById(R.id.do3a2_ramadan_sha5seyat);
        do3a2_sha5seyat_random_text = findViewById(R.id.do3a2_sha5seyat_random_text);
        do3a2_sha5seyat_ramadan_text = findViewById(R.id.do3a2_sha5seyat_ramadan_text);
        live_all = findViewById(R.id.live_all);
        live_play = findViewById(R.id.live_play);
        live_pause = findViewById(R.id.live_pause);
        live_menu = findViewById(R.id.live_menu);
        ramadan_imsek_date = findViewById(R.id.ramadan_imsek_date);
        ramadan_imsek_title = findViewById(R.id.ramadan_imsek_title);
        main_do3a2_share = findViewById(R.id.main_do3a2_share);
        main_ramadan_share = findViewById(R.id.main_ramadan_share);
        day_title = findViewById(R.id.day_title);
        day_card = findViewById(R.id.day_card);
        hejri_title = findViewById(R.id.hejri_title);
        hejri_card = findViewById(R.id.hejri_card);
        live_shohada_text = findViewById(R.id.live_shohada_text);
        live_shohada_text_icon = findViewById(R.id.live_shohada_text_icon);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        kada_random_image = findViewById(R.id.kada_random_image);
        kada_random_image_2 = findViewById(R.id.kada_random_image_2);

        // The start dialog appears while "firstStartDialog" is absent or true. The default of true
        // makes a fresh install show it.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs",MODE_PRIVATE);
        if (sharedPreferences.getBoolean("firstStartDialog", true)) {
            utils.showStartDialog(MainActivity2.this);
        }

        // getAppVersionCode returns -1 when the package lookup fails. On a fresh install the
        // stored value defaults to -1 too. So a real code such as 57 differs from -1 and shows the
        // notice, while a failed lookup gives -1 against -1 and shows nothing.
        int current_version = getAppVersionCode();

        Log.e("appdata", "onCreate: "+current_version );
        int last_shown_version = sharedpreferences.getInt(LAST_SHOWN_VERSION_KEY, -1);
        if (current_version != last_shown_version) {
            showAlertOncePerVersion(sharedpreferences, current_version);
        }

        // Sets the two pending-count cards inside the kada card. The outer kada card's own
        // visibility is decided separately by the kada switch just below.
        checkkada();

        // When the kada switch reads false, the card is hidden and false is written back for that
        // key.
        if (AboutUs.getAlarmStatus("kada",MainActivity2.this)) {
            kada_card.setVisibility(View.VISIBLE);
        }else {
            kada_card.setVisibility(View.GONE);
            AboutUs.saveAlarmStatus(false,"kada",MainActivity2.this);
        }
        kada_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), KadaActivity.class);
                startActivity(i);
            }
        });
        // The alahed card shows only while its switch is on and utils.isSameOrNextDay accepts the
        // saved start date against today. Both dates are formatted as yyyy-MM-dd in Beirut time.
        // If either check fails, the card is hidden and the switch is stored as false, so the card
        // stays off until it is enabled elsewhere. When no date is saved, today's date is the
        // default.
        if (AboutUs.getAlarmStatus("alahed",MainActivity2.this)) {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            String currentDate = sdf.format(calendar.getTime());
            String savedDate = AboutUs.getAhedStatus("alahed_date",currentDate,MainActivity2.this);

            Log.e("datemain", "savedDate: "+savedDate+" currentDate: "+currentDate);
            Log.e("datemain", "savedDate: "+utils.isSameOrNextDay(savedDate,currentDate));

            if (utils.isSameOrNextDay(savedDate,currentDate)){
                // The remaining-count text defaults to a label followed by 40. onActivityResult
                // later splits this text on spaces and decrements the second token, so the text
                // must stay in the form label, space, number.
                String ahedtext = AboutUs.getAhedStatus("alahed_remaining","المتبقي 40",MainActivity2.this);
                TextView alahed_random_image = findViewById(R.id.alahed_random_image);
                alahed_random_image.setText(ahedtext);
                alahed_card.setVisibility(View.VISIBLE);
            }else {
                alahed_card.setVisibility(View.GONE);
                AboutUs.saveAlarmStatus(false,"alahed",MainActivity2.this);
            }
        }else {
            alahed_card.setVisibility(View.GONE);
            AboutUs.saveAlarmStatus(false,"alahed",MainActivity2.this);
        }

        // Builds hijri, hijri_tomorrow and global_cal, and wires the logo and the Hijri-events
        // text. Outside Ramadan it also starts checkUpdate. It must run before global_cal is read
        // below.
        setHejri();

        // The shohada request and the widget work both run asynchronously. The widget job waits
        // for a network connection before it starts.
        getShohada();
        updatePeriodScheduleWidget();

        // pick a random story for the card
        Random rand = new Random();
        // nextInt(116) yields 0 to 115, so the first story list must hold at least 116 entries or
        // the get below throws IndexOutOfBoundsException.
        int random = rand.nextInt(116);
        // Only the first list returned from the stories JSON is used here.
        ArrayList<ArrayList<ContentModel>> stories = utils.readStoriesJson(this);
        storiesList = stories.get(0);

        sha5seyat_random_text.setText(storiesList.get(random).getTitle());

        // The click handler reuses the same random index, so the detail screen opens the story
        // whose title is shown. itemFavId joins that story's file id and id with an underscore.
        sha5seyat_random_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in_details = new Intent(getApplicationContext(), MainDetail.class);
                in_details.putExtra("title",storiesList.get(random).getTitle());
                in_details.putExtra("content",storiesList.get(random).getContent());
                in_details.putExtra("type",storiesList.get(random).getType());
                in_details.putExtra("itemFavId", storiesList.get(random).getFile_id() + "_" + storiesList.get(random).getId());
                startActivity(in_details);
            }
        });

        Main = utils.readTitlesJson(this);
        Content = utils.readContentJson(this);

        // The weekday is formatted in Arabic for Beirut time and prefixed with the same day word
        // the content titles use. That is what lets the trimmed equality check below pick today's
        // entry.
        DateFormat dateFormat_2 = new SimpleDateFormat("EEEE", new Locale("ar"));
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        dateFormat_2.setTimeZone(timeZone);
        Date date = new Date();
        String dayOfWeek = "يوم " + dateFormat_2.format(date);
        day_title.setText(dayOfWeek);
        item = new ContentModel();
        // When no title matches, item stays an empty ContentModel and the day card gets no click
        // listener. When several titles match, each gets a listener, but all of them read the last
        // match through the item field. finalI still keeps each iteration's own index. For
        // example, a match at index 3 gives itemFavId "0_1_4".
        for (int i = 0; i < Content.get(1).size(); i++) {
            Log.e("titleday", "onCreate: "+Content.get(1).get(i).getTitle() );
            if (Content.get(1).get(i).getTitle().trim().equals(dayOfWeek.trim())){
                Log.e("titleday", "onCreate: true"+Content.get(1).get(i).getTitle() );
                item = Content.get(1).get(i);
                int finalI = i;
                day_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = item.getTitle();
                        String content = item.getContent();
                        String type = item.getType();
                        String id = "0"+"_"+"1"+"_"+(finalI +1);
                        Intent i = new Intent(getApplicationContext(), MainDetail.class);
                        i.putExtra("title", title);
                        i.putExtra("content", content);
                        i.putExtra("type", type);
                        i.putExtra("itemFavId", id);
                        Bundle args = new Bundle();
                        // Countable and button data travel in a nested Bundle stored under
                        // "countable", so their values must be Serializable for these casts to
                        // succeed. The details-category list is added only when it is non-null and
                        // non-empty.
                        args.putSerializable("countable_bundle", (Serializable) item.getCountable());
                        args.putSerializable("buttons_bundle", (Serializable) item.getButtons());
                        if (item.getDetailsCat() != null && !item.getDetailsCat().isEmpty())
                            args.putSerializable("in_details_cat_args", (Serializable) item.getDetailsCat());
                        i.putExtra("countable", args);
                        startActivity(i);
                    }
                });
            }

        }

        // A pull starts the token check, the offset and version check, and today's fetch. The
        // spinner is stopped straight away, before any of those asynchronous calls returns.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkVersion();
                checkUpdate();
                setFirst(MainActivity2.this);
                pullToRefresh.setRefreshing(false);
            }
        });

        Locale locale = new Locale("ar");
        // The short Arabic name of the shifted Hijri month. The hejri card search uses that same
        // name.
        String month_title = global_cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
        hejri_title.setText("شهر " + month_title);

        // Opens the titles list for Main entry 3 and passes the shifted Hijri month name as a
        // search term, so that list can filter on the current month.
        hejri_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Mainfirst.class);
                i.putExtra("titles_name", Main.get(3).getDescription());
                i.putExtra("titles_id", Main.get(3).getId());
                i.putExtra("search_intent", month_title);
                startActivity(i);
            }
        });

        Log.e("randomid", "onCreate0: "+Main.get(0).getDescription() );
        this.random_id=random;
        // fetch today's prayer times once per day
        SharedPreferences sharedPreferences0 = getSharedPreferences("prefs",MODE_PRIVATE);
        // firstGet holds the dd-MM-yyyy Beirut date of the last setFirst response that had a body.
        // If it equals today, the cached times are shown and no timings request is sent. Otherwise
        // the token check, the offset check and a fresh fetch all start. For example, a cached
        // date one day behind today triggers a new fetch.
        String firstGet = sharedPreferences0.getString("firstGet", "");
        Calendar calendar2 = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        sdf.setTimeZone(timeZone); // Set the timezone here
        String currentDate = sdf.format(calendar2.getTime());

        if (firstGet.equals(currentDate)) {
            LoadPreviousSalatData();
            if (AboutUs.getAlarmStatus("azanmode4",MainActivity2.this)) {

                Log.e("dateN", "alarm2: "+calendar2.getTimeInMillis());

                // The current time is passed as the delay, but only the pre-Lollipop branches of
                // scheduleNotification use that argument.
                scheduleNotification(calendar2.getTimeInMillis(), 7);
            }
        }else {
            Log.e("startsalat", firstGet+" "+"onCreate1: "+currentDate );
            checkVersion();
            checkUpdate();
            setFirst(MainActivity2.this);
        }

        // A matching secondGet restores tomorrow's cached times into the fields ending in 2.
        // Otherwise setSecond fetches them and records tomorrow's date.
        String secondGet = sharedPreferences0.getString("secondGet", "");
        Calendar calendar = Calendar.getInstance();
        // secondGet holds the date of the cached "tomorrow" times, so it is compared with tomorrow.
        calendar.add(Calendar.DATE, 1);

        SimpleDateFormat sdf_0 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        sdf_0.setTimeZone(timeZone); // Set the timezone here
        String currentDate_0 = sdf_0.format(calendar.getTime());
        if (secondGet.equals(currentDate_0)) {
            LoadPreviousSalatData2();
        }else {
            Log.e("startsalat", firstGet+" "+"onCreate: "+currentDate );
            setSecond(MainActivity2.this);
        }

        // With a connection, a RingAlarm broadcast is scheduled at time 0. AlarmManager delivers
        // an alarm whose time has already passed right away, so this one fires almost at once.
        // Request code 8 keeps it separate from the notification alarm, which uses code 7. Without
        // a connection, a toast is shown and the cached times are reloaded.
        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {
            try {
                Calendar calendar5 = Calendar.getInstance();
                int init = 8;
                Intent intentAlarm = new Intent(this, RingAlarm.class);
                PendingIntent pendingIntent;

                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is used there. Older releases use FLAG_UPDATE_CURRENT, which replaces the extras
                // of an existing matching PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(this, init, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(this, init, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                // setExactAndAllowWhileIdle can throw a SecurityException on releases that
                // restrict exact alarms. The catch only logs it, so onCreate carries on.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
            }catch (Exception e){
                Log.e("service1", "onCreate: "+e.getMessage() );
            }
        }else {
            utils.createToast(MainActivity2.this,getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF",Toast.LENGTH_LONG);
            LoadPreviousSalatData();

        }

        // Shares the custom prayer card's title and text, separated by dashed lines and followed
        // by a download line. checkUpdate sets both views, so a tap before its response shares
        // whatever text they hold at that moment.
        main_do3a2_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (do3a2_sha5seyat != null && do3a2_sha5seyat_random_text != null) {
                    String content=new StringBuilder().
                            append(do3a2_sha5seyat.getText().toString())
                            .append("\n-- -- -- -- -- -- -- -- -- -- -- --\n")
                            .append(do3a2_sha5seyat_random_text.getText().toString())
                            .append("\n-- -- -- -- -- -- -- -- -- -- -- --\nلتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n").
                            append("https://app-portal.example/").toString();
                    shareMessage(content);
                }

            }
        });

    }

    /**
     * Enqueues a single WidgetWorker run under a fixed unique name with REPLACE. Each launch
     * therefore cancels any pending run and queues a new one, and the run waits until a network
     * connection is available.
     */
    private void updatePeriodScheduleWidget(){
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WidgetWorker.class).setConstraints(constraints).build();
        WorkManager.getInstance(MainActivity2.this).enqueueUniqueWork("WidgetUpdateWork", ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Fetches the live stream list and logs the entry chosen by the "radio" setting, then sets the
     * pause button to stop the player. A radio value of "0" picks a random index. Any other value
     * n picks index n-1, so "3" gives index 2, and that index must lie within the returned list.
     */
    private void getLive() {
        RestManager restManager = new RestManager();
        String url_main = "https://app-portal.example/";
        Call<List<BooksModel>> call = restManager.getNewsService(this, url_main).get_live();
        call.enqueue(new Callback<List<BooksModel>>() {
            @Override
            public void onResponse(Call<List<BooksModel>> call, Response<List<BooksModel>> response) {
                if (response.isSuccessful()) {
                    int n;
                    String radio = AboutUs.loadString(getApplicationContext(),"radio","1");

                    if (!radio.equals("0")) {
                        n = Integer.parseInt(radio) - 1;
                    }else {
                        n = new Random().nextInt(response.body().size());
                    }
                    Log.e("radio_mode", "onCreate: "+n+"/"+response.body().get(n).getLive_name()+ "/"+response.body().get(n).getLive_link() );
                }
            }

            @Override
            public void onFailure(Call<List<BooksModel>> call, Throwable t) {


            }
        });

        // Releasing the player and setting mediaPlayer to null lets the lifecycle checks skip it
        // later. The icons swap even when nothing is playing.
        live_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                live_pause.setVisibility(View.GONE);
                live_play.setVisibility(View.VISIBLE);
                if ( mediaPlayer != null && mediaPlayer.isPlaying() ){
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;

                    Toast.makeText(getApplicationContext(),"ايقاف البث",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests the shohada list with fixed query arguments and shows the first entry's title and
     * count on the live card. A successful response must contain at least one entry. Error
     * statuses and transport failures both show the no-connection toast.
     */
    private void getShohada() {
        RestManager restManager = new RestManager();
        String url_main = "https://app-portal.example/";
        Call<List<ContentModel>> call = restManager.getNewsService(this, url_main).get_shohada("1","","شهداء المقاومة الإسلامية","");
        call.enqueue(new Callback<List<ContentModel>>() {
            @Override
            public void onResponse(Call<List<ContentModel>> call, Response<List<ContentModel>> response) {
                if (response.isSuccessful()) {
                    String text = response.body().get(0).getTitle();
                    live_shohada_text.setText(text);
                    live_shohada_text_icon.setText(response.body().get(0).getCount());
                }else {
                    utils.createToast(MainActivity2.this,getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF",Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<List<ContentModel>> call, Throwable t) {
                Log.e("nonet", "onFailure: no net");
                utils.createToast(MainActivity2.this,getApplicationContext(),"الانتباه لا يوجد انترنت","#FFFF0000","#FFFFFF",Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Reads the first entry of the version response for three things: per-prayer offsets, the
     * optional custom prayer card and the published version string. The offsets are saved as a
     * one-element list under "timeDiff", and setFirst, setSecond and shareSecond read them when
     * their next responses arrive. Times already on screen keep their old offsets until they are
     * fetched again.
     */
    private void checkUpdate() {
        RestManager restManager = new RestManager();
        String url_main = "https://app-portal.example/";
        Call<List<BooksModel>> call = restManager.getNewsService(this, url_main).get_version();
        call.enqueue(new Callback<List<BooksModel>>() {
            @Override
            public void onResponse(Call<List<BooksModel>> call, Response<List<BooksModel>> response) {
                ArrayList<timeDiff> diffList = new ArrayList<>();
                timeDiff timeDiffItem = new timeDiff();
                Log.e("nduhur", "onResponse: "+response.raw().request().url() );
                // An error status or an empty list leaves the saved offsets and the card as they
                // were. Every diff field must be a numeric string. Otherwise parseInt throws inside
                // this callback, and nothing after it runs, including the saveDiff call and the
                // version check.
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                    return;
                }
                timeDiffItem.setNduhur(Integer.parseInt(response.body().get(0).getDuhur_diff()));
                timeDiffItem.setNfajr(Integer.parseInt(response.body().get(0).getFajr_diff()));
                timeDiffItem.setNimsek(Integer.parseInt(response.body().get(0).getImsek_diff()));
                timeDiffItem.setNmaghrib(Integer.parseInt(response.body().get(0).getMaghrib_diff()));
                timeDiffItem.setNsunrise(Integer.parseInt(response.body().get(0).getSunrise_diff()));
                timeDiffItem.setNmidnight(Integer.parseInt(response.body().get(0).getMidnight_diff()));

                diffList.add(0, timeDiffItem);
                
                // getActive must not be null. A value of "1" shows the card with the server's
                // title and description, and any other value hides it.
                if (response.body().get(0).getActive().equals("1")) {
                    main_my_do3a2.setVisibility(View.VISIBLE);
                    do3a2_sha5seyat.setText(response.body().get(0).getTitle());
                    do3a2_sha5seyat_random_text.setText(response.body().get(0).getDescription());
                }else {
                    main_my_do3a2.setVisibility(View.GONE);
                }
                utils.saveDiff(getApplicationContext(),diffList,"timeDiff");

                // Any textual difference from the bundled version string, newer or older, opens
                // the update dialog. The dialog has only a download button, which opens the
                // download page with an ACTION_VIEW intent.
                String version=response.body().get(0).getVersion();
                String old_version = getResources().getString(R.string.version);
                
                if (!old_version.equals(version)) {
                    new android.app.AlertDialog.Builder(MainActivity2.this)
                            .setMessage("هناك تحديث جديد, الرجاء تحميل النسخة الجديدة!")
                            .setPositiveButton("تحميل", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Uri uri = Uri.parse("https://app-portal.example/");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            })

                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<BooksModel>> call, Throwable t) {


            }
        });

    }

    /**
     * Redraws every placed myWidget2 instance through its static update method. With no widgets
     * placed, the id array is empty and nothing happens.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, myWidget2.class));
        for (int appWidgetId : appWidgetIds) {
            myWidget2.updateAppWidget(this, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Stops and releases the stream only if it is playing when the screen loses focus. A player
     * that is paused or idle is left untouched.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ( mediaPlayer != null && mediaPlayer.isPlaying() ){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(getApplicationContext(),"ايقاف البث",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs the same release as onPause. MediaPlayer throws IllegalStateException when queried
     * in an invalid state, and in that case the catch shows the play icon again.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if ( mediaPlayer != null && mediaPlayer.isPlaying() ){
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getApplicationContext(),"ايقاف البث",Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            live_pause.setVisibility(View.GONE);
            live_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeats the same release on destruction, with the same recovery of the play and pause icons
     * when the player is in an invalid state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if ( mediaPlayer != null && mediaPlayer.isPlaying() ){
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getApplicationContext(),"ايقاف البث",Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            live_pause.setVisibility(View.GONE);
            live_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onStart, onRestart and onResume each reload the cached times and the kada cards. No timer
     * runs, so these calls and the fetch callbacks are the only points where the countdown text is
     * recomputed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LoadPreviousSalatData();
        checkkada();
    }

    /**
     * After a return from another screen, this picks up any times cached in the meantime. onStart
     * and onResume then repeat the same reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LoadPreviousSalatData();
        checkkada();
    }

    /**
     * Runs after onStart on every return to the foreground, so the countdown is recomputed once
     * more from the cached times.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadPreviousSalatData();
        checkkada();
    }

    /**
     * Shows each kada card only when its stored total is neither the default text nor "0". The
     * card text joins a label, the stored count and a word that utils chooses from that count.
     * Prayer totals come from "kada_sala_total" and fast totals from "kada_syem".
     */
    public void checkkada(){
        // pending kada prayers and fasts
        if (!AboutUs.getAhedStatus("kada_sala_total","لم يحدد",MainActivity2.this).equals("لم يحدد")&&!AboutUs.getAhedStatus("kada_sala_total","لم يحدد",MainActivity2.this).equals("0")) {
            kada_image_card.setVisibility(View.VISIBLE);
            String tempData = "الصلاة: "+AboutUs.getAhedStatus("kada_sala_total","لم يحدد",MainActivity2.this)+utils.getFariydaWord(AboutUs.getAhedStatus("kada_sala_total","لم يحدد",MainActivity2.this));
            kada_random_image.setText(tempData);
        } else {
            kada_image_card.setVisibility(View.GONE);
        }

        if (!AboutUs.getAhedStatus("kada_syem","لم يحدد",MainActivity2.this).equals("لم يحدد")&&!AboutUs.getAhedStatus("kada_syem","لم يحدد",MainActivity2.this).equals("0")) {
            kada_image_card_2.setVisibility(View.VISIBLE);
            String tempData = "الصوم: "+AboutUs.getAhedStatus("kada_syem","لم يحدد",MainActivity2.this)+ utils.getYawmWord(AboutUs.getAhedStatus("kada_syem","لم يحدد",MainActivity2.this));
            kada_random_image_2.setText(tempData);
        }
        else {
            kada_image_card_2.setVisibility(View.GONE);
        }
    }

    /**
     * An empty grantResults array, as on a cancelled request, takes the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {

                    // permission denied
                    Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Chains two asynchronous calls: it obtains the messaging token, then sends it to getTokens. A
     * non-empty reply updates the stored Hijri offset code and rebuilds the Hijri texts through
     * setHejri. It then registers the device through updateVersion when the server's app version
     * differs from the bundled one or no device is recorded. A failed token task ends the chain
     * without any message.
     */
    private void checkVersion() {
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
        @Override
        public void onComplete(Task<String> task) {
            if (task.isSuccessful()) {

                String token = task.getResult();
                Log.e("getToken", "onSuccess: " + token);

                RestManager restManager = new RestManager();
                String url_main = "https://app-portal.example/";
                Call<List<getTokensModel>> call = restManager.getNewsService(getApplicationContext(), url_main).getTokens(token);
                call.enqueue(new Callback<List<getTokensModel>>() {
                    @Override
                    public void onResponse(Call<List<getTokensModel>> call, Response<List<getTokensModel>> response) {
                        Log.e("getThoma", "onResponse05: " + response.raw().request().url());
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                            // The server's Hijri offset code is stored first, so the setHejri call
                            // below reads the new value. setHejri parses it and maps it through the
                            // switch there, so a missing or non-numeric value is not stored.
                            if (String.valueOf(response.body().get(0).getHejri()).matches("\\d+"))
                                AboutUs.storeString(getApplicationContext(),"hijri",""+response.body().get(0).getHejri());

                            // this for hijri
                            setHejri();


                            // This is a plain string inequality. updateVersion receives the
                            // bundled version string, so the server is told the version installed
                            // here.
                            String new_version = response.body().get(0).getApp_version();
                            String oldVersion = getResources().getString(R.string.version);

                            Log.e("getThoma", "onResponse01: " + response.raw().request().url());
                            Log.e("getThoma", "onResponse0: " + oldVersion + " / " + new_version);
                            if (!oldVersion.equals(new_version) || response.body().get(0).getDevice() == null) {
                                Log.e("getThoma", "onResponse: " + oldVersion + " / " + new_version);

                                Log.e("updateinfo", "should update");
                                updateVersion(token, oldVersion, getID());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<List<getTokensModel>> call, Throwable t) {
                        Log.e("getToken", "fail: " + t.getMessage());
                    }
                });
            }
        }
    });
}

    /**
     * Returns the platform's per-device ANDROID_ID setting, which is sent as the device name to
     * updateVersion.
     */
    private String getID(){
        return Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    /**
     * A fire-and-forget registration of token, version and device id. A success is only logged and
     * failures are ignored.
     */
    private void updateVersion(String token, String oldVersion,String deviceName) {

        RestManager restManager = new RestManager();
        String url_main = "https://app-portal.example/";
        Call<Void> call = restManager.getNewsService(this,url_main).replace(token, oldVersion, deviceName);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()){
                    Log.e("getThoma", "onResponse2: "+response.raw().request().url() );
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });


    }

    /**
     * Picks the next of sunrise, dhuhr, maghrib or tomorrow's fajr by comparing the current
     * instant with today's times rebuilt from HH:mm strings, then writes the countdown through
     * setCountdown. The strings are parsed in Beirut time and then placed onto today's date fields
     * in the device's zone. Before fajr, and at an exact boundary where no strict comparison
     * holds, the final branch counts toward today's fajr.
     */
    private void updateTimer(String fajrTime,String sunriseTime,String dhuhrTime,String maghribTime) {

        try {
            SimpleDateFormat dateFormat_1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
            dateFormat_1.setTimeZone(timeZone);

            // Parse times
            Date fajrTime_1 = dateFormat_1.parse(fajrTime);
            Date sunriseTime_1 = dateFormat_1.parse(sunriseTime);
            Date dhuhrTime_1 = dateFormat_1.parse(dhuhrTime);
            Date maghribTime_1 = dateFormat_1.parse(maghribTime);

            // Get current date components
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Set Fajr time to today's date
            Calendar fajrCal = Calendar.getInstance();
            fajrCal.setTime(fajrTime_1);
            fajrCal.set(Calendar.YEAR, year);
            fajrCal.set(Calendar.MONTH, month);
            fajrCal.set(Calendar.DAY_OF_MONTH, day);

            // Set Sunrise time to today's date
            Calendar sunriseCal = Calendar.getInstance();
            sunriseCal.setTime(sunriseTime_1);
            sunriseCal.set(Calendar.YEAR, year);
            sunriseCal.set(Calendar.MONTH, month);
            sunriseCal.set(Calendar.DAY_OF_MONTH, day);

            // Set Dhuhr time to today's date
            Calendar dhuhrCal = Calendar.getInstance();
            dhuhrCal.setTime(dhuhrTime_1);
            dhuhrCal.set(Calendar.YEAR, year);
            dhuhrCal.set(Calendar.MONTH, month);
            dhuhrCal.set(Calendar.DAY_OF_MONTH, day);

            // Set Maghrib time to today's date
            Calendar maghribCal = Calendar.getInstance();
            maghribCal.setTime(maghribTime_1);
            maghribCal.set(Calendar.YEAR, year);
            maghribCal.set(Calendar.MONTH, month);
            maghribCal.set(Calendar.DAY_OF_MONTH, day);

            // Tomorrow's Fajr time
            Calendar nextDayFajrCal = (Calendar) fajrCal.clone();
            nextDayFajrCal.add(Calendar.DAY_OF_YEAR, 1);

            Calendar now = Calendar.getInstance();
            Date currentTime = now.getTime();

            Date fajr = fajrCal.getTime();
            Date sunrise = sunriseCal.getTime();
            Date dhuhr = dhuhrCal.getTime();
            Date maghrib = maghribCal.getTime();
            Date nextFajr = nextDayFajrCal.getTime();

            // Calculate and set countdown based on current time
            if (currentTime.after(fajr) && currentTime.before(sunrise)) {
                setCountdown(currentTime, sunrise, "متبقي للشروق");
            } else if (currentTime.after(sunrise) && currentTime.before(dhuhr)) {
                setCountdown(currentTime, dhuhr, "متبقي للضهر");
            } else if (currentTime.after(dhuhr) && currentTime.before(maghrib)) {
                setCountdown(currentTime, maghrib, "متبقي للغروب");
            } else if (currentTime.after(maghrib) && currentTime.before(nextFajr)) {
                setCountdown(currentTime, nextFajr, "متبقي للصبح");
            } else {
                setCountdown(currentTime, fajr, "متبقي للصبح");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the millisecond difference into whole hours and leftover minutes. For example, 90
     * minutes is 5,400,000 ms, which gives hours 1 and minutes 30 and shows "1:30". Math.abs drops
     * the sign when the target has already passed.
     */
    private void setCountdown(Date currentTime, Date targetTime, String title) {
        long diffMillis = targetTime.getTime() - currentTime.getTime();
        int hours = (int) (diffMillis / (1000 * 60 * 60));
        int minutes = (int) ((diffMillis / (1000 * 60)) % 60);
        String countdownDate = String.format(Locale.ENGLISH, "%d:%02d", Math.abs(hours), Math.abs(minutes));
        ramadan_imsek_date.setText(countdownDate);
        ramadan_imsek_title.setText(title);
    }
    /**
     * Parses an HH:mm string with the given format, which gives that time on the format's epoch
     * day, then copies today's year, month and day onto it. When the device uses Beirut time,
     * "17:10" becomes today at 17:10.
     */
    private Calendar getTodayCalendarFromTime(String timeString, SimpleDateFormat format) throws ParseException {
        Date date = format.parse(timeString);
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        calendar.setTime(date);
        calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));

        return calendar;
    }

    /**
     * Computes the countdown from four HH:mm strings placed on today's date. It labels the gap to
     * the next time by its position after sorting, and wraps past the last time to the earliest
     * time plus one day.
     */
    private void updateTimer2(String fajrTime, String sunriseTime, String dhuhrTime, String maghribTime) {
        Log.e("updateTimer", "updateTimer2: "+fajrTime+" "+sunriseTime+" "+dhuhrTime+" "+maghribTime );
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        dateFormat.setTimeZone(timeZone);
        try {
            // Get current time
            Calendar now = Calendar.getInstance();

            // Create Calendar objects for each prayer time
            List<Calendar> prayerTimes = new ArrayList<>();
            prayerTimes.add(getTodayCalendarFromTime(fajrTime, dateFormat));
            prayerTimes.add(getTodayCalendarFromTime(sunriseTime, dateFormat));
            prayerTimes.add(getTodayCalendarFromTime(dhuhrTime, dateFormat));
            prayerTimes.add(getTodayCalendarFromTime(maghribTime, dateFormat));

            // Sort times in ascending order
            Collections.sort(prayerTimes, Comparator.comparing(Calendar::getTime));

            // Check if current time is before first time (Fajr)
            if (now.getTime().before(prayerTimes.get(0).getTime())) {
                ramadan_imsek_title.setText("متبقي للصبح");
                String timeDiff = formatTimeDifference(now.getTime(), prayerTimes.get(0).getTime());
                ramadan_imsek_date.setText(timeDiff);
                return;
            }

            // Check if current time is after last time (Maghrib)
            if (now.getTime().after(prayerTimes.get(prayerTimes.size() - 1).getTime())) {
                // Calculate time until next day's Fajr
                Calendar nextFajr = (Calendar) prayerTimes.get(0).clone();
                nextFajr.add(Calendar.DAY_OF_YEAR, 1);

                ramadan_imsek_title.setText("متبقي للصبح");
                String timeDiff = formatTimeDifference(now.getTime(), nextFajr.getTime());
                ramadan_imsek_date.setText(timeDiff);
                return;
            }

            // Check which prayer time is coming next
            for (int i = 0; i < prayerTimes.size() - 1; i++) {
                Date currentPrayer = prayerTimes.get(i).getTime();
                Date nextPrayer = prayerTimes.get(i + 1).getTime();

                if (now.getTime().after(currentPrayer) && now.getTime().before(nextPrayer)) {
                    String nextPrayerTitle = i == 0 ? "متبقي للشروق" :
                            i == 1 ? "متبقي للضهر" :
                                    i == 2 ? "متبقي للغروب" : "";

                    ramadan_imsek_title.setText(nextPrayerTitle);
                    String timeDiff = formatTimeDifference(now.getTime(), nextPrayer);
                    ramadan_imsek_date.setText(timeDiff);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the gap as hours and zero-padded minutes. A negative gap wraps by one day: a target
     * 10 minutes in the past becomes 86,400,000 - 600,000 ms, which shows "23:50".
     */
    private String formatTimeDifference(Date current, Date target) {
        long diffInMillis = target.getTime() - current.getTime();
        if (diffInMillis < 0) {
            diffInMillis += 24 * 60 * 60 * 1000; // Add 24 hours if negative
        }

        long hours = TimeUnit.MILLISECONDS.toHours(diffInMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillis) % 60;

        return String.format(Locale.ENGLISH, "%d:%02d", hours, minutes);
    }
    /**
     * Requests today's timings for the Beirut date. On a response with a body, it loads the saved
     * offsets and shifts each time through utils.convertDate. It then updates the countdown, the
     * stickprayertimes file with a combined date label, the widgets, the optional notification
     * alarm and, through forToday, the visible times and lastprayertimes. firstGet is written
     * last, so a failed or empty response leaves it stale and the next launch fetches again.
     */
    private void setFirst(Context context) {
        Date date = new Date();
        Calendar calendar2 = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        sdf.setTimeZone(timeZone); // Set the timezone here
        // The date is captured when the request starts. A response that arrives after midnight is
        // still recorded under the day it was requested for.
        String currentDate = sdf.format(calendar2.getTime());
        RestManager restManager = new RestManager();

        // Only the leading date segment changes between calls. setSecond and shareSecond send the
        // same fixed parameters for tomorrow's date.
        String query =currentDate+"?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";

        Call<timingsModel> call = restManager.getNewsService(context, context.getString(R.string.url_main_2)).timingsByAddress(query);
        call.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                Log.e("0service1", "onResponse111: "+call.request().url() );
                timingsModel post = response.body();
                // Retrofit leaves the body null on error statuses, so this check also skips
                // non-2xx replies.
                if (response.body() != null) {
                    ArrayList<timeDiff> diffList = new ArrayList<>();
                    int nfajrDiff=0, nduhurDiff=0, nsunriseDiff=0, nmaghribDiff=0, nimsekDiff=0, nmidnightDiff=0;
                    // Each offset stays 0 when checkUpdate has never saved a list, or when the
                    // saved list is empty.
                    diffList = utils.loadDiff(getApplicationContext(),"timeDiff");
                    if (diffList!=null) {
                        if (diffList.size()!=0) {
                            nfajrDiff = diffList.get(0).getNfajr();
                            nduhurDiff = diffList.get(0).getNduhur();
                            nsunriseDiff = diffList.get(0).getNsunrise();
                            nmaghribDiff = diffList.get(0).getNmaghrib();
                            nimsekDiff = diffList.get(0).getNimsek();
                            nmidnightDiff = diffList.get(0).getNmidnight();
                        }
                    }
                    // now is the instant captured at request time, so the day, month and year in
                    // the "today" label match currentDate.
                    Date now = new Date(calendar2.getTimeInMillis());

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar", "LB"));
                    TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                    dateFormat.setTimeZone(timeZone);

                    updateTimer2(
                            utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff),
                            utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff),
                            utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff),
                            utils.convertDate(response.body().getData().getTimings().getMaghrib(),nmaghribDiff)
                    );

                    SimpleDateFormat dateMonth = new SimpleDateFormat("MMMM", new Locale("ar", "LB"));
                    SimpleDateFormat dateDay = new SimpleDateFormat("dd", Locale.ENGLISH);
                    SimpleDateFormat dateYear = new SimpleDateFormat("yyyy", new Locale("en"));

                    dateMonth.setTimeZone(timeZone);
                    dateDay.setTimeZone(timeZone);
                    dateYear.setTimeZone(timeZone);

                    String month = dateMonth.format(now);
                    String day = dateDay.format(now);
                    String year = dateYear.format(now);

                    Log.e("dateN", "getDate1: "+calendar2.getTimeInMillis());

                    Log.e("service1", "onResponse1110: "+response.body().getData().getTimings().getFajr());
                    SharedPreferences.Editor mEditor = context.getSharedPreferences("stickprayertimes", MODE_PRIVATE).edit();
                    mEditor.putString("fajr", utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff));
                    mEditor.putString("duhur", utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff));
                    mEditor.putString("sunrise", utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff));
                    mEditor.putString("maghrib", utils.convertDate(response.body().getData().getTimings().getMaghrib(),nmaghribDiff));
                    mEditor.putString("imsek", utils.convertDate(response.body().getData().getTimings().getImsak(),nimsekDiff));
                    mEditor.putString("midnight", utils.convertDate(response.body().getData().getTimings().getMidnight(),nmidnightDiff));
                    // The label joins the hijri field, which setHejri has already set by the time
                    // this callback runs, with the Gregorian day, Arabic month name and year.
                    mEditor.putString("today", hijri+" - "+day+" "+month+" "+year);
                    mEditor.apply();

                    updateWidget();

                    Log.e("service1", "onResponse111: "+response.body().getData().getTimings().getFajr());

                    // This is the same alarm that onCreate sets on its cached path. Registering an
                    // equal PendingIntent again replaces the earlier alarm instead of adding a
                    // second one.
                    if (AboutUs.getAlarmStatus("azanmode4",MainActivity2.this)) {
                        Log.e("dateN", "alarm: "+calendar2.getTimeInMillis());
                        scheduleNotification(calendar2.getTimeInMillis(), 7);
                    }
                    Log.e("0service1", "onResponse111: "+response.body().getData().getTimings().getSunrise() );
                    // forToday updates the views, both field sets and lastprayertimes, which every
                    // later start and resume reads back.
                    forToday(utils.convertDate(response.body().getData().getTimings().getImsak(),nimsekDiff), utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff),
                            utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff), utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff),
                            utils.convertDate(response.body().getData().getTimings().getMaghrib(),nmaghribDiff), utils.convertDate(response.body().getData().getTimings().getMidnight(),nmidnightDiff));
                    // Recording the date only after the writes above means a crash part-way
                    // through leaves firstGet unchanged, so the next launch retries.
                    SharedPreferences.Editor mEditor0 = context.getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    mEditor0.putString("firstGet", currentDate);
                    mEditor0.apply();

                }
            }

            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                Log.e("testurl2", "onResponse111: "+t.getMessage() );
            }
        });

    }


    /**
     * Registers the MyNotificationPublisher2 broadcast under the given request code, and an equal
     * PendingIntent replaces any alarm already set with it. From Lollipop on, an inexact repeat
     * every 3*60*60*1000 = 10,800,000 ms starts at time 0. That time has passed, so the first
     * delivery comes soon. Only the older branches use delay, firing once at that time.
     */
    private void scheduleNotification(long delay,int init) {
        Intent notificationIntent = new Intent(this, MyNotificationPublisher2.class);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, init, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, init, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Calendar curCal = Calendar.getInstance();

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    0, 3*60*60*1000, pendingIntent);

        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
    }

    // for 2 nd day
    private void setSecond(Context context) {
        // Sends the same request as setFirst, but for tomorrow's Beirut date. A response with a
        // body has the saved offsets applied and goes through forTomorrow. secondGet is then set
        // to tomorrow's date, which onCreate compares on the next launch to decide whether to
        // fetch again.
        Date date = new Date();
        Calendar calendar2 = Calendar.getInstance();
        RestManager restManager = new RestManager();
        // Adding one day before formatting makes both the query date and the stored secondGet
        // tomorrow's date.
        calendar2.add(Calendar.DATE, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        sdf.setTimeZone(timeZone); // Set the timezone here
        String currentDate = sdf.format(calendar2.getTime());
        String query =currentDate+"?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";
        Call<timingsModel> call = restManager.getNewsService(context, context.getString(R.string.url_main_2)).timingsByAddress(query);
        call.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                Log.e("service1", "onResponse111: "+call.request().url() );

                timingsModel post = response.body();
                if (response.body() != null) {
                    ArrayList<timeDiff> diffList = new ArrayList<>();
                    int nfajrDiff=0, nduhurDiff=0, nsunriseDiff=0, nmaghribDiff=0, nimsekDiff=0, nmidnightDiff=0;
                    diffList = utils.loadDiff(getApplicationContext(),"timeDiff");
                    if (diffList!=null) {
                        if (diffList.size()!=0) {
                            nfajrDiff = diffList.get(0).getNfajr();
                            nduhurDiff = diffList.get(0).getNduhur();
                            nsunriseDiff = diffList.get(0).getNsunrise();
                            nmaghribDiff = diffList.get(0).getNmaghrib();
                            nimsekDiff = diffList.get(0).getNimsek();
                            nmidnightDiff = diffList.get(0).getNmidnight();
                        }
                    }
                    forTomorrow(utils.convertDate(response.body().getData().getTimings().getImsak(),nimsekDiff), utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff),
                            utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff), utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff),
                            utils.convertDate(response.body().getData().getTimings().getMaghrib(), nmaghribDiff), utils.convertDate(response.body().getData().getTimings().getMidnight(),nmidnightDiff));
                    SharedPreferences.Editor mEditor = context.getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    mEditor.putString("secondGet", currentDate);
                    mEditor.apply();

                }
            }

            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                Log.e("testurl2", "onResponse111: "+call.request().url() );
            }
        });

    }
    /**
     * Runs from the logo long press when tomorrow's times are not in memory. It fetches them like
     * setSecond and builds the share text from the shifted times, the day name, the Gregorian date
     * and hijri_tomorrow. It opens the share chooser, then caches the times and secondGet like
     * setSecond. Nothing is shared when the response has no body.
     */
    private void shareSecond(Context context, String day, String dateEn) {
        Date date = new Date();
        Calendar calendar2 = Calendar.getInstance();
        RestManager restManager = new RestManager();
        calendar2.add(Calendar.DATE, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        sdf.setTimeZone(timeZone); // Set the timezone here
        String currentDate = sdf.format(calendar2.getTime());
        String query =currentDate+"?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";
        Call<timingsModel> call = restManager.getNewsService(context, context.getString(R.string.url_main_2)).timingsByAddress(query);
        call.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                Log.e("service1", "onResponse111: "+call.request().url() );

                timingsModel post = response.body();
                if (response.body() != null) {
                    ArrayList<timeDiff> diffList = new ArrayList<>();
                    int nfajrDiff=0, nduhurDiff=0, nsunriseDiff=0, nmaghribDiff=0, nimsekDiff=0, nmidnightDiff=0;
                    diffList = utils.loadDiff(getApplicationContext(),"timeDiff");
                    if (diffList!=null) {
                        if (diffList.size()!=0) {
                            nfajrDiff = diffList.get(0).getNfajr();
                            nduhurDiff = diffList.get(0).getNduhur();
                            nsunriseDiff = diffList.get(0).getNsunrise();
                            nmaghribDiff = diffList.get(0).getNmaghrib();
                            nimsekDiff = diffList.get(0).getNimsek();
                            nmidnightDiff = diffList.get(0).getNmidnight();
                        }
                    }
                    String content = "فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي "+
                            "ليوم "+day+" الموافق لــِ "+dateEn+
                            " م "+
                            hijri_tomorrow+
                            " هـ " +
                            "\n-- -- -- -- -- -- -- -- -- -- -- --\n" +
                            "• الإمساك : "+ utils.convertDate(response.body().getData().getTimings().getImsak(),nimsekDiff) +
                            "\n\n" +
                            "• الصّبح : "+utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff) +
                            "\n                \n• الشروق : "+utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff) +" " +
                            "          \n\n"+
                            "• الظهر : "+utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff)+
                            "\n\n" +
                            "• المغرب : "+utils.convertDate(response.body().getData().getTimings().getMaghrib(),nmaghribDiff)+
                            "\n\n" + "• منتصف اللّيل : "+utils.convertDate(response.body().getData().getTimings().getMidnight(),nmidnightDiff)+
                            "\n\n-- -- -- -- -- -- -- -- -- -- -- --\n"+
                            "قناة ثُـمّ اهْـتـَدَيْـت\n" +
                            "https://telegram.me/ExampleChannel\n" +
                            "لتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                            "https://app-portal.example/";
                    shareMessage(content);
                    forTomorrow(utils.convertDate(response.body().getData().getTimings().getImsak(),nimsekDiff), utils.convertDate(response.body().getData().getTimings().getFajr(),nfajrDiff),
                            utils.convertDate(response.body().getData().getTimings().getSunrise(),nsunriseDiff), utils.convertDate(response.body().getData().getTimings().getDhuhr(),nduhurDiff),
                            utils.convertDate(response.body().getData().getTimings().getMaghrib(), nmaghribDiff), utils.convertDate(response.body().getData().getTimings().getMidnight(),nmidnightDiff));
                    SharedPreferences.Editor mEditor = context.getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    mEditor.putString("secondGet", currentDate);
                    mEditor.apply();

                }
            }

            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                Log.e("testurl2", "onResponse111: "+call.request().url() );
            }
        });

    }
    /**
     * Stores tomorrow's times both in the fields ending in 2 and in tomorrowprayertimes, which
     * LoadPreviousSalatData2 reads back under the same six keys.
     */
    public void forTomorrow(String nimsek,String nfajr,String nsunrise,String nduhur,String nmaghrib,String nmidnight) {
        SharedPreferences.Editor mEditor = getSharedPreferences("tomorrowprayertimes", MODE_PRIVATE).edit();
        this.nfajr2 = nfajr;
        this.nduhur2 = nduhur;
        this.nsunrise2 = nsunrise;
        this.nmaghrib2 = nmaghrib;
        this.nimsek2 = nimsek;
        this.nmidnight2 = nmidnight;

        mEditor.putString("fajr", nfajr2);
        mEditor.putString("duhur", nduhur2);
        mEditor.putString("sunrise", nsunrise2);
        mEditor.putString("maghrib", nmaghrib2);
        mEditor.putString("imsek", nimsek2);
        mEditor.putString("midnight", nmidnight2);
        mEditor.apply();
    }
    /**
     * Missing keys come back as "00:00", so once this has run nfajr2 is no longer null and the
     * long press shares from memory instead of fetching.
     */
    public void LoadPreviousSalatData2() {
        SharedPreferences sharedPreferences = getSharedPreferences("tomorrowprayertimes",MODE_PRIVATE);
        this.nfajr2 = sharedPreferences.getString("fajr","00:00");
        this.nduhur2 = sharedPreferences.getString("duhur","00:00");
        this.nsunrise2 = sharedPreferences.getString("sunrise","00:00");
        this.nmaghrib2 = sharedPreferences.getString("maghrib","00:00");
        this.nimsek2 = sharedPreferences.getString("imsek","00:00");
        this.nmidnight2 = sharedPreferences.getString("midnight","00:00");

    }

    /**
     * Shows the fetched times, copies them into both the plain and n-prefixed fields, and saves
     * them in lastprayertimes, the file LoadPreviousSalatData reads on every start and resume. The
     * local TextViews and the parameters share names with fields, which is why the fields are
     * assigned through this.
     */
    public void forToday(String nimsek,String nfajr,String nsunrise,String nduhur,String nmaghrib,String nmidnight) {
        Log.e("0service1", "onResponse111: "+nimsek+"/"+nfajr+"/"+nsunrise+"/"+nduhur+"/"+nmaghrib+"/"+nmidnight);
        SharedPreferences.Editor mEditor = getSharedPreferences("lastprayertimes", MODE_PRIVATE).edit();
        TextView fajr = findViewById(R.id.fajr);
        TextView duhur = findViewById(R.id.duhur);
        TextView sunrise = findViewById(R.id.sunrise);
        TextView maghrib = findViewById(R.id.maghrib);
        TextView imsek = findViewById(R.id.imsek);
        TextView midnight = findViewById(R.id.midnight);
        fajr.setText(nfajr);
        duhur.setText(nduhur);
        sunrise.setText(nsunrise);
        maghrib.setText(nmaghrib);
        imsek.setText(nimsek);
        midnight.setText(nmidnight);
        this.imsek = nimsek;
        this.fajr = nfajr;
        this.sunrise = nsunrise;
        this.duhur = nduhur;
        this.maghrib = nmaghrib;
        this.midNight = nmidnight;

        SimpleDateFormat dateFormat_1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat dateFormat_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        dateFormat_1.setTimeZone(timeZone);
        dateFormat_2.setTimeZone(timeZone);

        this.nfajr = this.fajr;
        this.nduhur = this.duhur;
        this.nsunrise = this.sunrise;
        this.nmaghrib = this.maghrib;
        this.nimsek = this.imsek;
        this.nmidnight = this.midNight;
        mEditor.putString("fajr", nfajr);
        mEditor.putString("duhur", nduhur);
        mEditor.putString("sunrise", nsunrise);
        mEditor.putString("maghrib", nmaghrib);
        mEditor.putString("imsek", nimsek);
        mEditor.putString("midnight", nmidnight);
        mEditor.apply();
    }
    /**
     * Called at the end of every setHejri with the offset-adjusted calendar. It wires the logo
     * long press to share tomorrow's times and records the Hijri month name, day and day index. It
     * also fills the events text for that day from the bundled events JSON. Each call replaces the
     * previous long-press listener.
     */
    private void setButtons(UmmalquraCalendar ummalquraCalendar) {
       main_logo.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View view) {
               Date date_1 = new Date();
               Calendar c1 = Calendar.getInstance();
               c1.setTime(date_1);
               c1.add(Calendar.DAY_OF_MONTH, 1);
               Date tomorrow = c1.getTime();

               DateFormat dateFormatEn = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));
               DateFormat dateFormatDayOfWeek = new SimpleDateFormat("EEEE", new Locale("ar"));
               TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
               dateFormatEn.setTimeZone(timeZone);
               dateFormatDayOfWeek.setTimeZone(timeZone);

               String daydateEn = dateFormatEn.format(tomorrow);
               String dayOfWeek = dateFormatDayOfWeek.format(tomorrow);
               // share tomorrow's prayer times
               if (nfajr2==null) {
                   shareSecond(MainActivity2.this, dayOfWeek, daydateEn);
               }else {
                   String content = "فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي "+
                           "ليوم "+dayOfWeek+" الموافق لــِ "+daydateEn+
                           " م "+
                           hijri_tomorrow+
                           " هـ " +
                           "\n-- -- -- -- -- -- -- -- -- -- -- --\n" +
                           "• الإمساك : "+nimsek2 +
                           "\n\n" +
                           "• الصّبح : "+nfajr2 +
                           "\n                \n• الشروق : "+nsunrise2 +" " +
                           "          \n\n"+
                           "• الظهر : "+nduhur2+
                           "\n\n" +
                           "• المغرب : "+nmaghrib2+
                           "\n\n" + "• منتصف اللّيل : "+nmidnight2+
                           "\n\n-- -- -- -- -- -- -- -- -- -- -- --\n"+
                           "قناة ثُـمّ اهْـتـَدَيْـت\n" +
                           "https://telegram.me/ExampleChannel\n" +
                           "لتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                           "https://app-portal.example/";
                   shareMessage(content);
               }


               // Returning false leaves the long press unconsumed.
               return false;
           }
       });

        ArrayList<ContentModel> monesabat_array = utils.readMonesabetJson(this);

        UmmalquraCalendar ummalquraCalendar0 = new UmmalquraCalendar();
        java.util.Locale locale = new Locale("ar");
        this.month = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
        this.mDay = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        this.dayTime = ummalquraCalendar.get(Calendar.DAY_OF_MONTH)+" "+ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);

        // day index in the hijri year, assuming 30-day months
        this.hejreposition =  ummalquraCalendar.get(Calendar.DAY_OF_MONTH) + 30 * ummalquraCalendar.get(Calendar.MONTH);
        // Entry hejreposition-1 is read, so the 10th of the first month reads entry 9. The list
        // must hold 360 entries to cover the 30th of the twelfth month, since 30 + 30 * 11 = 360,
        // or the get throws.
        Log.e("getdayyear", "setButtons: "+monesabat_array.get(hejreposition-1).getTitle());
        if (!monesabat_array.get(hejreposition-1).getContent().isEmpty()) {
            // Content containing slashes becomes one HTML line per part, each starting with a dash
            // and ending with a period. The text is then cut before its last "<br>", so "a/b"
            // shows as "- a. <br>- b." without a trailing break.
            if (monesabat_array.get(hejreposition-1).getContent().contains("/")){
                String[] content = monesabat_array.get(hejreposition-1).getContent().split("/");

                StringBuilder html = new StringBuilder();
                for (String line : content) {
                    html.append("- ").append(line).append(".").append(" <br>");
                }
                monasabat_hejri.setText(Html.fromHtml(html.toString().trim().substring(0, html.toString().trim().lastIndexOf("<br>")), Html.FROM_HTML_MODE_LEGACY));
            }else {
                monasabat_hejri.setText(monesabat_array.get(hejreposition-1).getContent());
            }

        }else {
            // An empty events entry shows the default text from string resources.
            monasabat_hejri.setText(getResources().getString(R.string.menu_monasabat_2));
        }
    }

    /**
     * Wraps the text in a plain-text send intent behind a chooser. If starting the chooser throws,
     * a short error toast is shown instead of the share.
     */
    public void shareMessage(String message) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(share, "choose one"));
        }catch (Exception e){
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Restores today's times from lastprayertimes, using "00:00" for any missing key. It
     * recomputes the countdown, refreshes both field sets and the views, and redraws the widgets.
     * It runs from onCreate and from every start, restart and resume.
     */
    public void LoadPreviousSalatData() {
        SharedPreferences sharedPreferences = getSharedPreferences("lastprayertimes",MODE_PRIVATE);
        TextView fajr = findViewById(R.id.fajr);
        TextView duhur = findViewById(R.id.duhur);
        TextView sunrise = findViewById(R.id.sunrise);
        TextView maghrib = findViewById(R.id.maghrib);
        TextView imsek = findViewById(R.id.imsek);
        TextView midnight = findViewById(R.id.midnight);
        TextView city = findViewById(R.id.city);

        String S_fajr = sharedPreferences.getString("fajr", "00:00");
        String S_duhur = sharedPreferences.getString("duhur", "00:00");
        String S_sunrise = sharedPreferences.getString("sunrise", "00:00");
        String S_maghrib = sharedPreferences.getString("maghrib", "00:00");
        String S_imsek = sharedPreferences.getString("imsek", "00:00");
        String S_midnight = sharedPreferences.getString("midnight", "00:00");

        updateTimer2(S_fajr, S_sunrise, S_duhur, S_maghrib);

        this.imsek = S_imsek;
        this.fajr = S_fajr;
        this.sunrise = S_sunrise;
        this.duhur = S_duhur;
        this.maghrib = S_maghrib;
        this.midNight = S_midnight;

        this.nfajr = this.fajr;
        this.nduhur = this.duhur;
        this.nsunrise = this.sunrise;
        this.nmaghrib = this.maghrib;
        this.nimsek = this.imsek;
        this.nmidnight = this.midNight;

        fajr.setText(S_fajr);
        duhur.setText(S_duhur);
        sunrise.setText(S_sunrise);
        maghrib.setText(S_maghrib);
        imsek.setText(S_imsek);
        midnight.setText(S_midnight);

        updateWidget();
    }

    /**
     * Builds today's and tomorrow's Hijri texts from the Umm al-Qura calendar shifted by the
     * stored code "hijri". Code 1 adds a day, 2 adds two, 3 subtracts one, 4 subtracts two, and 0
     * or any other number leaves the date unchanged. A non-numeric stored value makes parseInt
     * throw, and checkVersion stores only digit strings. In Ramadan it fills the daily prayer
     * card; otherwise it starts checkUpdate. It ends by writing the combined date line and calling
     * setButtons.
     */
    private void setHejri() {

        String hejriOffset = AboutUs.loadString(getApplicationContext(),"hijri","0");

        // Initialize Hijri calendars
        UmmalquraCalendar hijriToday = new UmmalquraCalendar();
        this.global_cal = new UmmalquraCalendar();

        // Apply Hijri offset if needed
        int offset = Integer.parseInt(hejriOffset);
        switch (offset) {
            case 1:
                hijriToday.add(Calendar.DATE, 1);
                break;
            case 2:
                hijriToday.add(Calendar.DATE, 2);
                break;
            case 3:
                hijriToday.add(Calendar.DATE, -1);
                break;
            case 4:
                hijriToday.add(Calendar.DATE, -2);
                break;
            case 0:
                // No offset needed
                hijriToday.setTime(hijriToday.getTime());
                break;
        }

        // Store the global calendar
        this.global_cal = hijriToday;

        // Format today's Hijri date
        this.hijri = hijriToday.get(Calendar.DAY_OF_MONTH) + " " +
                hijriToday.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar")) + " " +
                hijriToday.get(Calendar.YEAR);

        // Kept for salat_card_click, which passes it as the "month" extra to the prayer screen.
        this.hijri_month = hijriToday.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar"));
        Log.e("ramadando3a2hijri", "setHejri: "+this.hijri );
        // for ramadan month
        if (hijriToday.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar")).equals("رمضان")) {

            Log.e("ramadando3a2", "setHejri: "+hijriToday.get(Calendar.DAY_OF_MONTH)+"//"+(hijriToday.get(Calendar.DAY_OF_MONTH)-1));
            // Ramadan day n reads entry n-1, so day 1 reads entry 0 and day 30 reads entry 29.
            menModel item = utils.getRamadanDo3a2(getApplicationContext(),hijriToday.get(Calendar.DAY_OF_MONTH)-1);

            // The null checks let this method run safely even if the layout lacks the Ramadan
            // views.
            if (do3a2_ramadan_sha5seyat != null && do3a2_sha5seyat_ramadan_text != null) {
                do3a2_ramadan_sha5seyat.setText(item.getContent());
                do3a2_sha5seyat_ramadan_text.setText(item.getName());
                if (main_ramadan_share != null) {
                     main_ramadan_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String content= " *"+item.getContent()+"* \n-- -- -- -- -- -- -- -- -- -- -- --\n"+
                                    item.getName()+
                                    "\n-- -- -- -- -- -- -- -- -- -- -- --\nلتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                                    "https://app-portal.example/";
                            shareMessage(content);
                        }
                    });
                }
            }
            if (main_ramadan_do3a2 != null) {
                main_ramadan_do3a2.setVisibility(View.VISIBLE);
            }

            // In Ramadan the text drops the year and puts a month word before the name. The branch
            // below also drops the year, so the text with the year built above is always replaced.
            this.hijri = hijriToday.get(Calendar.DAY_OF_MONTH) + " " + "شهر" + " " +
                    hijriToday.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar"));

        }else {
            // Every non-Ramadan setHejri call starts checkUpdate, so onCreate and each successful
            // checkVersion reply each add another version request.
            checkUpdate();
            this.hijri = hijriToday.get(Calendar.DAY_OF_MONTH) + " " +
                    hijriToday.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar"));
        }

        // Prepare tomorrow's Hijri date
        UmmalquraCalendar tomorrowHijri = new UmmalquraCalendar();
        // Tomorrow starts one day ahead and then gets the same shift as today. With code 3, for
        // example, it therefore equals today's unshifted Hijri date.
        tomorrowHijri.add(Calendar.DATE, 1);

        // Apply Hijri offset if needed for tomorrow
        offset = Integer.parseInt(hejriOffset);
        switch (offset) {
            case 1:
                tomorrowHijri.add(Calendar.DATE, 1);
                break;
            case 2:
                tomorrowHijri.add(Calendar.DATE, 2);
                break;
            case 3:
                tomorrowHijri.add(Calendar.DATE, -1);
                break;
            case 4:
                tomorrowHijri.add(Calendar.DATE, -2);
                break;
            case 0:
                // No offset needed
                tomorrowHijri.setTime(tomorrowHijri.getTime());
                break;
        }

        // Format tomorrow's Hijri date
        if (tomorrowHijri.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar")).equals("رمضان")) {
            this.hijri_tomorrow = tomorrowHijri.get(Calendar.DAY_OF_MONTH) + " " + "شهر" + " " +
                    tomorrowHijri.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar"));
        } else {
            this.hijri_tomorrow = tomorrowHijri.get(Calendar.DAY_OF_MONTH) + " " +
                    tomorrowHijri.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.SHORT, new Locale("ar")) +
                    " " + tomorrowHijri.get(Calendar.YEAR);
        }

        // Gregorian day and month
        Date date = Calendar.getInstance().getTime();
        // Both the day and the Arabic month name are formatted in Beirut time, so they match the
        // date keys used for the cache.
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMMM", new Locale("ar", "LB"));
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd", Locale.ENGLISH);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");

        dateFormatMonth.setTimeZone(timeZone);
        dateFormatDay.setTimeZone(timeZone);

        String monthGregorianString = dateFormatMonth.format(date);
        String dayGregorianString = dateFormatDay.format(date);

        // Update UI
        awkat_hejri.setText(this.hijri + " - " + dayGregorianString + " " + monthGregorianString);

        // Set buttons with current calendar
        setButtons(hijriToday);
    }

    public void tasbi7(View view) {
        Intent intent1 = new Intent(this, tasbi7.class);
        startActivity(intent1);
    }

    public void khere(View view) {
        Intent intent1 = new Intent(this, kheere.class);
        startActivity(intent1);
    }

    public void refresh(View view) {
        checkVersion();
        checkUpdate();
        setFirst(MainActivity2.this);
    }

    public void qibla(View view) {
        Intent intent1 = new Intent(this, QiblaFinder.class);
        startActivity(intent1);
    }
    public void get_shohada(View view) {
        Intent i = new Intent(this, shohada.class);
        startActivity(i);
    }
    // for navigation menu
    public void main_title_quran(View view) {
        Intent i = new Intent(this, Mainfirst.class);
        i.putExtra("titles_id", "1");
        startActivity(i);
    }
    public void main_title_hijre(View view) {
        Intent i = new Intent(this, Mainfirst.class);
        i.putExtra("titles_id", "4");
        startActivity(i);
    }
    public void main_title_zyara(View view) {
        Intent i = new Intent(this, Mainfirst.class);
        i.putExtra("titles_id", "3");
        startActivity(i);
    }
    public void maktaba_sawteye(View view) {
        Intent maktaba_sa = new Intent(this, MaktabaSawteye.class);
        startActivity(maktaba_sa);
    }

    /**
     * Opens settings with transitions suppressed and finishes this screen. Coming back from
     * settings therefore needs a new instance, which runs onCreate again.
     */
    public void aboutus(View view) {
        Intent about = new Intent(this, AboutUs.class);
        overridePendingTransition(0,0);
        startActivity(about);
        overridePendingTransition(0,0);
        finish();
    }
    /**
     * The "mDay" extra carries the Hijri day index from setButtons, not the mDay field.
     */
    public void monasabat_card_click(View view) {
        Intent monsabat = new Intent(getApplicationContext(), monesabetAll.class);
        monsabat.putExtra("day", this.day);
        monsabat.putExtra("month", this.month);
        monsabat.putExtra("mDay", this.hejreposition);
        Log.e("testurl2", "onResponse: no internet 0:"+this.dayTime );
        monsabat.putExtra("daytime", this.dayTime);
        startActivity(monsabat);
    }

    /**
     * Opens the person list for the random story without jumping into its details, because
     * todetails is false.
     */
    public void sha5seyat_random_text_click(View view) {
        Intent shahseyat = new Intent(getApplicationContext(), MenActivity.class);
        shahseyat.putExtra("day", this.day);
        shahseyat.putExtra("randomid", this.random_id);
        shahseyat.putExtra("todetails", false);
        startActivity(shahseyat);
    }
    /**
     * Opens content entry 118 of list 2 and expects result code 100 back. The favourite id uses
     * the one-based position, 118 + 1 = 119. List 2 must therefore hold at least 119 entries.
     */
    public void ahed_card_click(View view) {
        Intent ahed_intent = new Intent(getApplicationContext(), MainDetail.class);
        ahed_intent.putExtra("title",Content.get(2).get(118).getTitle());
        ahed_intent.putExtra("content",Content.get(2).get(118).getContent());
        ahed_intent.putExtra("type",Content.get(2).get(118).getType());
        ahed_intent.putExtra("itemFavId", "0"+ "_" +"2" + "_" + "119");
        ahed_intent.putExtra("alahed", "alahed");
        Bundle args = new Bundle();
        args.putSerializable("countable_bundle", (Serializable) Content.get(2).get(118).getCountable());
        args.putSerializable("buttons_bundle", (Serializable) Content.get(2).get(118).getButtons());
        if (Content.get(2).get(118).getDetailsCat() != null && !Content.get(2).get(118).getDetailsCat().isEmpty())
            args.putSerializable("in_details_cat_args", (Serializable) Content.get(2).get(118).getDetailsCat());
        ahed_intent.putExtra("countable", args);
        startActivityForResult(ahed_intent,100);
    }

    /**
     * A "done" result decrements the count in the ahed card text and saves it, so a label followed
     * by 40 becomes the label followed by 39. When the count is 1 or lower, the card is hidden and
     * the switch is stored as false. A RESULT_OK reply must carry "result_key", and the text must
     * keep a number as its second space-separated token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String a = data.getStringExtra("result_key");
                if (a.equals("done")) {
                    TextView alahed_random_image = findViewById(R.id.alahed_random_image);
                    String text = alahed_random_image.getText().toString();
                    int text_random_id = Integer.parseInt(text.trim().split(" ")[1]);
                    if (text_random_id>1) {
                        String text_ahed = text.trim().split(" ")[0];
                        String text_full = text_ahed+" "+(text_random_id-1);
                        alahed_random_image.setText(text_full);
                        AboutUs.saveAhedStatus(text_full,"alahed_remaining",MainActivity2.this);
                    }else {
                        alahed_card.setVisibility(View.GONE);
                        AboutUs.saveAlarmStatus(false,"alahed",MainActivity2.this);
                    }
                }
            }
        }
    }

    /**
     * Same as the text click, but todetails is true, so MenActivity is asked to open the story's
     * details.
     */
    public void sha5seyat_random_image_click(View view) {
        Intent shahseyat = new Intent(getApplicationContext(), MenActivity.class);
        shahseyat.putExtra("day", this.day);
        shahseyat.putExtra("randomid", this.random_id);
        shahseyat.putExtra("todetails", true);
        startActivity(shahseyat);
    }

    /**
     * hijri_month comes from the most recent setHejri call, including any offset.
     */
    public void salat_card_click(View view) {
        Intent salat = new Intent(getApplicationContext(), salatAll.class);
        salat.putExtra("month", this.hijri_month);
        startActivity(salat);
    }
    public void live_list_click(View view) {
        startActivity(new Intent(getApplicationContext(), LiveAll.class));
    }
    /**
     * The "day" and "daytime" extras carry the current field values to KaedActivity.
     */
    public void kaed_card_click(View view) {
        Intent kaed = new Intent(getApplicationContext(), KaedActivity.class);
        kaed.putExtra("day", this.day);
        kaed.putExtra("daytime", this.dayTime);
        startActivity(kaed);
    }
    public void books_card_click(View view) {
        Intent maktaba = new Intent(getApplicationContext(), BooksGallery.class);
        startActivity(maktaba);
    }
    /**
     * The "day" and "daytime" extras carry the current field values to MaarefActivity.
     */
    public void maaref_card_click(View view) {
        Intent marefa = new Intent(getApplicationContext(), MaarefActivity.class);
        marefa.putExtra("day", this.day);
        marefa.putExtra("daytime", this.dayTime);
        startActivity(marefa);
    }
    public void sha5seyat_card_click(View view) {
        Intent shahseyat = new Intent(getApplicationContext(), MenActivity.class);
        shahseyat.putExtra("day", this.day);
        shahseyat.putExtra("todetails", false);
        startActivity(shahseyat);
    }
    public void search(View view) {
        Intent search = new Intent(getApplicationContext(), SearchActivity.class);
        startActivity(search);
    }
    /**
     * Opens the saved reading mark only when the stored array has at least three entries and its
     * third entry is non-empty and not "0". Otherwise it shows a toast saying no mark is saved.
     */
    public void main_card_mark_click(View view) {
        String[] list_mark;
        list_mark = utils.getWebviewMark(getApplicationContext());
        if (list_mark != null && list_mark.length >= 3 && list_mark[2] != null && !list_mark[2].equals("0") && !list_mark[2].isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), MainDetail.class);
            Log.e("main_card_mark_click", "main_card_mark_click: "+list_mark[2] );
            intent.putExtra("title", list_mark[0]);
            intent.putExtra("position", list_mark[3]);
            intent.putExtra("position_type", list_mark[4]);
            intent.putExtra("content", list_mark[1]);
            intent.putExtra("type", "1");
            intent.putExtra("mark", list_mark[2]);
            startActivity(intent);
        }else{
            utils.createToast(MainActivity2.this,getApplicationContext(),"أنت لم تحفظ أي علامة!","#FFFF0000","#FFFFFF",Toast.LENGTH_LONG);
        }
    }
    /**
     * A tag that starts with "T" selects a fixed screen. Any other tag must be a number that
     * indexes Main, so tag "5" opens the titles list of Main.get(5), and a non-numeric tag throws
     * NumberFormatException. Each card view must carry a tag, because a null tag throws on
     * toString.
     */
    public void main_card_click(View view) {
        String tag = view.getTag().toString();
        if (tag.startsWith("T")) {
            switch (tag) {
                case "T0":
                    Intent titles = new Intent(this, Mainfirst.class);
                    titles.putExtra("titles_name", this.Main.get(4).getDescription());
                    titles.putExtra("titles_id", this.Main.get(4).getId());
                    startActivity(titles);
                    break;
                case "T1":
                    startActivity(new Intent(this, kheere.class));
                    break;
                case "T2":
                    startActivity(new Intent(this, QiblaFinder.class));
                    break;
                case "T3":
                    startActivity(new Intent(this, tasbi7.class));
                    break;
                case "T4":
                    startActivity(new Intent(this, BooksGallery.class));
                    break;
                case "T5":
                    Intent kaed = new Intent(this, KaedActivity.class);
                    kaed.putExtra("day", this.day);
                    kaed.putExtra("daytime", this.dayTime);
                    startActivity(kaed);
                    break;
                case "T6": {
                    startActivity(new Intent(this, salawatMain.class));
                    break;
                }
                case "T7" : {
                    startActivity(new Intent(this, khatmeyeMain.class));
                    break;
                }
                case "T8" : {
                    Intent i = new Intent(this, SahefaSajadeya.class);
                    i.putExtra("titles_name", "الصحيفة السجادية");
                    i.putExtra("titles_id", "0");
                    i.putExtra("file_id", "2_0");
                    startActivity(i);
                    break;
                }
                case "T9" : {
                    Intent i = new Intent(this, SahefaSajadeya.class);
                    i.putExtra("titles_name", "نهج البلاغة");
                    i.putExtra("titles_id", "1");
                    i.putExtra("file_id", "2_1");
                    startActivity(i);
                    break;
                }
                case "T10" : {
                    Intent i = new Intent(this, SahefaSajadeya.class);
                    i.putExtra("titles_name", "هل تعلم؟");
                    i.putExtra("titles_id", "0");
                    i.putExtra("file_id", "3_0");
                    startActivity(i);
                    break;
                }
                case "T11" :
                    startActivity(new Intent(this, SajdahActivity.class));
                    break;
                default:
                    break;
            }
        }else {
            int post = Integer.parseInt(tag);
            Intent intent = new Intent(this, Mainfirst.class);
            intent.putExtra("titles_name", this.Main.get(post).getDescription());
            intent.putExtra("titles_id", this.Main.get(post).getId());
            startActivity(intent);
        }
    }
    /**
     * Builds a rounded card with a labelled TextView whose click routes like main_card_click,
     * using the titles_id passed in. The new views are not attached to any parent in this method.
     */
    public void create_cardview(Context context, String titles_id, String titles_name, String id) {
        CardView cardView = new CardView(context);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(10, 10, 10, 10);
        textParams.setMargins(30, 30, 30, 30);
        cardView.setLayoutParams(cardParams);
        cardView.setRadius(19);
        cardView.setPadding(10, 10, 10, 10);
        cardView.setCardElevation(6f);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here "T0" forwards the given name and the id "T0" itself, unlike
                // main_card_click, which uses Main entry 4. "T6" opens settings and "T7" shares
                // the app, where main_card_click opens salawat and khatmeye.
                if (titles_id.startsWith("T")) {
                    switch (titles_id) {
                        case "T0":
                            Intent titles = new Intent(context, Mainfirst.class);
                            titles.putExtra("titles_name", titles_name);
                            titles.putExtra("titles_id", titles_id);
                            startActivity(titles);
                            break;
                        case "T1":
                            startActivity(new Intent(context, kheere.class));
                            break;
                        case "T2":
                            startActivity(new Intent(context, QiblaFinder.class));
                            break;
                        case "T3":
                            startActivity(new Intent(context, tasbi7.class));
                            break;
                        case "T4":
                            startActivity(new Intent(context, BooksGallery.class));
                            break;
                        case "T5":
                            Intent kaed = new Intent(context, KaedActivity.class);
                            kaed.putExtra("day", MainActivity2.this.day);
                            kaed.putExtra("daytime", MainActivity2.this.dayTime);
                            startActivity(kaed);
                            break;
                        case "T6": {
                            Intent about = new Intent(context, AboutUs.class);
                            overridePendingTransition(0,0);
                            startActivity(about);
                            overridePendingTransition(0,0);
                            finish();
                            break;
                        }
                        case "T7" : {
                            try {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                String shareMessage= "\n";
                                shareMessage += " ثم اهتديت - تطبيق يضم العديد من الخصائص منها أوقات الصلوات، اتجاه القبلة، أدعية وزيارات، الأذكار اليومية و يشجع المسلم على مداومتها"+"\n\n";
                                shareMessage = shareMessage + "https://app-portal.example/"+"\n\n";
                                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(share, "choose one"));
                            }catch (Exception e){
                                Toast.makeText(getBaseContext(), "خلل في مشاركة التطبيق، المرجو الإعادة", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case "T8" : {
                            Intent i = new Intent(context, SahefaSajadeya.class);
                            i.putExtra("titles_name", "الصحيفة السجادية");
                            i.putExtra("titles_id", "0");
                            i.putExtra("file_id", "2_0");
                            startActivity(i);
                            break;
                        }
                        case "T9" : {
                            Intent i = new Intent(context, SahefaSajadeya.class);
                            i.putExtra("titles_name", "نهج البلاغة");
                            i.putExtra("titles_id", "1");
                            i.putExtra("file_id", "2_1");
                            startActivity(i);
                            break;
                        }
                        case "T10" : {
                            Intent i = new Intent(context, SahefaSajadeya.class);
                            i.putExtra("titles_name", "هل تعلم؟");
                            i.putExtra("titles_id", "0");
                            i.putExtra("file_id", "3_0");
                            startActivity(i);
                            break;
                        }
                        case "T11" :
                            startActivity(new Intent(context, SajdahActivity.class));
                            break;
                        default:
                            break;
                    }
                } else {
                    Intent i = new Intent(context, Mainfirst.class);
                    i.putExtra("titles_name", titles_name);
                    i.putExtra("titles_id", titles_id);
                    startActivity(i);
                }
            }
        });
        textView.setText(id);
        textView.setTypeface(ResourcesCompat.getFont(getApplicationContext(),R.font.tajawal_medium));
        textView.setLayoutParams(textParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(4);
        textView.setPadding(20, 20, 20, 20);
        cardView.addView(textView);

    }

    /**
     * Shows the overflow menu. Its items open favourites, messages or settings, share the app, or
     * share today's times through salat_share_click. Settings finishes this screen like aboutus.
     */
    public void menu_share_main(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case (R.id.fav_menu): {
                        Intent fav = new Intent(v.getContext(), FavActivity.class);
                        startActivity(fav);
                        break;
                    }
                    case (R.id.msgs_menu): {
                        Intent messages = new Intent(v.getContext(), SendMessage.class);
                        startActivity(messages);
                        break;
                    }
                    case (R.id.share_app_menu): {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            String shareMessage= "\n";
                            shareMessage += " ثم اهتديت - تطبيق يضم العديد من الخصائص منها أوقات الصلوات، اتجاه القبلة، أدعية وزيارات، الأذكار اليومية و يشجع المسلم على مداومتها"+"\n\n";
                            shareMessage = shareMessage + "https://app-portal.example/"+"\n\n";
                            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            startActivity(Intent.createChooser(share, "choose one"));
                        }catch (Exception e){
                            Toast.makeText(getBaseContext(), "خلل في مشاركة التطبيق، المرجو الإعادة", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case (R.id.share_salat_menu): {
                        salat_share_click(v);
                        break;
                    }
                    case (R.id.settings_menu): {
                        Intent setting = new Intent(v.getContext(), AboutUs.class);
                        overridePendingTransition(0,0);
                        startActivity(setting);
                        overridePendingTransition(0,0);
                        finish();
                        break;
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds the share text for today from the n-prefixed fields and the hijri text. Unlike the
     * other date formats in this class, these two use the device's default time zone.
     */
    public void salat_share_click(View view) {
        Date date = new Date();
        // Specify the date format.
        DateFormat dateFormatEn = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));
        DateFormat dateFormatDayOfWeek = new SimpleDateFormat("EEEE", new Locale("ar"));

        String daydateEn = dateFormatEn.format(date);
        String dayOfWeek = dateFormatDayOfWeek.format(date);
        // share today's prayer times
        String content = "فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي "+
                "ليوم "+dayOfWeek+" الموافق لــِ "+daydateEn+
                " م "+
                hijri+
                " هـ " +
                "\n-- -- -- -- -- -- -- -- -- -- -- --\n" +
                "• الإمساك : "+nimsek +
                "\n\n" +
                "• الصّبح : "+nfajr +
                "\n                \n• الشروق : "+nsunrise +" " +
                "          \n\n"+
                "• الظهر : "+nduhur+
                "\n\n" +
                "• المغرب : "+nmaghrib+
                "\n\n" + "• منتصف اللّيل : "+nmidnight+
                "\n\n-- -- -- -- -- -- -- -- -- -- -- --\n"+
                "قناة ثُـمّ اهْـتـَدَيْـت\n" +
                "https://telegram.me/ExampleChannel\n" +
                "لتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                "https://app-portal.example/";
        shareMessage(content);
    }

    /**
     * Shares the fixed app description and download line. If the chooser fails to start, a short
     * toast is shown instead.
     */
    public void shareApp(View view) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage= "\n";
            shareMessage += " ثم اهتديت - تطبيق يضم العديد من الخصائص منها أوقات الصلوات، اتجاه القبلة، أدعية وزيارات، الأذكار اليومية و يشجع المسلم على مداومتها"+"\n\n";
            shareMessage = shareMessage + "https://app-portal.example/"+"\n\n";
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(share, "choose one"));
        }catch (Exception e){
            Toast.makeText(getBaseContext(), "خلل في مشاركة التطبيق، المرجو الإعادة", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * backToast is created on the first press, so the second press within the window always finds
     * it non-null before cancelling it.
     */
    private Toast backToast;
    private long backPressedTime;
    /**
     * A second press within 2000 ms exits the whole task. For example, a press at 10,000 ms is
     * stored, and a press at 11,500 ms passes because 12,000 > 11,500. Before the first press
     * backPressedTime is 0, so the check fails and a toast is shown.
     */
    @Override
    public void onBackPressed() {
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            finishAffinity();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), getString(R.string.clickbackagaintoexit), Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressedTime = System.currentTimeMillis();
    }

    /**
     * Private string helpers over the "thomaihtadayt" preferences file. The theme and Hijri values
     * in this class go through AboutUs's helpers, which use their own storage.
     */
    private static void storeString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("thomaihtadayt", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    private static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("thomaihtadayt", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Uses the integer versionCode from the package info. The -1 fallback interacts with the
     * version-notice check in onCreate.
     */
    private int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1; // Invalid version code
        }
    }

    /**
     * The dialog cannot be cancelled, and only the OK button records the version code. The notice
     * therefore reappears on every launch until OK is tapped.
     */
    private void showAlertOncePerVersion(SharedPreferences sharedPreferences, int currentVersionCode) {
        // Get the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert, null);

        // Get the views from the custom layout
        TextView alertMessage = dialogView.findViewById(R.id.alertMessage);
        Button okButton = dialogView.findViewById(R.id.okButton);

        // Set the message text
        alertMessage.setText("ملاحظة: يمكنك اخفاء خانة القضاء ودعاء العهد في الصفحة الرئيسية وذلك من خلال صفحة الاعدادات.\n\n" +
                "أرجوا أن ينال هذا التحديث اعجابكم و يمكنكم ارسال أي ملاحظة, مشكلة أو اقتراح من خلال صفحة أرسل رسالة للمبرمج.");

        // Create and build the dialog
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false) // Prevent dialog from being canceled by outside touch
                .create();

        // Set click listener for the button
        okButton.setOnClickListener(view -> {
            sharedPreferences.edit().putInt(LAST_SHOWN_VERSION_KEY, currentVersionCode).apply();
            dialog.dismiss();
        });

        // Show the dialog
        dialog.show();
    }
}
