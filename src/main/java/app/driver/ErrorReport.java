/*
 * Captures a Throwable's message, cause text and stack trace as strings when built, so the report
 * can later be mailed or saved as JSON. The cause is never null, but the message may be.
 */
package app.driver;

import android.util.Log;

public class ErrorReport {
    String message;

    public String getStackTrace() {
        return stackTrace;
    }

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }

    String stackTrace;


    String cause;

    public ErrorReport(Throwable e)
    {
        stackTrace= Log.getStackTraceString(e);
        message=e.getMessage();
        cause=e.getCause()==null?"":e.getCause().toString();
    }
}
