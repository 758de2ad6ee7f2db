package app.comms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.cert.X509Certificate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process-wide state of the server communication: the REST login's session and certificate, the
 * queue of tasks pushed by the core server and the locks the workers share.
 */
public class AppContext {
    /**
     * Must be set before the first request: driver data and the saved certificate and session are
     * read through it.
     */
    public static Context context;

    /**
     * Sent as sessionKey in every envelope. It is restored with the certificate when connect finds
     * no certificate in memory.
     */
    public static String session;
    /**
     * The core server's certificate from the REST login; the core connection trusts only this one.
     */
    public static X509Certificate certificate;

    /**
     * Pushed tasks, filled by the connection's reader thread and taken by MessageProcessor.
     */
    public static BlockingQueue<ResponseMessage> responseQueue = new LinkedBlockingQueue<ResponseMessage>();

    public static Object cancelLock = new Object();
    public static Object taskLock = new Object();
    /**
     * The same object as taskLock: MessageProcessor waits here until PopupTask notifies taskLock
     * at the end of a task.
     */
    public static Object processingLock = taskLock;
    /**
     * Set with the notify on taskLock and cleared when a pushed task is broadcast, so an end that
     * comes before MessageProcessor waits is not lost.
     */
    public static volatile boolean taskEnded;

    /**
     * Error state of the last parsed reply, set by ResponseDeserializer.
     */
    public static String errorMessage = "";
    public static boolean hasError = false;

    public static boolean restarting = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false, with no exception.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
