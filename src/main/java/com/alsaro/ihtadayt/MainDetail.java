/*
 * Shows one text entry in a WebView and adds reading tools around it. The Intent extras choose the
 * layout and what is shown: favourite toggling, font sizing, in-page search, tag chips and
 * sharing, plus paging through a list loaded by utils.readQuranJson when a "position" extra is
 * given. Script in the loaded page calls back through two JavaScript bridges: one saves a reading
 * mark, the other drives a repetition counter card. The page HTML is kept in the data field, and
 * the paging handlers, the share button and the mark dialog all read or rewrite the same shared
 * fields for the page shown now.
 */
package com.alsaro.ihtadayt;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alsaro.ihtadayt.Interface.buttonClickListener;
import com.alsaro.ihtadayt.Interface.countableClickListener;
import com.alsaro.ihtadayt.Interface.horizantalClickListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every view lookup in onCreate assumes that one of the three layouts was set first, so the "type"
 * extra must be "1", "2" or "3".
 */
public class MainDetail extends AppCompatActivity {

    //region Instance Attributes
    WebView webView;
    TextView main_countable;
    SeekBar bar;
    private int currentFontSize = 19; // القيمة الابتدائية
    /**
     * The font buttons keep currentFontSize within 12 to 50 inclusive; the seek bar listener
     * copies its progress without this check.
     */
    private final int MIN_FONT_SIZE = 12;
    private final int MAX_FONT_SIZE = 50;
    FloatingActionButton fab_left;
    FloatingActionButton fab_right;
    EditText main_search;
    /**
     * Holds the HTML of the page shown now; it is rebuilt on every page change, so sharing always
     * sends the page on screen.
     */
    StringBuilder data;
    TextView activity_main_title;
    /**
     * Found only for layouts 2 and 3 and null for layout 1, which is why the counter and
     * back-press code test it before use.
     */
    RelativeLayout countable_card;
    TextView times;
    Animation shake;
    Vibrator Vibrator;
    RecyclerView countable_recyclerView;
    RecyclerView buttons_recyclerView;
    MainDetailAdapter mainDetailAdapter;
    ButtonsDetailAdapter buttonsDetailAdapter;
    ArrayList<ContentModel.CountableDTO> countableDTOArray;
    ArrayList<ContentModel.ButtonsDTO> buttonsDTOArray;
    /**
     * itemFavId, key and isFavorite describe the page shown now; the paging handlers overwrite
     * them, so the favourite button acts on the new page.
     */
    String itemFavId;
    ImageButton btnFavorite;
    boolean isFavorite;
    String key;
    ArrayList<ContentModel.DetailsCatDTO> in_details_cat;
    LinearLayoutManager hLayoutManager;
    RecyclerView horizontalrecyclerView;
    ImageView main_share;
    ImageView imgBack,imgNext;
    RelativeLayout do3a2_background;
    /**
     * The page list chosen from utils.readQuranJson; it is set only when a "position" extra is
     * present.
     */
    ArrayList<ContentModel> QuranMain;
    /** The paging handlers' index array, read when the reading place is saved. */
    String[] shownPosition;
    //endregion

    //region Override Methods
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Reads the Intent, sets the layout, wires every listener and bridge, and loads the first
     * page. The "title" and "content" extras must be present, even if empty, because the HTML step
     * calls isEmpty on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Theme" preferences file also stores the per-item "fav_" booleans read and written
        // below.
        SharedPreferences prefs = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme = AboutUs.getCurrentTheme(prefs);
        AboutUs.setCurrentTheme(this, currentTheme);

        Intent i = getIntent();
        String title = i.getStringExtra("title");
        String content = i.getStringExtra("content");
        String type = i.getStringExtra("type");
        // The optional "countable" bundle carries three serialized lists: counters, buttons and
        // tag entries for the chip row.
        Bundle bundle = i.getBundleExtra("countable");
        if(bundle!=null) {
            countableDTOArray = new ArrayList<>();
            buttonsDTOArray = new ArrayList<>();
            countableDTOArray = (ArrayList<ContentModel.CountableDTO>) bundle.getSerializable("countable_bundle");
            buttonsDTOArray = (ArrayList<ContentModel.ButtonsDTO>) bundle.getSerializable("buttons_bundle");
            in_details_cat = (ArrayList<ContentModel.DetailsCatDTO>) bundle.getSerializable("in_details_cat_args");
        }
        // Only types 2 and 3 have a counter card; type 1 leaves countable_card null.
        if (type != null && type.equals("1")) {
            setContentView(R.layout.activity_main_detail);
        } else if(type != null && type.equals("2")) {
            setContentView(R.layout.activity_main_detail_2);
            countable_card = findViewById(R.id.countable_card);
        }else if(type != null && type.equals("3")) {
            setContentView(R.layout.activity_main_detail_3);
            countable_card = findViewById(R.id.countable_card);
        }
        main_share = findViewById(R.id.main_share);
        bar = findViewById(R.id.activity_main_seekBar);

        // A non-empty tag list replaces the share icon and seek bar with a chip row; each chip
        // pairs a shown label with the text to search for.
        if(in_details_cat!=null && in_details_cat.size()>0){
            main_share.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);

            List<String[]> tagList = new ArrayList<>();
            for(int k=0;k<in_details_cat.size();k++)
                tagList.add( new String[] {in_details_cat.get(k).getShow(),in_details_cat.get(k).getSearch()});

            horizontalrecyclerView  = findViewById(R.id.horizontalrecyclerView);
            horizontalrecyclerView .setVisibility(View.VISIBLE);
            horizontalrecyclerView.setHasFixedSize(true);
            // The third argument reverses the layout, so the first chip sits at the right end, as
            // suits right-to-left reading.
            hLayoutManager = new LinearLayoutManager(MainDetail.this, LinearLayoutManager.HORIZONTAL, true);

            HorizantalAdapter adapter = new HorizantalAdapter(tagList, new horizantalClickListener(){
                @Override
                public void onClickItem(String text, View v){
                    searchAndScrollToText(text);
                }
            });
            horizontalrecyclerView.setLayoutManager(hLayoutManager);
            horizontalrecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else {
            if(main_share!=null)
                main_share.setVisibility(View.VISIBLE);
            if(bar!=null)
                bar.setVisibility(View.VISIBLE);
        }

        fab_left = findViewById(R.id.fab_left);
        fab_right = findViewById(R.id.fab_right);
        main_search = findViewById(R.id.main_search);
        imgBack= findViewById(R.id.imgBack);
        imgNext= findViewById(R.id.imgNext);
        do3a2_background = findViewById(R.id.do3a2_background);
        countable_recyclerView = findViewById(R.id.countable_recyclerView);
        buttons_recyclerView = findViewById(R.id.buttons_recyclerView);
        webView = findViewById(R.id.activity_main_web);
        utils.readContentJson(this);
        Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        activity_main_title = findViewById(R.id.activity_main_title);
        main_countable = findViewById(R.id.main_countable);
        times = findViewById(R.id.times);
        // هنا نعمل Toggle للأيقونة والحالة

        if (i.hasExtra("itemFavId")) {
            // The favourite state has two copies: a boolean under "fav_" plus the id, and
            // membership of the id in the list saved under "favList". The click handler updates
            // both.
            btnFavorite = findViewById(R.id.btnFavorite);
            btnFavorite.setVisibility(View.VISIBLE);
            itemFavId = i.getStringExtra("itemFavId");
            Log.e("itemFavId", "onCreate: "+itemFavId );
            key = "fav_" + itemFavId;
            isFavorite = prefs.getBoolean(key, false); // تحميل الحالة المحفوظة

            btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);

            // The handler reads the fields itemFavId and key when it runs, not copies taken here,
            // so after paging it toggles the newly shown page.
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("favkey", "onClick0: "+key);
                    isFavorite = !isFavorite; // toggle
                    btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                    ArrayList<String> list = new ArrayList<>();
                    // The list is reloaded from storage on each click, so changes made elsewhere
                    // are kept; adding an id already present would store it twice.
                    list=utils.loadFav(getApplicationContext(),"favList");
                    if (isFavorite)
                    {
                        list.add(itemFavId);
                    }
                    else {
                        list.remove(itemFavId);
                    }
                    utils.saveFav(getApplicationContext(), list, "favList");
                    prefs.edit().putBoolean(key, isFavorite).apply(); // حفظ الحالة
                }
            });
        }
        else{
            btnFavorite = findViewById(R.id.btnFavorite);
            btnFavorite.setVisibility(View.GONE);
        }

        // The "alahed" extra shows a done button. Confirming it stores today's date and returns
        // RESULT_OK with result_key "done" to the caller before closing.
        if (i.hasExtra("alahed")) {
            TextView alahed_done = findViewById(R.id.alahed_done);
            alahed_done.setVisibility(View.VISIBLE);
            alahed_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(MainDetail.this)
                            .setMessage("لقد انهيت قراءة دعاء العهد؟")
                            .setPositiveButton("نعم", (dialog, which) -> {
                                // سجل التاريخ
                                Calendar calendar = Calendar.getInstance();
                                // The date is a fixed yyyy-MM-dd string in the Asia/Beirut zone
                                // with English digits, so the stored day does not depend on the
                                // device locale or zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
                                String today = sdf.format(calendar.getTime());

                                AboutUs.saveAhedStatus( today,"alahed_date",  MainDetail.this);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("result_key", "done");
                                setResult(RESULT_OK, resultIntent);
                                finish(); // إغلاق صفحة العهد
                            })
                            .setNegativeButton("كلا", null)
                            .show();
                }
            });
        }
        // The seek bar and the WebView start from the same size, 19, so both controls agree before
        // any input.
        bar.setProgress(currentFontSize);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(currentFontSize);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        // JavaScript must be on, or the page could not reach the "Android" and "Android2" bridges
        // added below.
        webSettings.setJavaScriptEnabled(true);
        if (i.hasExtra("position")) {
            // max_int is the last valid page index: from "position_type", or 29 if that extra is
            // absent. A value of 113 selects the second list from readQuranJson, and any other
            // value selects the first.
            int max_int;
            if(i.hasExtra("position_type"))
                max_int=Integer.parseInt(i.getStringExtra("position_type"));
            else max_int=29;
            if(max_int==113)
                QuranMain=utils.readQuranJson(this).get(1);
            else
                QuranMain=utils.readQuranJson(this).get(0);
            // The position is held in a one-element array so the anonymous handlers can change it;
            // shownPosition points to the same array, so the mark dialog sees the page shown after
            // back or next.
            final String[] position = {i.getStringExtra("position")};
            shownPosition = position;
            Log.e("positionmark", "onCreate: "+position[0]);
            // The arrows match the start index: hide back at "0", hide next at max_int, show both
            // in between. The comparison is on strings, so the extra must be a plain decimal
            // number with no padding.
            if (position[0].equals("0")) {
                Log.e("positionmark", "onCreate: 1"+position[0]);
                imgBack.setVisibility(View.GONE);
                imgNext.setVisibility(View.VISIBLE);
            } else if (position[0].equals(String.valueOf(max_int))) {
                imgNext.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
            } else {
                imgBack.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);
            }

            // Back loads index position−1 and then stores it. If position was "1" it lands on 0,
            // so back is hidden first; for example "1" loads index 0 and hides back.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position[0] != null) {
                        if (position[0].equals("1")) {
                            imgBack.setVisibility(View.GONE);
                            imgNext.setVisibility(View.VISIBLE);
                        } else {
                            imgBack.setVisibility(View.VISIBLE);
                            imgNext.setVisibility(View.VISIBLE);
                        }
                        data = new StringBuilder();
                        data.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
                        // A page shows its details text when that is non-null and its content
                        // otherwise; the first load in onCreate uses content only.
                        data.append("<h2 class=\"tit2\" id=\"sigil_toc_id_1\">").append(QuranMain.get(Integer.parseInt(position[0]) - 1).getName()).append("</h2>");
                        if (QuranMain.get(Integer.parseInt(position[0]) - 1).getDetails() != null)
                            data.append(QuranMain.get(Integer.parseInt(position[0]) - 1).getDetails());
                        else
                            data.append(QuranMain.get(Integer.parseInt(position[0]) - 1).getContent());
                        data.append("</body></HTML>");
                        webView.loadDataWithBaseURL("file:///android_asset/", data.toString(), "text/html", "UTF-8", null);
                        webView.setWebViewClient(new WebViewClient());
                        // The favourite id of a paged page is file_id + "_" + id, and its saved
                        // state is loaded at once so the heart icon matches.
                        itemFavId = QuranMain.get(Integer.parseInt(position[0]) - 1).getFile_id() + "_" + QuranMain.get(Integer.parseInt(position[0]) - 1).getId();
                        key = "fav_" + itemFavId;
                        isFavorite = prefs.getBoolean(key, false); // تحميل الحالة المحفوظة
                        btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                        // The index is updated after the page loads, so the expressions above all
                        // use the old index plus or minus one.
                        position[0] = String.valueOf(Integer.parseInt(position[0]) - 1);

                    } else {
                        imgBack.setVisibility(View.GONE);
                    }
                }
            });
            // Copied to a local that is never reassigned, so the anonymous next handler can read
            // it.
            int finalMax_int = max_int;
            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position[0] != null) {
                        // Next loads position+1. When position is max_int−1, the step reaches the
                        // last page, so next is hidden. With max_int 29, "28" loads index 29 and
                        // hides next.
                        if (position[0].equals(String.valueOf(finalMax_int - 1))) {
                            imgNext.setVisibility(View.GONE);
                            imgBack.setVisibility(View.VISIBLE);
                        } else {
                            imgBack.setVisibility(View.VISIBLE);
                            imgNext.setVisibility(View.VISIBLE);
                        }
                        Log.e("position[0]", "onClick: " + position[0]);
                        data = new StringBuilder();
                        data.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
                        data.append("<h2 class=\"tit2\" id=\"sigil_toc_id_1\">").append(QuranMain.get(Integer.parseInt(position[0]) + 1).getName()).append("</h2>");
                        if (QuranMain.get(Integer.parseInt(position[0]) + 1).getDetails() != null)
                            data.append(QuranMain.get(Integer.parseInt(position[0]) + 1).getDetails());
                        else
                            data.append(QuranMain.get(Integer.parseInt(position[0]) + 1).getContent());
                        data.append("</body></HTML>");
                        webView.loadDataWithBaseURL("file:///android_asset/", data.toString(), "text/html", "UTF-8", null);
                        webView.setWebViewClient(new WebViewClient());

                        itemFavId = QuranMain.get(Integer.parseInt(position[0]) + 1).getFile_id() + "_" + QuranMain.get(Integer.parseInt(position[0]) + 1).getId();
                        key = "fav_" + itemFavId;
                        Log.e("favkey", "onClick1: "+key);
                        isFavorite = prefs.getBoolean(key, false); // تحميل الحالة المحفوظة
                        btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                        position[0] = String.valueOf(Integer.parseInt(position[0]) + 1);

                    } else {
                        imgNext.setVisibility(View.GONE);
                    }
                }
            });
        }
        else{
            imgNext.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
        }

        // show_marks "0" hides both arrows even when a position is given; the surah buttons below
        // open pages this way.
        if (i.hasExtra("show_marks") && i.getStringExtra("show_marks").equals("0") ) {
            imgNext.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
        }

        // Each tap moves the size by one point and moves the seek bar too. Moving the bar fires
        // its listener, which writes the same value again.
        fab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFontSize > MIN_FONT_SIZE) {
                    currentFontSize--;
                    webSettings.setDefaultFontSize(currentFontSize);
                    bar.setProgress(currentFontSize);
                }
            }
        });

        fab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFontSize < MAX_FONT_SIZE) {
                    currentFontSize++;
                    webSettings.setDefaultFontSize(currentFontSize);
                    bar.setProgress(currentFontSize);
                }
            }
        });

        // Dragging sets the size straight from the bar's progress; the range comes from the bar's
        // own limits, not from the font bounds.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentFontSize = progress;
                webSettings.setDefaultFontSize(currentFontSize);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // JavaScript Interface to handle Ayah clicks
        webView.addJavascriptInterface(new Object() {
            // The page script calls this as Android.onAyaClicked(text) on a WebView thread, so the
            // dialog is built on the UI thread.
            @JavascriptInterface
            public void onAyaClicked(String ayaText) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainDetail.this);
                        builder.setMessage("هل تريد حفظ المكان الذي وصلت اليه؟")
                                .setCancelable(false)
                                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A mark is saved only for paged entries. The values array
                                        // order is title, content, ayaText, position,
                                        // position_type. It names the page shown now: after
                                        // back/next, that page's index, name and text.
                                        if(i.hasExtra("position")){
                                            String position = shownPosition[0];
                                            String position_type =i.getStringExtra("position_type");
                                            ContentModel page = QuranMain.get(Integer.parseInt(position));
                                            boolean paged = !position.equals(i.getStringExtra("position"));
                                            String[] values = {paged ? page.getName() : title, paged ? (page.getDetails() != null ? page.getDetails() : page.getContent()) : content, ayaText, position, position_type};
                                            utils.saveWebviewMark(getApplicationContext(),values);
                                            // After saving, the tapped text is searched so it
                                            // stays highlighted as the mark.
                                            searchAndScrollToText(ayaText);
                                        }

                                    }
                                })
                                .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }

        }, "Android");

        webView.addJavascriptInterface(new Object() {
            // Called from the page as Android2.onCountableClicked(name, count); the count must be
            // a decimal integer string, or parseInt throws.
            @JavascriptInterface
            public void onCountableClicked(String da3a2_name,String countable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String times_string;
                        // The unit word depends on the count: above 10 takes " مرة", and 10 or
                        // less takes " مرات". For example 33 gives "33 مرة" and 7 gives "7 مرات".
                        if(Integer.parseInt(countable)>10) times_string=  " مرة";
                        else times_string=" مرات";
                        if(countable_card!=null) {
                            // Tapping the same name again hides the card, and a different name
                            // replaces its count and title. The count restarts from the page value
                            // each time.
                            if (countable_card.getVisibility() == View.GONE) {
                                countable_card.setVisibility(View.VISIBLE);
                                times.setText(countable + times_string);
                                main_countable.setText(da3a2_name);
                            } else {
                                if (main_countable.getText().equals(da3a2_name)) {
                                    countable_card.setVisibility(View.GONE);
                                } else {
                                    countable_card.setVisibility(View.VISIBLE);
                                    times.setText(countable + times_string);
                                    main_countable.setText(da3a2_name);
                                }
                            }
                        }

                        // Create the JavaScript code with the correct escaped text
                        String escapedName = da3a2_name == null ? null : da3a2_name.replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped, so the backslashes
                        // added for quotes are not doubled again. For example a'b becomes 'a\'b'
                        // inside the call.
                        String jsCode = "toggleActive('" + escapedName + "');";
                        webView.evaluateJavascript(jsCode, null);
                    }
                });
            }
        }, "Android2");

        // The card exists only in layouts 2 and 3, so its tap handler is set only for those types.
        if (type != null && (type.equals("2") || type.equals("3"))) {
            countable_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    // The remaining count is read back from the label's first word, for example 33
                    // from "33 مرة"; the label text is the only place the counter is stored.
                    int times_int =Integer.parseInt(times.getText().toString().split(" ")[0].trim());
                    String times_string;

                    // At zero a tap does nothing, with no shake and no vibration, so the count
                    // never goes below zero.
                    if(times_int==0){
                        return;
                    }
                    else{
                        v.startAnimation(shake);
                        // VibrationEffect exists from API 26; older devices use the plain duration
                        // call. Both vibrate for 100 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            Vibrator.vibrate(100);
                        }
                        times_int=times_int-1;
                        // The unit word is chosen again after the decrement, so 11 becomes "10
                        // مرات".
                        if(times_int>10) times_string=  " مرة";
                        else times_string=" مرات";
                        times.setText(times_int+times_string);
                    }
                }
            });
        }
        // build the HTML to be loaded in the WebView
        data = new StringBuilder();
        data.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
        data.append("<h2 class=\"tit2\" id=\"sigil_toc_id_1\">");
        // An empty title or content means the text comes from the page list at "position"; if
        // neither is given, the heading stays empty.
        if (!title.isEmpty())
            data.append(title);
        else if(i.hasExtra("position")){
            String position = i.getStringExtra("position");
            data.append( QuranMain.get(Integer.parseInt(position)).getName());
        }
        data.append("</h2>");
        if (!content.isEmpty())
            data.append(content);
        else if(i.hasExtra("position")){
            String position = i.getStringExtra("position");
            data.append( QuranMain.get(Integer.parseInt(position)).getContent());
        }
        data.append("</body></HTML>");

        webView.loadDataWithBaseURL("file:///android_asset/", data.toString(), "text/html", "UTF-8", null);
        // This client replaces the one set at load, and the page loads asynchronously, so it is in
        // place before onPageFinished fires.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A saved mark is searched once the entry's HTML has loaded; a search on the page
                // before it would be dropped by the load. The paging handlers set a plain client.
                if(i.hasExtra("mark")){
                    String searchString = i.getStringExtra("mark");
                    searchAndScrollToText( searchString);
                }
            }
        });
        Log.e("qurantitle", "onCreate: " +title+"/"+content);
        // Searching runs after every edit, so each key press starts a new search and a new 500 ms
        // scroll.
        main_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable text) {
                String searchString = text.toString();
                searchAndScrollToText( searchString);
            }
        });

        // Only type 2 has the counter list and the button grid; type 3 has the counter card alone.
        if (type != null && type.equals("2")) {
            countable_recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mainDetailAdapter = new MainDetailAdapter(new countableClickListener(){
                @Override
                public void onClickItem(ContentModel.CountableDTO countableDTO, View view, TextView countable_textView) {
                    Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    // As with the card, the count lives only in the row label; here the suffix is
                    // always " مرة", whatever the number.
                    int times_int =Integer.parseInt(countable_textView.getText().toString().split(" ")[0].trim());

                    if(times_int==0){
                        return;
                    }
                    else{
                        view.startAnimation(shake);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            Vibrator.vibrate(100);
                        }
                        times_int=times_int-1;
                        countable_textView.setText(times_int+" مرة");
                    }
                }
            },countableDTOArray,currentTheme,this);
            countable_recyclerView.setLayoutManager(mLayoutManager);
            countable_recyclerView.setAdapter(mainDetailAdapter);

            buttonsDetailAdapter = new ButtonsDetailAdapter(new buttonClickListener(){
                @Override
                public void onClickItem(ContentModel.ButtonsDTO buttonsDTO, View view, TextView textView) {
                    Log.e("buttonsDetail", "onClickItem: "+ "name:"+buttonsDTO.getName()+" idto:"+buttonsDTO.getIdto()+" type:"+buttonsDTO.getType()+" category_id:"+buttonsDTO.getCategory_id()  );
                    // A name starting with "سورة" opens another MainDetail on the second page list
                    // at index idto. The arrows are hidden there, and the page text is loaded by
                    // position.
                    if(buttonsDTO.getName().startsWith("سورة")) {
                        // This favourite id has the form "1_1_" plus idto, unlike the file_id_id
                        // form built while paging.
                        String fav = 1 + "_" + 1 + "_" + buttonsDTO.getIdto();
                        Intent mainIntent = new Intent(getApplicationContext(), MainDetail.class);
                        mainIntent.putExtra("title", "");
                        mainIntent.putExtra("position", buttonsDTO.getIdto()); //key, value
                        mainIntent.putExtra("position_type", "113"); //key, value
                        mainIntent.putExtra("show_marks", "0"); //key, value
                        mainIntent.putExtra("content", "");
                        mainIntent.putExtra("type", "1");
                        mainIntent.putExtra("itemFavId", fav);
                        startActivity(mainIntent);
                    }
                    else {
                        // Any other button opens ButtonsDetail, passing its fields and a
                        // file_id_idto favourite id.
                        String fav = buttonsDTO.getFile_id() + "_" +  buttonsDTO.getIdto();
                        Intent buttonsIntent = new Intent(getApplicationContext(), ButtonsDetail.class);
                        buttonsIntent.putExtra("name", buttonsDTO.getName());
                        buttonsIntent.putExtra("idto", buttonsDTO.getIdto()); //key, value
                        buttonsIntent.putExtra("type", buttonsDTO.getType()); //key, value
                        buttonsIntent.putExtra("category_id", buttonsDTO.getCategory_id());
                        buttonsIntent.putExtra("itemFavId", fav);
                        startActivity(buttonsIntent);
                    }
                }
            }, buttonsDTOArray,currentTheme,this);

            // The buttons are laid out in three vertical staggered columns.
            buttons_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            buttons_recyclerView.setAdapter(buttonsDetailAdapter);
        }
        this.main_share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The shown page HTML is turned into plain text, so the shared text follows
                // paging.
                String plain = HtmlCompat.fromHtml(data.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                // Removes every Latin letter, so English words and leftover markup letters are not
                // shared.
                plain = plain.replaceAll("[a-zA-Z]", "");
                // Removes the Arabic diacritic marks in U+064B to U+0652 and keeps the base
                // letters.
                plain = plain.replaceAll("[\u064b-\u0652]", "");
                Log.e("textlength", "onClick: " +plain.length() );
                Log.e("textlength", "onClick: " +plain );
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,plain);
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Highlights every match of the string and, after a delay, moves to a match and centres it. An
     * empty string returns at once, leaving the page as it is.
     */
    private void searchAndScrollToText(String searchString) {
        Log.e("searchAndScrollToText", "searchAndScrollToText: "  );
        if (searchString.isEmpty()) {
            return;
        }
        // This is the text search, not JavaScript, so the query is searched as typed.
        webView.findAllAsync(searchString);
        // findAllAsync returns before matching ends, so the step to a match waits 500 ms; a slower
        // search may not be done by then.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // true steps forward to the next match.
                webView.findNext(true);
                // Scrolls the first element with class findResult to the centre of the view, if
                // the page has one; otherwise the script does nothing.
                webView.evaluateJavascript(
                        "var firstMatch = document.querySelector('.findResult');" +
                                "if (firstMatch) {" +
                                "    firstMatch.scrollIntoView({behavior: 'smooth', block: 'center'});" +
                                "}", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.d("JavaScript Execution", "Result: " + value);
                            }
                        });
            }
        }, 500);
    }

    /**
     * Back clears a non-empty search first and hides the counter card with it. Otherwise it hides
     * a visible card, and only then leaves, so up to two extra presses are used before the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (main_search != null && !main_search.getText().toString().isEmpty()) {
            main_search.setText("");
            if (countable_card != null && countable_card.getVisibility() == View.VISIBLE) {
                countable_card.setVisibility(View.GONE);
            }
        }
        else {
            if (countable_card != null && countable_card.getVisibility() == View.VISIBLE) {
                countable_card.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }
    //endregion
}
