/*
 * Serializable request wrapping one Integer id, passed in as orderNumber; it may be null.
 */
package app.model;

import java.io.Serializable;

public class IdRequest implements Serializable, Addressable {
    public Integer id;

    public IdRequest(Integer orderNumber) {
        id = orderNumber;
    }
}
