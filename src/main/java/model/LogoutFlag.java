/*
 * Gson-mapped flag written under the key logged, the same key that LoginFlag uses.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LogoutFlag implements Serializable, Model {

	@SerializedName("logged")
	public boolean logged;

	/**
	 * The Boolean argument is unboxed into a primitive, so passing null throws
	 * NullPointerException.
	 */
	public LogoutFlag(Boolean logged){
		this.logged = logged;
	}
}
