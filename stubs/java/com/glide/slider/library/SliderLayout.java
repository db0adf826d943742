// Stand-in for the glide slider library's SliderLayout: shows its slides one at a time, moves to
// the next every duration ms (cycling), and draws a row of dots marking the current slide.
package com.glide.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.glide.slider.library.slidertypes.BaseSliderView;

/**
 * Slides cannot be swiped, and only the timer moves between them. The library's slider is a
 * swipeable pager.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Bottom }

    private final FrameLayout pages;
    private final LinearLayout indicator;
    private Transformer transformer;
    private long duration = 4000;
    private int current = -1;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.getChildCount() > 1) show((current + 1) % pages.getChildCount());
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void addSlider(BaseSliderView slider) {
        View page = slider.getView();
        page.setVisibility(GONE);
        pages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        dot.setBackground(shape);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, size, size / 2, size);
        indicator.addView(dot, lp);
        if (current < 0) show(0);
        else paintDots();
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    /**
     * The preset argument is ignored and the dots always sit at bottom-centre. The library places
     * the indicator according to the preset given.
     */
    public void setPresetIndicator(PresetIndicators preset) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    /** Time each slide stays, in ms; restarts the cycling. */
    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    private void show(int index) {
        if (current >= 0) pages.getChildAt(current).setVisibility(GONE);
        current = index;
        View page = pages.getChildAt(index);
        page.setVisibility(VISIBLE);
        if (transformer == Transformer.Accordion) {
            page.setPivotX(0);
            page.setScaleX(0f);
            page.animate().scaleX(1f).setDuration(400).start();
        }
        paintDots();
    }

    private void paintDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == current ? Color.WHITE : 0x88FFFFFF);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
