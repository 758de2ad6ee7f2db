/*
 * Builds the driver's action buttons for the current driver status and dispatches their clicks.
 * setButtons clears three row layouts and refills them with the OrderButton entries whose states
 * include AppState's status. It runs on the UI thread, started either by the static Update or by a
 * Timer that onResume starts and onPause cancels. Each button is tagged with a handler name that
 * onClick resolves by reflection. Subclasses supply UpdateFragment, may filter buttons in
 * checkButtonCondition or replace createButton, and expose public no-argument on<Tag> methods.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriveData;
import app.driver.DriverState;
import app.driver.OrderButton;
import fragment.AppFragment;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public abstract class ButtonFragment extends AppFragment implements View.OnClickListener {

    /**
     * Set in onCreate, so it holds the last ButtonFragment created, of whatever subclass; Update,
     * the timer check and createButton act on it rather than on this.
     */
    public static ButtonFragment thisFragment;
    /**
     * Static, so setButtons calls on different ButtonFragment instances never rebuild rows at the
     * same time.
     */
    private static Object lock = new Object();
    /**
     * Shared by every instance; entries are added by getOrCreateButton and never removed, so a
     * DriveData (such as a Timeout) keeps its state across rebuilds.
     */
    private static List<DriveData> buttonCache = new ArrayList<>();
    /**
     * Replaced on every onResume and cancelled in onPause.
     */
    private Timer refreshTimer;
    public AtomicBoolean isSheduled = new AtomicBoolean(false);

    /**
     * Callable from any thread: it posts setButtons to the UI thread of thisFragment's activity
     * and does nothing when there is no fragment or activity. Failures are only printed, so they
     * never reach the caller. Passing forced=true skips the reservation check.
     */
    public static void Update(final boolean forced) {
            if (thisFragment != null && thisFragment.getActivity() != null) {
                thisFragment.getActivity().runOnUiThread (new Runnable() {
                    public void run() {
                        try {
                            thisFragment.setButtons(forced);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
    }

    /**
     * Linear search matching each cached DriveData's number against the button's id; on a miss the
     * result of getDynamicButton() is cached, so later lookups return that same object.
     */
    private DriveData getOrCreateButton(OrderButton btn) {
       for (DriveData btnForCache: buttonCache){
           if (btnForCache.getNumber() == btn.getId()) {
                return btnForCache;
           }
       }
       DriveData newBtn = btn.getDynamicButton();
       buttonCache.add(newBtn);
       return newBtn;
    }

    /**
     * Hook run after each rebuild; empty here so subclasses may override it.
     */
    protected void SetTextViewsVisibility() {

    }

    /**
     * Builds a plain Button in thisFragment's activity; the DriveData argument lets overrides vary
     * the button by kind.
     */
    protected Button createButton(DriveData btn) {
        Button nowyPrzycisk;
        try {
             nowyPrzycisk = new Button(thisFragment.getActivity());
        } catch (Exception e) {
            throw e;
        }
        return nowyPrzycisk;
    }

    /**
     * toggleSoftInput flips the keyboard's state, showing it if hidden and hiding it if shown;
     * focus is requested on v first.
     */
    public static void toggleKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        v.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Filter applied after the status match; returning true keeps every status-matching button.
     */
    protected boolean checkButtonCondition(OrderButton button) {
        return true;
    }

    /**
     * Sets the UserConfig pixel font size only on TextViews exactly two levels below
     * orderDetails1; TextViews at other depths keep their size, and a view without orderDetails1
     * is left unchanged.
     */
    public static void updateSize(View view) {
        LinearLayout l1 = view.findViewById(R.id.orderDetails1);
        if (l1 != null) {
            for (int i = 0; i < l1.getChildCount(); i++) {
                View v = l1.getChildAt(i);
                if (v instanceof LinearLayout) {
                    for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                        View v1 = ((LinearLayout) v).getChildAt(j);
                        if (v1 instanceof TextView) {
                            ((TextView) v1).setTextSize(TypedValue.COMPLEX_UNIT_PX, UserConfig.Instance().getFontSize1());
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclass refresh, called near the end of every setButtons rebuild while the lock is held.
     */
    abstract void UpdateFragment();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateSize(getView());
    }

    @Override
    public void onClick(View view) {
        String functionToInvoke = "";
        try {
            // Hides any soft keyboard before the action runs.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            Button triggerButton=(Button) view;
            // The button tag names the handler method, called as "on" + tag
            functionToInvoke="on"+(String) triggerButton.getTag();
            Log.w("Button clicked", functionToInvoke);
            AppLogger.writeLine(AppLogger.logWriter, "Button clicked" + functionToInvoke);
            // getMethod finds only public, parameterless methods, so each handler must be public,
            // take no arguments and match its tag exactly; a mismatch produces the
            // unsupported-option toast.
            this.getClass().getMethod(functionToInvoke).invoke(this);
        } catch (NoSuchMethodException e) {
            Toast.makeText(getActivity(), "Opcja nie obsługiwana " + functionToInvoke, Toast.LENGTH_SHORT).show();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside a handler are rethrown unchecked, while the other failures
            // are only logged or toasted.
            throw new RuntimeException(e);
        } catch (Throwable throwable) {
             throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisFragment = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic rebuilds while the fragment is paused.
        refreshTimer.cancel();
        refreshTimer.purge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a timer left from an earlier resume so that only one schedule runs.
        if (refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        refreshTimer = new Timer();
        // First tick after 100 ms, then every 1000 ms if the status at resume time is
        // waitingforclient, else every 60000 ms; the period stays fixed until the next onResume
        // even if the status changes.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (thisFragment != null && thisFragment.getActivity() != null) {
                    thisFragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                setButtons(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }, 100, AppState.getStatus() == DriverState.waitingforclient ? 1000 : 60000);
    }

    public void setButtons(boolean forced) {
        // Unforced calls return here when AppState.reserveForced(true) returns true, before the
        // try, so releaseReservation does not run on this path; every later path, including the
        // missing-view return, reaches the finally.
        if (!forced && AppState.reserveForced(true)) {
            return;
        }
        try {
            synchronized (lock) {
                if (this.getView() == null) {
                    return;
                }
                LinearLayout layout1 = this.getView().findViewById(R.id.layout1);
                LinearLayout layout2 = this.getView().findViewById(R.id.layout2);
                LinearLayout layout3 = this.getView().findViewById(R.id.layout3);
                // New Button views are built on every call; only the cached DriveData objects are
                // reused.
                layout1.removeAllViews();
                layout2.removeAllViews();
                layout3.removeAllViews();
                // Portrait state: count of position -1 buttons, a left button that may still need
                // narrowing to half width, and flags marking rows one and two as started.
                int topButtonCount = 0;
                Button leftMostButton=null;
                int firstLineSpan=0;
                int secondLineSpan=0;
                // Buttons are placed by position: -1 fills rows in pairs, 0-1 first row, 2-3 second row, 4 third row
                for (int line = -1; line < 5; line++) {
                    // Within one position, buttons follow the enum's declaration order.
                    for (OrderButton orderButton : OrderButton.values()) {
                        if (orderButton.getPosition() == line) {
                            DriverState[] states = orderButton.getStates();
                            for (DriverState state : states) {
                                if (state.equals(AppState.getStatus()) && checkButtonCondition(orderButton)) {
                                    Button btn = createButton(getOrCreateButton(orderButton));
                                    btn.setBackgroundResource(R.drawable.flat_dynamic_button);
                                    // Width 0 with weight 0.5 lets two buttons split a row evenly;
                                    // a lone button takes the whole row.
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                                    param.topMargin = 6;
                                    param.leftMargin = 6;
                                    param.bottomMargin = 6;
                                    param.rightMargin = 6;
                                    btn.setId(orderButton.getId());
                                    btn.setMinHeight(0);
                                    btn.setMinimumHeight(0);
                                    // Landscape uses half of the portrait vertical padding.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        btn.setPadding(0, 15, 0, 15);
                                    }  else {
                                        btn.setPadding(0, 30, 0, 30);
                                    }
                                    btn.setTag(orderButton.getFunctionToInvoke());
                                    btn.setText(orderButton.getButtonDescription());
                                    btn.setTextColor(ContextCompat.getColor(BaseActivity.currentContext, R.color.colorButtonText));
                                    btn.setVisibility(View.VISIBLE);
                                    btn.setOnClickListener(this);

                                    // In landscape every button goes into layout1, whatever its
                                    // position.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        layout1.addView(btn);
                                    } else {
                                        if (line == -1) {
                                            // The 1st and 2nd position -1 buttons go to layout1,
                                            // the 3rd and 4th to layout2, and any later ones to
                                            // layout3.
                                            if (topButtonCount < 2) {
                                                layout1.addView(btn);
                                            } else if (topButtonCount < 4) {
                                                layout2.addView(btn);
                                            } else {
                                                layout3.addView(btn);
                                            }
                                            topButtonCount++;
                                            leftMostButton = null;
                                        } else if (line < 2) {
                                            // A position 1 button with no earlier row-one button
                                            // is pushed into the right half: a 600 px layout1
                                            // gives a left margin of 306. Before the first layout
                                            // pass getWidth() is 0, which leaves a 6 px margin.
                                            if (line == 1 && firstLineSpan == 0) {
                                                param.leftMargin = layout1.getWidth() / 2 + 6;
                                            }
                                            // A position 0 button is remembered so that a lower
                                            // row can narrow it if no position 1 button follows.
                                            leftMostButton = line==1? null: btn;
                                            layout1.addView(btn);
                                            firstLineSpan = 1;
                                        } else if (line < 4) {
                                            // A lone left button in row one gets a right margin of
                                            // half of layout1 plus 6, so it stays in the left half
                                            // instead of stretching across the row.
                                            if (leftMostButton != null && secondLineSpan == 0) {
                                                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
                                                param2.topMargin = 6;
                                                param2.leftMargin = 6;
                                                param2.bottomMargin = 6;
                                                param2.rightMargin = layout1.getWidth() / 2 + 6;
                                                leftMostButton.setLayoutParams(param2);
                                            }
                                            // A position 3 button with no earlier row-two button
                                            // sits in the right half; unlike row one, this margin
                                            // has no +6.
                                            if (line == 3 && secondLineSpan == 0) {
                                                param.leftMargin = layout2.getWidth() / 2;
                                            }
                                            leftMostButton = (line == 3)? null : btn;
                                            layout2.addView(btn);
                                            secondLineSpan = 1;
                                        } else {
                                            // A lone position 2 button is narrowed the same way;
                                            // every position 4 button then goes to layout3.
                                            if (leftMostButton != null) {
                                                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
                                                param3.topMargin = 6;
                                                param3.leftMargin = 6;
                                                param3.bottomMargin = 6;
                                                param3.rightMargin = layout1.getWidth() / 2 + 6;
                                                leftMostButton.setLayoutParams(param3);

                                                    leftMostButton = null;
                                                }
                                                layout3.addView(btn);
                                        }
                                    }
                                    // Applied last so the margins chosen above take effect; params
                                    // set later on leftMostButton replace these.
                                    btn.setLayoutParams(param);
                                }
                            }
                        }
                    }
                }
                new Handler();
                // The hosting activity must be a MainActivity, or the cast below throws and the
                // exception is rethrown.
                this.UpdateFragment();
                SetTextViewsVisibility();
                ((MainActivity) getActivity()).Refresh();
                getView().invalidate();
            }
        } catch (Exception e) {
           // Any failure, for example a missing row layout, leaves as a RuntimeException; Update
           // and the timer catch and print it.
           throw new RuntimeException(e);
        } finally {
            AppState.releaseReservation();
        }
    }

}
