package app.order;

/**
 * A way the client pays. The constant name is sent to the server as paymentType, comes back in an
 * order's paymentTypes and is the tag of the payment screen's button; getName is the text shown
 * to the driver.
 */
public enum PaymentMethod
{
    /**
     * Renaming a constant changes the value sent to the server, the value read back and the button
     * tag it must match.
     */
    cash("gotówka"),
    card("karta"),
    prepaid("przedpłata"),
    payu("aplikacja mobilna"),
    ecocode("ecokod");

    private final String name;

    PaymentMethod(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * True when the method is one of the order's allowed methods; an order without a list allows
     * none.
     */
    public static boolean contains(PaymentMethod method, PaymentMethod[] methods)
    {
        // A null list means the order allows no method, so this returns false instead of throwing.
        if (methods != null)
        {
            for (PaymentMethod m : methods)
            {
                if (m == method)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
