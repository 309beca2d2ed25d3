/*
 * Implements IFloatView with empty methods, so showing or closing the float view does nothing.
 */
package com.telmerio.hwsdk;

import android.content.Context;

import com.beltato.supersdk.face.IFloatView;

public class HWFloatView implements IFloatView{
    @Override
    public void closeFloatView(Context context) {

    }

    @Override
    public void showFloatView(Context context) {

    }
}
