package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.osgi.framework.FrameworkUtil;

import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class SmokeTest {
    @Test
    void smoke() {
        assertNotNull(Activator.getDefault());
        assertEquals(FrameworkUtil.getBundle(Activator.class).getSymbolicName(), Activator.PLUGIN_ID);
        assertTrue(EcPreferencesStoreMgr.getInstance().getPreferenceStore(PluginConstants.User_Prefs) instanceof ScopedPreferenceStore);
    }
}
