/*
 * Runs inside the booted framework. Checks that the activator's default instance follows its
 * bundle's stop and start, and that the manager gives the user and project-defaults layers one
 * cached scoped store each.
 */
package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class PluginLifecycleTest {

	@Test
	void hostStartsAndStopsThePlugin() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertEquals(bundle.getSymbolicName(), Activator.PLUGIN_ID);
		assertNotNull(Activator.getDefault());
		bundle.stop();
		assertNull(Activator.getDefault());
		// START_TRANSIENT restarts the bundle without changing its persisted autostart setting,
		// and the restart leaves the plug-in active for the tests that run after this one.
		bundle.start(Bundle.START_TRANSIENT);
		assertNotNull(Activator.getDefault());
	}

	@Test
	void userAndProjectDefaultsLayersHaveTheirOwnScopedStores() {
		EcPreferencesStoreMgr mgr = EcPreferencesStoreMgr.getInstance();
		IPreferenceStore user = mgr.getPreferenceStore(PluginConstants.User_Prefs);
		IPreferenceStore projectDefaults = mgr.getPreferenceStore(PluginConstants.Proj_Prefs);
		assertTrue(user instanceof ScopedPreferenceStore);
		assertTrue(projectDefaults instanceof ScopedPreferenceStore);
		// Asking again returns the same instance, so each layer's store is built once and cached.
		assertSame(user, mgr.getPreferenceStore(PluginConstants.User_Prefs));
		assertSame(projectDefaults, mgr.getPreferenceStore(PluginConstants.Proj_Prefs));
		assertNotSame(user, projectDefaults);
	}
}
