/*
 * Covers the reading screens over the bundled content: Mainfirst lists with chips and search,
 * MainDetail pages of several content types, ButtonsDetail pages, and Quran paging with its
 * reading mark. row forces a layout so a RecyclerView holder exists for a given position, and the
 * other helpers count items, read the last HTML loaded into a WebView, take the next started
 * intent and press a dialog's positive button. Most tests start a list, tap a row and start the
 * intent that row fired, so each screen gets the extras the real list builds. Favourites and the
 * saved mark persist through utils and SharedPreferences, and later assertions read them back.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Reading: Mainfirst lists, MainDetail, ButtonsDetail and SahefaSajadeya. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lays the list out at pos and returns that row. */
    static View row(RecyclerView rv, int pos) {
        // scrollToPosition only requests a scroll. Measuring and laying out the whole root at its
        // current size makes the RecyclerView bind a holder for pos, which
        // findViewHolderForAdapterPosition returns. If pos is still not attached this returns null
        // and the .itemView access throws.
        rv.scrollToPosition(pos);
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    static String html(Activity a, int id) {
        // Reads the data of the last loadDataWithBaseURL call; it throws if the WebView was never
        // loaded that way.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    static Intent next(Activity a) {
        // Each call takes one intent off the activity's started queue, so calls must follow their
        // taps in the same order.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Mainfirst as the home screen opens it: a content category, its chips, search and a row. */
    @Test
    public void categoryListWithChipsSearchAndRow() {
        AppHost.boot();
        Activity a = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "الأذكار").putExtra("titles_id", "0"));
        // The header shows the titles_name extra, and category "0" lists 12 entries with 7 chips.
        assertEquals("الأذكار", ((TextView) a.findViewById(R.id.do3a2title)).getText().toString());
        assertEquals(12, count(a, R.id.recyclerView));
        RecyclerView chips = a.findViewById(R.id.horizontalrecyclerView);
        assertEquals(7, chips.getAdapter().getItemCount());
        TextView chip = (TextView) row(chips, 1);
        assertEquals("أذكار المساء", chip.getText().toString());
        // Tapping a chip copies its text into the search field, which filters the list from 12
        // rows to 4. Typing "رقم 5" then narrows it to 2, with item 5 first.
        chip.performClick();
        assertEquals("أذكار المساء", ((EditText) a.findViewById(R.id.main_search)).getText().toString());
        assertEquals(4, count(a, R.id.recyclerView));
        ((EditText) a.findViewById(R.id.main_search)).setText("رقم 5");
        assertEquals(2, count(a, R.id.recyclerView));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        row(list, 0).performClick();
        Intent detail = next(a);
        assertEquals(MainDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("الذكر رقم 5", detail.getStringExtra("title"));
        assertEquals("0_0_5", detail.getStringExtra("itemFavId"));
        // Entries of this category open MainDetail as type "3", the type whose counter bridge is
        // tested further down.
        assertEquals("3", detail.getStringExtra("type"));

        // The month card of the home screen pre-fills the search.
        Activity month = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "أعمال الأشهر الهجرية").putExtra("titles_id", "4")
                .putExtra("search_intent", "رجب"));
        // The search_intent extra pre-fills the search, leaving 3 rows for that month.
        assertEquals(3, count(month, R.id.recyclerView));
    }

    /** "T0": the Quran list, its sura/juz buttons, the khatmeye buttons, search and a row. */
    @Test
    public void quranListSearchTypesAndKhatmeye() {
        AppHost.boot();
        Activity a = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "القرآن الكريم").putExtra("titles_id", "T0"));
        // Only the Quran list "T0" shows the button card, and it starts with 115 rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_button_card_layout).getVisibility());
        assertEquals(115, count(a, R.id.recyclerView));
        ((EditText) a.findViewById(R.id.main_search)).setText("36");
        // The search "36" leaves two rows with sura 36 first. Its position extra is "35", one
        // below the sura number.
        assertEquals(2, count(a, R.id.recyclerView));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.cvSurah).performClick();
        Intent sura = next(a);
        assertEquals("سورة رقم 36", sura.getStringExtra("title"));
        assertEquals("35", sura.getStringExtra("position"));
        assertEquals("113", sura.getStringExtra("position_type"));
        assertEquals("1_1_35", sura.getStringExtra("itemFavId"));

        ((EditText) a.findViewById(R.id.main_search)).setText("");
        // The view tagged "qt2" switches the list to juz rows, 31 in all. Row 2 opens the third
        // juz, whose itemFavId ends in the row index 2.
        a.getWindow().getDecorView().findViewWithTag("qt2").performClick();
        assertEquals(31, count(a, R.id.recyclerView));
        row(list, 2).findViewById(R.id.cvSurah).performClick();
        Intent juz = next(a);
        assertEquals("الجزء 3", juz.getStringExtra("title"));
        assertEquals("29", juz.getStringExtra("position_type"));
        assertEquals("1_0_2", juz.getStringExtra("itemFavId"));

        // The "T2" button opens khatmeye with type "2", and "T3" opens khatmeyeSettings.
        a.getWindow().getDecorView().findViewWithTag("T2").performClick();
        Intent kh = next(a);
        assertEquals(khatmeye.class.getName(), kh.getComponent().getClassName());
        assertEquals("2", kh.getStringExtra("type"));
        a.getWindow().getDecorView().findViewWithTag("T3").performClick();
        assertEquals(khatmeyeSettings.class.getName(), next(a).getComponent().getClassName());
    }

    /** Only the row of today's day (the adapter's own rule) is yellow, also after rows recycle. */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void todaysRowAloneHighlightedWhileScrolling() {
        // The small 320 by 300 dp screen fits only a few rows, so scrolling through the list
        // recycles holders, which is the case this test targets.
        AppHost.boot();
        Activity a = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "التعقيبات والأعمال العامة").putExtra("titles_id", "1"));
        SimpleDateFormat day = new SimpleDateFormat("EEEE", new Locale("ar"));
        day.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        // Today's expected title is "يوم " plus the Arabic weekday name, formatted in the time
        // zone set on the line above.
        String today = "يوم " + day.format(new Date());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        int n = list.getAdapter().getItemCount();
        // Two passes, forward then backward, bind every row both from fresh holders and from
        // recycled ones. Each card must be yellow (0xFFE2CD19) exactly when its title equals
        // today's, and the message names the failing position and title.
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < n; k++) {
                int pos = pass == 0 ? k : n - 1 - k;
                CardView card = (CardView) row(list, pos);
                String title = ((TextView) card.findViewById(R.id.title)).getText().toString();
                boolean yellow = card.getCardBackgroundColor().getDefaultColor() == 0xFFE2CD19;
                assertEquals(pos + " " + title, title.equals(today), yellow);
            }
        }
    }

    static Intent fromRow(Activity list, int pos) {
        // Taps row pos of the screen's main list and returns the intent that tap fired.
        row((RecyclerView) list.findViewById(R.id.recyclerView), pos).performClick();
        return next(list);
    }

    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click lets work posted by the dialog run before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A type-2 entry: HTML with style.css, font size, search, heart, counters, sub-buttons, share. */
    @Test
    public void typeTwoEntryReadsCountsAndOpensButtons() throws Exception {
        AppHost.boot();
        Activity list = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "التعقيبات والأعمال العامة").putExtra("titles_id", "1"));
        // Row 0 of category "1" opens a type-2 entry.
        Activity a = AppHost.start(fromRow(list, 0));
        String page = html(a, R.id.activity_main_web);
        // The page links style.css relatively and carries both the day's title and its text.
        assertTrue(page, page.contains("href=\"style.css\"") && page.contains("يوم السبت") && page.contains("نص أعمال يوم السبت"));
        WebView web = a.findViewById(R.id.activity_main_web);
        SeekBar bar = a.findViewById(R.id.activity_main_seekBar);
        // fab_right sets the font size to 20 and moves the seek bar to match; moving the bar to 30
        // then drives the font size.
        a.findViewById(R.id.fab_right).performClick();
        assertEquals(20, web.getSettings().getDefaultFontSize());
        assertEquals(20, bar.getProgress());
        bar.setProgress(30);
        assertEquals(30, web.getSettings().getDefaultFontSize());

        ((EditText) a.findViewById(R.id.main_search)).setText("سبحان");
        // After one settle, the typed search has produced JavaScript that scrolls the match into
        // view.
        AppHost.settle(a, 1);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("scrollIntoView"));

        // The heart toggles. The first click adds "0_1_1" to favList and sets fav_0_1_1 true in
        // the "Theme" preferences, and the second click removes it from the list.
        a.findViewById(R.id.btnFavorite).performClick();
        assertTrue(utils.loadFav(app(), "favList").contains("0_1_1"));
        assertTrue(app().getSharedPreferences("Theme", 0).getBoolean("fav_0_1_1", false));
        a.findViewById(R.id.btnFavorite).performClick();
        assertFalse(utils.loadFav(app(), "favList").contains("0_1_1"));

        RecyclerView counters = a.findViewById(R.id.countable_recyclerView);
        // The entry has three counters, and one click on the first shows "32 مرة".
        assertEquals(3, counters.getAdapter().getItemCount());
        View first = row(counters, 0);
        first.performClick();
        assertEquals("32 مرة", ((TextView) first.findViewById(R.id.times)).getText().toString());

        RecyclerView buttons = a.findViewById(R.id.buttons_recyclerView);
        // There are four sub-buttons. Index 2 opens ButtonsDetail with its own favourite id, and
        // index 3 opens a MainDetail sura page at position 35.
        assertEquals(4, buttons.getAdapter().getItemCount());
        row(buttons, 2).performClick();
        Intent b = next(a);
        assertEquals(ButtonsDetail.class.getName(), b.getComponent().getClassName());
        assertEquals("التعقيب رقم 1", b.getStringExtra("name"));
        assertEquals("0_1_8", b.getStringExtra("itemFavId"));
        row(buttons, 3).performClick();
        Intent sura = next(a);
        assertEquals(MainDetail.class.getName(), sura.getComponent().getClassName());
        assertEquals("35", sura.getStringExtra("position"));
        Activity s = AppHost.start(sura);
        assertTrue(html(s, R.id.activity_main_web).contains("سورة رقم 36"));
        // The sura page opened from a sub-button hides imgNext.
        assertEquals(View.GONE, s.findViewById(R.id.imgNext).getVisibility());

        a.findViewById(R.id.main_share).performClick();
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Requiring no "p" in the shared text shows the HTML paragraph tags were stripped while
        // the title was kept.
        assertTrue(text, text.contains("يوم السبت") && !text.contains("p"));

        // ButtonsDetail of type 2: its own counters and nested buttons (no heart there).
        Activity bd = AppHost.start(b);
        assertTrue(html(bd, R.id.activity_button_web).contains("نص التعقيب رقم 1"));
        RecyclerView bc = bd.findViewById(R.id.countable_recyclerView);
        View c = row(bc, 2);
        c.performClick();
        assertEquals("33 مرة", ((TextView) c.findViewById(R.id.times)).getText().toString());
        row((RecyclerView) bd.findViewById(R.id.buttons_recyclerView), 0).performClick();
        Intent nested = next(bd);
        assertEquals(ButtonsDetail.class.getName(), nested.getComponent().getClassName());
        assertFalse(nested.hasExtra("itemFavId"));
        bd.findViewById(R.id.btnFavorite).performClick();
        assertTrue(utils.loadFav(app(), "favList").contains("0_1_8"));

        // A counter or button holder that showed one without name or description, when recycled
        // for one with them, shows them again.
        Bundle args = new Bundle();
        // Gson's fromJson on a string reads leniently, accepting single quotes and unquoted names.
        // Each list's first element has an empty name and description, and the second has both.
        args.putSerializable("countable_bundle", new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{name:'',description:''},{name:'سبحان الله',description:'بعد التسبيح',count:3}]", ContentModel.CountableDTO[].class))));
        args.putSerializable("buttons_bundle", new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{name:''},{name:'التعقيب رقم 1'}]", ContentModel.ButtonsDTO[].class))));
        // The bundle travels under the countable extra, which carries both lists to MainDetail.
        Activity m = AppHost.start(new Intent(app(), MainDetail.class).putExtra("title", "عنوان").putExtra("content", "نص")
                .putExtra("type", "2").putExtra("countable", args));
        for (int id : new int[]{R.id.countable_recyclerView, R.id.buttons_recyclerView}) {
            RecyclerView rv = m.findViewById(id);
            // The holder bound for position 0, the empty entry, is rebound to position 1. The
            // title, and for counters also the douaa line, must be visible again, which checks
            // that binding resets visibility rather than only hiding.
            RecyclerView.ViewHolder held = rv.getChildViewHolder(row(rv, 0));
            ((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(held, 1);
            assertEquals(View.VISIBLE, held.itemView.findViewById(R.id.title).getVisibility());
            if (id == R.id.countable_recyclerView)
                assertEquals(View.VISIBLE, held.itemView.findViewById(R.id.douaa).getVisibility());
        }
    }

    /** Type 3: the page's counter bridge shows the counter card, which counts down. */
    @Test
    public void typeThreeCounterCardCountsDown() throws Exception {
        AppHost.boot();
        Activity list = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "الأذكار").putExtra("titles_id", "0"));
        Activity a = AppHost.start(fromRow(list, 0));
        WebView web = a.findViewById(R.id.activity_main_web);
        // The page exposes an object named "Android2". The test invokes its onCountableClicked by
        // reflection, as the page's script would, then idles the main looper before checking the
        // card.
        Object bridge = shadowOf(web).getJavascriptInterface("Android2");
        bridge.getClass().getMethod("onCountableClicked", String.class, String.class).invoke(bridge, "سبحان الله", "33");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View card = a.findViewById(R.id.countable_card);
        TextView times = a.findViewById(R.id.times);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("33 مرة", times.getText().toString());
        // Besides showing the card, the screen runs toggleActive in the page with the counter's
        // name.
        assertEquals("toggleActive('سبحان الله');", shadowOf(web).getLastEvaluatedJavascript());
        // Each tap on the card lowers the remaining count by one; the back press hides the card
        // again.
        card.performClick();
        assertEquals("32 مرة", times.getText().toString());
        a.onBackPressed();
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Paging over quran.json, then saving the reading place: the mark names the page shown. */
    @Test
    public void pagingThenSavedPlaceReopensShownPage() throws Exception {
        AppHost.boot();
        Activity list = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "القرآن الكريم").putExtra("titles_id", "T0"));
        // Row 5 is sura 6. Next twice and back once leave the page one sura further, on sura 7.
        row((RecyclerView) list.findViewById(R.id.recyclerView), 5).findViewById(R.id.cvSurah).performClick();
        Activity a = AppHost.start(next(list));
        assertTrue(html(a, R.id.activity_main_web).contains("سورة رقم 6"));
        a.findViewById(R.id.imgNext).performClick();
        a.findViewById(R.id.imgNext).performClick();
        a.findViewById(R.id.imgBack).performClick();
        assertTrue(html(a, R.id.activity_main_web).contains("سورة رقم 7"));
        WebView web = a.findViewById(R.id.activity_main_web);
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // onAyaClicked on the "Android" bridge opens a dialog whose positive button saves the
        // mark. Its field 3 is "6", the zero-based position of sura 7, the page actually shown.
        bridge.getClass().getMethod("onAyaClicked", String.class).invoke(bridge, "نص الآية 1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        positive();
        String[] mark = utils.getWebviewMark(app());
        assertEquals("6", mark[3]);

        // The saved fields are mapped back onto extras: 0 title, 1 content, 2 mark, 3 position and
        // 4 position_type.
        Intent resume = new Intent(app(), MainDetail.class).putExtra("title", mark[0]).putExtra("position", mark[3])
                .putExtra("position_type", mark[4]).putExtra("content", mark[1]).putExtra("type", "1").putExtra("mark", mark[2]);
        Activity back = AppHost.start(resume);
        assertTrue(html(back, R.id.activity_main_web).contains("سورة رقم 7"));
        // The mark is searched once the page has loaded, not on the blank view before it.
        WebView page = back.findViewById(R.id.activity_main_web);
        // No JavaScript runs before the page finishes. Calling onPageFinished on the registered
        // client and settling is what triggers the scrollIntoView search.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        AppHost.settle(back, 1);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("scrollIntoView"));
    }

    /** The al-Ahed entry: "finished" confirms and returns done to the home screen. */
    @Test
    public void ahedFinishedReturnsDone() {
        AppHost.boot();
        // Loads the bundled content and takes entry 118, zero-based, of list 2.
        ContentModel ahed = utils.readContentJson(app()).get(2).get(118);
        Bundle args = new Bundle();
        // Bundle.putSerializable takes a Serializable, hence the casts on the two lists.
        args.putSerializable("countable_bundle", (Serializable) ahed.getCountable());
        args.putSerializable("buttons_bundle", (Serializable) ahed.getButtons());
        Activity a = AppHost.start(new Intent(app(), MainDetail.class).putExtra("title", ahed.getTitle())
                .putExtra("content", ahed.getContent()).putExtra("type", ahed.getType())
                .putExtra("itemFavId", "0_2_119").putExtra("alahed", "alahed").putExtra("countable", args));
        // alahed_done asks for confirmation. Pressing positive finishes the screen with RESULT_OK
        // and result_key "done".
        a.findViewById(R.id.alahed_done).performClick();
        positive();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("done", shadowOf(a).getResultIntent().getStringExtra("result_key"));
    }

    /** Tag chips of an entry search its page; ButtonsDetail's numbered strip does the same. */
    @Test
    public void tagChipsSearchThePage() {
        AppHost.boot();
        Activity list = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "الأدعية والزيارات").putExtra("titles_id", "2"));
        // Row 4 of category "2" opens an entry that hides both share and the font seek bar.
        Activity a = AppHost.start(fromRow(list, 4));
        assertEquals(View.GONE, a.findViewById(R.id.main_share).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_seekBar).getVisibility());
        RecyclerView tags = a.findViewById(R.id.horizontalrecyclerView);
        // The entry has five tag chips. Tapping the third, "الفصل 3", and settling runs the page
        // search that calls findResult.
        assertEquals(5, tags.getAdapter().getItemCount());
        TextView tag = (TextView) row(tags, 2);
        assertEquals("الفصل 3", tag.getText().toString());
        tag.performClick();
        AppHost.settle(a, 1);
        assertTrue(shadowOf((WebView) a.findViewById(R.id.activity_main_web)).getLastEvaluatedJavascript().contains("findResult"));

        // ButtonsDetail is started directly with its extras, without a list. Its numbered strip
        // has 100 items, and tapping item 6 runs the same findResult search.
        Activity b = AppHost.start(new Intent(app(), ButtonsDetail.class).putExtra("name", "دعاء الجوشن الكبير")
                .putExtra("idto", "5").putExtra("type", "1").putExtra("category_id", "3").putExtra("itemFavId", "0_2_5"));
        RecyclerView strip = b.findViewById(R.id.horizontalrecyclerView);
        assertEquals(100, strip.getAdapter().getItemCount());
        row(strip, 6).performClick();
        AppHost.settle(b, 1);
        WebView web = b.findViewById(R.id.activity_button_web);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("findResult"));
        // fab_left sets the font size to 18 and keeps the seek bar in step.
        b.findViewById(R.id.fab_left).performClick();
        assertEquals(18, web.getSettings().getDefaultFontSize());
        assertEquals(18, ((SeekBar) b.findViewById(R.id.activity_button_seekBar)).getProgress());
        // The share text includes the page's name.
        b.findViewById(R.id.main_share).performClick();
        Intent share = next(b).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("دعاء الجوشن الكبير"));
    }
}
