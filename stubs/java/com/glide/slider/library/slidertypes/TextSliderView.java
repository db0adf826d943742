// Stand-in for the glide slider library's TextSliderView: a slide showing its image across the
// whole slider.
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView v = new ImageView(mContext);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.setImageResource(mImageRes);
        bindClick(v);
        return v;
    }
}
