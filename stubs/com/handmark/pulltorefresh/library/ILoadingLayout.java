// Stand-in for the PullToRefresh library (com.handmark, app's fork; not served by Maven Central):
// the texts and the picture of a loading layout (the header or footer shown while pulling).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);
}
