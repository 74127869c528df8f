package com.raltetor.prefs.a.a;

import com.raltetor.prefs.core.EcPreferencesStoreMgr;
import com.raltetor.prefs.core.IEcProjectPreferenceStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * IEcProjectPreferenceStore implementation based on an Eclipse
 * ScopedPreferenceStore/ProjectScope.
 * 
 * This class implements IEcProjectPreferenceStore.
 * 
 * @see com.raltetor.prefs.core.IEcProjectPreferenceStore 
 * 
 * @see org.eclipse.ui.preferences.ScopedPreferenceStore
 */
public class ProjectPreferenceStoreImpl implements IEcProjectPreferenceStore {

    private IPreferenceStore instanceStore = null;

    private Map<IProject, IPreferenceStore> projectStores = new HashMap<IProject, IPreferenceStore>();

    private IWorkspace workspace = null;

    private String qualifier = null;

    private static final String[] STRINGS;

    static {
        String[] strs = new String[2];
        int count = 0;
        String packed = "\u0018g6hY{1,m\u0014qEa5,|\u0000fLj%#|7\u0015,g)-Xj<;m0lX% =g.sXn6";
        int packedLength = packed.length();
        char segmentLength = '\u0018';
        int pos = -1;
        // Segments after the first are prefixed by their length
        while (true) {
            pos++;
            strs[count++] = decode(46, unmask(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(pos);
        }
        STRINGS = strs;
    }

    public ProjectPreferenceStoreImpl(IWorkspace workspace, String qualifier) {
        this.workspace = workspace;
        this.qualifier = qualifier;
        if (UserPreferenceStoreImpl.isFlagCleared()) {
            EcPreferencesStoreMgr.setState(EcPreferencesStoreMgr.getState() + 1);
        }
    }

    /**
   * Give the IEcProjectPreferenceStore the current IWorkspace.
   */
    @Override
    public void setProjectWorkspace(IWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
   * Set the qualifier for the preference store to construct.
   */
    @Override
    public void setQualifier(String name) {
        qualifier = name;
    }

    @Override
    public IPreferenceStore getProjectPreferenceStore(String scopeName) {
        // Instance-scope store, created once
        if (scopeName.equalsIgnoreCase(STRINGS[0])) {
            if (instanceStore != null) return instanceStore;
            InstanceScope scope = new InstanceScope();
            instanceStore = new ScopedPreferenceStore(scope, STRINGS[1]);
            return instanceStore;
        }
        if (workspace == null) workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        if (root == null) return null;
        IProject project = root.getProject(scopeName);
        if (project == null) return null;
        IPreferenceStore store = projectStores.get(project);
        if (store != null) return store;
        ProjectScope scope = new ProjectScope(project);
        store = new ScopedPreferenceStore(scope, qualifier);
        try {
            ((ScopedPreferenceStore) store).save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        projectStores.put(project, store);
        return store;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
