/*
 * Plain holder for a response value, its text and a success flag.
 */
package app.comms;

public class ResponseHolder {
    public Object value;
    public String text;
    public boolean success;
}
