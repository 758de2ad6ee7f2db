package app.driver;

/**
 * DriveData with a private lock flag that is set once by its constructor.
 */
public class LockedDriveData extends DriveData {
    public LockedDriveData(boolean locked)
    {
        this.locked=locked;
    }

    private boolean locked;

}
