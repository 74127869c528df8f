package com.raltetor.prefs.core;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The store of the user preference layer.
 */
public interface IEcUserPreferenceStore {

	/**
	 * Retrieve the IPreferenceStore of the user layer.
	 */
	public IPreferenceStore getUserPreferenceStore();

	/**
	 * Set the qualifier for the preference store to construct.
	 */
	public void setQualifier(String name);
}
