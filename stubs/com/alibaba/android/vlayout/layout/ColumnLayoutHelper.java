// Stand-in for Alibaba vlayout's ColumnLayoutHelper: all items of the section share one row in equal columns.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class ColumnLayoutHelper extends LayoutHelper {
    public ColumnLayoutHelper() {
        super(0);
    }
}
