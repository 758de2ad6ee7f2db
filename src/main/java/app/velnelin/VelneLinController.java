/*
 * Static controller for the lamp. It maps driver states to lamp statuses, picks the configured
 * LampMessage for a status, and builds the list that LampDisplayThread cycles through. On/off
 * frames for lamps 1 and 2 go straight out through sendBytes. start must run first, because it
 * opens the serial session and starts the display thread, and without an open session sendBytes
 * writes nothing.
 */
package app.velnelin;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import app.driver.AppLogger;
import app.driver.DriverState;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;

public class VelneLinController {

  /**
   * Extra messages set by setQueuedLamps; they are shown after the current one unless the status
   * is busy or newOrder.
   */
  private static ArrayList<LampMessage> queuedLamps;

  /**
   * Last state sent to each lamp; both start false, so a first call with true sends a switch
   * frame.
   */
  public static boolean firstLampOn, secondLampOn;
  private static ArrayList<LampMessage> lampQueue;
  private static ArrayList<LampMessage> orderQueue;
  public static LampMessage staticLamp;
  /**
   * Current status; once it is Static it stays Static, see setLampStatus.
   */
  private static LampStatus lampStatus;

  /**
   * Message chosen for lampStatus; refreshDisplay always puts it first in the list it builds.
   */
  private static LampMessage currentLamp;
  private static LampDisplayThread displayThread;

  /**
   * Stop shows the stop lamp message when present and otherwise falls through to the free message.
   */
  public static LampMessage lampForStatus(LampStatus status) {
    LampMessage lamp;
    // alert reaches the default branch and throws; setLampStatus handles off without calling here.
    switch (status) {
      // bez komunikatu dla stop lampa pokazuje to samo co dla free
      case stop:
        if (AppLogger.getStopLampMessage() != null) {
          lamp = AppLogger.getStopLampMessage();
          break;
        }
      case free:
        lamp = SystemConfig.Instance().getVelneLinFree();
        break;
      case busy:
        lamp = SystemConfig.Instance().getVelneLinBusy();
        break;
      case newOrder:
        lamp = SystemConfig.Instance().getVelneLinNewOrder();
        break;
      case logout:
        lamp = SystemConfig.Instance().getVelneLinLogout();
        break;
      case Static:
        lamp = SystemConfig.Instance().getVelneLinStatic();
        break;
      case redirectWithOrder:
        lamp = SystemConfig.Instance().getVelneLinRedirectWithOrder();
        break;
      case redirectNoOrder:
        lamp = SystemConfig.Instance().getVelneLinRedirectNoOrder();
        break;
      default:
        throw new RuntimeException("Nieznany status " + status);
    }

    return lamp;
  }

  /**
   * Lamp output starts only when enabled in user config; a non-empty static front text starts in
   * Static, otherwise logout. Throws when the lamp link cannot be opened.
   */
  public static void start(Context context) throws IOException {
    // When this is disabled, no session or display thread is created.
    if (UserConfig.Instance().isVelneLinBluetoothEnabled()) {
      SerialSession.open(context);
      displayThread = new LampDisplayThread();
      displayThread.start();

      // Because Static sticks, a non-empty static front text keeps the lamp on it for the rest of
      // the run.
      setLampStatus(SystemConfig.Instance().getVelneLinStatic().getTextFront()[0].length() > 0 ? LampStatus.Static : LampStatus.logout);


    }
  }

  public static void setFirstLamp(boolean on) {
    // Only a change is sent, twice and 500 ms apart, which blocks the caller for that time; the
    // stored state updates even when sending failed, since sendSwitch only logs errors.
    if (firstLampOn != on) {
      sendSwitch((byte) 1, on);
      try {
        Thread.sleep(500);
      } catch (Exception e) {
      }
      sendSwitch((byte) 1, on);
    }
    firstLampOn = on;
  }

  public static void setSecondLamp(boolean on) {
    // Same double send as setFirstLamp, for lamp 2.
    if (secondLampOn != on) {
      sendSwitch((byte) 2, on);
      try {
        Thread.sleep(500);
      } catch (Exception e) {
      }
      sendSwitch((byte) 2, on);
    }
    secondLampOn = on;
  }

  public static void refreshDisplay() {
    // Order of the list: currentLamp first, then in free status orderQueue and lampQueue, then
    // either staticLamp or queuedLamps. Example: busy with a static text set gives [current,
    // static]; free with two queued messages and empty order queues gives [current, q1, q2].
    ArrayList<LampMessage> lamps = new ArrayList();
    lamps.add(currentLamp);

    if (lampStatus == LampStatus.free) {
      if (orderQueue != null && orderQueue.size() > 0)
        lamps.addAll(orderQueue);
      if (lampQueue != null && lampQueue.size() > 0)
        lamps.addAll(lampQueue);
    }


    // busy and newOrder show the static text instead of the queued messages; every other status
    // shows the queued ones.
    if (lampStatus == LampStatus.newOrder || lampStatus == LampStatus.busy) {
      if (VelneLinController.staticLamp != null
          && VelneLinController.staticLamp.getTextFront()[0].length() > 0)
        lamps.add(VelneLinController.staticLamp);
    } else {
      if (VelneLinController.queuedLamps != null &&
          VelneLinController.queuedLamps.size() > 0)
        lamps.addAll(VelneLinController.queuedLamps);
    }


    LampDisplayThread.setPendingLamps(lamps);

  }

  public static void setStaticText(String text) {
    // All four parts get the same text, rotated left, with wait and speed 0 so the configured
    // defaults apply.
    VelneLinController.staticLamp =
        new LampMessage(new String[]{text, text, text, text}, LampRotation.left, 0, 0);
  }

  public static void setQueuedLamps(ArrayList<LampMessage> lamps) {
    // Stores the list itself and redraws at once.
    queuedLamps = lamps;
    refreshDisplay();
  }

  public static void onDriverStatus(DriverState status) {
    // Lamp 2 is on only in free, and lamp 1 is always switched on, so notReady shows the free
    // message with lamp 2 off.
    if (status == DriverState.free) {
      VelneLinController.setSecondLamp(true);
    } else {
      VelneLinController.setSecondLamp(false);
    }
    setFirstLamp(true);
    LampStatus newStatus = null;
    switch (status) {
      case free:
      case notReady:
        newStatus = LampStatus.free;
        break;
      case busyWithoutClient:
      case clientInCar:
      case amount:
      case partlyamount:
      case ecocode:
      case cash:
      case waitingforclient:
      case terminating:
        newStatus = LampStatus.busy;
        break;
      case reserved:
        newStatus = LampStatus.newOrder;
        break;
      case logout:
        newStatus = LampStatus.logout;
        break;
      case stop:
        newStatus = LampStatus.stop;
        break;
      case redirectWithOrder:
        newStatus = LampStatus.redirectWithOrder;
        break;
      case redirectNoOrder:
        newStatus = LampStatus.redirectNoOrder;
        break;
    }
    // States not listed leave the lamp status unchanged, although the lamps were already switched
    // above.
    if (newStatus != null) VelneLinController.setLampStatus(newStatus);

  }

  public static void setLampStatus(LampStatus newStatus) {
    // If either the current or the new status is Static the result is Static, so once Static no
    // later status replaces it and the static message is shown alone.
    if ((lampStatus != LampStatus.Static) && (newStatus != LampStatus.Static)) {
      lampStatus = newStatus;
      // off empties and blanks the display without looking up a message.
      if (lampStatus == LampStatus.off) {
        LampDisplayThread.clearDisplay();
      } else {
        currentLamp = VelneLinController.lampForStatus(lampStatus);
        refreshDisplay();
      }
    } else {
      lampStatus = LampStatus.Static;
      LampDisplayThread.setPendingLamp(SystemConfig.Instance().getVelneLinStatic());
    }
  }


  /**
   * Called by the uncaught-exception handler before the process ends: the display loop is
   * emptied, the second lamp switched off and the logout message shown at once, so the lamp does
   * not go on showing the last status of a dead app. Never throws.
   */
  public static void onCrash() {
    try {
      LampDisplayThread.setPendingLamps(new ArrayList<LampMessage>());
      setSecondLamp(false);
      LampMessage lamp = lampForStatus(LampStatus.logout);
      LampDisplayThread.showText(lamp.getTextFront()[0], lamp.getTextBack()[0]);
    } catch (Exception ignored) {
    }
  }

  public static void sendBytes(byte[] bytes) {
    AppLogger.writeLine(AppLogger.errorWriter, "bsend:" + "" + bytes.toString());

    // Without an open session the frame is dropped, and only the log lines record the attempt.
    if (SerialSession.isOpen()) {
      SerialSession.write(bytes);
    }
    AppLogger.writeLine(AppLogger.errorWriter, "endsend");
  }

  public static void sendSwitch(byte lampId, boolean on) {
    SwitchLampFrame sw = SwitchLampFrame.create(lampId, on);
    byte[] bytes = sw.encode();
    // Send errors are logged and not rethrown, so callers continue.
    try {
      sendBytes(bytes);
      AppLogger.writeLine(AppLogger.errorWriter, "SWITCHLAMP" + (int) lampId + " " + on);
    } catch (Exception e) {
      AppLogger.writeLine(AppLogger.errorWriter, "ERRORSWITCHLAMP"
          + (e.getMessage() == null ? "null" : e.getMessage()));
    }

  }

  /**
   * left sets the rotation flag byte to 1 in TextFrame; none sends 0.
   */
  public enum LampRotation {none, left};

  public enum LampStatus {
    /**
     * alert has no case in lampForStatus and throws there; off clears the display.
     */
    free, busy, newOrder, logout, Static, alert, off, redirectNoOrder, redirectWithOrder, stop
  }
}
