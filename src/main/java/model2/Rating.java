/*
 * Holds a comment with a whole-number rate; a missing "rate" key leaves rate at 0.
 */
package model2;

import java.io.Serializable;

import model.Model;

import com.google.gson.annotations.SerializedName;

public class Rating
    implements Serializable, Model
{

    public Rating()
    {
    }

    @SerializedName("comment")
    public String comment;
    @SerializedName("rate")
    public int rate;
}
