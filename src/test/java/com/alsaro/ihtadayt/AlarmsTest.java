/*
 * Robolectric tests that drive the app as the system would. A BOOT_COMPLETED broadcast makes
 * RingAlarm fetch times from the replacement server, store them in "stickprayertimes" and schedule
 * both a repeat run and the per-prayer notifications. The tests then fire the captured
 * PendingIntents and inspect NotificationManager and the AlarmManager shadow. boot treats the
 * stored "midnight" key as the sign that a fetch has finished, and alarmFor picks alarms by their
 * target receiver. The push tests call MyFirebaseMessagingService directly and check the tap
 * intent and the token registration.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alsaro.ihtadayt.FCM.MyFirebaseMessagingService;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Util.utils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Collections;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.ReplacementServer;

/** Prayer alarms after boot and every 3 h, the sticky times notification, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @Test
    public void bootFetchesTimesAndSchedulesTheSixPrayerNotifications() throws Exception {
        Context ctx = WidgetsTest.boot();
        String[] t = HomeTest.serverTimes(new Date());
        // before and now bracket the boot, so the repeat-run check allows for its duration:
        // booting at 10:00:00 and finishing at 10:00:02 accepts a trigger anywhere from 13:00:00
        // to 13:00:02.
        long before = System.currentTimeMillis();
        ShadowAlarmManager alarms = boot(ctx);
        // Index i matches server time t[i], title titles[i] and notification id i+1.
        String[] keys = {"imsek", "fajr", "sunrise", "duhur", "maghrib", "midnight"};
        String[] titles = {"الامساك", "الفجر", "الشروق", "الضهر", "المغرب", "منتصف الليل"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(t[i], ctx.getSharedPreferences("stickprayertimes", 0).getString(keys[i], null));
        }
        long now = System.currentTimeMillis();
        // get(0) is the earliest RingAlarm alarm, the next three-hour fetch.
        long again = alarmFor(alarms, RingAlarm.class).get(0).getTriggerAtMs();
        assertTrue(again >= before + 3 * 3600_000L && again <= now + 3 * 3600_000L);

        List<ScheduledAlarm> prayers = alarmFor(alarms, MyNotificationPublisher.class);
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        Uri azan = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.getPackageName() + "/" + R.raw.azan);
        int k = 0;
        for (int i = 0; i < keys.length; i++) {
            long at = RingAlarm.getTimeInMillis(t[i], now / 1000);
            // Times already past today get no alarm, so k counts only future prayers and pairs the
            // k-th alarm in trigger order with the i-th future time.
            if (at <= now) continue;
            ScheduledAlarm a = prayers.get(k++);
            Intent sent = shadowOf(a.operation).getSavedIntent();
            assertEquals(i + 1, sent.getIntExtra(MyNotificationPublisher.NOTIFICATION_ID, 0));
            assertEquals(at, a.getTriggerAtMs());
            Notification n = sent.getParcelableExtra(MyNotificationPublisher.NOTIFICATION);
            assertEquals(titles[i], n.extras.getString(Notification.EXTRA_TITLE));
            // Only fajr, dhuhr and maghrib (indexes 1, 3 and 4) expect a channel with the azan
            // sound, and the others expect none.
            boolean adhan = i == 1 || i == 3 || i == 4;
            assertEquals(adhan ? azan : null, nm.getNotificationChannel(n.getChannelId()).getSound());

            // Firing the alarm and idling the main looper lets MyNotificationPublisher post the
            // notification under id i+1.
            a.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], shadowOf(nm).getNotification(i + 1).extras.getString(Notification.EXTRA_TITLE));
        }
        // No publisher alarm may remain beyond the future prayers matched above.
        assertEquals(k, prayers.size());
    }

    @Test
    public void adhanSwitchesTakeEffectOnTheNextThreeHourRun() throws Exception {
        Context ctx = WidgetsTest.boot();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Beirut"));
        // The default zone is restored in finally so later tests keep the JVM's zone, and the wait
        // below keeps 23:58 and 23:59 still ahead today.
        try {
            // a phone in Beirut; regional offsets, as the home saves them, put fajr and dhuhr at 23:58 and 23:59
            while (LocalTime.now(WidgetsTest.BEIRUT).isAfter(LocalTime.of(23, 55))) Thread.sleep(10_000);
            String[] t = HomeTest.serverTimes(new Date());
            timeDiff diff = new timeDiff();
            diff.setNimsek(0);
            diff.setNsunrise(0);
            diff.setNmaghrib(0);
            diff.setNmidnight(0);
            // The offset is the number of minutes from the server's fajr to 23:58, e.g. a fajr at
            // 04:30 gives 1168.
            diff.setNfajr((int) Duration.between(LocalTime.parse(t[1]), LocalTime.of(23, 58)).toMinutes());
            diff.setNduhur((int) Duration.between(LocalTime.parse(t[3]), LocalTime.of(23, 59)).toMinutes());
            utils.saveDiff(ctx, Collections.singletonList(diff), "timeDiff");
            AboutUs.saveAlarmStatus(false, "azanmode1", ctx);
            ShadowAlarmManager alarms = boot(ctx);
            Activity about = AppHost.start(new Intent(ctx, AboutUs.class));
            // The switches change after boot has already scheduled today's alarms, so only the
            // next RingAlarm run can apply them.
            about.findViewById(R.id.azanmode1).performClick();
            about.findViewById(R.id.azanmode2).performClick();

            // Removing "midnight" gives until() a marker that reappears only once the fired run
            // has stored fresh times.
            ctx.getSharedPreferences("stickprayertimes", 0).edit().remove("midnight").commit();
            // Fires the scheduled three-hour run by hand instead of advancing the clock.
            alarmFor(alarms, RingAlarm.class).get(0).operation.send();
            WidgetsTest.until(() -> ctx.getSharedPreferences("stickprayertimes", 0).contains("midnight"));
            Uri azan = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.getPackageName() + "/" + R.raw.azan);
            NotificationManager nm = ctx.getSystemService(NotificationManager.class);
            // Maps each scheduled prayer notification's id to its channel sound.
            Map<Integer, Uri> sounds = new HashMap<>();
            for (ScheduledAlarm a : alarmFor(alarms, MyNotificationPublisher.class)) {
                Intent sent = shadowOf(a.operation).getSavedIntent();
                Notification n = sent.getParcelableExtra(MyNotificationPublisher.NOTIFICATION);
                sounds.put(sent.getIntExtra(MyNotificationPublisher.NOTIFICATION_ID, 0),
                        nm.getNotificationChannel(n.getChannelId()).getSound());
            }
            assertEquals(azan, sounds.get(2));
            // containsKey tells a silent dhuhr channel apart from a missing alarm, which would
            // also make get return null.
            assertTrue(sounds.containsKey(4));
            assertNull(sounds.get(4));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stickyTimesNotificationFollowsAboutUsSwitch() throws Exception {
        Context ctx = WidgetsTest.boot();
        String[] t = HomeTest.serverTimes(new Date());
        ShadowAlarmManager alarms = boot(ctx);
        // Boot also started MyService, so the test runs it here before reading the
        // MyNotificationPublisher2 alarm.
        Intent service = shadowOf((Application) ctx).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        PendingIntent sticky = alarmFor(alarms, MyNotificationPublisher2.class).get(0).operation;

        sticky.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Id 7 is the sticky notification: its big text must list all six stored times and it must
        // be ongoing.
        Notification n = shadowOf(nm).getNotification(7);
        String text = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        for (String time : t) assertTrue(text, text.contains(time));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Activity about = AppHost.start(new Intent(ctx, AboutUs.class));
        // Turning the switch off must remove the shown notification, and a later firing of the
        // alarm must not post it again.
        about.findViewById(R.id.stickynoti).performClick();
        assertNull(shadowOf(nm).getNotification(7));
        sticky.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void pushWithScreenTagOpensThatScreenAndNewTokenRegisters() throws Exception {
        ReplacementServer server = AppHost.boot();
        Context ctx = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("title", "مواقيت").addData("detail", "نص").addData("tag", "salatAll").build());
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("مواقيت", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("نص", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the screen named by the "tag" value.
        n.contentIntent.send();
        assertEquals(salatAll.class.getName(),
                shadowOf((Application) ctx).getNextStartedActivity().getComponent().getClassName());

        // A fixed ANDROID_ID lets the test check the device field sent with the token.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        fcm.onNewToken("token-1");
        // The registration reaches the server in the background, so the test polls the server
        // until the token arrives.
        WidgetsTest.until(() -> server.tokens.containsKey("token-1"));
        assertEquals("a1b2c3d4", server.tokens.get("token-1").device);
        assertEquals(ctx.getString(R.string.version), server.tokens.get("token-1").app_version);
    }

    @Test
    public void pushTagChoosesScreenOrLink() {
        AppHost.boot();
        Context ctx = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Screen names open that class, "normal" opens the home screen, and a URL becomes the tap
        // intent's data instead of a component.
        String[] tags = {"QiblaFinder", "tasbi7", "normal", "https://news.example/item"};
        String[] opens = {QiblaFinder.class.getName(), tasbi7.class.getName(), MainActivity2.class.getName(), null};
        for (int i = 0; i < tags.length; i++) {
            // Cleared on each round so get(0) is the notification just posted.
            nm.cancelAll();
            fcm.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                    .addData("title", "t").addData("detail", "d").addData("tag", tags[i]).build());
            Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
            if (opens[i] != null) assertEquals(opens[i], tap.getComponent().getClassName());
            else assertEquals(Uri.parse(tags[i]), tap.getData());
        }
    }

    /** The system's BOOT_COMPLETED, with exact alarms allowed; lets RingAlarm's fetch answer. */
    static ShadowAlarmManager boot(Context ctx) {
        // Exact alarms are granted first, as a user permission would grant them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Blocks until the fetch has stored "midnight", so callers read preferences and alarms
        // only after RingAlarm's asynchronous work.
        WidgetsTest.until(() -> ctx.getSharedPreferences("stickprayertimes", 0).contains("midnight"));
        return shadowOf(ctx.getSystemService(AlarmManager.class));
    }

    /** Pending alarms whose broadcast goes to the receiver, earliest first. */
    static List<ScheduledAlarm> alarmFor(ShadowAlarmManager alarms, Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and matching uses the saved intent's
            // component class name.
            if (a.operation != null && receiver.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) found.add(a);
        }
        // sort(null) uses ScheduledAlarm's natural order, which the callers use as earliest
        // trigger first.
        found.sort(null);
        return found;
    }
}
