/*
 * Plain data holder for a customer account record. Gson fills and writes it by field name, so each
 * field name must match its JSON key. If a field is renamed, the stored or received data for it
 * comes back null.
 */
package com.vellera.skyshopping.models;

/**
 * The logged-in customer; stored as JSON (Gson) in the app preferences under customer_Login_data.
 */
public class Customer {

    /**
     * Home reads this id from the saved login to build the cart URL.
     */
    private String customer_id;
    private String customer_group_id;
    private String store_id;
    private String firstname;
    private String lastname;
    private String email;
    private String telephone;
    private String fax;
    /**
     * Several fields, password and salt among them, have setters only, so no method in this class
     * returns their values.
     */
    private String password;
    private String salt;
    private String address_id;
    private String ip;
    private String status;
    private String approved;
    private String safe;
    private String token;
    /**
     * This and the other values are held as strings, exactly as received, with no parsing.
     */
    private String date_added;
    private String newsletter;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_group_id(String customer_group_id) {
        this.customer_group_id = customer_group_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(String newsletter) {
        this.newsletter = newsletter;
    }
}
