/*
 * Covers the salawat campaign screens against the replacement server by comparing its participant
 * records with the rows the list shows, both written as "name=count". The first test creates a
 * campaign, adds a second device's participant, and joins under another name. It then edits its
 * own count, uses the passcode admin form, and saves and withdraws through the counter screen. The
 * second test joins by code with an empty reply, an unknown code, a valid code and our own code.
 * It then lists my campaigns, shares, opens and deletes them. Dialog, toast and click helpers come
 * from KhatmeyeTest, and each test starts with AppHost.boot.
 */
package com.alsaro.ihtadayt;

import static com.alsaro.ihtadayt.KhatmeyeTest.answer;
import static com.alsaro.ihtadayt.KhatmeyeTest.click;
import static com.alsaro.ihtadayt.KhatmeyeTest.device2;
import static com.alsaro.ihtadayt.KhatmeyeTest.dialog;
import static com.alsaro.ihtadayt.KhatmeyeTest.longPress;
import static com.alsaro.ihtadayt.KhatmeyeTest.row;
import static com.alsaro.ihtadayt.KhatmeyeTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

/** Salawat campaigns: create, the participants list (join, own count, admin form), the counter, join by code, my campaigns. */
@RunWith(RobolectricTestRunner.class)
public class SalawatTest {

    private static Activity menu() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), salawatMain.class));
    }

    /** The campaign's participants on the server, as "name=count". */
    private static List<String> stored(ReplacementServer server, String code) {
        // Keeps the server's participant order, which the exact list comparisons after a
        // withdrawal depend on.
        List<String> rows = new ArrayList<>();
        for (ReplacementServer.Participant p : server.participants)
            if (p.salawatId.equals(code)) rows.add(p.username + "=" + p.salawat);
        return rows;
    }

    /** The participants list as shown, as "name=count". */
    private static List<String> shown(Activity details) {
        // Reads only the rows the RecyclerView has attached, which holds every participant in
        // these small campaigns.
        RecyclerView grid = details.findViewById(R.id.gridView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            rows.add(((TextView) v.findViewById(R.id.readerName)).getText() + "=" + ((TextView) v.findViewById(R.id.salawatNumber)).getText());
        }
        return rows;
    }

    private static View card(Activity details, String name) {
        RecyclerView grid = details.findViewById(R.id.gridView);
        // Returns the first row with that name, or null; callers click the result directly, so a
        // missing name fails with a NullPointerException.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.readerName)).getText().toString().equals(name)) return grid.getChildAt(i);
        return null;
    }

    /**
     * Creates a campaign from the menu's "T1" entry and returns its code, which is the key of
     * server.salawat.
     */
    private static String create(Activity menu, String title, String name, String start) {
        Activity form = AppHost.start(click(menu, "T1"));
        ((EditText) form.findViewById(R.id.titleEditText)).setText(title);
        ((EditText) form.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) form.findViewById(R.id.salawatDefaultEditText)).setText(start);
        // The code is read from the form before saving because the form finishes once the save
        // succeeds.
        String code = ((EditText) form.findViewById(R.id.salawatIdEditText)).getText().toString();
        form.findViewById(R.id.saveButton).performClick();
        AppHost.settle(form, 1);
        // Finishing shows the save reached the server and was answered within one settle.
        assertTrue(form.isFinishing());
        return code;
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    @Test
    public void createJoinEditAndAdminForm() throws Exception {
        ReplacementServer server = AppHost.boot();
        Activity menu = menu();
        String code = create(menu, "حملة الجمعة", "حسن", "5");
        ReplacementServer.Campaign c = server.salawat.get(code);
        String me = KhatmeyeTest.installationId();
        // The creator's installation id becomes the campaign's admin id, and the starting count 5
        // is also the creator's own count.
        assertEquals("حملة الجمعة|حسن|" + me + "|5", c.title + "|" + c.user_name + "|" + c.adminId + "|" + c.defaultNumber);
        assertEquals(Arrays.asList("حسن=5"), stored(server, code));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(salawatDetails.class.getName(), next.getComponent().getClassName());
        // admin_type "1" marks the creator as admin of the campaign that opens after saving.
        assertEquals(code + "|حملة الجمعة|1", next.getStringExtra("salawatId") + "|" + next.getStringExtra("salawatName")
                + "|" + next.getStringExtra("admin_type"));

        // Adds a participant with count 7 to this campaign from the second device, as the list
        // check below confirms.
        device2("7", "زينب", code, "", "set_salawat_user");
        Intent open = next;
        Activity details = AppHost.start(open);
        assertEquals("حملة الجمعة", ((TextView) details.findViewById(R.id.maintitle)).getText().toString());
        // containsAll is used because the list order is not asserted here.
        assertTrue(shown(details).containsAll(Arrays.asList("حسن=5", "زينب=7")));

        // Join under another name with the button: stored at 0, and the list reloads with it.
        details.findViewById(R.id.salawat_new_fab).performClick();
        type(R.id.editTextName, "مريم");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored(server, code).contains("مريم=0"));
        assertTrue(shown(details).contains("مريم=0"));

        // One's own count can be changed; another's cannot.
        card(details, "حسن").performLongClick();
        type(R.id.editTextNumber, "20");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored(server, code).contains("حسن=20"));
        assertTrue(shown(details).contains("حسن=20"));
        // Clears earlier dialogs so that the null check shows the long press on another's card
        // opened none.
        ShadowDialog.reset();
        card(details, "زينب").performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("لا يمكنك تعديلها!!", toast());

        // The admin form behind its passcode adds to a participant's count by name.
        details.findViewById(R.id.salawat_new_fab).performLongClick();
        // A wrong passcode first; the second long press then opens a fresh passcode dialog.
        type(R.id.editTextName, "wrong");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        details.findViewById(R.id.salawat_new_fab).performLongClick();
        AlertDialog passcode = dialog();
        type(R.id.editTextName, "yass");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // A different latest dialog means the correct passcode replaced the passcode prompt with
        // the admin form.
        assertTrue(dialog() != passcode);
        type(R.id.editTextName, "زينب");
        type(R.id.editTextNumber, "3");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // The form adds to the count instead of replacing it: 7 + 3 = 10.
        assertTrue(stored(server, code).contains("زينب=10"));
        assertTrue(shown(details).contains("زينب=10"));

        // Only one's own card opens the counter.
        card(details, "زينب").performClick();
        // Tapping another participant's card starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
        card(details, "حسن").performClick();
        next = shadowOf(details).getNextStartedActivity();
        assertEquals(salawatDetailsClick.class.getName(), next.getComponent().getClassName());

        // The counter: plus, minus, the big card in the switch's direction, add N, then save.
        Activity counter = AppHost.start(next);
        TextView number = counter.findViewById(R.id.main_number_salawat);
        assertEquals("20", number.getText().toString());
        assertEquals("الرقم السابق : 20", ((TextView) counter.findViewById(R.id.main_number_salawat_1)).getText().toString());
        View big = counter.findViewById(R.id.main_number_salawat_2);
        counter.findViewById(R.id.main_plus).performClick();
        big.performClick();
        // From 20, plus and then the big card give 22; minus and then the big card bring it back
        // to 20.
        assertEquals("22", number.getText().toString());
        counter.findViewById(R.id.main_negative).performClick();
        big.performClick();
        assertEquals("20", number.getText().toString());
        counter.findViewById(R.id.main_number_add_submit).performClick();
        type(R.id.editTextNumber, "100");
        answer(counter, DialogInterface.BUTTON_POSITIVE);
        // Add-N adds the typed number: 20 + 100 = 120, shown in both the main number and the _0
        // view.
        assertEquals("120", number.getText().toString());
        assertEquals("120", ((TextView) counter.findViewById(R.id.main_number_salawat_0)).getText().toString());
        counter.findViewById(R.id.main_number_submit).performClick();
        // Saving asks for confirmation, and only the positive answer writes the count and finishes
        // the counter.
        answer(counter, DialogInterface.BUTTON_POSITIVE);
        assertTrue(counter.isFinishing());
        assertTrue(stored(server, code).contains("حسن=120"));

        // The list, loaded again, shows the new count; withdraw from the counter.
        details = AppHost.start(open);
        assertTrue(shown(details).contains("حسن=120"));
        card(details, "حسن").performClick();
        counter = AppHost.start(shadowOf(details).getNextStartedActivity());
        counter.findViewById(R.id.main_delete_submit).performClick();
        answer(counter, DialogInterface.BUTTON_POSITIVE);
        // Withdrawing removes only our record; the remaining rows stay in server order, and the
        // counter then starts the menu.
        assertEquals(Arrays.asList("زينب=10", "مريم=0"), stored(server, code));
        assertEquals(salawatMain.class.getName(), shadowOf(counter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinByCodeAndMyCampaigns() throws Exception {
        ReplacementServer server = AppHost.boot();
        String theirs = "campaign-of-the-second-device";
        // The second device creates its own campaign with count 4 under a code the test chooses.
        device2("حملة رمضان", "زينب", theirs, "4", "set_salawat");
        Activity menu = menu();
        String ours = create(menu, "حملتي", "حسن", "3");
        // Consumes the details intent from create, so it is not mistaken for one started later
        // from the menu.
        shadowOf(menu).getNextStartedActivity();

        Intent next = click(menu, "T2");
        // "T2" opens the shared code form in join mode, type "2".
        assertEquals("2", next.getStringExtra("type"));
        Activity join = AppHost.start(next);
        EditText codeField = join.findViewById(R.id.salawatIdEditText);
        // An empty answer closes the progress dialog with a message.
        server.replies.put("get_salawat", "[]");
        codeField.setText(theirs);
        join.findViewById(R.id.saveButton).performClick();
        AppHost.settle(join, 1);
        assertFalse(dialog().isShowing());
        assertEquals("الانتباه لا يوجد انترنت", toast());
        codeField.setText("no-such-code");
        join.findViewById(R.id.saveButton).performClick();
        AppHost.settle(join, 1);
        assertEquals("لا توجد حملة صلوات بهذا الرمز", toast());
        // An unknown code also clears the field.
        assertEquals("", codeField.getText().toString());
        codeField.setText(theirs);
        join.findViewById(R.id.saveButton).performClick();
        AppHost.settle(join, 1);
        next = shadowOf(join).getNextStartedActivity();
        assertEquals(theirs + "|حملة رمضان", next.getStringExtra("salawatId") + "|" + next.getStringExtra("salawatName"));
        // Our own code opens ours as admin.
        codeField.setText(ours);
        join.findViewById(R.id.saveButton).performClick();
        AppHost.settle(join, 1);
        // A code whose campaign this installation created opens it with admin_type "1".
        assertEquals("1", shadowOf(join).getNextStartedActivity().getStringExtra("admin_type"));
        // A first load with an empty answer shows no list, and joining still works.
        server.replies.put("get_this_salawat", "[]");
        Activity details = AppHost.start(next);
        details.findViewById(R.id.salawat_new_fab).performClick();
        type(R.id.editTextName, "مريم");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // The join is stored even though the first load of the list was empty.
        assertEquals(Arrays.asList("زينب=4", "مريم=0"), stored(server, theirs));
        // Not the owner: the passcode opens no admin form.
        details.findViewById(R.id.salawat_new_fab).performLongClick();
        AlertDialog passcode = dialog();
        type(R.id.editTextName, "yass");
        answer(details, DialogInterface.BUTTON_POSITIVE);
        // The same dialog stays in place: the passcode opens the admin form only for the
        // campaign's owner.
        assertTrue(dialog() == passcode);

        // My campaigns: an empty answer closes the progress dialog.
        server.replies.put("get_all_salawat", "[]");
        // The first "T3" open gets the canned empty reply; the second open below gets the server's
        // real data.
        AppHost.start(click(menu, "T3"));
        assertFalse(dialog().isShowing());
        // Ours as owner with its total and a cancel button, theirs as participant.
        Activity list = AppHost.start(click(menu, "T3"));
        List<String> texts = AppHost.shownTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("عنوان الحملة : حملتي", "كود الحملة : " + ours,
                "العدد الاجمالي: 3 الى الان.", "صاحب الحملة", "عنوان الحملة : حملة رمضان", "العدد الاجمالي: 4 الى الان.",
                "مشارك في حملة الصلوات")));
        View ourRow = row(list, ours), theirRow = row(list, theirs);
        // The delete button shows only on campaigns this installation owns.
        assertEquals(View.GONE, theirRow.findViewById(R.id.selectedDeleteButton).getVisibility());

        // A long press shares the code and opens nothing else; a tap opens the participants.
        longPress(theirRow);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser whose wrapped intent's text ends with the campaign
        // code.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(theirs));
        assertNull(shadowOf(list).getNextStartedActivity());
        theirRow.performClick();
        next = shadowOf(list).getNextStartedActivity();
        // Opening from my campaigns as a participant passes admin_type "0".
        assertEquals(theirs + "|0", next.getStringExtra("salawatId") + "|" + next.getStringExtra("admin_type"));

        ourRow.findViewById(R.id.selectedDeleteButton).performClick();
        // Deletion needs confirmation. It then removes the campaign and all its participant
        // records from the server and its row from the list.
        answer(list, DialogInterface.BUTTON_POSITIVE);
        assertFalse(server.salawat.containsKey(ours));
        assertTrue(stored(server, ours).isEmpty());
        assertNull(row(list, ours));
    }
}
