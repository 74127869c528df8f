package com.raltetor.prefs.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 *  The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

    // The plug-in ID
    public static final String PLUGIN_ID = decode(62, unmask("\u00120evl\u00182\u0005:|7lW.\u0003:n+"));

    // The shared instance
    private static Activator plugin;

    /**
   * Constructor
   */
    public Activator() {
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
   * Returns the shared instance
   */
    public static Activator getDefault() {
        return plugin;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
