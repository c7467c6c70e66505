/*
 * Pairs a payment method's code with its title; CheckoutOptionsTab fills both from the "code" and
 * "title" keys of each JSON object.
 */
package com.vellera.skyshopping.models;

/**
 * A payment method offered at checkout.
 */
public class PaymentMethod {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
