/*
 * Background task behind LoadingFragment. Off the main thread it starts billing setup, gets the
 * CardManager and then waits for the fragment's delay. On completion, on the main thread, it marks
 * the fragment finished, clears the fragment's task reference and calls its CompletionListener if
 * one is set.
 */
package com.velvevio.android;

import android.os.AsyncTask;

import com.velvevio.android.model.CardManager;

final class SetupTask extends AsyncTask {

    // Construct with reference to our LoadingFragment
    SetupTask(LoadingFragment parent) {
    	super();
        owner = parent;
    }

    private LoadingFragment owner;

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// do the slow part of the setup off the main thread

		Double result = prepareData();
		
		return result;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		owner.finished = true;
		// Clearing task lets the retained fragment drop the finished task.
		owner.task = null;
		if (owner.completionListener != null) {
			owner.completionListener.onComplete();
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] args) {
		
		Integer[] progress = (Integer[]) args;
		
		// progress is read but not passed on
		if (owner.completionListener != null) {
			progress[0].intValue();
		}
	}
	
	/**
	 * Always returns null; the Double return type carries no result.
	 */
	private Double prepareData() {

		PurchaseManager manager = PurchaseManager.getInstance(owner.context);
		manager.startSetup();
		
		CardManager cardManager = CardManager.getInstance(owner.context);

        // Keep the loading screen up for the set number of seconds
		try {
			// A delaySeconds of 2.5 sleeps 2500 ms; the cast drops any fraction of a millisecond.
			Thread.sleep((long) (owner.delaySeconds * 1000));
		} catch (InterruptedException e) {
			// carry on if interrupted
		}

		return null;
	}

}
