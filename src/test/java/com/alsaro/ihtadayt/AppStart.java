package com.alsaro.ihtadayt;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app as the launcher does, or the activity named by
 * -Dactivity (as `am start` can, with string extras from -Dextra.KEY=VALUE), on the replacement
 * server; prints the texts shown and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = AppHost.ResourceNames.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.boot();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = AppHost.launcherIntent();
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? "com.alsaro.ihtadayt" + name : name);
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("extra.")) {
                    intent.putExtra(key.substring(6), System.getProperty(key));
                }
            }
        }
        Activity activity = AppHost.startAndFollow(intent);
        AppHost.settle(activity, 5);
        System.out.println("== " + activity.getClass().getName());
        for (String text : AppHost.shownTexts(activity)) {
            System.out.println(text);
        }
        File png = new File("target/screen.png");
        AppHost.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
