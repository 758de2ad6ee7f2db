package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the taxi dispatch backend, which commands the cars and cannot be had here. A plain
 * server on loopback that holds its own state (drivers with passwords, cars with their options and
 * conf, the list of all options, taxi stands, orders and finished rides) and answers the app from
 * it:
 * <ul>
 * <li>REST over plain HTTP (the app's RestClient and LegacyRestClient): POST driver_login/,
 * change_car_options/ and bad (the info page);</li>
 * <li>the core endpoint: TLS with the certificate the REST login hands out as "crt", one JSON
 * envelope per line, ISO-8859-2; each request is answered with the reply name and payload the app
 * reads, and tasks are pushed to the connected driver.</li>
 * </ul>
 * Tests and runs build the state, start it, point the app at it ({@link #pointApp()}), make it push
 * tasks and read back what the app reported.
 */
public class DispatchServer {

    // ------------------------------------------------------------------ state

    public static class Driver {
        public final String login;
        public String password;
        public final int id;
        public String name;
        public String licence;
        public Integer age;
        public Integer carType;
        public String vin;
        /** Cabs the driver may choose at login; empty means every car. */
        public final List<String> cabs = new ArrayList<>();
        volatile boolean coreLoggedIn;

        Driver(String login, String password, int id, String name, String licence) {
            this.login = login;
            this.password = password;
            this.id = id;
            this.name = name;
            this.licence = licence;
        }
    }

    public static class Car {
        public final String cabId;
        public String registration;
        public String model;
        public final List<Integer> options = new ArrayList<>();
        /** SystemConfig parameters of this car; coreHost and corePort are added at login. */
        public final Map<String, Object> conf = new LinkedHashMap<>();
        volatile String status;
        volatile double lat, lon;

        Car(String cabId, String registration, String model) {
            this.cabId = cabId;
            this.registration = registration;
            this.model = model;
        }
    }

    public static class Place {
        public String street, number, city, info = "";
        public double lat, lon;

        public Place(String street, String number, String city, double lat, double lon) {
            this.street = street;
            this.number = number;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static class Stand {
        public final int id;
        public String name;
        public Place place;
        public int range;
        public boolean active = true;
        public int maxCabs = 10;
        public String lampAdvertisement = "";
        public final Set<String> cabs = new LinkedHashSet<>();

        Stand(int id, String name, Place place, int range) {
            this.id = id;
            this.name = name;
            this.place = place;
            this.range = range;
        }
    }

    public static class Order {
        public final int id;
        public String kind = "core";
        public String clientName, phone, pin, passPhrase;
        public Place pickup, target;
        /** Grosze; the agreed price, then the receipt amount the driver reports. */
        public Integer price;
        public List<String> paymentMethods = new ArrayList<>(Arrays.asList("cash", "card"));
        public String info;
        /** Seconds since the epoch. */
        public long clientTime;
        /** new, offered, accepted, ride, closed, cancelled, rejected. */
        public volatile String state = "new";
        public volatile String cab;
        public volatile boolean clientAchieved;
        public volatile int paid;
        public volatile String cancelReason;
        /** The payment in the client's app: waiting, cancelled or the status the client gave. */
        public volatile String apkStatus;
        public Integer rate;
        public String comment;
        long started, ended;

        Order(int id) {
            this.id = id;
        }
    }

    /** A finished ride, for the day and week figures. */
    public static class Ride {
        public final int jobId;
        public final String cab;
        public final long start, end;
        public final int price;
        public final String paymentMethod;

        Ride(int jobId, String cab, long start, long end, int price, String paymentMethod) {
            this.jobId = jobId;
            this.cab = cab;
            this.start = start;
            this.end = end;
            this.price = price;
            this.paymentMethod = paymentMethod;
        }
    }

    /** One request envelope as the app sent it. */
    public static class Envelope {
        public final String request;
        public final JsonElement param;
        public final String status;
        public final String cabId;
        public final String sessionKey;
        public final int messageId;
        public final JsonObject raw;

        Envelope(JsonObject raw) {
            this.raw = raw;
            request = str(raw, "request");
            param = raw.has("param") ? raw.get("param") : JsonNull.INSTANCE;
            status = str(raw, "status");
            cabId = str(raw, "cabID");
            sessionKey = str(raw, "sessionKey");
            messageId = raw.has("messageID") ? raw.get("messageID").getAsInt() : 0;
        }

        @Override
        public String toString() {
            return raw.toString();
        }
    }

    private static class Session {
        final String key;
        final Driver driver;
        volatile String cab;

        Session(String key, Driver driver) {
            this.key = key;
            this.driver = driver;
        }
    }

    private static final Charset CORE_CHARSET = Charset.forName("ISO-8859-2");
    private static final boolean VERBOSE = Boolean.getBoolean("standin.verbose");

    private final Gson gson = new GsonBuilder().create();

    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<Integer, String> options = new LinkedHashMap<>();
    private final Map<Integer, Stand> stands = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> ecocodes = new LinkedHashMap<>();
    private final List<Ride> rides = new CopyOnWriteArrayList<>();
    private final List<JsonObject> freeCars = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> pendingOrders = new LinkedHashMap<>();
    private final Map<String, String> messages = new LinkedHashMap<>();
    private JsonObject lampItem;
    private JsonArray lampList;
    private JsonObject infoPage;
    private int nextOrderId = 1001;

    // what the app reported
    private final List<Envelope> received = new CopyOnWriteArrayList<>();
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> payments = new CopyOnWriteArrayList<>();
    private final List<JsonObject> cancels = new CopyOnWriteArrayList<>();
    private final List<String> standLog = new CopyOnWriteArrayList<>();
    private final List<JsonObject> logoutReports = new CopyOnWriteArrayList<>();
    private final List<JsonObject> configs = new CopyOnWriteArrayList<>();
    private final List<String> taskAnswers = new CopyOnWriteArrayList<>();
    private final List<String> restCalls = new CopyOnWriteArrayList<>();

    private HttpServer http;
    private ServerSocket core;
    private ExecutorService httpExecutor;
    private final List<CoreConnection> connections = new CopyOnWriteArrayList<>();
    private volatile CoreConnection current;

    // ------------------------------------------------------------------ building the state

    public synchronized Driver addDriver(String login, String password, int id, String name, String licence) {
        Driver d = new Driver(login, password, id, name, licence);
        drivers.put(login, d);
        return d;
    }

    public synchronized void addOption(int id, String name) {
        options.put(id, name);
    }

    public synchronized Car addCar(String cabId, String registration, String model, Integer... optionIds) {
        Car c = new Car(cabId, registration, model);
        c.options.addAll(Arrays.asList(optionIds));
        c.conf.putAll(defaultConf());
        cars.put(cabId, c);
        return c;
    }

    public synchronized Stand addStand(int id, String name, Place place, int range) {
        Stand s = new Stand(id, name, place, range);
        stands.put(id, s);
        return s;
    }

    public synchronized void addFreeCar(String id, double lat, double lon, String type) {
        JsonObject car = new JsonObject();
        car.addProperty("id", id);
        car.addProperty("lat", lat);
        car.addProperty("lon", lon);
        car.addProperty("type", type);
        freeCars.add(car);
    }

    public synchronized void addEcocode(String code, int value) {
        ecocodes.put(code, value);
    }

    /** A dispatch order from pickup to target at the given price (grosze), not yet offered. */
    public synchronized Order addOrder(String clientName, String phone, Place pickup, Place target, Integer price) {
        Order o = new Order(nextOrderId++);
        o.clientName = clientName;
        o.phone = phone;
        o.pickup = pickup;
        o.target = target;
        o.price = price;
        o.clientTime = System.currentTimeMillis() / 1000 + 600;
        orders.put(o.id, o);
        return o;
    }

    /** A finished ride in the history, for the statistics. */
    public synchronized void addRide(int jobId, String cab, long start, long end, int price, String paymentMethod) {
        rides.add(new Ride(jobId, cab, start, end, price, paymentMethod));
    }

    /** The info page LegacyRestClient's "bad" returns. */
    public synchronized void setInfoPage(String id, String html, String url, Long period) {
        JsonObject page = new JsonObject();
        page.addProperty("id", id);
        page.addProperty("page", html);
        page.addProperty("url", url);
        if (period != null) {
            page.addProperty("period", period);
        }
        page.addProperty("knockout", false);
        infoPage = page;
    }

    /** The lamp text getVelneLinItem returns (front and back side). */
    public synchronized void setLampText(String front, String back) {
        JsonObject item = new JsonObject();
        item.add("frontSide", screen(front));
        item.add("backSide", screen(back));
        item.addProperty("freq", 1);
        lampItem = item;
    }

    private static JsonObject screen(String text) {
        JsonObject s = new JsonObject();
        s.addProperty("effect", "none");
        s.addProperty("isGraphics", false);
        s.addProperty("text", text);
        return s;
    }

    public synchronized Car car(String cabId) {
        return cars.get(cabId);
    }

    public synchronized Driver driver(String login) {
        return drivers.get(login);
    }

    public synchronized Stand stand(int id) {
        return stands.get(id);
    }

    public synchronized Order order(int id) {
        return orders.get(id);
    }

    private Map<String, Object> defaultConf() {
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("coreHost", "127.0.0.1");
        conf.put("acceptOrderTimeout", 30);
        conf.put("checkStopBorder", 50);
        conf.put("checkStopPeriod", 10000);
        conf.put("checkStopWait", 60);
        // in MaskedEditText's mask language: 9 a digit, "." the decimal separator
        conf.put("ecocodeMask", "99999999");
        conf.put("invoiceAmountMask", "9999.99");
        conf.put("messagesAddress", "dyspozytor@dispatch.standin");
        conf.put("messagesTechnicalAccount", "taxi@dispatch.standin");
        conf.put("messagesTechnicalAccountPassword", "taxi");
        conf.put("errorReportingAddress", "bledy@dispatch.standin");
        conf.put("errorReportingTechnicalAccount", "taxi@dispatch.standin");
        conf.put("errorReportingTechnicalAccountPassword", "taxi");
        conf.put("freeCarsMapRefresh", 10000);
        conf.put("freeCarsMapZoom", 14);
        conf.put("nearClientTimePeriod", 60000);
        conf.put("renbedexRoadType", "default");
        conf.put("SIPEnabledInterval", 60000);
        conf.put("stopAskInterval", 300000);
        conf.put("timeoutPaymentApk", 300000);
        conf.put("forceRefredhOnLogin", true);
        conf.put("velneLinFree", "Taxi WOLNA");
        conf.put("velneLinBusy", "Taxi ZAJĘTA");
        conf.put("velneLinNewOrder", "Taxi NOWE ZLECENIE");
        conf.put("velneLinLogout", "Taxi");
        conf.put("velneLinRedirectWithOrder", "Taxi|PRZEJAZD");
        conf.put("velneLinRedirectNoOrder", "Taxi|PRZEKIEROWANIE");
        conf.put("velneLinWait", 5);
        return conf;
    }

    // ------------------------------------------------------------------ the sample

    /** Login of the sample driver. */
    public static final String SAMPLE_LOGIN = "jan";
    /** Password of the sample driver. */
    public static final String SAMPLE_PASSWORD = "taxi123";

    /**
     * A server holding a sample: driver "jan"/"taxi123" (no. 1042, Jan Kowalski, licence
     * WAW-1042) with the cars K101 (Toyota Corolla WA 12345) and K102 (Skoda Octavia WB 54321),
     * four options, three stands in Warsaw, two free cars, an ecocode ("12345678", 15 zł), a ride of
     * today (K101, 42,50 zł) and an info page.
     */
    public static DispatchServer sample() {
        DispatchServer s = new DispatchServer();
        s.addOption(1, "Klimatyzacja");
        s.addOption(2, "Fotelik dziecięcy");
        s.addOption(3, "Przewóz zwierząt");
        s.addOption(4, "Kombi");
        s.addCar("K101", "WA 12345", "Toyota Corolla", 1);
        s.addCar("K102", "WB 54321", "Skoda Octavia", 2, 4);
        Driver d = s.addDriver(SAMPLE_LOGIN, SAMPLE_PASSWORD, 1042, "Jan Kowalski", "WAW-1042");
        d.age = 41;
        d.carType = 1;
        d.vin = "VF1STANDIN0001042";
        s.addStand(1, "Dworzec Centralny", new Place("Aleje Jerozolimskie", "54", "Warszawa", 52.2288, 21.0033), 150);
        s.addStand(2, "Rondo ONZ", new Place("Rondo ONZ", "1", "Warszawa", 52.2327, 20.9982), 100);
        s.addStand(3, "Lotnisko Chopina", new Place("Żwirki i Wigury", "1", "Warszawa", 52.1710, 20.9731), 300);
        s.addFreeCar("K201", 52.2300, 21.0100, "taxi");
        s.addFreeCar("K202", 52.2250, 21.0000, "bus");
        s.addEcocode("12345678", 1500);
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 5);
        long start = today.getTimeInMillis();
        s.addRide(901, "K101", start, start + 25 * 60_000L, 4250, "cash");
        s.setInfoPage("info-1", "<html><body><h1>Komunikat</h1><p>Nowe postoje od poniedziałku.</p></body></html>",
                "http://127.0.0.1/info-1", null);
        s.setLampText("Taxi", "Zapraszamy");
        return s;
    }

    /**
     * The sample server, started and with the app pointed at it: the entry a run of the app uses.
     * Sample driver: login {@value #SAMPLE_LOGIN}, password {@value #SAMPLE_PASSWORD}.
     */
    public static DispatchServer startSample() throws Exception {
        return sample().start().pointApp();
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts on free ports. */
    public DispatchServer start() throws Exception {
        return start(0, 0);
    }

    /** Starts on the given ports (0 for a free one). */
    public synchronized DispatchServer start(int restPort, int corePort) throws Exception {
        TlsIdentity identity = TlsIdentity.get();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        core = identity.context.getServerSocketFactory().createServerSocket(corePort, 50, loopback);
        Thread acceptor = new Thread(this::acceptCore, "standin-core-accept");
        acceptor.setDaemon(true);
        acceptor.start();

        http = HttpServer.create(new InetSocketAddress(loopback, restPort), 0);
        http.createContext("/driver_login/", ex -> rest(ex, this::driverLogin));
        http.createContext("/change_car_options/", ex -> rest(ex, this::changeCarOptions));
        http.createContext("/bad", ex -> rest(ex, this::infoPage));
        httpExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-rest");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(httpExecutor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            httpExecutor.shutdownNow();
            http = null;
        }
        if (core != null) {
            try {
                core.close();
            } catch (IOException ignored) {
            }
            core = null;
        }
        dropConnections();
    }

    /** Base URL of the REST endpoints, e.g. "http://127.0.0.1:PORT/". */
    public String restUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    /** The TLS port of the core endpoint (the conf's corePort). */
    public int corePort() {
        return core.getLocalPort();
    }

    /** PEM of the core endpoint's certificate (the REST login's "crt"). */
    public String certificatePem() throws Exception {
        return TlsIdentity.get().pem;
    }

    /** Points the app's RestClient and LegacyRestClient at this server (system properties). */
    public DispatchServer pointApp() {
        System.setProperty("carsystem.rest.url", restUrl());
        System.setProperty("carsystem.legacy.url", restUrl());
        return this;
    }

    /** Closes every core connection, as when the app's process dies. */
    public void dropConnections() {
        for (CoreConnection c : connections) {
            c.close();
        }
        connections.clear();
        current = null;
    }

    // ------------------------------------------------------------------ REST

    private interface RestHandler {
        /** Returns {status, body}. */
        Object[] handle(JsonObject body) throws Exception;
    }

    private void rest(HttpExchange ex, RestHandler handler) throws IOException {
        int code;
        String body;
        try {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            restCalls.add(ex.getRequestURI().getPath().substring(1));
            log("REST " + ex.getRequestURI() + " " + text);
            JsonObject json = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object[] r = handler.handle(json);
            code = (Integer) r[0];
            body = r[1].toString();
        } catch (Exception e) {
            code = 400;
            JsonObject err = new JsonObject();
            err.addProperty("status", "error");
            err.addProperty("message", String.valueOf(e.getMessage()));
            body = err.toString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object[] refusal(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("status", "error");
        err.addProperty("message", message);
        return new Object[]{code, err};
    }

    private synchronized Object[] driverLogin(JsonObject body) throws Exception {
        String username = str(body, "username");
        String password = str(body, "password");
        Driver d = username == null ? null : drivers.get(username);
        if (d == null || password == null || !d.password.equals(password)) {
            return refusal(401, "Nieprawidłowy login lub hasło");
        }
        Session s = new Session(UUID.randomUUID().toString(), d);
        sessions.put(s.key, s);

        JsonArray carList = new JsonArray();
        for (Car c : cars.values()) {
            if (!d.cabs.isEmpty() && !d.cabs.contains(c.cabId)) {
                continue;
            }
            JsonObject car = new JsonObject();
            car.addProperty("registration_number", c.registration);
            car.addProperty("model", c.model);
            car.add("options", optionList(c.options));
            JsonObject conf = gson.toJsonTree(c.conf).getAsJsonObject();
            conf.addProperty("corePort", corePort());
            car.add("conf", conf);
            JsonObject wrapper = new JsonObject();
            wrapper.add(c.cabId, car);
            carList.add(wrapper);
        }
        JsonObject data = new JsonObject();
        data.addProperty("session", s.key);
        data.addProperty("crt", certificatePem());
        data.add("cars", carList);
        data.add("options", optionList(new ArrayList<>(options.keySet())));
        JsonObject res = new JsonObject();
        res.addProperty("status", "ok");
        res.add("data", data);
        return new Object[]{200, res};
    }

    private JsonArray optionList(List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (Integer id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", options.get(id));
            list.add(o);
        }
        return list;
    }

    private synchronized Object[] changeCarOptions(JsonObject body) {
        Session s = sessions.get(str(body, "session"));
        Car c = cars.get(str(body, "car"));
        if (s == null) {
            return refusal(403, "Nieznana sesja");
        }
        if (c == null || (!s.driver.cabs.isEmpty() && !s.driver.cabs.contains(c.cabId))) {
            return refusal(404, "Nieznane auto");
        }
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("options")) {
            if (!options.containsKey(e.getAsInt())) {
                return refusal(400, "Nieznana opcja " + e.getAsInt());
            }
            chosen.add(e.getAsInt());
        }
        c.options.clear();
        c.options.addAll(chosen);
        s.cab = c.cabId;
        JsonObject data = new JsonObject();
        data.addProperty("car", c.cabId);
        data.add("options", optionList(c.options));
        JsonObject res = new JsonObject();
        res.addProperty("status", "ok");
        res.add("data", data);
        return new Object[]{200, res};
    }

    private synchronized Object[] infoPage(JsonObject body) {
        if (infoPage == null) {
            return refusal(404, "Brak strony");
        }
        JsonObject page = infoPage.deepCopy();
        Date now = new Date();
        // dates as the app's plain Gson reads them
        page.add("downloaded", gson.toJsonTree(now));
        page.add("start", gson.toJsonTree(now));
        return new Object[]{200, page};
    }

    // ------------------------------------------------------------------ core endpoint

    private void acceptCore() {
        while (true) {
            Socket s;
            try {
                ServerSocket ss = core;
                if (ss == null) {
                    return;
                }
                s = ss.accept();
            } catch (IOException e) {
                return;
            }
            CoreConnection c = new CoreConnection(s);
            connections.add(c);
            Thread t = new Thread(c::run, "standin-core");
            t.setDaemon(true);
            t.start();
        }
    }

    private class CoreConnection {
        final Socket socket;
        final OutputStream out;
        volatile Session session;

        CoreConnection(Socket socket) {
            this.socket = socket;
            OutputStream o = null;
            try {
                o = socket.getOutputStream();
            } catch (IOException ignored) {
            }
            out = o;
        }

        void run() {
            try (InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b != '\n') {
                        line.write(b);
                        continue;
                    }
                    String text = new String(line.toByteArray(), CORE_CHARSET).trim();
                    line.reset();
                    if (!text.isEmpty()) {
                        handle(this, text);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        synchronized void write(JsonObject message) throws IOException {
            log("core >> " + message);
            out.write((message.toString() + "\n").getBytes(CORE_CHARSET));
            out.flush();
        }

        void close() {
            connections.remove(this);
            if (current == this) {
                current = null;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(CoreConnection c, String line) {
        log("core << " + line);
        JsonObject reply = new JsonObject();
        Envelope env;
        try {
            env = new Envelope(JsonParser.parseString(line).getAsJsonObject());
        } catch (Exception e) {
            return;
        }
        received.add(env);
        reply.addProperty("task", "none");
        reply.addProperty("messageID", env.messageId);
        try {
            Object[] answer = answer(c, env);
            reply.addProperty("requestResponse", (String) answer[0]);
            reply.add("paramReturned", (JsonElement) answer[1]);
        } catch (Exception e) {
            reply.addProperty("requestResponse", "error");
            reply.addProperty("paramReturned", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        try {
            c.write(reply);
        } catch (IOException e) {
            c.close();
        }
    }

    /** A refusal the app gets as requestResponse "error" with this text. */
    private static class Refused extends RuntimeException {
        Refused(String text) {
            super(text);
        }
    }

    private synchronized Object[] answer(CoreConnection c, Envelope env) {
        Session s = sessions.get(env.sessionKey);
        if (s == null) {
            throw new Refused("Nieznana sesja");
        }
        c.session = s;
        current = c;
        Car car = env.cabId == null ? null : cars.get(env.cabId);
        if (car == null) {
            throw new Refused("Nieznane auto " + env.cabId);
        }
        s.cab = car.cabId;
        if (env.status != null && !env.status.equals(car.status)) {
            statuses.add(env.status);
        }
        car.status = env.status;
        if (env.raw.has("lat") && env.raw.get("lat").getAsDouble() != 0) {
            car.lat = env.raw.get("lat").getAsDouble();
            car.lon = env.raw.get("lon").getAsDouble();
        }
        JsonObject p = env.param.isJsonObject() ? env.param.getAsJsonObject() : new JsonObject();
        Order o = currentOrder(car.cabId);
        switch (env.request) {
            case "login": {
                Driver d = drivers.get(str(p, "user"));
                JsonObject r = new JsonObject();
                if (d == null || d != s.driver || !d.password.equals(str(p, "pass"))) {
                    r.addProperty("loginResult", false);
                    return new Object[]{"login", r};
                }
                d.coreLoggedIn = true;
                r.addProperty("loginResult", true);
                r.add("info", driverInfo(d));
                r.addProperty("manualMode", false);
                return new Object[]{"login", r};
            }
            case "getConfig": {
                JsonObject r = new JsonObject();
                r.addProperty("waitTime", 5);
                r.addProperty("clientDistance", 300);
                r.add("stops", stopList());
                return new Object[]{"setConfig", r};
            }
            case "setConfig":
                configs.add(env.raw);
                return new Object[]{"setConfig", new JsonObject()};
            case "refreshOrder":
                if (o == null) {
                    throw new Refused("No new order in db");
                }
                return new Object[]{"refreshOrder", progress(o)};
            case "getMessage": {
                String text = messages.remove(car.cabId);
                if (text == null) {
                    throw new Refused("Brak wiadomości");
                }
                JsonObject r = new JsonObject();
                r.addProperty("text", text);
                return new Object[]{"getMessage", r};
            }
            case "acceptTask":
            case "rejectTask": {
                String task = env.param.isJsonPrimitive() ? env.param.getAsString() : String.valueOf(env.param);
                taskAnswers.add(env.request + ":" + task);
                if (task.equals("tNewOrder")) {
                    Order offered = offeredOrder(car.cabId);
                    if (offered != null) {
                        if (env.request.equals("acceptTask")) {
                            offered.state = "accepted";
                        } else {
                            offered.state = "rejected";
                            offered.cab = null;
                        }
                    }
                }
                return new Object[]{env.request, new JsonObject()};
            }
            case "acceptOrder":
                if (o == null || !o.state.equals("accepted")) {
                    throw new Refused("Brak zlecenia");
                }
                return new Object[]{"acceptOrder", details(o)};
            case "pendingOrder": {
                Integer id = pendingOrders.get(car.cabId);
                if (id == null) {
                    return new Object[]{"pendingOrder", new JsonPrimitive("")};
                }
                return new Object[]{"pendingOrder", details(orders.get(id))};
            }
            case "startOrder":
            case "startOrderWithoutAddress": {
                Integer jobId = p.has("jobID") && !p.get("jobID").isJsonNull() ? p.get("jobID").getAsInt() : null;
                Order order = jobId == null ? null : orders.get(jobId);
                if (order == null || !car.cabId.equals(order.cab)) {
                    if (jobId != null) {
                        throw new Refused("Nieznane zlecenie " + jobId);
                    }
                    // a street order: the dispatch opens a new one for the car
                    order = addOrder(null, null, new Place("", "", "", car.lat, car.lon), null, null);
                    order.kind = "street";
                    order.cab = car.cabId;
                    order.paymentMethods = new ArrayList<>(Arrays.asList("cash", "card", "ecocode", "payu"));
                }
                if (env.request.equals("startOrder") && p.has("address") && p.get("address").isJsonObject()) {
                    order.target = place(p.getAsJsonObject("address"));
                }
                order.state = "ride";
                order.started = System.currentTimeMillis();
                return new Object[]{env.request, assigned(order)};
            }
            case "modifyOrder": {
                if (o == null) {
                    throw new Refused("Brak zlecenia");
                }
                if (p.has("address") && p.get("address").isJsonObject()) {
                    o.target = place(p.getAsJsonObject("address"));
                    o.price = tariff(o.pickup, o.target);
                }
                return new Object[]{"modifyOrder", assigned(o)};
            }
            case "cancelOrder": {
                cancels.add(p);
                Order order = p.has("jobID") && !p.get("jobID").isJsonNull() ? orders.get(p.get("jobID").getAsInt()) : o;
                if (order != null) {
                    order.state = "cancelled";
                    order.cancelReason = str(p, "cancelReason");
                }
                return new Object[]{"cancelOrder", new JsonObject()};
            }
            case "clientAchieved":
                if (o != null) {
                    o.clientAchieved = true;
                }
                return new Object[]{"clientAchieved", new JsonObject()};
            case "carStatus":
                events.add(str(p, "carStatusType"));
                return new Object[]{"carStatus", new JsonObject()};
            case "logout":
                logoutReports.add(p);
                s.driver.coreLoggedIn = false;
                return new Object[]{"logout", new JsonObject()};
            case "getStops": {
                JsonObject r = new JsonObject();
                r.add("stops", stopList());
                return new Object[]{"getStops", r};
            }
            case "getVelneLinItem":
                if (lampItem == null) {
                    throw new Refused("Brak napisu");
                }
                return new Object[]{"getVelneLinItem", lampItem};
            case "getVelneLinList": {
                JsonObject r = new JsonObject();
                JsonArray items = new JsonArray();
                if (lampList != null) {
                    items = lampList;
                } else if (lampItem != null) {
                    items.add(lampItem);
                }
                r.add("items", items);
                return new Object[]{"getVelneLinList", r};
            }
            case "TaxiStopInfo": {
                Stand st = stands.get(p.has("id") ? p.get("id").getAsInt() : -1);
                if (st == null) {
                    throw new Refused("Nieznany postój");
                }
                return new Object[]{"TaxiStopInfo", taxiStand(st, car.cabId)};
            }
            case "LoginTaxiStop": {
                Stand st = stands.get(p.has("id") ? p.get("id").getAsInt() : -1);
                if (st == null) {
                    throw new Refused("Nieznany postój");
                }
                boolean logged = st.active && (st.cabs.contains(car.cabId) || st.cabs.size() < st.maxCabs);
                if (logged) {
                    leaveStands(car.cabId);
                    st.cabs.add(car.cabId);
                    standLog.add("login:" + st.id);
                }
                JsonObject r = new JsonObject();
                r.addProperty("logged", logged);
                return new Object[]{"LoginTaxiStop", r};
            }
            case "LogoutTaxiStop": {
                Integer left = leaveStands(car.cabId);
                standLog.add("logout:" + (left == null ? "" : left));
                JsonObject r = new JsonObject();
                r.addProperty("logged", false);
                return new Object[]{"LogoutTaxiStop", r};
            }
            case "getFreeCars": {
                JsonArray list = new JsonArray();
                freeCars.forEach(list::add);
                return new Object[]{"getFreeCars", list};
            }
            case "income":
                return new Object[]{"income", dayStats(car.cabId, day(p))};
            case "incomeWeek":
                return new Object[]{"incomeWeek", weekStats(car.cabId, day(p))};
            case "incomeOrders":
                return new Object[]{"incomeOrders", orderList(car.cabId, day(p))};
            case "orderDetails": {
                int id = p.has("id") ? p.get("id").getAsInt() : -1;
                for (Ride r : rides) {
                    if (r.jobId == id && r.cab.equals(car.cabId)) {
                        JsonObject w = new JsonObject();
                        w.add("order", rideJson(r));
                        return new Object[]{"orderDetails", w};
                    }
                }
                throw new Refused("Nieznane zlecenie " + id);
            }
            case "setPrice":
                if (o == null) {
                    throw new Refused("Brak zlecenia");
                }
                o.price = p.get("price").getAsInt();
                return new Object[]{"setPrice", new JsonObject()};
            case "arrival":
                return new Object[]{"arrival", payment(o, p, car.cabId)};
            case "payEcocode":
                return new Object[]{"payEcocode", ecocode(o, p, car.cabId)};
            case "apkPayment": {
                payments.add(p);
                JsonObject r = new JsonObject();
                r.addProperty("type", "apk");
                if (o != null) {
                    // a request waits for the client; a cancel ends only a payment still waiting
                    o.apkStatus = !p.has("order") ? "waiting" : "waiting".equals(o.apkStatus) ? "cancelled" : o.apkStatus;
                    r.addProperty("status", o.apkStatus);
                }
                return new Object[]{"apkPayment", r};
            }
            default:
                throw new Refused("Nieznane żądanie " + env.request);
        }
    }

    private JsonObject driverInfo(Driver d) {
        JsonObject info = new JsonObject();
        info.addProperty("name", d.name);
        info.addProperty("driverID", d.id);
        info.addProperty("licence", d.licence);
        if (d.age != null) {
            info.addProperty("age", d.age);
        }
        if (d.carType != null) {
            info.addProperty("car_type", d.carType);
        }
        if (d.vin != null) {
            info.addProperty("vin", d.vin);
        }
        return info;
    }

    private JsonArray stopList() {
        JsonArray list = new JsonArray();
        for (Stand st : stands.values()) {
            JsonObject j = new JsonObject();
            j.addProperty("stop_id", st.id);
            j.addProperty("name", st.name);
            j.addProperty("lat", st.place.lat);
            j.addProperty("lon", st.place.lon);
            j.addProperty("range", st.range);
            j.addProperty("street", st.place.street);
            j.addProperty("street_no", st.place.number);
            j.addProperty("city", st.place.city);
            j.addProperty("postal", "");
            j.addProperty("optimal", st.maxCabs);
            j.addProperty("lampadvertisement", st.lampAdvertisement);
            list.add(j);
        }
        return list;
    }

    private JsonObject taxiStand(Stand st, String cab) {
        JsonObject j = new JsonObject();
        j.addProperty("name", st.name);
        j.addProperty("address", st.place.street + " " + st.place.number + ", " + st.place.city);
        j.addProperty("lat", st.place.lat);
        j.addProperty("lon", st.place.lon);
        j.addProperty("radius", st.range);
        j.addProperty("active", st.active);
        j.addProperty("max_cabs", st.maxCabs);
        j.addProperty("cabs", st.cabs.size());
        j.addProperty("logged", st.cabs.contains(cab));
        return j;
    }

    private Integer leaveStands(String cab) {
        Integer left = null;
        for (Stand st : stands.values()) {
            if (st.cabs.remove(cab)) {
                left = st.id;
            }
        }
        return left;
    }

    private Order currentOrder(String cab) {
        for (Order o : orders.values()) {
            if (cab.equals(o.cab) && (o.state.equals("accepted") || o.state.equals("ride"))
                    && !Integer.valueOf(o.id).equals(pendingOrders.get(cab))) {
                return o;
            }
        }
        return null;
    }

    private Order offeredOrder(String cab) {
        for (Order o : orders.values()) {
            if (cab.equals(o.cab) && o.state.equals("offered")) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject address(Place pl) {
        JsonObject a = new JsonObject();
        a.addProperty("street", pl.street);
        a.addProperty("number", pl.number);
        a.addProperty("city", pl.city);
        a.addProperty("postal", "");
        a.addProperty("info", pl.info);
        a.addProperty("lat", pl.lat);
        a.addProperty("lon", pl.lon);
        return a;
    }

    private static Place place(JsonObject a) {
        Place pl = new Place(str(a, "street"), str(a, "number"), str(a, "city"),
                a.has("lat") ? a.get("lat").getAsDouble() : 0, a.has("lon") ? a.get("lon").getAsDouble() : 0);
        pl.info = str(a, "info") == null ? "" : str(a, "info");
        return pl;
    }

    /** navi: pickup then target coordinates, as the app reads them (0,1 client; 2,3 target). */
    private static JsonArray navi(Order o) {
        JsonArray n = new JsonArray();
        n.add(o.pickup.lat);
        n.add(o.pickup.lon);
        if (o.target != null) {
            n.add(o.target.lat);
            n.add(o.target.lon);
        }
        return n;
    }

    private JsonObject client(Order o) {
        JsonObject c = new JsonObject();
        if (o.clientName != null) {
            c.addProperty("name", o.clientName);
        }
        if (o.phone != null) {
            c.addProperty("phone", o.phone);
        }
        if (o.pin != null) {
            c.addProperty("pin", o.pin);
        }
        if (o.passPhrase != null) {
            c.addProperty("passPhrase", o.passPhrase);
        }
        return c;
    }

    private JsonObject details(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("jobID", o.id);
        d.addProperty("orderKind", o.kind);
        d.add("clientAddress", address(o.pickup));
        if (o.target != null) {
            d.add("targetAddress", address(o.target));
        }
        d.add("navi", navi(o));
        if (o.info != null) {
            d.addProperty("info", o.info);
        }
        if (o.price != null) {
            d.addProperty("price", o.price);
        }
        d.add("paymentMethods", gson.toJsonTree(o.paymentMethods));
        d.add("client", client(o));
        d.addProperty("clientTime", o.clientTime);
        if (o.rate != null) {
            JsonObject r = new JsonObject();
            r.addProperty("rate", o.rate);
            if (o.comment != null) {
                r.addProperty("comment", o.comment);
            }
            d.add("rating", r);
        }
        return d;
    }

    private JsonObject assigned(Order o) {
        JsonObject a = new JsonObject();
        a.addProperty("jobID", o.id);
        a.addProperty("orderKind", o.kind);
        if (o.target != null) {
            a.add("address", address(o.target));
            a.add("navi", navi(o));
        }
        if (o.info != null) {
            a.addProperty("info", o.info);
        }
        if (o.price != null) {
            a.addProperty("price", o.price);
        }
        a.add("paymentMethods", gson.toJsonTree(o.paymentMethods));
        a.add("client", client(o));
        return a;
    }

    private JsonObject progress(Order o) {
        JsonObject p = new JsonObject();
        p.addProperty("jobID", o.id);
        p.addProperty("client_achieved", o.clientAchieved);
        p.addProperty("client_ride", o.state.equals("ride"));
        p.add("clientOrder", details(o));
        JsonObject target = assigned(o);
        if (target.has("address")) {
            target.add("targetAddress", target.remove("address"));
        }
        p.add("targetOrder", target);
        return p;
    }

    /** A simple tariff: 8 zł plus 3 zł per km in a straight line. */
    private static int tariff(Place from, Place to) {
        if (from == null || to == null) {
            return 800;
        }
        double dLat = Math.toRadians(to.lat - from.lat);
        double dLon = Math.toRadians(to.lon - from.lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.lat))
                * Math.cos(Math.toRadians(to.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return 800 + (int) Math.round(km * 300);
    }

    private JsonObject payment(Order o, JsonObject p, String cab) {
        payments.add(p);
        JsonObject r = new JsonObject();
        Integer jobId = p.has("jobID") && !p.get("jobID").isJsonNull() ? p.get("jobID").getAsInt() : null;
        Order order = jobId == null ? o : orders.get(jobId);
        if (order == null || !cab.equals(order.cab)) {
            r.addProperty("payed", 0);
            r.addProperty("total_payed", 0);
            r.addProperty("error", 1);
            r.addProperty("error_msg", "Nieznane zlecenie " + jobId);
            return r;
        }
        int paid = p.has("paid") && !p.get("paid").isJsonNull() ? p.get("paid").getAsInt() : 0;
        int price = order.price == null ? 0 : order.price;
        if ("ecocode".equals(str(p, "paymentType"))) {
            // the code is checked: an unknown or spent one covers nothing, a known one up to the rest
            Integer value = ecocodes.remove(str(p, "redeemCode"));
            paid = value == null ? 0 : Math.min(value, price - order.paid);
        }
        order.paid += paid;
        r.addProperty("payed", paid);
        r.addProperty("total_payed", order.paid);
        r.addProperty("error", 0);
        if (order.paid >= price || "prepaid".equals(str(p, "paymentType"))) {
            close(order, str(p, "paymentType"));
        }
        return r;
    }

    private JsonObject ecocode(Order o, JsonObject p, String cab) {
        payments.add(p);
        JsonObject r = new JsonObject();
        int price = p.has("price") && !p.get("price").isJsonNull() ? p.get("price").getAsInt() : 0;
        Integer value = ecocodes.remove(str(p, "redeemCode"));
        if (value == null || o == null) {
            r.addProperty("status", "rejected");
            r.addProperty("value", 0);
            r.addProperty("rest", price);
            return r;
        }
        int covered = Math.min(value, price);
        o.paid += covered;
        r.addProperty("status", "accepted");
        r.addProperty("value", covered);
        r.addProperty("rest", price - covered);
        if (o.price != null && o.paid >= o.price) {
            close(o, "ecocode");
        }
        return r;
    }

    private void close(Order o, String paymentMethod) {
        o.state = "closed";
        o.ended = System.currentTimeMillis();
        rides.add(new Ride(o.id, o.cab, o.started == 0 ? o.ended : o.started, o.ended,
                o.price == null ? o.paid : o.price, paymentMethod));
    }

    // statistics

    private static String day(JsonObject p) {
        String d = str(p, "sDate");
        return d == null ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : d;
    }

    private List<Ride> ridesOn(String cab, Set<String> days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        List<Ride> list = new ArrayList<>();
        for (Ride r : rides) {
            if (r.cab.equals(cab) && days.contains(f.format(new Date(r.start)))) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject dayStats(String cab, String day) {
        return stats(ridesOn(cab, Collections.singleton(day)));
    }

    private static JsonObject stats(List<Ride> list) {
        JsonObject s = new JsonObject();
        int minutes = 0;
        int income = 0;
        for (Ride r : list) {
            minutes += (int) ((r.end - r.start) / 60000);
            income += r.price;
        }
        s.addProperty("numOrders", list.size());
        s.addProperty("worktime", minutes);
        s.addProperty("income", income / 100.0);
        return s;
    }

    private JsonObject weekStats(String cab, String firstDay) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        JsonObject week = new JsonObject();
        List<Ride> all = new ArrayList<>();
        try {
            long start = f.parse(firstDay).getTime();
            for (int i = 0; i < 7; i++) {
                String d = f.format(new Date(start + i * 24 * 3600_000L + 3600_000L));
                List<Ride> list = ridesOn(cab, Collections.singleton(d));
                all.addAll(list);
                week.add(d, stats(list));
            }
        } catch (Exception e) {
            throw new Refused("Zła data " + firstDay);
        }
        JsonObject s = stats(all);
        s.add("weekIncome", week);
        return s;
    }

    private JsonObject orderList(String cab, String day) {
        List<Ride> list = ridesOn(cab, Collections.singleton(day));
        JsonObject s = stats(list);
        JsonObject map = new JsonObject();
        for (Ride r : list) {
            map.add(String.valueOf(r.jobId), rideJson(r));
        }
        s.remove("income");
        s.add("orders", map);
        return s;
    }

    private static JsonObject rideJson(Ride r) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject j = new JsonObject();
        j.addProperty("paymentMethod", r.paymentMethod);
        j.addProperty("startTime", f.format(new Date(r.start)));
        j.addProperty("endTime", f.format(new Date(r.end)));
        j.addProperty("rideTime", ((r.end - r.start) / 60000) + " min");
        j.addProperty("price", r.price / 100.0);
        j.addProperty("income", r.price / 100.0);
        j.addProperty("distanceBusy", 0);
        j.addProperty("distanceReserved", 0);
        return j;
    }

    // ------------------------------------------------------------------ pushes

    /** Pushes a task (a TaskType name) to the connected driver. */
    public void push(String task) throws IOException {
        push(task, null);
    }

    /** Pushes a task with a customMessage (a JSON object's text). */
    public void push(String task, String customMessage) throws IOException {
        JsonObject m = new JsonObject();
        m.addProperty("task", task);
        m.addProperty("messageID", 0);
        m.addProperty("requestResponse", "none");
        m.addProperty("paramReturned", "none");
        if (customMessage != null) {
            m.add("customMessage", JsonParser.parseString(customMessage));
        }
        connection().write(m);
    }

    private CoreConnection connection() {
        CoreConnection c = current;
        if (c == null) {
            throw new IllegalStateException("no driver connected");
        }
        return c;
    }

    private String connectedCab() {
        Session s = connection().session;
        if (s == null || s.cab == null) {
            throw new IllegalStateException("no car connected");
        }
        return s.cab;
    }

    /** Offers the order to the connected driver's car and pushes tNewOrder. */
    public void offerOrder(Order o) throws IOException {
        synchronized (this) {
            o.cab = connectedCab();
            o.state = "offered";
        }
        push("tNewOrder");
    }

    /** A new dispatch order for the connected driver from pickup to target, pushed as tNewOrder. */
    public Order pushNewOrder(String clientName, String phone, Place pickup, Place target, Integer price) throws IOException {
        Order o = addOrder(clientName, phone, pickup, target, price);
        offerOrder(o);
        return o;
    }

    /** The dispatch cancels the order and pushes tCancelOrder. */
    public void pushCancelOrder(Order o) throws IOException {
        synchronized (this) {
            o.state = "cancelled";
            o.cancelReason = "dispatch";
        }
        push("tCancelOrder");
    }

    /** Queues the order as the connected car's next one and pushes tPendingOrder. */
    public void pushPendingOrder(Order o) throws IOException {
        synchronized (this) {
            o.cab = connectedCab();
            o.state = "accepted";
            pendingOrders.put(o.cab, o.id);
        }
        push("tPendingOrder");
    }

    /** Drops the queued order and pushes tCancelPendingOrder. */
    public void pushCancelPendingOrder() throws IOException {
        synchronized (this) {
            Integer id = pendingOrders.remove(connectedCab());
            if (id != null) {
                orders.get(id).state = "cancelled";
            }
        }
        push("tCancelPendingOrder");
    }

    /** Pushes tRefreshOrder (the app then asks refreshOrder). */
    public void pushRefreshOrder() throws IOException {
        push("tRefreshOrder");
    }

    /** A message from the dispatch, read by the app with getMessage after tNewMessage. */
    public void pushMessage(String text) throws IOException {
        synchronized (this) {
            messages.put(connectedCab(), text);
        }
        push("tNewMessage");
    }

    /** The client's rating of an order, pushed as tNewDriverMessage with its customMessage. */
    public void pushRating(Order o, int rate, String comment) throws IOException {
        String custom;
        synchronized (this) {
            o.rate = rate;
            o.comment = comment;
            JsonObject m = new JsonObject();
            m.addProperty("message_type", "order_rating");
            m.add("order", details(o));
            custom = m.toString();
        }
        push("tNewDriverMessage", custom);
    }

    /** Pushes tSetStops (the app then asks getStops). */
    public void pushStops() throws IOException {
        push("tSetStops");
    }

    /** A new lamp text, pushed as tNewVelneLinItem (the app then asks getVelneLinItem). */
    public void pushLampText(String front, String back) throws IOException {
        setLampText(front, back);
        push("tNewVelneLinItem");
    }

    /**
     * The lamp texts getVelneLinList returns, given as front, back, front, back, ..., pushed as
     * tNewVelneLinList (the app then asks getVelneLinList).
     */
    public void pushLampList(String... frontsAndBacks) throws IOException {
        JsonArray items = new JsonArray();
        for (int i = 0; i + 1 < frontsAndBacks.length; i += 2) {
            JsonObject item = new JsonObject();
            item.add("frontSide", screen(frontsAndBacks[i]));
            item.add("backSide", screen(frontsAndBacks[i + 1]));
            item.addProperty("freq", 1);
            items.add(item);
        }
        synchronized (this) {
            lampList = items;
        }
        push("tNewVelneLinList");
    }

    /** The client's payment in the mobile app: the apkPayment push with its status. */
    public void pushApkPaymentStatus(String status) throws IOException {
        synchronized (this) {
            Order o = currentOrder(connectedCab());
            if (o != null) {
                o.apkStatus = status;
                // "accept": the client paid the rest in the app
                if ("accept".equals(status) && o.price != null) {
                    o.paid = o.price;
                }
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("task", "apkPayment");
        m.addProperty("messageID", 0);
        m.addProperty("requestResponse", "orderPayment");
        JsonObject p = new JsonObject();
        p.addProperty("status", status);
        m.add("paramReturned", p);
        connection().write(m);
    }

    // ------------------------------------------------------------------ what the app reported

    /** Every envelope the app sent, in order. */
    public List<Envelope> received() {
        return new ArrayList<>(received);
    }

    /** Names of the requests the app sent, in order. */
    public List<String> requests() {
        List<String> names = new ArrayList<>();
        for (Envelope e : received) {
            names.add(e.request);
        }
        return names;
    }

    /** The REST paths the app called, in order. */
    public List<String> restCalls() {
        return new ArrayList<>(restCalls);
    }

    public boolean isConnected() {
        return current != null;
    }

    /** True while the driver is logged in to the core (after login, before the logout report). */
    public boolean isLoggedIn(String login) {
        Driver d = driver(login);
        return d != null && d.coreLoggedIn;
    }

    /** The car's status as its last envelope gave it (DriverStatus name). */
    public String status(String cabId) {
        Car c = car(cabId);
        return c == null ? null : c.status;
    }

    /** The statuses the app reported, each change once. */
    public List<String> statuses() {
        return new ArrayList<>(statuses);
    }

    public synchronized List<Integer> carOptions(String cabId) {
        return new ArrayList<>(cars.get(cabId).options);
    }

    /** carStatus texts (events and commands), in order. */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** acceptTask/rejectTask answers as "acceptTask:tNewOrder". */
    public List<String> taskAnswers() {
        return new ArrayList<>(taskAnswers);
    }

    /** Payment reports (arrival, payEcocode, apkPayment params). */
    public List<JsonObject> payments() {
        return new ArrayList<>(payments);
    }

    /** cancelOrder params ({jobID, cancelReason}). */
    public List<JsonObject> cancels() {
        return new ArrayList<>(cancels);
    }

    /** Stand logins and logouts as "login:<id>" and "logout:<id>". */
    public List<String> standLog() {
        return new ArrayList<>(standLog);
    }

    /** The logout reports ({distance, driverID, drivingStyle, drivingTime, loginTime}). */
    public List<JsonObject> logoutReports() {
        return new ArrayList<>(logoutReports);
    }

    /** The setConfig envelopes (appVersion with the driver's age, car_type, vin, options). */
    public List<JsonObject> configs() {
        return new ArrayList<>(configs);
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void log(String text) {
        if (VERBOSE) {
            System.out.println("[standin] " + text);
        }
    }
}
