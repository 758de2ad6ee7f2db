/*
 * Gson-mapped wrapper for one text string under the key text.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TextMessage implements Serializable, Model {

	@SerializedName("text")
	public String messageText;
	
}
