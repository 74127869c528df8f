/*
 * Boots the host, then drives the plug-in from the command line. Each LAYER:KEY=VALUE argument
 * becomes a setPreferenceValue call; each named layer then has its modified keys and each given
 * key's values and defaults printed, and is written out twice, by savePreferences and by
 * savePreferencesInFile. The environment definitions are contributed before
 * loadPreferenceDefinitions reads the registry, and the helper is installed before any export
 * formats through it. The tests reuse layer and TclHelper.
 */
package com.raltetor.prefs.example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

import com.raltetor.prefs.core.EcPreferencesFileData;
import com.raltetor.prefs.core.EcPreferencesHelper;
import com.raltetor.prefs.core.EcPreferencesStoreMgr;
import com.raltetor.prefs.core.PluginConstants;
import com.raltetor.prefs.host.EquinoxHost;

/**
 * The example: plays the Eclipse host and the application that calls the
 * plug-in. Arguments: an output folder, then assignments
 * LAYER:KEY=VALUE[,VALUE...], where LAYER is user, project (the workspace-wide
 * project defaults) or the name of a workspace project.
 */
public class PrefsExample {

    /** Boots the host, runs the example on the plug-in's classes, stops the host. */
    public static void main(String[] args) throws Throwable {
        try {
            // The cast hands args to the varargs parameter as a single argument; without it the
            // array itself would become the argument list and run would be looked up with one
            // parameter per string.
            EquinoxHost.call(PrefsExample.class.getName(), "run", (Object) args);
        } finally {
            // Stopping in finally shuts the framework down even when run throws.
            EquinoxHost.stop();
        }
    }

    static void run(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: OUT LAYER:KEY=VALUE[,VALUE...] ...");
            return;
        }
        EcPreferencesHelper.setInstance(new TclHelper());
        contributeEnvironmentDefinitions();
        EcPreferencesStoreMgr.loadPreferenceDefinitions();
        EcPreferencesStoreMgr mgr = EcPreferencesStoreMgr.getInstance();
        File out = new File(args[0]);
        out.mkdirs();
        Map<String, Set<String>> touched = new LinkedHashMap<>();
        for (String assignment : Arrays.copyOfRange(args, 1, args.length)) {
            int colon = assignment.indexOf(':');
            int equals = assignment.indexOf('=');
            // colon < 1 rejects a missing ':' or an empty layer word; equals < colon rejects a
            // missing '=' or one before the ':'. For 'proj:build.jobs=4,8' the layer is proj, the
            // key build.jobs and the values 4 and 8; a key cannot hold '=', a value can.
            if (colon < 1 || equals < colon) {
                System.err.println("not LAYER:KEY=VALUE: " + assignment);
                continue;
            }
            String word = assignment.substring(0, colon);
            String key = assignment.substring(colon + 1, equals);
            // split drops trailing empty strings, so 'a,,' sets just a, while an empty value sets
            // one empty item.
            mgr.setPreferenceValue(key, assignment.substring(equals + 1).split(","), layer(word));
            // The insertion-ordered map and set keep each layer and each key once, in the order
            // first given.
            touched.putIfAbsent(word, new LinkedHashSet<String>());
            touched.get(word).add(key);
        }
        for (Map.Entry<String, Set<String>> entry : touched.entrySet()) {
            String word = entry.getKey();
            String layer = layer(word);
            System.out.println(word + ": modified " + mgr.getModifiedPreferences(layer));
            for (String key : entry.getValue()) {
                System.out.println("  " + key + " = " + Arrays.toString(mgr.getPreferenceValues(key, layer))
                        + ", default " + Arrays.toString(mgr.getPreferenceDefaultValues(key, layer)));
            }
            File dump = new File(out, word + ".tcl");
            mgr.savePreferences(layer, dump.getPath());
            EcPreferencesFileData data = new EcPreferencesFileData();
            // The user layer is passed to savePreferencesInFile by the word user, other layers by
            // their layer name.
            data.layer = word.equals("user") ? "user" : layer;
            data.preferencesFilePath = new File(out, word + "-prefs.tcl").getPath();
            data.preferencesFileHeader = "preferences of the example";
            data.preferencesFileVersion = "1.0";
            mgr.savePreferencesInFile(data);
            System.out.println("  wrote " + dump + " and " + data.preferencesFilePath);
        }
    }

    /** The layer that a command-line word names; a workspace project is created and opened if missing. */
    public static String layer(String word) throws CoreException {
        // user and project are checked first, so a workspace project with either name cannot be
        // reached from the command line.
        if (word.equals("user")) {
            return PluginConstants.User_Prefs;
        }
        if (word.equals("project")) {
            return PluginConstants.Proj_Prefs;
        }
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(word);
        if (!project.exists()) {
            // A newly created project is closed, so it is opened next; null means no progress
            // monitor.
            project.create(null);
        }
        if (!project.isOpen()) {
            project.open(null);
        }
        return word;
    }

    /**
     * Defines the two environment keys of the plug-in through its extension
     * point; their names are the plug-in's constants, so they are contributed
     * here rather than in fragment.xml.
     */
    static void contributeEnvironmentDefinitions() {
        String xml = "<plugin><extension point=\"" + PluginConstants.PREF_EXT_ID + "\">"
                + "<preference key=\"" + PluginConstants.All_EnvironmentVariables
                + "\" layer=\"user\" type=\"boolean\" defaultValue=\"true\"/>"
                + "<preference key=\"" + PluginConstants.Specified_EnvironmentVariables
                + "\" layer=\"user\" type=\"string\" defaultValue=\"PATH HOME\" isList=\"true\"/>"
                + "</extension></plugin>";
        // The contribution is not persisted, is credited to this class's bundle, and passes a null
        // token, which the registry accepts because the host sets eclipse.registry.nulltoken.
        Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(PrefsExample.class)), false, null, null,
                null);
    }

    /** The application's helper: paths, values and lists as Tcl words. */
    public static class TclHelper extends EcPreferencesHelper {
        @Override
        public String convertPathToTclFormat(String path, String preferenceType, String name) {
            // Each path ends with a space, so consecutive paths concatenate into a sequence such
            // as '{C:/x} {/y} '.
            return word(path.replace('\\', '/')) + " ";
        }

        @Override
        public String convertValueToTclFormat(String value) {
            return word(value);
        }

        @Override
        public String convertListToTclFormat(String[] list) {
            // Items are braced and joined by single spaces inside '[list ...]'; an empty array
            // gives '[list ]'.
            StringBuilder words = new StringBuilder();
            for (String item : list) {
                words.append(words.length() == 0 ? "" : " ").append(word(item));
            }
            return "[list " + words + "]";
        }

        @Override
        public String getXilinxCachePath() {
            // Both cache-path overrides return the one inherited cache path.
            return getCachePath();
        }

        @Override
        public String getLiberoCachePath() {
            return getCachePath();
        }

        private static String word(String text) {
            return "{" + text + "}";
        }
    }
}
