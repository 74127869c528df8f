package com.raltetor.prefs.core;

public class PluginConstants {
	// Different kinds of prefs used
	public static final String User_Prefs;
	public static final String Proj_Prefs;
	
	// Environment variables
	public static final String QUALIFIER;
	public static final String Softening_EnvironmentVariables;
	public static final String All_EnvironmentVariables;
	public static final String Specified_EnvironmentVariables;
	
	// other settings
	public static final String Softening_Options;
	public static final String PREF_EXT_ID;
	
	public static String getUserPrefName() {
		return strings[0];
	}

	private static final String decode(int l, char[] ca) {
		for (int i = 0, sl = ca.length; i < sl; i++) {
			ca[i] ^= l ^ (new int[] {
					0x2D,
					0x37,
					0x33,
					0x10,
					0x29,
					0x71,
					0x2C
				})[i % 7];
		}
		return new String(ca).intern();
	}

	private static final char[] toChars(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2)
			ca[0] ^= (char)0x2C;
		return ca;
	}

	private static final String[] strings;
	static {
		String[] temp = new String[9];
		int count = 0;
		String ds = "";
		int dsl = ds.length();
		int l = 0x15;
		int key = 0x67;
		boolean secondBlock = false;
		// Each block is a sequence of entries: the first entry's length is fixed,
		// every following entry is prefixed by a char holding its length.
		for (int j = -1;;) {
			j++;
			String encoded = ds.substring(j, j + l);
			char[] ca = toChars(encoded);
			temp[count++] = decode(key, ca);
			j += l;
			if (j < dsl) {
				l = ds.charAt(j);
				continue;
			}
			if (secondBlock)
				break;
			ds = "";
			dsl = ds.length();
			l = 0x18;
			key = 0x55;
			j = -1;
			secondBlock = true;
		}
		strings = temp;
		Softening_EnvironmentVariables = strings[8];
		Specified_EnvironmentVariables = strings[1];
		Softening_Options = strings[2];
		Proj_Prefs = strings[7];
		All_EnvironmentVariables = strings[3];
		User_Prefs = strings[5];
		PREF_EXT_ID = strings[4];
		QUALIFIER = strings[6];
	}
}
