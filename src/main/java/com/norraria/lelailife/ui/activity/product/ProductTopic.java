/*
 * Bean for a product topic tag with background color, text color, tag text, title and link. The
 * color getters fill in a default when the value is empty and add a leading '#' when it is
 * missing. They write the result back to the field, so "ff0000" becomes "#ff0000" and stays that
 * way.
 */
package com.norraria.lelailife.ui.activity.product;

import com.norraria.lelailife.util.StringUtil;

public class ProductTopic {
	//tag_bg_color	String	标签背景色
	//tag_font_color	String	标签字体色
	//name	String	标签字
	//title	String	专题名称
	//url	String	专题网址
	private String tag_bg_color;
	private String tag_font_color;
    private String name;
    private String title;
    private String url;

    public ProductTopic() {
    }

    public ProductTopic(String tag_bg_color, String tag_font_color, String name, String title, String url) {
        this.tag_bg_color = tag_bg_color;
        this.tag_font_color = tag_font_color;
        this.name = name;
        this.title = title;
        this.url = url;
    }

    /**
     * Empty falls back to "#ffffff", the form Color.parseColor accepts.
     */
    public String getTag_font_color() {
        if(StringUtil.isEmptyString(tag_font_color))
            tag_font_color = "#ffffff";

        if(!tag_font_color.startsWith("#"))
            tag_font_color = "#"+tag_font_color;
        return tag_font_color;
    }

    public void setTag_font_color(String tag_font_color) {
        this.tag_font_color = tag_font_color;
    }

    /**
     * Empty falls back to "#ff5555"; a missing '#' is added as in getTag_font_color.
     */
    public String getTag_bg_color() {
        if(StringUtil.isEmptyString(tag_bg_color))
            tag_bg_color = "#ff5555";

        if(!tag_bg_color.startsWith("#"))
            tag_bg_color = "#"+tag_bg_color;
        return tag_bg_color;
    }

    public void setTag_bg_color(String tag_bg_color) {
        this.tag_bg_color = tag_bg_color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
