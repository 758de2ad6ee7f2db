/*
 * Abstract AsyncTask base that runs a subclass's runTask off the UI thread, wrapped in reservation
 * checks, a progress dialog or address view, error routing and completion handling. Its popup
 * methods are called from the worker thread. Each one posts an overlay window to the UI thread,
 * starts a helper thread for ding, alarm and blinking cues, then blocks on the shared dialogLock
 * until a click notifies it or the timeout passes. Static state is shared by all instances: the
 * click flags, the locks, one MediaPlayer and one splash view. onPreExecute, doInBackground and
 * onPostExecute run in AsyncTask order, and onResult runs only after a run that did not fail.
 */
package app.driver;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import app.renbedex.RenbedexManager;
import app.comms.AppContext;
import app.comms.ServerApi;
import app.comms.TaskType;
import app.message.MessageNotifier;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;
import pl.calvivio.www.carsystem_googleplay.Fragments.ButtonFragment;
import pl.calvivio.www.carsystem_googleplay.R;

/**
 * Subclasses supply runTask for the background work, onResult for the outcome on the UI thread and
 * onCancelRequested for an ApiException; the popup methods block their caller, so they belong
 * inside runTask, where a click on the UI thread can still wake them.
 */
public abstract class PopupTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	/**
	 * Selects how onPreExecute prepares the screen and whether onPostExecute switches fragments:
	 * fromUI also takes the reservation, fromCore may confirm the task to the server,
	 * fromAppSilent always shows the address view, and fromAppWithoutSwitch gets no progress
	 * dialog and no fragment switch.
	 */
	public enum TaskSource
	{
		fromUI,
		fromCore,
		fromApp,
		fromAppSilent,
		fromAppWithoutSwitch
	}

	/**
	 * Passed to ServerApi.confirmTask and AppState.isOrderBlocked; the constructor replaces the
	 * default value with taximeter while a reservation is pending.
	 */
	public enum TaskMode
	{
		nothhing,
		taximeter,
		cancelOrder
	}

	/**
	 * Set in each constructor, so it points at the most recently constructed task, which can
	 * differ from the one currently executing.
	 */
	public static PopupTask currentTask;

	protected TaskSource source = TaskSource.fromUI;
	public static boolean initialized = false;
	/**
	 * Monitor that a blocked popup waits on; the click listeners notify it from the UI thread.
	 */
	public static Object dialogLock = new Object();
	public static Object pendingLock = new Object();
	/**
	 * Reset to false at the start of each popup; a helper thread skips its second timed wait only
	 * when this is true.
	 */
	public static boolean answered = false;
	/**
	 * Set by the click listeners under dialogLock; the popup waits read it to tell a click from a
	 * timeout before granting the extra blink period.
	 */
	public static boolean clicked = false;
	/**
	 * Used for the timed waits of the helper sound threads; interrupting a helper thread ends its
	 * wait early.
	 */
	public static Object waitLock = new Object();
	public static Object flowLock = new Object();
	public static Object sleepLock = new Object();
	/**
	 * One player serves every sound: playSound resets it first, so a new sound replaces the one
	 * playing and stopSound silences whatever is current.
	 */
	private static MediaPlayer soundPlayer = new MediaPlayer();
	/**
	 * Holds at most one splash overlay; showSplash overwrites it and hideSplash removes it and
	 * clears it.
	 */
	private static View splashView;
	public static View splashCancelButton;
	/**
	 * Answer of the popup on screen, written by click listeners on the UI thread under dialogLock
	 * and returned by the popup method on the worker thread.
	 */
	Boolean result;
	public Activity activity;
	public ProgressDialog progressDialog;
	public String message;
    /**
     * When non-null, onPostExecute executes it instead of the normal completion steps, and the
     * reservation is not released.
     */
    private PopupTask nextTask;
	protected Class nextActivity = null;
	/**
	 * Set by each exception path of doInBackground; onPostExecute then skips onResult and the
	 * nextActivity switch.
	 */
	private boolean failed = false;
	/**
	 * When true, onPreExecute shows no progress dialog.
	 */
	private boolean silent = false;
	public TaskMode mode = TaskMode.nothhing;
	private TaskType orderType;

    protected abstract void onCancelRequested();

	/**
	 * Uses source fromUI with no order type, so doInBackground never calls confirmTask for tasks
	 * built this way.
	 */
	public PopupTask(Activity ctx, String message)
	{
		this(ctx, null, message, TaskSource.fromUI);
	}

	public PopupTask(Activity ctx, TaskType type, String message, TaskSource taskSource)
	{
		this(ctx, type, message, taskSource, TaskMode.nothhing, false);
	}

	/**
	 * Registers the new task as currentTask and picks the mode: the default mode becomes taximeter
	 * when AppState.reservationPending is set, and any other given mode is kept as is.
	 */
	public PopupTask(Activity ctx, TaskType type, String message, TaskSource taskSource, TaskMode taskMode, boolean silent)
	{
		currentTask = this;
		activity = ctx;
		this.message = message;
		source = taskSource;
		this.orderType = type;
		if (taskMode == TaskMode.nothhing && AppState.reservationPending)
		{
			mode = TaskMode.taximeter;
		}
		else
		{
			mode = taskMode;
		}
		this.silent = silent;
		if (message != null)
		{
			Log.w("Task constructor", message);
		}
		else
		{
			Log.w("Task constructor", "null");
		}
	}

	/**
	 * Runs on the worker thread. An ApiException cancels through onCancelRequested, a
	 * MessageException shows its text to the user, and any other exception goes to ErrorHandler;
	 * all three mark the task failed.
	 */
	protected abstract Result runTask(Params ... params) throws Exception;

	/**
	 * Called on the UI thread from onPostExecute, only when doInBackground did not fail and no
	 * follow-up task is set.
	 */
	protected abstract void onResult(Result result);

	@Override
	protected Result doInBackground(Params ... params)
	{
		if(message != null)
		{
			Log.w("doInBackground", message.toString());
		}
		else
		{
			Log.w("doInBackground", "null");
		}
		try
		{
			// Only core-sourced tasks with a known type other than tNewOrder confirm to the
			// server, and they do it before runTask, so a confirmation failure skips the work and
			// follows the same catch paths.
			if (source == TaskSource.fromCore && orderType != null && orderType != TaskType.tNewOrder)
			{
				ServerApi.confirmTask(orderType, mode);
			}
			return runTask(params);
		}
        catch (ApiException e)
        {
            // ApiException is also what the popups throw when the order becomes blocked, so a
            // blocked order ends here: the subclass cancels and the task returns null as failed.
            AppLogger.log("Anulowanie zlecenia");
            onCancelRequested();
            failed = true;
            return null;
        }
		catch (MessageException e)
		{
			// The error dialog blocks this worker thread for up to 60 s; an ApiException from it
			// is only printed, and the notifier message still follows.
			try
			{
				showErrorDialog(e.getMessage() == null ? "null" : e.getMessage());
			}
			catch(ApiException err)
			{
				err.printStackTrace();
			}
			MessageNotifier.show(GlobalApplication.getContext(), e.getMessage() == null ? "null" : e.getMessage());
			failed = true;
			onError(e);
		}
		catch (Exception e)
		{
			if(message != null)
			{
				Log.e("Task - " + message, (e.getMessage() == null ? "null" : e.getMessage()));
				Log.e("Task - " + message, Log.getStackTraceString(e));
				if(e.getCause() != null)
				{
					Log.e("Task - " + message, e.getCause().toString());
				}
			}
			else
			{
				Log.e("Task", (e.getMessage() == null ? "null" : e.getMessage()));
				Log.e("Task", Log.getStackTraceString(e));
				if(e.getCause() != null)
				{
					Log.e("Task", e.getCause().toString());
				}
			}
			try
			{
				// ErrorHandler may itself throw ApiException; it is printed, and the task is still
				// marked failed.
				ErrorHandler.handleError(this, e);
			}
			catch(ApiException ex)
			{
				ex.printStackTrace();
			}
			failed = true;
			onError(e);
		}
		finally
		{
			// A finally block runs on each exit, including the ApiException return, so the splash
			// is hidden and the progress dialog dismissed before onPostExecute; a dismiss failure
			// is only logged.
			hideSplash();
			if (progressDialog != null)
			{
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{
					AppLogger.writeLine(AppLogger.logWriter, "dimiss" + (e.getMessage() != null ? e.getMessage() : "null"));
				}
			}
		}
		// Reached only after the MessageException or general exception branches; a successful run
		// returns from inside the try.
		return null;
	}

	/**
	 * Hook called on the worker thread after a MessageException or another exception, but not
	 * after an ApiException.
	 */
	protected void onError(Exception e)
	{
		//do nothing in default implementation
	}

	/**
	 * Blocks the worker for up to 60 s. A ding plays at once, and the helper starts the alarm
	 * after 30 s and keeps it up to 30 s more; a click on the close button returns true and a
	 * timeout returns false. If the order is blocked for this mode, it skips the wait and throws
	 * ApiException after removing the view.
	 */
	public boolean showErrorDialog(CharSequence message) throws ApiException
	{
		Log.w("PopupError", "start " + message);
		AppLogger.writeLine(AppLogger.logWriter, "PopupError start " + message);
		// result, clicked and answered are shared, so they are cleared before the view exists to
		// drop any state left by an earlier popup.
		result = false;
		clicked = false;
		answered = false;
		LayoutInflater inflater = LayoutInflater.from(currentActivity());
		final View button_layout = inflater.inflate(R.layout.errordialog, null, false);
		final TextView errordialogtext = (TextView) button_layout.findViewById(R.id.errordialogtext);
		errordialogtext.setText(message);

		final Button button = (Button) button_layout.findViewById(R.id.errordialogclose);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Overlay window types draw above other apps; TYPE_APPLICATION_OVERLAY is required from
		// Android O on, and TYPE_SYSTEM_ALERT serves older versions.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// These flags keep the window unfocused and pass touches outside it to what lies beneath,
		// so only the popup's own buttons react.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		playDingSound();
		clicked = false;
		answered = false;
		// The helper's waits end by timeout or by interrupt; an interrupt raises
		// InterruptedException, which skips the rest of run and lands in finally, where the sound
		// is stopped.
		Thread alarmWaiter = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (waitLock)
					{
						waitLock.wait(30000);
					}
					playAlarmSound();
					synchronized (waitLock)
					{
						if (!answered)
						{
							waitLock.wait(30000);
						}
					}
				}
				catch (Exception e)
				{
					Log.w("PopupError", "exception " + (e.getMessage() == null ? "null" : e.getMessage()));
				}
				finally
				{
					stopSound();
				}
			}
		});
		alarmWaiter.start();
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener removes the overlay itself, then wakes the waiting worker; because
				// clicked is set, the worker knows the wake came from a click.
				RenbedexManager.removeOverlay(button_layout);
				synchronized (dialogLock)
				{
					result = true;
					clicked = true;
					dialogLock.notify();
				}
			}
		});

		final WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
		// The view is added on the UI thread; the worker only posts the add and carries on to the
		// wait, so the view may appear after the wait has begun.
		currentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					windowManager.addView(button_layout, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		});
		synchronized (dialogLock)
		{
			try
			{
				// With the order already blocked, the popup is shown but not waited on, and the
				// method throws ApiException right after cleanup.
				if (!AppState.isOrderBlocked(mode))
				{
					dialogLock.wait(60000);
				}
				// Interrupting the helper ends its wait or alarm; the 500 ms pause happens while
				// dialogLock is still held, so a late click blocks in its listener until the lock
				// is released.
				alarmWaiter.interrupt();
				Thread.sleep(500);
			}
			catch (Exception e)
			{
				Log.w("PopupError", "waiting exception " + (e.getMessage() == null ? "null" : e.getMessage()));
			}
			finally
			{
				stopSound();
				// The view is removed here on the worker side when the popup ended by timeout or
				// exception; a click has already removed it (removeOverlay), and a second removal throws.
				if (button_layout.getParent() != null) windowManager.removeView(button_layout);
			}
		}
		// Checked again after the wait, so a block that arrives during the 60 s also aborts the
		// task through ApiException.
		if(AppState.isOrderBlocked(mode))
		{
			throw new ApiException();
		}
		Log.w("PopupError", "stop" + message);
		AppLogger.writeLine(AppLogger.logWriter, "PopupError stop " + result);
		return result;
	}

	/**
	 * Acquires a full wake lock and disables the keyguard when the screen is off. The lock is
	 * released by itself after the longest popup wait (120 s, then 500 s blinking), ten minutes.
	 */
	public static void wakeUpScreen()
	{
        PowerManager pm = (PowerManager) GlobalApplication.getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Only a screen that is off triggers the keyguard disable and the wake lock; with the
        // screen on, only the hide step below can run.
        if (!isScreenOn)
        {
			AppLogger.writeLine(AppLogger.logWriter, "Screen locked");
            ((KeyguardManager) GlobalApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock").disableKeyguard();
            PowerManager.WakeLock wl = ((PowerManager) GlobalApplication.getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE, ":CarSystem");
            wl.acquire(10 * 60 * 1000L);
        }
        // The hide call runs only when the application context is a BaseActivity and
        // BaseActivity.isinfront is false.
        if(GlobalApplication.getContext() instanceof BaseActivity)
        {
        	if(!BaseActivity.isinfront)
			{
				RenbedexManager.hideRenbedex(GlobalApplication.getContext(), false);
			}
        }

	}

    /**
     * After a one-second pause, looks through up to 200 running tasks for the first whose top
     * activity package contains packageName. Without canBeActiveInForeground, it moves that task
     * to the front and returns true. With it, the task is left in place, and the result is true
     * only if some running process has background importance. No matching task gives false.
     */
    public static boolean moveToFront(Context context, String packageName, boolean canBeActiveInForeground)
    {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(200);

		boolean selfWasInForeground = false;
		Log.i("MoveToFront", "1");
		try
		{
			// The one-second sleep blocks the calling thread after the task list has been read and
			// before it is scanned.
			Thread.sleep(1000);
		}
		catch(Exception ex)
		{

		}
		if ( !taskList.isEmpty() )
		{
			Log.i("MoveToFront", "2");
        	int maxTask = taskList.size();
			for (int i = 0; i <= maxTask; i++)
			{
				Log.i("MoveToFront", "3");
				ActivityManager.RunningTaskInfo task;
				try
				{
					task = taskList.get(i);
					Log.i("MoveToFront", "4");
				}
				catch(IndexOutOfBoundsException ex)
				{
					return false;
				}
				if ( task.topActivity.getPackageName().contains(packageName) )
				{
					Log.i("MoveToFront", "5");
					if(!canBeActiveInForeground)
					{
						am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_NO_USER_ACTION); // Move this task to the front
					}
					Log.i("MoveToFront", "6");
					if(canBeActiveInForeground)
					{
						List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

						for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
						{
							if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
							{
								return true;
							}
						}

						return false;
					}
					Log.i("MoveToFront", "7");
					return true;
				}
			}

		}

		return selfWasInForeground;
    }

    public static void playAlarmSound()
	{
		// Loops until stopSound or another playSound resets the shared player.
		playSound("alarma", true);
	}

	public static void playDingSound()
	{
		playSound("ding", false);
	}

	/**
	 * Non-blocking variant: it posts the overlay and returns at once, with no timeout and no
	 * helper thread, so the popup stays until its button is clicked. Because it does not wait,
	 * onPostExecute can call it on the UI thread.
	 */
	public static void showErrorPopup(CharSequence message, Activity activity)
	{
		Log.w("PopupError", "start " + message);
		AppLogger.writeLine(AppLogger.logWriter, "PopupError start " + message);
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View button_layout = inflater.inflate(R.layout.errordialog, null, false);
		final TextView errordialogtext = (TextView) button_layout.findViewById(R.id.errordialogtext);
		errordialogtext.setText(message);

		final Button button = (Button) button_layout.findViewById(R.id.errordialogclose);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		playDingSound();

		final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the blocking popups, the click itself removes the window and stops the
				// sound, since no waiting thread will do it.
				RenbedexManager.removeOverlay(button_layout);
				if (button_layout.getParent() != null) windowManager.removeView(button_layout);
				stopSound();
			}
		});

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					windowManager.addView(button_layout, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		});
		Log.w("PopupError", "stop" + message);
		AppLogger.writeLine(AppLogger.logWriter, "PopupError stop ");
		return;
	}

	/**
	 * An interrupt ends the sleep early and is swallowed, so callers can't tell it from a full
	 * sleep; for example, 3 sleeps 3000 ms.
	 */
	public static void sleepSeconds(int time)
	{
		try
		{
			Thread.sleep(time * 1000);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Loads graphics/sound/<name>.wav from the assets into the shared player and prepares it
	 * asynchronously, with a SoundPreparedListener receiving the prepared callback. An
	 * IOException, such as one from a missing asset, is printed; an IllegalStateException is
	 * logged, and the player is reset again.
	 */
	public static void playSound(CharSequence resourcename, boolean loop)
	{
		try
		{
			// Resetting first returns the player to the idle state that setDataSource requires,
			// whatever state the previous sound left it in.
			soundPlayer.reset();
			AssetFileDescriptor afd = GlobalApplication.getContext().getAssets().openFd(
					"graphics/sound/" + resourcename + ".wav");
			soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// MediaPlayer lets the caller close the descriptor once setDataSource has returned.
			afd.close();
			SoundPreparedListener listener = new SoundPreparedListener();
			soundPlayer.setOnPreparedListener(listener);
			soundPlayer.prepareAsync();
			soundPlayer.setLooping(loop);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			AppLogger.writeLine(AppLogger.logWriter,"SOUND " + (e.getMessage() == null ? "Illegal state exception" : e.getMessage()));
			soundPlayer.reset();
		}
	}

	public static void stopSound()
	{
		soundPlayer.reset();
	}

	public void returnToMainFragment()
	{
		FragmentActivity.SwitchFragment(false);
	}

	/**
	 * Popups, dialogs and the splash attach to whatever activity BaseActivity reports as current,
	 * which may differ from the activity field.
	 */
	public Activity currentActivity()
	{
		return BaseActivity.GetCurrentActivity();
	}

	/**
	 * Builds a non-cancelable ProgressDialog on the current activity with the task message, or a
	 * fixed default text when message is null; onPreExecute calls it on the UI thread, and
	 * doInBackground's finally dismisses it.
	 */
	protected void showProgress(String title)
	{
		if(message == null)
		{
			Log.w("Task execute", "null");
			progressDialog = new ProgressDialog(currentActivity());
			progressDialog.setMessage("Trwa komunikacja z bazą");
		}
		else
		{
			Log.w("Task execute", message);
			progressDialog = new ProgressDialog(currentActivity());
			progressDialog.setMessage(message);
		}
		progressDialog.setTitle(title);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Shows the order number, comment, from/to text and rating, then blocks like showErrorDialog
	 * with timing taken from the arguments. It waits waitTime seconds, then, if no click came
	 * first, another 500 s when blink is set or 5 s when only soundDelay is. The OK button and the
	 * close image both return true; a timeout returns false.
	 */
	public boolean showStarsPopup(CharSequence orderNr, final CharSequence comment, final CharSequence from, final CharSequence to, int rating, final int waitTime,
								  final boolean soundDelay, final boolean blink) throws ApiException
	{
		Log.w("PopupStars", "start " + orderNr);
		AppLogger.writeLine(AppLogger.logWriter, "PopupStars start " + orderNr);
		result = false;
		clicked = false;
		answered = false;
		LayoutInflater inflater = LayoutInflater.from(currentActivity());
		Activity activity = this.activity;
		final View button_layout = inflater.inflate(R.layout.stars_dialog, null, false);
		((TextView) button_layout.findViewById(R.id.OrderNr)).setText("Numer zlecenia:" + orderNr);
		((TextView) button_layout.findViewById(R.id.starsComment)).setText(comment);
		((TextView) button_layout.findViewById(R.id.address)).setText(from);
		((TextView) button_layout.findViewById(R.id.getTime)).setText(to);
		((RatingBar) button_layout.findViewById(R.id.stars)).setRating(rating);
		final Button okButton = (Button) button_layout.findViewById(R.id.okStarDialog);
		ImageView closeButton = (ImageView) button_layout.findViewById(R.id.exitStarDialog);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		playDingSound();
		clicked = false;
		answered = false;
		Thread alarmWaiter = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (waitLock)
					{
						// Each half is waitTime / 2 seconds in integer math: 120 gives 60000 ms
						// and 15 gives 7000 ms.
						waitLock.wait(waitTime / 2 * 1000);
					}
					// Unlike the other popups, the alarm here depends on soundDelay.
					if (soundDelay)
					{
						playAlarmSound();
					}
					synchronized (waitLock)
					{
						if (!answered)
						{
							waitLock.wait(waitTime / 2 * 1000);
						}
					}
					if (blink || soundDelay) // w razie czego uruchamiam migacz
					{
						currentActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								ObjectAnimator blinkAnimator = ObjectAnimator.ofObject(okButton,
										"backgroundColor",
										new ArgbEvaluator(),
										Color.argb(255, 0, 99, 9),
										Color.argb(255, 255, 255, 255),
										Color.RED);
								// With blink, 1000 reverses of 500 ms each run for about 500 s,
								// matching the sleep below; otherwise 10 reverses run for 5 s,
								// matching 10 * 500 ms.
								blinkAnimator.setRepeatCount(blink ? 1000 : 10);
								blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
								blinkAnimator.setDuration(500);
								blinkAnimator.start();
							}
						});
						if (blink)
						{
							Thread.sleep(500 * 1000);
						}
						else
						{
							Thread.sleep(10 * 500);
						}
					}
				}
				catch (Exception e)
				{
					Log.w("PopupStars", "exception " + (e.getMessage() == null ? "null" : e.getMessage()));
				}
				finally
				{
					stopSound();
				}
			}
		});
		alarmWaiter.start();
		View.OnClickListener okListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RenbedexManager.removeOverlay(button_layout);
				synchronized (dialogLock)
				{
					result = true;
					clicked = true;
					dialogLock.notify();
				}
			}
		};
		okButton.setOnClickListener(okListener);
		closeButton.setOnClickListener(okListener);

		final WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
		currentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					windowManager.addView(button_layout, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		synchronized (dialogLock)
		{
			try
			{
				if (!AppState.isOrderBlocked(mode))
				{
					// For showStarsPopupLong (120, true, true), it waits 120 s and then, unless
					// clicked, another 500 s, so an unanswered popup holds the worker for 620 s;
					// showStarsPopupShort (10, false, false) waits only 10 s.
					dialogLock.wait(waitTime * 1000);
					if(soundDelay || blink)
					{
						if (!clicked)
						{
							if(!AppState.isOrderBlocked(mode))
							{
								if (blink)
								{
									dialogLock.wait(500 * 1000);
								}
								else
								{
									dialogLock.wait(10 * 500);
								}
							}
						}
					}
				}
				alarmWaiter.interrupt();
			}
			catch (Exception e)
			{
				Log.w("PopupStars", "waiting exception " + (e.getMessage() == null ? "null" : e.getMessage()));
			}
			finally
			{
				stopSound();
				if (button_layout.getParent() != null) windowManager.removeView(button_layout);
			}
		}
		if(AppState.isOrderBlocked(mode))
		{
			throw new ApiException();
		}
		Log.w("Popupstars", "stop" + orderNr);
		AppLogger.writeLine(AppLogger.logWriter, "Popupok stop " + result);
		return result;
	}

	/**
	 * Long variant: 120 s with the alarm and long blinking.
	 */
	public boolean showStarsPopupLong(CharSequence orderNr, final CharSequence comment, final CharSequence from, final CharSequence to, int rating) throws ApiException
	{
		return showStarsPopup(orderNr, comment, from, to, rating, 120, true, true);
	}

	/**
	 * Short variant: 10 s with only the ding and no blinking.
	 */
	public boolean showStarsPopupShort(CharSequence orderNr, final CharSequence comment, final CharSequence from, final CharSequence to, int rating) throws ApiException
	{
		return showStarsPopup(orderNr, comment, from, to, rating, 10, false, false);
	}

	/**
	 * 30 s with a ding at the start; the helper in showTimedPopup still sounds the alarm at 15 s,
	 * because it plays it whatever the alarm flag says.
	 */
	public boolean showOkPopup(CharSequence message) throws ApiException
	{
		return showOkPopupWithSound(message, 30, false);

	}

	public boolean showOkPopupWithSound(CharSequence message, int period, boolean alarm) throws ApiException
	{
		return showTimedPopup(message, period, alarm, false, false);
	}

	/**
	 * Alarm from the start and 10 blinks, so an unanswered popup times out after period seconds
	 * plus 5 s.
	 */
	public boolean showFlashingPopup(CharSequence message, int period) throws ApiException
	{
		return showTimedPopup(message, period, true, true, false);
	}

	/**
	 * Blocking single-button popup. The alarm flag only chooses the opening sound, flashing adds
	 * 10 blinks and 5 extra seconds, and soundDelay adds 1000 blinks and 500 extra seconds. The OK
	 * button and, when found, the close image return true; a timeout returns false.
	 */
	public boolean showTimedPopup(CharSequence message, final int waitTime, final boolean alarm, final boolean flashing,
								  final boolean soundDelay) throws ApiException
	{
		Log.w("Popupok", "start " + message);
		AppLogger.writeLine(AppLogger.logWriter, "Popupok start " + message);
		result = false;
		clicked = false;
		answered = false;
		LayoutInflater inflater = LayoutInflater.from(currentActivity());
		// Without an activity, the alertdialogam layout is used; the close image is looked up in
		// either layout and wired only when found.
		final View button_layout = inflater.inflate(this.activity == null ? R.layout.alertdialogam : R.layout.alertdialog, null, false);
		TextView alertText = (TextView) button_layout.findViewById(R.id.alerttext);
		alertText.setText(message);
		final Button alertButton = (Button) button_layout.findViewById(R.id.alertok);
		final ImageView closeButton = (ImageView) button_layout.findViewById(R.id.exitPopupButton);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;

		if(alarm)
		{
			playAlarmSound();
		}
		else
		{
			playDingSound();
		}

		clicked = false;
		answered = false;
		final Thread alarmWaiter = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (waitLock)
					{
						waitLock.wait((waitTime / 2) * 1000);
					}
					playAlarmSound();
					synchronized (waitLock)
					{
						if(!answered)
						{
							waitLock.wait((waitTime / 2) * 1000);
						}
					}
					if(flashing || soundDelay) // w razie czego uruchamiam migacz
					{
						currentActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								ObjectAnimator blinkAnimator = ObjectAnimator.ofObject(alertButton,
										"backgroundColor",
										new ArgbEvaluator(),
										Color.argb(255, 0, 99, 9),
										Color.argb(255, 255, 255, 255),
										Color.RED);
								// The repeat count follows soundDelay, not flashing: 1000 reverses
								// with it and 10 with flashing alone, each 500 ms long.
								blinkAnimator.setRepeatCount(soundDelay ? 1000 : 10);
								blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
								blinkAnimator.setDuration(500);
								blinkAnimator.start();
							}
						});
						if (soundDelay)
						{
							Thread.sleep(500 * 1000);
						}
						else
						{
							Thread.sleep(500 * 10);
						}
					}
				}
				catch (Exception e)
				{
					Log.w("Popupok", "exception " + (e.getMessage() == null ? "null" : e.getMessage()));
				}
				finally
				{
					stopSound();
				}
			}
		});
		alarmWaiter.start();
		View.OnClickListener okListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RenbedexManager.removeOverlay(button_layout);
				synchronized (dialogLock)
				{
					result = true;
					clicked = true;
					dialogLock.notify();
				}
			}
		};
		alertButton.setOnClickListener(okListener);
		if(closeButton != null)
		{
			closeButton.setOnClickListener(okListener);
		}

		final WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
		currentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					windowManager.addView(button_layout, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		synchronized (dialogLock)
		{
			try
			{
				if (!AppState.isOrderBlocked(mode))
				{
					// Example for showFlashingPopup(msg, 20): the worker waits 20 s and then,
					// unless clicked, 5 s more; meanwhile the helper waits 10 s, sounds the alarm
					// again, waits 10 s and blinks for 5 s.
					dialogLock.wait(waitTime * 1000);
					if (flashing || soundDelay)
					{
						if (!clicked)
						{
							if (!AppState.isOrderBlocked(mode))
							{
								if (soundDelay)
								{
									dialogLock.wait(500 * 1000);
								}
								else
								{
									dialogLock.wait(500 * 10);
								}
							}
						}
					}
				}
				alarmWaiter.interrupt();
				Thread.sleep(500);
			}
			catch(Exception e)
			{
				Log.w("Popupok", "waiting exception " + (e.getMessage() == null ? "null" : e.getMessage()));
			}
			finally
			{
				stopSound();
				if (button_layout.getParent() != null) windowManager.removeView(button_layout);
			}
		}
		if(AppState.isOrderBlocked(mode))
		{
			throw new ApiException();
		}
		Log.w("Popupok", "stop" + message);
		AppLogger.writeLine(AppLogger.logWriter, "Popupok stop " + result);
		return result;
	}

	/**
	 * Returns true for the OK button, false for the no button or the close image, and defaultValue
	 * when no click arrives within timeout seconds plus a 5 s blink period. Unlike the other
	 * popups, the view is posted before the ding, and result starts from the default rather than
	 * false.
	 */
	public Boolean showYesNoPopup(CharSequence message, final int realTimeout, Boolean defaultValue) throws ApiException
	{
		LayoutInflater inflater = LayoutInflater.from(currentActivity());
		final int timeout = realTimeout;
		// Starting from the default means a timeout or an interrupted wait returns defaultValue
		// unchanged.
		result = defaultValue;
		AppLogger.writeLine(AppLogger.logWriter, "Popupyesno start " + message);
		final View button_layout = inflater.inflate(activity == null ? R.layout.yesnodialogam : R.layout.yesnodialog, null, false);
		TextView alertText = (TextView) button_layout.findViewById(R.id.alerttext);
		alertText.setText(message);
		final Button okButton = (Button) button_layout.findViewById(R.id.alertok);
		final Button noButton = (Button) button_layout.findViewById(R.id.alertno);
		ImageView closeButton = (ImageView) button_layout.findViewById(R.id.exitPopupButton);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		clicked = false;
		answered = false;

		OnClickListener okListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RenbedexManager.removeOverlay(button_layout);
				synchronized (dialogLock)
				{
					result = true;
					clicked = true;
					dialogLock.notify();
				}
			}
		};
		OnClickListener noListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RenbedexManager.removeOverlay(button_layout);
				synchronized (dialogLock)
				{
					result = false;
					clicked = true;
					dialogLock.notify();
				}
			}
		};

		okButton.setOnClickListener(okListener);
		noButton.setOnClickListener(noListener);
		closeButton.setOnClickListener(noListener);

		final WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
		currentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					windowManager.addView(button_layout, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		});
		playDingSound();
		final Thread waiterThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					synchronized (waitLock)
					{
						waitLock.wait((timeout / 2) * 1000);
					}
					playAlarmSound();
					synchronized (waitLock)
					{
						if(!answered)
						{
							waitLock.wait((timeout / 2) * 1000);
						}
					}
					// The helper always blinks both buttons, in opposite colour orders, for 10
					// reverses of 500 ms, which matches the 5 s extra wait of the worker.
					currentActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							ObjectAnimator blinkAnimator = ObjectAnimator.ofObject(okButton,
									"backgroundColor",
									new ArgbEvaluator(),
									Color.argb(255, 0, 99, 9),
									Color.argb(255, 255, 255, 255),
									Color.RED);
							blinkAnimator.setRepeatCount(10);
							blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
							blinkAnimator.setDuration(500);
							blinkAnimator.start();

							blinkAnimator = ObjectAnimator.ofObject(noButton,
									"backgroundColor",
									new ArgbEvaluator(),
									Color.RED,
									Color.argb(255, 255, 255, 255),
									Color.argb(255, 0, 99, 9));
							blinkAnimator.setRepeatCount(10);
							blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
							blinkAnimator.setDuration(500);
							blinkAnimator.start();
						}
					});
					Thread.sleep(500 * 10);
				}
				catch (Exception e)
				{
					Log.w("Popupyesno", e.getMessage() == null ? "" : e.getMessage());
				}
				finally
				{
					stopSound();
				}
			}
		});
		waiterThread.start();
		synchronized (dialogLock)
		{
			try
			{
				if(!AppState.isOrderBlocked(mode))
				{
					// Example with timeout 30: the worker waits 30 s and then, unless clicked, 5 s
					// more, so an unanswered popup returns defaultValue after about 35 s.
					dialogLock.wait(timeout * 1000);
				}
				if(!clicked)
				{
					if(!AppState.isOrderBlocked(mode))
					{
						dialogLock.wait(500 * 10);
					}
				}
				waiterThread.interrupt();
				Thread.sleep(500);
			}
			catch (Exception e)
			{
				Log.w("Popupyesno", e.getMessage() == null ? "null" : e.getMessage());
			}
			finally
			{
				stopSound();
				if (button_layout.getParent() != null) windowManager.removeView(button_layout);
			}
		}
		if(AppState.isOrderBlocked(mode))
		{
			throw new ApiException();
		}
		Log.w("Popupyesno", "stop" + message);
		AppLogger.writeLine(AppLogger.logWriter, "Popupyesno stop " + result);
		return result;
	}

	/**
	 * 30 s timeout with false as the default answer.
	 */
	public boolean showYesNoPopupDefault(CharSequence message) throws ApiException
	{
		return showYesNoPopupWithTimeout(message, 30);
	}

	public boolean showYesNoPopupWithTimeout(CharSequence message, int timeout) throws ApiException
	{
		return showYesNoPopup(message, timeout, false);
	}

	/**
	 * Removes the splash through the current activity's window manager. A removal failure, such as
	 * one for a view that was never attached, is only logged, and the reference is cleared either
	 * way, so a later call does nothing.
	 */
	public void hideSplash()
	{
		Log.w("PopupSplashHide", "start");
		AppLogger.writeLine(AppLogger.logWriter, "PopupSplashHide");
		if(splashView != null)
		{
			try
			{
				WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(splashView);
			}
			catch (Exception e)
			{
				Log.e("PopupSplashHide", e.getMessage() == null ? "null" : e.getMessage());
			}
		}
		splashView = null;
		Log.w("PopupSplashHide", "stop");
	}

	/**
	 * Stores the new splash in the static splashView and posts it as a centred overlay;
	 * doInBackground's finally hides it when the task ends.
	 */
	public void showSplash(CharSequence message)
	{
		Log.w("PopupSplashShow", "start " + message);
		AppLogger.writeLine(AppLogger.logWriter, "PopupSplashShow" + message);
		LayoutInflater inflater = LayoutInflater.from(currentActivity());
		splashView = inflater.inflate(R.layout.splashdialog, null, false);
		splashCancelButton = splashView.findViewById(R.id.alertcancel);
		// The cancel button starts hidden, and nothing in this class shows it; it is reachable
		// through the public static splashCancelButton.
		splashCancelButton.setVisibility(View.INVISIBLE);
		splashCancelButton.setEnabled(true);
		splashCancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabling the button limits the cancellation request to a single press.
				splashCancelButton.setEnabled(false);
				OrderManager.orderApkPaymentCancellation = true;
			}
		});
		TextView alertText = (TextView) splashView.findViewById(R.id.alerttext);
		alertText.setText(message);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		// Without an activity, the splash is shifted 170 pixels up from the centre.
		if (activity == null) {
			params.y = -170;
		}
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.gravity = Gravity.CENTER;
		params.alpha = 1f;
		final WindowManager windowManager = (WindowManager) currentActivity().getSystemService(Context.WINDOW_SERVICE);
		currentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(windowManager != null)
				{
					windowManager.addView(splashView, params);
				}
			}
		});
		AppLogger.writeLine(AppLogger.logWriter, "PopupSplashShow");
	}

	/**
	 * Runs on the UI thread. With nextTask set, it only starts that task. Otherwise it wakes the
	 * waiter on AppContext.taskLock and switches back to the main fragment unless the source is
	 * fromAppWithoutSwitch. For a run that did not fail, it calls onResult and then moves to
	 * nextActivity. The finally block releases the reservation and clears BaseActivity.task only
	 * when no follow-up task exists.
	 */
	@Override
	protected void onPostExecute(Result result)
	{
		try
		{
			if(message != null)
			{
				Log.w("onPostExecute", message.toString());
			}
			// The address view is hidden on each completion, including chained ones.
			RenbedexManager.hideAddressView(currentActivity());
			if(nextTask != null)
			{
				Log.w("Starting new flow task", nextTask.message);
				nextTask.execute();
			}
			else
			{
				synchronized (AppContext.taskLock)
				{
					Log.w("Task ending ", "Notify process new tasks process");
					// taskEnded is set under the lock before notify, so a waiter that checks the
					// flag sees it when it wakes.
					AppContext.taskEnded = true;
					AppContext.taskLock.notify();
				}
				super.onPostExecute(result);
				if(source != TaskSource.fromAppWithoutSwitch)
				{
					if(currentActivity() instanceof pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity)
					{
						FragmentActivity.SwitchFragment(false);
						ButtonFragment.Update(true);
					}
				}
				if(!failed)
				{
					try
					{
						onResult(result);
					}
					catch (Exception e)
					{
						try
						{
							// An exception from onResult is shown to the user and reported instead
							// of crashing the UI thread; the popup does not wait for its answer.
							showErrorPopup(e.getMessage() == null ? "null" : e.getMessage(), currentActivity());
							AppLogger.sendErrorReport(new ErrorReport(e));
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}

					if(nextActivity != null)
					{
						// BaseActivity itself as the target means a restart rather than a switch.
						if(nextActivity == BaseActivity.class)
						{
							BaseActivity.doRestart(currentActivity());
						}
						else
						{
							BaseActivity.SwitchActivity(nextActivity, false);
						}
					}
				}
				if(result != null)
				{
					Log.w("Task ended ", result.toString());
					AppLogger.writeLine(AppLogger.logWriter, "Task ended:" + (message != null ? message.toString() : "Null") + " " + result.toString());
				}
				else
				{
					Log.w("Task ended ", "null");
					AppLogger.writeLine(AppLogger.logWriter, "Task ended:" + (message != null ? message.toString() : "Null"));
				}
			}
		}
		finally
		{
			if (nextTask == null)
			{
				AppState.releaseReservation();
				BaseActivity.task = null;
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		if(message != null)
		{
			Log.w("onPreExecute", message.toString());
		}
		String title = "";
		AppLogger.writeLine(AppLogger.logWriter, "Task begin:" + (message != null ? message.toString() : "Null"));
		// The activity falls back to the current one only in normal map mode; otherwise it stays
		// null, and the popups and splash then use their alternate layouts and offsets.
		if(activity == null && AppState.mapMode == AppState.MapMode.normal)
		{
			activity = currentActivity();
		}
		if (source == TaskSource.fromUI)
		{
			// A true result from tryReserve means another task holds the reservation; this task
			// then cancels itself and returns before any title, wake-up or progress dialog.
			boolean pending = AppState.tryReserve(true, false);
			{
				if (!pending)
				{
					if(activity == null)
					{
						RenbedexManager.showAddressView(currentActivity(), message);
					}
					else
					{
						wakeUpScreen();
					}
					title = "Proszę czekać";
				}
				else
				{
					cancel(true);
					Log.w("Task", "Reservation made by another task, cancelled");
					return;
				}
			}
		}
		else if (source == TaskSource.fromCore)
		{
			if(activity != null)
			{
				wakeUpScreen();
			}
			else
			{
				RenbedexManager.showAddressView(currentActivity(), message);
			}
			title = "Przetwarzanie zlecenia z bazy, proszę czekać";
		}
		else if (source == TaskSource.fromApp)
		{
			if(activity == null)
			{
				RenbedexManager.showAddressView(currentActivity(), message);
			}
			else
			{
				wakeUpScreen();
			}
			title = "Proszę czekać";
		}
		else if (source == TaskSource.fromAppSilent)
		{
			RenbedexManager.showAddressView(currentActivity(), message);
			title = "Proszę czekać";
		}
		// A silent task and a fromAppWithoutSwitch task get no progress dialog, so
		// doInBackground's finally has none to dismiss.
		if(!silent && source != TaskSource.fromAppWithoutSwitch)
		{
			showProgress(title);
		}
		super.onPreExecute();
	}

	/**
	 * Assumes the first progress value is a CharSequence, because it is cast before becoming the
	 * dialog message.
	 */
	@Override
	protected void onProgressUpdate(Progress... values)
	{
		if(progressDialog != null)
		{
			progressDialog.setMessage((CharSequence) values[0]);
		}
		super.onProgressUpdate(values);
	}

	/**
	 * Callable from runTask on the worker thread; publishProgress delivers the value to
	 * onProgressUpdate on the UI thread.
	 */
	public void reportProgress(Progress message)
	{
		publishProgress(message);
	}

	/**
	 * Read by onPostExecute after a successful run; BaseActivity.class there triggers a restart
	 * instead of a switch.
	 */
	public void setNextActivity(Class nextActivity)
	{
		this.nextActivity = nextActivity;
	}

}
