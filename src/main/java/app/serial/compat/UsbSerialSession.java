/*
 * Subclass of BaseSession that adds no fields or methods of its own.
 */
package app.serial.compat;

import session.BaseSession;

public class UsbSerialSession extends BaseSession {

}
