/*
 * Entry screen for the khatmeye section. It applies the theme stored under the "Theme" preferences
 * before super.onCreate, then routes each tap by the clicked view's tag. "T1" and "T2" open
 * khatmeye with type "1" or "2", "T3" opens khatmeyeSettings, and any other tag does nothing.
 */
package com.alsaro.ihtadayt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class khatmeyeMain extends AppCompatActivity {

    static final String THEME_KEY = "Theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = getSharedPreferences(THEME_KEY, MODE_PRIVATE);
        int themeResID = AboutUs.getCurrentTheme(shared);
        AboutUs.setCurrentTheme(this, themeResID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khatmeye_main);
    }

    public void main_khatmeye_click(View view){

        String view_result = view.getTag().toString();
        if(view_result.startsWith("T")){
            Intent intent = new Intent(this, khatmeye.class);
            switch (view_result){
                case "T1":
                    intent.putExtra("type","1");
                    startActivity(intent);
                    break;
                case "T2":
                    intent.putExtra("type","2");
                    startActivity(intent);
                    break;
                case "T3":
                    // This case replaces the intent, so the khatmeye intent built above is not
                    // started.
                    intent = new Intent(this, khatmeyeSettings.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
