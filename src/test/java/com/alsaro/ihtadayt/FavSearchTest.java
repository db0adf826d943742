/*
 * Drives the favourites, global search and Sahifa/stories screens under Robolectric after
 * AppHost.boot(). Each test starts an activity with the extras the app passes between screens and
 * then asserts on the rows its RecyclerView adapters bind and on the Intents those rows start. The
 * helpers app, row, next, count and positive come from ReadingTest, so these tests share its row
 * lookup and intent capture. The favourites test builds its list in several steps and then deletes
 * from it, so each later assertion depends on the state left by the earlier steps.
 */
package com.alsaro.ihtadayt;

import static com.alsaro.ihtadayt.ReadingTest.app;
import static com.alsaro.ihtadayt.ReadingTest.count;
import static com.alsaro.ihtadayt.ReadingTest.next;
import static com.alsaro.ihtadayt.ReadingTest.positive;
import static com.alsaro.ihtadayt.ReadingTest.row;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Favourites (FavActivity), the global search (SearchActivity) and the Sahifa/stories lists. */
@RunWith(RobolectricTestRunner.class)
public class FavSearchTest {

    /**
     * Binds and collects the title of every adapter position, not only the rows on screen;
     * expected lists therefore end with an empty entry for the last position, whose title text is
     * empty.
     */
    static List<String> titles(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void favouritesAddListOpenDeleteAndClear() {
        AppHost.boot();
        // Opened first, while nothing is saved, so the empty-state info view is visible and opens
        // the search screen.
        Activity fav = AppHost.start(new Intent(app(), FavActivity.class));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.do3a2info).getVisibility());
        fav.findViewById(R.id.do3a2info).performClick();
        assertEquals(SearchActivity.class.getName(), next(fav).getComponent().getClassName());

        // A text and a sura made favourite with their hearts, and a tasbih set from tasbi7.
        Activity list = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "الأدعية والزيارات").putExtra("titles_id", "2"));
        // Row 4 of the list for titles_id 2 is the text later found at favourites position 2 with
        // itemFavId 0_2_5.
        AppHost.start(ReadingTest.fromRow(list, 4)).findViewById(R.id.btnFavorite).performClick();
        Activity quran = AppHost.start(new Intent(app(), Mainfirst.class)
                .putExtra("titles_name", "القرآن الكريم").putExtra("titles_id", "T0"));
        // Row index 35 is the sura titled number 36, so opening it yields position "35".
        row((RecyclerView) quran.findViewById(R.id.recyclerView), 35).findViewById(R.id.cvSurah).performClick();
        AppHost.start(next(quran)).findViewById(R.id.btnFavorite).performClick();
        tasbi7Model set = new tasbi7Model();
        set.setId("تسبيحة الزهراء");
        set.setData(new ArrayList<>());
        ArrayList<tasbi7Model> sets = new ArrayList<>();
        sets.add(set);
        // Stores the tasbih set directly under the key the favourites screen reads, without going
        // through tasbi7.
        utils.saveData(app(), sets, "tasbihFavList");

        fav.findViewById(R.id.add_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tasbi7_name)).setText("استغفر الله");
        ((EditText) d.findViewById(R.id.tasbi7_number)).setText("100");
        d.findViewById(R.id.btnsave).performClick();
        assertEquals(View.GONE, fav.findViewById(R.id.do3a2info).getVisibility());
        // The saved order is the new dhikr, the tasbih set, the text, the sura and the empty
        // trailing entry; the info view is gone once the list is non-empty.
        assertEquals("[استغفر الله, تسبيحة الزهراء, دعاء الجوشن الكبير, سورة رقم 36, ]", titles(fav).toString());

        RecyclerView rv = fav.findViewById(R.id.recyclerView);
        View dhikr = row(rv, 0);
        dhikr.performClick();
        // The dhikr was saved with 100, and one tap on its row leaves 99 on the category label.
        assertEquals("99 مرة", ((TextView) dhikr.findViewById(R.id.category)).getText().toString());
        row(rv, 1).performClick();
        assertEquals(tasbi7Day.class.getName(), next(fav).getComponent().getClassName());
        row(rv, 2).performClick();
        Intent text = next(fav);
        // A text favourite reopens with the same itemFavId it was saved under, plus a serializable
        // bundle for the detail screen.
        assertEquals("0_2_5", text.getStringExtra("itemFavId"));
        assertNotNull(text.getBundleExtra("countable").getSerializable("in_details_cat_args"));
        row(rv, 3).performClick();
        Intent sura = next(fav);
        assertEquals("35", sura.getStringExtra("position"));
        assertEquals("113", sura.getStringExtra("position_type"));

        ((EditText) fav.findViewById(R.id.main_search)).setText("الجوشن");
        assertEquals(2, count(fav, R.id.recyclerView));
        ((EditText) fav.findViewById(R.id.main_search)).setText("");

        row(rv, 2).performLongClick();
        positive();
        assertFalse(utils.loadFav(app(), "favList").contains("0_2_5"));
        // getBoolean defaults to true here, so this only passes if deletion stored the flag as
        // false rather than removing the key.
        assertFalse(app().getSharedPreferences("Theme", 0).getBoolean("fav_0_2_5", true));
        assertEquals("[استغفر الله, تسبيحة الزهراء, سورة رقم 36, ]", titles(fav).toString());
        // Both removals use index 0 because the list shifts after each one: the first removes the
        // dhikr and the second removes the tasbih set, which empties tasbihFavList.
        row(rv, 0).performLongClick();
        positive();
        row(rv, 0).performLongClick();
        positive();
        assertEquals("[سورة رقم 36, ]", titles(fav).toString());
        assertTrue(utils.loadData(app(), "tasbihFavList").isEmpty());

        // Clearing empties both the text favourites and the dhikr store, and the info view
        // returns.
        fav.findViewById(R.id.main_delete).performClick();
        positive();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.do3a2info).getVisibility());
        assertTrue(utils.loadFav(app(), "favList").isEmpty());
        assertTrue(utils.loadAdkarData(app(), "favAdkarData").isEmpty());
    }

    @Test
    public void searchAcrossAllWithChipsOpensResults() {
        AppHost.boot();
        Activity s = AppHost.start(new Intent(app(), SearchActivity.class));
        RecyclerView chips = s.findViewById(R.id.horizontalrecyclerView);
        // Seven chips; tapping one copies its own text into the search field.
        assertEquals(7, chips.getAdapter().getItemCount());
        TextView chip = (TextView) row(chips, 5);
        chip.performClick();
        String picked = chip.getText().toString();
        assertEquals(picked, ((EditText) s.findViewById(R.id.main_search)).getText().toString());

        ((EditText) s.findViewById(R.id.main_search)).setText("36");
        // One query matches across sources: a sura, a dua and a story, each titled with 36.
        assertEquals("[سورة رقم 36, الدعاء رقم 36, القصة رقم 36, ]", titles(s).toString());
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        row(rv, 0).performClick();
        Intent sura = next(s);
        assertEquals("35", sura.getStringExtra("position"));
        // Opened from search, the same sura carries itemFavId 1_1_35, while from favourites it had
        // position "35" and position_type "113".
        assertEquals("1_1_35", sura.getStringExtra("itemFavId"));
        row(rv, 2).performClick();
        Intent story = next(s);
        assertEquals("3_0_36", story.getStringExtra("itemFavId"));
        assertTrue(ReadingTest.html(AppHost.start(story), R.id.activity_main_web).contains("نص القصة رقم 36"));
        // A tap on the category label, rather than the row, opens the list that contains the
        // result.
        row(rv, 1).findViewById(R.id.category).performClick();
        Intent cat = next(s);
        assertEquals(Mainfirst.class.getName(), cat.getComponent().getClassName());
        assertEquals("2", cat.getStringExtra("titles_id"));
        // Nahj al-Balagha's label opens its own list, the second of sahifa.json.
        ((EditText) s.findViewById(R.id.main_search)).setText("الخطبة رقم 2");
        row(rv, 0).findViewById(R.id.category).performClick();
        assertEquals("1", next(s).getStringExtra("titles_id"));
    }

    /** The favourites file in Downloads: the write tells whether the file was written. */
    @Test
    public void favouritesFileWriteTellsWhetherItWrote() {
        // The public Downloads folder is where writeJsonToFile puts its file; this test needs no
        // boot.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tasbih_favorites.json");
        assertTrue(utils.writeJsonToFile(app(), new ArrayList<>()));
        // A folder in the file's place: the write fails.
        assertTrue(file.delete() && file.mkdir());
        // With a directory at that path, the write returns false instead of throwing.
        assertFalse(utils.writeJsonToFile(app(), new ArrayList<>()));
    }

    /** SahefaSajadeya as the home cards open it: Sahifa, Nahj al-Balagha (fixed chips), stories. */
    @Test
    public void sahifaNahjAndStoriesLists() {
        AppHost.boot();
        Activity sahifa = AppHost.start(new Intent(app(), SahefaSajadeya.class)
                .putExtra("titles_name", "الصحيفة السجادية").putExtra("titles_id", "0").putExtra("file_id", "2_0"));
        // The Sahifa shows 11 rows and a single chip; a search for number 7 leaves 2 rows.
        assertEquals(11, count(sahifa, R.id.recyclerView));
        assertEquals(1, count(sahifa, R.id.horizontalrecyclerView));
        ((EditText) sahifa.findViewById(R.id.main_search)).setText("رقم 7");
        assertEquals(2, count(sahifa, R.id.recyclerView));
        row((RecyclerView) sahifa.findViewById(R.id.recyclerView), 0).performClick();
        Intent open = next(sahifa);
        assertEquals(MainDetail.class.getName(), open.getComponent().getClassName());
        // The id is file_id "2_0" followed by the entry number 7.
        assertEquals("2_0_7", open.getStringExtra("itemFavId"));
        Activity detail = AppHost.start(open);
        assertTrue(ReadingTest.html(detail, R.id.activity_main_web).contains("دعاء الصحيفة رقم 7"));
        // Without titles_id, or without any extra, it opens on the Sahifa and searches it.
        assertEquals(11, count(AppHost.start(new Intent(app(), SahefaSajadeya.class).putExtra("file_id", "2_0")), R.id.recyclerView));
        Activity bare = AppHost.start(new Intent(app(), SahefaSajadeya.class));
        ((EditText) bare.findViewById(R.id.main_search)).setText("رقم 7");
        assertEquals(2, count(bare, R.id.recyclerView));

        Activity nahj = AppHost.start(new Intent(app(), SahefaSajadeya.class)
                .putExtra("titles_name", "نهج البلاغة").putExtra("titles_id", "1").putExtra("file_id", "2_1"));
        // Nahj al-Balagha has 10 rows and 3 chips; chip 1 both fills the search field and filters
        // to the three matching entries.
        assertEquals(10, count(nahj, R.id.recyclerView));
        RecyclerView chips = nahj.findViewById(R.id.horizontalrecyclerView);
        assertEquals(3, chips.getAdapter().getItemCount());
        row(chips, 1).performClick();
        assertEquals("الكتاب", ((EditText) nahj.findViewById(R.id.main_search)).getText().toString());
        assertEquals("[الكتاب رقم 1, الكتاب رقم 2, الكتاب رقم 3, ]", titles(nahj).toString());

        Activity stories = AppHost.start(new Intent(app(), SahefaSajadeya.class)
                .putExtra("titles_name", "هل تعلم؟").putExtra("titles_id", "0").putExtra("file_id", "3_0"));
        // The stories file shows 117 rows; its first chip narrows them to 59.
        assertEquals(117, count(stories, R.id.recyclerView));
        row((RecyclerView) stories.findViewById(R.id.horizontalrecyclerView), 0).performClick();
        assertEquals(59, count(stories, R.id.recyclerView));
    }
}
