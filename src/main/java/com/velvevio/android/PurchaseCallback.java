/*
 * Notified when a purchase starts and when it ends, with its outcome.
 */
package com.velvevio.android;

public interface PurchaseCallback
{
    public abstract void onPurchaseStarted();
    public abstract void onPurchaseFinished(boolean status);
}
