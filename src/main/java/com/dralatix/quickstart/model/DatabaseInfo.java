package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

/**
 * The name of the current context (the chosen event), kept in preferences. User prefixes its
 * per-user keys with it.
 */
public class DatabaseInfo {

	private static final String k_CURRENT_CONTEXT_NAME = "currentContextName";

	/**
	 * The stored name, or defaultName when none is stored.
	 */
	public static String getCurrentContextName(String defaultName) {
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, k_CURRENT_CONTEXT_NAME, defaultName);
	}

	public static void setCurrentContextName(String contextName) {
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, k_CURRENT_CONTEXT_NAME, contextName);
	}
}
