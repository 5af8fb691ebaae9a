/*
 * Click listener that carries an IndexTopic and a url and forwards both to a UrlClickListener
 * callback on click, so the receiver can tell which topic was tapped. A null callback makes the
 * click do nothing. The setters let the topic, url and callback be replaced after construction;
 * the values current at click time are the ones passed.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.view.View;

/**
 * @description：topic 的点击监听，把instance 添加在这里可以看到具体点击的是哪一个
 */
public class IndexTopicClickListener implements View.OnClickListener {
	public interface UrlClickListener {
		void urlClick(IndexTopic indexTopic, String url);
	}

	private IndexTopic indexTopic;

	private UrlClickListener urlClickListener;

	private String url;

	public IndexTopicClickListener(IndexTopic indexTopic, UrlClickListener urlClickListener, String url) {
		this.indexTopic = indexTopic;
		this.urlClickListener = urlClickListener;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (urlClickListener != null) {
			urlClickListener.urlClick(indexTopic, url);
		}
	}

	public UrlClickListener getUrlClickListener() {
		return urlClickListener;
	}

	public void setUrlClickListener(UrlClickListener urlClickListener) {
		this.urlClickListener = urlClickListener;
	}

	public IndexTopic getIndexTopic() {
		return indexTopic;
	}

	public void setIndexTopic(IndexTopic indexTopic) {
		this.indexTopic = indexTopic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
