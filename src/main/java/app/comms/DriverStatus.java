package app.comms;

/**
 * Driver status as the server sees it, sent by name in every ServerMessage; AppState.setStatus maps
 * each DriverState onto one of these.
 */
public enum DriverStatus {
    /**
     * The constant names are the wire values; renaming one changes what the server receives.
     */
    logout,
    inactive,
    reset,
    notready,
    free,
    reserved,
    busy,
    terminating,
    stop
}
