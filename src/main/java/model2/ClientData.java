/*
 * Holds client credentials and profile data. The Java field names differ from the JSON keys, so
 * password is read and written as "passPhrase" and clientName as "name".
 */
package model2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ClientData
    implements Serializable
{

    public ClientData()
    {
    }

    @SerializedName("pin")
    public String pin;
    @SerializedName("phone")
    public String phoneNumber;
    @SerializedName("passPhrase")
    public String password;
    @SerializedName("name")
    public String clientName;
    @SerializedName("corporateUser")
    public boolean corporateUser;
}
