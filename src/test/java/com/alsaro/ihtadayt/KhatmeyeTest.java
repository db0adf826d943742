/*
 * Drives the shared Quran-completion screens under Robolectric against the server that
 * AppHost.boot() starts, and checks both what the screens show and what the server recorded in its
 * khatmeyes and reservations. The static helpers stand in for user input and for reading the
 * screens: long presses, dialog buttons, clicks by tag, juz cells and list rows. device2 plays a
 * second installation by calling files/khatmeye.php directly with adminId DEVICE2, so its entries
 * belong to an id other than installationId(). The first test runs create, then the 30-juz grid,
 * then reserving, deleting and reading a juz. The second runs following by code, reserving as a
 * participant, the my-khatmeyes list, sharing and cancelling. Each test calls AppHost.boot()
 * before starting any activity.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/** Shared Quran completion: create, the 30-juz grid, a second device's part, follow by code, my khatmeyes. */
@RunWith(RobolectricTestRunner.class)
public class KhatmeyeTest {

    /**
     * Sent as adminId in every device2 request, so the server files those khatmeyes and
     * reservations under an id that never equals this device's installation id.
     */
    static final String DEVICE2 = "second-device-installation";

    /** The second device's part: files/khatmeye.php with the app's query parameters. */
    static void device2(String title, String name, String id, String number, String type) throws Exception {
        // Every free-text value goes through enc, so Arabic titles and names arrive as UTF-8
        // percent-encoding. type is appended raw. The tests pass "set" to create a khatmeye, and
        // "set_khatmeye_user" to reserve a juz; in the second case the title carries the two-digit
        // juz number, such as "02".
        String q = "files/khatmeye.php?title=" + enc(title) + "&user_name=" + enc(name) + "&completionId=" + enc(id)
                + "&adminId=" + DEVICE2 + "&defaultNumber=" + enc(number) + "&type=" + type;
        // The reply body is read to the end and thrown away. The read only returns once the server
        // has answered, so the test goes on after the request is handled.
        try (InputStream in = new URL(AppHost.boot().url() + q).openStream()) {
            in.readAllBytes();
        }
    }

    /**
     * The URLEncoder overload that takes a charset name declares UnsupportedEncodingException,
     * which is why this helper and its callers throw Exception.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    /** This device's installation id, as the screens get it. */
    static String installationId() {
        // getId returns a Play Services Task that completes asynchronously, so the result cannot
        // be read straight away.
        Task<String> id = FirebaseInstallations.getInstance().getId();
        // Gives AppHost.settle at most 100 one-step rounds for the task to complete. getResult
        // below throws if the task is still incomplete after those rounds.
        for (int i = 0; i < 100 && !id.isComplete(); i++) AppHost.settle(null, 1);
        return id.getResult();
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    static void longPress(View v) {
        // Both events use t as their down time, which ties them into one gesture. The point (5,5)
        // lies inside the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Running the main looper forward by twice the long-press timeout lets the view's pending
        // long-press callback fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        // The UP event's time is taken after the idle, so the gesture spans the time that passed.
        // When the view handled the long press, it does not turn this UP into a click, which the
        // tests rely on when they assert that nothing was started.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Returns the most recent dialog shown anywhere in the app, cast on the assumption that it
        // is an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void answer(Activity a, int button) {
        // getButton takes the DialogInterface.BUTTON_* constants. One settle round follows, so the
        // request made by the click and the screen update are done before the caller asserts.
        dialog().getButton(button).performClick();
        AppHost.settle(a, 1);
    }

    static String toast() {
        // Reads the text from R.id.toast_text inside the toast's own view, so this only works for
        // toasts built with that custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static Intent click(Activity a, Object tag) {
        // The screens tag their menu entries, for example "T1" for create and "T2" for follow. The
        // first view with the tag is clicked, and the intent it started is returned, or null if it
        // started none.
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static View cell(Activity details, int juz) {
        GridView grid = details.findViewById(R.id.gridView);
        // A GridView only has children for visible positions, so the 1-based juz number is turned
        // into a child index relative to the first visible position. For example, juz 5 with first
        // visible position 0 is child 4.
        return grid.getChildAt(juz - 1 - grid.getFirstVisiblePosition());
    }

    /** What a juz cell shows: the reader's name, or the free status. */
    private static String shown(Activity details, int juz) {
        View cell = cell(details, juz);
        TextView name = cell.findViewById(R.id.readerName);
        // A reserved cell shows readerName as VISIBLE; otherwise the takenStatus text is read,
        // which is the free label in the tests.
        return (name.getVisibility() == View.VISIBLE ? name : (TextView) cell.findViewById(R.id.takenStatus)).getText().toString();
    }

    /** The row of "my khatmeyes" (or my campaigns) that shows this code, if any. */
    static View row(Activity list, String code) {
        // Only rows currently attached as children are searched, so a row that was removed or is
        // off screen gives null.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.selectedTextContent)).getText().toString().endsWith(" " + code))
                return rows.getChildAt(i);
        // A null result is what the cancel check uses to show that a khatmeye has left the list.
        return null;
    }

    private static List<ReplacementServer.Reservation> reservations(ReplacementServer server, String code) {
        List<ReplacementServer.Reservation> rows = new ArrayList<>();
        // Keeps the server's insertion order, so the tests can use indexes: get(1) is the second
        // reservation made for that code.
        for (ReplacementServer.Reservation r : server.reservations) if (r.completionId.equals(code)) rows.add(r);
        return rows;
    }

    /**
     * Runs the owner's path. It creates a khatmeye from the menu, has a second device take juz 02,
     * then reserves juz 01, deletes the other device's juz and opens a juz's text.
     */
    @Test
    public void createReserveDeleteAndRead() throws Exception {
        ReplacementServer server = AppHost.boot();
        Activity menu = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), khatmeyeMain.class));
        // "T1" on the khatmeye menu leads to the create form, marked with type "1".
        Intent next = click(menu, "T1");
        assertEquals("1", next.getStringExtra("type"));
        Activity form = AppHost.start(next);
        ((EditText) form.findViewById(R.id.titleEditText)).setText("ختمة الجمعة");
        ((EditText) form.findViewById(R.id.nameEditText)).setText("حسن");
        // The form fills in a fresh code by itself. The test checks that it has the lowercase
        // 8-4-4-4-12 hex UUID layout.
        String code = ((EditText) form.findViewById(R.id.completionIdEditText)).getText().toString();
        assertTrue(code, code.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        form.findViewById(R.id.saveButton).performClick();
        AppHost.settle(form, 1);

        // The server keys khatmeyes by the code shown in the form, so that code is enough to look
        // up what the save sent.
        ReplacementServer.Campaign k = server.khatmeyes.get(code);
        String me = installationId();
        // adminId must equal this installation's id; that is what later makes this device the
        // owner (admin_type 1).
        assertEquals("ختمة الجمعة|حسن|" + me, k.title + "|" + k.user_name + "|" + k.adminId);
        assertEquals("تم الانشاء بنجاح", toast());
        // Saving finishes the form and starts the details screen with the code, the title and
        // admin_type "1".
        assertTrue(form.isFinishing());
        next = shadowOf(form).getNextStartedActivity();
        assertEquals(khatmeyeDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(code + "|ختمة الجمعة|1", next.getStringExtra("completionId") + "|"
                + next.getStringExtra("completionName") + "|" + next.getStringExtra("admin_type"));

        // The second device holds juz 02; the grid shows its reader and every other juz free.
        device2("02", "زينب", code, "", "set_khatmeye_user");
        Activity details = AppHost.start(next);
        // The grid always has 30 cells, one per juz, whatever has been reserved.
        assertEquals(30, ((GridView) details.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("الجزء 02", ((TextView) cell(details, 2).findViewById(R.id.juzNumber)).getText().toString());
        assertEquals("زينب", shown(details, 2));
        assertEquals("متاح للحجز", shown(details, 1));

        // A long press on a free juz asks for a name and opens nothing; the juz is reserved under it.
        longPress(cell(details, 1));
        assertNull(shadowOf(details).getNextStartedActivity());
        ((EditText) dialog().findViewById(R.id.editTextName)).setText("حسن");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // Index 1, because the second device's juz 02 reservation was recorded first.
        ReplacementServer.Reservation mine = reservations(server, code).get(1);
        assertEquals(me + "|حسن|01", mine.adminId + "|" + mine.username + "|" + mine.juz);
        assertEquals("حسن", shown(details, 1));

        // The owner deletes the second device's reservation: gone on the server and on the grid.
        longPress(cell(details, 2));
        // For the owner, confirming on a juz that another device took deletes it, which leaves
        // only our juz 01 reservation.
        answer(details, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, reservations(server, code).size());
        assertEquals("متاح للحجز", shown(details, 2));

        // A tap opens the juz's text.
        cell(details, 5).performClick();
        Intent read = shadowOf(details).getNextStartedActivity();
        // List 0 from readQuranJson holds the juz entries, and index 4 is juz 5; its details are
        // expected as the intent's content.
        ContentModel juz5 = utils.readQuranJson(details).get(0).get(4);
        assertEquals(MainDetail.class.getName(), read.getComponent().getClassName());
        // position carries the zero-based index 4 for juz 5, and the title, position_type and type
        // are checked as fixed values.
        assertEquals("الجزء 5|4|29|1|" + juz5.getDetails(), read.getStringExtra("title") + "|" + read.getStringExtra("position")
                + "|" + read.getStringExtra("position_type") + "|" + read.getStringExtra("type") + "|" + read.getStringExtra("content"));
    }

    /**
     * Runs the participant's path and the list of my khatmeyes. The second device creates "theirs"
     * and holds juz 03; this device creates "ours" from the Quran screen, follows codes, reserves
     * in theirs, and then lists, shares and cancels.
     */
    @Test
    public void followByCodeAndMyKhatmeyes() throws Exception {
        ReplacementServer server = AppHost.boot();
        // Any string works as a code, because the server keys khatmeyes by whatever completionId
        // it receives.
        String theirs = "code-of-the-second-device";
        device2("ختمة رمضان", "زينب", theirs, "", "set");
        device2("03", "زينب", theirs, "", "set_khatmeye_user");

        // From the Quran screen: create one of our own, then follow codes.
        Intent quran = new Intent(RuntimeEnvironment.getApplication(), Mainfirst.class)
                .putExtra("titles_id", "T0").putExtra("titles_name", "القرآن الكريم");
        Activity mainfirst = AppHost.start(quran);
        Activity form = AppHost.start(click(mainfirst, "T1"));
        ((EditText) form.findViewById(R.id.titleEditText)).setText("ختمتي");
        ((EditText) form.findViewById(R.id.nameEditText)).setText("حسن");
        String ours = ((EditText) form.findViewById(R.id.completionIdEditText)).getText().toString();
        form.findViewById(R.id.saveButton).performClick();
        AppHost.settle(form, 1);
        assertTrue(server.khatmeyes.containsKey(ours));
        // A khatmeye created from here also opens with admin_type "1".
        assertEquals("1", shadowOf(form).getNextStartedActivity().getStringExtra("admin_type"));

        Intent next = click(mainfirst, "T2");
        // "T2" reuses the same form activity with type "2", where the code field is used for
        // looking up a code.
        assertEquals("2", next.getStringExtra("type"));
        Activity follow = AppHost.start(next);
        EditText codeField = follow.findViewById(R.id.completionIdEditText);
        // With no network the lookup closes its progress dialog.
        String up = AppHost.unreachable();
        codeField.setText(theirs);
        follow.findViewById(R.id.saveButton).performClick();
        AppHost.settle(follow, 1);
        // The property is restored before the assertions, so the lookups that follow reach the
        // server again.
        System.setProperty("ihtadayt.server", up);
        assertFalse(dialog().isShowing());
        codeField.setText("no-such-code");
        follow.findViewById(R.id.saveButton).performClick();
        AppHost.settle(follow, 1);
        // For an unknown code the screen shows a toast, clears the field and starts nothing.
        assertEquals("لا توجد ختمية بهذا الرمز", toast());
        assertEquals("", codeField.getText().toString());
        assertNull(shadowOf(follow).getNextStartedActivity());
        // Our own code opens it as owner, the other device's as a participant.
        for (String code : new String[]{ours, theirs}) {
            codeField.setText(code);
            follow.findViewById(R.id.saveButton).performClick();
            AppHost.settle(follow, 1);
            next = shadowOf(follow).getNextStartedActivity();
            assertEquals(code + "|" + (code.equals(ours) ? "ختمتي|1" : "ختمة رمضان|0"), next.getStringExtra("completionId")
                    + "|" + next.getStringExtra("completionName") + "|" + next.getStringExtra("admin_type"));
        }

        // As a participant: a free juz is ours to reserve; a taken one can only be read.
        Activity details = AppHost.start(next);
        longPress(cell(details, 1));
        ((EditText) dialog().findViewById(R.id.editTextName)).setText("مريم");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // Index 1, because the second device's juz 03 was reserved first; so this new entry comes
        // second.
        assertEquals("مريم|01", reservations(server, theirs).get(1).username + "|" + reservations(server, theirs).get(1).juz);
        longPress(cell(details, 3));
        // As a participant, confirming on a taken juz only opens its text. The count stays at 2,
        // and the started reader has position "2", the zero-based index of juz 3.
        answer(details, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, reservations(server, theirs).size());
        assertEquals("2", shadowOf(details).getNextStartedActivity().getStringExtra("position"));

        // Ours completed by the second device.
        for (int juz = 1; juz <= 30; juz++) device2(String.format("%02d", juz), "زينب", ours, "", "set_khatmeye_user");

        // My khatmeyes: an empty answer closes the progress dialog.
        server.replies.put("get_all_khatmeye", "[]");
        AppHost.start(click(mainfirst, "T3"));
        assertFalse(dialog().isShowing());
        // Ours as owner (complete, can be cancelled), theirs as participant.
        Activity list = AppHost.start(click(mainfirst, "T3"));
        List<String> texts = AppHost.shownTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("عنوان الختمية : ختمتي", "كود الختمية : " + ours,
                "مبروك انهاء الختمية", "صاحب الختمية", "عنوان الختمية : ختمة رمضان", "تم حجز: 2 الى الان.", "مشارك في الختمية")));
        View ourRow = row(list, ours), theirRow = row(list, theirs);
        // Only the owner's row shows the delete button; the participant's row hides it with GONE.
        assertEquals(View.VISIBLE, ourRow.findViewById(R.id.selectedDeleteButton).getVisibility());
        assertEquals(View.GONE, theirRow.findViewById(R.id.selectedDeleteButton).getVisibility());

        // A long press shares the code and opens nothing else; a tap opens the grid.
        longPress(theirRow);
        // Sharing goes through a chooser; the wrapped intent's EXTRA_TEXT ends with the code.
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(theirs));
        // The long press started only the chooser, not the details screen as well.
        assertNull(shadowOf(list).getNextStartedActivity());
        theirRow.performClick();
        // Tapping the participant's row opens the grid with admin_type "0".
        assertEquals("0", shadowOf(list).getNextStartedActivity().getStringExtra("admin_type"));

        // Cancel ours: asked first, then gone from the server with its reservations, and from the list.
        ourRow.findViewById(R.id.selectedDeleteButton).performClick();
        // Cancelling is asked through a dialog; only confirming removes the khatmeye and its
        // reservations on the server.
        answer(list, DialogInterface.BUTTON_POSITIVE);
        assertFalse(server.khatmeyes.containsKey(ours));
        assertTrue(reservations(server, ours).isEmpty());
        // The cancelled row leaves the list, and the other row stays.
        assertNull(row(list, ours));
        assertTrue(row(list, theirs) != null);
    }
}
