/*
 * Cookies by name in insertion order; setting an existing name replaces its value in place, and
 * getAll returns the live entry view.
 */
package cn.calnotra.lib.ajax;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description : 一组 Cookie(名 → 值)
 */
public class Cookie {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void set(String name, String value) {
		values.put(name, value);
	}

	public Set<Map.Entry<String, String>> getAll() {
		return values.entrySet();
	}
}
