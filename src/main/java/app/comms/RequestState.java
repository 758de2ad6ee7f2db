/*
 * Mutable record of one request: payload, message, creation time, command, status flags and its
 * own lock object.
 */
package app.comms;

import java.util.Date;

public class RequestState {
    public Object payload;
    public String message;
    public Date timestamp = new Date();

    public MessageType command =MessageType.none;
    public boolean processed = false;

    public boolean sent = false;
    public boolean answered = false;
    public boolean cancelled = false;

    public Object lock = new Object();
}
