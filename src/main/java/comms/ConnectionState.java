package comms;

/**
 * Set by LoginTask while a login runs, cleared when it fails.
 */
public class ConnectionState {
    /**
     * Starts false on every process start and is not stored anywhere.
     */
    public static boolean loginInProgress = false;
}
