// Stand-in for the social network SDK's session: there is no server, so it is never connected.
package com.papaya.social;

/**
 * The player's session with the social network.
 */
public class PPYSession {

	private static final PPYSession instance = new PPYSession();

	/**
	 * @return the one session of this process
	 */
	public static PPYSession getInstance() {
		return instance;
	}

	/**
	 * @return always false: no server is reached
	 */
	public boolean isConnected() {
		return false;
	}
}
