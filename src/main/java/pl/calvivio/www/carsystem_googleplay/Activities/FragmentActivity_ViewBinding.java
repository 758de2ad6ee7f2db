/*
 * Assigns and clears the FragmentActivity view fields declared with @BindView, each looked up by
 * its layout id under a root view.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;

import pl.calvivio.www.carsystem_googleplay.R;

import butterknife.internal.Utils;

public class FragmentActivity_ViewBinding implements Unbinder {
    private FragmentActivity activity;

    /**
     * Utils.findRequiredViewAsType throws, naming the field, when an id is missing or its view has
     * another type. A layout lacking any of these eight ids therefore cannot be bound.
     */
    public FragmentActivity_ViewBinding(FragmentActivity activity, View view) {
        this.activity = activity;

        activity.navigationView = Utils.findRequiredViewAsType(view, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.drawer = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        activity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", TextView.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        activity.errorGsmBar = Utils.findRequiredViewAsType(view, R.id.errorGsmBar, "field 'errorGsmBar'", TextView.class);
        activity.errorGpsBar = Utils.findRequiredViewAsType(view, R.id.errorGpsBar, "field 'errorGpsBar'", TextView.class);
        activity.errorPowerSaveBar = Utils.findRequiredViewAsType(view, R.id.errorPowerSaveBar, "field 'errorPowerSaveBar'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.navigationView = null;
        activity.toolbar = null;
        activity.drawer = null;
        activity.statusBar = null;
        activity.toolbarTitle = null;
        activity.errorGsmBar = null;
        activity.errorGpsBar = null;
        activity.errorPowerSaveBar = null;
    }

}
