package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The launcher icon: Splash opens the home screen, which shows the server's times for today. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnHomeWithServerTimesAndDates() throws Exception {
        String server = AppHost.boot().url();
        Activity home = AppHost.startAndFollow(AppHost.launcherIntent());
        assertEquals(MainActivity2.class, home.getClass());

        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        URL url = new URL(server + "v1/timingsByAddress/" + day.format(new Date())
                + "?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6"
                + "&iso8601=true&midnightMode=1");
        JsonObject timings;
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            timings = new JsonParser().parse(in).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("timings");
        }
        String[] keys = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Maghrib", "Midnight"};
        int[] ids = {R.id.imsek, R.id.fajr, R.id.sunrise, R.id.duhur, R.id.maghrib, R.id.midnight};
        for (int i = 0; i < ids.length; i++) {
            String time = ((TextView) home.findViewById(ids[i])).getText().toString();
            assertEquals(keys[i], timings.get(keys[i]).getAsString().substring(11, 16), time);
        }
        String dates = ((TextView) home.findViewById(R.id.awkat_hejri)).getText().toString();
        assertTrue(dates, dates.contains(new SimpleDateFormat("d", Locale.ENGLISH).format(new Date())));
    }
}
