package com.raltetor.prefs.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.internal.preferences.Base64;

/**
 * Utility methods for caching preference kinds and encoding string lists.
 */
public class EcPreferencesUtils {

	public static boolean isNormalListPreference(String prefKey, String prefLayer) {
		String cachePath = EcPreferencesHelper.getCachePath();
		if (!prefLayer.equals(STRINGS[1])) {
			prefLayer = STRINGS[5];
		}
		
		boolean found = false;
		if (normalListPrefs.containsKey(prefKey + prefLayer)) {
			found = normalListPrefs.get(prefKey + prefLayer);
			if (cachePath != null)
				return found;
		} 
		
		if (!prefLayer.equals(STRINGS[1])) {
			String fallbackLayer = STRINGS[5];
			if (normalListPrefs.containsKey(prefKey + fallbackLayer)) {
				found = normalListPrefs.get(prefKey + fallbackLayer);
			}
		}	
		return found;
	}

	public static boolean isComplexListPreference(String prefKey, String prefLayer) {
		String cachePath = EcPreferencesHelper.getCachePath();
		if (!prefLayer.equals(STRINGS[3])) {
			prefLayer = STRINGS[2];
		}
		boolean found = false;
		if (complexListPrefs.containsKey(prefKey + prefLayer)) {
			found = complexListPrefs.get(prefKey + prefLayer);
			if (cachePath != null)
				return found;
		} 
		
		if (!prefLayer.equals(STRINGS[1])) {
			String fallbackLayer = STRINGS[5];
			if (complexListPrefs.containsKey(prefKey + fallbackLayer)) {
				found = complexListPrefs.get(prefKey + fallbackLayer);
			}
		}	
		return found;
	}

	public static boolean isPathPreference(String prefKey) {
		boolean found = false;
		if (pathPrefs.containsKey(prefKey)) {
			found = pathPrefs.get(prefKey);
		}
		return found;
	}

	static private Map<String, String> preferenceTypes = new HashMap<String, String>();
	static private Map<String, Boolean> normalListPrefs = new HashMap<String, Boolean>();
	static private Map<String, Boolean> complexListPrefs = new HashMap<String, Boolean>();
	static private Map<String, Boolean> pathPrefs = new HashMap<String, Boolean>();

	public static String[] removeArrayElements(String array[], String val) {
		if (array == null || array.length == 0) {
			return array;
		}

		List<String> keptList = new LinkedList<String>();
		for (String element : array) {
			if (!val.equalsIgnoreCase(element)) {
				keptList.add(element);
			}
		}
		return keptList.toArray(new String[0]);
	}

	/**
	 * Serializes the array as a list and Base64-encodes it.
	 * 
	 * @param strings
	 *            The string array (list) to process.
	 * 
	 * @return The encoded list, or an empty string if serialization fails.
	 */
	static String encodeList(String[] strings) {
		List<String> valuesList = new ArrayList<String>(Arrays.asList(strings));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		String returnString = "";
		try {
			if (strings.length == 1 && strings[0].indexOf("") > -1) {
				String item = strings[0].replaceAll("", "");
				item = item.replace(STRINGS[6], STRINGS[0]);
				if (item.startsWith(STRINGS[4])) {
					item = item.replaceFirst(STRINGS[4], "");
				}
				String[] items = item.split(STRINGS[4]);
			}
			ObjectOutput out = new ObjectOutputStream(byteArrayOutputStream);
			out.writeObject(valuesList);
			out.close();
			byte encodedBytes[] = byteArrayOutputStream.toByteArray();
			returnString = new String(Base64.encode(encodedBytes));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnString;
	}

	/**
	 * Decode a string obtained through {@link EcPreferencesUtils#encodeList(String[])}
	 * 
	 * @param list
	 * 
	 * @return a string array
	 */
	static String[] decodeList(String list) {
		String items[] = null;
		try {
			byte encodedBytes[] = list.getBytes();
			byte decodedBytes[] = Base64.decode(encodedBytes);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					decodedBytes);
			ObjectInputStream in = new ObjectInputStream(byteArrayInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String className = desc.getName();
					if (!className.equals(ArrayList.class.getName())
							&& !className.equals(String.class.getName())) {
						throw new InvalidClassException(className, "Unexpected class in list");
					}
					return super.resolveClass(desc);
				}
			};
			ArrayList<?> strings = (ArrayList<?>) in.readObject();
			items = strings.toArray(new String[0]);
		} catch (Exception e) {
			// Strings that cannot be decoded are returned as is
			items = new String[1];
			items[0] = list;
		}
		return items;
	}

	static public void checkAndCacheIfNormalListPreference(String prefKey,
			String prefLayer, boolean isList) {
		if (normalListPrefs.get(prefKey + prefLayer) == null) {
			normalListPrefs.put(prefKey + prefLayer, isList);
		}
	}

	static public void cachePreferenceType(String prefKey, String preferenceType) {
		if (preferenceTypes.get(prefKey) == null) {
			preferenceTypes.put(prefKey, preferenceType);
		}
	}

	static public void checkAndCacheIfComplexListPreference(String prefKey,
			String prefLayer, boolean isList) {
		if (complexListPrefs.get(prefKey + prefLayer) == null) {
			complexListPrefs.put(prefKey + prefLayer, isList);
		}
	}

	static public void checkAndCacheIfPathPreference(String prefKey, boolean isPath) {
		if (pathPrefs.get(prefKey) == null) {
			pathPrefs.put(prefKey, isPath);
		}
	}

	static String getPreferenceType(String prefKey) {
		return preferenceTypes.get(prefKey);
	}

	static private final String[] STRINGS;

	static {
		String[] strs = new String[7];
		int count = 0;
		String packed = " -[\u0004\u0008~E9\u0018\nbR \u0019zV>hp9\u0005`R>yd.\u000ckB1yS\u0004\u0008~E9\u0002\u0001v";
		int packedLength = packed.length();
		char segmentLength = '\u0003';
		int pos = -1;
		// Segments after the first are prefixed by their length
		while (true) {
			pos++;
			strs[count++] = decode(61, unmask(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		packed = "5]m\u001f&Ei\u0001WO\u0006:_m\u0001F[\u00113T}\u000eFl\u0002\u001fI";
		packedLength = packed.length();
		segmentLength = '\u0018';
		pos = -1;
		while (true) {
			pos++;
			strs[count++] = decode(2, unmask(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}

		STRINGS = strs;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 48;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 87;
				break;
			case 5:
				mask = 55;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
