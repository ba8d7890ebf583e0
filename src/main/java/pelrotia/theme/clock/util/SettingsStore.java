package pelrotia.theme.clock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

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
		prefs = context.getSharedPreferences(context.getPackageName(), 0);
	}

	public int getClock() {
		int result = 0;
		result = prefs.getInt(clockPrefKey, result);
		return result;
	}

	public void setClock(int value) {
		prefs.edit().putInt(clockPrefKey, value).commit();
	}

	public int getDigit() {
		int result = 0;
		result = prefs.getInt(digitPrefKey, result);
		return result;
	}

	public void setDigit(int value) {
		prefs.edit().putInt(digitPrefKey, value).commit();
	}

	public int getHands() {
		int result = 0;
		result = prefs.getInt(handsPrefKey, result);
		return result;
	}

	public void setHands(int value) {
		prefs.edit().putInt(handsPrefKey, value).commit();
	}

	public int getBackground() {
		int result = 0;
		result = prefs.getInt(backgroundPrefKey, result);
		return result;
	}

	public void setBackground(int value) {
		prefs.edit().putInt(backgroundPrefKey, value).commit();
	}

	public int getClockSize() {
		int result = 30;
		result = prefs.getInt(clockSizePrefKey, result);
		return result;
	}

	public void setClockSize(int value) {
		prefs.edit().putInt(clockSizePrefKey, value).commit();
	}

	public boolean getSettings() {
		boolean result = true;
		result = prefs.getBoolean(settingsPrefKey, result);
		return result;
	}

	public void setSettings(boolean value) {
		prefs.edit().putBoolean(settingsPrefKey, value).commit();
	}

	public String getMyBg() {
		String result = "";
		result = prefs.getString(myBgPrefKey, result);
		return result;
	}

	public void setMyBg(String value) {
		prefs.edit().putString(myBgPrefKey, value).commit();
	}

	public boolean getShowSecond() {
		boolean result = true;
		result = prefs.getBoolean(showSecondPrefKey, result);
		return result;
	}

	public void setShowSecond(boolean value) {
		prefs.edit().putBoolean(showSecondPrefKey, value).commit();
	}

	public boolean getSecondAnimation() {
		boolean result = true;
		result = prefs.getBoolean(secondAnimationPrefKey, result);
		return result;
	}

	public void setSecondAnimation(boolean value) {
		prefs.edit().putBoolean(secondAnimationPrefKey, value).commit();
	}

	public boolean getBg() {
		boolean result = true;
		result = prefs.getBoolean(bgPrefKey, result);
		return result;
	}

	public void setBg(boolean value) {
		prefs.edit().putBoolean(bgPrefKey, value).commit();
	}

	public boolean getRateUs() {
		boolean result = false;
		result = prefs.getBoolean(rateUsKey, result);
		return result;
	}

	public void setRateUs(boolean value) {
		prefs.edit().putBoolean(rateUsKey, value).commit();
	}
}
