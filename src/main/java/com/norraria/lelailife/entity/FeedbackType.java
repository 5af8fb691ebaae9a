/*
 * Supplies the fixed list of feedback categories a user can choose from when sending feedback.
 */
package com.norraria.lelailife.entity;

import java.util.ArrayList;

/**
 * 反馈类型
 *
 */
public class FeedbackType extends NorrariaInfo
{
	
	/**
	 * Builds a new list of six entries on every call, with ids 0 through 5 assigned in insertion
	 * order. Each id therefore equals its list index, which callers may rely on when mapping a
	 * chosen position back to an id.
	 */
	public static ArrayList<FeedbackType> getFeedbackTypes()
	{
		ArrayList<FeedbackType> feedbackTypes = new ArrayList<FeedbackType>();
		FeedbackType feedbackType = new FeedbackType();
		feedbackType.setId(0);
		feedbackType.setTitle("功能意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(1);
		feedbackType.setTitle("界面意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(2);
		feedbackType.setTitle("操作意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(3);
		feedbackType.setTitle("流量问题");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(4);
		feedbackType.setTitle("新的需求");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(5);
		feedbackType.setTitle("其他");
		feedbackTypes.add(feedbackType);
		
		return feedbackTypes;
	}
	
}
