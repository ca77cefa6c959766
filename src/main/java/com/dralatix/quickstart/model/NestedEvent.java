package com.dralatix.quickstart.model;

/**
 * An event of a nested (multi-event) app.
 */
public class NestedEvent {

	/**
	 * Where the app asks the user to sign in: not at all, once for the whole app, or per event.
	 */
	public enum LOGIN_TYPE {
		none,
		global,
		event
	}
}
