/*
 * Detailed driver states with integer codes; amount, partlyamount and ecocode share 10, and codes
 * 5 and 6 are skipped.
 */
package app.driver;

public enum DriverState {
    logout(0),
    notReady(1),
    free(2),
    reserved(3),
    busyWithoutClient(4),
    waitingforclient(7),
    clientInCar(8),
    cash(9),
    amount(10),
    partlyamount(10),
    ecocode(10),
    init(11),
    stop(12),
    redirectNoOrder(13),
    redirectWithOrder(14),
    terminating(15);

    private int value;

    private DriverState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the code of the shared enum constant for the whole process.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
