/*
 * Holds one shop currency's title, code, left and right symbols, and value.
 */
package com.vellera.skyshopping.models;

/**
 * A shop currency; shown by its title in the drawer's currency spinner.
 */
public class Currency {

    private String title;
    private String code;
    private String symbol_left;
    private String symbol_right;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Home compares this code with the saved currency_code preference to choose the drawer's
     * preselected currency.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSymbol_left(String symbol_left) {
        this.symbol_left = symbol_left;
    }

    public void setSymbol_right(String symbol_right) {
        this.symbol_right = symbol_right;
    }

    /**
     * The value is kept as a string; nothing here turns it into a number.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return title;
    }
}
