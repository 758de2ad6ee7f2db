/*
 * Links PaymentFragment to its inflated layout. The constructor looks up four row layouts and four
 * row labels by id and stores them in the fragment, and unbind clears the same eight fields. The
 * value text views are not part of it; the fragment finds those itself.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  /**
   * A missing id or a view of another type makes the lookup throw with the field's name, so layout
   * mismatches show up as soon as the view is bound.
   */
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.labelToPayLayout = Utils.findRequiredViewAsType(source, R.id.labelToPayLayout, "field 'labelToPayLayout'", LinearLayout.class);
    target.labelPriceGuarantedLayout = Utils.findRequiredViewAsType(source, R.id.labelPriceGuarantedLayout, "field 'labelPriceGuarantedLayout'", LinearLayout.class);
    target.labelOrderInfoLayout = Utils.findRequiredViewAsType(source, R.id.labelOrderInfoLayout, "field 'labelOrderInfoLayout'", LinearLayout.class);
    target.labelClientNameLayout = Utils.findRequiredViewAsType(source, R.id.labelClientNameLayout, "field 'labelClientNameLayout'", LinearLayout.class);
    target.labelToPayLabel = Utils.findRequiredViewAsType(source, R.id.labelToPayLabel, "field 'labelToPayLabel'", TextView.class);
    target.labelPriceGuarantedLabel = Utils.findRequiredViewAsType(source, R.id.labelPriceGuarantedLabel, "field 'labelPriceGuarantedLabel'", TextView.class);
    target.labelOrderInfoLabel = Utils.findRequiredViewAsType(source, R.id.labelOrderInfoLabel, "field 'labelOrderInfoLabel'", TextView.class);
    target.labelClientNameLabel = Utils.findRequiredViewAsType(source, R.id.labelClientNameLabel, "field 'labelClientNameLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind throws rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelToPayLayout = null;
    target.labelPriceGuarantedLayout = null;
    target.labelOrderInfoLayout = null;
    target.labelClientNameLayout = null;
    target.labelToPayLabel = null;
    target.labelPriceGuarantedLabel = null;
    target.labelOrderInfoLabel = null;
    target.labelClientNameLabel = null;
  }
}
