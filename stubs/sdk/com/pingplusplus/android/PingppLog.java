/*
 * Stand-in for the Ping++ SDK's log switch.
 */
package com.pingplusplus.android;

public class PingppLog {

	/**
	 * Nothing here reads this flag, so setting it changes nothing, unlike the SDK, where it turns
	 * on logging.
	 */
	public static boolean DEBUG = false;
}
