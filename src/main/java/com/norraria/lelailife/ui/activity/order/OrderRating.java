/*
 * Holds an order's service and shipping ratings as two string fields, each read and written
 * through its own getter and setter.
 */
package com.norraria.lelailife.ui.activity.order;

public class OrderRating {
    private String service_rating;
    private String shipping_rating;

    public String getService_rating() {
        return service_rating;
    }

    public void setService_rating(String service_rating) {
        this.service_rating = service_rating;
    }

    public String getShipping_rating() {
        return shipping_rating;
    }

    public void setShipping_rating(String shipping_rating) {
        this.shipping_rating = shipping_rating;
    }
}
