/*
 * Looks up UI strings in the propedit_resource bundle, which is loaded once when the class
 * initializes.
 */
package com.selsadex.tools.propedit;

import com.selsadex.util.Utility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class PropeditBundle {
	private static final String BUNDLE_NAME = "com.selsadex.tools.propedit.propedit_resource";

	private static final ResourceBundle RESOURCES = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private PropeditBundle() {
	}

	public byte[] getBytes(String key) {
		return null;
	}

	public static String getString(String key) {
		try {
			// A missing key returns the key itself, so absent text shows as its key instead of
			// failing.
			return RESOURCES.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getString(String key, Object[] args) {
		try {
			// Same fallback; a found string is filled in with args through Utility.Format.
			return Utility.Format(RESOURCES.getString(key), args);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
