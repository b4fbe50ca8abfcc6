// Stand-in for Alibaba vlayout's SingleLayoutHelper: each item takes a full row.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {
    public SingleLayoutHelper() {
        super(1);
    }
}
