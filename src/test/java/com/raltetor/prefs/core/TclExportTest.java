/*
 * Checks the two exports of a layer. savePreferences takes the layer and a path and writes a line
 * for each set key ending with the layer's name; savePreferencesInFile writes a header from
 * EcPreferencesFileData and then a statement per key, with values, lists and paths formatted by
 * the installed EcPreferencesHelper. A failed write is reported on standard output and not thrown.
 */
package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.raltetor.prefs.example.PrefsExample;
import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class TclExportTest {

	private static final String PROJECT = PluginConstants.Proj_Prefs;

	private final EcPreferencesStoreMgr mgr = EcPreferencesStoreMgr.getInstance();

	@Test
	void savePreferencesWritesAHeaderAndALineForEachModifiedKey() throws Exception {
		String layer = PrefsExample.layer("dumped");
		mgr.addNewPreference("dumped.int", "0", "int", PROJECT, false, false, false);
		mgr.addNewPreference("dumped.list", "", "string", PROJECT, true, false, false);
		// dumped.unset is defined for the layer but never set in it.
		mgr.addNewPreference("dumped.unset", "", "string", PROJECT, false, false, false);
		mgr.setPreferenceValue("dumped.int", "5", layer);
		mgr.setPreferenceValue("dumped.list", new String[] { "a", "b" }, layer);
		File file = File.createTempFile("dumped", ".tcl");
		mgr.savePreferences(layer, file.getPath());
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(4, lines.size(), lines.toString());
		assertFalse(lines.get(0).contains("dumped"));
		assertTrue(lines.stream().anyMatch(l -> l.contains("dumped.int") && l.contains("5") && l.endsWith(layer)));
		assertTrue(lines.stream().anyMatch(l -> l.contains("dumped.list") && l.contains("a b") && l.endsWith(layer)));
	}

	@Test
	void savePreferencesInFileWritesAStatementForEachKeyThroughTheHelper() throws Exception {
		String layer = PrefsExample.layer("exported");
		mgr.addNewPreference("exported.int", "0", "int", PROJECT, false, false, false);
		mgr.addNewPreference("exported.list", "", "string", PROJECT, true, false, false);
		mgr.addNewPreference("exported.paths", "", "string", PROJECT, true, false, true);
		mgr.addNewPreference("exported.path", "", "string", PROJECT, false, false, true);
		mgr.addNewPreference("exported.lines", "", "string", PROJECT, false, false, false);
		mgr.setPreferenceValue("exported.int", "5", layer);
		mgr.setPreferenceValue("exported.list", new String[] { "a", "b" }, layer);
		// A backslash path checks that TclHelper turns backslashes into slashes.
		mgr.setPreferenceValue("exported.paths", new String[] { "C:\\x", "/y" }, layer);
		mgr.setPreferenceValue("exported.path", "/z", layer);
		mgr.setPreferenceValue("exported.lines", "first\nsecond", layer);
		// The export formats every value through this helper, so it is set before
		// savePreferencesInFile runs.
		EcPreferencesHelper.setInstance(new PrefsExample.TclHelper());
		EcPreferencesFileData data = new EcPreferencesFileData();
		data.layer = layer;
		data.preferencesFilePath = File.createTempFile("exported", ".tcl").getPath();
		data.preferencesFileHeader = "the header";
		data.preferencesFileVersion = "9.8";
		mgr.savePreferencesInFile(data);

		String text = new String(Files.readAllBytes(new File(data.preferencesFilePath).toPath()));
		String[] lines = text.split("\n");
		// The first four lines are the header, the file path, the version and the layer, in that
		// order.
		assertTrue(lines[0].contains("the header"));
		assertTrue(lines[1].contains(data.preferencesFilePath));
		assertTrue(lines[2].contains("9.8"));
		assertTrue(lines[3].contains(layer));
		assertTrue(text.contains("exported.int {5}"), text);
		assertTrue(text.contains("exported.list [list {a} {b}]"), text);
		// Paths are written as braced words each followed by a space, so a path list and a single
		// path both end in a space.
		assertTrue(text.contains("exported.paths {C:/x} {/y} "), text);
		assertTrue(text.contains("exported.path {/z} "), text);
		// a value that holds a line break goes through a Tcl variable named after the key, and keeps the break
		assertEquals(3, text.split("exported.lines", -1).length - 1, text);
		assertTrue(text.contains("{first\nsecond}"), text);
		assertEquals(11, lines.length, text);
	}

	@Test
	void anUnwritablePathIsReportedAndNothingIsWritten() throws Exception {
		// A path below a regular file cannot be created, which makes the write fail.
		File notADirectory = File.createTempFile("plain", ".txt");
		EcPreferencesFileData data = new EcPreferencesFileData();
		data.layer = PROJECT;
		data.preferencesFilePath = new File(notADirectory, "prefs.tcl").getPath();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The failure is printed on System.out, so the output is captured, and System.out is
		// restored in finally so later tests print normally.
		System.setOut(new PrintStream(printed, true));
		try {
			mgr.savePreferencesInFile(data);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains(data.preferencesFilePath), printed.toString());
		assertFalse(new File(data.preferencesFilePath).exists());
	}
}
