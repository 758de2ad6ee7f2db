/*
 * Loads the current placement text from the server and queues it for the roof lamp. The front text
 * and the back text each appear twice in a four-item array. That array is wrapped in one
 * LampMessage together with a rotation, the configured VelneLin wait and the placement's
 * frequency, and the one-message list replaces the controller's queued lamps.
 */
package app.driver.task;

import android.app.Activity;

import java.util.ArrayList;

import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.velnelin.LampMessage;
import app.velnelin.VelneLinController;
import app.velnelin.VelneLinController.LampRotation;
import model.PlacementElement;
import app.driver.AppLogger;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

public class LampTextUpdateTask extends PopupTask<Void, String, Void> {

    public LampTextUpdateTask(Activity activity, TaskType type, String msg) {
        super(activity, type, msg, TaskSource.fromCore);
    }

    @Override
    protected Void runTask(Void... args) throws ApiException, MessageException {
        AppLogger.log(GlobalApplication.getAppContext(),"Nowy napis na kogucie z bazy");
        PlacementElement placement = ServerApi.getPlacement(mode);

        ArrayList<LampMessage> messages = new ArrayList<>();
        String repeated[] = {placement.front.text,placement.front.text, placement.back.text, placement.back.text};
        LampRotation rotation = LampRotation.left;
        // Rotation defaults to left and becomes none only when the front effect type is exactly
        // "none"; the back effect type is never checked.
        if (placement.front.effectType.equals("none")) {
            rotation = LampRotation.none;
        }
        messages.add(new LampMessage(repeated, rotation, SystemConfig.Instance().getVelneLinWait(), placement.freq));
        VelneLinController.setQueuedLamps(messages);
        return null;
    }

    @Override
    protected void onResult(Void result) {

    }

    @Override
    protected void onCancelRequested() {

    }
}
