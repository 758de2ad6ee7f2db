package app.model;

import java.io.Serializable;
import json.JsonKey;

public class VersionRequest implements Serializable, Addressable {
    @JsonKey("appVersion")
    public String applicationVersion;

    /**
     * Stored as given and keyed as appVersion.
     */
    public VersionRequest(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
}
