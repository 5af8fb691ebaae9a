/*
 * Holds three price figures for a cart: final, promotional and original. Nothing here computes one
 * from the others, so any relation between them depends only on the values that were set.
 */
package com.norraria.lelailife.entity;

public class ShopCarPrice {

    /**
     * Stored as double, so sums of these amounts can show binary rounding error, and totals may
     * need rounding before display.
     */
    private double final_price;
    private double prom_price;
    private double original_price;

    public double getFinal_price() {
        return final_price;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }

    public double getProm_price() {
        return prom_price;
    }

    public void setProm_price(double prom_price) {
        this.prom_price = prom_price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }

}
