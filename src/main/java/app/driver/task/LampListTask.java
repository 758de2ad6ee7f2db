/*
 * Fetches the placement list for the task's mode and turns each element into a lamp message. The
 * finished list goes to VelneLinController in one call. The result and cancel callbacks have
 * nothing to do, so they stay empty.
 */
package app.driver.task;

import android.app.Activity;

import java.util.ArrayList;

import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.velnelin.LampMessage;
import app.velnelin.VelneLinController;
import app.velnelin.VelneLinController.LampRotation;
import model.ElementList;
import model.PlacementElement;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

/**
 * Replaces the queued lamp messages with the server's list of placement texts, one message per
 * element, each built the way LampTextUpdateTask builds its single message.
 */
public class LampListTask extends PopupTask<Void, String, Void> {

    public LampListTask(Activity activity, TaskType type, String msg) {
        super(activity, type, msg, TaskSource.fromCore);
    }

    @Override
    protected Void runTask(Void... args) throws ApiException, MessageException {
        AppLogger.log(GlobalApplication.getAppContext(), "Nowa lista napisów na kogucie z bazy");
        ElementList list = ServerApi.getPlacementList(mode);

        ArrayList<LampMessage> messages = new ArrayList<>();
        for (PlacementElement placement : list.elements) {
            // Front text fills the first two lines and back text the last two, so front "A" and
            // back "B" give {"A","A","B","B"}.
            String repeated[] = {placement.front.text, placement.front.text, placement.back.text, placement.back.text};
            LampRotation rotation = LampRotation.left;
            // Only the front side's effect picks the rotation; the back's effectType is never
            // read.
            if (placement.front.effectType.equals("none")) {
                rotation = LampRotation.none;
            }
            messages.add(new LampMessage(repeated, rotation, SystemConfig.Instance().getVelneLinWait(), placement.freq));
        }
        // This runs only after the whole list is built, so a failing server call leaves the old
        // queue in place. An empty list queues no messages.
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
