package app.model;

/**
 * Marker for the classes sent to the server as a request's parameter; it has no members.
 */
public interface Addressable {
}
