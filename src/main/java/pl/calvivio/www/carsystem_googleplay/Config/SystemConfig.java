package pl.calvivio.www.carsystem_googleplay.Config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.gps.Stop;
import app.velnelin.LampMessage;

import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

import options.CarOption;

/**
 * Per-car settings from the server: LoginController fills a memory-only config from the car's
 * conf (setParameter, setVelneLinElem), SetInstance keeps the chosen one in SYSTEM_CONFIG. Each
 * conf key is the name of the field it sets. Fields are primitives and Strings default to "",
 * since Commit cannot store a boxed or null value.
 */
public class SystemConfig extends BaseConfig
{

	/**
	 * Also set by the no-arg constructor, which creates a memory-only config.
	 */
	protected static SystemConfig instance;

	/**
	 * Set by SetInstance, so after a restart the stored config also reads as ready.
	 */
	private boolean ready = false;

	// core server connection
	private String coreHost = "";
	private int corePort = 0;

	// seconds
	private int acceptOrderTimeout = 30;
	// milliseconds
	private int checkForegroundAppPeriod = 5000;
	// meters
	private int checkStopBorder = 50;
	// milliseconds
	private int checkStopPeriod = 10000;
	// seconds
	private int checkStopWait = 60;
	private String ecocodeMask = "";
	private String errorReportingAddress = "";
	private String errorReportingTechnicalAccount = "";
	private String errorReportingTechnicalAccountPassword = "";
	// meters
	private int freeCancelingTargetMinimumDistance = 1000;
	// navigation time to target
	private int freeCancelingTargetMinimumTime = 60;
	// milliseconds
	private int freeCarsMapRefresh = 10000;
	private int freeCarsMapZoom = 14;
	// 100 ms passes of KeepAliveTask
	private int getCurrentDestinationInterval = 50;
	/**
	 * This uses the same unit as the line above, so the default of 50 passes is 5 seconds.
	 */
	private int getCurrentRoadInfoInterval = 50;
	private String invoiceAmountMask = "";
	private String messagesAddress = "";
	private String messagesTechnicalAccount = "";
	private String messagesTechnicalAccountPassword = "";
	// milliseconds
	private int nearClientTimePeriod = 60000;
	// optimal, default, quick, short, crosscountry, walk or easy
	private String renbedexRoadType = "default";
	// milliseconds
	private int SIPEnabledInterval = 60000;
	// milliseconds
	private int stopAskInterval = 300000;
	// milliseconds
	private int timeoutPaymentApk = 300000;
	/**
	 * Conf keys are matched to field names, so a conf key must be spelled exactly like the field
	 * it sets.
	 */
	private boolean forceRefredhOnLogin = false;
	private boolean handicappedHub = false;
	private boolean logsOff = false;

	// roof lamp
	private LampMessage velneLinFree = new LampMessage(new String[]{"", "", "", ""});
	/**
	 * Each lamp default holds four empty lines, in the front, front, back, back order that
	 * setVelneLinElem fills.
	 */
	private LampMessage velneLinBusy = new LampMessage(new String[]{"", "", "", ""});
	private LampMessage velneLinNewOrder = new LampMessage(new String[]{"", "", "", ""});
	private LampMessage velneLinLogout = new LampMessage(new String[]{"", "", "", ""});
	private LampMessage velneLinStatic = new LampMessage(new String[]{"", "", "", ""});
	private LampMessage velneLinRedirectWithOrder = new LampMessage(new String[]{"", "", "", ""});
	private LampMessage velneLinRedirectNoOrder = new LampMessage(new String[]{"", "", "", ""});
	// characters shown without rotation
	private int velneLinLenghtFront = 8;
	private int velneLinLenghtBack = 8;
	private int velneLinSpeed = 0;
	// seconds
	private int velneLinWait = 5;

	/**
	 * Null until the stops are loaded.
	 */
	private ArrayList<Stop> stops;

	private List<CarOption> availableCarOptions = new ArrayList<CarOption>();

	public SystemConfig(String prefsName)
	{
		// Binds the config to the named preferences file; Instance uses this constructor for
		// SYSTEM_CONFIG.
		super(prefsName);
	}

	public SystemConfig()
	{
		super("");
		// This replaces the global instance at once, so Instance returns this unsaved config until
		// SetInstance stores it.
		instance = this;
	}

	public static SystemConfig Instance()
	{
		synchronized(BaseConfig.locker)
		{
			if(instance == null)
			{
				// Creation happens under the shared lock, so threads racing here all get the same
				// instance.
				instance = new SystemConfig("SYSTEM_CONFIG");

			}
			return instance;
		}
	}

	/**
	 * Rebinds a memory-only config to the SYSTEM_CONFIG file, writes all its fields, then switches
	 * getters to return fields.
	 */
	public static void SetInstance(SystemConfig instance)
	{
		// The prefs and editor must be bound before Commit writes, and ready is set first so that
		// it is stored as true.
		SystemConfig.instance = instance;
		instance.prefsName = "SYSTEM_CONFIG";
		instance.sharedPref = GlobalApplication.getAppContext().getSharedPreferences(instance.prefsName, Context.MODE_PRIVATE);
		instance.editor = instance.sharedPref.edit();
		instance.ready = true;

		instance.Commit();
		// This comes after Commit, so getters switch to fields only once the file holds the same
		// values.
		instance.setInitialized();
	}

	/**
	 * Name of the application's folder (logs).
	 */
	public static String getAppDirectory()
	{
		return "carsystem";
	}

	/**
	 * Sets the field the conf key names from a JSON value (number, boolean or text), converted to
	 * the field's type. Keys that name no int, boolean or String field are skipped.
	 */
	public void setParameter(String key, Object value)
	{
		// The type is found by reflection, so renaming a field makes the conf key of the old name
		// be skipped without any error.
		Class<?> t = fieldType(key);
		if(t == int.class)
		{
			// Numbers are truncated by intValue, so 2.9 gives 2. Text is trimmed and parsed, and
			// throws NumberFormatException when it is not an integer.
			setSetting(key, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim()));
		} else if(t == boolean.class)
		{
			// Text parses as true only for "true" in any letter case; anything else, "1" included,
			// gives false.
			setSetting(key, (Boolean) (value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim())));
		} else if(t == String.class)
		{
			// A value of any type is accepted for a String field through toString.
			setSetting(key, value.toString());
		}
	}

	/**
	 * Builds the lamp message of a "Taxi…" conf value into the lamp field the key names: a single
	 * text fills all four lines, "A|B" shows A in front and B at the back (as a stand's
	 * advertisement).
	 */
	public void setVelneLinElem(String key, Object value)
	{
		// A key that names a field of another type, or no field at all, is ignored.
		if(fieldType(key) != LampMessage.class)
		{
			return;
		}
		// The value is turned into text first, so a numeric conf value shows its digits on the
		// lamp.
		String text = value.toString();
		String[] lines;
		if(text.contains("|"))
		{
			// The limit of -1 keeps empty parts, so "A|" gives an empty back text instead of
			// failing on texts[1]. In "A|B|C", only A and B are used.
			String[] texts = text.split("\\|", -1);
			lines = new String[] {texts[0], texts[0], texts[1], texts[1]};
		} else
		{
			lines = new String[] {text, text, text, text};
		}
		setSetting(key, new LampMessage(lines));
	}

	private Class<?> fieldType(String fieldName)
	{
		try
		{
			return SystemConfig.class.getDeclaredField(fieldName).getType();
		} catch(NoSuchFieldException e)
		{
			// Null matches none of the checked types, so an unknown key falls through every branch
			// of setParameter.
			return null;
		}
	}

	public boolean isReady()
	{
		return getBoolean("ready");
	}

	public String getCoreHost()
	{
		return getString("coreHost");
	}

	public int getCorePort()
	{
		return getInt("corePort");
	}

	public int getAcceptOrderTimeout()
	{
		return getInt("acceptOrderTimeout");
	}

	public int getCheckForegroundAppPeriod()
	{
		return getInt("checkForegroundAppPeriod");
	}

	public int getCheckStopBorder()
	{
		return getInt("checkStopBorder");
	}

	public int getCheckStopPeriod()
	{
		return getInt("checkStopPeriod");
	}

	public int getCheckStopWait()
	{
		return getInt("checkStopWait");
	}

	public String getEcocodeMask()
	{
		return getString("ecocodeMask");
	}

	public String getErrorReportingAddress()
	{
		return getString("errorReportingAddress");
	}

	public String getErrorReportingTechnicalAccount()
	{
		return getString("errorReportingTechnicalAccount");
	}

	public String getErrorReportingTechnicalAccountPassword()
	{
		return getString("errorReportingTechnicalAccountPassword");
	}

	public int getFreeCancelingTargetMinimumDistance()
	{
		return getInt("freeCancelingTargetMinimumDistance");
	}

	public int getFreeCancelingTargetMinimumTime()
	{
		return getInt("freeCancelingTargetMinimumTime");
	}

	public int getFreeCarsMapRefresh()
	{
		return getInt("freeCarsMapRefresh");
	}

	public int getFreeCarsMapZoom()
	{
		return getInt("freeCarsMapZoom");
	}

	public int getGetCurrentDestinationInterval()
	{
		return getInt("getCurrentDestinationInterval");
	}

	public int getGetCurrentRoadInfoInterval()
	{
		return getInt("getCurrentRoadInfoInterval");
	}

	public String getInvoiceAmountMask()
	{
		return getString("invoiceAmountMask");
	}

	public String getMessagesAddress()
	{
		return getString("messagesAddress");
	}

	public String getMessagesTechnicalAccount()
	{
		return getString("messagesTechnicalAccount");
	}

	public String getMessagesTechnicalAccountPassword()
	{
		return getString("messagesTechnicalAccountPassword");
	}

	public int getNearClientTimePeriod()
	{
		return getInt("nearClientTimePeriod");
	}

	public String getRenbedexRoadType()
	{
		return getString("renbedexRoadType");
	}

	public int getSIPEnabledInterval()
	{
		return getInt("SIPEnabledInterval");
	}

	public int getStopAskInterval()
	{
		return getInt("stopAskInterval");
	}

	public int getTimeoutPaymentApk()
	{
		return getInt("timeoutPaymentApk");
	}

	public boolean isForceRefredhOnLogin()
	{
		return getBoolean("forceRefredhOnLogin");
	}

	public boolean isHandicappedHub()
	{
		return getBoolean("handicappedHub");
	}

	public boolean isLogsOff()
	{
		return getBoolean("logsOff");
	}

	public LampMessage getVelneLinFree()
	{
		return (LampMessage) getObject("velneLinFree", LampMessage.class);
	}

	public LampMessage getVelneLinBusy()
	{
		return (LampMessage) getObject("velneLinBusy", LampMessage.class);
	}

	public LampMessage getVelneLinNewOrder()
	{
		return (LampMessage) getObject("velneLinNewOrder", LampMessage.class);
	}

	public LampMessage getVelneLinLogout()
	{
		return (LampMessage) getObject("velneLinLogout", LampMessage.class);
	}

	public LampMessage getVelneLinStatic()
	{
		return (LampMessage) getObject("velneLinStatic", LampMessage.class);
	}

	public LampMessage getVelneLinRedirectWithOrder()
	{
		return (LampMessage) getObject("velneLinRedirectWithOrder", LampMessage.class);
	}

	public LampMessage getVelneLinRedirectNoOrder()
	{
		return (LampMessage) getObject("velneLinRedirectNoOrder", LampMessage.class);
	}

	public int getVelneLinLenghtFront()
	{
		return getInt("velneLinLenghtFront");
	}

	public int getVelneLinLenghtBack()
	{
		return getInt("velneLinLenghtBack");
	}

	public int getVelneLinSpeed()
	{
		return getInt("velneLinSpeed");
	}

	public int getVelneLinWait()
	{
		return getInt("velneLinWait");
	}

	public ArrayList<Stop> getStops()
	{
		// This is an unchecked cast: only the list class is given, so the element types are not
		// verified here.
		return (ArrayList<Stop>) getObject("stops", ArrayList.class);
	}

	public void setStops(ArrayList<Stop> stops)
	{
		setSetting("stops", stops);
	}

	public List<CarOption> getAvailableCarOptions()
	{
		return (List<CarOption>) getObject("availableCarOptions", ArrayList.class);
	}

	public void setAvailableCarOptions(List<CarOption> availableCarOptions)
	{
		setSetting("availableCarOptions", availableCarOptions);
	}

}
