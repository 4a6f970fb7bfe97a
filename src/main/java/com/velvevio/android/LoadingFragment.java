/*
 * Retained fragment that runs SetupTask and keeps its state when the activity is recreated. The
 * host sets a context and, if it wants one, a CompletionListener; it may change the delay, then
 * calls startTask. SetupTask later sets finished, clears task and calls the listener if one is
 * set.
 */
package com.velvevio.android;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public final class LoadingFragment extends Fragment {

	boolean finished = false;
	/**
	 * Seconds that SetupTask keeps the loading screen up; 2.5 gives a 2500 ms sleep.
	 */
	float delaySeconds = 2.5f;
	SetupTask task;
	private boolean started = false;
	CompletionListener completionListener;
	Context context;
	
	public final boolean isStarted() {
		return started;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Retaining the instance keeps the task and the flags alive when the activity is
		// recreated.
		setRetainInstance(true);
	}
	
	public final void clearCompletionListener() {
		completionListener = null;
	}

	public final void setCompletionListener(CompletionListener callback) {
		completionListener = callback;
	}

	public final void resetDelay(float delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	/**
	 * setContext must run first, because SetupTask passes this context to PurchaseManager and
	 * CardManager.
	 */
	public final void startTask() {
		task = new SetupTask(this);
		task.execute();
		started = true;
	}

}
