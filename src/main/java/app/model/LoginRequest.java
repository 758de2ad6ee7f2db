package app.model;

import java.io.Serializable;
import json.JsonKey;

public class LoginRequest implements Serializable, Addressable {
    @JsonKey("pass")
    public String password;
    @JsonKey("user")
    public String login;

    /**
     * Arguments come login first, but are keyed as user and pass.
     */
    public LoginRequest(String login, String password) {
        this.password = password;
        this.login = login;
    }
}
