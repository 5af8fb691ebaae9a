/*
 * Subclasses `ExpandableListView` with the three standard constructors and overrides the touch
 * callbacks. Each override reads the event action, does nothing with it, and returns the
 * superclass result, so touch handling is the same as in the base list.
 */
package com.norraria.lelailife.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class TopicExpandableListView extends ExpandableListView {
    public TopicExpandableListView( Context context) {
        super(context);
    }

    public TopicExpandableListView( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicExpandableListView( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
        }
        return super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev) {
        
        int action = ev.getAction();
        switch (action) {
        }
        return super.onInterceptTouchEvent(ev);
        
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        int action = ev.getAction();
        switch (action) {
        }
        return super.dispatchTouchEvent(ev);
        
    }
}
