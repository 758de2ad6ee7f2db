/*
 * Keeps the driver's one current order in static fields and moves it through its lifecycle:
 * starting it from a server assignment, from the street or as a redirect, rebuilding it from
 * server progress data, taking payments, cancelling and clearing it. Start and refresh methods
 * fill the fields, call SetActive(true), set the driver status in AppState and save a snapshot
 * under "Order.dat" through SaveOrder. ClearOrder is the shared exit: it resets the fields,
 * deletes that snapshot and returns the driver to free. Payments go through PaymentReport to
 * ServerApi and update restPrice. Mobile-app payments poll a lock-guarded status string that
 * setStatusPayment fills from another thread.
 */
package app.order;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import app.comms.ServerApi;
import app.model.ApkPaymentRequest;
import app.model.CancelPaymentRequest;
import app.model.EcocodePaymentRequest;
import app.model.LogoutRequest;
import app.model.OrderCancelRequest;
import app.model.OrderRequest;
import app.model.PaymentRequest;
import app.model.StopLoginRequest;
import app.renbedex.RenbedexManager;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.Order;
import app.driver.PopupTask;
import app.driver.task.StopLoginTask;
import app.gps.Coordinate;
import app.gps.GpsListener;
import app.gps.StopMonitor;
import app.velnelin.VelneLinController;
import model2.Address;
import model.AssignedOrder;
import model2.ClientData;
import model.OrderDetails;
import model.OrderProgress;
import model.PaymentResult;
import model.StopInfo;
import model.TaxiStand;
import model.TypedStatus;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

/**
 * Every field is static, so the class works as one shared order record for the whole process. Java
 * serialization does not write static fields, so persistence goes through the Order snapshot in
 * SaveOrder instead.
 */
public class OrderManager implements Serializable {
    /**
     * SetTarget uses elements 0 and 1 as the target position while the client is not yet in the
     * car.
     */
    public static Double[] GPSClientRoute;
    /**
     * SetTarget uses elements 2 and 3 as the target position once the client is in the car.
     */
    public static Double[] GPSTargetRoute;

    /**
     * Changed only through SetActive. The start and refresh methods read it through IsActive or
     * directly to decide whether to wipe fields left over from an earlier order.
     */
    private static boolean active = false;
    public static Integer orderNumber;
    public static Date timeToGet;
    public static Integer price;
    public static Address clientAddress;
    public static Address targetAddress;
    public static ClientData clientData;
    public static PaymentMethod[] paymentTypes;
    public static PaymentMethod paymentType;
    /**
     * Selects which route array SetTarget uses. When set, EndCancelOrder keeps a cancelled order
     * open so it can still be paid.
     */
    public static boolean clientGetIn = false;
    public static boolean wasinpaymentscreen = false;
    public static boolean wasFreeCancelingAutomaticallyChecked = false;
    public static boolean orderFromStreet = false;
    public static boolean duringApkPayment = false;
    public static boolean late = false;
    /**
     * Amount still to be paid, in hundredths (formatted as value / 100 and value % 100). After a
     * partial payment it is recomputed as price minus total_payed, and IsPriceAvailable is true
     * only while it is positive.
     */
    public static Integer restPrice = 0;
    public static String info;
    public static int tariffNeededOnTaximeter;
    public static boolean createdByCore = false;
    public static Integer supplementAmount = 0;
    public static boolean orderWasModified = false;
    public static boolean locationChanged = false;
    public static boolean isNearTarget = false;
    public static boolean orderNameVisible = false;
    /**
     * Set from the last GPS fix when the client boards. It is saved in the snapshot and restored
     * by RefreshOrder, and getClientGetInCoords refills it lazily if it looks unset.
     */
    private static Coordinate clientGetInCoords = new Coordinate();
    public static long clientGetInTimestamp = 0;
    public static Boolean endingCourse = false;
    public static OrderDetails pendingOrder;
    public static Object pendingOrderSynchronizer = new Object();

    public static Integer PriceFromTaximeter;
    public static Integer targetDistanceFromNavi = 0;
    public static Integer targetTimeFromNavi = 0;

    public static String voucherCode = "";

    /**
     * ApkPayment clears this on entry and after a declined cancel, and polls it once per second
     * while waiting for the app payment.
     */
    public static boolean orderApkPaymentCancellation = false;
    public static Object apkPaymentNotifier = new Object();

    /**
     * An empty string means no payment result yet. setStatusPayment keeps the first non-null
     * status and stores a null status as the text "null".
     */
    private static String statusPayment = "";
    private static final Object statusPaymentLock = new Object();

    public static OrderKind orderKind;

    /**
     * Records where and when the client boarded, then asks the server to start the order with the
     * target address. A MessageException is shown in a popup and treated like a missing answer.
     * With no answer, a local street order is started. An answer without an order number is
     * retried as a start without a target. Otherwise the assigned order is adopted.
     */
    public static void ClientGetInWithTarget(PopupTask popupTask) throws ApiException, MessageException {
        OrderRequest request = new OrderRequest();
        request.orderNumber = orderNumber;
        request.address = targetAddress;


        // Captured before the server call, so the boarding point and time do not depend on how
        // long the request takes.
        clientGetInCoords = new Coordinate(GpsListener.lastLocation);
        clientGetInTimestamp = new Date().getTime();

        AssignedOrder assignedOrder = null;
        try {
            assignedOrder = ServerApi.startOrderWithTarget(request, popupTask.mode);
        } catch (MessageException e) {
            popupTask.showOkPopup(e.getMessage() == null ? "null" : e.getMessage());
        }

        if (assignedOrder == null) {
            AppLogger.writeLine(AppLogger.logWriter, "Brak danych zlecenia podczas startu");
            AppLogger.appendEvent("Brak danych zlecenia podczas startu");
            // StartNewOrderSelf calls orderNumber.toString(), so this fallback needs orderNumber
            // to be set already.
            StartNewOrderSelf(popupTask);
        } else if (assignedOrder.orderNumber == null) {
            if (assignedOrder.orderInformations != null) {
                AppLogger.writeLine(AppLogger.logWriter, assignedOrder.orderInformations);
                AppLogger.appendEvent(assignedOrder.orderInformations);
            } else {
                AppLogger.writeLine(AppLogger.logWriter, "Brak adresu docelowego w danych z CORE");
                AppLogger.appendEvent("Brak adresu docelowego w danych z CORE");
            }
            // The server did not assign a number for the targeted start, so the start is tried
            // again without a target address.
            ClientGetInWithoutTargetAddress(popupTask);
        } else {
            AppLogger.writeLine(AppLogger.logWriter, "Poprawny start zlecenia");
            AppLogger.appendEvent("Start zlecenia");
            StartNewUserOrder(popupTask, assignedOrder);
        }
    }

    /**
     * Same request as the targeted start but sent through startOrderWithoutTarget. Only the
     * boarding position is refreshed here, not the timestamp. With no answer, a local street order
     * is started. A refusal shows the server's information and cancels locally with reason core.
     * Otherwise the assigned order is adopted.
     */
    public static void ClientGetInWithoutTargetAddress(PopupTask popupTask) throws ApiException, MessageException {
        OrderRequest request = new OrderRequest();
        request.orderNumber = orderNumber;
        request.address = targetAddress;
        AssignedOrder assignedOrder = null;
        clientGetInCoords = new Coordinate(GpsListener.lastLocation);

        try {
            assignedOrder = ServerApi.startOrderWithoutTarget(request, popupTask.mode);
        } catch (MessageException e) {
            popupTask.showOkPopup(e.getMessage() == null ? "null" : e.getMessage());
        }

        if (assignedOrder == null) {
            StartNewOrderSelf(popupTask);
        } else if (assignedOrder.orderNumber == null) {
            String msg = "Odmowa przyjęcia zlecenia !";
            if (assignedOrder.orderInformations != null)
                msg += "\n\n" + assignedOrder.orderInformations;
            popupTask.showOkPopup(msg);
            EndCancelOrder(popupTask, CancelReason.core);
        } else {
            StartNewUserOrder(popupTask, assignedOrder);
        }
    }

    /**
     * Reports the cancellation to the server with a text chosen by reason, then applies it
     * locally. Reasons not listed in the switch leave request.reason unassigned. If cancelOrder
     * throws, EndCancelOrder is not reached and the local order stays as it was.
     */
    public static void CancelCurrentOrder(PopupTask popupTask, CancelReason reason) throws ApiException, MessageException {
        OrderCancelRequest request = new OrderCancelRequest();
        request.orderNumber = orderNumber;

        switch (reason) {
            case clientresigned:
                request.reason = "Kierowca wcisnął klient zrezygnował";
                break;
            case cancelreceipt:
                request.reason = "Kierowca wcisnął paragon anulowany";
                break;
            case core:
                request.reason = "core";
                break;
        }

        ServerApi.cancelOrder(request, popupTask.mode);
        EndCancelOrder(popupTask, reason);
    }

    /**
     * Applies a cancellation locally, and the branch depends on orderKind and reason. A
     * client-resigned redirect is only logged and then cleared at the end. Any other cancel of
     * redirectWithOrder clears the order and at once starts a street order on the server. A
     * cancelreceipt is logged and cleared. When the client is already in the car, the order stays
     * open in status amount. Otherwise the order is deactivated, the driver is freed and a popup
     * is shown before the final clear.
     */
    public static void EndCancelOrder(PopupTask popupTask, CancelReason reason)
            throws ApiException, MessageException {
        AppState.orderCancelled = false;

        if (reason == CancelReason.clientresigned && (orderKind == OrderKind.redirectWithOrder || orderKind == OrderKind.redirectNoOrder)) {
            AppLogger.appendEvent("Przekierowanie " + orderNumber + " anulowane");
        } else if (orderKind == OrderKind.redirectWithOrder) {
            AppLogger.appendEvent("Przekierowanie " + orderNumber + " anulowane");
            ClearOrder(popupTask);
            AppState.setStatus(DriverState.busyWithoutClient);
            AppState.isSilent = false;
            // ClearOrder has just set the status to free, and the line above overrides it to
            // busyWithoutClient before the street order is requested. This call uses taximeter
            // mode rather than popupTask.mode.
            AssignedOrder streetOrder = ServerApi.startStreetOrder(PopupTask.TaskMode.taximeter);

            // A null answer starts nothing. An answer without an order number is a refusal, and it
            // closes the order that was just cleared.
            if (streetOrder != null) {
                if (streetOrder.orderNumber == null) {
                    popupTask.showOkPopup("Odmowa przyjęcia zlecenia");
                    CloseOrder(popupTask);
                } else {
                    AppLogger.appendEvent("Nowe zlecenie z ulicy (bez adresu) " + streetOrder.orderNumber);
                    StartNewUserOrder(popupTask, streetOrder);
                }
            }

            if (AppState.reservationPending)
                popupTask.showOkPopup("Nowe zlecenie uruchomione przez kierowcę (z ulicy)");
            RenbedexManager.refreshWidgets(popupTask.currentActivity());
            RenbedexManager.openPlaceSelection(popupTask.currentActivity());

            // Returns without reaching the final ClearOrder, because the redirect was cleared at
            // the start of this branch and a new order may now be active.
            return;
        } else {
            if (reason == CancelReason.cancelreceipt) {
                AppLogger.appendEvent("Zlecenie " + orderNumber + " anulowane");
                ClearOrder(popupTask);
                return;
            }
            // The client is still in the car, so the order stays until it is paid
            if (clientGetIn) {
                popupTask.showOkPopup("Zlecenie zostało anulowane, zatrzymaj auto");
                AppState.setStatus(DriverState.amount);
                return;
            }
            SetActive(false);
            AppState.setStatus(DriverState.free);
            AppLogger.appendEvent("Zlecenie " + orderNumber + " anulowane");

            // The number is cleared only after it has been used in the log line above. ClearOrder
            // below clears it again along with the other fields.
            orderNumber = null;
            popupTask.showOkPopup(reason == CancelReason.clientresigned ? "Zlecenie anulowane przez kierowcę" : "Zlecenie anulowane");
        }

        ClearOrder(popupTask);
    }


    public static boolean IsActive() {
        return active;
    }

    public static boolean IsPriceAvailable() {
        return restPrice > 0;
    }

    /**
     * An empty currentStopId means the driver is not logged in to a stop, so nothing is sent.
     * Otherwise the stop identifiers are reset so stop monitoring does not log the driver in
     * again.
     */
    public static void LogoutStop(DriverState nextStatus, PopupTask popupTask) throws ApiException, MessageException {
        if (AppState.currentStopId.isEmpty())
            return;

        ServerApi.logoutFromStop(new LogoutRequest(), popupTask.mode);

        // The new status is set only after the server call returns. If that call throws, the
        // status and the stop identifiers keep their values.
        AppState.setStatus(nextStatus);

        AppState.currentStopId = "";
        StopLoginTask.lastStopId = null;
        StopMonitor.activeStopId = -1;
        AppLogger.appendEvent("Wylogowano z postoju");
    }

    /**
     * Reports the whole restPrice with the given method and reads how much was accepted. The loop
     * repeats only when the server returns a positive error code: its message is shown and the
     * same report is sent again. A null payed amount shows an error, zero means the code was
     * rejected, and an amount covering restPrice closes the order. Anything less is a partial
     * payment. Example: price 5000, restPrice 5000, payed 2000, total_payed 2000 gives restPrice
     * 3000 and reports 20,00 applied with 30,00 left.
     */
    public static boolean PayDownWithType(PaymentMethod pay, String redeemCode, PopupTask popupTask) throws ApiException, MessageException {
        OrderManager.paymentType = pay;

        while (true) {
            if (pay == PaymentMethod.ecocode) {
                popupTask.reportProgress("Wysyłanie Ecokodu");
            } else if (pay == PaymentMethod.payu) {

            }

            PaymentResult r = PaymentReport(pay, restPrice, redeemCode, popupTask);

            Integer amount = r.payed, total_payed = r.total_payed;
            if (r.error != null && r.error > 0) {
                popupTask.showOkPopup(r.error_msg);
                continue;
            }

            if (amount == null)
                amount = null;

            if (amount == null) {
                popupTask.showErrorDialog(String.format("Błąd podczas obsługi płatności %s", pay.getName()));
                return false;
            }

            if (amount == 0) {
                if (pay == PaymentMethod.ecocode)
                    popupTask.showOkPopup("UWAGA !\n\nEcokod " + redeemCode + "\n\nzostał odrzucony");
                return false;
            }

            if (amount >= restPrice) {
                if (pay == PaymentMethod.ecocode)
                    popupTask.showOkPopup(String.format("Płatność na kwotę %d,%02d została zaakceptowana", restPrice / 100, restPrice - (restPrice / 100) * 100));
                CloseOrder(popupTask);
                return true;
            }

            // price and total_payed are unboxed here, so both must be non-null. The new rest is
            // saved so a restart resumes from the reduced amount.
            restPrice = price - total_payed;

            SaveOrder(popupTask.currentActivity());

            if (pay == PaymentMethod.ecocode)
                popupTask.showOkPopup(String.format(String.format("UWAGA !\n\nEcokod został uwzględniony w kwocie %d,%02d\n\npozostało do zapłaty %d,%02d", amount / 100, amount - (amount / 100) * 100, restPrice / 100, restPrice - (restPrice / 100) * 100)));
            return false;
        }
    }

    /**
     * Records a payment of amount hundredths entered by the driver. Null or zero returns false
     * with no message. An amount above restPrice is explained and not sent. Otherwise the driver
     * confirms the amount, shown both as 12,34 and as units and hundredths, before it is reported.
     * prepaid, or a payment covering restPrice, closes the order. A partial payment lowers
     * restPrice and is saved. Every path that returns false after the confirmation ends with the
     * explanation popup at the bottom.
     */
    public static boolean PayUpWithType(PaymentMethod pay, PopupTask popupTask, Integer amount) throws ApiException, MessageException {
        OrderManager.paymentType = pay;

        if (amount == null || amount == 0)
            return false;

        String paymentExplain;
        // Example: restPrice 3000 and an entered 3500 gives this message, and nothing is sent to
        // the server.
        if (amount > restPrice)
            paymentExplain = "Wpisana kwota jest wyższa niż kwota pozostała zapłacenia za kurs";
        else if (!popupTask.showYesNoPopupDefault(String.format("Czy wprowadzona kwota %d,%02d\n(%d złotych, %02d groszy)\nzgadza się z zapłaconą kwotą?", amount / 100, amount - (amount / 100) * 100, amount / 100, amount - (amount / 100) * 100)))
            return false;
        else {
            PaymentResult r = PaymentReport(pay, amount, null, popupTask);

            if (r == null)
                paymentExplain = "Błąd komunikacji";
            else {
                if (r.error != null && r.error > 0)
                    paymentExplain = r.error_msg;
                else {
                    amount = r.payed;
                    Integer total_payed = r.total_payed;
                    if (amount == null && pay != PaymentMethod.prepaid) {
                        popupTask.showErrorDialog(String.format("Błąd podczas obsługi płatności %s", pay.getName()));
                        return false;
                    }

                    // For prepaid the order closes even when the server returns no payed amount,
                    // because the null check above skips prepaid.
                    if (pay == PaymentMethod.prepaid || amount >= restPrice) {
                        CloseOrder(popupTask);
                        restPrice = 0;
                        return true;
                    }

                    // Checked before the subtraction below unboxes price. This check runs after
                    // the server has already recorded the payment.
                    if (price == null)
                        throw new RuntimeException("Brak ceny za kurs!");

                    restPrice = price - total_payed;
                    SaveOrder(popupTask.currentActivity());
                    paymentExplain = String.format("Częściowa płatność zarejestrowana, pozostało do zapłaty: %d,%02d PLN", restPrice / 100, restPrice - (restPrice / 100) * 100);
                }
            }
        }

        popupTask.showOkPopup(paymentExplain);
        return false;
    }

    /**
     * Before boarding, it aims StopMonitor at the start of the client route. After boarding, it
     * aims at elements 2 and 3 of the target route. If the array chosen by clientGetIn is null or
     * empty, the current route is cancelled instead.
     */
    public static void SetTarget() {
        if (!clientGetIn) {
            if (GPSClientRoute != null && GPSClientRoute.length > 0) {
                StopMonitor.setTargetPosition(GPSClientRoute[0], GPSClientRoute[1]);
                return;
            }
        } else if (GPSTargetRoute != null && GPSTargetRoute.length > 0) {
            StopMonitor.setTargetPosition(GPSTargetRoute[2], GPSTargetRoute[3]);
            return;
        }
        RenbedexManager.cancelRoute();
    }

    /**
     * Rebuilds the order from server progress p, merged with the "Order.dat" snapshot only when
     * the snapshot holds the same order number. If the snapshot shows a stop login and the server
     * confirms it, the method returns early in stop status. Before boarding, addresses, pickup
     * time, route and agreed price come from p and the status follows client_achieved. After
     * boarding, the status is taken from the snapshot. A cash state with nothing left to pay is
     * cleared. Otherwise the target is set and the order is marked active.
     */
    public static void RefreshOrder(PopupTask popupTask, OrderProgress p, boolean ignoreSavedOrder) throws ApiException, MessageException {
        if (p.orderNumber == null)
            return;

        // Only when no order is active are the fields from a previous order wiped. An active order
        // keeps its values where p has none.
        if (!active) {
            orderWasModified = false;
            orderFromStreet = false;
            clientAddress = null;
            GPSClientRoute = null;
            clientData = null;
            clientAddress = null;
            targetAddress = null;
        }

        wasinpaymentscreen = false;
        orderNumber = p.orderNumber;

        // Prefers the client-side information, then the target-side information, else null.
        if (p.orderClientInfo != null && p.orderClientInfo != null && p.orderClientInfo.orderInformations != null)
            info = p.orderClientInfo.orderInformations;
        else if (p.orderTargetInfo != null && p.orderTargetInfo.orderInformations != null)
            info = p.orderTargetInfo.orderInformations;
        else
            info = null;

        // When p carries neither info block, paymentTypes keeps its previous value.
        if (p.orderClientInfo != null)
            paymentTypes = p.orderClientInfo.paymentTypes;
        else if (p.orderTargetInfo != null)
            paymentTypes = p.orderTargetInfo.paymentTypes;

        // With ignoreSavedOrder the file is not read, and the order is rebuilt only from p.
        Order storedOrder = ignoreSavedOrder ? null :
                (Order) AppLogger.restoreObject(popupTask.currentActivity(), "Order.dat", Order.class);
        boolean restoredOrder = storedOrder != null && storedOrder.orderNumber != null && storedOrder.orderNumber.equals(OrderManager.orderNumber);
        if (restoredOrder && storedOrder != null && storedOrder.stopId != null && !storedOrder.stopId.isEmpty()) {
            // If the server does not confirm the login, the refresh continues as if no stop had
            // been saved.
            TaxiStand taxiStand = ServerApi.loginToStop(new StopLoginRequest(storedOrder.stopId), popupTask.mode);

            if (taxiStand.logged) {
                AppState.isBusy = true;
                AppState.currentStopId = storedOrder.stopId;
                AppState.setStatus(DriverState.stop);
                AppLogger.appendEvent("Zalogowany do postoju " + taxiStand.name);
                // Returns before SetTarget and SetActive(true), so in this case the order is not
                // marked active here.
                return;
            }
        }

        if (restoredOrder) {
            if (storedOrder.pendingOrder != null)
                pendingOrder = storedOrder.pendingOrder;
        }

        if (!restoredOrder) {
            storedOrder = null;
        }

        if (restoredOrder) {
            orderFromStreet = storedOrder.orderFromStreet;
            endingCourse = storedOrder.endingCourse;
        }

        clientGetIn = p.client_ride;

        if (p.orderClientInfo != null) {
            orderKind = p.orderClientInfo.orderKind;
        }

        // price and restPrice fall back to 0 unless the matching snapshot holds them. In the
        // not-boarded branch, price is then replaced by the agreed price from p.
        OrderManager.price = 0;
        OrderManager.price = restoredOrder && storedOrder.price != null ? storedOrder.price : OrderManager.price;
        restPrice = 0;
        restPrice = restoredOrder && storedOrder.restPrice != null ? storedOrder.restPrice : restPrice;

        if (!clientGetIn) {
            if (p.orderClientInfo != null) {
                clientAddress = p.orderClientInfo.clientAddress;
                targetAddress = p.orderClientInfo.targetAddress;
                clientData = p.orderClientInfo.clientData;

            } else if (p.orderTargetInfo != null) {
                targetAddress = p.orderTargetInfo.targetAddress;
                clientData = p.orderTargetInfo.orderClientData;
            }

            if (p.orderClientInfo == null || p.orderClientInfo.clientTime == null)
                timeToGet = null;
            else
                timeToGet = new Date(p.orderClientInfo.clientTime * 1000L);

            if (p.orderClientInfo != null && p.orderClientInfo.naviCoordinates != null) {
                GPSClientRoute = p.orderClientInfo.naviCoordinates.clone();
            }

            // The lamp shows the client's password when it is non-empty, and otherwise the order
            // number.
            String passwordForLamp = clientData != null && clientData.password != null && clientData.password.length() > 0 ? clientData.password : OrderManager.orderNumber.toString();
            VelneLinController.setStaticText(passwordForLamp);

            AppState.setStatus(
                    orderKind == OrderKind.redirectNoOrder ? DriverState.redirectNoOrder :
                            p.client_achieved ? DriverState.waitingforclient : DriverState.busyWithoutClient);

            if (AppState.getStatus() == DriverState.waitingforclient) {
                // The waiting deadline is the later of now and the pickup time, plus
                // waitForClientTime minutes. Example: pickup 10 minutes ahead with a wait of 5
                // gives a deadline 15 minutes from now. A pickup time already past gives now plus
                // 5 minutes.
                AppState.lastDate = new Date(((timeToGet == null || timeToGet.getTime() < (new Date()).getTime()) ? new Date() : timeToGet).getTime() + AppState.getConfig(popupTask.currentActivity()).waitForClientTime * 60 * 1000);

                RenbedexManager.refreshWidgets(popupTask.currentActivity());
            }

            price = p.orderClientInfo != null ? p.orderClientInfo.agreedPrice : Integer.valueOf(0);
        } else {
            if (p.orderTargetInfo != null) {
                if (restoredOrder)
                    clientGetInCoords = new Coordinate(storedOrder.clientGetInCoords);

                targetAddress = p.orderTargetInfo.targetAddress;
                clientData = p.orderTargetInfo.orderClientData;

                if (p.orderTargetInfo.targetNaviCoordinates != null)
                    GPSTargetRoute = p.orderTargetInfo.targetNaviCoordinates.clone();
            }

            if (clientData != null && clientData.password != null && clientData.password.length() > 0) {
                VelneLinController.setStaticText(clientData.password);
            }

            // After boarding, the saved state is restored so a restart returns to the same step,
            // for example a payment screen. Without a matching snapshot the status is clientInCar.
            AppState.setStatus(orderKind == OrderKind.redirectNoOrder ? DriverState.redirectNoOrder : (restoredOrder ? storedOrder.state : DriverState.clientInCar));

            if (AppState.getStatus() != DriverState.cash
                    && AppState.getStatus() != DriverState.ecocode
                    && AppState.getStatus() != DriverState.partlyamount
                    && AppState.getStatus() != DriverState.amount)
            { // W "cash", "ecocode", "partlyamount" i "amount" cena nie jest uaktualniana
                // An agreed price missing from p keeps the price restored from the snapshot.
                price = p.orderTargetInfo != null && p.orderTargetInfo.agreedPrice != null ? p.orderTargetInfo.agreedPrice : OrderManager.price;
            }

            // A partly paid order reopens in cash, so the rest can be collected.
            if (AppState.getStatus() == DriverState.partlyamount)
                AppState.setStatus(DriverState.cash);

            // A cash state with nothing left to pay means the order was already settled. It is
            // cleared and the method returns without marking it active.
            if (AppState.getStatus() == DriverState.cash && restPrice == 0) {
                ClearOrder(popupTask);

                return;
            }

            if (restoredOrder)
                clientGetInTimestamp = storedOrder.clientGetInTimestamp;
        }

        SetTarget();
        SetActive(true);
        AppLogger.appendEvent("Odśw. zlec.: " + orderNumber);
    }


    /**
     * Resets the order fields, the stop identifiers and the lamp text to their idle values, hides
     * the map widgets and sets the driver free. It deletes "Order.dat" and the refresh marker so a
     * restart does not restore this order. clientData, paymentTypes, info, orderKind and both
     * route arrays are not touched here.
     */
    public static void ClearOrder(PopupTask popupTask) {
        SetActive(false);
        clientGetIn = false;
        late = false;

        orderNumber = null;
        targetAddress = null;
        clientAddress = null;

        pendingOrder = null;

        OrderManager.voucherCode = "";

        wasinpaymentscreen = false;
        duringApkPayment = false;
        restPrice = 0;
        price = 0;
        targetDistanceFromNavi = 0;
        wasFreeCancelingAutomaticallyChecked = false;
        targetTimeFromNavi = 0;
        clientGetInTimestamp = 0;
        clientGetInCoords = new Coordinate();
        endingCourse = false;
        AppState.currentStopId = "";
        StopLoginTask.lastStopId = null;
        StopMonitor.activeStopId = -1;
        RenbedexManager.hideMapWidgets(popupTask.currentActivity());

        AppState.setStatus(DriverState.free);

        AppLogger.removeSetting(popupTask.currentActivity(), "Order.dat");
        AppState.clearRefreshOrder(popupTask.currentActivity());
        VelneLinController.staticLamp = null;
        VelneLinController.refreshDisplay();
    }

    /**
     * Logs the paid price and method when both are known, then logs the order as completed, or as
     * interrupted when there is no order number, and clears the order. Example: price 2550 is
     * logged as 25,50.
     */
    public static void CloseOrder(PopupTask popupTask) {
        String logPaymentMsg;

        if (orderNumber == null)
            logPaymentMsg = "Zlecenie przerwane";
        else {
            if (getPrice() != null && paymentType != null)
                AppLogger.appendEvent(String.format("Zapłacono %d,%02dzł,(%s)", getPrice()/ 100, getPrice() - (getPrice() / 100) * 100, OrderManager.paymentType.getName()));

            logPaymentMsg = String.format("Zlecenie %d zrealizowane", orderNumber);
        }

        AppLogger.appendEvent(logPaymentMsg);

        ClearOrder(popupTask);
    }

    public static void SetActive(boolean isActive) {
        OrderManager.active = isActive;
    }

    /**
     * Starts a street order locally, with no order number from the server, reusing the orderNumber
     * already held. Leftover client fields are reset only when no order was active. It marks the
     * client as in the car, drops the route, logs out of any stop, sets clientInCar and saves the
     * snapshot.
     */
    public static void StartNewOrderSelf(PopupTask popupTask) throws ApiException, MessageException {
        if (!IsActive()) {
            OrderManager.clientData = null;
            clientAddress = null;
            createdByCore = false;
            GPSClientRoute = null;
            late = false;
            orderFromStreet = true;
            OrderManager.voucherCode = "";
        }

        wasinpaymentscreen = false;
        clientGetIn = true;
        clientGetInCoords = new Coordinate(GpsListener.lastLocation);
        info = null;

        SetActive(true);
        VelneLinController.setStaticText(orderNumber.toString());

        RenbedexManager.cancelRoute();

        // LogoutStop changes the status only when the driver is logged in to a stop, so the next
        // line sets clientInCar in every case.
        LogoutStop(DriverState.clientInCar, popupTask);

        AppState.setStatus(DriverState.clientInCar);

        SaveOrder(popupTask.currentActivity());
    }

    /**
     * Adopts a street order the server has just assigned, with the client already in the car. A
     * target address missing from the answer keeps the previous one, and the server information is
     * kept only when a target address is known. price stays null if the order is late or has no
     * agreed price. A driver in stop status is logged out and the result is logged. Then the
     * status becomes clientInCar and the order is saved.
     */
    public static void StartNewUserOrder(PopupTask popupTask, AssignedOrder order) throws ApiException, MessageException {
        boolean wasOrderActive = IsActive();

        if (!wasOrderActive) {
            createdByCore = false;
            clientData = null;
            clientAddress = null;
            GPSClientRoute = null;
            late = false;
            orderFromStreet = true;
            OrderManager.voucherCode = "";
        }

        // The boarding timestamp is reset here, overriding the one taken by ClientGetInWithTarget.
        clientGetInTimestamp = (new Date()).getTime();
        orderKind = OrderKind.street;
        wasinpaymentscreen = false;
        paymentTypes = order.paymentTypes;
        clientGetIn = true;
        clientGetInCoords = new Coordinate(GpsListener.lastLocation);

        targetAddress = order.targetAddress != null ? order.targetAddress : targetAddress;
        info = null != targetAddress && order.orderInformations != null ? order.orderInformations : null;

        orderNumber = order.orderNumber;
        // clientGetIn was set true above, so SetTarget reads elements 2 and 3 of the target route
        // just copied.
        if (order.targetNaviCoordinates != null) {
            GPSTargetRoute = order.targetNaviCoordinates.clone();
            SetTarget();
        } else
            RenbedexManager.cancelRoute();

        SetActive(true);

        price = null;
        if (!late && order.agreedPrice != null)
            price = order.agreedPrice;

        VelneLinController.setStaticText(orderNumber.toString());

        if (AppState.getStatus() == DriverState.stop) {
            if (ServerApi.logoutFromStop(new LogoutRequest(), popupTask.mode).logged)
                AppLogger.appendEvent("Wylogowano z postoju");
            else
                AppLogger.appendEvent("Problem z wylogowaniem postoju");
        }

        LogoutStop(DriverState.clientInCar, popupTask);

        AppState.setStatus(DriverState.clientInCar);
        SaveOrder(popupTask.currentActivity());
    }

    /**
     * Takes a redirect from the server details. naviCoordinates must be non-null, because it is
     * cloned. orderKind is not set here, so the status and the log text depend on the kind already
     * held. The redirect is announced to the server, the target is set, any stop login is ended
     * and the order is saved.
     */
    public static void StartRedirect(PopupTask popupTask, OrderDetails order) throws ApiException, MessageException {
        clientGetIn = true;
        clientData = order.clientData;
        clientAddress = order.clientAddress;
        targetAddress = order.targetAddress;
        GPSClientRoute = order.naviCoordinates.clone();
        isNearTarget =false;
        locationChanged = false;
        late = false;
        orderNameVisible = false;
        orderFromStreet = false;
        orderWasModified = false;
        OrderManager.voucherCode = "";
        wasinpaymentscreen = false;
        clientGetInCoords = new Coordinate();
        GPSTargetRoute = null;
        orderNumber = order.orderNumber;
        price = null;

        SetActive(true);

        ServerApi.sendEvent("Przyjęto przekierowanie" + order.orderNumber.toString(), popupTask.mode);

        SetTarget();
        LogoutStop(DriverState.redirectNoOrder, popupTask);

        // Overrides the status LogoutStop may have set, choosing between the two redirect states
        // by orderKind.
        AppState.setStatus(orderKind == OrderKind.redirectNoOrder ? DriverState.redirectNoOrder : DriverState.redirectWithOrder);
        SaveOrder(popupTask.currentActivity());

        AppLogger.appendEvent((OrderManager.orderKind == OrderKind.redirectNoOrder ? "Przekierowanie " : "Przejazd techniczny ") + order.orderNumber);
    }

    /**
     * Takes a server-dispatched order with the client not yet in the car. All order fields are
     * replaced from the details, and naviCoordinates must be non-null. SetTarget therefore aims at
     * the start of the client route. The driver is warned when the pickup address note contains
     * the marker text checked below. The lamp text is set, any stop login is ended, the status
     * becomes busyWithoutClient, and the order is saved and shown on the map.
     */
    public static void StartNewCoreOrder(PopupTask popupTask, OrderDetails order) throws ApiException, MessageException {
        clientGetIn = false;
        clientData = order.clientData;
        clientAddress = order.clientAddress;
        targetAddress = order.targetAddress;
        GPSClientRoute = order.naviCoordinates.clone();
        isNearTarget =false;
        locationChanged = false;
        late = false;
        orderNameVisible = false;
        orderFromStreet = false;
        orderWasModified = false;
        voucherCode = "";
        wasinpaymentscreen = false;
        info =  order.orderInformations != null ? order.orderInformations : null;
        timeToGet = order.clientTime != null ? new Date(order.clientTime * 1000L) : null;
        GPSTargetRoute = null;
        orderNumber = order.orderNumber;
        price = order.agreedPrice;
        paymentTypes = order.paymentTypes;

        SetActive(true);

        ServerApi.sendEvent("Przyjęto zlecenie " + order.orderNumber.toString(), popupTask.mode);

        SetTarget();

        if (clientAddress != null && clientAddress.info != null && clientAddress.info.contains("rabat"))
            popupTask.showOkPopup("UWAGA, zlecenie z rabatem !\n\n" + clientAddress.info + "\n\nProszę ustawić rabat w kasie fiskalnej !");

        VelneLinController.setStaticText(clientData != null && clientData.password != null && clientData.password.length() > 0 ? clientData.password : orderNumber.toString());

        LogoutStop(DriverState.busyWithoutClient, popupTask);
        AppState.setStatus(DriverState.busyWithoutClient);
        SaveOrder(popupTask.currentActivity());

        RenbedexManager.showOrderOnMap(popupTask.currentActivity(), false);
    }

    /**
     * Writes every value RefreshOrder restores: number, status, street flag, prices, stop id,
     * boarding point and time, endingCourse and pendingOrder. Each call replaces the previous
     * "Order.dat".
     */
    public static void SaveOrder(Context context) {
        Order o = new Order(orderNumber, AppState.getStatus(), orderFromStreet, price, restPrice, AppState.currentStopId, clientGetInCoords, clientGetInTimestamp, endingCourse, pendingOrder);

        AppLogger.saveObject(context, "Order.dat", o);
    }

    /**
     * A coordinate below 1 on either axis is treated as not recorded. It is replaced by the last
     * GPS fix, and the replacement is kept for later calls.
     */
    public static Coordinate getClientGetInCoords() {
        if (clientGetInCoords.longitude < 1 || clientGetInCoords.latitude < 1)
            clientGetInCoords = new Coordinate(GpsListener.lastLocation);
        return clientGetInCoords;
    }

    /**
     * Straight-line metres from the boarding point, measured only while the client is in the car
     * and navigation has reported a positive distance and time. The value is cut to an int, so
     * 2500.7 becomes 2500, and results of 1000000 or more are returned as 0.
     */
    public static Integer getDistanceFromStart() {
        int distance = 0;
        if (clientGetIn && targetDistanceFromNavi > 0 && targetTimeFromNavi > 0)
            distance = (int)StopMonitor.distanceMeters(GpsListener.lastLocation, getClientGetInCoords());

        return distance < 1000000 ?  distance : 0;
    }

    /**
     * A zero or negative price reads as 0 and null stays null. For example, -100 gives 0.
     */
    public static Integer getPrice() {
        return (price != null && price <= 0) ? Integer.valueOf(0) : price;
    }

    public static Integer getRestPrice() {
        return OrderManager.restPrice;
    }

    public static String getStatusPayment() {
        synchronized (statusPaymentLock) {
            return statusPayment;
        }
    }

    public static Integer getTargetDistanceFromNavi() {
        return targetDistanceFromNavi == null ? 0 : targetDistanceFromNavi;
    }

    public static double getTargetLatFromNavi() {
        return (null == targetAddress) ? 0 : targetAddress.lat;
    }

    /**
     * A time of -1, like null, is reported as 0.
     */
    public static Integer getTargetTimeFromNavi() {
        return (targetTimeFromNavi == null || targetTimeFromNavi == -1) ? 0 : targetTimeFromNavi;
    }

    public static double getTargetLonFromNavi() {
        return (null == targetAddress) ? 0 : targetAddress.lon;
    }

    /**
     * Sends restPrice to the client's mobile app and waits for a status from setStatusPayment.
     * First it polls once per second until a status arrives or the configured timeout, in
     * milliseconds, runs out. Then the splash cancel button is shown and polling goes on with no
     * limit. A cancel request is sent to the server, and depending on the answer the driver may be
     * asked to confirm. The splash is hidden however the method ends.
     */
    public static boolean ApkPayment(PopupTask popup) throws ApiException, MessageException {
        duringApkPayment = true;
        orderApkPaymentCancellation = false;
        synchronized (statusPaymentLock) {
            statusPayment = "";
        }

        popup.reportProgress("Oczekiwanie na zapłacenie aplikacją.");

        ApkPaymentRequest request = new ApkPaymentRequest(getRestPrice(), orderNumber, (new Date()).getTime(), "apk");

        try {
            popup.showSplash(String.format("Kwota %d,%02d za kurs " + OrderManager.orderNumber + " została wysłana do aplikacji mobilnej, oczekiwanie na potwierdzenie płatności przez klienta.", getRestPrice() / 100, getRestPrice() - (getRestPrice() / 100) * 100));
            ServerApi.requestApkPayment(request, popup.mode);

            Date end = new Date((new Date()).getTime() + SystemConfig.Instance().getTimeoutPaymentApk());

            while (getStatusPayment().isEmpty() && (new Date()).getTime() < end.getTime())
                PopupTask.sleepSeconds(1);

            if (!getStatusPayment().isEmpty()) {
                return EndApkPayment(popup);
            }

            final Activity activity = popup.currentActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopupTask.splashCancelButton.setVisibility(View.VISIBLE);
                }
            });

            while (getStatusPayment().isEmpty()) {
                PopupTask.sleepSeconds(1);

                if (orderApkPaymentCancellation) {
                    CancelPaymentRequest cancelRequest = new CancelPaymentRequest(OrderManager.orderNumber);
                    TypedStatus status = ServerApi.cancelApkPayment(cancelRequest, popup.mode);

                    // The driver has to confirm cancelling an unconfirmed or already accepted payment
                    if ((status.status != null || popup.showYesNoPopupDefault("Płatność niezaakceptowania w aplikacji mobilnej, czy jesteś pewien?"))
                            && (status.status == null || !status.status.equals("accepted") || popup.showYesNoPopupDefault("Płatność w toku, czy jesteś pewien?"))) {
                        // Because setStatusPayment keeps the first status, a result that arrived
                        // just before the cancel still wins unless the server status is null.
                        setStatusPayment(status.status);
                        break;
                    }

                    // A declined cancel resets the request and re-enables the button, and the wait
                    // continues.
                    orderApkPaymentCancellation = false;

                    Activity a = popup.currentActivity();

                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopupTask.splashCancelButton.setEnabled(true);
                        }
                    });
                }
            }

            return EndApkPayment(popup);
        }
        finally
        {
            popup.hideSplash();
        }
    }

    /**
     * Maps the final status to success. With the "apk" prefix only "accept" succeeds and anything
     * else is reported as rejected. Without it, "completed" succeeds, "null" and "accepted" return
     * false with no popup, and any other value is reported as rejected.
     */
    private static boolean EndApkPayment(PopupTask popup) throws ApiException {
        String result = getStatusPayment();

        // Statuses from the mobile application carry an "apk" prefix
        boolean apk = result.substring(0, 3).equals("apk");
        if (apk)
            result = result.substring(3);

        if (apk) {
            if (!result.equals("accept")) {
                popup.showOkPopup("Płatność aplikacją mobilną odrzucona!");
                return false;
            }

            popup.showOkPopup("Płatność aplikacją mobilną zaakceptowana");

            return true;
        }

        if (result.equals("completed")) {
            popup.showOkPopup("Płatność aplikacją mobilną zaakceptowana");
            return true;
        }

        if (!result.equals("null") && !result.equals("accepted"))
            popup.showOkPopup("Płatność aplikacją mobilną odrzucona!");

        return false;
    }

    /**
     * The first non-null status is kept and later ones are ignored, but null always overwrites it
     * with "null". Example: "apkaccept" followed by "completed" leaves "apkaccept", and a
     * following null gives "null".
     */
    public static void setStatusPayment(String status) {
        synchronized (statusPaymentLock) {
            if (status == null)
                statusPayment = "null";
            else if (statusPayment.isEmpty())
                statusPayment = status;
        }
    }

    public static void setTargetDistanceFromNavi(Integer distance) {
        targetDistanceFromNavi = distance;
    }

    public static void setTargetTimeFromNavi(Integer time) {
        targetTimeFromNavi = time;
    }

    /**
     * Sends an ecocode payment for the whole restPrice with an empty payment list, no change, no
     * promo and receipt "-". The payment type comes from the paymentType field, so a method must
     * have been chosen first, as PayDownWithType does. The time is sent in Unix seconds.
     */
    public static StopInfo PaymentEcocode(PopupTask popupTask, String redeemCode) throws ApiException, MessageException {
        Integer paid = getRestPrice();
        ArrayList paidArray = new ArrayList<>();

        Long paymentTime = System.currentTimeMillis() / 1000L;

        EcocodePaymentRequest payment = new EcocodePaymentRequest();
        payment.orderNumber = orderNumber;
        payment.changeFactor = 0;
        payment.paymentList = new ArrayList<>();
        payment.paymentList.addAll(paidArray);
        payment.paymentType = OrderManager.paymentType.toString();
        payment.drivePrice = paid;
        payment.paymentTime = paymentTime;
        payment.receipt = "-";
        payment.promo = 0;
        payment.redeemCode = redeemCode;

        return ServerApi.payWithEcocode(payment, popupTask.mode);
    }

    /**
     * Sends a payment of amount hundredths and passes the server's result back to PayDownWithType
     * and PayUpWithType. drivePrice is the rest still owed before this payment, which lets the
     * server compute total_payed. The time is sent in Unix seconds, and the payment list is sent
     * empty.
     */
    public static PaymentResult PaymentReport(PaymentMethod pay, int amount, String redeemCode, PopupTask popupTask) throws ApiException, MessageException {
        ArrayList paidArray = new ArrayList<>();

        Long paymentTime = System.currentTimeMillis() / 1000L;

        PaymentRequest payment = new PaymentRequest();
        payment.orderNumber = orderNumber;
        payment.changeFactor = 0;
        payment.paymentAmount = amount;
        payment.paymentList = new ArrayList<>();
        payment.paymentList.addAll(paidArray);
        payment.paymentType = pay.toString();
        payment.drivePrice = getRestPrice();
        payment.paymentTime = paymentTime;
        payment.receipt = "-";
        payment.promo = 0;
        payment.redeemCode = redeemCode;

        return ServerApi.reportPayment(payment, popupTask.mode);
    }


}
