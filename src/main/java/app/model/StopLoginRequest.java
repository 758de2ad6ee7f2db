/*
 * Serializable request that parses a session ID string into the Integer id; null or non-numeric
 * input throws NumberFormatException.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class StopLoginRequest implements Serializable, Addressable {
    @SerializedName("id")
    public Integer id;

    public StopLoginRequest(String sessionId) {
        id = Integer.parseInt(sessionId);
    }
}
