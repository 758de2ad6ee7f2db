package session;

/**
 * Common base of the serial session types; it holds nothing yet.
 */
public class BaseSession {
}
