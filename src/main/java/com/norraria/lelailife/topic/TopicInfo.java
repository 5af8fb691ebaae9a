/*
 * Holds one topic's data: id, title, events, sections, banner, a more link and color settings,
 * with plain getters and setters. The four color getters share one rule. When StringUtil reports
 * the stored value empty, they return a fixed default: #eeeeee for the background, #ffffff for the
 * more background, and #ff5555 for the selected color and the more title. Otherwise they add a
 * missing "#", write the prefixed value back into the field and return it trimmed, so "ff5555"
 * comes back as "#ff5555".
 */
package com.norraria.lelailife.topic;

import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class TopicInfo {
	private String topic_id;
	private String topic_title;
	private ArrayList<EventInfo> events;
	private ArrayList<EventInfo> sections;
	private String topic_banner;
	private String topic_bg_color;
	private String topic_sel_color;
	private String more_scheme_url;
	private String more_title_color;
	private String more_bg_color;
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getTopic_title() {
		return topic_title;
	}
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	public ArrayList<EventInfo> getEvents() {
		return events;
	}
	public void setEvents(ArrayList<EventInfo> events) {
		this.events = events;
	}
	public String getTopic_banner() {
		return topic_banner;
	}
	public void setTopic_banner(String topic_banner) {
		this.topic_banner = topic_banner;
	}
	public String getTopic_bg_color() {
		if (StringUtil.isEmptyString(topic_bg_color)) {
			return "#eeeeee";
		}else {
			if(!topic_bg_color.startsWith("#")){
				// The prefix is stored back into the field, so later calls find the "#" already
				// there and skip this step.
				topic_bg_color = "#" + topic_bg_color;
			}
			return topic_bg_color.trim();
		}
	}
	public void setTopic_bg_color(String topic_bg_color) {
		this.topic_bg_color = topic_bg_color;
	}
	public String getTopic_sel_color() {
		if (StringUtil.isEmptyString(topic_sel_color)) {
			return "#ff5555";
		}else {
			if(!topic_sel_color.startsWith("#")){
				topic_sel_color = "#" + topic_sel_color;
			}
			return topic_sel_color.trim();
		}
	}
	public void setTopic_sel_color(String topic_sel_color) {
		this.topic_sel_color = topic_sel_color;
	}
	public String getMore_scheme_url() {
		return more_scheme_url;
	}
	public void setMore_scheme_url(String more_scheme_url) {
		this.more_scheme_url = more_scheme_url;
	}
	public String getMore_title_color() {
		if (StringUtil.isEmptyString(more_title_color)) {
			return "#ff5555";
		}else {
			if(!more_title_color.startsWith("#")){
				more_title_color = "#" + more_title_color;
			}
			return more_title_color.trim();
		}
	}
	public void setMore_title_color(String more_title_color) {
		this.more_title_color = more_title_color;
	}
	public String getMore_bg_color() {
		if (StringUtil.isEmptyString(more_bg_color)) {
			return "#ffffff";
		}else {
			if(!more_bg_color.startsWith("#")){
				more_bg_color = "#" + more_bg_color;
			}
			return more_bg_color.trim();
		}
	}
	public void setMore_bg_color(String more_bg_color) {
		this.more_bg_color = more_bg_color;
	}
	public ArrayList<EventInfo> getSections() {
		return sections;
	}
	public void setSections(ArrayList<EventInfo> sections) {
		this.sections = sections;
	}
	
}
