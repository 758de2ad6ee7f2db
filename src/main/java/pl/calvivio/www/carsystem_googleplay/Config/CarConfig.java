/*
 * Holds the car's cab id, registration number, model and option list as a BaseConfig backed by the
 * "CAR_CONFIG" preferences file, with one process-wide instance. Instance() lazily builds that
 * instance from the preferences, while SetInstance adopts a prebuilt object, writes all its fields
 * to the file and marks it initialized, so its getters then serve the in-memory values.
 */
package pl.calvivio.www.carsystem_googleplay.Config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

import options.CarOption;

public class CarConfig extends BaseConfig
{

	/**
	 * Hides BaseConfig.instance; assigned by Instance(), SetInstance and the no-arg constructor.
	 */
	protected static CarConfig instance;

	private String cabid;

	public SystemConfig getCarSystem()
	{
		return carSystem;
	}

	public void setCarSystem(SystemConfig carSystem)
	{
		this.carSystem = carSystem;
	}

	/**
	 * Kept only in memory: Commit skips it by name, and its accessors bypass the preferences.
	 */
	private SystemConfig carSystem;


	private String registration_number;

	private String model;

	private List<CarOption> options;

	public CarConfig(String prefsName)
	{
		super(prefsName);
	}

	public CarConfig()
	{
		// An empty file name makes the setters update fields only; this constructor also makes the
		// new object the singleton directly.
		super("");
		instance = this;
	}

	public static CarConfig Instance()
	{
		synchronized(BaseConfig.locker)
		{
			if(instance == null)
			{
				// The first call needs a current activity, since the BaseConfig constructor gets
				// its preferences through one.
				instance = new CarConfig("CAR_CONFIG");

			}
			return instance;
		}
	}

	public static void SetInstance(CarConfig instance)
	{
		CarConfig.instance = instance;
		instance.prefsName = "CAR_CONFIG";
		// Rebinding sharedPref and editor before Commit sends the writes to "CAR_CONFIG" instead
		// of the file opened at construction; the application context works without an activity.
		instance.sharedPref = GlobalApplication.getAppContext().getSharedPreferences(instance.prefsName, Context.MODE_PRIVATE);
		instance.editor = instance.sharedPref.edit();

		instance.Commit();
		instance.setInitialized();
	}

	public String getCabid()
	{
		// The string must equal the declared field name, which is also the preference key;
		// renaming only one of them breaks both the lookup and the stored data.
		return getString("cabid");
	}

	public String getRegistrationNumber()
	{
		return getString("registration_number");
	}

	public String getModel()
	{
		return getString("model");
	}


	public List<CarOption> getOptions()
	{
		// ArrayList.class only chooses the empty default; stored JSON is decoded through the
		// field's List<CarOption> generic type.
		return (List<CarOption>) getObject("options", ArrayList.class);
	}


	public void setCabid(String cabid)
	{
		setSetting("cabid", cabid);
	}

	public void setRegistrationNumber(String registrationNumber)
	{
		setSetting("registration_number", registrationNumber);
	}


	public void setModel(String model)
	{
		setSetting("model", model);
	}


	public void setOptions(List<CarOption> options)
	{
		// A List resolves to the Object overload, so the options are stored as JSON.
		setSetting("options", options);
	}

}
