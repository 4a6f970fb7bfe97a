/*
 * Callback the deck chooser invokes on its host activity after it saves a newly picked deck.
 */
package com.velvevio.android;

/**
 * Callback interface indicating a change in the active deck.
 *
 */
public interface DeckChangeListener {

    void onDeckChanged();

}
