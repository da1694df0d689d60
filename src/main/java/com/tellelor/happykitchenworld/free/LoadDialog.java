/*
 * Creates a dialog with the given theme and sets R.layout.dialog as its content at construction.
 */
package com.tellelor.happykitchenworld.free;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中的悬浮层对话框：购买验证期间显示一个进度圈。
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog);
    }
}
