/*
 * Serializable request holding a single start date in the field sDate.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class DateRequest implements Serializable, Addressable {
    public Date sDate;

    public DateRequest(Date startDate) {
        sDate = startDate;
    }
}
