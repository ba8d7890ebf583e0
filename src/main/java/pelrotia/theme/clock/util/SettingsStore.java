/*
 * Persists the clock theme choices in the app's private SharedPreferences file, named after the
 * package name. Each setting has a getter that returns a fixed default when the key is absent. Its
 * setter commits at once, so the new value is on disk when the setter returns.
 */
package pelrotia.theme.clock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

	/**
	 * These strings are the keys on disk; changing one makes earlier saved values unreachable, and
	 * the getter then falls back to its default.
	 */
	private String clockPrefKey = "clock_pref";
	private String digitPrefKey = "digit_pref";
	private String handsPrefKey = "hands_pref";
	private String backgroundPrefKey = "backgound_pref";
	private String clockSizePrefKey = "clock_size_pref";
	private String settingsPrefKey = "settings_pref";
	private String myBgPrefKey = "mybg_pref";
	private String bgPrefKey = "bg_pref";
	private String showSecondPrefKey = "show_second_pref";
	private String secondAnimationPrefKey = "second_animation_pref";
	public String rateUsKey = "rateus_status";

	private SharedPreferences prefs;

	public SettingsStore(Context context) {
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public int getClock() {
		// The clock, digit, hands and background values are indices into ThemeAssetLoader's file
		// arrays, with 0 picking the first file.
		return prefs.getInt(clockPrefKey, 0);
	}

	public void setClock(int value) {
		// commit() writes synchronously, and its success flag is dropped here, as in every setter.
		prefs.edit().putInt(clockPrefKey, value).commit();
	}

	public int getDigit() {
		return prefs.getInt(digitPrefKey, 0);
	}

	public void setDigit(int value) {
		prefs.edit().putInt(digitPrefKey, value).commit();
	}

	public int getHands() {
		return prefs.getInt(handsPrefKey, 0);
	}

	public void setHands(int value) {
		prefs.edit().putInt(handsPrefKey, value).commit();
	}

	public int getBackground() {
		return prefs.getInt(backgroundPrefKey, 0);
	}

	public void setBackground(int value) {
		prefs.edit().putInt(backgroundPrefKey, value).commit();
	}

	public int getClockSize() {
		return prefs.getInt(clockSizePrefKey, 30);
	}

	public void setClockSize(int value) {
		prefs.edit().putInt(clockSizePrefKey, value).commit();
	}

	public boolean getSettings() {
		return prefs.getBoolean(settingsPrefKey, true);
	}

	public void setSettings(boolean value) {
		prefs.edit().putBoolean(settingsPrefKey, value).commit();
	}

	public String getMyBg() {
		// Holds a content URI string that ThemeAssetLoader.loadBackground parses when getBg() is
		// true.
		return prefs.getString(myBgPrefKey, "");
	}

	public void setMyBg(String value) {
		prefs.edit().putString(myBgPrefKey, value).commit();
	}

	public boolean getShowSecond() {
		return prefs.getBoolean(showSecondPrefKey, true);
	}

	public void setShowSecond(boolean value) {
		prefs.edit().putBoolean(showSecondPrefKey, value).commit();
	}

	public boolean getSecondAnimation() {
		return prefs.getBoolean(secondAnimationPrefKey, true);
	}

	public void setSecondAnimation(boolean value) {
		prefs.edit().putBoolean(secondAnimationPrefKey, value).commit();
	}

	public boolean getBg() {
		// The default of true makes loadBackground use the custom image from getMyBg rather than a
		// bundled background.
		return prefs.getBoolean(bgPrefKey, true);
	}

	public void setBg(boolean value) {
		prefs.edit().putBoolean(bgPrefKey, value).commit();
	}

	public boolean getRateUs() {
		return prefs.getBoolean(rateUsKey, false);
	}

	public void setRateUs(boolean value) {
		prefs.edit().putBoolean(rateUsKey, value).commit();
	}
}
