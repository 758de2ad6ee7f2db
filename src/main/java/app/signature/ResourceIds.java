package app.signature;

/**
 * Holds one resource id constant, assigned in a static initializer.
 */
public final class ResourceIds {

    public static final int ICON_RES_ID;

    static {
        ICON_RES_ID = 2131623994;
    }
}
