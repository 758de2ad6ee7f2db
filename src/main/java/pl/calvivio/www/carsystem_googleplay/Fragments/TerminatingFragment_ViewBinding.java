/*
 * Binds TerminatingFragment's @BindView fields for ButterKnife. The constructor looks up each id
 * in the inflated source view, checks its type and writes it into the fragment's package-visible
 * fields. unbind clears those same fields and the stored target, so one binding can be undone only
 * once. The set of fields here has to match the annotations on the fragment, or some field is left
 * unfilled or never cleared.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class TerminatingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, where its null value also marks the bindings as cleared.
     */
    private TerminatingFragment target;

    /**
     * Fills the fields in the order they are declared; if a view is missing or of the wrong type,
     * the constructor stops with an exception, and the fields already written keep their values.
     */
    public TerminatingFragment_ViewBinding(TerminatingFragment target, View source) {
        this.target = target;

        // Each lookup passes a field description, which ButterKnife uses in the error message when
        // a view is missing or of the wrong type.
        target.labelZlecenieNameLayout = Utils.findRequiredViewAsType(source, R.id.labelZlecenieNameLayout, "field 'labelZlecenieNameLayout'", LinearLayout.class);
        target.labelOdbiorLayout = Utils.findRequiredViewAsType(source, R.id.labelOdbiorLayout, "field 'labelOdbiorLayout'", LinearLayout.class);
        target.labelCelLayout = Utils.findRequiredViewAsType(source, R.id.labelCelLayout, "field 'labelCelLayout'", LinearLayout.class);
        target.labelCel1Layout = Utils.findRequiredViewAsType(source, R.id.labelCel1Layout, "field 'labelCel1Layout'", LinearLayout.class);
        target.labelCenaGwarantowanaLayout = Utils.findRequiredViewAsType(source, R.id.labelCenaGwarantowanaLayout, "field 'labelCenaGwarantowanaLayout'", LinearLayout.class);
        target.labelAutostartLayout = Utils.findRequiredViewAsType(source, R.id.labelAutostartLayout, "field 'labelAutostartLayout'", LinearLayout.class);
        target.labelAddressInfoLayout = Utils.findRequiredViewAsType(source, R.id.labelAddressInfoLayout, "field 'labelAddressInfoLayout'", LinearLayout.class);
        target.labelOrderNumberLayout = Utils.findRequiredViewAsType(source, R.id.labelOrderNumberLayout, "field 'labelOrderNumberLayout'", LinearLayout.class);

        // The label text views are bound here as well; onActivityCreated later overwrites them
        // with the same views.
        target.labelZlecenieNameLabel = Utils.findRequiredViewAsType(source, R.id.labelZlecenieNameLabel, "field 'labelZlecenieNameLabel'", TextView.class);
        target.labelOdbiorLabel = Utils.findRequiredViewAsType(source, R.id.labelOdbiorLabel, "field 'labelOdbiorLabel'", TextView.class);
        target.labelCelLabel = Utils.findRequiredViewAsType(source, R.id.labelCelLabel, "field 'labelCelLabel'", TextView.class);
        target.labelCel1Label = Utils.findRequiredViewAsType(source, R.id.labelCel1Label, "field 'labelCel1Label'", TextView.class);
        target.labelCenaGwarantowanaLabel = Utils.findRequiredViewAsType(source, R.id.labelCenaGwarantowanaLabel, "field 'labelCenaGwarantowanaLabel'", TextView.class);
        target.labelAutostartLabel = Utils.findRequiredViewAsType(source, R.id.labelAutostartLabel, "field 'labelAutostartLabel'", TextView.class);
        target.labelAddressInfoLabel = Utils.findRequiredViewAsType(source, R.id.labelAddressInfoLabel, "field 'labelAddressInfoLabel'", TextView.class);

        // Binds orderDetails1, which no other code shown here uses.
        target.orderDetails1 = Utils.findRequiredViewAsType(source, R.id.orderDetails1, "field 'orderDetails1'", LinearLayout.class);
    }

    /**
     * Clears the bound fields, so the fragment keeps no reference to its destroyed views.
     */
    @Override
    public void unbind() {
        TerminatingFragment target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field that the constructor set; orderNumberView and the other plain value
        // views are not bound here, so they keep their references.
        target.labelZlecenieNameLayout = null;
        target.labelOdbiorLayout = null;
        target.labelCelLayout = null;
        target.labelCel1Layout = null;
        target.labelCenaGwarantowanaLayout = null;
        target.labelAutostartLayout = null;
        target.labelAddressInfoLayout = null;
        target.labelOrderNumberLayout = null;
        target.labelZlecenieNameLabel = null;
        target.labelOdbiorLabel = null;
        target.labelCelLabel = null;
        target.labelCel1Label = null;
        target.labelCenaGwarantowanaLabel = null;
        target.labelAutostartLabel = null;
        target.labelAddressInfoLabel = null;
        target.orderDetails1 = null;
    }
}
