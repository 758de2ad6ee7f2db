/*
 * Marshals each API call into a Parcel and sends it over a binder to a remote implementation,
 * blocking until the reply arrives. asInterface turns a raw IBinder into a RenbedexApi, either an
 * object the binder returns locally or a Proxy that wraps the binder. Every Proxy method follows
 * the same sequence: obtain two pooled parcels, write the API descriptor token, write the
 * arguments in a fixed order, and transact with a fixed code. It then either reads the remote
 * exception status or, when the transaction was not handled and a default implementation is set,
 * repeats the call on that implementation. Both parcels are recycled in a finally block whichever
 * path is taken.
 */
package app.api.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pl.galnovex.common.api.model.RoadParameters;
import pl.galnovex.common.api.model.RoadPoint;

/**
 * Client side of a binder interface. Every transaction code and the order of written values must
 * match the receiving implementation exactly. Codes are not assigned in declaration order:
 * requestRoadInfo is 8 and requestLastUserLocation is 19.
 */
public interface RenbedexApi extends IInterface {
    /**
     * Sends this callback's binder to the remote side so that it can call back into this process;
     * see Proxy.registerCallback for how the boolean result is decoded.
     */
    boolean registerCallback(RenbedexCallback callback) throws RemoteException;

    void requestLastUserLocation() throws RemoteException;

    void sendCommand(String command, Bundle data) throws RemoteException;

    void requestRoadPoint(int roadPointType, int index) throws RemoteException;

    void setCallbacksEnabled(boolean enabled) throws RemoteException;

    void setRoadParameters(RoadParameters parameters) throws RemoteException;

    void clearRoute() throws RemoteException;

    void calculateRoute() throws RemoteException;

    void addRoutePoint(RoadPoint point) throws RemoteException;

    void requestRoadInfo() throws RemoteException;

    /**
     * Supplies the static conversion from IBinder and the fallback accessor; all argument
     * marshalling is done by the nested Proxy.
     */
    abstract class Stub extends Binder implements RenbedexApi {
        public Stub() {
        }

        /**
         * Returns null for a null binder. When queryLocalInterface yields an object for the API
         * descriptor that also implements this interface, that object is returned and calls skip
         * parceling entirely; otherwise a new Proxy is built on each call, so two calls with the
         * same binder give two distinct proxies.
         */
        public static RenbedexApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iIf = obj.queryLocalInterface("pl.galnovex.common.api.RenbedexApiV4");
            return iIf != null && iIf instanceof RenbedexApi ? (RenbedexApi) iIf : new Proxy(obj);
        }

        /**
         * Each Proxy method consults this only after transact returns false; while it returns
         * null, the reply is read as usual.
         */
        public static RenbedexApi getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements RenbedexApi {
            /**
             * Static, so a single fallback is shared by every Proxy instance.
             */
            public static RenbedexApi defaultImpl;
            /**
             * The binder that every transaction is sent through; asBinder hands it back.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public boolean registerCallback(RenbedexCallback callback) throws RemoteException {
                // Both parcels come from the platform pool and must be returned with recycle,
                // which the finally block does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // A null callback is written as a null binder rather than rejected, so the
                    // receiver has to accept that case.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    IBinder remote = this.remote;
                    // Flag 0 makes this a synchronous call, so transact blocks until the remote
                    // side has written its reply; code 1 selects registration on the receiving
                    // side.
                    boolean status = remote.transact(1, data, reply, 0);
                    // transact returns false when the receiver did not handle the code. Only then,
                    // and only when a default implementation is set, is the call rerouted; its
                    // result is returned directly, and the finally block still recycles both
                    // parcels.
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerCallback(callback);
                    }

                    // Rethrows any exception the remote side recorded in the reply before the
                    // result is read. The int that follows is the boolean result, where any
                    // nonzero value counts as true.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void requestLastUserLocation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // No arguments follow the token; code 19 must match the receiver's handler for
                    // this request.
                    boolean status = remote.transact(19, data, reply, 0);
                    // The test is the inverse of the one in registerCallback: the reply is read
                    // whenever the call was handled or no fallback exists, so an unhandled call
                    // with no fallback still goes on to read the reply.
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestLastUserLocation();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void sendCommand(String command, Bundle data) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    dataParcel.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // Order is the command string, then a presence flag, then the bundle contents,
                    // and the receiver must read the flag before deciding whether a Bundle
                    // follows. For example, sendCommand("x", null) writes the token, the string
                    // and a single 0.
                    dataParcel.writeString(command);
                    if (data != null) {
                        dataParcel.writeInt(1);
                        data.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }

                    boolean status = remote.transact(18, dataParcel, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().sendCommand(command, data);
                    }
                } finally {
                    reply.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The type is written before the index, and the receiver must read them in the same order.
             */
            public void requestRoadPoint(int roadPointType, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    data.writeInt(roadPointType);
                    data.writeInt(index);
                    // Code 11. Both ints are passed on unchecked, so a negative or out-of-range
                    // index reaches the receiver as it is.
                    boolean status = remote.transact(11, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestRoadPoint(roadPointType, index);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void setCallbacksEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // The boolean travels as the int 1 or 0, so the receiver reads an int here,
                    // not a boolean.
                    data.writeInt(enabled ? 1 : 0);
                    boolean status = remote.transact(3, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setCallbacksEnabled(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setRoadParameters(RoadParameters parameters) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // Uses the same presence-flag encoding as sendCommand: a 1 followed by the
                    // fields that RoadParameters.writeToParcel writes, or a lone 0 for null.
                    if (parameters != null) {
                        data.writeInt(1);
                        parameters.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 12; unlike registerCallback, this method and every other void method
                    // read nothing after the exception header.
                    boolean status = remote.transact(12, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setRoadParameters(parameters);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void clearRoute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // Code 7 carries only the token.
                    boolean status = remote.transact(7, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().clearRoute();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void calculateRoute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // Code 6 carries only the token. The method returns nothing, and the reply is
                    // read only for an exception.
                    boolean status = remote.transact(6, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().calculateRoute();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addRoutePoint(RoadPoint point) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // A 1 flag followed by the point's own fields, or a lone 0 when the point is
                    // null, so null is sent rather than rejected.
                    if (point != null) {
                        data.writeInt(1);
                        point.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 9 must match the receiver's handler for adding a point.
                    boolean status = remote.transact(9, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addRoutePoint(point);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void requestRoadInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.galnovex.common.api.RenbedexApiV4");
                    // Code 8 carries only the token, and no road data is read back from this
                    // reply.
                    boolean status = remote.transact(8, data, reply, 0);
                    if (status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestRoadInfo();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
