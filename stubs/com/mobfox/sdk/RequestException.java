// Stand-in for the ad SDK's failed-request error.
package com.mobfox.sdk;

/**
 * A banner request that failed.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;
}
