/*
 * Dialog with two linked wheels for choosing a date and then one of that date's time slots, built
 * from a list of OrderSubmitTime entries. The constructor first flattens the list into parallel
 * date and time arrays in jsonData, then initView fills the wheels; that order matters because the
 * wheel updates index into those arrays. Turning the date wheel rebuilds the time wheel for that
 * date and resets it to its first slot, while turning the time wheel only refreshes the chosen
 * slot. currDate and currTime hold the current pick, and the OK button hands them to the
 * OnSendTimeChangeListener before closing.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.order.OrderSubmitTime;

import java.util.ArrayList;

/**
 * 自定义时间控件
 */
public class TimerPickerDialog extends Dialog implements
        OnWheelChangedListener {


    private TextView title;
    private Button cancel, ok;
    private WheelView dateTv, timeTv;
    private String currDate, currTime;
    private String[] dateStrs;

    /**
     * Row i holds the time slots for dateStrs[i]; a row may be null, which the update methods show
     * as one blank slot.
     */
    private String[][] timeStrs;
    private ArrayWheelAdapter dateAdapter, timeAdapter;
    private Activity mAct;
    private String operate_time;

    public TimerPickerDialog(Context context) {
        super(context);
        // The cast requires an Activity; this constructor sets up no layout, wheels or buttons.
        mAct = (Activity) context;
    }

    public OnSendTimeChangeListener listener;

    public TimerPickerDialog(Context context, int theme, String mOperate_time, ArrayList<OrderSubmitTime> datas,
                             OnSendTimeChangeListener mListener) {
        super(context, theme);
        mAct = (Activity) context;
        this.listener = mListener;
        this.operate_time = mOperate_time;
        this.setContentView(R.layout.dialog_timer_picker);
        // Must run before initView, whose updateDate indexes dateStrs and timeStrs.
        jsonData(datas);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        initView();
        initListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.time_dialog_title);
        title.setText("营业时间   " + operate_time);
        cancel = (Button) findViewById(R.id.time_dialog_cancel);
        ok = (Button) findViewById(R.id.time_dialog_ok);

        dateTv = (WheelView) findViewById(R.id.date);
        timeTv = (WheelView) findViewById(R.id.time);

        dateTv.addChangingListener(this);
        timeTv.addChangingListener(this);

        dateTv.setVisibleItems(5);
        timeTv.setVisibleItems(5);

        updateDate();
        updateTime();
        initListener();
    }

    /**
     * 更新日期wheel
     */
    private void updateDate() {
        dateAdapter = new ArrayWheelAdapter<String>(mAct, dateStrs);

        dateTv.setViewAdapter(dateAdapter);

        int pCurrent = dateTv.getCurrentItem();

        dateAdapter.setCurrStr(dateStrs[pCurrent]);
        dateAdapter.setCurrentItem(pCurrent);
        currDate = dateStrs[pCurrent];

        // A date change always resets the time wheel to slot 0; e.g. dates [A, B] with times
        // [[9:00, 10:00], null]: picking B shows one blank slot and currTime becomes an empty
        // string.
        String timeArr[] = timeStrs[pCurrent];
        if (timeArr == null) {
            timeArr = new String[]{""};
        }
        timeAdapter = new ArrayWheelAdapter<String>(mAct, timeArr);

        timeTv.setViewAdapter(timeAdapter);
        timeAdapter.setCurrStr(timeArr[0]);
        timeTv.setCurrentItem(0);
        if (dateAdapter != null) {
            dateAdapter.setCurrStr(currDate);
        }
        currTime = timeArr[0];
    }

    /**
     * 联动更新钟点wheel
     */
    private void updateTime() {
        int current = dateTv.getCurrentItem();
        int pCurrent = timeTv.getCurrentItem();

        String timeArr[] = timeStrs[current];
        if (timeArr == null) {
            timeArr = new String[]{""};
        }
        timeAdapter = new ArrayWheelAdapter<String>(mAct, timeArr);
        timeTv.setViewAdapter(timeAdapter);
        timeAdapter.setCurrentItem(pCurrent);
        // The time index comes from the time wheel, but the row comes from the selected date, so
        // the slot matches the date shown.
        currTime = timeArr[pCurrent];
        timeAdapter.setCurrStr(currTime);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.onValueChange(currDate, currTime);
                dismiss();
            }
        });
    }

    private void jsonData(ArrayList<OrderSubmitTime> datas) {
        if (datas == null || datas.size() == 0) {
            // No data still gives one date entry and one null time row, so both wheels have an
            // item at index 0 to show.
            dateStrs = new String[]{""};
            timeStrs = new String[1][];
            return;
        }
        int size = datas.size();
        dateStrs = new String[size];
        timeStrs = new String[size][];
        for (int i = 0; i < size; i++) {
            OrderSubmitTime send_time = datas.get(i);
            dateStrs[i] = send_time.getDate();
            timeStrs[i] = send_time.getTime();
        }
    }

    /**
     * 时间改变事件接口
     */
    public interface OnSendTimeChangeListener {
        void onValueChange(String date, String time);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Date moves go through updateDate, which also rebuilds the time wheel; only the time
        // wheel's own moves call updateTime.
        if (wheel == dateTv) {
            updateDate();
        } else if (wheel == timeTv) {
            updateTime();
        }
    }

    @Override
    public void dismiss() {
        // Ignored when the owning Activity is null or finishing, so closing from the buttons or
        // callers does nothing then.
        if (mAct != null && !mAct.isFinishing()) {
            super.dismiss();
        }
    }
}
