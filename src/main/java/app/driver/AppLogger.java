/*
 * Static helper shared by the driver code for four jobs: writing timestamped lines to log files,
 * keeping objects as JSON in the private SESSION preferences, mailing error reports, and moving
 * the driver between login and logout states. openLogWriter and openLogStream first zip an
 * existing log into the logs folder, then start the file afresh. writeLine, writeSent and
 * writeReceived do nothing with a null target, so logging that is off or failed to open is skipped
 * quietly. saveObject and restoreObject share one lazily built Gson and one cached preferences
 * editor. createLogDirectory must run before the writers are opened, because they create the log
 * file but not its folders.
 */
package app.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import app.comms.ServerApi;
import app.gps.StopMonitor;
import mail.Mail;
import app.order.OrderManager;
import app.driver.task.SendErrorReportTask;
import app.model.DriverStats;
import app.velnelin.LampMessage;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;
import pl.calvivio.www.carsystem_googleplay.Fragments.EventsLogsHistoryFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppLogger {


    /**
     * Main text log that writeLine and the log overloads write to; while it is null, those writes
     * do nothing.
     */
    public static PrintWriter logWriter;
    /**
     * Set by init; log(level, text) sends error-level lines here instead of to logWriter.
     */
    public static PrintWriter errorWriter;

    public static LinkedList<String> recentLines = new LinkedList<>();

   /**
    * Prefix for each written line: the time first, then the date.
    */
   public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");


    /**
     * Builds base/appDirectory/logs; each mkdirs creates any missing parents and does nothing when
     * the folder already exists.
     */
    public static void createLogDirectory(Context context) {
        File dir = getLogDirectory(context);
        // The app folder holds the live .txt logs that the open methods create.
        dir = new File(dir.getPath()+"/"+SystemConfig.getAppDirectory());
        dir.mkdirs();


          // This subfolder receives the zipped archives of earlier logs.
          dir = new File(dir + "/logs");
        dir.mkdirs();
    }


    /**
     * The context is not used. The removal and the commit must reach the same cached editor,
     * because an edit made on another editor would not be committed by this call.
     */
    public static void removeSetting(Context context, String key) {
        getEditor().remove(key);
        getEditor().commit();
    }

    public static void logout() {
        setState(DriverState.logout);
    }

    /**
     * Clears the busy flag before the status changes, so any state chosen here leaves the driver
     * not busy.
     */
    public static void setState(DriverState state) {
        AppState.isBusy = false;
        AppState.setStatus(state);
    }

    public static void logoutWithReport(PopupTask task) throws ApiException, MessageException {

        AppLogger.sendTaximeterLogout(task,DriverState.logout);

    }


    /**
     * Reports a logout with zero distance and zero driving time, then changes state. If sendData
     * throws, the exception leaves before setState runs, so the driver state stays as it was.
     */
    public static void sendTaximeterLogout(PopupTask task,DriverState state) throws ApiException, MessageException {
        DriverStats taximeterData=new DriverStats();
        // The driver number stays unset when no driver data is stored.
        if (AppState.getDriverData(task.currentActivity())!=null)
        taximeterData.driverNumber=AppState.getDriverData(task.currentActivity()).driverNumber;
        taximeterData.distance=0;
        taximeterData.drivingTime=0;
        // loginTime is in epoch seconds; it stays unset when the driver has not logged in yet.
        if (AppState.loginDate!=null)
        taximeterData.loginTime=(int)(AppState.loginDate.getTime()/1000);
        ServerApi.sendData(taximeterData, PopupTask.TaskMode.taximeter);

        AppLogger.setState(state);
    }
    /**
     * Adds a time suffix and a leading newline. For example, text "abc" at 14:05 adds "\nabc
     * 14:05" to the history string.
     */
    public static void appendEvent(String text) {
        text = (text + " " + new SimpleDateFormat("HH:mm").format(new Date()));

            EventsLogsHistoryFragment.eventsHistory += ("\n" + text);


    }


    /**
     * Returns null in three cases: the key is missing, reading it fails (json stays empty), or the
     * JSON cannot be parsed into the given type. The caller must cast the result. The context
     * argument is not used.
     */
    public static Object restoreObject(Context context, String key, Class type) {
        Object data =null;
        String json = "";
        try {
            json = getPreferences().getString(key, "");
        } catch (Exception e) {
        }
        try {
            if (!json.isEmpty()) data = getSerializer().fromJson(json, type);
        } catch (Exception e) {
            Log.e("Save restore data",(e.getMessage() == null ? "null" : e.getMessage())+" "+(e.getCause() == null ? "null" : e.getCause().toString()));
            return null;
        }
        return data;
    }


    /**
     * All three are created on first use. The editor is made together with the preferences and
     * reused, so every put, remove and commit goes through one editor.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static Gson serializer;

    /**
     * With complex map key serialization, maps whose keys are objects are written as arrays of
     * key-value pairs instead of as the key's toString text.
     */
    private static Gson getSerializer() {
        if (serializer==null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
           gsonBuilder.enableComplexMapKeySerialization();
            serializer = gsonBuilder.create();
        }
        return serializer;
    }

    /**
     * getPreferences and getEditor build the same pair, so whichever runs first opens the file
     * through the application context, not a passed one.
     */
    private static SharedPreferences getPreferences() {
        if (preferences==null) {
        preferences =  GlobalApplication.getAppContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        editor = preferences.edit();
        }
        return preferences;
    }

    private static SharedPreferences.Editor getEditor() {
        if (preferences==null) {
            preferences =  GlobalApplication.getAppContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return editor;
    }



    /**
     * Commits synchronously. Any failure is only logged, so the caller cannot tell whether the
     * save happened.
     */
    public static void saveObject(Context context, String key, Object data) {
        try {
            String json = getSerializer().toJson(data);
            getEditor().putString(key, json);
            getEditor().commit();
        } catch (Exception e) {
            Log.e("Save restore data",(e.getMessage() == null ? "null" : e.getMessage())+" "+(e.getCause() == null ? "null" : e.getCause().toString()));
        }
    }


    /**
     * Always uses the key "error", so a newer report replaces the older one and only the latest is
     * kept.
     */
    public static void saveError(Context context, Throwable e) {
        try {

            saveObject(context, "error", new ErrorReport(e));

        } catch (Exception ex) {
            Log.e("SaveErrorToFile", ex.getMessage() == null ? "null" : ex.getMessage());
        }
    }

    /**
     * Writes the report to the main log, then mails it through the technical account. Returns true
     * only when send completes; every failure is logged and returns false, which makes
     * ErrorHandler store the report instead.
     */
    public static boolean sendErrorReport(ErrorReport e) {
        // A null message is formatted by %s as the text null. The cause is the string stored by
        // ErrorReport, which its constructor sets to empty rather than null.
        String message = String.format("User: %s\r\nError message: %s\r\nStacktrace: %s\r\nCause: %s", UserConfig.Instance().getLogin(), e.getMessage(), e.getStackTrace(), e.getCause().toString());
        AppLogger.writeLine(AppLogger.logWriter,message);

        Mail m = new Mail(SystemConfig.Instance().getErrorReportingTechnicalAccount(), SystemConfig.Instance().getErrorReportingTechnicalAccountPassword());
        m.setTo(new String[]{SystemConfig.Instance().getErrorReportingAddress()});
        m.setFrom("sender@mail.example");

        // The subject names the cab id when one is set and uses a generic text otherwise; both end
        // with the app version.
        m.setSubject((CarConfig.Instance().getCabid() != null ? "Raport błędu taksówka " + CarConfig.Instance().getCabid() + " wersja " : "Raport błędu z taksówki, wersja ") + AppState.appVersion);
        m.setBody("\r\n\r\n" + message);



        try
        {
            m.send();
            return true;
        } catch (AuthenticationFailedException ex) {
            Log.e(SendErrorReportTask.class.getName(), "Bad account details");
            ex.printStackTrace();
            AppLogger.writeLine(AppLogger.logWriter,"Wysyłanie błędu - Bad account details");
            return false;
        } catch (MessagingException ex) {
            Log.e(SendErrorReportTask.class.getName(), "failed");
            ex.printStackTrace();
            AppLogger.writeLine(AppLogger.logWriter,"Wysyłanie błędu "+(ex.getMessage()==null?"":ex.getMessage()));
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.writeLine(AppLogger.logWriter, "Wysyłanie błędu " + (ex.getMessage()==null?"":ex.getMessage()));
            return false;
        }

    }


    /**
     * The new status is notReady when there was no previous status or it was notReady, and free in
     * every other case. For example, a previous free gives free and a previous null gives
     * notReady.
     */
    public static void onLoggedIn() {
        AppState.setStatus((AppState.getPreviousStatus()==null || AppState.getPreviousStatus()== DriverState.notReady)?DriverState.notReady:DriverState.free);



        // Puts the next stop check 30000 ms into the future.
        StopMonitor.lastStopCheck= (new Date().getTime()+30000);
        AppState.isBusy = true;
        OrderManager.SetActive(false);


        AppLogger.appendEvent("Zalogowany (wersja " + AppState.appVersion + ")");
        // Set last; sendTaximeterLogout later turns it into epoch seconds.
        AppState.loginDate = new Date();



    }

    /**
     * Returns null when logs are off or when any step fails. An existing file is zipped to
     * logs/<logFile>_<yyyyMMdd_HHmmss>.zip and deleted, so every open starts an empty file. For
     * example, "LogError" gives LogError.txt in the app folder.
     */
    public static PrintWriter openLogWriter(Context context, String logFile) {
        if (SystemConfig.Instance().isLogsOff()) return null;
        PrintWriter bLogWriter = null;
        try {
            File dir = getLogDirectory(context);
            dir = new File(dir + "/"+ SystemConfig.getAppDirectory() + "/" + logFile+".txt");
            // archive the previous log before starting a new one
            if (dir.exists())
            {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
                String name=sdf.format(new Date());
                BaseActivity.zip(getLogDirectory(context)+"/"+ SystemConfig.getAppDirectory()+"/"+logFile+".txt",getLogDirectory(context)+"/"+ SystemConfig.getAppDirectory()+"/logs"+"/"+logFile+"_"+name+".zip");
                dir.delete();
            }


            // Fails when the app folder is missing; the exception is caught and null is returned.
            dir.createNewFile();


            // Appends through a buffer; writeLine flushes after each line, so lines reach the file
            // at once.
            bLogWriter = new PrintWriter(new BufferedWriter(new FileWriter(getLogDirectory(context) + "/"+ SystemConfig.getAppDirectory() + "/" + logFile + ".txt", true)));

        } catch (Exception e) {
            Log.e("logfile", e.getMessage() == null ? "null" : e.getMessage());
        }
        return bLogWriter;
    }

    /**
     * Rotates and reopens the file the same way as openLogWriter, but returns a raw byte stream
     * for writeSent and writeReceived.
     */
    public static FileOutputStream openLogStream(Context context, String logFile) {
        if (SystemConfig.Instance().isLogsOff()) return null;
        FileOutputStream bLogWriter = null;
        try {
            File dir = getLogDirectory(context);
            dir = new File(dir + "/"+ SystemConfig.getAppDirectory() + "/" + logFile+".txt");
            if (dir.exists())
            {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
                String name=sdf.format(new Date());
                BaseActivity.zip(getLogDirectory(context)+"/"+ SystemConfig.getAppDirectory()+"/"+logFile+".txt",getLogDirectory(context)+"/"+ SystemConfig.getAppDirectory()+"/logs"+"/"+logFile+"_"+name+".zip");
                dir.delete();
            }


            dir.createNewFile();
            bLogWriter = new FileOutputStream(getLogDirectory(context) + "/"+ SystemConfig.getAppDirectory() + "/" + logFile + ".txt", true);
        } catch (Exception e) {
            Log.e("logfile",e.getMessage()==null?"null":e.getMessage());
        }
        return bLogWriter;
    }

    /**
     * The context is ignored; every log uses this one fixed base path.
     */
    private static File getLogDirectory(Context context) {
       return new File("/storage/emulated/0/Download");
    }

    /**
     * Writes "Send:<time> <message>" and CRLF, each part encoded as ISO-8859-2, and flushes after
     * every message.
     */
    public static void writeSent(FileOutputStream w, String message) {
        if (w == null) return;
        Charset cs = Charset.forName("ISO-8859-2");
        try {
            w.write(cs.encode("Send:" + timeFormat.format(new Date()) + " ").array());
            w.write(cs.encode(message).array());
            w.write(cs.encode("\r\n").array());
            w.flush();
        } catch (Exception e) {
            Log.e(w.toString(),e.getMessage()==null?"null":e.getMessage());
        }
    }
    /**
     * Writes "<time> <text>" and CRLF, then flushes. Errors are only logged to logcat.
     */
    public static void writeLine(PrintWriter w, String str) {
        if (w == null) return;
        try {

            w.append(timeFormat.format(new Date()) + " " + str + "\r\n");
            w.flush();
        } catch (Exception e) {
            Log.e(w.toString(),e.getMessage()==null?"null":e.getMessage());
        }
    }

    /**
     * Level of log(level, text) lines that belong in the error log.
     */
    public static final int errorLevel = 1;

    /**
     * Opens the error log (errorWriter, used by the lamp code) next to the LogUI log.
     */
    public static void init(Context context) {
        errorWriter = openLogWriter(context, "LogError");
    }

    public static void log(String text) {
        writeLine(logWriter, text);
    }

    /**
     * A driver event: written to the log and added to the event history, like appendEvent.
     */
    public static void log(Context context, String text) {
        writeLine(logWriter, text);
        appendEvent(text);
    }

    /**
     * Only a level equal to errorLevel (1) goes to errorWriter; any other level, such as 0 or 2,
     * goes to logWriter.
     */
    public static void log(int level, String text) {
        writeLine(level == errorLevel ? errorWriter : logWriter, text);
    }


    /**
     * Writes the first len bytes of buf as they are, without encoding them, between an encoded
     * "Recv:" prefix and CRLF. If len is larger than buf, the exception is caught after the prefix
     * has already been written.
     */
    public static void writeReceived(FileOutputStream w, int len, byte[] buf) {
        if (w == null) return;
        Charset cs = Charset.forName("ISO-8859-2");
        try {

            w.write(cs.encode("Recv:"+timeFormat.format(new Date()) + " ").array());
            w.write(buf, 0, len);
            w.write(cs.encode("\r\n").array());
            w.flush();
        } catch (Exception e) {
            Log.e(w.toString(),e.getMessage()==null?"null":e.getMessage());
        }
    }

    /**
     * A single stored lamp message: the setter replaces it, and the getter returns null until the
     * setter is first called.
     */
    private static LampMessage stopLampMessage;

    public static void setStopLampMessage(LampMessage message)
    {
        stopLampMessage=message;
    }

    public static LampMessage getStopLampMessage() {
        return stopLampMessage;
    }

}
