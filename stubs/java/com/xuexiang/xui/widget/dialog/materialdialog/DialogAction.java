// Stand-in for xuexiang's XUI, which no reachable registry serves: only the members the app calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE
}
