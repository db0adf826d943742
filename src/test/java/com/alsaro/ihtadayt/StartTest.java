/*
 * Starts the app from its launcher intent, follows it to the home activity and checks two things:
 * the six prayer-time views show HomeTest.serverTimes for today, and the Hijri date view contains
 * today's day of the month in Beirut.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;

/** The launcher icon: Splash opens the home screen, which shows the server's times for today. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnHomeWithServerTimesAndDates() throws Exception {
        AppHost.boot();
        Activity home = AppHost.startAndFollow(AppHost.launcherIntent());
        assertEquals(MainActivity2.class, home.getClass());

        String[] times = HomeTest.serverTimes(new Date());
        // The ids follow the order of the serverTimes array, so index i pairs each view with its
        // time, with imsak at 0 and midnight at 5.
        int[] ids = {R.id.imsek, R.id.fajr, R.id.sunrise, R.id.duhur, R.id.maghrib, R.id.midnight};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(times[i], ((TextView) home.findViewById(ids[i])).getText().toString());
        }
        String dates = ((TextView) home.findViewById(R.id.awkat_hejri)).getText().toString();
        // The assertion message is the whole date text, so a failure shows what the view held.
        assertTrue(dates, dates.contains(HomeTest.beirut("d", Locale.ENGLISH, new Date())));
    }
}
