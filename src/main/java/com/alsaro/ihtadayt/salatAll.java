/*
 * Shows prayer times in two cards and lets the user share them as text. On creation it starts an
 * asynchronous request for a fixed set of times, which fills the manar* fields and the second
 * card; a long press on that card shares those values. Picking a date in the date field sends
 * another request for that day, applies any saved per-prayer minute offsets and fills the first
 * card and the n* fields, which the share button then reads. Seven region buttons open PDF files
 * in an external viewer: six are built from the current year and month, and the seventh is a fixed
 * file shown only for one month name.
 */
package com.alsaro.ihtadayt;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.alsaro.ihtadayt.Model.ManarModel;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Model.timingsModel;
import com.alsaro.ihtadayt.Util.ImageDetails;
import com.alsaro.ihtadayt.Util.utils;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class salatAll extends AppCompatActivity {
    /**
     * The mx* views and awkat are filled only inside the date-pick response callback, so they keep
     * their layout text until a date is picked and a response arrives.
     */
    TextView mxImsek, mxFajr, mxDuhur, mxSunrise, mxMaghrib, mxMidnight, awkat, awkat_hejri;
    TextView awkat_hejri_manar,awkat_melede_manar,midnight_manar,imsek_manar,fajr_manar,sunrise_manar,duhur_manar,maghrib_manar;
    @BindView(R.id.datepicker)
    EditText datepicker;
    /**
     * The n* strings hold the offset-adjusted HH:mm times from the latest date-pick response and
     * are read by the share button. The manar* strings hold the raw values from getManarSalat and
     * are read by the long-press handler. Both sets stay null until their response arrives.
     */
    String nimsek, nfajr, nduhur, nsunrise, nmaghrib, nmidnight,manarhejri,manarmelede,manarmidnight,manarimsek,manarfajr,manarsunrise,manarduhur,manarmaghrib;
    /**
     * The offset minutes are kept as decimal strings and turned back into ints with
     * Integer.parseInt before being passed to convertDate.
     */
    String imsek, fajr, duhur, sunrise, maghrib, midNight;

    private SpotsDialog mDialog;
    LinearLayout content;
    private RecyclerView mRecyclerView;
    private salatAllAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialogLower;
    TextView manatek1, manatek2, manatek3, manatek4, manatek5, manatek6,manatek7;
    @BindView(R.id.adkarmassaatitle)
    TextView adkarmassaatitle;
    @BindView(R.id.salat_all_slider)
    SliderLayout salat_all_slider;
    @BindView(R.id.salat_card)
    CardView salat_card;
    CardView salat_card_manar;
    /**
     * A theme resource id read from preferences. It is applied before super.onCreate, and
     * datepicker later compares it with R.style.AppTheme to pick the dialog style.
     */
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        theme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salat_all);
        // The binding must come after setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        ButterKnife.bind(this);
        RelativeLayout backg = findViewById(R.id.salat_all_background);
        // The year is fixed once, when the activity is created, while each region click works out
        // the month again at click time.
        String thisyear = "" + Calendar.getInstance().get(Calendar.YEAR);
        content = findViewById(R.id.contentlayoutt);
        manatek1 = findViewById(R.id.manatek1);
        manatek2 = findViewById(R.id.manatek2);
        manatek3 = findViewById(R.id.manatek3);
        manatek4 = findViewById(R.id.manatek4);
        manatek5 = findViewById(R.id.manatek5);
        manatek6 = findViewById(R.id.manatek6);
        manatek7 = findViewById(R.id.manatek7);
        salat_card_manar = findViewById(R.id.salat_card_manar);
        awkat_hejri_manar =findViewById(R.id.awkat_hejri_manar);
        awkat_melede_manar = findViewById(R.id.awkat_melede_manar);
        midnight_manar = findViewById(R.id.midnight_manar);
        imsek_manar = findViewById(R.id.imsek_manar);
        fajr_manar = findViewById(R.id.fajr_manar);
        sunrise_manar = findViewById(R.id.sunrise_manar);
        duhur_manar = findViewById(R.id.duhur_manar);
        maghrib_manar = findViewById(R.id.maghrib_manar);
        // The month extra may be absent; null is handled by the check below and hides the seventh
        // button.
        String month=getIntent().getStringExtra("month");
        Log.e("ramadando3a2hijri", "setHejri: "+month);
        // The seventh button is shown only when the extra exactly equals this Arabic month name;
        // any other value, or none, hides it.
        if(month!=null&&month.equals("رمضان")){
            manatek7.setVisibility(View.VISIBLE);
        }else{
            manatek7.setVisibility(View.GONE);
        }

        salat_share = findViewById(R.id.salat_share);
        mxFajr = findViewById(R.id.fajr);
        mxDuhur = findViewById(R.id.duhur);
        mxSunrise = findViewById(R.id.sunrise);
        mxMaghrib = findViewById(R.id.maghrib);
        mxImsek = findViewById(R.id.imsek);
        mxMidnight = findViewById(R.id.midnight);
        awkat = findViewById(R.id.awkat);
        awkat_hejri = findViewById(R.id.awkat_hejri);
        mLayoutManager = new LinearLayoutManager(this);

        // This only registers the click listener; no timings request is sent until the user
        // confirms a date in the dialog.
        datepicker();
        // The request runs asynchronously, so the manar* fields and the second card's views stay
        // empty until its response arrives.
        getManarSalat();
        salat_card_manar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The weekday and dd/MM/yyyy date are taken from the device clock at press time,
                // in the Beirut zone, and not from the date in the response.
                Locale locale = new Locale("ar");
                Calendar c = Calendar.getInstance();
                Date date = c.getTime();
                SimpleDateFormat df = new SimpleDateFormat("EEEE",locale);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String formattedDate = df.format(date);
                SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy",new Locale("en"));
                df2.setTimeZone(timeZone);
                String formattedDate2 = df2.format(date);
                String timingsMsg = "فقرة مواقيت الصلاة لمدينة بيروت "+"بحسب مكتب الوكيل"+" الشّرعي للسّيّد "+"عليّ"+" الخامنئي "+"ليوم "+formattedDate+" الموافق لــِ "+formattedDate2+" م "+manarhejri+
                        " هـ "+"\n-- -- -- -- -- -- -- -- -- -- -- --"+"\n• الإمساك : "+manarimsek+"\n\n• الصّبح : "+manarfajr+"\n                "+"\n• الشروق : "+manarsunrise+"           "+"\n\n• الظهر : "+manarduhur+"\n\n• المغرب : "+manarmaghrib+
                        "\n\n• منتصف اللّيل : "+manarmidnight+"\n\n-- -- -- -- -- -- -- -- -- -- -- --\n"+"قناة نور المواقيت"+"\nhttps://telegram.me/example_channel"+"\n"+"لتحميل تطبيق نور المواقيت"+"\nhttps://prayer-times.example/";
                // The message is shared only once manarfajr holds a non-empty value. Returning
                // true consumes the long press even when nothing is shared.
                if (manarfajr!=null&&!manarfajr.isEmpty())
                    shareMessage(timingsMsg);
                return true;
            }
        });
        // The month is formatted with pattern "M", which has no zero padding. For example, month 3
        // gives "3", so the URL ends in "-3.pdf", and the year comes from thisyear.
        manatek1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                String calendarUrl = "https://almanar.com.lb/static/calendars/" + thisyear + "/nabatieh-bintjbeil-" + thisMonth + ".pdf";
                Log.e("test11", "onClick: " + calendarUrl);
                Uri path = Uri.parse(calendarUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        // Works like the first region button; only the file-name prefix in the URL differs. The
        // same holds for the other region buttons below.
        manatek2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                Uri path = Uri.parse("https://almanar.com.lb/static/calendars/" + thisyear + "/tyre-" + thisMonth + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        manatek3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                Uri path = Uri.parse("https://almanar.com.lb/static/calendars/" + thisyear + "/beirut-" + thisMonth + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        manatek4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                Uri path = Uri.parse("https://almanar.com.lb/static/calendars/" + thisyear + "/baalbek-" + thisMonth + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        manatek5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                Uri path = Uri.parse("https://almanar.com.lb/static/calendars/" + thisyear + "/hermel-" + thisMonth + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        manatek6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("M", Locale.ENGLISH);
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
                df.setTimeZone(timeZone);
                String thisMonth = df.format(dt);
                Uri path = Uri.parse("https://almanar.com.lb/static/calendars/" + thisyear + "/tripoli-" + thisMonth + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
        // Unlike the region buttons, this opens one fixed file that does not depend on the year or
        // month.
        manatek7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myurl = "https://prayer-times.example/files/books/imsekeye.pdf";
                Uri path = Uri.parse(myurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the second card from a single GET on the service built for this base URL. The manar*
     * fields are updated in the same callback, so the long-press share reads whatever the last
     * successful response set.
     */
    private void getManarSalat() {
        RestManager manager= new RestManager();
        Call<ManarModel> call=manager.getNewsService(this,"https://prayer-times.example/").getManarSalat();
        call.enqueue(new Callback<ManarModel>() {
            @Override
            public void onResponse(Call<ManarModel> call, Response<ManarModel> response) {
                // Only isSuccessful is checked, and each getter is called again on
                // response.body(), so a successful response is expected to carry a body.
                if (response!=null &&response.isSuccessful()){
                    manarhejri=response.body().getHijriDate();
                    awkat_hejri_manar.setText(manarhejri);
                    manarmelede=response.body().getGregorianDate();
                    awkat_melede_manar.setText(manarmelede);
                    manarfajr=response.body().getFajr();
                    manarsunrise=response.body().getSunrise();
                    manarmaghrib=response.body().getMaghrib();
                    manarduhur=response.body().getDhuhr();
                    manarimsek=response.body().getImsak();
                    manarmidnight=response.body().getMidnight();
                    midnight_manar.setText(manarmidnight);
                    imsek_manar.setText(manarimsek);
                    fajr_manar.setText(manarfajr);
                    sunrise_manar.setText(manarsunrise);
                    duhur_manar.setText(manarduhur);
                    maghrib_manar.setText(manarmaghrib);
                }
            }

            // A failure is ignored. The manar* fields stay as they were (null if nothing arrived),
            // so the long press shares nothing.
            @Override
            public void onFailure(Call<ManarModel> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the slider from seven drawables. Each slide's click opens ImageDetails with that
     * drawable's resource id under "image_position", and the slider is made visible with a fixed
     * title.
     */
    private void checkExist() {
        ArrayList<Integer> fileList = new ArrayList<>();
        fileList.add(R.drawable.beirut);
        fileList.add(R.drawable.baalbak);
        fileList.add(R.drawable.nabateyebintjbeil);
        fileList.add(R.drawable.sor);
        fileList.add(R.drawable.hermel);
        fileList.add(R.drawable.trablos);
        fileList.add(R.drawable.saida);
        salat_all_slider.setVisibility(View.VISIBLE);

        adkarmassaatitle.setText("امساكية الشهر الفضيل");
        // The loop variable is final so that each anonymous click listener captures its own
        // drawable id.
        for (final int image_now : fileList) {
            TextSliderView textSliderView = new TextSliderView(salatAll.this);
            textSliderView
                    .image(image_now)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                            Intent intent = new Intent(getApplicationContext(), ImageDetails.class);

                            intent.putExtra("image_position", image_now);

                            startActivity(intent);
                        }
                    });
            salat_all_slider.addSlider(textSliderView);
        }

        salat_all_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        salat_all_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        salat_all_slider.setDuration(4000);
    }


    /**
     * One Calendar instance is shared by every dialog opening and by updateLabel. Each dialog
     * therefore opens on the last picked date, and the first one opens on today.
     */
    private void datepicker() {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day are set. The time of day stays as it was when the
                // Calendar was created, and this instant is what the Hijri conversion and the
                // share text use.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendar);
            }

        };

        datepicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With R.style.AppTheme the dialog uses the platform Material dialog theme. Any
                // other theme uses the constructor without a theme argument.
                if (theme == R.style.AppTheme) {
                    new DatePickerDialog(salatAll.this, android.R.style.Theme_Material_Dialog, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    new DatePickerDialog(salatAll.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }

            }
        });
    }

    /**
     * Runs on every confirmed pick. It shows the card and the share button, sends a fresh timings
     * request for the picked day and replaces the share listener with one bound to this pick's
     * Hijri string.
     */
    private void updateLabel( final Calendar myCalendar) {
        salat_card.setVisibility(View.VISIBLE);
        salat_share.setVisibility(View.VISIBLE);
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The picker set the day in the calendar's own zone, so it is formatted in that zone.
        TimeZone timeZone = myCalendar.getTimeZone();
        sdf.setTimeZone(timeZone);

        datepicker.setText(sdf.format(myCalendar.getTime()));


        // The date is formatted as the picked day-month-year with zero padding, e.g. day 5 of
        // month 3 gives "05-03-" followed by the four-digit year. It becomes the first path
        // segment of the request.
        String d = sdf.format(myCalendar.getTime());
        final RestManager manager = new RestManager();
        // The picked instant is converted to the Umm al-Qura calendar and shown as day, short
        // Arabic month name and year, separated by spaces. The resulting date2 is used only in the
        // share text.
        UmmalquraCalendar c1 = new UmmalquraCalendar();
        c1.setTime(myCalendar.getTime());
        String date2 = c1.get(Calendar.DAY_OF_MONTH) + " " +
                c1.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))
                + " " + c1.get(Calendar.YEAR);

        // The query parameters are appended verbatim after the date path segment; none of them
        // depend on user input.
        String aladhan = d + "?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";
        // The base URL comes from a string resource, unlike getManarSalat, which passes a literal
        // base URL.
        Call<timingsModel> call = manager.getNewsService(this, getString(R.string.url_main_2)).timingsByAddress(aladhan);
        call.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                // With a null body nothing is changed, so the card keeps the previous pick's times
                // while the date field already shows the new date.
                if (response.body() != null) {
                    Log.e("testurl2all", "onResponse: " +response.raw().request().url());
                    Log.e("testurl2", "onResponse: " + response.body().getData().getTimings().getFajr());
                    ArrayList<timeDiff> diffList = new ArrayList<>();
                    // Only the first stored entry is used; extra entries in the list are ignored.
                    diffList = utils.loadDiff(getApplicationContext(), "timeDiff");
                    // user-configured minute offsets per prayer, zero when none are saved
                    if (diffList != null && diffList.size() != 0) {
                        // Each offset is a whole number of minutes, turned into a string here and
                        // parsed back below. For example, a stored fajr offset of -3 becomes "-3",
                        // which is then passed to convertDate as -3.
                        fajr = diffList.get(0).getNfajr() + "";
                        duhur = diffList.get(0).getNduhur() + "";
                        sunrise = diffList.get(0).getNsunrise() + "";
                        maghrib = diffList.get(0).getNmaghrib() + "";
                        imsek = diffList.get(0).getNimsek() + "";
                        midNight = diffList.get(0).getNmidnight() + "";

                        // convertDate wraps a ParseException in a RuntimeException, so one time
                        // string that does not match its pattern makes this callback throw before
                        // any view is updated.
                        nfajr =  convertDate(response.body().getData().getTimings().getFajr(),Integer.parseInt(fajr));
                        nduhur = convertDate(response.body().getData().getTimings().getDhuhr(),Integer.parseInt(duhur));
                        nsunrise = convertDate(response.body().getData().getTimings().getSunrise(), Integer.parseInt(sunrise));
                        nmaghrib = convertDate(response.body().getData().getTimings().getMaghrib(), Integer.parseInt(maghrib));
                        nimsek = convertDate(response.body().getData().getTimings().getImsak(),Integer.parseInt(imsek));
                        nmidnight = convertDate(response.body().getData().getTimings().getMidnight(),Integer.parseInt(midNight));
                    } else {
                        fajr = "0";
                        duhur = "0";
                        sunrise = "0";
                        maghrib = "0";
                        imsek = "0";
                        midNight = "0";
                        nfajr =  convertDate(response.body().getData().getTimings().getFajr(),0);
                        nduhur = convertDate(response.body().getData().getTimings().getDhuhr(),0);
                        nsunrise = convertDate(response.body().getData().getTimings().getSunrise(),0);
                        nmaghrib = convertDate(response.body().getData().getTimings().getMaghrib(),0);
                        nimsek = convertDate(response.body().getData().getTimings().getImsak(),0);
                        nmidnight = convertDate(response.body().getData().getTimings().getMidnight(),0);
                    }

                    // The displayed text is computed again from the same response strings and
                    // offsets, so each view shows the same value that was just stored in the
                    // matching n* field.
                    mxFajr.setText(convertDate(response.body().getData().getTimings().getFajr(),Integer.parseInt(fajr)));
                    mxDuhur.setText(convertDate(response.body().getData().getTimings().getDhuhr(),Integer.parseInt(duhur)));
                    mxSunrise.setText(convertDate(response.body().getData().getTimings().getSunrise(),Integer.parseInt(sunrise)));
                    mxMaghrib.setText(convertDate(response.body().getData().getTimings().getMaghrib(),Integer.parseInt(maghrib)));
                    mxImsek.setText(convertDate(response.body().getData().getTimings().getImsak(),Integer.parseInt(imsek)));
                    mxMidnight.setText(convertDate(response.body().getData().getTimings().getMidnight(),Integer.parseInt(midNight)));
                    // The label pairs a fixed Arabic prefix with d, so it shows the picked date in
                    // dd-MM-yyyy form, not the Hijri date.
                    String text = "التوقيت التقريبي ل";
                    String awkat = text + ": " + d;
                    salatAll.this.awkat.setText(awkat);
                }
            }

            // A failure only logs the request URL and the message. The card stays visible with
            // whatever times it showed before.
            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                Log.e("testurl2", "onResponse111: " + call.request().url() );
                Log.e("testurl2", "onResponse111: " + t.getMessage());
            }
        });

        // A new listener replaces the previous one on each pick. Its weekday, Gregorian and Hijri
        // parts come from this pick, while the n* times come from whichever response last arrived.
        salat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is shared until the first pick's times have arrived.
                if (nfajr == null) {
                    return;
                }
                // The Gregorian date here is yyyy/MM/dd, while the long-press message uses
                // dd/MM/yyyy. Both formats are taken from the picked Calendar in its own zone.
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd",new Locale("en"));
                TimeZone timeZone = myCalendar.getTimeZone();
                df2.setTimeZone(timeZone);

                SimpleDateFormat df = new SimpleDateFormat("EEEE",new Locale("ar"));
                df.setTimeZone(timeZone);
                String formattedDate = df.format(myCalendar.getTime());

                String formattedDate2 = df2.format(myCalendar.getTime());
                String timingsMsg = "فقرة مواقيت الصلاة لمدينة بيروت "+"بحسب مكتب الوكيل"+" الشّرعي للسّيّد "+"عليّ"+" الخامنئي "+"ليوم "+formattedDate+" الموافق لــِ "+formattedDate2+" م "+date2+
                        " هـ "+"\n-- -- -- -- -- -- -- -- -- -- -- --"+"\n• الإمساك : "+nimsek+"\n\n• الصّبح : "+nfajr+"\n                "+"\n• الشروق : "+nsunrise+"           "+"\n\n• الظهر : "+nduhur+"\n\n• المغرب : "+nmaghrib+
                        "\n\n• منتصف اللّيل : "+nmidnight+"\n\n-- -- -- -- -- -- -- -- -- -- -- --\n"+"قناة نور المواقيت"+"\nhttps://telegram.me/example_channel"+"\n"+"لتحميل تطبيق نور المواقيت"+"\nhttps://prayer-times.example/";
                shareMessage(timingsMsg);
            }
        });
    }

    // Parses an ISO-8601 time, shifts it by the given minutes and returns it as HH:mm in Beirut time
    private String convertDate(String date, int minut) {
        // The input must match this pattern with a numeric zone offset; anything else throws a
        // ParseException, which is rethrown below.
        String isoDatePattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        String desiredPattern = "HH:mm";
        Date myDate = null;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(isoDatePattern, Locale.ENGLISH);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
            sdf.setTimeZone(timeZone);
            myDate = sdf.parse(date);
            // Adding minutes shifts the parsed instant, and only hours and minutes are kept on
            // output, so a change of day is dropped. For example, 04:30 with -10 gives "04:20",
            // and 23:55 with 10 gives "00:05".
            Calendar cal = Calendar.getInstance();
            cal.setTime(myDate);
            cal.add(Calendar.MINUTE, minut);
            myDate = cal.getTime();

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        if (myDate == null) myDate = new Date(0000);
        // Output is formatted in the Beirut zone whatever the input offset was, so an input
        // written with another offset is converted to Beirut local time.
        sdf = new SimpleDateFormat(desiredPattern, Locale.ENGLISH);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        sdf.setTimeZone(timeZone);
        return sdf.format(myDate);
    }

    /**
     * Opens a system chooser with the app name as subject and the message plus two newlines as
     * text. Any exception while building or starting the intent shows a short toast instead.
     */
    public void shareMessage(String message) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = message;
            String shareSub = getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n");
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs a background HTTP request to the first URL argument and returns the response status
     * code. It returns 0 when an IOException occurs, including a malformed URL. Being static, it
     * holds no reference to the activity.
     */
    static class MyDownloadTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... Url) {
            int result = 0;
            URL url;
            try {
                Log.e("secondURL", "checkExist: " + Url[0]);
                url = new URL(Url[0]);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setDoOutput(true);
                // getResponseCode sends the request and blocks until the status line is read,
                // which is why this runs in doInBackground and not on the main thread.
                result = urlc.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);

        }

    }
    /**
     * Assigned in onCreate and made visible by updateLabel. Its click listener is set only after
     * the first date pick.
     */
    ImageView salat_share;
}
