/*
 * A TextView that counts down for the item chosen by setPosition and refreshes once a second. Each
 * refresh reads the time for the key and position through IntentUtil and formats it with
 * Util.convertPintuanTimeDown. It then reposts itself unless the text is "00:00:00". The
 * constructor starts the first tick after one second.
 */
package com.example.ixlera.mall.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;

public class PintuanTimeDownView extends AppCompatTextView implements  Runnable{
    private int  position;
    private String typeKey;

    public PintuanTimeDownView(Context context) {
        this(context, null);
    }

    public PintuanTimeDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PintuanTimeDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        postDelayed(this,1000);
    }
    public void setPosition(String key,int position){
        this.position = position;
        this.typeKey = key;
        // Shows the current value at once rather than waiting for the next tick.
        setTimeText();
       
    }

    private void setTimeText() {
        String time = Util.convertPintuanTimeDown(IntentUtil.getPintuanTimeByPosition(typeKey,position));
        setText(time);
        if(!"00:00:00".equals(time)){
            this.postDelayed(this,1000);
        }
    }


    @Override
    public void run() {
        setTimeText();
    }
}
