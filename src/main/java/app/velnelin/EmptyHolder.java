/*
 * Class with no fields or methods.
 */
package app.velnelin;

public class EmptyHolder {

}
