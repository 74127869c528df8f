/*
 * Builds the preference stores behind the user layer and the project layers, passing the qualifier
 * (and, for project layers, the workspace) to the implementation constructors.
 */
package com.raltetor.prefs.core;

import org.eclipse.core.resources.IWorkspace;

import com.raltetor.prefs.a.a.ProjectPreferenceStoreImpl;
import com.raltetor.prefs.a.a.UserPreferenceStoreImpl;

/**
 * Creates the preference stores of the user and project layers.
 */
public class EcProjectPreferenceStoreFactory {

	public IEcUserPreferenceStore createEcUserPreferenceStore(String qualifier) {
		return new UserPreferenceStoreImpl(qualifier);
	}

	public IEcProjectPreferenceStore createEcProjectPreferenceStore(IWorkspace workspace, String qualifier) {
		return new ProjectPreferenceStoreImpl(workspace, qualifier);
	}
}
