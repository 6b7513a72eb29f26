// Stand-in for the PayPal MEP library's PayPalAdvancedPayment, written for this app: a plain holder
// of a currency and receivers; it cannot be paid.
package com.paypal.android.MEP;

import java.util.ArrayList;

/**
 * A payment split between receivers, each with its own subtotal.
 */
public class PayPalAdvancedPayment {

    private String currencyType;
    private final ArrayList<PayPalReceiverDetails> receivers = new ArrayList<>();

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /** The live list: callers add receivers to it. */
    public ArrayList<PayPalReceiverDetails> getReceivers() {
        return receivers;
    }
}
