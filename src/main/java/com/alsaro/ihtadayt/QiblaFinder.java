/*
 * Computes one fixed bearing in onCreate. While the screen is resumed, each sensor event rotates
 * the arrow by that bearing minus the device heading. The listener is registered in onResume and
 * removed in onPause, so the sensor runs only while the screen is visible. Without the sensor the
 * arrow keeps the plain bearing, which is correct only when the phone's top points north.
 */
package com.alsaro.ihtadayt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Compass screen: the arrow points to the Qibla (bearing from Beirut to the Kaaba), turned by the
 * orientation sensor's azimuth.
 */
public class QiblaFinder extends AppCompatActivity implements SensorEventListener {

    /**
     * A fixed start point: every device gets the same bearing, about 162°, wherever it is.
     */
    private static final double LAT = 33.8938, LNG = 35.5018;
    private static final double KAABA_LAT = 21.4225, KAABA_LNG = 39.8262;

    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private ImageView arrow;
    private float qibla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla_finder);
        arrow = findViewById(R.id.qibla_arrow);
        TextView degrees = findViewById(R.id.qibla_degrees);

        qibla = (float) bearing(LAT, LNG, KAABA_LAT, KAABA_LNG);
        degrees.setText("اتجاه القبلة: " + Math.round(qibla) + "° من الشمال");
        // Set before any sensor event so the arrow already shows the bearing from north.
        arrow.setRotation(qibla);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // When sensorManager is null, orientationSensor also stays null and takes this branch.
        if (orientationSensor == null) {
            degrees.append("\nلا توجد بوصلة في هذا الجهاز");
        }
    }

    /** Initial great-circle bearing in degrees (0..360) from the first point to the second. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dl);
        // atan2 gives -180..180; adding 360 and taking % 360 maps -10 to 350 and leaves 162 at
        // 162.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orientationSensor != null) {
            // Guarded because the listener is added only when the sensor exists.
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // values[0] is the azimuth: the angle between magnetic north and the top of the phone.
            arrow.setRotation(qibla - event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
