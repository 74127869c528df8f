package com.raltetor.prefs.core;

/**
 * Holder for an application-provided helper, set via
 * {@link EcPreferencesHelper#setInstance(EcPreferencesHelper)}, that converts
 * preference paths, values and lists to Tcl format and supplies tool cache paths.
 */

public abstract class EcPreferencesHelper {

	/**
	 * An instance of the EcPreferencesHelper. 
	 */
	static private EcPreferencesHelper instance = null;

	public synchronized static EcPreferencesHelper getInstance() {
		return instance;
	}

	public synchronized static void setInstance(EcPreferencesHelper helper) {
		instance = helper;
	}

	/**
	 * Converts a preference path to Tcl format.
	 */
	public abstract String convertPathToTclFormat(String path,
			String preferenceType, String name);

	/**
	 * Converts a preference value to Tcl format.
	 * 
	 * @param value
	 *            A value, which can be a path.
	 */
	public abstract String convertValueToTclFormat(String value);

	/**
	 * Converts a list of values to Tcl format.
	 * 
	 * @param list
	 *            The string array (list) to process.
	 */
	public abstract String convertListToTclFormat(String list[]);

	/**
	 * @return 
	 *         the value corresponding to the path toward Xilinx's user-level
	 *         cache.
	 */
	public abstract String getXilinxCachePath();

	/**
	 * @return 
	 *         the value corresponding to the path toward Libero's user-level
	 *         cache.
	 */
	public abstract String getLiberoCachePath();

	static private String cachePath = "";

	static public void setCachePath(String path) {
		cachePath = path;
	}

	static public String getCachePath() {
		return cachePath;
	}

}
