/*
 * Takes server responses from AppContext.responseQueue one at a time in an endless loop. In cash
 * state, a pending-order response also starts a background fetch of the pending order. Each
 * response other than a cancel wakes threads blocked on the popup locks, and every response is
 * then broadcast as an intent, most of them after the app reservation is taken. For new, cancel
 * and pending orders the loop then waits on processingLock until AppContext.taskEnded turns true;
 * sendTaskBroadcast sets it false before broadcasting.
 */
package app.comms;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.ApiException;
import app.driver.PopupTask;
import app.order.OrderManager;
import model.StatusResponse;

import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

public class MessageProcessor implements Runnable {

    /**
     * Wakes one waiter on each popup lock, setting answered and initialized inside the locks so
     * that a waiter re-checking them after waking sees true. tCancelOrder also sets orderCancelled
     * and notifies AppContext.cancelLock; every other task sets only sessionActive.
     */
    public static void wakeWaiters(TaskType task) {
        switch (task) {
            case tCancelOrder:
                AppState.sessionActive = AppState.orderCancelled = true;
                synchronized (AppContext.cancelLock) {
                    AppContext.cancelLock.notify();
                }
                synchronized (PopupTask.dialogLock) {
                    PopupTask.dialogLock.notify();
                }

                synchronized (PopupTask.waitLock) {
                    PopupTask.answered = true;
                    PopupTask.waitLock.notify();
                }

                synchronized (PopupTask.sleepLock) {
                    PopupTask.initialized = true;
                    PopupTask.sleepLock.notify();
                }

                break;
            default:
                AppState.sessionActive = true;

                synchronized (PopupTask.dialogLock) {
                    PopupTask.dialogLock.notify();
                }

                synchronized (PopupTask.waitLock) {
                    PopupTask.answered = true;
                    PopupTask.waitLock.notify();
                }

                synchronized (PopupTask.sleepLock) {
                    PopupTask.initialized = true;
                    PopupTask.sleepLock.notify();
                }
                break;
        }
    }

    public void sendTaskBroadcast(ResponseMessage rm) {

        // Records whether this call took the reservation, so the failure path releases only what
        // it took.
        boolean reservationTaken = false;

        try {
            Log.w("Broadcast srv,b res", rm.task.toString());

            // apkPayment never reserves; every other task takes the reservation, which stays held
            // when the broadcast succeeds.
            if (rm.task != TaskType.apkPayment) {
                AppState.reserve();
                reservationTaken = true;
            }

            Intent in = new Intent();
            in.setAction("com.clitec.androcarsystem");

            in.putExtra("task", rm.task.toString());
            if (rm.task == TaskType.apkPayment) {
                // For apkPayment, paramReturned must be a StatusResponse, or this cast throws and
                // the catch below runs.
                in.putExtra("status", ((StatusResponse) rm.paramReturned).status);
            }

            if (rm.customMessage != null) {
                in.putExtra("customMessage", rm.customMessage);
            }

            // Cleared before the broadcast, so a receiver that ends the task sets it true
            // afterwards, and run's wait on processingLock then sees it.
            AppContext.taskEnded = false;
            CommunicationService.context.sendBroadcast(in);

            return;
        } catch (Exception ex) {
            // On failure orderCancelled is cleared and the error is logged, and then any
            // reservation taken above is released. Example: an apkPayment whose cast fails took
            // none, so nothing is released.
            AppState.orderCancelled = false;

            AppLogger.writeLine(AppLogger.logWriter, String.format("błąd ProcessMessagesFromServer1 %s", ex.getMessage()));
            ex.printStackTrace();

            AppLogger.writeLine(AppLogger.logWriter, ex.getMessage());
        }

        if (reservationTaken)
            AppState.releaseReservation();
    }

    @Override
    public void run() {
        Log.w("Communicationservice", "ProcessMessagesFromCore started");

        while (true) {
            try {
                // blocks the loop until new dataframe arrives
                ResponseMessage response = AppContext.responseQueue.take();

                // The background task sends tPendingOrder and then stores the fetched pending
                // order; MessageException and ApiException are ignored, which leaves pendingOrder
                // as it was if either call throws.
                if (AppState.getStatus() == DriverState.cash) {
                    if (response.task == TaskType.tPendingOrder) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {/* Executed in UI Thread */ }

                            @Override
                            protected Void doInBackground(Void... voids) {

                                try {
                                    ServerApi.sendTask(TaskType.tPendingOrder, PopupTask.TaskMode.nothhing);

                                    OrderManager.pendingOrder = ServerApi.getPendingOrder(PopupTask.TaskMode.nothhing);

                                } catch (MessageException e) {
                                } catch (ApiException e) {
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {/* Executed in UI Thread */ }
                        }.execute();

                    }
                }

                // Cancel responses skip wakeWaiters here, so its tCancelOrder branch is never
                // reached from this loop.
                if (response.task != TaskType.tCancelOrder) {
                    wakeWaiters(response.task);
                }

                sendTaskBroadcast(response);

                // Blocks until a task ends (taskEnded, notified on processingLock), so new, cancel
                // and pending orders are handled one at a time.
                if (response.task == TaskType.tNewOrder || response.task == TaskType.tCancelOrder || response.task == TaskType.tPendingOrder) {
                    // wait for notification to continue task processing of this order
                    synchronized (AppContext.processingLock) {
                        try {
                            while (!AppContext.taskEnded)
                                AppContext.processingLock.wait();
                        } catch (Exception exd) {

                        }
                        Log.e("processmessagesfromcore", "notified end of processing new task");
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt while taking from the queue clears orderCancelled and pauses a
                // second before the loop resumes.
                AppState.orderCancelled = false;
                try {
                    Thread.sleep(1000);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }
}
