/*
 * A plain AppCompatEditText subclass that adds no behaviour. Its three constructors only forward
 * to the superclass, so the view can be created from code, from layout XML, or with a default
 * style attribute.
 */
package com.elnorex.phonelocation.wiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's EditText for phone numbers (used in layouts as com.elnorex.phonelocation.wiget.XEditText).
 */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
