/*
 * Groups a list of cart products under one rule, with the rule's identifier, tag, type and title
 * plus the text and target of an action button. All rule and button fields are plain strings set
 * through the setters, with no checks or derived values.
 */
package com.norraria.lelailife.entity;

import java.util.List;

public class ShopCarProdGroup {

    /**
     * Null until setProduct_list is called, so callers must check before iterating the products in
     * this group.
     */
    private List<ShopCarProduct> product_list;
    private String rule_id;
    private String rule_tag;
    /**
     * The rule type is free text; nothing in this class limits it to a known set of values.
     */
    private String rule_type;
    private String rule_title;
    /**
     * The button link and label are stored separately, so setting one does not change the other.
     */
    private String button_url;
    private String button_text;

    public List<ShopCarProduct> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ShopCarProduct> product_list) {
        this.product_list = product_list;
    }

    public String getRule_tag() {
        return rule_tag;
    }

    public void setRule_tag(String rule_tag) {
        this.rule_tag = rule_tag;
    }

    public String getButton_url() {
        return button_url;
    }

    public void setButton_url(String button_url) {
        this.button_url = button_url;
    }

    public String getRule_type() {
        return rule_type;
    }

    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getRule_title() {
        return rule_title;
    }

    public void setRule_title(String rule_title) {
        this.rule_title = rule_title;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }
}
