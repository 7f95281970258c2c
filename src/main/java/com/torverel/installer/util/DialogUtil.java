/*
 * Opens date picker dialogs that start on the phone's current date and writes a picked date into a
 * view. setDatePickerDialog passes its own listener to showDatePickerDialog; when the user
 * confirms, the listener builds an eight-part year, month and day string and sets it as the view's
 * text. Both show methods open the dialog with no minimum or maximum date set.
 */
package com.torverel.installer.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Dialog选择框工具类.
 */
public class DialogUtil {
    /**
     * 无日期选择范围的日期控件.
     *
     * @param context      activity上下文
     * @param callback     日期设置回调
     */
    public void showDatePickerDialog(Context context,
                                     DatePickerDialog.OnDateSetListener callback) {
        //使用Calendar获取手机当前日期
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, the same way DatePickerDialog does, so it is passed
        // through unchanged.
        new DatePickerDialog(context, callback,
                calendar.get(Calendar.YEAR),//年
                calendar.get(Calendar.MONTH),//月
                calendar.get(Calendar.DAY_OF_MONTH)//日
        ).show();//显示日历控件
    }
    /**
     * 无日期选择范围的日期控件.
     *
     * @param context      activity上下文
     * @param callback     日期设置回调
     */
    public void showDatePickerBeforeDialog(Context context,
                                           DatePickerDialog.OnDateSetListener callback) {
        final Calendar c = Calendar.getInstance();
        // The dialog opens on today's date, and no minimum or maximum date is set before it is
        // shown.
        DatePickerDialog dp = new DatePickerDialog(context,callback,
                c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        dp.show();
    }

    /**
     * 设置选择日期.
     *
     * @param setView 显示日期的控件
     * @param context activity上下文
     */
    public void setDatePickerDialog(final View setView, Context context) {
        // The listener is the only place that updates setView, and it runs only once the user
        // confirms a date.
        showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mMonth = "";
                String mDay = "";
                // monthOfYear counts from 0, so 2 becomes "03"; padding keeps the month at two
                // digits.
                if (monthOfYear + 1 < 10) {
                    mMonth = "0" + (monthOfYear + 1);
                } else {
                    mMonth = String.valueOf(monthOfYear + 1);
                }
                // Day 5 becomes "05", so the text is the year followed by, for example, "0305".
                if (dayOfMonth < 10) {
                    mDay = "0" + dayOfMonth;
                } else {
                    mDay = String.valueOf(dayOfMonth);
                }
                // Any text view, an edit text or another subclass included, shows the date.
                if (setView instanceof EditText) {
                    ((EditText) setView).setText(year + mMonth + mDay);
                } else if (setView instanceof TextView) {
                    ((TextView) setView).setText(year + mMonth + mDay);
                }
            }
        });
    }
}
