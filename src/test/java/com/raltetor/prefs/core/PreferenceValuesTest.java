/*
 * Exercises how the store manager types, checks and converts preference values in the user and
 * project-defaults layers. Definitions come either from the extension registry through
 * loadPreferenceDefinitions or straight from addNewPreference, whose three trailing flags pick the
 * list and path handling. The host keeps one framework for the whole run, so what one test sets
 * stays for the next; each test therefore uses its own key prefix.
 */
package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.raltetor.prefs.example.PrefsExample;
import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class PreferenceValuesTest {

	private static final String USER = PluginConstants.User_Prefs;
	private static final String PROJECT = PluginConstants.Proj_Prefs;

	private final EcPreferencesStoreMgr mgr = EcPreferencesStoreMgr.getInstance();

	@Test
	void loadPreferenceDefinitionsRegistersTheContributedDefinitions() {
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint(PluginConstants.PREF_EXT_ID));
		EcPreferencesStoreMgr.loadPreferenceDefinitions();
		assertEquals("true", mgr.getPreferenceDefaultValue("synth.enabled", USER));
		assertArrayEquals(new String[] { "DEBUG", "TRACE" }, mgr.getPreferenceDefaultValues("build.defines", USER));
		assertEquals("2", mgr.getPreferenceDefaultValue("build.jobs", PROJECT));
		// project definitions whose default is inherit or missing take the user default
		assertEquals("top", mgr.getPreferenceDefaultValue("build.top", PROJECT));
		assertArrayEquals(new String[] { "DEBUG", "TRACE" }, mgr.getPreferenceDefaultValues("build.defines", PROJECT));
	}

	@Test
	void defaultsAndValuesAreTypedAndNumbersThatDoNotParseAreSkipped() {
		// type, then a default and a value as given and as the typed store gives them back
		String[][] cases = { { "boolean", "TRUE", "true", "False", "false" },
				{ "double", "1.50", "1.5", "16777219", "1.6777219E7" },
				{ "float", "16777219", "1.677722E7", "2.50", "2.5" }, { "int", "007", "7", "08", "8" },
				{ "string", "007", "007", "08", "08" }, { "long", "0012345678901", "12345678901", "010", "10" } };
		IPreferenceStore store = mgr.getPreferenceStore(USER);
		// The default and value are read back as strings, so normalising shows: int '08' gives 8
		// because parsing is decimal, and float 16777219 prints 1.677722E7 because a float cannot
		// hold that integer exactly.
		for (String[] c : cases) {
			String key = "typed." + c[0];
			mgr.addNewPreference(key, c[1], c[0], USER, false, false, false);
			assertEquals(c[2], store.getDefaultString(key), key);
			mgr.setPreferenceValue(key, new String[] { c[3] }, USER);
			assertEquals(c[4], store.getString(key), key);
		}
		// 'seven' does not parse as an int, so the 8 set in the loop is kept.
		mgr.setPreferenceValue("typed.int", "seven", USER);
		assertEquals(8, store.getInt("typed.int"));
		// A default that does not parse as a long leaves no definition, so the store has neither
		// value nor default for the key.
		mgr.addNewPreference("typed.badlong", "many", "long", USER, false, false, false);
		assertFalse(store.contains("typed.badlong"));
	}

	@Test
	void aKeyTheLayerDoesNotKnowIsLeftAlone() {
		// The key is defined for the user layer only; writing it in the project-defaults layer,
		// and writing an undefined key in the user layer, are both dropped without error.
		mgr.addNewPreference("unknown.inProject", "u", "string", USER, false, false, false);
		mgr.setPreferenceValue("unknown.inProject", "p", PROJECT);
		mgr.setPreferenceValue("unknown.anywhere", "x", USER);
		assertFalse(mgr.getPreferenceStore(PROJECT).contains("unknown.inProject"));
		assertFalse(mgr.getPreferenceStore(USER).contains("unknown.anywhere"));
		assertEquals("u", mgr.getPreferenceValue("unknown.inProject", USER));
	}

	@Test
	void userDefaultIsCopiedToProjectDefaultsOnlyWhileTheyHaveNone() {
		String[] keys = { "copy.own", "copy.none", "copy.inherit" };
		for (String key : keys) {
			mgr.addNewPreference(key, "", "string", USER, false, false, false);
			mgr.addNewPreference(key, key.equals("copy.own") ? "own" : null, "string", PROJECT, false, false, false);
		}
		mgr.setDefaultPreferenceValue("copy.inherit", new String[] { "inherit" }, PROJECT);
		for (String key : keys) {
			// Setting a user default spreads to project defaults that are null or inherit, so
			// copy.none and copy.inherit read 'user' while copy.own keeps 'own'.
			mgr.setDefaultPreferenceValue(key, new String[] { "user" }, USER);
		}
		assertEquals("own", mgr.getPreferenceDefaultValue("copy.own", PROJECT));
		assertEquals("user", mgr.getPreferenceDefaultValue("copy.none", PROJECT));
		assertEquals("user", mgr.getPreferenceDefaultValue("copy.inherit", PROJECT));
	}

	@Test
	void listsAreSpaceJoinedOrEncodedAndReadBackAsArrays() {
		// The three trailing flags differ per key; the checks below show which keys are
		// space-joined lists, which are stored encoded and which is a single path.
		mgr.addNewPreference("list.plain", "", "string", USER, true, false, false);
		mgr.addNewPreference("list.complex", "", "string", USER, false, true, false);
		mgr.addNewPreference("list.paths", "", "string", USER, true, false, true);
		mgr.addNewPreference("list.path", "", "string", USER, false, false, true);
		String[] items = { "/a dir/x", "/b" };

		mgr.setPreferenceValue("list.plain", new String[] { "x", "y" }, USER);
		mgr.setDefaultPreferenceValue("list.plain", new String[] { "d", "e" }, USER);
		// A plain list is stored as its items joined by one space ('x y') and split back on
		// reading; setting the default afterwards leaves the value alone.
		assertEquals("x y", mgr.getPreferenceValue("list.plain", USER));
		assertArrayEquals(new String[] { "x", "y" }, mgr.getPreferenceValues("list.plain", USER));
		assertArrayEquals(new String[] { "d", "e" }, mgr.getPreferenceDefaultValues("list.plain", USER));

		// These keys keep the item '/a dir/x' whole because the stored string is the encodeList
		// form, which decodeList reads back.
		for (String key : new String[] { "list.complex", "list.paths" }) {
			mgr.setPreferenceValue(key, items, USER);
			mgr.setDefaultPreferenceValue(key, items, USER);
			assertArrayEquals(items, EcPreferencesUtils.decodeList(mgr.getPreferenceValue(key, USER)), key);
			assertArrayEquals(items, mgr.getPreferenceValues(key, USER), key);
			assertArrayEquals(items, mgr.getPreferenceDefaultValues(key, USER), key);
		}
		mgr.setPreferenceValue("list.path", new String[] { "/a dir/x" }, USER);
		assertArrayEquals(new String[] { "/a dir/x" }, mgr.getPreferenceValues("list.path", USER));
	}

	@Test
	void specifiedEnvironmentVariablesReadEmptyWhileAllAreTaken() throws Exception {
		String all = PluginConstants.All_EnvironmentVariables;
		String specified = PluginConstants.Specified_EnvironmentVariables;
		mgr.addNewPreference(all, "true", "boolean", USER, false, false, false);
		mgr.addNewPreference(specified, "HOME PATH", "string", USER, true, false, false);
		mgr.setPreferenceValue(specified, new String[] { "V1", "V2" }, USER);
		// While the take-all flag is true, the specified list reads empty as value and as default,
		// though the value just set is kept.
		assertArrayEquals(new String[0], mgr.getPreferenceValues(specified, USER));
		assertArrayEquals(new String[0], mgr.getPreferenceDefaultValues(specified, USER));

		// the exported user layer lists them all the same
		EcPreferencesHelper.setInstance(new PrefsExample.TclHelper());
		EcPreferencesFileData data = new EcPreferencesFileData();
		data.layer = "user";
		// The user layer is named here by the word user, and the fourth line of the export names
		// the layer constant.
		data.preferencesFilePath = File.createTempFile("user", ".tcl").getPath();
		mgr.savePreferencesInFile(data);
		List<String> lines = Files.readAllLines(new File(data.preferencesFilePath).toPath());
		assertTrue(lines.get(3).contains(USER), lines.get(3));
		assertTrue(lines.stream().anyMatch(line -> line.contains(specified + " [list {V1} {V2}]")), lines.toString());

		// With the flag off, the stored value and the default show again, the default split at its
		// space.
		mgr.setPreferenceValue(all, "false", USER);
		assertArrayEquals(new String[] { "V1", "V2" }, mgr.getPreferenceValues(specified, USER));
		assertArrayEquals(new String[] { "HOME", "PATH" }, mgr.getPreferenceDefaultValues(specified, USER));
	}
}
