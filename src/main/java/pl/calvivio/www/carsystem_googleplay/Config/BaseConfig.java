/*
 * Keeps a subclass's settings both in its own declared fields and in an Android SharedPreferences
 * file, using the name of the field that holds each setting as its key. Subclass getters pass a
 * field name to getX: until setInitialized is called they read the stored value and fall back to
 * the field, and after that they return only the field. setSetting writes the preferences when a
 * file name is set and then writes the field, while Commit pushes every eligible field into the
 * preferences in one pass. Fields are reached by reflection on the runtime class's declared
 * fields, so each name must match a field declared directly on the subclass.
 */
package pl.calvivio.www.carsystem_googleplay.Config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.google.gson.Gson;

import app.driver.AppException;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;

public class BaseConfig
{
	/**
	 * Static on the base class, so it is one lock shared by every subclass's Instance() method.
	 */
	protected static Object locker = new Object();

	protected SharedPreferences sharedPref;
	protected SharedPreferences.Editor editor;
	protected String prefsName  = null;

	/**
	 * Once true, every getter skips the preferences and returns the in-memory field; nothing here
	 * sets it back to false.
	 */
	private boolean initialized = false;

	private Gson gson = new Gson();

	public BaseConfig(String prefName)
	{
		prefsName = prefName;
		// A current activity must exist at construction; a subclass that runs without one rebinds
		// sharedPref and editor itself, as CarConfig.SetInstance does.
		this.sharedPref = BaseActivity.GetCurrentActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.editor = sharedPref.edit();
	}

	private Object getField(String fieldName)
	{
		try
		{
			// getDeclaredField looks only at the runtime class, so a field inherited from an
			// intermediate class is not found and ends in AppException.
			Field field = this.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);

			return field.get(this);

		} catch(NoSuchFieldException e)
		{
			throw new AppException(e);
		} catch(IllegalAccessException e)
		{
			throw new AppException(e);
		}

	}

	private void setField(String fieldName, Object value)
	{

		try
		{
			Field field = this.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			// Field.set unboxes into primitive fields, so the autoboxed int or long from
			// setSetting fits either an int or an Integer field.
			field.set(this, value);

		} catch(NoSuchFieldException e)
		{
			throw new AppException(e);
		} catch(IllegalAccessException e)
		{
			throw new AppException(e);
		}

	}

	// Writes every instance field of the subclass to the preferences as setSetting does; other types are stored as JSON
	protected void Commit()
	{
		for(Field field : this.getClass().getDeclaredFields())
		{
			String fieldName = field.getName();
			// Skips statics, the serialization id, the singleton, the carSystem reference and
			// names starting with '$'; a non-static field named instance or carSystem on a
			// subclass is therefore never persisted.
			if(Modifier.isStatic(field.getModifiers()) || fieldName.equals("serialVersionUID")
					|| fieldName.equals("instance") || fieldName.equals("carSystem") || fieldName.startsWith("$"))
			{
				continue;
			}
			field.setAccessible(true);
			try
			{
				Class<?> t = field.getType();
				if(t == int.class || t == Integer.class)
				{
					// Unboxing a null Integer field throws, which surfaces as the generic
					// AppException below.
					int value = (Integer) field.get(this);
					editor.putInt(field.getName(), value);
					// Each put is committed at once, so if a later field fails, the fields before
					// it are already stored.
					editor.commit();
				} else
				{
					if(t == boolean.class || t == Boolean.class)
					{
						boolean value = (Boolean) field.get(this);
						editor.putBoolean(field.getName(), value);
						editor.commit();
					} else
					{
						if(t == String.class)
						{
							// A null String field removes its stored value.
							String value = (String) field.get(this);
							editor.putString(field.getName(), value);
							editor.commit();
						} else if(t == long.class || t == Long.class)
						{
							editor.putLong(field.getName(), (Long) field.get(this));
							editor.commit();
						} else if(t == float.class || t == Float.class)
						{
							editor.putFloat(field.getName(), (Float) field.get(this));
							editor.commit();
						} else
						{
							Object object = field.get(this);
							String value = gson.toJson(object);
							editor.putString(field.getName(), value);
							editor.commit();
						}
					}
				}

			} catch(IllegalAccessException e)
			{
				throw new AppException(e);
			} catch(Exception e)
			{
				// Any other failure, such as a ClassCastException or a null being unboxed, is
				// rethrown with the field name in the message.
				throw new AppException("Błąd przy odczytywaniu configu " + fieldName + " " + e.getMessage());
			}

		}

	}

	protected void delete(String fieldName)
	{
		// Removes only the stored key and leaves the field, so an uninitialized getter then falls
		// back to the field's value; with an empty file name nothing happens.
		if(!prefsName.isEmpty())
		{
			editor.remove(fieldName);
			editor.commit();
		}
	}

	protected Boolean getBoolean(String fieldName)
	{
		// Before initialization the field's value is the default for a missing key; if the stored
		// key holds another type, or a null field cannot be unboxed, the exception is swallowed
		// and the field is returned, possibly null.
		if(!initialized)
			try
			{
				return sharedPref.getBoolean(fieldName, (Boolean) getField(fieldName));
			} catch(Exception ignored) { }
		return (Boolean) getField(fieldName);
	}

	protected Float getFloat(String fieldName)
	{
		if(!initialized)
			try
			{
				return sharedPref.getFloat(fieldName, (Float) getField(fieldName));
			} catch(Exception ignored) { }
		return (Float) getField(fieldName);
	}

	protected int getInt(String fieldName)
	{
		// Same fallback as getBoolean, but the result is unboxed to int, so a null Integer field
		// makes the fallback itself throw.
		if(!initialized)
			try
			{
				return sharedPref.getInt(fieldName, (Integer) getField(fieldName));
			} catch(Exception ignored) { }

		return (Integer) getField(fieldName);
	}


	protected long getLong(String fieldName)
	{

		if(!initialized)
			try
			{
				return sharedPref.getLong(fieldName, (Long) getField(fieldName));
			} catch(Exception ignored) { }
		return (Long) getField(fieldName);
	}

	// Returns the stored JSON object, or an empty instance of the type when nothing is stored
	protected Object getObject(String fieldName, Class<?> fieldType)
	{
		String objectJSON = "";
		if(!initialized)
			try
			{
				objectJSON = sharedPref.getString(fieldName, "");
			} catch(Exception ignored) { }

		try
		{
			if(!initialized)
			{
				// Unlike the other getters, an uninitialized read ignores the field: a missing key
				// yields a fresh default instead of the field's value, and that default is not
				// stored.
				if(!objectJSON.isEmpty())
				{
					// The field's generic type, so list elements come back as their own class.
					return gson.fromJson(objectJSON, this.getClass().getDeclaredField(fieldName).getGenericType());
				} else
				{
					// With nothing stored, returns a zero-length array, null for an enum or a
					// default-constructed instance; the type needs a public no-arg constructor.
					if(fieldType.isArray())
					{
						return Array.newInstance(fieldType.getComponentType(), 0);
					} else if(fieldType.isEnum())
					{
						return null;
					} else
					{
						return fieldType.newInstance();
					}
				}
			} else
			{
				return getField(fieldName);
			}
		} catch(IllegalAccessException e)
		{
			throw new AppException(e);
		} catch(InstantiationException e)
		{
			throw new AppException(e);
		} catch(NoSuchFieldException e)
		{
			throw new AppException(e);
		}

	}


	protected String getString(String fieldName)
	{
		if(!initialized)
			try
			{
				// getString accepts a null default, so a null field comes back as null without
				// reaching the fallback.
				return sharedPref.getString(fieldName, (String) getField(fieldName));
			} catch(Exception ignored) { }
		return (String) getField(fieldName);
	}


	protected void setSetting(String fieldName, int value)
	{
		// An empty file name, as CarConfig's no-arg constructor gives, limits setSetting to the
		// field; otherwise the commit happens before the field is set.
		if(!prefsName.isEmpty())
		{
			editor.putInt(fieldName, value);
			editor.commit();
		}
		setField(fieldName, value);
	}

	protected void setSetting(String fieldName, long value)
	{
		if(!prefsName.isEmpty())
		{
			editor.putLong(fieldName, value);
			editor.commit();
		}
		setField(fieldName, value);
	}

	protected void setSetting(String fieldName, Boolean value)
	{
		// A null value throws when putBoolean unboxes it, before the field is set;
		// setSetting(String, Float) behaves the same way.
		if(!prefsName.isEmpty())
		{
			editor.putBoolean(fieldName, value);
			editor.commit();
		}
		setField(fieldName, value);
	}

	protected void setSetting(String fieldName, Float value)
	{
		if(!prefsName.isEmpty())
		{
			editor.putFloat(fieldName, value);
			editor.commit();
		}
		setField(fieldName, value);
	}


	/**
	 * Java chooses this overload only when no more specific one fits, so a String is stored raw by
	 * the String overload, while lists and other objects are stored as JSON.
	 */
	protected void setSetting(String fieldName, Object value)
	{
		if(!prefsName.isEmpty())
		{
			editor.putString(fieldName, gson.toJson(value));
			editor.commit();
		}
		setField(fieldName, value);

	}

	protected void setSetting(String fieldName, String value)
	{
		if(!prefsName.isEmpty())
		{
			editor.putString(fieldName, value);
			editor.commit();
		}
		setField(fieldName, value);
	}

	/**
	 * CarConfig declares its own static instance, which hides this one, so the car singleton is
	 * not kept here.
	 */
	protected static BaseConfig instance = null;


	/**
	 * Call this after stored values have been pushed, as CarConfig.SetInstance does, because from
	 * then on the getters read only the fields.
	 */
	public void setInitialized()
	{
		initialized = true;
	}

}
