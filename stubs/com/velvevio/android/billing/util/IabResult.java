// Stand-in for Google Play in-app billing's IabResult (response code and message).
package com.velvevio.android.billing.util;

public class IabResult {
	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		// Kept verbatim; the library appends a response description.
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
