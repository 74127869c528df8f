package com.raltetor.prefs.core;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The stores of the project preference layers: the workspace-wide project
 * defaults and one store for each workspace project.
 */
public interface IEcProjectPreferenceStore {

	/**
	 * Give the store the current IWorkspace.
	 */
	public void setProjectWorkspace(IWorkspace workspace);

	/**
	 * Set the qualifier for the preference stores to construct.
	 */
	public void setQualifier(String name);

	/**
	 * Retrieve the IPreferenceStore of a project layer.
	 */
	public IPreferenceStore getProjectPreferenceStore(String scopeName);
}
