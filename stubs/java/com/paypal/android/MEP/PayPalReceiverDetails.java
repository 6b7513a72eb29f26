// Stand-in for the PayPal MEP library's PayPalReceiverDetails, written for this app: a plain holder
// of one receiver of a PayPalAdvancedPayment.
package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * The recipient's e-mail, the amount for that recipient and whether it is the primary receiver.
 */
public class PayPalReceiverDetails {

    private String recipient;
    private BigDecimal subtotal;
    private boolean isPrimary;

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
}
