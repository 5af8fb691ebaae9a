/*
 * A horizontal scroller that takes every touch for itself, moves its content with the finger
 * during a drag and, on release, animates to a page boundary one screen width apart. The touch
 * handler sets startScrollX and endScrollX. scrollAction picks a direction, and myScrollTo moves
 * one step and reposts itself through the handler every marginTime milliseconds until the target
 * is reached. A registered listener hears every scroll change, and it hears a separate signal when
 * a leftward drag continues at two screen widths.
 */
package com.norraria.lelailife.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

public class HScrollView extends HorizontalScrollView {
    /**
     * Tags the animation tick messages so that handleMessage ignores any other message.
     */
    private final int messageId =-100000;
    private int marginTime =8; //move 时间
    /**
     * Replaced in initScreenWidth by screenWidth*marginTime/1000, so a 1080 px wide screen gives 8
     * px per step.
     */
    private int scrollDistance =6; // 滚动距离 像素
    private int step=1; // 记录移动方向

    private int startScrollX =0;
    private int endScrollX =0;

    int touchX=0; //当前点击位置x
    int lastTouchX=0; //上次点击位置x
    int downX=0;

    int lastStep=1;

    private int screenWidth;

    /**
     * Runs queued animation ticks on the thread that created the view, and only a messageId tick
     * continues the scroll.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if(messageId ==msg.what)
            {
                   myScrollTo();
            }
        }
    };

    public HScrollView(Context context)
    {
        super(context);
        initScreenWidth(context);
    }

    public HScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScreenWidth(context);

    }

    public HScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.scrollDistance  = screenWidth*marginTime/1000;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int scrollX = getScrollX();
        switch (ev.getAction())
        {

            case MotionEvent.ACTION_DOWN:

                downX=(int)ev.getRawX();
                lastTouchX = downX;
                break;
            case MotionEvent.ACTION_UP:
                // With a width of 1080 and scrollX 1500, which is 1 and whichP is 420, so a
                // leftward drag snaps to 2160 and any other release goes back to 1080.
                int which = scrollX / screenWidth;// 计算当前所在屏幕数
                int whichP = scrollX % screenWidth;// 计算当前所在屏幕数的像素
                startScrollX = scrollX;

                // 向左拖动且未对齐到整屏时，自动显示下一页
                if (downX>touchX && whichP != 0) {
                    endScrollX = screenWidth * which + screenWidth;
                }else{
                    endScrollX = screenWidth * which;
                }
                scrollAction();
                break;
            case MotionEvent.ACTION_MOVE:
                startScrollX = scrollX;
                touchX = (int) ev.getRawX();
                // The target follows the finger: lastTouchX 500, touchX 480 and scrollX 1000 give
                // 1020, which moves the content 20 px.
                endScrollX = lastTouchX + scrollX - touchX;

                // 滚动到第三屏且继续向左拖动时通知监听
                if(getScrollX() == (NorrariaLifeActivity.screenWidth * 2) && touchX < lastTouchX
                        && scrollViewListener != null){
                    scrollViewListener.onScrollRightEnter();
                }else{
                    lastTouchX = touchX;
                    scrollAction(); // 回滚到指定位置
                }
                break;
        }
        return true;
    }

    private void scrollAction(){
        if (endScrollX > startScrollX)
        {
            step = 1;
        }
        else
        {
            step = -1;
        }
        myScrollTo();
    }


    // 自动动画移动
    private void myScrollTo(){
        // With current 1000, target 1020 and a step of 8, it moves to 1008 and 1016. Then 1024
        // would pass the target, so it jumps to 1020 and posts no further tick.
        int currentX =getScrollX();
        if (currentX != endScrollX){

            if (step==-1 && currentX-scrollDistance<endScrollX) {
                scrollTo(endScrollX, 0);
            }
            else if(step==1 && currentX+scrollDistance>endScrollX) {
                scrollTo(endScrollX, 0);
            }
            else {
                scrollBy(step * scrollDistance, 0);
                handler.sendEmptyMessageDelayed(messageId, marginTime);
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Claiming every event means children never get touches and all gestures reach
        // onTouchEvent.
        return true;
    }


    // ScrollViewListener
    public interface ScrollViewListener {
        void onScrollChanged(HScrollView scrollView, int x, int y, int oldx, int oldy);
        void onScrollRightEnter();
    }

    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if(scrollViewListener != null){
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
