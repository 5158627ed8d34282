// Stand-in for xuexiang's XUI MaterialDialog, which no reachable registry serves: an AlertDialog
// with only the members the app calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder calls act on the dialog at once, so they can come in any order before show(); the
 * positive callback is read only when the button is clicked.
 */
public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder implements DialogInterface.OnClickListener {
        private final MaterialDialog dialog;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            dialog = new MaterialDialog(context);
        }

        public Builder title(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            dialog.setMessage(content);
            return this;
        }

        public Builder positiveText(CharSequence text) {
            dialog.setButton(BUTTON_POSITIVE, text, this);
            return this;
        }

        public Builder negativeText(CharSequence text) {
            dialog.setButton(BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
            return this;
        }

        public Builder onPositive(SingleButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public MaterialDialog show() {
            dialog.show();
            return dialog;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
        }
    }
}
