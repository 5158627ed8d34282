/*
 * A dialog without a window title that shows a title, a message and positive and negative buttons,
 * configured through chained setters. Both buttons route to onClick, which forwards the click to
 * the listener if one is set. Without a listener, clicks do nothing. Nothing here dismisses the
 * dialog, so the listener decides when it closes.
 */
package com.oblano.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oblano.shangshanlaixi.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
        // This call must come before setContentView, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        findViewById(R.id.positive).setOnClickListener(this);
        findViewById(R.id.negtive).setOnClickListener(this);
    }

    public CommonDialog setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
        return this;
    }

    /** Shows only the positive button when single. */
    public CommonDialog setSingle(boolean single) {
        findViewById(R.id.negtive).setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button counts as negative; only these two buttons are
        // registered.
        if (onClickBottomListener == null) return;
        if (v.getId() == R.id.positive) onClickBottomListener.onPositiveClick();
        else onClickBottomListener.onNegtiveClick();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
