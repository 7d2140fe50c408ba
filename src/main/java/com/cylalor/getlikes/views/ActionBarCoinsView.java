package com.cylalor.getlikes.views;

import android.content.Context;
import android.widget.TextView;

/**
 * The coin balance in the action bar.
 */
public class ActionBarCoinsView extends TextView {
    public ActionBarCoinsView(Context context) {
        super(context);
    }

    public void setCoinAmount(String amount) {
        setText(amount + " coins");
    }
}
