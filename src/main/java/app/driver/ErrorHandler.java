/*
 * Shows an error dialog for a failed PopupTask and mails a report. The report is saved to
 * preferences only when mailing fails.
 */
package app.driver;

import android.util.Log;

public class ErrorHandler {
    public static boolean reportSent=false;
    public static void handleError(PopupTask source,Exception e) throws ApiException {

        // The dialog text gives the task message, the exception message, its cause and the full
        // stack trace.
        String errorText=  "Błąd podczas przetwarzania operacji "+source.message+"\n"+(e.getMessage()==null?"null":e.getMessage())+ "\n"+(e.getCause()==null?"":e.getCause().toString())+"\n"+Log.getStackTraceString(e);
        source.showErrorDialog(errorText);
        if (!AppLogger.sendErrorReport(new ErrorReport(e)))
            AppLogger.saveError(source.currentActivity(),e);
    }
}
