package com.raltetor.prefs.a.a;

import com.raltetor.prefs.core.EcPreferencesStoreMgr;
import com.raltetor.prefs.core.IEcUserPreferenceStore;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * IEcUserPreferenceStore implementation based on an Eclipse
 * ScopedPreferenceStore/InstanceScope.
 * 
 * This class implements IEcUserPreferenceStore.
 * 
 * @see com.raltetor.prefs.core.IEcUserPreferenceStore
 * 
 * @see org.eclipse.ui.preferences.ScopedPreferenceStore
 * 
 * @see org.eclipse.core.runtime.preferences.InstanceScope
 */
public class UserPreferenceStoreImpl implements IEcUserPreferenceStore {

    private IPreferenceStore store = null;

    private String qualifier = STRINGS[1];

    private static boolean flag;

    public UserPreferenceStoreImpl(String qualifier) {
        this.qualifier = qualifier;
        if (EcPreferencesStoreMgr.computeFlag() != 0) setFlag(!getFlag());
    }

    /**
   * Retrieve the IPreferenceStore for this IEcUserPreferenceStore.
   */
    @Override
    public IPreferenceStore getUserPreferenceStore() {
        if (store != null) return store;
        InstanceScope scope = new InstanceScope();
        store = new ScopedPreferenceStore(scope, qualifier, qualifier + STRINGS[0]);
        return store;
    }

    /**
   * Set the qualifier for the preference store to construct.
   */
    @Override
    public void setQualifier(String name) {
        qualifier = name;
    }

    public static void setFlag(boolean flag) {
        UserPreferenceStoreImpl.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagCleared() {
        if (!getFlag()) return true;
        return false;
    }

    private static final String[] STRINGS;

    static {
        String[] strs = new String[2];
        int count = 0;
        String packed = "&\u0013\u001b :\r\u0016|\u0015k\u0018\u0013h)\u0019\u0016|\u0012\n))V\u000f{\u0012\u000c6)\u001d\u001c";
        int packedLength = packed.length();
        setFlag(true);
        char segmentLength = '\b';
        int pos = -1;
        // Segments after the first are prefixed by their length
        while (true) {
            pos++;
            strs[count++] = decode(109, unmask(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(pos);
        }
        STRINGS = strs;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
