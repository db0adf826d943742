/*
 * Shows today's prayer times, the Hijri date and that Hijri day's events, and schedules a
 * notification alarm for each of the six daily times. onCreate applies the theme, builds the event
 * table and the progress dialog through setMonesabet, builds the offset Hijri strings and shows
 * the cached times. With a network it then calls setNotifications once for the current month and
 * once for the next. Each Retrofit response caches its month through utils.saveData2 and hands the
 * days to schedule, which turns every day's times into epoch millis for updateLabel and, for the
 * current month, refreshes the screen through forToday and forTomorrow. updateLabel registers each
 * future time with AlarmManager through getNotification and scheduleNotification, keyed by a
 * request code built from day index, month and year; the share listeners read the fields those
 * steps fill.
 */
package com.alsaro.ihtadayt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Model.allTimingsModel;
import com.alsaro.ihtadayt.Model.monesabetModel;
import com.alsaro.ihtadayt.Util.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen activity whose fields carry state between onCreate, the asynchronous Retrofit
 * callbacks, the share listeners and the events card, so the order in which those paths write the
 * fields decides what is shown and shared.
 */
public class MainActivityOld extends AppCompatActivity {

    TextView mDuhur, mAsr, mFajr, mCity, mMaghrib, mIsha, awkat_hejri, monasabat_hejri;
    /**
     * Holds the day list of the month being scheduled. Each setNotifications call assigns a new
     * list to this field, and each response clears and refills whatever list the field holds at
     * that moment before passing it to schedule.
     */
    ArrayList<allTimingsModel.DataBean> allparayList;
    /**
     * The six time strings are written by forToday from the current month's response; hijri and
     * hijri_tomorrow are the offset Hijri dates built in onCreate and quoted by the two share
     * messages.
     */
    String duhur, maghrib, sunrise, fajr, imsek, midNight, hijri, hijri_tomorrow;
    /**
     * Time of the last back press that showed the exit toast; 0 until then, so the first press
     * never counts as a double press.
     */
    private long backPressedTime;
    private Toast backToast;
    ImageView main_logo, salat_share;
    ScrollView content;
    /**
     * Tomorrow's times, written only by forTomorrow and read by the long-press share on the logo.
     */
    String nfajr2, nduhur2, nsunrise2, nimsek2, nmaghrib2, nmidnight2;
    /**
     * Today's times as shown on screen, first from the cache in LoadPreviousSalatData and then
     * from forToday; dayTime keeps the "day month" key last built in the events loop and is passed
     * to monesabetAll.
     */
    String nfajr, nduhur, nsunrise, nimsek, nmaghrib, nmidnight, dayTime;
    /**
     * Created in setMonesabet; every path that closes it (offline branch, failed response,
     * other-month schedule) expects it to exist already.
     */
    ProgressDialog mDialogLower;
    CardView monasabat_card, salat_card;
    /**
     * Fixed table from a Hijri "day month" key to that day's event text, searched in onCreate by
     * exact string match.
     */
    ArrayList<monesabetModel> monesabetList;
    /**
     * Channel for notifications that play the bundled alert sound; NOTIFICATION_CHANNEL_NO_ID is
     * the silent one, and getNotification picks between them by its asset flag.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "120001";
    public static final String NOTIFICATION_CHANNEL_NO_ID = "120002";
    private final static String default_notification_channel_id = "120001";

    /**
     * Index of the matching monesabetList entry; stays 0 when the current Hijri day has no entry.
     */
    int day;
    /**
     * Name of the SharedPreferences file that holds the chosen theme.
     */
    static final String THEME_KEY = "Theme";

    ArrayList<String> NotifMessages = new ArrayList<String>();
    ArrayList<String> NotifSalatMessages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and applied before super.onCreate and setContentView, so the inflated
        // layout already uses it.
        SharedPreferences theme = getSharedPreferences(THEME_KEY, Context.MODE_PRIVATE);
        int resId = AboutUs.getCurrentTheme(theme);
        AboutUs.setCurrentTheme(MainActivityOld.this, resId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);

        content = findViewById(R.id.scrollscreen);
        salat_share = findViewById(R.id.salat_share);
        salat_card = findViewById(R.id.salat_card);
        awkat_hejri = findViewById(R.id.awkat_hejri);
        main_logo = findViewById(R.id.main_logo);
        monasabat_hejri = findViewById(R.id.monasabat_hejri);
        monasabat_card = findViewById(R.id.monasabat_card);

        // Must run before the network check, because the offline branch below dismisses the dialog
        // this call creates.
        setMonesabet();


        SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
        // Defaults to true, so the welcome dialog appears on the first start; showStartDialog
        // stores false as soon as it is shown.
        boolean showFirstStartDialog = pref.getBoolean("firstStartDialog", true);
        if (showFirstStartDialog) {
            showStartDialog();
        }

        // Hijri day offset chosen by the user
        String hijri_val = AboutUs.loadString(getApplicationContext(), "hijri", "0");
        // Stored values map as 0 none, 1 one day ahead, 2 two days ahead, 3 one day back, 4 two
        // days back; any other number leaves this unshifted calendar in place. A stored value that
        // is not an integer makes parseInt throw.
        UmmalquraCalendar today = new UmmalquraCalendar();
        switch (Integer.parseInt(hijri_val)) {
            case 0:
                today = new UmmalquraCalendar();
                break;
            case 1:
                today = new UmmalquraCalendar();
                today.add(Calendar.DAY_OF_MONTH, +1);
                break;
            case 2:

                today = new UmmalquraCalendar();
                today.add(Calendar.DAY_OF_MONTH, +2);
                break;


            case 3:

                today = new UmmalquraCalendar();
                today.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 4:
                today = new UmmalquraCalendar();
                today.add(Calendar.DAY_OF_MONTH, -2);
                break;

        }

        // Day number, Arabic short month name and Hijri year separated by spaces; the first two
        // parts give the same shape as the event table keys.
        hijri = (today.get(Calendar.DAY_OF_MONTH))
                + " " + today.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))
                + " " + today.get(Calendar.YEAR);


        // Starts one day ahead of the device date and then applies the same user offset, so offset
        // 3 (one day back) lands on today's Hijri date and offset 1 on the day after tomorrow.
        UmmalquraCalendar tomarowhjry = new UmmalquraCalendar();
        tomarowhjry.add(Calendar.DAY_OF_MONTH, +1);
        switch (Integer.parseInt(hijri_val)) {
            case 0:
                // Setting the calendar to its own time changes nothing, so offset 0 keeps the
                // plain tomorrow date.
                tomarowhjry.setTime(tomarowhjry.getTime());
                break;
            case 1:
                tomarowhjry.add(Calendar.DAY_OF_MONTH, +1);
                break;
            case 2:

                tomarowhjry.add(Calendar.DAY_OF_MONTH, +2);
                break;

            case 3:
                tomarowhjry.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 4:
                tomarowhjry.add(Calendar.DAY_OF_MONTH, -2);
                break;
        }


        hijri_tomorrow = (tomarowhjry.get(Calendar.DAY_OF_MONTH))
                + " " + tomarowhjry.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))
                + " " + tomarowhjry.get(Calendar.YEAR);

        // Only today's string goes on screen; hijri_tomorrow is used only by the long-press share.
        awkat_hejri.setText(hijri);

        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {
            // Cached times are shown first so the screen has values while both requests are in
            // flight; a successful current-month response then overwrites them.
            LoadPreviousSalatData();

            final Date date = new Date();
            // Locale.US keeps Western digits, so the "dd", "MM" and "yyyy" strings later parse as
            // ints, e.g. "07", "03" and "2024".
            final SimpleDateFormat month_date_1 = new SimpleDateFormat("dd", Locale.US);
            final SimpleDateFormat month_date_2 = new SimpleDateFormat("MM", Locale.US);
            final SimpleDateFormat month_date_3 = new SimpleDateFormat("yyyy", Locale.US);


            String day_now = month_date_1.format(date.getTime());
            String month_now = month_date_2.format(date.getTime());
            String year_now = month_date_3.format(date.getTime());

            // Two requests run: one for the current month and one for the month after, so alarms
            // reach into the next month. Calendar.add clamps the day, so 31 January becomes 28 or
            // 29 February and the month is still the next one.
            setNotifications(day_now, month_now, year_now);

            Calendar now = Calendar.getInstance();
            // That month's scheduling starts at its first day, whatever its day string.
            now.add(Calendar.MONTH, 1);
            Date newTime = now.getTime();

            String day_after = month_date_1.format(newTime.getTime());
            String month_after = month_date_2.format(newTime.getTime());
            String year_after = month_date_3.format(newTime.getTime());
            setNotifications(day_after, month_after, year_after);


        } else {
            // Without a network only cached times are shown, no alarms are scheduled and the
            // progress dialog is closed at once.
            Log.e("testurl", "onResponse: " + "no internet");
            LoadPreviousSalatData();
            mDialogLower.dismiss();

        }


        // Long press on the logo shares tomorrow's times; returning false reports the long click
        // as not consumed.
        main_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Date tomorrow_dd = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(tomorrow_dd);
                // Calendar.DATE rolls over month and year ends, so 31 December becomes 1 January
                // of the following year.
                c.add(Calendar.DATE, 1);
                tomorrow_dd = c.getTime();
                // English locale keeps the Gregorian date in Western digits, while the Arabic
                // locale gives the weekday name in Arabic.
                DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                SimpleDateFormat format3 = new SimpleDateFormat("EEEE", new Locale("ar"));
                String date1 = format1.format(tomorrow_dd);
                String day2 = format3.format(tomorrow_dd);
                // Built from the nimsek2 to nmidnight2 fields and hijri_tomorrow, so it carries
                // tomorrow's values only once forTomorrow has run for the current month.
                String msg_alslah = "فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي ليوم "
                        + day2 + " " + "الموافق لــِ "
                        + date1 + " م " +
                        hijri_tomorrow + " هـ " +
                        "\n-- -- -- -- -- -- -- -- -- -- -- --" +
                        "\n• الإمساك : " + nimsek2 + "" +
                        "\n\n" + "• الصّبح : " + nfajr2 +
                        "\n                \n• الشروق : " + nsunrise2 + "           \n" +
                        "\n• الظهر : " + nduhur2 + "\n" +
                        "\n• المغرب : " + nmaghrib2 + "" +
                        "\n\n• منتصف اللّيل : " + nmidnight2 + "" +
                        "\n\n-- -- -- -- -- -- -- -- -- -- -- --" +
                        "\nقناة ثُـمّ اهْـتـَدَيْـت" +
                        "\nhttps://telegram.me/example_channel" +
                        "\nلتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                        "https://app.example/";

                shareMessage(msg_alslah);
                return false;
            }
        });
        // Shares today's times from the nimsek to nmidnight fields, which hold the cached values
        // until forToday replaces them.
        salat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date date = new Date();
                DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                SimpleDateFormat format3 = new SimpleDateFormat("EEEE", new Locale("ar"));
                String date1 = format1.format(date);
                String day2 = format3.format(date);
                String msg_alslah = "فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي ليوم "
                        + day2 + " " + "الموافق لــِ "
                        + date1 + " م " +
                        hijri + " هـ " +


                        "\n-- -- -- -- -- -- -- -- -- -- -- --" +
                        "\n• الإمساك : " + nimsek + "" +
                        "\n\n" + "• الصّبح : " + nfajr +
                        "\n                \n• الشروق : " + nsunrise + "           \n" +
                        "\n• الظهر : " + nduhur + "\n" +
                        "\n• المغرب : " + nmaghrib + "" +
                        "\n\n• منتصف اللّيل : " + nmidnight + "" +
                        "\n\n-- -- -- -- -- -- -- -- -- -- -- --" +
                        "\nقناة ثُـمّ اهْـتـَدَيْـت" +
                        "\nhttps://telegram.me/example_channel" +
                        "\nلتحميل تطبيق ثُـمّ اهْـتـَدَيْـت\n" +
                        "https://app.example/";
                shareMessage(msg_alslah);
            }
        });


        // Tapping the prayer card opens the salatAll activity.
        salat_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), salatAll.class);
                startActivity(intent);
            }
        });


        // Show the events of the (offset) hijri day; entries with several events are split on '/'
        if (monesabetList != null && monesabetList.size() > 0) {
            // Every entry is compared, so if more than one key matched, the later match would
            // decide both the text and the day index passed on.
            for (int i = 0; i < monesabetList.size(); i++) {
                dayTime = (today.get(Calendar.DAY_OF_MONTH)) + " " + today.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"));
                // The key must equal the entry name exactly, e.g. day 10 with the short month name
                // that UmmalquraCalendar gives in Arabic; any spelling difference means no event
                // is shown for that day.
                if (((today.get(Calendar.DAY_OF_MONTH)) + " " + today.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))).equals(monesabetList.get(i).getName())) {
                    day = i;
                    if (monesabetList.get(i).getData().contains("/")) {
                        String event = monesabetList.get(i).getData();
                        // Each part gets a period and a line break; "X/Y" becomes "X. \nY. \n",
                        // and trim removes the final break.
                        String[] parts = event.split("/");
                        StringBuilder string = new StringBuilder();
                        for (String part : parts) {

                            string.append(part).append(".").append(" \n");
                        }
                        String result = string.toString();

                        monasabat_hejri.setText(result.trim());
                    } else {

                        monasabat_hejri.setText(monesabetList.get(i).getData());
                    }
                }


            }
        }
        // Passes the matched index and key to monesabetAll; with no match the index is still 0
        // while dayTime still holds today's key.
        monasabat_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), monesabetAll.class);
                intent.putExtra("day", day);
                intent.putExtra("daytime", dayTime);
                startActivity(intent);
            }
        });
    }

    private void setMonesabet() {
        // The dialog shown here is dismissed when the response for a month other than the
        // current one is handled, when a request fails, or at once without a network.
        mDialogLower = createProgressDialog(MainActivityOld.this);
        mDialogLower.setCanceledOnTouchOutside(false);
        mDialogLower.show();
        // The list is rebuilt on each call and kept in Hijri calendar order; a data string holding
        // '/' is shown as several lines in onCreate, while a backslash is not split.
        monesabetList = new ArrayList<>();
        monesabetList.add(new monesabetModel("1 محرم", "رأس السنة الهجرية هـ / غزوة ذات الرقاع"));
        monesabetList.add(new monesabetModel("2 محرم", "وصول سيد الشهداء الإمام الحسين عليه السلام الى كربلاء سنة 61 هـ"));
        monesabetList.add(new monesabetModel("3 محرم", "ورود عمر بن سعد بن أبي وقاص مع جيش أهل الكوفة إلى أرض كربلاء 61هـ"));
        monesabetList.add(new monesabetModel("7 محرم", "منع الماء عن أهل البيت في كربلاء"));
        monesabetList.add(new monesabetModel("9 محرم", "مجيء شمر بن ذي الجوشن بكتاب من ابن زياد بقتل الحسين عليه السلام"));
        monesabetList.add(new monesabetModel("10 محرم", "ذكرى يوم عاشوراء (واقعة الطف) /استشهاد الإمام الحسين وأهل بيته وصحبه عليهم السلام 61هـ"));
        monesabetList.add(new monesabetModel("11 محرم", "سبي العترة الطاهرة (أهل البيت) إلى الكوفة بعد واقعة الطف في كربلاء"));
        monesabetList.add(new monesabetModel("12 محرم", "وصول السبايا إلى الكوفة"));
        monesabetList.add(new monesabetModel("13 محرم", "دفن شهداء الطف الحسين و أهل بيته عليهم السلام"));
        monesabetList.add(new monesabetModel("19 محرم", "حركة قافلة السبايا من أهل البيت من الكوفة إلى الشام 61هـ"));
        monesabetList.add(new monesabetModel("25 محرم", "ذكرى استشهاد الإمام علي بن الحسين عليهما السلام 95هـ / معركة القادسية 14هـ"));
        monesabetList.add(new monesabetModel("1 صفر", "دخول قافلة السبايا و الرؤوس إلى الشام 61هـ / واقعة صفين 37هـ"));
        monesabetList.add(new monesabetModel("7 صفر", "شهادة الإمام الحسن المجتبى عليه السلام 50هـ / ميلاد الإمام الكاظم عليه السلام 128هـ"));
        monesabetList.add(new monesabetModel("8 صفر", "وفاة سلمان المحمدي (الفارسي) عام 35 هـ"));
        monesabetList.add(new monesabetModel("9 صفر", "شهادة الصحابي عمار بن ياسر في صفين عن 93سنة و دفن في صفين حيث مزاره الآن / معركة النهروان 38 هـ"));
        monesabetList.add(new monesabetModel("17 صفر", "شهادة الإمام الرضا عليه السلام 203هـ"));
        monesabetList.add(new monesabetModel("20 صفر", "أربعينية الإمام الحسين عليه السلام/ ورود السبايا إلى كربلاء في طريقهم إلى مدينة جدهم رسول الله (ص) 61 هـ"));
        monesabetList.add(new monesabetModel("25 صفر", "وفاة السيدة مريم بنت عمران والدة السيد المسيح عليه السلام"));
        monesabetList.add(new monesabetModel("26 صفر", "وفاة النبي يحيى عليه السلام"));
        monesabetList.add(new monesabetModel("28 صفر", "ذكرى وفاة\\استشهاد رسول الله (ص) سنة 11 هـ"));
        monesabetList.add(new monesabetModel("29 صفر", "شهادة الإمام علي بن موسى الرضا عليهما السلام في آخر صفر سنة 203 هـ (رواية ثانية)"));
        monesabetList.add(new monesabetModel("1 ربيع 1", "هجرة النبي إلى يثرب مرورًا بغار ثور و مبيت الإمام علي عليه السلام على فراش النبي عام 13 من البعثة / غزوة دومة الجندل سنة 5 هـ"));
        monesabetList.add(new monesabetModel("3 ربيع 1", "إحراق المسجد الحرام و الكعبة المشرفة بأمر من يزيد بن معاوية الأموي"));
        monesabetList.add(new monesabetModel("4 ربيع 1", "خروج النبي من غار ثور إلى يثرب (المدينة المنورة ) ليلة 4 ربيع الأول متخفيًا"));
        monesabetList.add(new monesabetModel("5 ربيع 1", "وفاة السيدة سكينة بنت الحسين عليهما السلام سنة 117 هـ"));
        monesabetList.add(new monesabetModel("8 ربيع 1", "استشهاد الإمام الحسن العسكري عليه السلام 260 هـ"));
        monesabetList.add(new monesabetModel("10 ربيع 1", "زواج الرسول الأكرم من خديجة الكبرى سنة 25 من عمره الشريف / وفاة عبد المطلب جد النبي في السنة الثامنة من ولادته"));
        monesabetList.add(new monesabetModel("12 ربيع 1", "دخول النبي يثرب مهاجرًا عام 13 من البعثة / قيام الدولة المحمدية بالمدينة المنوره / سقوط الدولة الأموية"));
        monesabetList.add(new monesabetModel("15 ربيع 1", "بناء مسجد قباء ( أول مسجد في الإسلام )"));
        monesabetList.add(new monesabetModel("17 ربيع 1", "ميلاد النبي الأكرم سنة 40 قبل البعثة ( عام الفيل 53 قبل الهجرة ) / ميلاد الإمام الصادق عليه السلام سنة 83 هـ"));
        monesabetList.add(new monesabetModel("18 ربيع 1", "بناء المسجد النبوي في المدينة المنورة"));
        monesabetList.add(new monesabetModel("22 ربيع 1", "غزوة بني النضير سنة 3 هـ"));
        monesabetList.add(new monesabetModel("23 ربيع 1", "حرق المسجد الأقصى 1973 م"));
        monesabetList.add(new monesabetModel("26 ربيع 1", "إبرام معاهدة الصلح بين الإمام الحسن المجتبى سبط النبي المصطفى و معاوية بن أبي سفيان سنة 41 هـ"));
        monesabetList.add(new monesabetModel("2 ربيع 2", "معركة حطين في 4/7/1187م التي مهدت الطريق لدخول المسلمين بيت المقدس في 2/10/1187م"));
        monesabetList.add(new monesabetModel("3 ربيع 2", "رمي الحجّاج الكعبة بالنار في حصار بن الزبير و احتراقها"));
        monesabetList.add(new monesabetModel("8 ربيع 2", "ذكرى مولد الإمام الحسن العسكري عليه السلام 232هـ . وفاة السيدة فاطمة المعصومة بنت الإمام الكاظم 201هـ"));
        monesabetList.add(new monesabetModel("14 ربيع 2", "ثورة المختار الثقفي 66 هـ"));
        monesabetList.add(new monesabetModel("5 جمادى 1", "مولد السيدة زينب بنت أمير المؤمنين 5 هـ"));
        monesabetList.add(new monesabetModel("13 جمادى 1", "ذكرى استشهاد الصديقة الزهراء عليها السلام 11هـ "));
        monesabetList.add(new monesabetModel("3 جمادى 2", "استشهاد الصديقة الزهراء عليها السلام 11هـ (رواية ثانية)"));
        monesabetList.add(new monesabetModel("10 جمادى 2", "واقعة مؤتة و شهادة جعفر بن أبي طالب (الطيار)8هـ"));
        monesabetList.add(new monesabetModel("13 جمادى 2", "وفاة أم البنين فاطمة بنت حزام زوجة أمير المؤمنين سنة 64 هـ"));
        monesabetList.add(new monesabetModel("14 جمادى 2", "هدم الكعبة و إعادة بنائها من قبل عبد الله بن الزبير"));
        monesabetList.add(new monesabetModel("20 جمادى 2", "ذكرى مولد الصديقة الطاهرة فاطمة بنت رسول الله صلى الله عليه و آله و سلم سنة 8 قبل الهجرة"));
        monesabetList.add(new monesabetModel("1 رجب", "ذكرى مولد الإمام محمد الباقر عليه السلام 57 هـ"));
        monesabetList.add(new monesabetModel("2 رجب", "ذكرى مولد الإمام علي الهادي عليه السلام212هـ"));
        monesabetList.add(new monesabetModel("3 رجب", "ذكرى شهادة الإمام علي بن محمد الهادي عليه السلام 254هـ"));
        monesabetList.add(new monesabetModel("7 رجب", "ليلة الرغائب أول ليلة جمعة في شهر رجب (لها فضل عظيم و لها أعمال خاصة)"));
        monesabetList.add(new monesabetModel("10 رجب", "ذكرى مولد الإمام محمد بن علي الجواد عليه السلام 195هـ"));
        monesabetList.add(new monesabetModel("12 رجب", "وفاة العباس بن عبدالمطلب عم رسول الله / قدوم أمير المؤمنين إلى الكوفة واتخذها مقراً لخلافته 36هـ"));
        monesabetList.add(new monesabetModel("13 رجب", "ذكرى ميلاد أمير المؤمنين الإمام علي بن أبي طالب عليه السلام 23 قبل الهجرة (30 سنة من عام الفيل)"));
        monesabetList.add(new monesabetModel("15 رجب", "عقد رسول الله قران علي و فاطمة عليهما السلام بعد 5 شهور من الهجرة / وفاة العقيلة الحوراء زينب 62هـ /تحول القبلة من القدس إلى الكعبة أثناء صلاة العصر 2هـ"));
        monesabetList.add(new monesabetModel("21 رجب", "ولادة السيدة سكينة بنت الإمام الحسين"));
        monesabetList.add(new monesabetModel("24 رجب", "فتح حصون خيبر بيد أمير المؤمنين 7هـ /عودة جعفر الطيار و صحبه من الحبشة"));
        monesabetList.add(new monesabetModel("25 رجب", "شهادة الإمام موسى الكاظم عليه السلام 183هـ مسموما في السجن"));
        monesabetList.add(new monesabetModel("26 رجب", "وفاة أبو طالب عم رسول الله وكافله 3 قبل الهجرة (على رواية)"));
        monesabetList.add(new monesabetModel("27 رجب", "بعثة النبي الأكرم 13 قبل الهجرة / الإسراء و المعراج"));
        monesabetList.add(new monesabetModel("28 رجب", "حركة الإمام الحسين عليه السلام من المدينة إلى مكة المكرمة60هـ"));
        monesabetList.add(new monesabetModel("29 رجب", "غزوة تبوك 9هـ"));
        monesabetList.add(new monesabetModel("3 شعبان", "ذكرى مولد سبط النبي الأكرم الإمام الحسين عليه السلام 3هـ"));
        monesabetList.add(new monesabetModel("4 شعبان", "مولد العباس بن أمير المؤمنين عليه السلام 26هـ"));
        monesabetList.add(new monesabetModel("5 شعبان", ".مولد الإمام علي بن الحسين عليه السلام السجاد 38 هـ"));
        monesabetList.add(new monesabetModel("8 شعبان", "بداية الغيبة الصغرى للإمام المهدي عجل الله تعالى فرجه الشريف"));
        monesabetList.add(new monesabetModel("11 شعبان", "مولد علي الأكبر بن الإمام الحسين عليه السلام 33هـ"));
        monesabetList.add(new monesabetModel("15 شعبان", "ذكرى ولادة الحجة بن الحسن العسكري بقية الله الأعظم سلام الله عليه وعلى آبائه 255هـ"));
        monesabetList.add(new monesabetModel("19 شعبان", "غزوة بني المصطلق 6هـ"));
        monesabetList.add(new monesabetModel("2 رمضان", "تولي الإمام الرضا عليه السلام ولاية عهد المأمون العباسي عام 201هـ"));
        monesabetList.add(new monesabetModel("3 رمضان", "نزول المصحف على إبراهيم"));
        monesabetList.add(new monesabetModel("6 رمضان", "البيعة بولاية العهد للإمام الرضا عليه السلام 201هـ (على رواية) / نزول التوراة على موسى"));
        monesabetList.add(new monesabetModel("7 رمضان", "وفاة أبوطالب عم الرسول و كافله (10 بعد البعثة)"));
        monesabetList.add(new monesabetModel("8 رمضان", "نزول الإنجيل على عيسى عليه السلام"));
        monesabetList.add(new monesabetModel("10 رمضان", "ذكرى وفاة أم المؤمنين خديجة بنت خويلد عليها السلام عام الحزن (10 بعد البعثة و السنة الثالثة ق.هـ)"));
        monesabetList.add(new monesabetModel("12 رمضان", "يوم المؤآخاة يبن المهاجرين والأنصار في المدينة و قد آخى رسول الله بينه و بين علي عليه السلام"));
        monesabetList.add(new monesabetModel("15 رمضان", "ولادة الإمام الحسن المجتبى 2 عليه السلام هـ / خروج مسلم بن عقيل رسولاً عن الحسين لأهل الكوفة 60هـ"));
        monesabetList.add(new monesabetModel("16 رمضان", "غزوة بدر الكبرى 2هـ"));
        monesabetList.add(new monesabetModel("18 رمضان", "نزول الزبور على داوود / بعد غروب هذا اليوم تبدأ ليالي القدر المباركة"));
        monesabetList.add(new monesabetModel("19 رمضان", "جرح أمير المؤمنين بسيف عبدالرجمن بن ملجم المرادي الخارجي"));
        monesabetList.add(new monesabetModel("20 رمضان", " فتح مكة 8هـ / فتح مصر 20هـ / احتمال ليلة القدر"));
        monesabetList.add(new monesabetModel("21 رمضان", "استشهاد أمير المؤمنين علي عليه السلام متأثراً بجرحه 40هـ"));
        monesabetList.add(new monesabetModel("22 رمضان", "ليلة نزول القرآن / احتمال ليلة القدر"));
        monesabetList.add(new monesabetModel("1 شوال", "عيد الفطر المبارك"));
        monesabetList.add(new monesabetModel("3 شوال", "معركة الخندق و مقتل عمرو بن ود العامري بيد أمير المؤمنين"));
        monesabetList.add(new monesabetModel("4 شوال", "بداية الغيبة للإمام المهدي المنتظر (عج) 329هـ بوفاة علي بن محمد السامري النائب الرابع للحجة"));
        monesabetList.add(new monesabetModel("5 شوال", "وصول مسلم بن عقيل رسولا للامام الحسين الى الكوفه عام 60 هـ"));
        monesabetList.add(new monesabetModel("6 شوال", "يوم حنين عام 8 هجري"));
        monesabetList.add(new monesabetModel("8 شوال", "ذكرى هدم قبور الأئمة الأطهار في البقيع الغرقد 1344 هـ"));
        monesabetList.add(new monesabetModel("15 شوال", "معركة احد وشهادة حمزه عم النبي عام 3 هـ ، وفاة السيد عبدالعظيم الحسني"));
        monesabetList.add(new monesabetModel("25 شوال", "استشهاد الإمام جعفر بن محمد الصادق عليه السلام 148 هـ"));
        monesabetList.add(new monesabetModel("30 شوال", "ذكرى وفاة سيدنا إبراهيم إبن رسول الله 10 هـ"));
        monesabetList.add(new monesabetModel("1 ذو القعدة", "صلح الحديبية عام 6هـ / ذكرى ولادة فاطمه المعصومه بنت الامام الكاظم عليها السلام عام 173"));
        monesabetList.add(new monesabetModel("11 ذو القعدة", "ذكرى مولد الإمام الرضا عليه السلام 148 هـ ، ولادة الشيخ المفيد (فدس سره )"));
        monesabetList.add(new monesabetModel("23 ذو القعدة", "شهادة الإمام الرضا عليه السلام عام 203 هـ (على رواية)"));
        monesabetList.add(new monesabetModel("25 ذو القعدة", "ولادة النبييين ابراهيم وعيسى عليهما السلام ( على رواية ) / يوم دحو الارض"));
        monesabetList.add(new monesabetModel("29 ذو القعدة", " نزول الحجر الأسود و الرحمة الإلهية"));
        monesabetList.add(new monesabetModel("30 ذو القعدة", "ذكرى استشهاد الامام محمد الجواد عليه السلام 220 هـ"));
        monesabetList.add(new monesabetModel("1 ذو الحجة", "زواج الامام علي من السيدة فاطمة الزهراء عليهما السلام عام 2 هـ"));
        monesabetList.add(new monesabetModel("7 ذو الحجة", "ذكرى استشهاد الإمام محمد بن علي الباقر عليه السلام سنة 114 هـ"));
        monesabetList.add(new monesabetModel("8 ذو الحجة", "يوم التروية / خروج الإمام الحسين عليه السلام من مكة الى العراق/ ظهور مسلم بن عقيل في الكوفة داعياً للإمام الحسين عليه السلام"));
        monesabetList.add(new monesabetModel("9 ذو الحجة", "يوم عرفه / استشهاد مسلم بن عقيل و هاني بن عروه سنة60هـ / وفاة الشيخ الطبرسي (قده)"));
        monesabetList.add(new monesabetModel("10 ذو الحجة", "بلغ الإمام علي المشركين سورة براءة (سنة 9 هـ ) / عيد الأضحى المبارك"));
        monesabetList.add(new monesabetModel("15 ذو الحجة", "ميلاد الإمام علي بن محمد الهادي عليه السلام 212 هـ"));
        monesabetList.add(new monesabetModel("18 ذو الحجة", "عيد الغدير الأغر ( 10 هـ )"));
        monesabetList.add(new monesabetModel("23 ذو الحجة", "استشهاد ميثم التمار صاحب أمير المؤمنين سنة 60هـ"));
        monesabetList.add(new monesabetModel("24 ذو الحجة", "تصدق أمير المؤمنين بالخاتم ( انما وليكم الله و رسوله والذين آمنوا الذين يقيمون الصلاة ويؤتون الزكاة وهم راكعون )"));
        monesabetList.add(new monesabetModel("28 ذو الحجة", "واقعة الحرة"));
    }

    /**
     * Sends plain text through the system chooser with the app name as subject and two trailing
     * line breaks; any exception while starting it only shows a toast asking to retry.
     */
    public void shareMessage(String msg_text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, msg_text + "\n\n");
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception q) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called by schedule only for the current month. It shows the given times, keeps them in the
     * fields the share reads, and saves them under the keys that LoadPreviousSalatData reads back.
     */
    public void forToday(String imsek, String fajr, String sunrise, String duhur, String maghrib, String midNight) {
        SharedPreferences.Editor salat = getSharedPreferences("lastprayertimes", Context.MODE_PRIVATE).edit();


        TextView fajr_txt = findViewById(R.id.fajr);
        TextView maghrib_txt = findViewById(R.id.maghrib);
        TextView duhur_txt = findViewById(R.id.duhur);
        TextView sunrise_txt = findViewById(R.id.sunrise);
        TextView imsek_txt = findViewById(R.id.imsek);
        TextView midnight_txt = findViewById(R.id.midnight);


        fajr_txt.setText(fajr);
        duhur_txt.setText(duhur);
        sunrise_txt.setText(sunrise);
        maghrib_txt.setText(maghrib);
        imsek_txt.setText(imsek);
        midnight_txt.setText(midNight);


        this.imsek = imsek;
        this.fajr = fajr;
        this.sunrise = sunrise;
        this.duhur = duhur;
        this.maghrib = maghrib;
        this.midNight = midNight;


        SimpleDateFormat mformat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        nfajr = this.fajr;
        nduhur = this.duhur;
        nsunrise = this.sunrise;
        nmaghrib = this.maghrib;
        nimsek = this.imsek;
        nmidnight = this.midNight;

        salat.putString("fajr", nfajr);
        salat.putString("duhur", nduhur);
        salat.putString("sunrise", nsunrise);
        salat.putString("maghrib", nmaghrib);
        salat.putString("imsek", nimsek);
        salat.putString("midnight", nmidnight);
        // apply writes in the background, so the cache is updated without blocking the response
        // callback.
        salat.apply();
    }

    /**
     * Only stores tomorrow's times for the long-press share; nothing is shown or saved.
     */
    public void forTomorrow(String imsek, String fajr,
                            String sunrise, String duhur, String maghrib,
                            String midNight) {

        nfajr2 = fajr;
        nduhur2 = duhur;
        nsunrise2 = sunrise;
        nmaghrib2 = maghrib;
        nimsek2 = imsek;
        nmidnight2 = midNight;
    }

    /**
     * Joins a Unix timestamp in seconds with an "HH:mm" time into epoch millis in the device's
     * time zone. For a timestamp falling on 8 March 2024 and "04:45", the string "2024-3-8 04:45"
     * is parsed; numeric fields accept unpadded digits when parsing.
     */
    public static long getTimeInMillis(String time, String day) {
        long milliSeconds = 0;

        // The service gives seconds, so the value is scaled to the millis that Date expects.
        long timestamp = Long.parseLong(day) * 1000;
        Date date = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String date1 = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        String allDate = date1 + " " + time;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");

            Date date2 = formatter.parse(allDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date2);

            milliSeconds = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliSeconds;
    }

    /**
     * Requests one month of timings with fixed query parameters; only month and year vary.
     * Retrofit delivers the callback on the main thread, where it touches views and the dialog.
     */
    private void setNotifications(String day, String month1, String year1) {

        // The prayer card is shown before the request runs, so it is visible with cached values
        // even if the request fails.
        salat_card.setVisibility(View.VISIBLE);
        RestManager manager = new RestManager();
        allparayList = new ArrayList<>();

        Call<allTimingsModel> myCall = manager.getNewsService(this, getString(R.string.url_main_3)).timingsByAddress2("calendarByAddress?address=lebanon&method=99&methodSettings=15.75,4.8,15.3&tune=0,0,0,2,0,0,0,0,-43" +
                "&month=" + month1 + "&year=" + year1);


        // Both calls from onCreate are in flight together and their callbacks can arrive in either
        // order.
        myCall.enqueue(new Callback<allTimingsModel>() {
            @Override

            public void onResponse(Call<allTimingsModel> call, final Response<allTimingsModel> response) {
                // A failed or empty response leaves the cached times on screen, and no alarms are
                // set by this call; it closes the progress dialog.
                if (response.body() != null && response.isSuccessful()) {
                    Integer.parseInt(day);
                    // Clears and refills the list the field holds at callback time, then passes
                    // that list on.
                    allparayList.clear();
                    allparayList.addAll(response.body().getData());

                    // The month is cached under month plus year, for example "032024". schedule
                    // receives month plus the year's last two digits parsed as an int, "0324"
                    // becoming 324, so the request codes built on it (day index, this id, "0N")
                    // stay within int range in every month.
                    utils.saveData2(getApplicationContext(), response.body().getData(), month1 + year1);

                    // For December 2024 the id passed is 1224; day is passed as text and only
                    // matters when the month is the current one.
                    schedule(allparayList, day, month1, Integer.parseInt(month1 + year1.substring(2)));


                } else {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<allTimingsModel> call, Throwable t) {
                // A network failure closes the dialog and leaves cached times and earlier alarms
                // as they are.
                mDialogLower.dismiss();
            }
        });


    }


    /**
     * The last parameter is the month and year id from setNotifications, not a year. For the
     * current month it schedules from today's index on and fills the screen; for another month it
     * schedules every day and closes the dialog.
     */
    private void schedule(ArrayList<allTimingsModel.DataBean> allparayList, String day, String month, int year) {

        final Date date = new Date();
        final SimpleDateFormat month_date_1 = new SimpleDateFormat("dd", Locale.US);
        final SimpleDateFormat month_date_2 = new SimpleDateFormat("MM", Locale.US);
        final SimpleDateFormat month_date_3 = new SimpleDateFormat("yyyy", Locale.US);

        final String day_now = month_date_1.format(date.getTime());
        final String month_now = month_date_2.format(date.getTime());
        final String year_now = month_date_3.format(date.getTime());


        // Day strings are one-based while list indexes are zero-based, so day "08" gives today's
        // index 7 and tomorrow's index 8.
        int monthMod = Integer.parseInt(day) - 1;
        int day_nu = Integer.parseInt(day);
        if (AboutUs.getAlarmStatus("azanmode4", this)) {
            Log.e("azanmode4", "schedule: " + AboutUs.getAlarmStatus("azanmode4", this));

        }
        // Scheduling starts at today's index, so earlier days of the list are never scheduled. The
        // next-month call starts at its first day, so no day between the two runs is left out.
        for (int i = month.equals(month_now) ? Integer.parseInt(day) - 1 : 0; i < allparayList.size(); i++) {
            // Request code base: day index followed by the month/year id
            String year2 = "" + i + year;
            // Request code base for day index 7 and id 324 is "7324"; index 0 gives "0324", which
            // parses to 324. substring(0, 5) keeps the HH:mm part and throws if a time string is
            // shorter than five characters.
            updateLabel(getTimeInMillis(allparayList.get(i).getTimings().getImsak().substring(0, 5), allparayList.get(i).getDate().getTimestamp())
                    , getTimeInMillis((allparayList.get(i).getTimings().getFajr().substring(0, 5)), allparayList.get(i).getDate().getTimestamp()),
                    getTimeInMillis((allparayList.get(i).getTimings().getSunrise().substring(0, 5)), allparayList.get(i).getDate().getTimestamp()),
                    getTimeInMillis((allparayList.get(i).getTimings().getDhuhr().substring(0, 5)), allparayList.get(i).getDate().getTimestamp()),
                    getTimeInMillis((allparayList.get(i).getTimings().getMaghrib().substring(0, 5)), allparayList.get(i).getDate().getTimestamp()),
                    getTimeInMillis((allparayList.get(i).getTimings().getMidnight().substring(0, 5)), allparayList.get(i).getDate().getTimestamp()), Integer.parseInt(year2));

        }


        if (month.equals(month_now)) {

            Log.e("testtime", "getmonth: " + month + " / " + month_now + " / " + monthMod);

            // Reads today's entry by index, which assumes the list holds at least as many days as
            // today's day number.
            forToday(allparayList.get(monthMod).getTimings().getImsak().substring(0, 5), allparayList.get(monthMod).getTimings().getFajr().substring(0, 5),
                    allparayList.get(monthMod).getTimings().getSunrise().substring(0, 5), allparayList.get(monthMod).getTimings().getDhuhr().substring(0, 5),
                    allparayList.get(monthMod).getTimings().getMaghrib().substring(0, 5), allparayList.get(monthMod).getTimings().getMidnight().substring(0, 5)
            );


            // On the last day of the month day_nu equals the list size, forTomorrow is skipped,
            // and the tomorrow fields keep whatever they held before.
            if (day_nu < allparayList.size()) {
                forTomorrow(allparayList.get(day_nu).getTimings().getImsak().substring(0, 5), allparayList.get(day_nu).getTimings().getFajr().substring(0, 5),
                        allparayList.get(day_nu).getTimings().getSunrise().substring(0, 5), allparayList.get(day_nu).getTimings().getDhuhr().substring(0, 5),
                        allparayList.get(day_nu).getTimings().getMaghrib().substring(0, 5), allparayList.get(day_nu).getTimings().getMidnight().substring(0, 5));
            }
        } else {
            if (mDialogLower != null && mDialogLower.isShowing()) {
                mDialogLower.dismiss();
            }
        }


    }

    /**
     * Turns a timestamp in seconds into day number and full month name in the Arabic Lebanese
     * locale, e.g. "08" plus the month name.
     */
    private String getDate(String day) {
        long timestamp = Long.parseLong(day) * 1000;
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", new Locale("ar", "LB"));
        return sdf.format(date);
    }


    /**
     * Schedules each of the six times that is strictly later than now, so times already passed
     * today are skipped. Each gets the request code base with a two-digit suffix, e.g. base 7324
     * gives 732401 for imsak and 732406 for midnight.
     */
    private void updateLabel(long millisimsek, long millisfajr, long millssunrise, long millsduhr, long millsmaghrib, long millsmidnight, int year) {
        Date currentDate2 = new Date();


        Date date2 = new Date(millisimsek);
        Date fajrtime = new Date(millisfajr);
        Date sunrisetime = new Date(millssunrise);
        Date duhrtime = new Date(millsduhr);
        Date maghribtime = new Date(millsmaghrib);
        Date midnighttime = new Date(millsmidnight);


        if (date2.after(currentDate2)) {
            // Imsak, sunrise and midnight always use the silent channel; only fajr, dhuhr and
            // maghrib follow the azanmode1, azanmode2 and azanmode3 flags that
            // AboutUs.getAlarmStatus returns.
            int date = Integer.parseInt(year + "01");
            scheduleNotification(getNotification("الامساك", getResources().getString(R.string.Azan_imsekText), millisimsek, "01",
                    false), millisimsek, date);
        }


        if (fajrtime.after(currentDate2)) {
            int date = Integer.parseInt(year + "02");
            scheduleNotification(getNotification("الفجر", getResources().getString(R.string.Azan_FajrText), millisfajr, "02",
                    AboutUs.getAlarmStatus("azanmode1", this)), millisfajr, date);
        }

        if (sunrisetime.after(currentDate2)) {
            int date = Integer.parseInt(year + "03");
            scheduleNotification(getNotification("الشروق", getResources().getString(R.string.Azan_sunriseText), millssunrise, "03",
                    false), millssunrise, date);
        }

        if (duhrtime.after(currentDate2)) {
            int date = Integer.parseInt(year + "04");
            scheduleNotification(getNotification("الضهر", getResources().getString(R.string.Azan_DuhrText), millsduhr, "04",
                    AboutUs.getAlarmStatus("azanmode2", this)), millsduhr, date);
        }

        if (maghribtime.after(currentDate2)) {
            int date = Integer.parseInt(year + "05");
            scheduleNotification(getNotification("المغرب", getResources().getString(R.string.Azan_maghribText), millsmaghrib, "05",
                    AboutUs.getAlarmStatus("azanmode3", this)), millsmaghrib, date);
        }

        if (midnighttime.after(currentDate2)) {
            int date = Integer.parseInt(year + "06");
            scheduleNotification(getNotification("منتصف الليل", getResources().getString(R.string.Azan_midNightText), millsmidnight, "06",
                    false), millsmidnight, date);
        }


    }


    /**
     * Wraps the built notification and its id in a broadcast to MyNotificationPublisher.
     * AlarmManager replaces any alarm whose PendingIntent matches, so rescheduling the same
     * request code replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
     */
    private void scheduleNotification(Notification notification, long millis, int day_param) {
        Date date2 = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String day_s = simpleDateFormat.format(date2);
        Intent notificationIntent = new Intent(this, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, day_param);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, day_param, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later setAlarmClock fires exactly, also in idle mode; API 19 and 20
            // use setExact, and older versions use set, which is exact there.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis, pendingIntent), pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);

        }
    }

    /**
     * Targets MyNotificationPublisher2 with no notification extra and passes dayLast as previousID
     * unless it is -1. The target class is part of the PendingIntent identity, so the same request
     * code here does not replace an alarm made by scheduleNotification.
     */
    private void scheduleNotification2(Notification notification, long millis, int day_param, int dayLast) {
        Intent notificationIntent = new Intent(this, MyNotificationPublisher2.class);
        if (dayLast != -1)
            notificationIntent.putExtra(MyNotificationPublisher.previousID, dayLast);


        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, day_param, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis, pendingIntent), pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);

        }
    }

    /**
     * Builds the notification for one prayer time; asset picks the sound channel with the bundled
     * alert or the silent channel.
     */
    private Notification getNotification(String title, String body, long millis, String day_param, boolean asset) {
        Date date2 = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String day_s = simpleDateFormat.format(date2);

        // Resource URI of the bundled alert sound; it is attached only to the channel, on Android
        // O and later.
        Uri path = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.alert);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channel_id;

            if (asset) {
                channel_id = NOTIFICATION_CHANNEL_ID;
            } else {
                channel_id = NOTIFICATION_CHANNEL_NO_ID;
            }

            // Creating a channel whose id already exists only updates its name and description, so
            // the sound set on first creation stays in force for later calls.
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "test", importance);

            notificationChannel.setDescription("test");


            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            if (asset) {
                notificationChannel.setSound(path, audioAttributes);
            } else {
                notificationChannel.setSound(null, null);
            }


            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Tapping the notification reopens this activity in a fresh task; every notification
        // shares this request code 0 content intent.
        Intent intent = new Intent(this, MainActivityOld.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // setWhen shows the prayer time rather than the moment the notification was built; the
        // channel id only takes effect on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, asset ? NOTIFICATION_CHANNEL_ID : NOTIFICATION_CHANNEL_NO_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setWhen(millis)
                .setSmallIcon(R.drawable.notifications_icon)
                .setAutoCancel(true)
                .setContentIntent(activity)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        // The silent variant clears the builder's sound; the sound variant sets no sound of its
        // own on the builder.
        if (!asset) builder.setSound(null, 0);
        builder.setChannelId(asset ? NOTIFICATION_CHANNEL_ID : NOTIFICATION_CHANNEL_NO_ID);

        return builder.build();
    }

    /**
     * Each of these handlers opens one feature activity and leaves this one on the back stack.
     */
    public void adkarall(View view) {
        Intent intent = new Intent(this, AdkarAll.class);
        startActivity(intent);
    }

    public void tasbi7(View view) {
        Intent intent = new Intent(this, tasbi7.class);
        startActivity(intent);
    }

    public void taakibat(View view) {
        Intent intent = new Intent(this, taakibAll.class);
        startActivity(intent);
    }

    public void hejri(View view) {
        Intent intent = new Intent(this, hejriAll.class);
        startActivity(intent);
    }

    public void qibla(View view) {
        Intent intent = new Intent(this, QiblaFinder.class);
        startActivity(intent);
    }

    public void do3a2(View view) {
        Intent intent = new Intent(MainActivityOld.this, do3a2.class);
        startActivity(intent);
    }


    /**
     * Zero transitions suppress the animation, and finish removes this activity, so leaving
     * AboutUs does not come back to this instance.
     */
    public void aboutus(View view) {
        Intent aboutus = new Intent(this, AboutUs.class);
        overridePendingTransition(0, 0);
        startActivity(aboutus);
        overridePendingTransition(0, 0);

        finish();
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms of the first closes every activity of the task through
        // finishAffinity; otherwise the toast is shown and the time recorded. backToast is set on
        // the first counted press, before any cancel can run.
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


    private void showStartDialog() {

        // Shows a one-button welcome dialog whose button only dismisses it.
        AlertDialog alert = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(getString(R.string.hello))
                .setMessage(getString(R.string.firstalertdialogmsg))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })
                .create();
        alert.show();

        // The flag is stored as soon as the dialog is shown, not when OK is tapped, so it appears
        // only once however it is closed.
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putBoolean("firstStartDialog", false);
        editor.apply();
    }

    /**
     * Shows the last times saved by forToday, or "00:00" for any time never saved.
     */
    public void LoadPreviousSalatData() {
        final SharedPreferences prefs = getSharedPreferences("lastprayertimes", MODE_PRIVATE);
        TextView fajr_txt = findViewById(R.id.fajr);
        TextView maghrib_txt = findViewById(R.id.maghrib);
        TextView duhur_txt = findViewById(R.id.duhur);
        TextView sunrise_txt = findViewById(R.id.sunrise);
        TextView imsek_txt = findViewById(R.id.imsek);
        TextView midnight_txt = findViewById(R.id.midnight);
        TextView city_txt = findViewById(R.id.city);

        String fajr2 = prefs.getString("fajr", "00:00");
        String duhur2 = prefs.getString("duhur", "00:00");
        String sunrise2 = prefs.getString("sunrise", "00:00");
        String maghrib2 = prefs.getString("maghrib", "00:00");
        String imsek2 = prefs.getString("imsek", "00:00");
        String midNight2 = prefs.getString("midnight", "00:00");


        fajr_txt.setText(fajr2);
        duhur_txt.setText(duhur2);
        sunrise_txt.setText(sunrise2);
        maghrib_txt.setText(maghrib2);
        imsek_txt.setText(imsek2);
        midnight_txt.setText(midNight2);

        // The share reads these fields, so it sends the cached times shown here.
        nfajr = fajr2;
        nduhur = duhur2;
        nsunrise = sunrise2;
        nmaghrib = maghrib2;
        nimsek = imsek2;
        nmidnight = midNight2;


    }

    /**
     * show runs before setContentView because ProgressDialog sets its own layout when first shown;
     * setting the custom layout afterwards replaces it. A BadTokenException from a window that
     * cannot be added is swallowed, and the caller still gets the dialog.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        // Not cancelable, so the back key cannot close it; only the network paths dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }

}
