package com.bigkoo.pickerview.view;

import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView, which no registry serves, written from this
 * app's calls: year, month and day wheels starting at today; "确定" gives the chosen day at the
 * current time of day.
 */
public class TimePickerView extends BasePickerView {
    private final DatePicker picker;

    public TimePickerView(PickerOptions options) {
        super(options);
        picker = new DatePicker(options.context, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        setContent(picker);
    }

    @Override
    void onConfirm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        options.timeSelectListener.onTimeSelect(calendar.getTime(), null);
    }
}
