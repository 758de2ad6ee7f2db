package app.order;

/**
 * Why an order is cancelled: the driver says the client resigned, the driver cancels the receipt,
 * or the dispatch (core) cancelled it.
 */
public enum CancelReason
{
    clientresigned,
    cancelreceipt,
    /**
     * Unlike the other two reasons, this one comes from dispatch, not from the driver.
     */
    core
}
