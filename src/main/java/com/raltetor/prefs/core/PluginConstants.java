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
			ca[0] ^= 0x2C;
		return ca;
	}

	private static final String[] strings;
	static {
		String[] temp = new String[9];
		int count = 0;
		String ds = ")?9Y<w'>5 \u0018<8>95&\u0007<s-\r/>\"Y=f.)92\u001e+r\u00119?2\u0003+x\"$7z\u0018>b\"%>'\u0007/>\"Y/z'\u001e)?9Y<w'>5 \u0018<8;852\u0004`f9/61\u0005+x(/#\u0004\u001f#1\u0005\u0012)?9Y<w'>5 \u0018<8;852\u0004";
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
			ds = "/\r\u0014.\u000fT\u0018\u001b\u000767\u0013N\u001c\u001b\u0016\" \u001aE\u000c\u0014\u0016\u0015\r\u000b\r\u00001\u0019J\u0010\u0016\u0005H \u0012R";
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
