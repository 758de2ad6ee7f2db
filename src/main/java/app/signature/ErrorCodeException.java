package app.signature;

/**
 * Checked exception that carries only a numeric error code and no message.
 */
public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
