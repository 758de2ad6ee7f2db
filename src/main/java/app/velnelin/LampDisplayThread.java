/*
 * Background loop that drives the front and back text of the lamp. Other code replaces the shared
 * pendingLamps list through setPendingLamps or setPendingLamp, which also raise the interrupted
 * flag. run copies that list under lock and shows each message's two text parts in turn, either
 * blinking, counting down or holding each part for a wait time. showLamp builds a front frame for
 * lamp id 1 and a back frame for lamp id 2 and sends both through VelneLinController.sendBytes.
 * Because showLamp is static synchronized, frames sent from the loop and from direct calls such as
 * clearDisplay are not interleaved.
 */
package app.velnelin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.driver.AppLogger;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class LampDisplayThread extends Thread {
    /**
     * Raised by each replacement of pendingLamps and polled between display steps, so run abandons
     * the old list; run resets it at the top of each pass.
     */
    public static volatile boolean interrupted;
    /**
     * Starts true, so blinking mode applies only until the first setPendingLamps or setPendingLamp
     * call clears it; nothing shown here sets it back.
     */
    public static volatile boolean blinking = true;
    /**
     * Guarded by lock when written and when run copies it.
     */
    public static List<LampMessage> pendingLamps = new ArrayList();
    public static Object lock = new Object();
    private static boolean paused = true;
    /**
     * While this lies in the future, showLamp appends the remaining mm:ss to both texts and run
     * refreshes once a second.
     */
    public static Date expiresAt;
    private static String lastFront = "aaa";
    private static String lastBack = "aaa";

    /**
     * Empties the pending list first so run stops cycling, then blanks both sides at once.
     */
    public static void clearDisplay() {
        setPendingLamps(new ArrayList());
        showText("", "");
    }

    /**
     * Clearing blinking switches later display to the plain or countdown mode instead of blinking;
     * expiresAt of 0 disables the countdown.
     */
    public static void setPendingLamps(ArrayList<LampMessage> lamps) {
        // The whole swap runs under lock, so run never copies a half-cleared list.
        synchronized (lock) {
            blinking = false;
            pendingLamps.clear();
            pendingLamps.addAll(lamps);
            interrupted = true;
            expiresAt = new Date(0);
        }
    }

    public static void setPendingLamp(LampMessage lamp) {
        synchronized (lock) {
            blinking = false;
            pendingLamps.clear();
            pendingLamps.add(lamp);
            interrupted = true;
            expiresAt = new Date(0);
        }
    }

    public static void showText(String textFront, String textBack) {
        showLamp(textFront, textBack, VelneLinController.LampRotation.none, 0);
    }

    /**
     * Underscores become spaces. Rotation is kept only for a side whose text, countdown suffix
     * included, is longer than that side's configured length; shorter text is sent with none.
     */
    public static synchronized void showLamp(String textFront, String textBack, VelneLinController.LampRotation rot, int speed) {
        textFront = textFront.replace('_', ' ');
        textBack =textBack.replace('_', ' ');

        // do tekstu dopisujemy czas pozostały do expiresAt
        if (expiresAt != null && expiresAt.getTime() > new Date().getTime()) {
            long left = expiresAt.getTime() - (new Date()).getTime();
            // Example: 125000 ms left gives 125000/60000 = 2 minutes and 125 % 60 = 5 seconds, so
            // "02:05".
            String time = String.format("%02d:%02d", left / 60000, left / 1000 % 60);
            textFront = String.format("%s %s", textFront, time);
            textBack = String.format("%s %s", textBack, time);
        }

        // A speed of 0 means the configured default speed.
        if (speed == 0) speed = SystemConfig.Instance().getVelneLinSpeed();
        TextFrame frontFrame = TextFrame.create((byte) 1, textFront, (textFront.length() > SystemConfig.Instance().getVelneLinLenghtFront() ? rot : VelneLinController.LampRotation.none), speed);
        TextFrame backFrame = TextFrame.create((byte) 2, textBack, (textBack.length() > SystemConfig.Instance().getVelneLinLenghtBack() ? rot : VelneLinController.LampRotation.none), speed);
        byte[] frontBytes = frontFrame.encode();
        byte[] backBytes = backFrame.encode();
        try {

            // With a handicapped hub each front/back pair is sent twice in a row.
            int maxloop = SystemConfig.Instance().isHandicappedHub() ? 2 : 1;
            for (int i = 0; i < maxloop; ++i) {
                VelneLinController.sendBytes(frontBytes);
                VelneLinController.sendBytes(backBytes);
            }


            AppLogger.writeLine(AppLogger.errorWriter, "LAMP: " + textFront + " " + textBack);
        } catch (Exception e) {
            // A send failure is only logged; lastFront and lastBack are still updated below.
            AppLogger.writeLine(AppLogger.errorWriter, "ERRORLAMP"
                    + (e.getMessage() == null ? "null" : e.getMessage()));
        }

        lastFront = textFront;
        lastBack = textBack;
    }

    @Override
    public void run() {
        // Private copy of the pending list, so the loop iterates without holding lock while
        // setters replace pendingLamps.
        List<LampMessage> last = new ArrayList();


        while (true) {
            // Cleared before the list is read, so a replacement made after this point stops the
            // pass just started.
            interrupted = false;

            if (pendingLamps.size() > 0) {


                synchronized (lock) {
                    last.clear();
                    last.addAll(pendingLamps);
                }
                for (LampMessage lamp : last) {
                    if (interrupted) break;
                    // Each message holds two parts per side, index 0 and 1, and they are shown one
                    // after the other.
                    for (int partialDescriptionIndex = 0; partialDescriptionIndex < 2; ++partialDescriptionIndex) {
                        if (interrupted) break;

                        // Blinking: five cycles of 500 ms text and 500 ms blank, about 5 s per
                        // part.
                        if (blinking) {
                            // miganie: tekst na przemian z pustym
                            for (int j = 0; j < 5; ++j) {
                                showLamp(lamp.getTextFront()[partialDescriptionIndex],
                                        lamp.getTextBack()[partialDescriptionIndex],
                                        lamp.getRotation(),
                                        lamp.getSpeed());
                                if (interrupted) break;
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                                if (interrupted) break;
                                showLamp(" ", " ",
                                        lamp.getRotation(),
                                        lamp.getSpeed());
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                                if (interrupted) break;
                            }
                        } else if (expiresAt != null && expiresAt.getTime() > new Date().getTime()) {
                            // odświeżanie co sekundę, żeby odliczać pozostały czas
                            for (int i = 0; i < 5; ++i) {
                                // Countdown: up to five refreshes one second apart, so the mm:ss
                                // suffix added by showLamp ticks down.
                                showLamp(lamp.getTextFront()[partialDescriptionIndex],
                                        lamp.getTextBack()[partialDescriptionIndex],
                                        lamp.getRotation(),
                                        lamp.getSpeed());
                                if (interrupted) break;
                                // using current expiresAt, not cached !
                                if (expiresAt != null && expiresAt.getTime() > new Date().getTime()) {
                                    try {
                                        Thread.sleep(1000 * 1);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            // Plain mode: one send, then a hold for the message's wait in seconds,
                            // or for the configured wait when the message's value is 0 or less;
                            // for example, wait 3 sleeps 3000 ms.
                            showLamp(lamp.getTextFront()[partialDescriptionIndex],
                                    lamp.getTextBack()[partialDescriptionIndex],
                                    lamp.getRotation(), lamp.getSpeed());
                            int wait = lamp.getWait() > 0 ? lamp.getWait() : SystemConfig.Instance().getVelneLinWait();
                            try {
                                // This sleep is not cut short by a new list; the change is picked
                                // up only after it ends.
                                Thread.sleep(1000 * wait);
                            } catch (Exception e) {
                            }
                        }
                        if (interrupted) break;
                    }
                }
            } else {
                try {
                    // With nothing pending the loop sleeps getVelneLinWait() milliseconds and
                    // polls again.
                    Thread.sleep(SystemConfig.Instance().getVelneLinWait());
                } catch (Exception e) {
                }

            }
        }
    }
}
