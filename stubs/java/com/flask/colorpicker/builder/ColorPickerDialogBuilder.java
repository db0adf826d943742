// Stand-in for the QuadFlask colorpicker library's ColorPickerDialogBuilder: builds an AlertDialog
// holding a ColorPickerView; the positive button hands the chosen colour to its listener.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor, density = 10, pickerCount = 1;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private OnColorSelectedListener selectedListener;
    private ColorPickerView view;

    private ColorPickerDialogBuilder(Context context, int theme) {
        this.context = context;
        builder = new AlertDialog.Builder(context, theme);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    /** Number of hue columns. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /** Size of the allColors array given to the positive listener; the chosen colour comes first. */
    public ColorPickerDialogBuilder setPickerCount(int count) {
        pickerCount = Math.max(1, count);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Integer[] all = new Integer[pickerCount];
                all[0] = view.getSelectedColor();
                listener.onClick(dialog, view.getSelectedColor(), all);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // The dialog holds only the swatch view and adds no lightness or alpha slider. The
        // library's builder shows both sliders unless noSliders() or a similar call turns them
        // off.
        view = new ColorPickerView(context, wheelType, density, initialColor);
        view.setOnColorSelectedListener(selectedListener);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(view);
        builder.setView(frame);
        return builder.create();
    }
}
