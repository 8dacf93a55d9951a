package com.lanledor.sph.utils;

import java.util.Locale;

public class StringUtils {

	/**
	 * True for null, for "" and for text made only of whitespace, such as "  ".
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * True only for null and "". Whitespace counts as content here, unlike isEmpty.
	 */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * "username is taken" gives "Username is taken". The rest of the text is left as it is; null
	 * and "" are returned unchanged.
	 */
	public static String capitalizeFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	/**
	 * The password rule: letters and digits only, so "abc123" passes while "abc-123", "" and null
	 * do not.
	 */
	public static boolean stringIsAlphanumeric(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isLetterOrDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
