/*
 * Gson-mapped screen effect holding an effect name, optional bitmap bytes, a flag saying whether
 * graphics apply, and text.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ScreenEffect implements Serializable, Model {

	@SerializedName("effect")
	public String effectType;
	
	/**
	 * Gson writes a byte[] as a JSON array of numbers, not as a string.
	 */
	@SerializedName("graphics")
	public byte[] graphicsBMP;
	
	@SerializedName("isGraphics")
	public Boolean graphicsFlag;
	
	@SerializedName("text")
	public String text;
	
	public ScreenEffect (String effect, byte[] graphics, Boolean gFlag, String text){
		effectType = effect;
		graphicsBMP = graphics;
		graphicsFlag = gFlag;
		this.text = text;
	}
	
}
