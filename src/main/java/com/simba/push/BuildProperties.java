/*
 * Runs getprop in a child process when an instance is made and parses each output line into a
 * Properties map. Lookups are served from that map, which is filled only once per instance.
 */
package com.simba.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 系统属性(getprop 的输出), 用来判断手机的系统(MIUI、EMUI、Flyme)
 */
public class BuildProperties {
	private final Properties properties = new Properties();

	private BuildProperties() throws IOException {
		Process process = Runtime.getRuntime().exec("getprop");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// 格式: [key]: [value]
				int split = line.indexOf("]: [");
				// Only lines shaped "[key]: [value]" are kept. For "[a]: [b]", split is 2, the key
				// is substring(1, 2) = "a" and the value is substring(6, 7) = "b".
				if (line.startsWith("[") && split > 0 && line.endsWith("]")) {
					properties.setProperty(line.substring(1, split), line.substring(split + 4, line.length() - 1));
				}
			}
			reader.close();
		} finally {
			// Runs even when reading throws, so the child process is ended either way.
			process.destroy();
		}
	}

	/** 读不出系统属性时抛 IOException */
	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
