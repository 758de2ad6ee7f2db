package app.driver;

import java.util.Date;

/**
 * DriveData that counts a set number of seconds from the last restart() call.
 */
public class Timeout extends DriveData {

    private final int timeoutSeconds;
    private long startTime;

    public Timeout(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Before the first restart, startTime is 0, so this reports expired. For example, after a
     * restart at t, a 30-second timeout expires once the current time passes t+30000 ms.
     */
    public boolean isExpired() { return (startTime+timeoutSeconds*1000)<new Date().getTime();}

    public void restart() {
        startTime= new Date().getTime();
    }
}
