/*
 * Receives results from a remote service through a Binder callback and hands each one on inside
 * the app. Most results become broadcasts built by sendCallback, while selected locations,
 * selected points and road info go to static RenbedexManager handlers. setContext must be called
 * before the first broadcasting callback arrives, because sendCallback reads the package name from
 * the context and sends through it. Several callbacks share the RESULT_STATUS action, so receivers
 * tell them apart by the RENBEDEX_CALLBACK_METHOD extra.
 */
package app.renbedex;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import pl.galnovex.common.api.model.ApiVersionInfo;
import pl.galnovex.common.api.model.ResultStatus;
import pl.galnovex.common.api.model.RoadInfo;
import pl.galnovex.common.api.model.RoadParameters;
import pl.galnovex.common.api.model.RoadPoint;
import pl.galnovex.common.api.model.RoadSave;
import pl.galnovex.common.api.model.UserSelectedLocation;
import pl.galnovex.common.api.model.VersionInfo;

/**
 * Binder stub for incoming calls. Apart from location, point and road info, each result is
 * rebroadcast within this app as an Intent carrying the Parcelable under RENBEDEX_CALLBACK_EXTRA.
 */
public class RenbedexCallback extends app.api.remote.RenbedexCallback.Stub {

    /**
     * Not final and set from outside; every broadcasting callback depends on it, and a null value
     * fails on the first one.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onApiVersion(final ApiVersionInfo apiVersionInfo) {
        // The method extra here is "onGetAmApiVersion", not the callback's own name, so receivers
        // matching on that extra must use these exact strings.
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_API_VERSION_INFO_RECEIVER", apiVersionInfo, "onGetAmApiVersion");
    }

    @Override
    public void onSetRoadPoint(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onSetRoadPoint");
    }

    @Override
    public void onInitResult(final ResultStatus resultStatus) {
        // Init, set-point, delete, calculate, close and set-parameters results all use the same
        // action and differ only in the method extra.
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onInit");
    }

    @Override
    public void onLocationSelected(final UserSelectedLocation location) {
        // This callback and the point and road info ones go straight to RenbedexManager instead of
        // being broadcast.
        RenbedexManager.handleLastUserLocation(location);
    }

    @Override
    public void onLoadRoad(final ResultStatus resultStatus) {
        // Road loading gets its own action even though it also carries a ResultStatus, so a
        // receiver of the shared status action never sees it.
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_ROAD_LOAD_RECEIVER", resultStatus, "onLoadRoad");
    }

    @Override
    public void onDeleteRoad(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onDeleteRoad");
    }

    @Override
    public void onPointSelected(final RoadPoint roadPoint) {
        RenbedexManager.onAddressReceived(roadPoint);
    }

    @Override
    public void onDeleteRoadPoint(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onDeleteRoadPoint");
    }

    @Override
    public void onRoadInfo(final RoadInfo roadInfo) {
        RenbedexManager.updateRoadInfo(roadInfo);
    }

    @Override
    public void onRoadSaved(final RoadSave roadSave) {
        // Save, parameters, version and post-command results each have a dedicated action because
        // their payload types or handling differ.
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_ROAD_SAVE_RECEIVER", roadSave, "onSaveRoad");
    }

    @Override
    public void onGetRoadParameters(final RoadParameters roadParameters) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_ROAD_PARAMETERS_RECEIVER", roadParameters, "onGetRoadParameters");
    }

    @Override
    public void onCalculateRoad(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onCalculateRoad");
    }

    @Override
    public void onPostCommand(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_POST_COMMAND_RECEIVER", resultStatus, "onPostCommand");
    }

    @Override
    public void onClose(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onClose");
    }

    @Override
    public void onSetRoadParameters(final ResultStatus resultStatus) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_RESULT_STATUS_RECEIVER", resultStatus, "onSetRoadParameters");
    }

    @Override
    public void onVersionInfo(final VersionInfo versionInfo) {
        sendCallback("pl.javart.renbedex.client.RENBEDEX_CALLBACK_VERSION_INFO_RECEIVER", versionInfo, "onGetAmVersion");
    }

    /**
     * The third argument becomes the RENBEDEX_CALLBACK_METHOD extra, which is the only way to tell
     * apart results that share one action.
     */
    private void sendCallback(String action, Parcelable message, String debug) {
        Intent intent = new Intent(action);
        intent.putExtra("RENBEDEX_CALLBACK_EXTRA", message);
        intent.putExtra("RENBEDEX_CALLBACK_METHOD", debug);
        // the navigation data stays in this app
        intent.setPackage(context.getPackageName());

        // sendBroadcast returns without waiting for receivers, so the callback returns to the
        // caller before anyone handles the result.
        context.sendBroadcast(intent);
    }
}
