/*
 * Finds the three store delivery text views (time, fees, responsibility) of an activity and sets
 * their text; each setter does nothing when its view is null.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Activity;
import android.widget.TextView;

import com.norraria.lelailife.R;

public class StoreDistributionView {
	private TextView text4Time;
	private TextView text4Fees;
	private TextView text4Responsibility;
	
	/**
	 * A null activity leaves all three views null. findViewById also returns null when the layout
	 * lacks an id, so the setters skip those views in both cases.
	 */
	public StoreDistributionView(Activity activity){
		if(activity != null){
			this.text4Time = (TextView)activity.findViewById(R.id.store_distribution_time_text);
			this.text4Fees = (TextView)activity.findViewById(R.id.store_distribution_fees_text);
			this.text4Responsibility = (TextView)activity.findViewById(R.id.store_distribution_responsibility_text);
		}
	}
	public void setTimeText(String time){
		if(this.text4Time != null){
			this.text4Time.setText(time);
		}
	}
	public void setFeesText(String fees){
		if(this.text4Fees != null){
			this.text4Fees.setText(fees);
		}
	}
	public void setResponsibilityText(String responsibility){
		if(this.text4Responsibility != null){
			this.text4Responsibility.setText(responsibility);
		}
	}
}
