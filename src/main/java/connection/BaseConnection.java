package connection;

/**
 * Common base of the serial connection types; it holds nothing yet.
 */
public class BaseConnection {
}
