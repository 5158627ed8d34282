// Stand-in for the CCB pay SDK, which no reachable registry serves: only the members the app calls.
package com.ccb.ccbnetpay.platform;

public abstract class Platform {
    public enum PayStyle {APP_PAY}

    public abstract void pay();
}
