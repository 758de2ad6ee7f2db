/*
 * Connects MessagesFragment to its inflated view. The constructor stores the EditText in
 * messageContainer and routes clicks on the sendMessage view to ButtonOK, and unbind undoes both
 * so the fragment no longer holds the views.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  private View sendMessageView;

  public MessagesFragment_ViewBinding(final MessagesFragment target, View source) {
    this.target = target;

    View view;
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.messageContainer, "field 'messageContainer'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendMessage, "method 'ButtonOK'");
    sendMessageView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick burst of taps calls ButtonOK
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ButtonOK();
      }
    });
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageContainer = null;

    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
