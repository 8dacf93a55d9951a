/*
 * Switches the app's locale at run time and remembers the choice in a private shared preferences
 * file. loadLocale reads the stored code, defaulting to en, and passes it to updateLanguage.
 * updateLanguage changes the default Locale and the resources configuration, and saves the code,
 * only when the new locale differs from the current default.
 */
package com.lanledor.sph;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * This class is responsible for handling application language change "on the
 * fly"
 * 
 */
public class LanguageManager {

	private static final String LANGUAGE_PREF = "language_pref";

	private static final String LANGUAGE = "language";

	public final boolean updateLanguage(String lang, Context baseContext) {

		boolean isLanguageUpdated = false;

		if (!TextUtils.isEmpty(lang)) {
			final Locale newAppLocale = new Locale(lang);
			// The whole Locale is compared, so with a default of en_US a call to
			// updateLanguage("en") still counts as a change and returns true. A second identical
			// call then returns false.
			if (!newAppLocale.equals(Locale.getDefault())) {
				Locale.setDefault(newAppLocale);
				final Resources res = baseContext.getResources();
				final Configuration config = res.getConfiguration();
				config.locale = newAppLocale;
				baseContext.getResources().updateConfiguration(config,
						res.getDisplayMetrics());

				saveLocale(lang, baseContext);
				isLanguageUpdated = true;
			}
		}

		return isLanguageUpdated;
	}

	public void saveLocale(String lang, Context context) {
		SharedPreferences pref = context.getSharedPreferences(LANGUAGE_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(LANGUAGE, lang);
		editor.commit();
	}

	public void loadLocale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(LANGUAGE_PREF,
				Context.MODE_PRIVATE);
		// Nothing is stored until a language is first applied, so a fresh install loads en.
		String language = prefs.getString(LANGUAGE, "en");
		updateLanguage(language, context);
	}
}
