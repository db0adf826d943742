/*
 * Counts sajdas and rakahs, recording a sajda on a tap on the screen or when the light sensor
 * reading turns dark. handleSajdah is the single counting path both sources call: it vibrates,
 * pulses the icon and rolls every second sajda into a rakah. The sensor listener is registered in
 * onResume and removed in onPause, so readings arrive only while the activity is in the
 * foreground.
 */
package com.alsaro.ihtadayt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SajdahActivity extends AppCompatActivity implements SensorEventListener {

    private TextView sajdahTextView, rakahTextView;
    private LinearLayout rootLayout;
    private Button resetButton;
    private Vibrator vibrator;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    private static final float LIGHT_THRESHOLD = 10f; // lux below this counts as dark
    private static final int DEBOUNCE_MS = 2000;
    /**
     * lastTriggerTime and wasDark make one dark period count once, and no two sensor counts fall
     * within DEBOUNCE_MS of each other.
     */
    private long lastTriggerTime = 0;
    private boolean wasDark = false;

    private int sajdahCount = 0;
    private int rakahCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sajdah);

        sajdahTextView = findViewById(R.id.sajdahTextView);
        rakahTextView = findViewById(R.id.rakahTextView);
        rootLayout = findViewById(R.id.rootLayout);
        resetButton = findViewById(R.id.resetButton);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        updateDisplay();

        // Tap anywhere to record a sajda
        rootLayout.setOnClickListener(v -> handleSajdah());

        // Reset clears the counts only; the sensor's debounce time and dark state carry on.
        resetButton.setOnClickListener(v -> {
            sajdahCount = 0;
            rakahCount = 0;
            updateDisplay();
        });

        // Light sensor initialization
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) {
                sajdahTextView.setText("هذا الجهاز لا يحتوي على حساس الإضاءة");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    private void handleSajdah() {
        sajdahCount++;
        vibrate();
        animateSajdahIcon();
        // Two sajdas make a rakah. The second sajda takes sajdahCount from 1 to 2, raises
        // rakahCount and returns sajdahCount to 0, so the display only ever shows 0 or 1 sajdas.
        if (sajdahCount >= 2) {
            rakahCount++;
            sajdahCount = 0;
        }
        updateDisplay();
    }

    private void animateSajdahIcon() {
        ImageView sajdahIcon = findViewById(R.id.sajdahIcon);

        // Scales up to 1.3 over 150 ms, then the end action scales back to 1 over another 150 ms.
        sajdahIcon.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(150)
                .withEndAction(() -> sajdahIcon.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                )
                .start();
    }


    private void updateDisplay() {
        sajdahTextView.setText("عدد السجدات: " + sajdahCount);
        rakahTextView.setText("عدد الركعات: " + rakahCount);
    }

    private void vibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            VibrationEffect effect = VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float lux = event.values[0];
            // Counts on the step from light to dark. A dark reading inside the debounce window
            // leaves wasDark false, so a later dark reading can still count. For example, dark at
            // 0 ms counts, light comes at 1000, dark at 1500 is skipped (1500 ≤ 2000), and dark
            // again at 2100 counts.
            if (lux < LIGHT_THRESHOLD) {
                if (!wasDark) {
                    long now = System.currentTimeMillis();
                    if (now - lastTriggerTime > DEBOUNCE_MS) {
                        handleSajdah();
                        lastTriggerTime = now;
                        wasDark = true;
                    }
                }
            } else {
                // Any reading at or above 10 lux re-arms the next dark reading.
                wasDark = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not needed
    }
}
