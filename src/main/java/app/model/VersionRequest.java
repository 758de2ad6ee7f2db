/*
 * Serializable request carrying the application version string, which Gson writes under the JSON
 * key appVersion.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class VersionRequest implements Serializable, Addressable {
    @SerializedName("appVersion")
    public String applicationVersion;

    public VersionRequest(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
}
