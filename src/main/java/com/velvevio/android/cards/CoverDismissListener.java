/*
 * Callback run when a cover is tapped, before it animates out.
 */
package com.velvevio.android.cards;

public interface CoverDismissListener {
    public void onDismiss();
}
