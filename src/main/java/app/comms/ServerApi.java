/*
 * Carries the driver app's requests to the core server over one TLS connection and hands each
 * reply back to the caller that waits for it. A request method builds a ServerMessage through
 * createMessage. send then opens the connection if needed, gives the message the next messageID
 * under connectionLock, registers a RequestState in the requests map and writes one JSON line. The
 * CoreReader thread started by connect splits the stream into lines and passes each to receive.
 * receive either completes the RequestState with that messageID and wakes its waiter, or queues a
 * pushed task on AppContext.responseQueue. socket, output and lastMessageID are shared by every
 * thread and change only under connectionLock.
 */
package app.comms;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.gps.GpsListener;
import app.model.Addressable;
import app.model.ApkPaymentRequest;
import app.model.CancelPaymentRequest;
import app.model.CarStatusReport;
import app.model.DateRequest;
import app.model.DriverStats;
import app.model.EcocodePaymentRequest;
import app.model.IdRequest;
import app.model.LoginRequest;
import app.model.LogoutRequest;
import app.model.OrderCancelRequest;
import app.model.OrderRequest;
import app.model.PaymentRequest;
import app.model.PickupRequest;
import app.model.PriceRequest;
import app.model.StopLoginRequest;
import app.model.VersionRequest;
import app.order.OrderManager;
import model.AssignedOrder;
import model.ClientSettings;
import model.DayStats;
import model.ElementList;
import model.ErrorResponse;
import model.FreeCarsResponse;
import model.LoginResponse;
import model.LogoutFlag;
import model.OrderDetails;
import model.OrderProgress;
import model.OrderWrapper;
import model.OrdersSummary;
import model.PaymentResult;
import model.PlacementElement;
import model.StopInfo;
import model.StopsList;
import model.TaxiStand;
import model.TextMessage;
import model.TypedStatus;
import model.WeekStats;
import model2.DriverInfo;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

/**
 * Requests to the core server. Each call sends one ServerMessage as a line of JSON over the core
 * connection (a TLS socket that trusts only AppContext.certificate) and waits for the reply that
 * carries the same messageID. An error reply, or none in time, throws MessageException with the
 * server's text; ApiException is thrown when the order gets blocked (cancelled) while waiting.
 * Lines that carry a task are pushes: they go to AppContext.responseQueue for MessageProcessor.
 */
public class ServerApi {

    /**
     * Time in milliseconds to connect and to wait for a reply.
     */
    static int replyTimeout = 30000;

    /**
     * Used both to encode outgoing lines and to decode incoming ones, so both directions use the
     * same encoding. Because it is single-byte, splitting on the '\n' byte before decoding cannot
     * cut a character in half.
     */
    private static final Charset charset = Charset.forName("ISO-8859-2");
    /**
     * Serializes outgoing envelopes, with dates as yyyy-MM-dd. send also uses it to turn a reply
     * value into a different result class.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    /**
     * Parses incoming lines into ResponseMessage through ResponseDeserializer, which reports
     * errors through AppContext.hasError and errorMessage rather than by throwing. receive reads
     * those fields right after the parse.
     */
    private static final Gson deserializer = new GsonBuilder().registerTypeAdapter(ResponseMessage.class, new ResponseDeserializer()).create();

    /**
     * Guards socket, output, lastMessageID and each write. Two callers therefore never interleave
     * bytes within one line, and IDs are handed out in the order requests are written.
     */
    private static final Object connectionLock = new Object();
    /**
     * Pending requests keyed by messageID. The map has its own monitor because the reader thread
     * looks entries up without holding connectionLock. An entry exists from just before the write
     * until send's finally block, so a reply that arrives after its caller gave up finds nothing.
     */
    private static final Map<Integer, RequestState> requests = new HashMap<Integer, RequestState>();
    /**
     * Pre-incremented in send, so the first request of the process gets ID 1. The counter is not
     * reset on reconnect.
     */
    private static int lastMessageID = 0;
    private static Socket socket;
    private static OutputStream output;
    /**
     * Opened on the first successful connect and kept across later reconnects.
     */
    private static FileOutputStream commLog;

    //region requests

    public static LoginResponse login(String user, String password, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.login, new LoginRequest(user, password), LoginResponse.class, mode);
    }

    /**
     * The server answers a getConfig with the settings under requestResponse setConfig.
     */
    public static ClientSettings getClientSettings(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getConfig, null, ClientSettings.class, mode);
    }

    /**
     * Sends the app version with the driver's car details (age, car_type, vin, options).
     */
    public static void sendConfig(PopupTask.TaskMode mode) throws ApiException, MessageException {
        ServerMessage message = createMessage(MessageType.setConfig, new VersionRequest(AppState.appVersion));
        DriverInfo driver = AppState.getDriverData(AppContext.context);
        if (driver != null) {
            message.age = driver.driverAge;
            message.car_type = driver.car_type;
            message.vin = driver.vin;
            message.options = driver.options;
        }
        // A null result class still waits for the reply, so an error reply still throws
        // MessageException; only the returned value is dropped.
        send(message, null, mode);
    }

    public static OrderProgress getRefreshOrder(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.refreshOrder, null, OrderProgress.class, mode);
    }

    public static OrderProgress getOrderProgress(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.refreshOrder, null, OrderProgress.class, mode);
    }

    public static TextMessage getServerMessage(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getMessage, null, TextMessage.class, mode);
    }

    /**
     * Takes the pushed task; param is the task name.
     */
    public static void acceptTask(TaskType task, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.acceptTask, task, null, mode);
    }

    public static void rejectTask(TaskType task, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.rejectTask, task, null, mode);
    }

    public static void confirmTask(TaskType task, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.acceptTask, task, null, mode);
    }

    public static void sendTask(TaskType task, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.acceptTask, task, null, mode);
    }

    public static OrderDetails getOrderDetails(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.acceptOrder, null, OrderDetails.class, mode);
    }

    /**
     * Null when there is no pending order.
     */
    public static OrderDetails getPendingOrder(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.pendingOrder, null, OrderDetails.class, mode);
    }

    public static AssignedOrder startOrderWithTarget(OrderRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.startOrder, request, AssignedOrder.class, mode);
    }

    public static AssignedOrder startOrderWithoutTarget(OrderRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.startOrderWithoutAddress, request, AssignedOrder.class, mode);
    }

    /**
     * A street order: no job number, so the server assigns a new order.
     */
    public static AssignedOrder startStreetOrder(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.startOrderWithoutAddress, new PickupRequest(), AssignedOrder.class, mode);
    }

    public static AssignedOrder getAssignedOrder(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return startStreetOrder(mode);
    }

    public static AssignedOrder sendOrderRequest(OrderRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.modifyOrder, request, AssignedOrder.class, mode);
    }

    public static void cancelOrder(OrderCancelRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.cancelOrder, request, null, mode);
    }

    public static void notifyNearClient(PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.clientAchieved, null, null, mode);
    }

    /**
     * Reports a car status code or event text to the server.
     */
    public static void sendEvent(String code, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.carStatus, new CarStatusReport(code, null), null, mode);
    }

    public static void sendCommand(String code, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.carStatus, new CarStatusReport(code, null), null, mode);
    }

    /**
     * The driver's logout report.
     */
    public static void sendData(DriverStats data, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.logout, data, null, mode);
    }

    public static StopsList getStops(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getStops, null, StopsList.class, mode);
    }

    public static PlacementElement getPlacement(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getVelneLinItem, null, PlacementElement.class, mode);
    }

    public static ElementList getPlacementList(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getVelneLinList, null, ElementList.class, mode);
    }

    public static TaxiStand checkStop(StopLoginRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.TaxiStopInfo, request, TaxiStand.class, mode);
    }

    /**
     * The request names the stand by id; the reply's logged flag tells whether the driver is in.
     */
    public static TaxiStand loginToStop(Addressable request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.LoginTaxiStop, request, TaxiStand.class, mode);
    }

    public static LogoutFlag logoutFromStop(LogoutRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.LogoutTaxiStop, request, LogoutFlag.class, mode);
    }

    public static FreeCarsResponse getFreeCars(PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.getFreeCars, null, FreeCarsResponse.class, mode);
    }

    public static DayStats getDayStats(DateRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.income, request, DayStats.class, mode);
    }

    public static WeekStats getWeekStats(DateRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.incomeWeek, request, WeekStats.class, mode);
    }

    public static OrdersSummary getOrderList(DateRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.incomeOrders, request, OrdersSummary.class, mode);
    }

    public static OrderWrapper getOrder(IdRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.orderDetails, request, OrderWrapper.class, mode);
    }

    /**
     * The price the driver typed, in grosze.
     */
    public static void sendPayment(PriceRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        call(MessageType.setPrice, request, null, mode);
    }

    /**
     * The payment report at the end of the ride; a null answer means nothing to report back.
     */
    public static PaymentResult reportPayment(PaymentRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.arrival, request, PaymentResult.class, mode);
    }

    public static StopInfo payWithEcocode(EcocodePaymentRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.payEcocode, request, StopInfo.class, mode);
    }

    public static TypedStatus requestApkPayment(ApkPaymentRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.apkPayment, request, TypedStatus.class, mode);
    }

    public static TypedStatus cancelApkPayment(CancelPaymentRequest request, PopupTask.TaskMode mode) throws ApiException, MessageException {
        return call(MessageType.apkPayment, request, TypedStatus.class, mode);
    }

    //endregion

    private static <T> T call(MessageType type, Object param, Class<T> resultClass, PopupTask.TaskMode mode) throws ApiException, MessageException {
        // Shared by every request method except sendConfig, which needs to add fields to the
        // envelope before sending.
        return send(createMessage(type, param), resultClass, mode);
    }

    /**
     * The envelope: the request and its param, with who is asking and the car's state and position.
     */
    private static ServerMessage createMessage(MessageType type, Object param) {
        ServerMessage message = new ServerMessage();
        message.request = type.name();
        message.param = param;
        DriverInfo driver = AppState.getDriverData(AppContext.context);
        if (driver != null) {
            // Without driver data, driverID keeps its default value.
            message.driverID = driver.driverNumber;
        }
        message.sessionKey = AppContext.session;
        message.version = AppState.appVersion;
        message.status = AppState.getDriverStatus();
        message.targetLat = OrderManager.getTargetLatFromNavi();
        message.targetLon = OrderManager.getTargetLonFromNavi();
        message.jobID = OrderManager.orderNumber;
        message.targetDistance = OrderManager.getTargetDistanceFromNavi();
        message.targetTime = OrderManager.getTargetTimeFromNavi();
        // GpsListener.lastLocation is dereferenced directly, so a location object must exist
        // before any request is built.
        message.lat = GpsListener.lastLocation.latitude;
        message.lon = GpsListener.lastLocation.longitude;
        message.speed = GpsListener.speed;
        message.cabID = CarConfig.Instance().getCabid();
        message.logged = AppState.isDriverActive();
        // endingCourse can be null; Boolean.TRUE.equals turns null into false instead of unboxing
        // it.
        message.endingCourse = Boolean.TRUE.equals(OrderManager.endingCourse);
        return message;
    }

    /**
     * Sends the message and waits for its reply, polling so that a cancelled order ends the wait.
     */
    private static <T> T send(ServerMessage message, Class<T> resultClass, PopupTask.TaskMode mode) throws ApiException, MessageException {
        RequestState request = new RequestState();
        // message.request holds type.name(), so valueOf gives back the same MessageType.
        request.command = MessageType.valueOf(message.request);

        synchronized (connectionLock) {
            // Java monitors are reentrant, so connect's own lock on connectionLock is taken again
            // without blocking. If the socket is open, connect returns at once.
            connect();
            message.messageID = ++lastMessageID;
            request.message = gson.toJson(message);
            // The entry is registered before the write, so a reply the reader thread receives
            // immediately still finds it.
            synchronized (requests) {
                requests.put(message.messageID, request);
            }
            try {
                // Gson's compact output contains no raw newline, so the appended '\n' is the only
                // line delimiter readMessages needs.
                output.write((request.message + "\n").getBytes(charset));
                output.flush();
            } catch (IOException e) {
                synchronized (requests) {
                    requests.remove(message.messageID);
                }
                // After a failed write the entry is removed and the connection dropped, so the
                // next send opens a fresh one.
                disconnect();
                throw new MessageException("Błąd połączenia z serwerem: " + e.getMessage());
            }
            request.sent = true;
            AppLogger.writeSent(commLog, request.message);
        }

        try {
            // The deadline starts after the write, so connecting does not count against it. With
            // replyTimeout 30000, the caller gives up 30 s after sending.
            long end = System.currentTimeMillis() + replyTimeout;
            synchronized (request.lock) {
                while (!request.answered) {
                    // Checked before every wait, so a blocked order is noticed within about 200
                    // ms. Setting cancelled before throwing records why the wait ended.
                    if (AppState.isOrderBlocked(mode)) {
                        request.cancelled = true;
                        throw new ApiException();
                    }
                    long left = end - System.currentTimeMillis();
                    // Example: with 150 ms left the next wait lasts 150 ms; once left reaches zero
                    // or below, the request name goes into the error.
                    if (left <= 0) {
                        throw new MessageException("Brak odpowiedzi z serwera (" + message.request + ")");
                    }
                    try {
                        // wait releases request.lock so receive can set answered. The loop
                        // re-checks answered, which also covers spurious wakeups.
                        request.lock.wait(Math.min(left, 200));
                    } catch (InterruptedException e) {
                        // An interrupt is handled like a blocked order: the request is marked
                        // cancelled and ApiException is thrown.
                        request.cancelled = true;
                        throw new ApiException();
                    }
                }
            }
        } finally {
            synchronized (requests) {
                // The entry is removed in every outcome (reply, timeout, cancel or interrupt), so
                // a late reply is ignored.
                requests.remove(message.messageID);
            }
        }

        // receive sets payload before answered, under the same lock, so it is non-null once the
        // loop exits normally.
        ResponseHolder reply = (ResponseHolder) request.payload;
        request.processed = true;
        if (!reply.success) {
            throw new MessageException(reply.text);
        }
        // Also the path for replies that carry no value, such as getPendingOrder when nothing is
        // pending.
        if (resultClass == null || reply.value == null) {
            return null;
        }
        // When the deserializer already produced the requested class, the value is returned
        // without conversion.
        if (resultClass.isInstance(reply.value)) {
            return resultClass.cast(reply.value);
        }
        // another reply class with the fields the caller reads (LoginFlag's logged for a TaxiStand)
        return gson.fromJson(gson.toJsonTree(reply.value), resultClass);
    }

    /**
     * Handles one received line: a reply (task none) completes the request with its messageID, a
     * push (any other task) goes to the response queue, a cancel after waking the waiters.
     */
    static void receive(String line) {
        ResponseMessage response;
        ResponseHolder reply = new ResponseHolder();
        try {
            // Both fields are static and shared, so they are cleared first; otherwise an earlier
            // line's error would mark this one failed too.
            AppContext.errorMessage = "";
            AppContext.hasError = false;
            response = deserializer.fromJson(line, ResponseMessage.class);
            reply.value = response.paramReturned;
            // An ErrorResponse value supplies its own error text; otherwise the text comes from
            // the deserializer's error state.
            if (response.paramReturned instanceof ErrorResponse) {
                reply.text = serverText(((ErrorResponse) response.paramReturned).error);
            } else {
                reply.text = serverText(AppContext.errorMessage);
            }
            // A reply counts as successful only if the deserializer reported no error, the
            // response type is not error, and the value is not an ErrorResponse.
            reply.success = !AppContext.hasError && response.requestResponse != MessageType.error && !(response.paramReturned instanceof ErrorResponse);
        } catch (Exception e) {
            Log.e("ServerApi", "Bad message: " + line);
            AppLogger.writeLine(AppLogger.logWriter, "Core: błędna wiadomość " + (e.getMessage() == null ? "null" : e.getMessage()));
            return;
        }

        // A task other than none marks a push. Pushes are never matched against pending requests,
        // even if they carry a messageID.
        if (response.task != TaskType.none) {
            if (response.task == TaskType.tCancelOrder) {
                // Waiters are woken before the cancel is queued, so code blocked on a cancellable
                // wait learns of it without going through MessageProcessor.
                MessageProcessor.wakeWaiters(TaskType.tCancelOrder);
            }
            AppContext.responseQueue.add(response);
            return;
        }

        RequestState request;
        synchronized (requests) {
            request = requests.get(response.messageID);
        }
        // Null when the caller has already removed its entry after a timeout or cancel, or when no
        // request has that ID; the reply is then dropped.
        if (request != null) {
            synchronized (request.lock) {
                // payload is set before answered, and notifyAll wakes the waiting send, which
                // re-checks answered under the same lock.
                request.payload = reply;
                request.answered = true;
                request.lock.notifyAll();
            }
        }
    }

    /**
     * The error text as the server wrote it: a JSON string loses its quotes.
     */
    private static String serverText(String text) {
        // Null becomes an empty string, so callers always get non-null text.
        text = text == null ? "" : text.trim();
        try {
            // A quoted JSON string such as "no car" comes back without its quotes, and a single
            // number comes back as its digits. Text that is not one JSON primitive, or does not
            // parse, is returned trimmed but otherwise unchanged.
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonPrimitive()) {
                text = element.getAsString();
            }
        } catch (Exception e) {
        }
        return text;
    }

    //region connection

    /**
     * Opens the core connection unless it is open: host and port from SystemConfig, the server's
     * certificate as the only trusted one. The certificate and session of the last login are kept
     * in the session store, so a restart after a crash connects again.
     */
    public static void connect() throws MessageException {
        synchronized (connectionLock) {
            // A null or closed socket means a reconnect. A socket that is open but whose peer is
            // gone is reused until a write fails or the reader ends.
            if (socket != null && !socket.isClosed()) {
                return;
            }
            String host = SystemConfig.Instance().getCoreHost();
            int port = SystemConfig.Instance().getCorePort();
            try {
                // After a login the certificate and session are stored; with no certificate in
                // memory they are restored. This order lets a fresh process reuse the last login's
                // credentials.
                if (AppContext.certificate != null) {
                    AppLogger.saveObject(AppContext.context, "Certificate", Base64.encodeToString(AppContext.certificate.getEncoded(), Base64.NO_WRAP));
                    AppLogger.saveObject(AppContext.context, "Session", AppContext.session);
                } else {
                    String crt = (String) AppLogger.restoreObject(AppContext.context, "Certificate", String.class);
                    if (crt != null) {
                        AppContext.certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(Base64.decode(crt, Base64.NO_WRAP)));
                        AppContext.session = (String) AppLogger.restoreObject(AppContext.context, "Session", String.class);
                    }
                }

                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty in-memory keystore, so the trust manager
                // built from it knows only the entry added next.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("core", AppContext.certificate);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

                Socket plain = new Socket();
                // The plain socket connects first so the connect timeout applies. The TLS layer is
                // then wrapped around it with autoClose true, so closing the SSL socket also
                // closes the plain one.
                plain.connect(new InetSocketAddress(host, port), replyTimeout);
                final SSLSocket s = (SSLSocket) sslContext.getSocketFactory().createSocket(plain, host, port, true);
                // Forces the handshake and certificate check here, so a rejected certificate fails
                // inside connect instead of on the first write.
                s.startHandshake();

                // socket is set only after a successful handshake. A failed attempt leaves it
                // unchanged, and the next send tries again.
                socket = s;
                output = new BufferedOutputStream(s.getOutputStream());
                final InputStream input = new BufferedInputStream(s.getInputStream());
                if (commLog == null) {
                    commLog = AppLogger.openLogStream(AppContext.context, "LogCore");
                }
                StatusInfo.text = "połączono " + host + ":" + port;
                AppLogger.writeLine(AppLogger.logWriter, "Core: " + StatusInfo.text);

                // The reader gets this socket object, so its closing call affects state only while
                // this is still the current connection.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readMessages(s, input);
                    }
                }, "CoreReader").start();
            } catch (Exception e) {
                StatusInfo.text = "brak połączenia " + host + ":" + port;
                AppLogger.writeLine(AppLogger.logWriter, "Core: " + StatusInfo.text + " " + e);
                // Every failure, including certificate and handshake errors, reaches the caller as
                // MessageException. toString is used when the exception has no message.
                throw new MessageException("Brak połączenia z serwerem: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            }
        }
    }

    public static void disconnect() {
        synchronized (connectionLock) {
            close(socket);
        }
    }

    /**
     * Closes the socket if it is still the current one.
     */
    private static void close(Socket s) {
        synchronized (connectionLock) {
            // An old reader thread that ends after a reconnect must not close the new connection
            // or clear its output.
            if (s == null || s != socket) {
                return;
            }
            try {
                // Errors while closing are ignored; the shared state is cleared either way.
                s.close();
            } catch (IOException e) {
            }
            socket = null;
            output = null;
            StatusInfo.text = "rozłączono";
            AppLogger.writeLine(AppLogger.logWriter, "Core: " + StatusInfo.text);
        }
    }

    /**
     * The reader thread: one envelope per line, ISO-8859-2, until the connection ends.
     */
    private static void readMessages(Socket s, InputStream input) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int b;
            // Reads one byte at a time; the BufferedInputStream keeps this from costing one system
            // call per byte.
            while ((b = input.read()) != -1) {
                if (b != '\n') {
                    line.write(b);
                    continue;
                }
                byte[] buf = line.toByteArray();
                // The buffer is reset right after copying, so the next line starts empty.
                line.reset();
                int len = buf.length;
                // A CRLF line ending is accepted: for the bytes "ok\r\n", len becomes 2.
                if (len > 0 && buf[len - 1] == '\r') {
                    len--;
                }
                // Empty lines, or lines that held only "\r", are skipped and never reach receive.
                if (len == 0) {
                    continue;
                }
                AppLogger.writeReceived(commLog, len, buf);
                receive(new String(buf, 0, len, charset));
            }
        } catch (IOException e) {
            Log.w("ServerApi", "Connection ended: " + e.getMessage());
        } finally {
            // Runs at end of stream or on a read error. Callers still waiting are not woken here;
            // each ends at its own deadline.
            close(s);
        }
    }

    //endregion
}
