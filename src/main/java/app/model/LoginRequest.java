/*
 * Serializable login credentials; Gson writes login under the JSON key user and password under the
 * key pass.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class LoginRequest implements Serializable, Addressable {
    @SerializedName("pass")
    public String password;
    @SerializedName("user")
    public String login;

    public LoginRequest(String login, String password) {
        this.password = password;
        this.login = login;
    }
}
