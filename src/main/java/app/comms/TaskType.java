/*
 * Task names carried in a reply's task field. ResponseDeserializer maps the quote-stripped text
 * with valueOf, so constant names must match exactly.
 */
package app.comms;

public enum TaskType{
        none,

        tGetConfig,
        tSetConfig,
        tSetStops,

        tNewOrder,
        tNewDriverMessage,
        tPendingOrder,
        tCancelPendingOrder,
        tCancelOrder,
        tRefreshOrder,

        tNewLocation,
        tNewMessage,
        tNewVelneLinList,
        tNewVelneLinItem,
        tRemoveVelneLinItemFromList,

        tNewZone,
        tNewTariff,

        apkPayment
}
