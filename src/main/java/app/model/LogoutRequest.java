/*
 * Serializable request with no fields, so only its type carries meaning.
 */
package app.model;

import java.io.Serializable;

public class LogoutRequest implements Serializable, Addressable {
    public LogoutRequest() {
    }
}
