/*
 * Adds click wiring for the navigation and home buttons on top of the inherited FragmentActivity
 * binding. It binds no fields of its own. unbind removes its two listeners and then delegates to
 * the parent.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.view.View;

import pl.calvivio.www.carsystem_googleplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** @noinspection ALL*/
public class MainActivity_ViewBinding extends FragmentActivity_ViewBinding {
  private MainActivity target;

  private View navigationButtonView;

  private View homeButtonView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Calls super first, so the inherited bindings exist before the listeners are attached.
    super(target, source);

    this.target = target;

    View view;
    view = source;
    view = Utils.findRequiredView(view, R.id.navigationBtn, "method 'goNavigation'");
    navigationButtonView = view;
    navigationButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNavigation();
      }
    });
    view = Utils.findRequiredView(source, R.id.homeBtn, "method 'goHome'");
    homeButtonView = view;
    homeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a double unbind before the parent binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    navigationButtonView.setOnClickListener(null);
    navigationButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;

    // Delegating last clears the inherited bindings after this class's own listeners are gone.
    super.unbind();
  }
}
