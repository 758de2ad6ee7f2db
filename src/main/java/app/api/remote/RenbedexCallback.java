/*
 * Receives calls from a remote process and turns each one into a single method call on a local
 * RenbedexCallback. A Stub subclass implements the sixteen on* methods, and its binder is what
 * gets handed to the remote side, for example through RenbedexApi.registerCallback. onTransact
 * checks the callback descriptor token, decodes one optional parcelable for each transaction code,
 * and invokes the matching method. It then writes an empty exception header so that the caller's
 * readException succeeds. Codes 1 to 16 follow their own order, not the order in which the methods
 * are declared.
 */
package app.api.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import pl.galnovex.common.api.model.ApiVersionInfo;
import pl.galnovex.common.api.model.ResultStatus;
import pl.galnovex.common.api.model.RoadInfo;
import pl.galnovex.common.api.model.RoadParameters;
import pl.galnovex.common.api.model.RoadPoint;
import pl.galnovex.common.api.model.RoadSave;
import pl.galnovex.common.api.model.UserSelectedLocation;
import pl.galnovex.common.api.model.VersionInfo;

/**
 * None of these methods declares RemoteException, so implementations cannot throw it back through
 * the binder. Every argument may be null, because onTransact passes null whenever the sender wrote
 * a 0 flag.
 */
public interface RenbedexCallback extends IInterface {
    void onApiVersion(ApiVersionInfo info);

    void onInitResult(ResultStatus status);

    void onLocationSelected(UserSelectedLocation location);

    void onClose(ResultStatus status);

    void onCalculateRoad(ResultStatus status);

    void onDeleteRoad(ResultStatus status);

    void onDeleteRoadPoint(ResultStatus status);

    void onSetRoadPoint(ResultStatus status);

    void onLoadRoad(ResultStatus status);

    void onSetRoadParameters(ResultStatus status);

    void onPostCommand(ResultStatus status);

    void onVersionInfo(VersionInfo info);

    void onRoadInfo(RoadInfo info);

    void onRoadSaved(RoadSave save);

    void onPointSelected(RoadPoint point);

    void onGetRoadParameters(RoadParameters parameters);

    /**
     * Concrete receivers extend this and implement the on* methods; the Stub itself supplies only
     * the binder dispatch.
     */
    abstract class Stub extends Binder implements RenbedexCallback {
        public Stub() {
            // Registering itself under the callback descriptor lets queryLocalInterface return
            // this object when the binder is used in the same process, and ties the binder to that
            // descriptor.
            this.attachInterface(this, "pl.galnovex.common.api.RenbedexApiV4Callback");
        }

        /**
         * The stub is its own binder, so passing it to registerCallback sends this object's
         * identity to the remote side.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code,
                                  @NonNull Parcel data,
                                  @NonNull Parcel reply,
                                  int flags) throws RemoteException {
            // This code is answered before the switch by writing the callback descriptor; it
            // carries no token and no arguments.
            if (code == 1598968902) {
                reply.writeString("pl.galnovex.common.api.RenbedexApiV4Callback");
                return true;
            }
            switch (code) {
                case 1:
                    // enforceInterface reads the leading token and throws if it is not the
                    // callback descriptor, so a parcel built with the API descriptor instead is
                    // rejected here.
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus initResultStatus;
                    // A 0 flag means the sender wrote null and nothing else. Any other value means
                    // a ResultStatus follows, and its CREATOR builds it from the same parcel.
                    if (data.readInt() != 0) {
                        initResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        initResultStatus = null;
                    }

                    this.onInitResult(initResultStatus);
                    // Writing an empty exception header tells the caller's readException that the
                    // call succeeded; it is written only after the handler has returned.
                    reply.writeNoException();
                    return true;
                // Code 2 decodes a ResultStatus exactly as code 1 does, but routes it to onClose.
                case 2:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus closeResultStatus;
                    if (data.readInt() != 0) {
                        closeResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        closeResultStatus = null;
                    }

                    this.onClose(closeResultStatus);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus calculateResultStatus;
                    if (data.readInt() != 0) {
                        calculateResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        calculateResultStatus = null;
                    }

                    this.onCalculateRoad(calculateResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 4 goes to onDeleteRoad; a sender that swaps codes 4 and 7 would have its
                // result reported as the wrong deletion.
                case 4:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus deleteRoadResultStatus;
                    if (data.readInt() != 0) {
                        deleteRoadResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        deleteRoadResultStatus = null;
                    }

                    this.onDeleteRoad(deleteRoadResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 5 is the first case whose payload is not a ResultStatus but a RoadInfo. A
                // sender writing a status under this code would have it decoded with the wrong
                // CREATOR, misreading the parcel.
                case 5:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    RoadInfo roadInfo;
                    if (data.readInt() != 0) {
                        roadInfo = RoadInfo.CREATOR.createFromParcel(data);
                    } else {
                        roadInfo = null;
                    }

                    this.onRoadInfo(roadInfo);
                    reply.writeNoException();
                    return true;
                // Codes 6 and 7 are set point and delete point in that order, even though the
                // interface declares delete first.
                case 6:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus setPointResultStatus;
                    if (data.readInt() != 0) {
                        setPointResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        setPointResultStatus = null;
                    }

                    this.onSetRoadPoint(setPointResultStatus);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus deletePointResultStatus;
                    if (data.readInt() != 0) {
                        deletePointResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        deletePointResultStatus = null;
                    }

                    this.onDeleteRoadPoint(deletePointResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 8 delivers a RoadPoint, the same parcelable type that
                // RenbedexApi.addRoutePoint sends out.
                case 8:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    RoadPoint roadPoint;
                    if (data.readInt() != 0) {
                        roadPoint = RoadPoint.CREATOR.createFromParcel(data);
                    } else {
                        roadPoint = null;
                    }

                    this.onPointSelected(roadPoint);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus setParametersResultStatus;
                    if (data.readInt() != 0) {
                        setParametersResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        setParametersResultStatus = null;
                    }

                    this.onSetRoadParameters(setParametersResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 10 delivers RoadParameters, the type that RenbedexApi.setRoadParameters
                // sends, so both directions share one parcel layout.
                case 10:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    RoadParameters parameters;
                    if (data.readInt() != 0) {
                        parameters = RoadParameters.CREATOR.createFromParcel(data);
                    } else {
                        parameters = null;
                    }

                    this.onGetRoadParameters(parameters);
                    reply.writeNoException();
                    return true;
                // Codes 11 and 12 carry two different version payloads, ApiVersionInfo and
                // VersionInfo, which cannot be swapped on the wire.
                case 11:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ApiVersionInfo apiVersionInfo;
                    if (data.readInt() != 0) {
                        apiVersionInfo = ApiVersionInfo.CREATOR.createFromParcel(data);
                    } else {
                        apiVersionInfo = null;
                    }

                    this.onApiVersion(apiVersionInfo);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    VersionInfo versionData;
                    if (data.readInt() != 0) {
                        versionData = VersionInfo.CREATOR.createFromParcel(data);
                    } else {
                        versionData = null;
                    }

                    this.onVersionInfo(versionData);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus loadRoadResultStatus;
                    if (data.readInt() != 0) {
                        loadRoadResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        loadRoadResultStatus = null;
                    }

                    this.onLoadRoad(loadRoadResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 14 carries a RoadSave rather than a status, so onRoadSaved gets the saved
                // data itself.
                case 14:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    RoadSave roadSave;
                    if (data.readInt() != 0) {
                        roadSave = RoadSave.CREATOR.createFromParcel(data);
                    } else {
                        roadSave = null;
                    }

                    this.onRoadSaved(roadSave);
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    ResultStatus postCommandResultStatus;
                    if (data.readInt() != 0) {
                        postCommandResultStatus = ResultStatus.CREATOR.createFromParcel(data);
                    } else {
                        postCommandResultStatus = null;
                    }

                    this.onPostCommand(postCommandResultStatus);
                    reply.writeNoException();
                    return true;
                // Code 16 is the highest handled code; any higher code falls through to the
                // default branch.
                case 16:
                    data.enforceInterface("pl.galnovex.common.api.RenbedexApiV4Callback");
                    UserSelectedLocation location;
                    if (data.readInt() != 0) {
                        location = UserSelectedLocation.CREATOR.createFromParcel(data);
                    } else {
                        location = null;
                    }

                    this.onLocationSelected(location);
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder's own handling, which returns false for codes it does
                // not recognise, so the sender sees the call as unhandled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
