package app.order;

/**
 * Kind of the current order, as the server sends it in orderKind: a dispatch order, a street
 * order started by the driver, or a redirect without or with an order (technical drive).
 */
public enum OrderKind
{
    /**
     * The constant names must match the server's orderKind values, so renaming one breaks that
     * match.
     */
    core,
    street,
    redirectNoOrder,
    redirectWithOrder
}
