/*
 * Subclass of BaseConnection that adds no fields or methods of its own.
 */
package app.serial.compat;

import connection.BaseConnection;

public class UsbSerialConnection extends BaseConnection {

}
