/*
 * Pairs one topic with one event from nested JSON objects; either one is null when its key is
 * absent.
 */
package com.norraria.lelailife.topic;

/**
 * 专题及活动
 */
public class TopicEventInfo {

	private TopicInfo topic_info;
	private EventInfo event_info;

	public TopicInfo getTopic_info() {
		return topic_info;
	}

	public EventInfo getEvent_info() {
		return event_info;
	}
}
