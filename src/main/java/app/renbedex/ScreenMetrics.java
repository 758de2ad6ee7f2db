package app.renbedex;

/**
 * Screen size of the device as getScreenSize measures it. The measured size is not handed in, so
 * an instance carries nothing.
 */
public class ScreenMetrics {

    /**
     * It holds no fields, so any two instances are interchangeable.
     */
    public ScreenMetrics() {
    }
}
