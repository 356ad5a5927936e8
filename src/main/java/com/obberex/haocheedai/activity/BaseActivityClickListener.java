/*
 * Click listener that closes the given BaseActivity through its closeActivity method when the view
 * it is attached to is clicked.
 */
package com.obberex.haocheedai.activity;

import android.view.View;

final class BaseActivityClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.closeActivity();
    }
}
