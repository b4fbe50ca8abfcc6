// Stand-in for the time picker's OnDateSetListener: told the chosen time in milliseconds.
package com.chenhang.myapplication.pickerview.listener;

import com.chenhang.myapplication.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, long millseconds);
}
