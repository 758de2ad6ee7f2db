/*
 * Holds the expanded flag and an expanded-component id hint for a view that implements
 * ExpandableWidget, and moves both through a Bundle when instance state is saved and restored.
 * After a restore that leaves the view expanded, the enclosing CoordinatorLayout is told so that
 * its dependent views can react.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableViewState {
    private boolean expanded = false;
    /**
     * Zero means no component is recorded; restoreState falls back to the same 0 when the key is
     * missing.
     */
    private int expandedComponentIdHint = NO_EXPANDED_COMPONENT;
    private final View view;
    private static final int NO_EXPANDED_COMPONENT = 0;

    public ExpandableViewState(
            @NonNull ExpandableWidget expandableView) {
        // The argument must also be a View; any other ExpandableWidget implementation fails here
        // with a ClassCastException.
        this.view = (View) expandableView;
    }

    // Notifies the parent CoordinatorLayout, if there is one, about this view.
    private void refreshCoordinatorLayout() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(@NonNull Bundle state) {
        // The keys must match those in saveState; a Bundle without them restores the collapsed
        // state with hint 0.
        this.expanded = state.getBoolean("expanded", false);
        this.expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        // Only an expanded result notifies the parent; restoring to collapsed leaves dependent
        // views untouched.
        if (this.expanded) {
            this.refreshCoordinatorLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
