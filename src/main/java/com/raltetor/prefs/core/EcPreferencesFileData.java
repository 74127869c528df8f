package com.raltetor.prefs.core;

/**
 * What {@link EcPreferencesStoreMgr#savePreferencesInFile(EcPreferencesFileData)}
 * writes: the layer to export and the file's path, header and version.
 */
public class EcPreferencesFileData {
	public String layer;
	public String preferencesFilePath;
	public String preferencesFileHeader;
	public String preferencesFileVersion;
}
