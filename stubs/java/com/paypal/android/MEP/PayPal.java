// Stand-in for the PayPal MEP library's PayPal, written for this app: it only keeps the settings the
// app gives it, and its checkout takes no payment, so nothing is ever paid through it.
package com.paypal.android.MEP;

import android.content.Context;

/**
 * getInstance is null until initWithAppID has been called once.
 */
public class PayPal {

    private static PayPal instance;

    private final String appId;
    private final int server;
    private String language;
    private int feesPayer;
    private boolean dynamicAmountCalculationEnabled;

    private PayPal(String appId, int server) {
        this.appId = appId;
        this.server = server;
    }

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal(appId, server);
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFeesPayer(int feesPayer) {
        this.feesPayer = feesPayer;
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
        this.dynamicAmountCalculationEnabled = enabled;
    }

    /** Hands the payment to PayPal and returns its answer, true when paid: here always unpaid. */
    public boolean checkout(PayPalAdvancedPayment payment, Context context) {
        return false;
    }
}
