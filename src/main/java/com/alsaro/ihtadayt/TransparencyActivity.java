package com.alsaro.ihtadayt;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Hosts only the color picker dialog, and every exit path finishes the activity.
 */
public class TransparencyActivity extends AppCompatActivity {

    private Button colorPickerButton;
    private int selectedColor = R.color.card_detailing;
    private AlertDialog colorPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparency_seekbar);
        colorPickerButton = findViewById(R.id.colorPickerButton);

        SharedPreferences preferences = getSharedPreferences("widgetPreferences", MODE_PRIVATE);
        preferences.getInt("transparency", 100); // Default transparency: 100
        // The "color" key is shared with WidgetUpdateWorker, which reads it for the widget
        // background on each run.
        selectedColor = preferences.getInt("color", ContextCompat.getColor(this, R.color.card_detailing));

        // Update widget with the loaded color
        updateWidgetTransparency(selectedColor);

        // Show the color picker dialog
        colorPickerDialog = ColorPickerDialogBuilder
                .with(this, R.style.AlertDialogTheme)
                .setTitle("اختار اللون")
                .initialColor(selectedColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(15)
                .setPickerCount(2)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getString(R.string.yes), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Handle selected color

                        TransparencyActivity.this.selectedColor = selectedColor;
                        // Save the selected color to the widget
                        updateWidgetTransparency(selectedColor);
                        // The widget is updated before finish, so the chosen color is stored and
                        // applied before the dialog's dismissal also finishes the activity.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).build();

        // Set dismiss listener that is called when the dialog is dismissed
        colorPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss the activity without showing again
                finish();
            }
        });

// Show the color picker dialog
        colorPickerDialog.show();
    }

    /**
     * super is not called. The dialog is dismissed first so its window is closed before the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        // Dismiss the color picker dialog if it's showing
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        // Finish the activity
        finish();
    }
    /**
     * The argument is a color int. It is saved under "color" and
     * applied as the background of every placed widget instance, and only the background is set in
     * these views.
     */
    private void updateWidgetTransparency(int color) {
        // Save the color value to widget preferences
        SharedPreferences preferences = getSharedPreferences("widgetPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("color", color);
        editor.apply();

        // Update the widget
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.my_widget);
        views.setInt(R.id.widgetLayout, "setBackgroundColor", color);
        // Update the widget views with the new color value
        ComponentName componentName = new ComponentName(this, myWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // With no widgets placed, the array is empty and nothing is pushed.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }
}
