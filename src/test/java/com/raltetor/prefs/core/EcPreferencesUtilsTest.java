/*
 * Checks the list codec and array filter of EcPreferencesUtils: a string array survives encodeList
 * then decodeList, and decodeList returns its input as a single item when it cannot read it as a
 * list.
 */
package com.raltetor.prefs.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.raltetor.prefs.host.EquinoxHost;

@ExtendWith(EquinoxHost.class)
class EcPreferencesUtilsTest {

	/** A list of strings, but of a class that decodeList does not take. */
	static class SubList extends ArrayList<String> {
		private static final long serialVersionUID = 1L;
	}

	@Test
	void listEncodingRoundTripsAndGivesBackWhatItCannotDecode() throws Exception {
		// An empty item and a backslash are included so the round trip must keep both.
		String[] items = { "place and route", "", "C:\\work" };
		String encoded = EcPreferencesUtils.encodeList(items);
		assertArrayEquals(items, EcPreferencesUtils.decodeList(encoded));
		assertArrayEquals(new String[] { "not a list" }, EcPreferencesUtils.decodeList("not a list"));

		// Base64 of a serialized SubList looks like an encoded list, but its class is not one
		// decodeList takes, so the whole text comes back as one item.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			SubList list = new SubList();
			list.add("a");
			out.writeObject(list);
		}
		String otherClass = Base64.getEncoder().encodeToString(bytes.toByteArray());
		assertArrayEquals(new String[] { otherClass }, EcPreferencesUtils.decodeList(otherClass));
	}

	@Test
	void removeArrayElementsDropsMatchingItems() {
		assertArrayEquals(new String[] { "a", "b" },
				EcPreferencesUtils.removeArrayElements(new String[] { "a", " ", "b", " " }, " "));
	}
}
