/*
 * Callback interface that SetupTask calls on its owner's listener after its setup work ends.
 */
package com.velvevio.android;

public interface CompletionListener {
    // This is fired when the outstanding task is complete.

	void onComplete();
}
