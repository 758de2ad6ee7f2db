package app.driver;

/**
 * Checked exception that carries only a message; AppLogger's logout methods declare it.
 */
public class MessageException extends Exception

{
    public MessageException(String message)
    {
        super(message);
    }
}
