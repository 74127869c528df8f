/*
 * Checks the project layers: each workspace project, made through PrefsExample.layer, is a layer
 * with its own cached store and values, saved under that project's .settings folder.
 * getModifiedPreferences reports the keys set in a layer with their values as lists, and a
 * listener added for a layer hears changes of that layer only.
 */
package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.raltetor.prefs.example.PrefsExample;
import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class ProjectLayersTest {

	private static final String USER = PluginConstants.User_Prefs;
	private static final String PROJECT = PluginConstants.Proj_Prefs;

	private final EcPreferencesStoreMgr mgr = EcPreferencesStoreMgr.getInstance();

	@Test
	void eachWorkspaceProjectIsALayerSavedUnderThatProject() throws Exception {
		String one = PrefsExample.layer("layers.one");
		String two = PrefsExample.layer("layers.two");
		mgr.addNewPreference("layers.key", "default", "string", USER, false, false, false);
		// The key is also defined for the project-defaults layer, because project layers take
		// their definitions from there and ignore keys without one.
		mgr.addNewPreference("layers.key", "default", "string", PROJECT, false, false, false);
		mgr.setPreferenceValue("layers.key", "in one", one);
		mgr.setPreferenceValue("layers.key", "in two", two);
		assertEquals("in one", mgr.getPreferenceValue("layers.key", one));
		assertEquals("in two", mgr.getPreferenceValue("layers.key", two));
		assertEquals("default", mgr.getPreferenceValue("layers.key", USER));
		assertEquals("default", mgr.getPreferenceValue("layers.key", PROJECT));
		assertSame(mgr.getPreferenceStore(one), mgr.getPreferenceStore(one));

		((IPersistentPreferenceStore) mgr.getPreferenceStore(one)).save();
		File settings = ResourcesPlugin.getWorkspace().getRoot().getProject(one).getLocation()
				.append(".settings").toFile();
		String saved = "";
		// The name of the saved file is not fixed here, so every file under .settings is read and
		// searched for the key=value line.
		for (File file : settings.listFiles()) {
			saved += new String(Files.readAllBytes(file.toPath()));
		}
		assertTrue(saved.contains("layers.key=in one"), saved);
	}

	@Test
	void modifiedPreferencesAreTheKeysSetInTheLayer() throws Exception {
		String layer = PrefsExample.layer("modified");
		mgr.addNewPreference("modified.list", "", "string", PROJECT, true, false, false);
		mgr.addNewPreference("modified.unset", "1", "int", PROJECT, false, false, false);
		mgr.setPreferenceValue("modified.list", new String[] { "x", "y" }, layer);
		// Map.of makes this an exact match: only the key set in the layer appears, its value split
		// into items, and modified.unset is left out.
		assertEquals(Map.of("modified.list", List.of("x", "y")), mgr.getModifiedPreferences(layer));
	}

	@Test
	void listenersHearChangesOfTheirLayer() throws Exception {
		String layer = PrefsExample.layer("listened");
		mgr.addNewPreference("listened.key", "0", "int", USER, false, false, false);
		mgr.addNewPreference("listened.key", "0", "int", PROJECT, false, false, false);
		List<PropertyChangeEvent> user = new ArrayList<>();
		List<PropertyChangeEvent> project = new ArrayList<>();
		mgr.addUserStorePropertyChangeListener(user::add);
		mgr.addProjectStorePropertyChangeListener(layer, project::add);
		mgr.setPreferenceValue("listened.key", "1", USER);
		mgr.setPreferenceValue("listened.key", "2", layer);
		// One event each, so the user listener did not hear the change made in the project layer.
		assertEquals(1, user.size());
		assertEquals("listened.key", user.get(0).getProperty());
		assertEquals(1, project.size());
		// The new value is compared as text, since the event for an int key may carry it as
		// another type.
		assertEquals("2", String.valueOf(project.get(0).getNewValue()));
	}
}
