/*
 * Keeps named lists of strings in insertion order: the names sit in a list, and each list is found
 * by name in a map.
 */
package com.renbenix.mainaplication.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ChannelData implements Serializable{

	private static final long serialVersionUID = 1L;
	private final ArrayList<String> names = new ArrayList<String>();
	private final HashMap<String, ArrayList<String>> values = new HashMap<String, ArrayList<String>>();

	/**
	 * Adding a name twice lists it twice but keeps only the last value for it.
	 */
	public void addDate(String name, ArrayList<String> value) {
		names.add(name);
		values.put(name, value);
	}

	public ArrayList<String> getNames() {
		return names;
	}

	public ArrayList<String> getValues(String name) {
		return values.get(name);
	}
}
