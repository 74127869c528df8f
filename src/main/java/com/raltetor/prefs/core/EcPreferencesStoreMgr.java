package com.raltetor.prefs.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class EcPreferencesStoreMgr {

	private static EcPreferencesStoreMgr instance = null;
	private EcProjectPreferenceStoreFactory storeFactory = null;
	private IEcUserPreferenceStore userStore = null;
	private IEcProjectPreferenceStore projectStore = null;
	private static final String[] strings;
	public static synchronized EcPreferencesStoreMgr getInstance() {
		if (instance == null) {
			instance = new EcPreferencesStoreMgr();
		}
		return instance;
	}
	public EcPreferencesStoreMgr()
	{
		storeFactory = new EcProjectPreferenceStoreFactory();
		userStore = storeFactory.createEcUserPreferenceStore(strings[48]); //$NON-NLS-1$
		projectStore = storeFactory.createEcProjectPreferenceStore(null, strings[49]); //$NON-NLS-1$
	}

	public void addNewPreference(String prefKey, String defaultValue, String prefType, String prefLayer, boolean isNormalList, boolean isComplexList, boolean isPathPref)
	{
		IPreferenceStore prefStore = getPreferenceStore(prefLayer);
		if(prefStore != null)
		{
			if(!prefLayer.equalsIgnoreCase(strings[16]) && (defaultValue == null || defaultValue.equalsIgnoreCase(strings[7]))) //$NON-NLS-1$ //$NON-NLS-2$
			{
				defaultValue = getPreferenceDefaultValue(prefKey, strings[54]); //$NON-NLS-1$
			}
			if(defaultValue == null)
			{
				defaultValue = ""; //$NON-NLS-1$
			}
			applyDefault(prefKey, defaultValue, prefType, prefStore);

			EcPreferencesUtils.cachePreferenceType(prefKey, prefType);
			EcPreferencesUtils.checkAndCacheIfNormalListPreference(prefKey, prefLayer, isNormalList);
			EcPreferencesUtils.checkAndCacheIfComplexListPreference(prefKey, prefLayer, isComplexList);
			EcPreferencesUtils.checkAndCacheIfPathPreference(prefKey, isPathPref);
		}
	}

	private void applyDefault(String prefKey, String defaultVal, String prefType, IPreferenceStore prefStore)
	{
		try
		{
			if( prefType == null)
			{
				prefStore.setDefault(prefKey, defaultVal);
			}
			else if( prefType.equalsIgnoreCase(strings[0])) 
			{
				prefStore.setDefault(prefKey, Boolean.parseBoolean(defaultVal));
			}
			else if( prefType.equalsIgnoreCase(strings[34])) 
			{
				prefStore.setDefault(prefKey, Double.parseDouble(defaultVal));
			}
			else if( prefType.equalsIgnoreCase(strings[38])) 
			{
				prefStore.setDefault(prefKey, Float.parseFloat(defaultVal));
			}
			else if( prefType.equalsIgnoreCase(strings[13])) 
			{
				prefStore.setDefault(prefKey, Integer.parseInt(defaultVal));
			}
			else if( prefType.equalsIgnoreCase(strings[46])) 
			{
				prefStore.setDefault(prefKey, defaultVal);
			}
			else if( prefType.equalsIgnoreCase(strings[55])) 
			{
				prefStore.setDefault(prefKey, Long.parseLong(defaultVal));
			}
		}
		catch (IllegalArgumentException e)
		{
			if( defaultVal.isEmpty())
			{
				prefStore.setDefault(prefKey, defaultVal);
			}
			else
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setDefaultPreferenceValue(String prefKey, String[] defaultValueArr, String prefLayer) 
	{
		IPreferenceStore prefStore = getPreferenceStore(prefLayer);
		String prefType = EcPreferencesUtils.getPreferenceType(prefKey);
		String defaultValue = ""; //$NON-NLS-1$
		Boolean isNormalListPref = EcPreferencesUtils.isNormalListPreference(prefKey, prefLayer);
		if( isNormalListPref && EcPreferencesUtils.isPathPreference(prefKey))
		{
			defaultValue = EcPreferencesUtils.encodeList(defaultValueArr);
		}
		else if(isNormalListPref)
		{
			StringBuffer defaultVal = new StringBuffer();
			for(String val : defaultValueArr)
			{
				defaultVal.append(" "); //$NON-NLS-1$
				defaultVal.append(val);
			}
			defaultValue = defaultVal.toString().trim();
		}
		else if(EcPreferencesUtils.isComplexListPreference(prefKey, prefLayer))
		{
			defaultValue = EcPreferencesUtils.encodeList(defaultValueArr);
		}
		else if( defaultValueArr.length > 0)
		{
			defaultValue = defaultValueArr[0];
		}
		applyDefault(prefKey, defaultValue, prefType, prefStore);
		
		if(prefLayer.equalsIgnoreCase(strings[54])) //$NON-NLS-1$
		{
			String projectVal = getPreferenceDefaultValue(prefKey, strings[20]); //$NON-NLS-1$
			if(projectVal.equalsIgnoreCase(strings[31]) || projectVal.equalsIgnoreCase("")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				if(!defaultValue.equalsIgnoreCase("")) //$NON-NLS-1$
				{
					setDefaultPreferenceValue(prefKey, defaultValueArr, strings[20]); //$NON-NLS-1$
				}
			}
		}
	}
	
	public void setPreferenceValue(String prefKey, String[] preferenceValueArr, String prefLayer)
	{
		String preferenceValue = ""; //$NON-NLS-1$
		Boolean isNormalListPref = EcPreferencesUtils.isNormalListPreference(prefKey, prefLayer);
		if( isNormalListPref && EcPreferencesUtils.isPathPreference(prefKey))
		{
			preferenceValue = EcPreferencesUtils.encodeList(preferenceValueArr);
		}
		else if(isNormalListPref)
		{
			StringBuffer prefValue = new StringBuffer();
			for(String val : preferenceValueArr)
			{
				prefValue.append(" "); //$NON-NLS-1$
				prefValue.append(val);
			}
			preferenceValue = prefValue.toString().trim();
		}
		else if(EcPreferencesUtils.isComplexListPreference(prefKey, prefLayer))
		{
			preferenceValue = EcPreferencesUtils.encodeList(preferenceValueArr);
		}
		else if( preferenceValueArr.length > 0)
		{
			preferenceValue = preferenceValueArr[0];
		}
		setPreferenceValue(prefKey, preferenceValue, prefLayer);
	}

	public void setPreferenceValue(String prefKey, String preferenceValue, String prefLayer)
	{
		IPreferenceStore prefStore = getPreferenceStore(prefLayer);
		if(prefStore != null)
		{
			String prefType = EcPreferencesUtils.getPreferenceType(prefKey);
			if(prefStore.contains(prefKey))
			{
				applyValue(prefKey, preferenceValue, prefStore, prefType);
			}
		}
	}

	private void applyValue(String prefKey, String preferenceValue, IPreferenceStore prefStore, String prefType)
	{
		if( prefType != null)
		{
			try
			{
				if( prefType.equalsIgnoreCase(strings[45])) 
				{
					prefStore.setValue(prefKey, Boolean.parseBoolean(preferenceValue));
				}
				else if( prefType.equalsIgnoreCase(strings[15])) 
				{
					prefStore.setValue(prefKey, Double.parseDouble(preferenceValue));
				}
				else if( prefType.equalsIgnoreCase(strings[25])) 
				{
					prefStore.setValue(prefKey, Float.parseFloat(preferenceValue));
				}
				else if( prefType.equalsIgnoreCase(strings[9])) 
				{
					prefStore.setValue(prefKey, Integer.parseInt(preferenceValue));
				}
				else if( prefType.equalsIgnoreCase(strings[44])) 
				{
					prefStore.setValue(prefKey, preferenceValue);
				}
				else if( prefType.equalsIgnoreCase(strings[10])) 
				{
					prefStore.setValue(prefKey, Long.parseLong(preferenceValue));
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String[] getPreferenceValues(String prefKey, String prefLayer)
	{
		String[] prefValues = new String[0];
		String preferenceValue = getPreferenceValue(prefKey, prefLayer);
		if( EcPreferencesUtils.isNormalListPreference(prefKey, prefLayer))
		{
			if(EcPreferencesUtils.isPathPreference(prefKey))
			{
				if(!preferenceValue.equalsIgnoreCase(""))
				{
					prefValues = EcPreferencesUtils.decodeList(preferenceValue);
				}
			}
			else if( prefKey.equals(strings[2]) && isEnabledFor(prefLayer))
			{
				return prefValues;
			}
			else if(!preferenceValue.equalsIgnoreCase(""))
			{
				prefValues = preferenceValue.split(" "); //$NON-NLS-1$
			}
			prefValues = EcPreferencesUtils.removeArrayElements(prefValues, " "); //$NON-NLS-1$
		}
		else if(EcPreferencesUtils.isComplexListPreference(prefKey, prefLayer))
		{
			if(preferenceValue.equalsIgnoreCase(""))
			{
				return prefValues;
			}
			prefValues = EcPreferencesUtils.decodeList(preferenceValue);
		}
		else
		{
			prefValues = new String[1];
			prefValues[0] = preferenceValue;
		}
		return prefValues;
	}

	private boolean isEnabledFor(String prefLayer) {
		if(getPreferenceValue(strings[3], prefLayer).equals(strings[52])) //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		else
			return false;
	}

	public String getPreferenceValue(String prefKey, String prefLayer)
	{
		String preferenceValue = ""; //$NON-NLS-1$
		IPreferenceStore prefStore = getPreferenceStore(prefLayer);
		if(prefStore != null)
		{
			preferenceValue = prefStore.getString(prefKey);
		}
		return preferenceValue;
	}

	public void savePreferences(String prefLayer, String tclFilePath)
	{
		IPreferenceStore prefStore = getPreferenceStore(prefLayer);
		if( prefStore instanceof ScopedPreferenceStore)
		{
			ScopedPreferenceStore psStore = (ScopedPreferenceStore) prefStore;
			IEclipsePreferences[] nodes = psStore.getPreferenceNodes(false);
			FileWriter fw = null;
			try {
				if(nodes.length > 0)
				{
					String[] preferenceKeys = nodes[0].keys();
					File tclFile = new File(tclFilePath);
					fw = new FileWriter(tclFile);
					fw.write(strings[21]);
					fw.write('\n');
					fw.write('\n');
					for(String prefKey : preferenceKeys)
					{
						String prefVal = psStore.getString(prefKey);
						fw.write(strings[11] + prefKey + strings[29] + prefVal + strings[47] + prefLayer + "" ); //$NON-NLS-1$
						fw.write('\n');
					}
					fw.flush();
				}
			} catch (BackingStoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(fw != null)
					{
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public  IPreferenceStore getPreferenceStore(String prefLayer)
	{
		IPreferenceStore prefStore = null;
		if(prefLayer.equalsIgnoreCase(strings[54])) //$NON-NLS-1$
		{
			prefStore = getUserStore();
		}
		else
		{
			prefStore = getProjectStore(prefLayer);
		}
		return prefStore;
	}

	private IPreferenceStore getUserStore() {
		return userStore.getUserPreferenceStore();
	}

	private IPreferenceStore getProjectStore(String prefLayer) {
		return projectStore.getProjectPreferenceStore(prefLayer);
	}

	public String[] getPreferenceDefaultValues(String prefKey, String preferenceLayer)
	{
		String[] defaultValues = new String[0];
		String preferenceDefaultValue = getPreferenceDefaultValue(prefKey, preferenceLayer);
		if( EcPreferencesUtils.isNormalListPreference(prefKey, preferenceLayer))
		{
			if(EcPreferencesUtils.isPathPreference(prefKey))
			{
				if(!preferenceDefaultValue.equalsIgnoreCase(""))
				{
					defaultValues = EcPreferencesUtils.decodeList(preferenceDefaultValue);
				}
			}
			else if( prefKey.equals(strings[12]) && isEnabledFor(preferenceLayer))
			{
				return defaultValues;
			}
			else if(!preferenceDefaultValue.equalsIgnoreCase(""))
			{
				defaultValues = preferenceDefaultValue.split(" "); //$NON-NLS-1$
			}
			defaultValues = EcPreferencesUtils.removeArrayElements(defaultValues, " "); //$NON-NLS-1$
		}
		else if(EcPreferencesUtils.isComplexListPreference(prefKey, preferenceLayer))
		{
			if(preferenceDefaultValue.equalsIgnoreCase(""))
			{
				return defaultValues;
			}
			defaultValues = EcPreferencesUtils.decodeList(preferenceDefaultValue);
		}
		else
		{
			defaultValues = new String[1];
			defaultValues[0] = preferenceDefaultValue;
		}
		return defaultValues;
	}
	
	public String getPreferenceDefaultValue(String prefKey, String preferenceLayer)
	{
		String preferenceDefaultValue = ""; //$NON-NLS-1$
		IPreferenceStore prefStore = getPreferenceStore(preferenceLayer);
		if(prefStore != null)
		{
			preferenceDefaultValue = prefStore.getDefaultString(prefKey);
		}
		return preferenceDefaultValue;
	}

	public Map<String, List<String>> getModifiedPreferences(String preferenceLayer)
	{
		IPreferenceStore prefStore = getPreferenceStore(preferenceLayer);
		Map<String, List<String>> modifiedPrefMap = new TreeMap<String, List<String>>();
		if( prefStore instanceof ScopedPreferenceStore)
		{
			ScopedPreferenceStore psStore = (ScopedPreferenceStore) prefStore;
			IEclipsePreferences[] nodes = psStore.getPreferenceNodes(false);
			try {
				if(nodes.length > 0)
				{
					String[] preferenceKeys = nodes[0].keys();
					for(String prefKey : preferenceKeys)
					{
						String[] prefValues = getPreferenceValues(prefKey, preferenceLayer);
						List<String> prefValuesList = new ArrayList<String>(Arrays.asList(prefValues));
						modifiedPrefMap.put(prefKey, prefValuesList);
					}
				}
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
		return modifiedPrefMap;
	}

	public static void loadPreferenceDefinitions(){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry.getConfigurationElementsFor(strings[24]);
		for(IConfigurationElement element : config){
			String prefKey = element.getAttribute(strings[1]);
			String prefLayer = element.getAttribute(strings[14]);
			String prefType = element.getAttribute(strings[8]);
			String defaultValue = element.getAttribute(strings[22]);
			boolean isNormalListPref = Boolean.parseBoolean(element.getAttribute(strings[56]));
			boolean isComplexListPref = Boolean.parseBoolean(element.getAttribute(strings[27]));
			boolean isPathPreference = Boolean.parseBoolean(element.getAttribute(strings[39]));
			if(prefLayer.equalsIgnoreCase(strings[26])) //$NON-NLS-1$
			{
				prefLayer = strings[54]; //$NON-NLS-1$
			}
			if(prefLayer.equalsIgnoreCase(strings[18]))	//$NON-NLS-1$
			{
				prefLayer = strings[23]; //$NON-NLS-1$
			}
			EcPreferencesStoreMgr.getInstance().addNewPreference(prefKey, defaultValue, prefType, prefLayer, isNormalListPref, isComplexListPref, isPathPreference);
		}
	}

	public void savePreferencesInFile(EcPreferencesFileData fileDataObj) {
		String prefLayer = fileDataObj.layer;
		String prefFileEnv = strings[19]; //$NON-NLS-1$
		if( fileDataObj.layer.equalsIgnoreCase(strings[28])) //$NON-NLS-1$
		{
			prefLayer = strings[54]; //$NON-NLS-1$
			prefFileEnv = strings[41]; //$NON-NLS-1$
		}
		Map<String, List<String>> modifiedPrefMap = EcPreferencesStoreMgr.getInstance().getModifiedPreferences(prefLayer);
		FileWriter fw = null;
		try {
			File file = new File(fileDataObj.preferencesFilePath);
			fw = new FileWriter(file);
			fw.write(strings[17] + fileDataObj.preferencesFileHeader);
			fw.write(""); //$NON-NLS-1$
			fw.write(strings[4] + fileDataObj.preferencesFilePath + strings[37] + fileDataObj.preferencesFileVersion); //$NON-NLS-1$ 
			fw.write("" + ""); //$NON-NLS-1$ //$NON-NLS-2$
			fw.write(strings[42] + prefLayer); //$NON-NLS-1$
			fw.write("" + ""); //$NON-NLS-1$ //$NON-NLS-2$
			Iterator<String> prefKeyIter = modifiedPrefMap.keySet().iterator();
			while(prefKeyIter.hasNext())
			{
				String prefKey = prefKeyIter.next();
				List<String> prefValuesList = modifiedPrefMap.get(prefKey);
				if(prefKey.equalsIgnoreCase(strings[12]))
				{
					String preferenceValue = getPreferenceValue(prefKey, prefLayer);
					if(!preferenceValue.equalsIgnoreCase(""))
					{
						String[] prefValues = preferenceValue.split(" "); //$NON-NLS-1$
						prefValues = EcPreferencesUtils.removeArrayElements(prefValues, " "); //$NON-NLS-1$
						prefValuesList = Arrays.asList(prefValues);
					}
				}
				String prefValue = ""; //$NON-NLS-1$
				if(EcPreferencesUtils.isPathPreference(prefKey))
				{
					if(EcPreferencesUtils.isNormalListPreference(prefKey, prefLayer))
					{
						StringBuffer prefPaths = new StringBuffer();
						for(String path : prefValuesList)
						{
							prefPaths.append(EcPreferencesHelper.getInstance().convertPathToTclFormat(path, prefFileEnv, prefLayer));
						}
						prefValue = "" + prefPaths.toString() + ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					else if(!prefValuesList.isEmpty())
					{
						prefValue = EcPreferencesHelper.getInstance().convertPathToTclFormat(prefValuesList.get(0), prefFileEnv, prefLayer);
					}
				}
				else if( EcPreferencesUtils.isComplexListPreference(prefKey, prefLayer) || EcPreferencesUtils.isNormalListPreference(prefKey, prefLayer))
				{
					String[] prefValues = prefValuesList.toArray(new String[0]);
					prefValue = EcPreferencesHelper.getInstance().convertListToTclFormat(prefValues);
				}
				else if(!prefValuesList.isEmpty())
				{
					prefValue = "" + EcPreferencesHelper.getInstance().convertValueToTclFormat(prefValuesList.get(0)) + ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(prefValue == null)
				{
					prefValue = ""; //$NON-NLS-1$
				}
				String[] prefValues = prefValue.split(strings[50]); //$NON-NLS-1$
				if(prefValues.length > 1)
				{
					StringBuffer bracedPrefValue = new StringBuffer();
					for(String val : prefValues)
					{
						bracedPrefValue.append('\n').append(val);
					}
					prefValue = bracedPrefValue.substring(1);
					fw.write(""); //$NON-NLS-1$
					fw.write(strings[5] + prefKey + strings[36] + prefValue); //$NON-NLS-1$
					fw.write(""); //$NON-NLS-1$
					prefValue = strings[40] + prefKey + strings[32] + "" ; //$NON-NLS-1$ //$NON-NLS-2$
				}
				fw.write(strings[53] + prefKey + strings[35]); //$NON-NLS-1$
				fw.write(prefValue);
				fw.write(strings[6]); //$NON-NLS-1$
				fw.write(""); //$NON-NLS-1$
			}
			fw.flush();
		} catch (IOException e) {
			System.out.println(strings[43] + fileDataObj.preferencesFilePath + strings[30] + e.getMessage()); //$NON-NLS-1$
		} finally {
			try {
				if(fw != null)
				{
					fw.close();
				}
			} catch (IOException e) {
				System.out.println(strings[51] + fileDataObj.preferencesFilePath + strings[33] + e.getMessage()); //$NON-NLS-1$
			}
		}
	}
	
	public void addUserStorePropertyChangeListener(IPropertyChangeListener prefsPage) {
		getUserStore().addPropertyChangeListener(prefsPage);
	}

	public void addProjectStorePropertyChangeListener(String selectedLayerStr, IPropertyChangeListener prefsPage) {
		getProjectStore(selectedLayerStr).addPropertyChangeListener(prefsPage);
	}

	static {
		String[] decryptedStr = new String[57];
		int n = 0;
		String encryptedStr = "B;0RX\r.\u0003K1&\rE:)\u0010N\u001c%C=9WX\u0008\u0007E:)\u0010\\\u0000,\t*w\u007fxT\u0000%\u001at\u0006*':J\u001d\u0017\u0001\u0010\u0007I:7[O\u00054\u0004T-/[\u0003I:+\u0004L;1Y\u000fS1+aM\u001e%F1-[S\u000f%\u0000\rE:)\u0010N\u001c%C=9WX\u0008\u0003I:+\u0005L5&[O\u0006D;*\\Q\t\u0004u':L\u0002\u0003t\u0007P&0TX\u000f4\u0007P&0TX\u000f4\u0018w;-UN\u001c!C1\u000fLR\u0006%C \u001b[[\r5L ,\r\u0003t\u000fLX\n%R11]X\u001f\u000cD19_H\u00004v53KX\u0018w;-UN\u001c!C1\u000fLR\u0006%C \u001b[[\r5L ,\u001eC;2\u0010O\r,T1+QOB0R19M\u0013\u001c2E2:LX\u0002#E'\u0005F80_I\u0004U':L\rI'\u001cQP\u001c,E,\u0013WN\u0018\u0004U':L\u0002\u0000/\u0002\u001at\u0007I:7[O\u00054\u0001V\u0002\u001at\u0006D;*\\Q\t\u0001\u000b\u0002]t\u000c*w\u007fhX\u001e3I;1\u0004\u001d\u0005F80_I\u0006I'\u000f_I\u0004\u0002\u0004/\u0004U':L\n*w\u007fr\\\u0015%Rn\u007f!c;*RYL.O \u007fIO\u00054Et/LX\n%R11]X\u001f`F=3[\u001d\u0006S -WS\u000b\u0007B;0RX\r.\u0006S -WS\u000b\u0002]t\u0015C;2\u0010O\r,T1+QOB5S1-NO\t&\u0015C;2\u0010O\r,T1+QOB0R;5NO\t&\u0001!!c;*RYL.O \u007f]Q\u00033Et/LX\n%R11]X\u001f`F=3[\u001d"; //$NON-NLS-1$
		int encryptedStrLen = encryptedStr.length();
		int chunkLen = 7;
		int chunkStart = -1;
		int key = 75;
		boolean secondPart = false;
		setState(0);
		for(;;) {
			chunkStart++;
			String encryptedStrChunk = encryptedStr.substring(chunkStart, chunkStart + chunkLen);
			decryptedStr[n++] = decrypt(key, toChars(encryptedStrChunk));
			chunkStart += chunkLen;
			if(chunkStart < encryptedStrLen) {
				// each further chunk is prefixed by its length
				chunkLen = encryptedStr.charAt(chunkStart);
				continue;
			}
			if(secondPart) break;
			// the remaining strings come from a second block with another key
			secondPart = true;
			encryptedStr = "O=1@\u00101<!Qy\u0007)^)!WC\u00198^o\u0004n<!W\u0004W *B\u0006R<\u0008LU\u0003"; //$NON-NLS-1$
			encryptedStrLen = encryptedStr.length();
			chunkLen = 4;
			chunkStart = -1;
			key = 80;
		}
		strings = decryptedStr;
	}

	
	
	private static int state;

	public static void setState(int newState) {
		state = newState;
	}

	public static int getState() {
		return state;
	}

	public static int computeFlag() {
		return state == 0 ? 112 : 0;
	}

	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2)
			c[0] ^= '\u000B';
		return c;
	}

	private static String decrypt(int i, char c[]) {
		final int p = c.length;
		for(int q = 0; q < p; q++) {
			final int keyByte = q%7;
			final int mask =
				keyByte == 6 ?   '\u000B'
				: keyByte == 5 ? '\''
				: keyByte == 4 ? '\u0076'
				: keyByte == 3 ? '\u0075'
				: keyByte == 2 ? '\024'
				: keyByte == 1 ? '\037'
					: '\u006B';
			c[q] ^= i ^ mask;
		}

		return new String(c).intern();
	}

}
