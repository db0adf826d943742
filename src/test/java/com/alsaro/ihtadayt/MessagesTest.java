/*
 * Drives the message screen end to end against the replacement server from AppHost.boot(). A user
 * fills the form and sends it, a second SendMessage instance unlocks the team view with a passcode
 * and replies, and a third instance shows the user's thread. The helpers type into fields, read
 * the latest toast, collect list rows as joined strings and submit the passcode dialog. The
 * server's messages list is the state all three screens share. The test records its size first and
 * finds the new message at that index and the reply just after it, so messages already stored
 * don't disturb the checks.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

/** The messages screen (home menu): the user's message, the team's reply behind the passcode, the thread. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static Activity open() {
        // Every call starts a fresh SendMessage screen through AppHost. The test uses three
        // separate instances: the user, the team and the user again.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SendMessage.class));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the text of the toast_text view inside the latest toast's own view, so it works
        // for toasts built from a custom layout. It throws if no toast has been shown or the
        // toast's view has no such child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The rows the list shows, each as "name|phone|text|adminId". */
    private static List<String> rows(Activity a) {
        // Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView attach enough
        // children to read. Only rows attached by this layout are returned, so child index i
        // matches adapter position i only while the list is unscrolled and everything fits.
        RecyclerView list = a.findViewById(R.id.msgs_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Joining the four fields with "|" lets one string equality check them all. An empty
            // field leaves an empty segment, e.g. a reply with no phone or adminId reads
            // "المبرمج||answer 3|".
            rows.add(((TextView) v.findViewById(R.id.usernameMsg)).getText() + "|" + ((TextView) v.findViewById(R.id.phoneMsg)).getText()
                    + "|" + ((TextView) v.findViewById(R.id.contentMsg)).getText() + "|" + ((TextView) v.findViewById(R.id.adminId)).getText());
        }
        return rows;
    }

    private static AlertDialog passcode(Activity a, String code) {
        // A long click on the name label opens the passcode dialog. Then the code is typed and the
        // positive button pressed, and AppHost.settle runs before returning so the caller's checks
        // see the outcome.
        a.findViewById(R.id.nameLabel).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextName)).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(a, 2);
        return d;
    }

    @Test
    public void messageReplyAndThread() {
        ReplacementServer server = AppHost.boot();
        Activity user = open();
        // The user's message will land at index before and the team's reply at before + 1; the
        // rest of the test locates both that way.
        int before = server.messages.size();

        // The form asks for each missing field, the message first, and sends nothing.
        type(user, R.id.nameEditText, "Ali");
        user.findViewById(R.id.saveButton).performClick();
        // With only the name filled, the first toast asks for the message, which shows the message
        // is checked before the phone.
        assertEquals("ادخل الرسالة", toast());
        // The message embeds the starting count, so its text differs from messages already on the
        // server.
        type(user, R.id.msgEditText, "question " + before);
        user.findViewById(R.id.saveButton).performClick();
        assertEquals("ادخل رقم التلفون", toast());
        // Neither rejected save reached the server.
        assertEquals(before, server.messages.size());

        type(user, R.id.phoneEditText, "03123456");
        user.findViewById(R.id.saveButton).performClick();
        // After the third save, settle lets the send complete before the server list is checked.
        AppHost.settle(user, 2);
        assertEquals(before + 1, server.messages.size());
        ReplacementServer.Message sent = server.messages.get(before);
        assertEquals("Ali|03123456|question " + before, sent.user_name + "|" + sent.phone + "|" + sent.main_text);
        // The stored message carries a non-empty adminId. The team's row and the reply are later
        // matched against it.
        assertFalse(sent.adminId.isEmpty());
        assertEquals("تم ارسال الرسالة بنجاح", toast());
        // A successful send closes the user's screen.
        assertTrue(user.isFinishing());

        // The team: a wrong passcode changes nothing; the right one lists every message with its sender.
        Activity team = open();
        passcode(team, "1234");
        // A wrong code leaves the team's send button hidden.
        assertEquals(View.GONE, team.findViewById(R.id.saveAdminButton).getVisibility());
        passcode(team, "SECRET_CODE_PLACEHOLDER");
        // The right code swaps saveButton for saveAdminButton and fills the name field with the
        // team name.
        assertEquals(View.VISIBLE, team.findViewById(R.id.saveAdminButton).getVisibility());
        assertEquals(View.GONE, team.findViewById(R.id.saveButton).getVisibility());
        assertEquals("المبرمج", ((EditText) team.findViewById(R.id.nameEditText)).getText().toString());
        List<String> all = rows(team);
        // The adapter count equals the server's total, so the team view holds every message, not
        // only this user's.
        assertEquals(server.messages.size(), ((RecyclerView) team.findViewById(R.id.msgs_recycler_view)).getAdapter().getItemCount());
        // In the team view the row shows the sender's adminId; the user's own thread later shows
        // that segment empty.
        assertEquals("Ali|03123456|question " + before + "|" + sent.adminId, all.get(before));

        // Tapping the message picks its sender; the reply goes to that sender's thread.
        ((RecyclerView) team.findViewById(R.id.msgs_recycler_view)).getChildAt(before).performClick();
        // The row tapped just before picks its sender, so the reply typed here goes out with that
        // sender's adminId.
        type(team, R.id.msgEditText, "answer " + before);
        team.findViewById(R.id.saveAdminButton).performClick();
        AppHost.settle(team, 2);
        ReplacementServer.Message reply = server.messages.get(before + 1);
        // The reply is stored under the team name with phone "aa" and the same adminId as the
        // user's message, which ties it to that thread.
        assertEquals("المبرمج|aa|" + sent.adminId, reply.user_name + "|" + reply.phone + "|" + reply.adminId);

        // The user's thread: both messages, the reply with no phone; "messages" toggles list and note.
        Activity again = open();
        // contains is used because neither the order of rows nor any other messages are checked.
        List<String> thread = rows(again);
        assertTrue(thread.toString(), thread.contains("Ali|03123456|question " + before + "|"));
        // The reply is listed with an empty phone even though "aa" was stored with it.
        assertTrue(thread.toString(), thread.contains("المبرمج||answer " + before + "|"));
        // The list is shown first and the note hidden; messagesButton swaps the two.
        assertEquals(View.GONE, again.findViewById(R.id.completionNote).getVisibility());
        again.findViewById(R.id.messagesButton).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.msgs_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.completionNote).getVisibility());
    }
}
