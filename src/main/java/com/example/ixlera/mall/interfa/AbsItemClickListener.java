/*
 * Callback that receives the clicked View together with an int.
 */
package com.example.ixlera.mall.interfa;

import android.view.View;

public interface AbsItemClickListener {
    void onItemClick(View view, int i);
}
