// Stand-in for the com.chenhang time picker dialog: one wheel per field of its Type, kept within the min/max time;
// OK hands the chosen time in milliseconds to the OnDateSetListener.
package com.chenhang.myapplication.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chenhang.myapplication.pickerview.data.Type;
import com.chenhang.myapplication.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private int titleColor;
    private String title;
    private Type type;
    private long minMillseconds;
    private long maxMillseconds;
    private OnDateSetListener callBack;
    private final Calendar current = Calendar.getInstance();
    private NumberPicker[] pickers;

    public static class Builder {
        private int titleColor;
        private String title;
        private Type type;
        private long minMillseconds = 0;
        private long maxMillseconds = 4102444800000L;
        private long currentMillseconds = System.currentTimeMillis();
        private OnDateSetListener callBack;

        public Builder setTitleStringColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMinMillseconds(long ms) {
            minMillseconds = ms;
            return this;
        }

        public Builder setMaxMillseconds(long ms) {
            maxMillseconds = ms;
            return this;
        }

        public Builder setCurrentMillseconds(long ms) {
            currentMillseconds = ms;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.titleColor = titleColor;
            dialog.title = title;
            dialog.type = type;
            dialog.minMillseconds = minMillseconds;
            dialog.maxMillseconds = maxMillseconds;
            dialog.callBack = callBack;
            dialog.current.setTimeInMillis(Math.min(Math.max(currentMillseconds, minMillseconds), maxMillseconds));
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 30, 0, 30);
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        pickers = new NumberPicker[type.fields.length];
        for (int i = 0; i < pickers.length; i++) {
            final int field = type.fields[i];
            NumberPicker picker = new NumberPicker(getActivity());
            picker.setWrapSelectorWheel(false);
            if (field == Calendar.MONTH) {
                picker.setFormatter(value -> String.valueOf(value + 1));
            }
            picker.setOnValueChangedListener((p, oldValue, newValue) -> pick(field, newValue));
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        showCurrent();
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onDateSet(this, current.getTimeInMillis());
                    }
                })
                .create();
    }

    private void pick(int field, int value) {
        int day = current.get(Calendar.DAY_OF_MONTH);
        if (field != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, 1);
        }
        current.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        current.setTimeInMillis(Math.min(Math.max(current.getTimeInMillis(), minMillseconds), maxMillseconds));
        showCurrent();
    }

    private void showCurrent() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(minMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(maxMillseconds);
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < pickers.length; i++) {
            int field = type.fields[i];
            NumberPicker picker = pickers[i];
            picker.setMinValue(atMin ? min.get(field) : current.getActualMinimum(field));
            picker.setMaxValue(atMax ? max.get(field) : current.getActualMaximum(field));
            picker.setValue(current.get(field));
            atMin &= current.get(field) == min.get(field);
            atMax &= current.get(field) == max.get(field);
        }
    }
}
