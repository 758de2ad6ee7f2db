package app.driver;

import app.order.PaymentMethod;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

/**
 * Action buttons of the status screens. ButtonFragment shows a button for every constant whose
 * states contain the current driver state; a click calls the screen's method "on" + function.
 * Position: -1 fills the rows two at a time, 0-1 first row, 2-3 second row, 4 third row. On the
 * payment screen (state cash) the function is the name of a PaymentMethod.
 */
public enum OrderButton {
    // map screen
    ready(1, -1, "Ready", "GOTOWY", DriverState.notReady),
    /**
     * Each button's id becomes its DriveData number, so ids must stay unique.
     */
    notReady(2, -1, "NotReady", "NIEGOTOWY", DriverState.free),
    stopStop(3, -1, "StopStop", "WYLOGUJ Z POSTOJU", DriverState.stop),
    newStreetOrder(4, -1, "NewStreetOrder", "ZLECENIE Z ULICY", DriverState.free, DriverState.notReady, DriverState.stop),

    // order screen
    atClientPlace(5, -1, "AtClientPlace", "NA MIEJSCU", DriverState.busyWithoutClient),
    clientAtCar(6, -1, "ClientAtCar", "KLIENT W AUCIE", DriverState.busyWithoutClient, DriverState.waitingforclient),
    clientExits(7, -1, "ClientExits", "KONIEC KURSU", DriverState.clientInCar, DriverState.terminating,
            DriverState.redirectNoOrder, DriverState.redirectWithOrder),
    pendingOrderApprove(8, -1, "PendingOrder", "KURS KOŃCZĄCY", DriverState.clientInCar, DriverState.terminating),
    late(9, -1, "Late", "SPÓŹNIĘ SIĘ", DriverState.busyWithoutClient),
    clientLate(10, -1, "ClientLate", "KLIENT SIĘ SPÓŹNIA", DriverState.waitingforclient),
    sip(11, -1, "SIP", "ZADZWOŃ DO KLIENTA", DriverState.busyWithoutClient, DriverState.waitingforclient),
    /**
     * Position 4 puts the button alone on the third row, apart from the paired buttons.
     */
    clientResigned(12, 4, "ClientResigned", "REZYGNACJA KLIENTA", DriverState.busyWithoutClient, DriverState.waitingforclient),
    cancelOrder(13, 4, "CancelOrder", "ANULUJ ZLECENIE", DriverState.clientInCar, DriverState.terminating),

    // amount, ecocode and partly amount screens
    ok(14, -1, "Ok", "OK", DriverState.amount, DriverState.ecocode, DriverState.partlyamount),
    amountCancel(15, 4, "InvoiceCancel", "ANULUJ PARAGON", DriverState.amount),
    cancel(16, 4, "Cancel", "ANULUJ", DriverState.ecocode, DriverState.partlyamount),

    // payment screen
    cash(17, -1, PaymentMethod.cash.name(), "GOTÓWKA", DriverState.cash),
    card(18, -1, PaymentMethod.card.name(), "KARTA", DriverState.cash),
    prepaid(19, -1, PaymentMethod.prepaid.name(), "PRZEDPŁATA", DriverState.cash),
    payu(20, -1, PaymentMethod.payu.name(), "APLIKACJA MOBILNA", DriverState.cash),
    ecocode(21, -1, PaymentMethod.ecocode.name(), "ECOKOD", DriverState.cash);

    /**
     * Seconds the late and client-late buttons stay disabled after use; the tasks behind them
     * accept one request per five minutes.
     */
    private static final int DELAY_TIMEOUT_SECONDS = 5 * 60;

    private final int id;
    private final int position;
    private final String functionToInvoke;
    private final String buttonDescription;
    private final DriverState[] states;
    /**
     * Created lazily and guarded by the synchronized getter. Every enum constant is a single
     * instance, so this state is shared app-wide.
     */
    private DriveData dynamicButton;

    OrderButton(int id, int position, String functionToInvoke, String buttonDescription, DriverState... states) {
        this.id = id;
        this.position = position;
        this.functionToInvoke = functionToInvoke;
        this.buttonDescription = buttonDescription;
        this.states = states;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public DriverState[] getStates() {
        return states;
    }

    public String getFunctionToInvoke() {
        return functionToInvoke;
    }

    public String getButtonDescription() {
        return buttonDescription;
    }

    /**
     * The one object that keeps this button's state: a Timeout for the timed buttons (late,
     * clientLate, sip), a LockedDriveData for the ending-course toggle, a plain DriveData for the
     * rest. Created on first use, so the sip interval is read from the settings of the session.
     */
    public synchronized DriveData getDynamicButton() {
        // Being synchronized, concurrent first calls still create only one object.
        if (dynamicButton == null) {
            switch (this) {
                case late:
                case clientLate:
                    dynamicButton = new Timeout(DELAY_TIMEOUT_SECONDS);
                    break;
                case sip:
                    // The setting is in milliseconds and integer division truncates: 90000 gives
                    // 90 s, 1500 gives 1 s, and anything under 1000 gives 0.
                    dynamicButton = new Timeout(SystemConfig.Instance().getSIPEnabledInterval() / 1000);
                    break;
                case pendingOrderApprove:
                    dynamicButton = new LockedDriveData(false);
                    break;
                default:
                    dynamicButton = new DriveData();
                    break;
            }
            // Number and current button are set once, only when the object is created.
            dynamicButton.setNumber(id);
            dynamicButton.setCurrent(this);
        }
        return dynamicButton;
    }
}
