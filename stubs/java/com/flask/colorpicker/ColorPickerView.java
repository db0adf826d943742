// Stand-in for the QuadFlask colorpicker library's ColorPickerView: a grid of colour swatches
// (one column per hue, rows from light to dark, and a grey row); a tap selects a swatch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final float[] LEVELS = {0.3f, 0.6f, 1f, 0.75f, 0.5f};
    private final int columns;
    private final WHEEL_TYPE type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE type, int density, int initialColor) {
        super(context);
        this.type = type;
        this.columns = Math.max(2, density);
        this.selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int colorAt(int row, int col) {
        if (row == LEVELS.length) return Color.HSVToColor(new float[]{0, 0, 1f - col / (float) (columns - 1)});
        float level = LEVELS[row];
        float hue = 360f * col / columns;
        return row < 3 ? Color.HSVToColor(new float[]{hue, level, 1f}) : Color.HSVToColor(new float[]{hue, 1f, level});
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, w / columns * (LEVELS.length + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) columns;
        for (int r = 0; r <= LEVELS.length; r++) {
            for (int c = 0; c < columns; c++) {
                int color = colorAt(r, c);
                float cx = (c + 0.5f) * cell, cy = (r + 0.5f) * cell;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                // The two wheel types only switch each swatch between a circle and a square. In
                // the library, FLOWER and CIRCLE pick the renderer that draws the colour wheel.
                if (type == WHEEL_TYPE.CIRCLE) canvas.drawCircle(cx, cy, cell * 0.42f, paint);
                else canvas.drawRect(cx - cell * 0.45f, cy - cell * 0.45f, cx + cell * 0.45f, cy + cell * 0.45f, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell * 0.1f);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(cx, cy, cell * 0.3f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) columns;
            int c = Math.min(columns - 1, (int) (event.getX() / cell));
            int r = Math.min(LEVELS.length, (int) (event.getY() / cell));
            if (c >= 0 && r >= 0) {
                selectedColor = colorAt(r, c);
                invalidate();
                if (listener != null) listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
