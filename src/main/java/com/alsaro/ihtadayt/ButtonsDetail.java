/*
 * Shows one entry from the bundled content JSON as an HTML page in a WebView, with controls to
 * resize its text, search it, share it and, when asked, mark it as a favorite. onCreate picks the
 * layout from the "type" extra, finds the entry by its 1-based category and item ids, and builds
 * the page from its title and content. currentFontSize is shared by the two size buttons and the
 * seek bar, and each of them pushes it into the WebView. Both the search box and the numbered
 * strip send their text to searchAndScrollToText. For type "2" it also lists tap-down counters and
 * buttons, and each button opens another instance of this activity for a linked entry.
 */
package com.alsaro.ihtadayt;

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

import java.util.ArrayList;
import java.util.List;

public class ButtonsDetail extends AppCompatActivity {
    RecyclerView buttons_recyclerView, horizontalrecyclerView, countable_recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager hLayoutManager;
    FloatingActionButton fab_left, fab_right;
    EditText main_search;
    ImageView main_share;
    WebView webView;
    Animation shake;
    Vibrator Vibrator;
    RelativeLayout do3a2_background;
    ArrayList<ContentModel.CountableDTO> countableDTOArray;
    ArrayList<ContentModel.ButtonsDTO> buttonsDTOArray;
    MainDetailAdapter mainDetailAdapter;
    ButtonsDetailAdapter buttonsDetailAdapter;
    /**
     * Starts at 19, and that is the first WebView default font size and the first seek bar
     * position.
     */
    private int currentFontSize = 19;
    /**
     * Bounds used only by the two size buttons; the seek bar listener sets whatever value the bar
     * reports.
     */
    private final int MIN_FONT_SIZE=12,MAX_FONT_SIZE=50;
    ImageButton btnFavorite;
    boolean isFavorite;
    /**
     * Per-item preference key, built as "fav_" plus the favorite id, so an id of 42 gives
     * "fav_42".
     */
    String key;
    String itemFavId;
    SeekBar bar;

    TextView activity_button_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This "Theme" preferences file also holds the per-item favorite flags read and written
        // below.
        SharedPreferences sharedPreferences = getSharedPreferences("Theme", MODE_PRIVATE);
        int thm = AboutUs.getCurrentTheme(sharedPreferences);
        // The same theme value is later passed to both list adapters.
        AboutUs.setCurrentTheme(this, thm);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String idto = intent.getStringExtra("idto");
        String category_id = intent.getStringExtra("category_id");
        String type = intent.getStringExtra("type");
        // Layout type 1 has no counters or buttons; type 2 adds both lists
        if (type != null && type.equals("1")) {
            setContentView(R.layout.activity_button_detail);
        } else if (type != null && type.equals("2")) {
            setContentView(R.layout.activity_button_detail_2);
        }
        fab_left = findViewById(R.id.fab_left);
        fab_right = findViewById(R.id.fab_right);
        main_search = findViewById(R.id.main_search);
        main_share = findViewById(R.id.main_share);
        do3a2_background = findViewById(R.id.do3a2_background);
        countable_recyclerView = findViewById(R.id.countable_recyclerView);
        buttons_recyclerView = findViewById(R.id.buttons_recyclerView);
        webView = findViewById(R.id.activity_button_web);
        // Ids are 1-based: category_id "3" with idto "5" reads outer index 2, then index 4 inside
        // it. parseInt throws NumberFormatException if either extra is null or not a number.
        ContentModel contentModel = utils.readContentJson(ButtonsDetail.this).get(Integer.parseInt(category_id) - 1).get(Integer.parseInt(idto) - 1);
        countableDTOArray = new ArrayList<>();
        buttonsDTOArray = new ArrayList<>();
        // These casts throw ClassCastException if the model returns a List that is not an
        // ArrayList.
        countableDTOArray = (ArrayList<ContentModel.CountableDTO>) contentModel.getCountable();
        buttonsDTOArray = (ArrayList<ContentModel.ButtonsDTO>) contentModel.getButtons();
        Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        activity_button_title = findViewById(R.id.activity_button_title);
        bar = findViewById(R.id.activity_button_seekBar);
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(currentFontSize);
        // The favorite button is shown only when the caller passes itemFavId. Otherwise it is
        // hidden, as happens for screens opened from the buttons list below.
        if(intent.hasExtra("itemFavId")){
            btnFavorite = findViewById(R.id.btnFavorite);
            btnFavorite.setVisibility(View.VISIBLE);
            itemFavId = intent.getStringExtra("itemFavId");
            Log.e("itemFavId", "onCreate: " + itemFavId);
            key = "fav_" + itemFavId;
            isFavorite = sharedPreferences.getBoolean(key, false);
            btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("favkey", "onClick0: "+ key);
                        // Each tap updates two stores: the id list saved under "favList" and the
                        // boolean flag under key. Only the flag is read back in onCreate to pick
                        // the icon.
                        isFavorite = !isFavorite;
                        btnFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                        ArrayList<String> list = new ArrayList<>();
                    // Update the favorites list based on the isFavorite status
                    list = utils.loadFav(getApplicationContext(), "favList");
                    if (isFavorite) {
                        list.add(itemFavId);
                    } else {
                        // ArrayList.remove(Object) drops only the first matching id.
                        list.remove(itemFavId);
                    }
                    // Save the updated favorites list
                    utils.saveFav(getApplicationContext(), list, "favList");
                        sharedPreferences.edit().putBoolean(key, isFavorite).apply();
                }
            });
        }else{
            btnFavorite = findViewById(R.id.btnFavorite);
            btnFavorite.setVisibility(View.GONE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(currentFontSize);
        // The numbered strip appears only when the entry name equals this one fixed string.
        if (name.equals("\u062f\u0639\u0627\u0621 \u0627\u0644\u062c\u0648\u0634\u0646 \u0627\u0644\u0643\u0628\u064a\u0631")) {
            List<String[]> list = new ArrayList<>();
            // Builds 100 pairs in order, so i = 7 gives {"7", "(7)"}.
            for (int i = 1; i <= 100; i++) {
                list.add(new String[]{String.valueOf(i), "(" + i + ")"});
            }
            horizontalrecyclerView = findViewById(R.id.horizontalrecyclerView);
            horizontalrecyclerView.setVisibility(View.VISIBLE);
            horizontalrecyclerView.setHasFixedSize(true);
            // The third argument reverses the layout, so item 1 sits at the end side of the row.
            hLayoutManager = new LinearLayoutManager(ButtonsDetail.this, RecyclerView.HORIZONTAL, true);
            HorizantalAdapter adapter = new HorizantalAdapter(list, new horizantalClickListener() {
                @Override
                public void onClickItem(final String name, final View view) {
                    // The chip's text is searched in the page just like text typed into the search
                    // box.
                    searchAndScrollToText(name);// Search for the text in the WebView
                }
            });
            horizontalrecyclerView.setLayoutManager(hLayoutManager);
            horizontalrecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        fab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the minimum: from 13 one press gives 12, and later presses do nothing.
                // setProgress also fires the seek bar listener, which applies the same size again.
                if (currentFontSize >MIN_FONT_SIZE) {
                    currentFontSize--;
                    webSettings.setDefaultFontSize(currentFontSize); // Update the default font size of the WebView
                    bar.setProgress(currentFontSize);
                }
            }
        });
        fab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the maximum: from 49 one press gives 50, and later presses do nothing.
                if (currentFontSize <MAX_FONT_SIZE) {
                    currentFontSize++;
                    webSettings.setDefaultFontSize(currentFontSize); // Update the default font size of the WebView
                    bar.setProgress(currentFontSize);

                }
            }
        });
        main_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Clearing the box makes searchAndScrollToText return at once
                // without searching.
                String searchQuery = s.toString();
                searchAndScrollToText(searchQuery);// Search for the text in the WebView
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Takes the bar value directly, so later button presses step from whatever the bar
                // last set.
                currentFontSize = progress;
                webSettings.setDefaultFontSize(currentFontSize); // Update the default font size of the WebView
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The page is the title in an h2 followed by the entry's raw HTML content. The share
        // action reuses this same builder.
        StringBuilder data = new StringBuilder();
        data.append("<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>");
        data.append("<h2 class=\"tit2\" id=\"sigil_toc_id_1\">");
        data.append(contentModel.getTitle());
        data.append("</h2>");
        String content = contentModel.getContent();
        data.append(content);
        data.append("</body></HTML>");
        // With the asset folder as base URL, the relative href "style.css" loads the stylesheet
        // bundled in the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", data.toString(), "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient());
        // Counters and linked buttons are set up only for type "2"; their RecyclerViews are looked
        // up above for either type.
        if(type != null && type.equals("2")){
            countable_recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(ButtonsDetail.this);
            mainDetailAdapter = new MainDetailAdapter(new countableClickListener() {
                @Override
                public void onClickItem(ContentModel.CountableDTO countableDTO, View view, TextView textView) {
                    // Vibrator and shake animation are fetched again on every tap, replacing the
                    // fields set in onCreate.
                    Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    // The counter text is read as "<number> <word>", and parseInt throws if the
                    // first token is not a number. For example "33 …" gives 33, the view shakes
                    // and vibrates for 100 ms, and the text becomes "32" plus the word. At 0 a tap
                    // does nothing.
                    int countTitle = Integer.parseInt(textView.getText().toString().split(" ")[0].trim());
                    if (countTitle != 0) {
                        view.startAnimation(shake);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            Vibrator.vibrate(100);
                        }
                        textView.setText(--countTitle + " \u0645\u0631\u0629");
                    }
                }
            }, countableDTOArray, thm, ButtonsDetail.this);
            countable_recyclerView.setLayoutManager(mLayoutManager);
            countable_recyclerView.setAdapter(mainDetailAdapter);
            buttonsDetailAdapter = new ButtonsDetailAdapter(new buttonClickListener() {
                @Override
                public void onClickItem(ContentModel.ButtonsDTO buttonsDTO, View view, TextView textView) {
                    // Opens a new instance of this same activity for the linked entry. No
                    // itemFavId is passed, so that screen hides its favorite button.
                    Intent intent = new Intent(getApplicationContext(), ButtonsDetail.class);
                    intent.putExtra("name", buttonsDTO.getName());
                    intent.putExtra("idto", buttonsDTO.getIdto());
                    intent.putExtra("type", buttonsDTO.getType());
                    intent.putExtra("category_id", buttonsDTO.getCategory_id());
                    startActivity(intent);
                }
            }, buttonsDTOArray, thm, ButtonsDetail.this);
            // Lays the linked buttons out in 3 vertical staggered columns.
            buttons_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            buttons_recyclerView.setAdapter(buttonsDetailAdapter);
        }

        main_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = HtmlCompat.fromHtml(data.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replaceAll("[a-zA-Z]", "");
                text = text.replaceAll("[\u064b-\u0652]", "");
                Log.e("textlength", "onClick: "+text.length());
                Log.e("textlength", "onClick: "+text);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, "Share using"));
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Highlights every match of searchText and, after a delay, moves to a match and asks the page
     * to scroll it into view. Empty text returns without touching earlier highlights.
     */
    private void searchAndScrollToText(String searchText) {
        Log.e("searchAndScrollToText", "searchAndScrollToText: ");
        if (searchText.isEmpty()) {
            return;
        }
        // Search for the text in the WebView, as typed (a plain-text search, not JavaScript)
      webView.findAllAsync(searchText);
      // Delay scrolling to allow time for the matches to be found
      webView.postDelayed(new Runnable() {
          @Override
          public void run() {
              // Scroll to the first match
              webView.findNext(true);
              // Scroll to the selected match by highlighting the first match
              webView.evaluateJavascript(
                              "var firstMatch = document.querySelector('.findResult');" +
                              "if (firstMatch) {" +
                              "    firstMatch.scrollIntoView({behavior: 'smooth', block: 'center'});" +
                              "}",
                      new ValueCallback<String>() {
                          @Override
                          public void onReceiveValue(String value) {
                              Log.d("JavaScript Execution", "Result: " + value);
                          }
                      });
          }
      }, 500);
    }

    @Override
    public void onBackPressed() {
        // With text in the search box, the first back press only clears it, and a later press with
        // the box empty leaves the activity.
        if (!main_search.getText().toString().isEmpty()) {
            main_search.setText("");
        } else {
            super.onBackPressed();
        }
    }
}
