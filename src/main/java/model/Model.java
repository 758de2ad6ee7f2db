package model;

/**
 * Marker for the classes a server reply carries as its returned parameter; it has no members.
 */
public interface Model {
}
