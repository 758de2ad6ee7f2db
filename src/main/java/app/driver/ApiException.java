package app.driver;

/**
 * Checked exception thrown while a popup or a server call waits and the order becomes blocked
 * (AppState.isOrderBlocked): the order was cancelled meanwhile. doInBackground turns it into
 * onCancelRequested.
 */
public class ApiException extends Exception
{
    /**
     * Carries no message. In ServerApi.send it also stands for an interrupted wait.
     */
    public ApiException()
    {
    }
}
