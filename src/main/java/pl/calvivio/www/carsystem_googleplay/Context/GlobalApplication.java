package pl.calvivio.www.carsystem_googleplay.Context;

import android.app.Application;
import android.content.Context;

/**
 * The application object (manifest android:name). Keeps itself in a static so code without an
 * activity (configs, logger, tasks on worker threads) can reach a context.
 */
public class GlobalApplication extends Application
{
	private static GlobalApplication instance;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Until this runs getInstance and getContext return null, and getAppContext throws a
		// NullPointerException.
		instance = this;
	}

	public static GlobalApplication getInstance()
	{
		return instance;
	}

	public static Context getContext()
	{
		return instance;
	}

	public static Context getAppContext()
	{
		return instance.getApplicationContext();
	}
}
