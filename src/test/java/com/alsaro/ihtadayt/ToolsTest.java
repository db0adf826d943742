/*
 * Drives the tool screens inside Robolectric and checks what they show, store, toast and share.
 * The @Before method boots AppHost for each test. Small helpers do the shared work: idle advances
 * the main looper, row lays out a RecyclerView to reach one item, and text, toast and shared read
 * back output. typeRow fills the tasbih dialog and positive presses a dialog's OK button.
 * trackResumed follows KadaActivity across its recreations through the resumed field. Stored state
 * is checked through utils.loadData, utils.loadProg and SharedPreferences.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.menModel;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;
import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.ReplacementServer;

/** The tools: tasbih sets, make-up tracker, occasions, istikhara, prostrations, qibla, figures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ResourceNames.class)
public class ToolsTest {

    /**
     * Application context set in boot; tests use it to build intents, reach system services and
     * read stored lists.
     */
    Context app;

    @Before
    public void boot() {
        AppHost.boot();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the paused main looper forward one second and runs whatever is due by then, so posted
     * and briefly delayed work finishes before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Robolectric gives a RecyclerView no size, so it is measured and laid out at 1080 by 6000
     * pixels before its holders are looked up. A position that is not laid out has no holder, and
     * the dereference then throws NullPointerException. Each call lays out again, so calling row
     * after a click returns the rebound view rather than a stale one.
     */
    static View row(RecyclerView rv, int pos) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A toast built with a custom view is read from its toast_text view, and a plain toast from
     * its text. If no toast was shown, getLatestToast returns null and this throws.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t.getView() != null ? text(t.getView(), R.id.toast_text) : ShadowToast.getTextOfLatestToast();
    }

    /** The text handed to the share chooser the activity opened last. */
    static String shared(Activity a) {
        // getNextStartedActivity removes the intent from the activity's queue, so each call reads
        // the next launch. The text is read from the send intent that the chooser wraps in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * row indexes the children of the dialog's layoutmain. In each row, child 0 takes the count
     * and child 1 the dhikr. Row 1 exists only after btnadd has been pressed, as at the call that
     * follows it in the first test.
     */
    static void typeRow(Dialog d, int row, String count, String dhikr) {
        ViewGroup line = (ViewGroup) ((ViewGroup) d.findViewById(R.id.layoutmain)).getChildAt(row);
        ((EditText) line.getChildAt(0)).setText(count);
        ((EditText) line.getChildAt(1)).setText(dhikr);
    }

    @Test
    public void tasbihSetCreatedSharedFavouredDeletedAndCounted() {
        // The list starts with the built-in set at position 0, so the new set lands at position 1
        // and the count becomes 2.
        Activity a = AppHost.start(new Intent(app, tasbi7.class));
        a.findViewById(R.id.add_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tasbi7_name)).setText("ورد");
        d.findViewById(R.id.btnadd).performClick();
        typeRow(d, 0, "10", "لا إله إلا الله");
        typeRow(d, 1, "3", "أستغفر الله");
        d.findViewById(R.id.btnsave).performClick();
        assertFalse(d.isShowing());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("ورد", text(row(rv, 1), R.id.douaa));
        assertEquals(2, utils.loadData(app, "tasbi7").size());

        // The share text is the name, a blank line, one "title (count مرة)" line per entry, then a
        // trailing blank line.
        row(rv, 1).findViewById(R.id.menu_more).performClick();
        row(rv, 1).findViewById(R.id.share_layout).performClick();
        assertEquals("ورد\n\nلا إله إلا الله (10 مرة)\nأستغفر الله (3 مرة)\n\n", shared(a));
        // Favouring stores the set in tasbihFavList under an id equal to its name. It also sets
        // the boolean "tasbih_" plus the name in the "Theme" preferences.
        row(rv, 1).findViewById(R.id.fav_layout).performClick();
        assertEquals("ورد", utils.loadData(app, "tasbihFavList").get(0).getId());
        assertTrue(app.getSharedPreferences("Theme", 0).getBoolean("tasbih_ورد", false));

        row(rv, 1).findViewById(R.id.menu_more).performClick();
        row(rv, 1).findViewById(R.id.delete_layout).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, utils.loadData(app, "tasbi7").size());

        // The default set counts down; its favourite box adds the line to "my program" and
        // unchecking it removes it again.
        row(rv, 0).performClick();
        // A row click starts the counting screen, and AppHost.start runs that queued intent.
        Activity day = AppHost.start(shadowOf(a).getNextStartedActivity());
        assertEquals("تسبيحة الزهراء", text(day, R.id.adkarmassaatitle));
        RecyclerView drv = day.findViewById(R.id.recyclerView);
        assertEquals(3, drv.getAdapter().getItemCount());
        row(drv, 0).performClick();
        // The first entry of the built-in set has count 34 (see the other tasbih test), so one
        // click shows 34 - 1 = 33.
        assertEquals("33 مرة", text(row(drv, 0), R.id.times));
        CheckBox fav = row(drv, 0).findViewById(R.id.fav_done);
        fav.performClick();
        // The saved program line carries the entry's own text as its douaa.
        assertEquals("الله أكبر", utils.loadProg(app, "progtitles").get(0).getDouaa());
        fav.performClick();
        assertEquals(0, utils.loadProg(app, "progtitles").size());
    }

    @Test
    public void tasbihDialogChecksItsFieldsAndTheDefaultSetStays() {
        Activity a = AppHost.start(new Intent(app, tasbi7.class));
        a.findViewById(R.id.add_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // With every field empty, save shows a toast and the dialog stays open.
        d.findViewById(R.id.btnsave).performClick();
        assertEquals("املأ الخانة الفارغة!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.tasbi7_name)).setText("ناقص");
        typeRow(d, 0, "10", "");
        d.findViewById(R.id.btnsave).performClick();
        // A blank field keeps the dialog and its row open.
        assertTrue(d.isShowing());
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), and save answers with the
        // too-large toast instead of storing it.
        typeRow(d, 0, "99999999999", "الحمد لله");
        d.findViewById(R.id.btnsave).performClick();
        assertEquals("العدد كبير جدا!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.dismiss();

        a.findViewById(R.id.add_button).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tasbi7_name)).setText("تسبيحة الزهراء");
        typeRow(d, 0, "1", "سبحان الله");
        d.findViewById(R.id.btnsave).performClick();
        // A name equal to the built-in set's name is refused. Storage still holds the single
        // built-in set, whose first count is still 34.
        assertEquals("هذا الاسم موجود، اختر اسما آخر!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(1, utils.loadData(app, "tasbi7").size());
        assertEquals(34, utils.loadData(app, "tasbi7").get(0).getData().get(0).getCount());

        RecyclerView rv = a.findViewById(R.id.recyclerView);
        row(rv, 0).findViewById(R.id.menu_more).performClick();
        row(rv, 0).findViewById(R.id.delete_layout).performClick();
        // Deleting the built-in set only shows a refusal toast; the adapter keeps its one row.
        assertEquals("عذرا , لا يمكنك الغاء هذا التسبيح", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void weekdayAndTasbihNameListsResetRecycledRows() {
        ViewGroup parent = AppHost.start(new Intent(app, tasbi7.class)).findViewById(R.id.recyclerView);
        // The weekday is written in Arabic for Beirut, the same form the day names in the list
        // take, so one item can match today.
        SimpleDateFormat day = new SimpleDateFormat("EEEE", new Locale("ar"));
        day.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        String today = day.format(new Date());
        ArrayList<hejri> days = new ArrayList<>(Arrays.asList(new hejri(1, "الاثنين", "null")));
        HejriAdapter week = new HejriAdapter(null, days, 0, app, false);
        // The holder is created before more days are added, because creating it needs only the
        // parent. The same holder is then bound twice, to check that the highlight set for today
        // is cleared when the row is reused.
        HejriAdapter.AdkarViewHolder h = week.onCreateViewHolder(parent, 1);
        days.add(new hejri(1, today, "null"));
        // The third day must differ from today: if today is Friday it uses Saturday, otherwise
        // Friday.
        days.add(new hejri(1, today.equals("الجمعة") ? "السبت" : "الجمعة", "null"));
        week.onBindViewHolder(h, 1);
        assertEquals(Color.parseColor("#e2cd19"), h.adkar_card.getCardBackgroundColor().getDefaultColor());
        week.onBindViewHolder(h, 2);
        assertEquals(Color.WHITE, h.adkar_card.getCardBackgroundColor().getDefaultColor());

        ArrayList<tasbi7Model> sets = new ArrayList<>();
        // Two sets whose single entry has count 0 and then 5 are bound in turn into one holder.
        // The check is that mTimes is visible again after the count-0 bind.
        for (int count : new int[]{0, 5}) {
            tasbi7Model.DataBean line = new tasbi7Model.DataBean();
            line.setTitle("ذكر");
            line.setCount(count);
            sets.add(new tasbi7Model());
            sets.get(sets.size() - 1).setData(new ArrayList<>(Arrays.asList(line)));
        }
        tasbi7NameAdapter names = new tasbi7NameAdapter(null, sets);
        tasbi7NameAdapter.AdkarViewHolder n = names.onCreateViewHolder(parent, 0);
        names.onBindViewHolder(n, 0);
        names.onBindViewHolder(n, 1);
        assertEquals(View.VISIBLE, n.mTimes.getVisibility());
    }

    /** The activity resumed last (KadaActivity recreates itself after each change). */
    Activity[] resumed = new Activity[1];

    /**
     * This must run before the activity starts, or its first resume is missed and resumed[0] stays
     * null.
     */
    void trackResumed() {
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumed[0] = activity;
            }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Idling before the click lets the dialog finish showing. Idling after it runs work the OK
     * button posted, such as the recreate, before the test reads resumed[0].
     */
    static void positive(Dialog d) {
        idle();
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void kadaCountsEnteredTotalledAndShownOnHome() {
        trackResumed();
        AppHost.start(new Intent(app, KadaActivity.class));
        resumed[0].findViewById(R.id.kada_new_fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.som_day_edittext)).setText("5");
        positive(d);
        assertEquals("5", text(resumed[0], R.id.kada_som_number));

        resumed[0].findViewById(R.id.kada_new_fab).performClick();
        d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.type_spinner)).setSelection(1);
        idle();
        ((EditText) d.findViewById(R.id.sala_day_edittext)).setText("3");
        assertEquals("3", text(d.findViewById(R.id.layout_sala_numbers), R.id.sala_esha_edittext));
        ((EditText) d.findViewById(R.id.sala_dohr_edittext)).setText("4");
        positive(d);
        Activity k = resumed[0];
        assertEquals("4", text(k, R.id.kada_dohr_number));
        assertEquals("3", text(k, R.id.kada_esha_number));
        // Total from the five prayer counts: four at 3 and dohr at 4 give 3 × 4 + 4 = 16.
        assertEquals("16", text(k, R.id.kada_sala_number));

        Activity home = AppHost.startAndFollow(AppHost.launcherIntent());
        // The home card appends the word utils.getFariydaWord or getYawmWord picks for the number,
        // here for 16 and for 5.
        assertEquals("الصلاة: 16 فريضة.", text(home, R.id.kada_random_image));
        assertEquals("الصوم: 5 أيام.", text(home, R.id.kada_random_image_2));
    }

    @Test
    public void kadaCardsCountDownAndRefuseWhatIsNotSet() {
        trackResumed();
        AppHost.start(new Intent(app, KadaActivity.class));
        // With no fasting days set, the fasting-done icon only shows the not-yet-set toast.
        resumed[0].findViewById(R.id.live_som_icon).performClick();
        assertEquals("لا يمكنك. لم تحدد بعد عدد أيام القضاء.", ShadowToast.getTextOfLatestToast());
        resumed[0].findViewById(R.id.kada_new_fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // OK on an empty field shows a toast and keeps the dialog open.
        positive(d);
        assertEquals("الرجاء املأ الخانة!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.som_day_edittext)).setText("1");
        positive(d);

        resumed[0].findViewById(R.id.live_som_icon).performClick();
        // Confirming one fasting day done lowers 1 to 0.
        positive(ShadowDialog.getLatestDialog());
        assertEquals("0", text(resumed[0], R.id.kada_som_number));

        resumed[0].findViewById(R.id.kada_new_fab).performClick();
        d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.type_spinner)).setSelection(1);
        idle();
        ((EditText) d.findViewById(R.id.sala_day_edittext)).setText("1");
        ((EditText) d.findViewById(R.id.sala_sobo7_edittext)).setText("2");
        ((EditText) d.findViewById(R.id.sala_dohr_edittext)).setText("0");
        positive(d);
        // Day 1, sobo7 2 and dohr 0, with the other three prayers copied from the day count: 1 + 2
        // + 0 + 1 + 1 = 5.
        assertEquals("5", text(resumed[0], R.id.kada_sala_number));
        // A whole day takes one from each prayer that has some left; a prayer at zero is refused.
        salaDone(0);
        // Worked: sob7 goes 2 → 1, dohr stays 0 and the other three go 1 → 0, so the total is 5 →
        // 1.
        assertEquals("1", text(resumed[0], R.id.kada_sob7_number));
        assertEquals("0", text(resumed[0], R.id.kada_dohr_number));
        assertEquals("1", text(resumed[0], R.id.kada_sala_number));
        salaDone(2);
        assertEquals("لا يمكنك. القيمة صفر بالفعل.", ShadowToast.getTextOfLatestToast());
        // Only sob7 still has 1, and this done brings the total to 0.
        salaDone(1);
        assertEquals("0", text(resumed[0], R.id.kada_sala_number));
        // With the total back at 0, the prayer icon refuses like the fasting one.
        resumed[0].findViewById(R.id.live_sala_icon).performClick();
        assertEquals("لا يمكنك. لم تحدد بعد عدد أيام القضاء.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the prayer-done dialog on the resumed instance and chooses the spinner position. It
     * idles so the selection takes effect, then confirms.
     */
    void salaDone(int prayer) {
        resumed[0].findViewById(R.id.live_sala_icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.type_spinner)).setSelection(prayer);
        idle();
        positive(d);
    }

    @Test
    public void occasionsHighlightTodayAndSuggestionReachesServer() {
        // Boots again to get hold of the ReplacementServer, whose monesabat list records what the
        // app sends.
        ReplacementServer server = AppHost.boot();
        Activity home = AppHost.startAndFollow(AppHost.launcherIntent());
        ((MainActivity2) home).monasabat_card_click(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = AppHost.start(intent);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The occasions list has 360 entries.
        assertEquals(360, rv.getAdapter().getItemCount());
        int today = -1;
        ArrayList<ContentModel> list = utils.readMonesabetJson(a);
        for (int i = 0; i < list.size(); i++) {
            // The started intent's "daytime" extra names today's occasion; its index in the list
            // read by utils.readMonesabetJson is the row to check.
            if (list.get(i).getTitle().equals(intent.getStringExtra("daytime"))) today = i;
        }
        assertTrue(intent.getStringExtra("daytime"), today >= 0);
        View card = row(rv, today);
        assertEquals(intent.getStringExtra("daytime"), text(card, R.id.category));
        assertEquals(Color.parseColor("#e2cd19"), ((MaterialCardView) card.findViewById(R.id.main_item_card))
                .getCardBackgroundColor().getDefaultColor());
        // A neighbouring row for contrast: the previous one, or row 1 when today is the first.
        View other = row(rv, today == 0 ? 1 : today - 1);
        assertEquals(Color.WHITE, ((MaterialCardView) other.findViewById(R.id.main_item_card))
                .getCardBackgroundColor().getDefaultColor());

        // Counts what the server already holds, so the check needs only one new record.
        int sent = server.monesabat.size();
        a.findViewById(R.id.add_monesaba).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with both fields empty shows a toast, read through the custom-view branch of
        // toast().
        positive(d);
        assertEquals("املأ المناسبة والتاريخ!", toast());
        a.findViewById(R.id.add_monesaba).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editMonesabe)).setText("ذكرى");
        ((EditText) d.findViewById(R.id.editTerekh)).setText("5 رجب");
        positive(d);
        // Lets the request reach the server before its record list is read.
        AppHost.settle(a, 2);
        assertEquals(sent + 1, server.monesabat.size());
        // The occasion is sent in user_name and the date in main_text.
        assertEquals("ذكرى", server.monesabat.get(sent).user_name);
        assertEquals("5 رجب", server.monesabat.get(sent).main_text);
        assertEquals("تم ارسالها الى المبرمج بنجاح", toast());
    }

    @Test
    public void istikharaPageGivesItsResultAndShares() {
        Activity a = AppHost.start(new Intent(app, kheere.class));
        ((EditText) a.findViewById(R.id.kheere_page)).setText("7");
        assertEquals(View.VISIBLE, a.findViewById(R.id.popup_root).getVisibility());
        assertEquals("النتيجة : سيئة", text(a, R.id.kheere_result_title));
        assertEquals("المعلومات : الصفحة 7 اية رقم 1 من سورة 1: نص", text(a, R.id.kheere_result_safha));
        a.findViewById(R.id.btn_share).performClick();
        // The shared text starts with the result line between asterisks, then a blank line and the
        // information line.
        assertTrue(shared(a).startsWith("*النتيجة : سيئة*\n\nالمعلومات : الصفحة 7 "));
        a.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.popup_root).getVisibility());

        // kheere_fast writes a page number of its own into the field; the test only checks that it
        // is odd and that the result names it.
        a.findViewById(R.id.kheere_fast).performClick();
        int page = Integer.parseInt(text(a, R.id.kheere_page));
        assertEquals(1, page % 2);
        assertTrue(text(a, R.id.kheere_result_safha).startsWith("المعلومات : الصفحة " + page + " "));
        // A page past the last entry gives no result.
        ((EditText) a.findViewById(R.id.kheere_page)).setText("999");
        assertTrue(text(a, R.id.kheere_result_safha).startsWith("المعلومات : الصفحة " + page + " "));
    }

    @Test
    public void prostrationsCountedByTapAndLightSensor() throws InterruptedException {
        // A light sensor is registered with the shadow manager before the activity starts, so the
        // activity can find it.
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sm).addSensor(light);
        Activity a = AppHost.start(new Intent(app, SajdahActivity.class));
        // A tap adds one prostration. The second tap turns two prostrations into one rakah and
        // sets the prostration count back to 0.
        a.findViewById(R.id.rootLayout).performClick();
        assertEquals("عدد السجدات: 1", text(a, R.id.sajdahTextView));
        a.findViewById(R.id.rootLayout).performClick();
        assertEquals("عدد السجدات: 0", text(a, R.id.sajdahTextView));
        assertEquals("عدد الركعات: 1", text(a, R.id.rakahTextView));

        // Dark counts once per bright-to-dark change, and not again within two seconds.
        lux(sm, light, 2);
        lux(sm, light, 2);
        assertEquals("عدد السجدات: 1", text(a, R.id.sajdahTextView));
        lux(sm, light, 50);
        lux(sm, light, 2);
        assertEquals("عدد السجدات: 1", text(a, R.id.sajdahTextView));
        // Thread.sleep passes real time; after it, bright then dark counts the second prostration
        // and completes rakah 2.
        Thread.sleep(2100);
        lux(sm, light, 50);
        lux(sm, light, 2);
        assertEquals("عدد الركعات: 2", text(a, R.id.rakahTextView));
        // Reset sets both counts to 0.
        a.findViewById(R.id.resetButton).performClick();
        assertEquals("عدد السجدات: 0", text(a, R.id.sajdahTextView));
        assertEquals("عدد الركعات: 0", text(a, R.id.rakahTextView));
    }

    /**
     * Sends one reading, in lux, to every listener the shadow manager holds for the sensor.
     */
    static void lux(SensorManager sm, Sensor sensor, float value) {
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
    }

    @Test
    public void qiblaArrowTurnsWithTheCompass() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is added before start; until it reports, the arrow shows the
        // bearing alone.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(compass);
        Activity a = AppHost.start(new Intent(app, QiblaFinder.class));
        View arrow = a.findViewById(R.id.qibla_arrow);
        float qibla = arrow.getRotation();
        // From Beirut the qibla lies a little east of south.
        assertTrue(String.valueOf(qibla), qibla > 155 && qibla < 165);
        // The degrees label shows the rotation rounded to a whole degree.
        assertTrue(text(a, R.id.qibla_degrees).contains(Math.round(qibla) + "°"));
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[]{100, 0, 0}).build());
        // The arrow is the qibla bearing minus the heading: a bearing of 160 with heading 100
        // draws it at 60.
        assertEquals(qibla - 100, arrow.getRotation(), 0.01);
    }

    @Test
    public void figuresFromTheHomeCardsSearchMenuAndDetails() {
        Activity home = AppHost.startAndFollow(AppHost.launcherIntent());
        // The home screen's random figure card names one figure; tapping its image opens the
        // figures screen, which then starts the details of that figure.
        String figure = text(home, R.id.sha5seyat_random_text);
        home.findViewById(R.id.sha5seyat_random_image).performClick();
        Activity men = AppHost.start(shadowOf(home).getNextStartedActivity());
        Intent details = shadowOf(men).getNextStartedActivity();
        assertEquals(figure, details.getStringExtra("title"));
        Activity detail = AppHost.start(details);
        assertEquals(figure, text(detail, R.id.men_details_title));
        // Detail content for that figure starts with "نص ".
        assertTrue(text(detail, R.id.men_details_content).startsWith("نص "));

        ((MainActivity2) home).sha5seyat_card_click(null);
        men = AppHost.start(shadowOf(home).getNextStartedActivity());
        // Opened from the card, the figures screen starts nothing of its own.
        assertEquals(null, shadowOf(men).getNextStartedActivity());
        GridView grid = men.findViewById(R.id.gridView);
        // The grid starts with all 116 entries; the first two names are "الشخصية رقم 1" and
        // "الشخصية رقم 101".
        assertEquals(116, grid.getAdapter().getCount());
        assertEquals("الشخصية رقم 1", ((menModel) grid.getAdapter().getItem(0)).getName());
        assertEquals("الشخصية رقم 101", ((menModel) grid.getAdapter().getItem(1)).getName());
        ((EditText) men.findViewById(R.id.men_search)).setText("القصة");
        assertEquals(58, grid.getAdapter().getCount());
        assertEquals("القصة رقم 10", ((menModel) grid.getAdapter().getItem(0)).getName());
        ((EditText) men.findViewById(R.id.men_search)).setText("");
        men.onContextItemSelected(new RoboMenuItem(R.id.cat_1));
        // The grid is looked up again after the category pick, so the check reads the view shown
        // now.
        grid = men.findViewById(R.id.gridView);
        assertEquals(58, grid.getAdapter().getCount());
        assertEquals("من هو؟", text(men, R.id.men_Cat));
        // getView builds cell 3 directly, without layout, and its click starts details. The
        // started intent carries the cell's text as title and image_id 1.
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("من هو؟", text(cell, R.id.selectedCat));
        cell.performClick();
        details = shadowOf(men).getNextStartedActivity();
        assertEquals(text(cell, R.id.selectedText), details.getStringExtra("title"));
        assertEquals(1, details.getIntExtra("image_id", 0));
    }
}
