/*
 * Unchecked exception for application errors, with constructors for a message, a cause, both, or
 * neither.
 */
package app.driver;

public class AppException extends RuntimeException {

    public AppException() {
    }

    public AppException(String message)
    {
        super(message);
    }

    public AppException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AppException(Throwable cause)
    {
        super(cause);
    }
}
