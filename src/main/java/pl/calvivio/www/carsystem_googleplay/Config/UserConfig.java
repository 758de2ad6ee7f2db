package pl.calvivio.www.carsystem_googleplay.Config;

import java.util.Date;

import app.driver.DriverState;

/**
 * Settings of this device and its driver, kept in USER_CONFIG. It is never initialized, so every
 * getter reads the stored value, the field giving the default.
 */
public class UserConfig extends BaseConfig
{
	/**
	 * A restart timestamp younger than this many milliseconds marks the start as a restart after
	 * a crash.
	 */
	private static final long RESTART_PERIOD = 60000;

	protected static UserConfig instance;

	private String login = "";

	/**
	 * CarOptionsSaveTask reads this back to log in after the car options are saved.
	 */
	private String password = "";

	private boolean rememberLogin = false;

	private boolean afterLogout = false;

	/**
	 * Zero means the timestamp was never set, which reads as long past, so no restart is flagged.
	 */
	private long restartTimestamp = 0;

	/**
	 * The driver state at the last crash; none stored gives null.
	 */
	private DriverState lastAppState;

	/**
	 * "Renbedex" hands navigation to the Renbedex app, any other type to Google Maps.
	 */
	private String naviType = "Renbedex";

	private boolean velneLinBluetoothEnabled = false;

	/**
	 * This must equal the bonded device's Bluetooth name exactly, because SerialSession compares
	 * the names case-sensitively.
	 */
	private String velneLinBluetoothName = "";

	private String velneLinBluetoothPIN = "";

	private int fontSize = 40;

	private int fontSize1 = 40;

	private int fontSize2 = 40;

	public UserConfig(String prefsName)
	{
		super(prefsName);
	}

	public static UserConfig Instance()
	{
		synchronized(BaseConfig.locker)
		{
			if(instance == null)
			{
				// The instance is created on first use, under the shared lock.
				instance = new UserConfig("USER_CONFIG");

			}
			return instance;
		}
	}

	public String getLogin()
	{
		return getString("login");
	}

	public void setLogin(String login)
	{
		setSetting("login", login);
	}

	public String getPassword()
	{
		return getString("password");
	}

	public void setPassword(String password)
	{
		setSetting("password", password);
	}

	public boolean isRememberLogin()
	{
		return getBoolean("rememberLogin");
	}

	public void setRememberLogin(boolean rememberLogin)
	{
		setSetting("rememberLogin", rememberLogin);
	}

	public boolean isAfterLogout()
	{
		return getBoolean("afterLogout");
	}

	public void setAfterLogout(boolean afterLogout)
	{
		setSetting("afterLogout", afterLogout);
	}

	/**
	 * True when a crash stored its restart time less than RESTART_PERIOD ago.
	 */
	public boolean getRestartFlag()
	{
		// For example, a stamp stored 30 s ago gives 30000 < 60000, so true. A stamp that was
		// never set (0) gives a huge difference, so false.
		return new Date().getTime() - getLong("restartTimestamp") < RESTART_PERIOD;
	}

	public void setRestartTimestamp()
	{
		// Stores the current time, so a start within RESTART_PERIOD after this call reads as a
		// restart.
		setSetting("restartTimestamp", new Date().getTime());
	}

	public DriverState getLastAppState()
	{
		return (DriverState) getObject("lastAppState", DriverState.class);
	}

	public void setLastAppState(DriverState lastAppState)
	{
		setSetting("lastAppState", lastAppState);
	}

	public void deleteLastAppState()
	{
		// Removes the stored entry, so getLastAppState returns null again.
		delete("lastAppState");
	}

	public String getNaviType()
	{
		return getString("naviType");
	}

	public void setNaviType(String naviType)
	{
		setSetting("naviType", naviType);
	}

	public boolean isVelneLinBluetoothEnabled()
	{
		return getBoolean("velneLinBluetoothEnabled");
	}

	public void setVelneLinBluetoothEnabled(boolean velneLinBluetoothEnabled)
	{
		setSetting("velneLinBluetoothEnabled", velneLinBluetoothEnabled);
	}

	public String getVelneLinBluetoothName()
	{
		return getString("velneLinBluetoothName");
	}

	public void setVelneLinBluetoothName(String velneLinBluetoothName)
	{
		setSetting("velneLinBluetoothName", velneLinBluetoothName);
	}

	public String getVelneLinBluetoothPIN()
	{
		return getString("velneLinBluetoothPIN");
	}

	public void setVelneLinBluetoothPIN(String velneLinBluetoothPIN)
	{
		setSetting("velneLinBluetoothPIN", velneLinBluetoothPIN);
	}

	public int getFontSize1()
	{
		return getInt("fontSize1");
	}

	public int getFontSize2()
	{
		return getInt("fontSize2");
	}

	public void setFontSize(int fontSize)
	{
		setSetting("fontSize", fontSize);
	}

	public void setFontSize1(int fontSize1)
	{
		setSetting("fontSize1", fontSize1);
	}

	public void setFontSize2(int fontSize2)
	{
		setSetting("fontSize2", fontSize2);
	}
}
