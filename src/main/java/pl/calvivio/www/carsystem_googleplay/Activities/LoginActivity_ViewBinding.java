/*
 * Binds LoginActivity to its layout. The constructor looks up each required view in source, casts
 * it and stores it in the activity's field. It also wires the login and Next buttons to login()
 * and carConfigNext() through debouncing listeners. A missing or wrongly typed view fails with an
 * exception that names the field. unbind clears every field and both listeners.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** @noinspection ALL*/
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept so unbind can remove the click listener from this exact view.
   */
  private View loginButtonView;

  private View nextButtonView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", SeekBar.class);
    View view;
    view = source;
    view = Utils.findRequiredView(view, R.id.loginTest, "field 'loginBtn' and method 'login'");
    target.loginBtn = Utils.castView(view, R.id.loginTest, "field 'loginBtn'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops further clicks until the main thread has run its reset, so a
    // quick double tap calls login only once.
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
    target.mainLoginView = Utils.findRequiredViewAsType(source, R.id.mainLoginView, "field 'mainLoginView'", LinearLayout.class);
    target.progressBarMessagess = Utils.findRequiredViewAsType(source, R.id.progressBarMessagess, "field 'progressBarMessagess'", TextView.class);
    target.layoutCarConfig = Utils.findRequiredViewAsType(source, R.id.layoutCarConfig, "field 'layoutCarConfig'", LinearLayout.class);
    target.layoutCarConfigInternal = Utils.findRequiredViewAsType(source, R.id.layoutCarConfigInternal, "field 'layoutCarConfigInternal'", LinearLayout.class);
    target.carOptionsTitle = Utils.findRequiredViewAsType(source, R.id.carOptionsTitle, "field 'carOptionsTitle'", TextView.class);
    target.loginEditText = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEditText'", EditText.class);
    target.ver = Utils.findRequiredViewAsType(source, R.id.ver, "field 'ver'", TextView.class);
    view = Utils.findRequiredView(source, R.id.carConfigNext, "field 'next' and method 'carConfigNext'");
    target.next = Utils.castView(view, R.id.carConfigNext, "field 'next'", Button.class);
    nextButtonView = view;
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carConfigNext();
      }
    });
    target.loginRemember = Utils.findRequiredViewAsType(source, R.id.loginRemember, "field 'loginRemember'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.loginBtn = null;
    target.progressBarView = null;
    target.mainLoginView = null;
    target.progressBarMessagess = null;
    target.layoutCarConfig = null;
    target.layoutCarConfigInternal = null;
    target.carOptionsTitle = null;
    target.loginEditText = null;
    target.passwordEditText = null;
    target.ver = null;
    target.next = null;
    target.loginRemember = null;

    // Removing the listeners stops them from calling into a target whose fields are now null.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
