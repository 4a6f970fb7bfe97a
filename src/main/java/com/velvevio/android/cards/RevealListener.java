/*
 * One-method callback; onReveal takes no arguments and returns nothing.
 */
package com.velvevio.android.cards;

public interface RevealListener {
    public void onReveal();
}
