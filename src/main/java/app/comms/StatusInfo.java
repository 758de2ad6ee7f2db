package app.comms;

/**
 * State of the core connection as text, for the log lines that report it.
 */
public class StatusInfo {
    /**
     * Overwritten on every connect, failed connect and close; it holds only the latest state.
     */
    public static String text = "";
}
