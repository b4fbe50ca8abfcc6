// Stand-in for the time picker's Type: which calendar fields the dialog lets the user pick, largest first.
package com.chenhang.myapplication.pickerview.data;

import java.util.Calendar;

public enum Type {
    YEAR_MONTH_DAY_WITHOUTWEEK(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH);

    public final int[] fields;

    Type(int... fields) {
        this.fields = fields;
    }
}
