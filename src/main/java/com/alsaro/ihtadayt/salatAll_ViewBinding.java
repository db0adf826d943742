/*
 * Binds four view fields of a salatAll activity to their layout views and clears them again in
 * unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. Each lookup goes through Butterknife's
 * findRequiredViewAsType, which throws when the id is absent or the view is of another type.
 */
package com.alsaro.ihtadayt;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glide.slider.library.SliderLayout;

public class salatAll_ViewBinding implements Unbinder {
  private salatAll target;

  public salatAll_ViewBinding(salatAll target) {
    this(target, target.getWindow().getDecorView());
  }

  public salatAll_ViewBinding(salatAll target, View source) {
    this.target = target;

    target.adkarmassaatitle = Utils.findRequiredViewAsType(source, R.id.adkarmassaatitle, "field 'adkarmassaatitle'", TextView.class);
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.datepicker, "field 'datepicker'", EditText.class);
    target.salat_all_slider = Utils.findRequiredViewAsType(source, R.id.salat_all_slider, "field 'salat_all_slider'", SliderLayout.class);
    target.salat_card = Utils.findRequiredViewAsType(source, R.id.salat_card, "field 'salat_card'", CardView.class);
  }

  @Override
  public void unbind() {
    salatAll target = this.target;
    // target is set to null after the first unbind, so a second call throws here. The local copy
    // still lets the fields below be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adkarmassaatitle = null;
    target.datepicker = null;
    target.salat_all_slider = null;
    target.salat_card = null;
  }
}
