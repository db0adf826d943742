/*
 * Works as a menu screen that routes by the tag of the tapped view. Tags T1 and T2 open salawat
 * with the "type" extra set to "1" or "2", and T3 opens salawatSettings. Back always opens
 * MainActivity2 and closes this screen.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class salawatMain extends AppCompatActivity {
    static final String THEME_KEY = "Theme";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AboutUs.setCurrentTheme(this, AboutUs.getCurrentTheme(getSharedPreferences(THEME_KEY, MODE_PRIVATE)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salawat_main);
    }
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: instead of popping to the previous screen, it
        // starts MainActivity2 explicitly and finishes this one.
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
        finish();
    }

    public void main_khatmeye_click(View view) {
        String checking = view.getTag().toString();
        // Tags not starting with "T" are ignored. A "T" tag other than T1, T2 or T3 builds the
        // salawat intent but starts nothing.
        if (checking.startsWith("T")){
            Intent intent = new Intent(this, salawat.class);
            switch (checking) {
                case "T1":
                    intent.putExtra("type","1");
                    startActivity(intent);
                    break;
                case "T2":
                    intent.putExtra("type","2");
                    startActivity(intent);
                    break;
                case "T3":
                    // T3 discards the salawat intent built above and targets the settings screen,
                    // with no extra.
                    intent = new Intent(this, salawatSettings.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
