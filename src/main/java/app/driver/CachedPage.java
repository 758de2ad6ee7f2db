/*
 * Serializable record of a downloaded page: its id, url and content, with the times it was
 * downloaded, started and displayed, a period and a knockout flag. The constructor only copies its
 * arguments, and period is boxed, so it may be null.
 */
package app.driver;

import java.io.Serializable;
import java.util.Date;

public class CachedPage   implements Serializable {
    public String id;
    public Date downloaded;
    public Date start;
    public Long period;
    public String page;
    public String url;
    public Date displayed;
    public boolean knockout;


    public CachedPage(String id, Date downloaded, Date start, Long period, String page, String url, Date displayed, boolean knockout)
    {
        this.id=id;
        this.downloaded=downloaded;
        this.start=start;
        this.period=period;
        this.page=page;
        this.url=url;
        this.displayed=displayed;
        this.knockout=knockout;
    }

}
