/*
 * Exercises three feed-driven screens against the replacement server booted by AppHost. They are
 * the news grid of KaedActivity, the section grid of MaarefActivity with the MaarefActivityDetails
 * feed each section opens, and the paged shohada list with its category menu, name filter and web
 * detail page. Each test starts screens through AppHost and follows the intents they fire with
 * shadowOf(...).getNextStartedActivity(). startUnreachable runs one start with the server out of
 * reach and then restores the ihtadayt.server property, so the failure path can be checked in the
 * middle of a test.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The two RSS screens and the martyrs list with its detail page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts a screen while the server can't be reached. */
    private static Activity startUnreachable(Intent intent) {
        // AppHost.unreachable() returns the address to restore. The finally writes it back into
        // the ihtadayt.server system property even if the start throws, so later steps of the same
        // test reach the server again.
        String url = AppHost.unreachable();
        try {
            return AppHost.start(intent);
        } finally {
            System.setProperty("ihtadayt.server", url);
        }
    }

    @Test
    public void kaedListsTheFeedAndATapOpensTheLink() {
        AppHost.boot();
        Activity kaed = AppHost.start(new Intent(app, KaedActivity.class).putExtra("day", 2).putExtra("daytime", "0"));
        GridView grid = kaed.findViewById(R.id.gridView);
        // The replacement feed yields three items; child 1 is the second of them.
        assertEquals(3, grid.getAdapter().getCount());
        View row = grid.getChildAt(1);
        assertEquals("خبر تجريبي ثان", text(row, R.id.selectedTextTitle));
        assertEquals("نص تجريبي للخبر الثاني.", text(row, R.id.selectedTextContent));
        // A tap opens the item's link with an ACTION_VIEW intent rather than an in-app screen.
        row.performClick();
        Intent link = shadowOf(kaed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://rss.example/ar/2"), link.getData());

        // the feed can't be fetched: the dialog closes and says so
        startUnreachable(new Intent(app, KaedActivity.class));
        // Started without extras and with no server, the screen must dismiss its progress dialog
        // and show the no-internet toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لا يوجد لديك انترنت!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maarefSectionsOpenTheirOwnFeeds() {
        AppHost.boot();
        Activity maaref = AppHost.start(new Intent(app, MaarefActivity.class).putExtra("day", 2).putExtra("daytime", "0"));
        GridView sections = maaref.findViewById(R.id.gridView);
        // There are ten sections, but only the first two are followed below.
        assertEquals(10, sections.getAdapter().getCount());
        // Each pair is a section title and the title expected on one item of that section's feed.
        String[][] expected = {{"نهج البلاغة", "موعظة تجريبية ثانية"}, {"النبي وأهل البيت", "سيرة تجريبية"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(sections.getChildAt(i), R.id.maaref_title));
            sections.getChildAt(i).performClick();
            // The intent the tap fired is started for real, so the feed screen loads its own
            // items.
            Activity feed = AppHost.start(shadowOf(maaref).getNextStartedActivity());
            assertEquals(expected[i][0], text(feed.getWindow().getDecorView(), R.id.kaed_title));
            GridView items = feed.findViewById(R.id.gridView);
            // The counts encode the two feeds. Section 0 has two items with the expected title at
            // index 1 (i = 0 gives 2 and 1), and section 1 has one item at index 0 (i = 1 gives 1
            // and 0).
            assertEquals(2 - i, items.getAdapter().getCount());
            assertEquals(expected[i][1], text(items.getChildAt(1 - i), R.id.selectedTextTitle));
        }
        sections.getChildAt(0).performClick();
        // The first section's intent is taken without starting it, so it can be reused three times
        // below.
        Intent open = shadowOf(maaref).getNextStartedActivity();
        // a link no installed app opens shows a message
        shadowOf(app).checkActivities(true);
        // After checkActivities(true), Robolectric rejects intents no activity resolves, so
        // tapping the first item's link takes the screen's no-app path and its toast.
        AppHost.start(open).<GridView>findViewById(R.id.gridView).getChildAt(0).performClick();
        assertEquals("لا يوجد تطبيق لفتح الرابط", ShadowToast.getTextOfLatestToast());
        // the feed can't be fetched: the dialog closes and says so
        startUnreachable(open);
        // The same intent against an unreachable server closes the dialog and shows the
        // no-internet toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لا يوجد لديك انترنت!", ShadowToast.getTextOfLatestToast());
        // left before the reply: the request is cancelled and the dialog goes with the screen
        MaarefActivityDetails left = Robolectric.buildActivity(MaarefActivityDetails.class, open).setup().destroy().get();
        assertTrue(left.listCall.isCanceled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void martyrsPageByTwentyAreColouredAndOpenTheirPage() {
        AppHost.boot();
        Activity list = AppHost.start(new Intent(app, shohada.class));
        GridView grid = list.findViewById(R.id.gridView);
        // The first page holds twenty entries; more are loaded only when the list reaches the end.
        assertEquals(20, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("الشهيد الأول", text(first, R.id.selectedText));
        // The name colour must equal catt_2 and reach the 4.5:1 contrast ratio against white that
        // is the usual minimum for normal text.
        int name = ((TextView) first.findViewById(R.id.selectedText)).getCurrentTextColor();
        assertEquals(ContextCompat.getColor(app, R.color.catt_2), name);
        // the name reads on the white card
        assertTrue(ColorUtils.calculateContrast(name, Color.WHITE) >= 4.5);
        // The first card's category strip uses cat_2 while its name uses catt_2, and row 3's name
        // is expected in cat_3.
        assertEquals(ContextCompat.getColor(app, R.color.cat_2),
                ((ColorDrawable) first.findViewById(R.id.selectedCat).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, R.color.cat_3),
                ((TextView) grid.getChildAt(3).findViewById(R.id.selectedText)).getCurrentTextColor());

        grid.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Selecting index 19, the last of the page, and letting the main looper run for 200 ms
        // loads the next page, taking the count from 20 to 25.
        assertEquals(25, grid.getAdapter().getCount());

        TextView category = list.findViewById(R.id.shohada_Cat);
        assertEquals("الكل", category.getText().toString());
        // Tapping the category label opens an AlertDialog whose list items are MenuItems; the
        // first three titles are checked in order.
        category.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String[] labels = {"الكل", "من هو؟", "قصة"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
        }
        shadowOf(menu).clickOnItem(2);
        assertEquals("قصة", category.getText().toString());
        // Picking the third category updates the label but leaves all 25 entries in the adapter.
        assertEquals(25, grid.getAdapter().getCount());
        // a search by name, then cleared, shows them all again
        ShohadaAdapter adapter = (ShohadaAdapter) grid.getAdapter();
        adapter.filter("اسم تجريبي أول");
        assertEquals(1, adapter.getCount());
        // An empty filter string restores the full set of 25.
        adapter.filter("");
        assertEquals(25, adapter.getCount());

        grid.setSelection(0);
        // Scrolling back to the top and idling makes child 0 the first entry again before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        grid.getChildAt(0).performClick();
        Activity page = AppHost.start(shadowOf(list).getNextStartedActivity());
        WebView web = page.findViewById(R.id.activity_shohada_web);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        // The HTML is loaded with the asset folder as base URL, so relative references in it
        // resolve to bundled assets. The data has the heading immediately followed by the martyr's
        // text.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.contains(">شهداء المقاومة الإسلامية</h2><p>سيرة تجريبية للشهيد الأول.</p>"));
        ((SeekBar) page.findViewById(R.id.activity_shohada_seekBar)).setProgress(24);
        // SeekBar progress maps one to one onto the WebView's default font size.
        assertEquals(24, web.getSettings().getDefaultFontSize());

        page.findViewById(R.id.live_share_icon).performClick();
        // Share starts a chooser. The wrapped ACTION_SEND intent is read from EXTRA_INTENT, and
        // its text is the plain biography without the heading markup.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("سيرة تجريبية للشهيد الأول.", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
