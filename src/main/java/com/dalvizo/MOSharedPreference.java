/*
 * Wraps the private "SETTINGS" SharedPreferences file in a process-wide singleton. It stores the
 * city list, temperature unit, gender and a first-run flag. initialize must run before
 * getInstance; until then getInstance returns null. Cities are kept as one comma-terminated
 * string. Unit and gender are stored as ints and turned into string constants by the getters.
 * Every write commits synchronously.
 */
package com.dalvizo;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvizo.event.CelsiusFahrenheitEvent;
import com.dalvizo.event.GenderEvent;

import java.util.regex.Pattern;

public class MOSharedPreference {

  /**
   * Set only by initialize. Later initialize calls return the same instance and ignore their
   * context.
   */
  private static MOSharedPreference mInstance = null;

  public static final String MALE = "MALE";
  public static final String FEMALE = "FEMALE";
  public static final String FAHRENHEIT = "FAHRENHEIT";
  public static final String CELSIUSE = "CELSIUSE";

  public static final String PREFERENCE_SETTINGS = "SETTINGS";
  public static final String PREFERENCE_GENDER = "GENDER";
  public static final String PREFERENCE_TEMP = "TEMPERATURE";
  public static final String PREFERENCE_POSITION = "POSITION";
  public static final String PREFERENCE_FIRST = "FIRST";

  private SharedPreferences mSharedPreference;

  private MOSharedPreference(Context context) {
    mSharedPreference = context.getSharedPreferences(PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
  }

  public static MOSharedPreference initialize(Context context) {
    if (mInstance == null) {
      mInstance = new MOSharedPreference(context);
    }
    return mInstance;
  }

  public static MOSharedPreference getInstance() {
    return mInstance;
  }
  public SharedPreferences getSharedPreference() {
    return mSharedPreference;
  }

  /**
   * On the first run this seeds the city list with SEOUL and sets the flag, so it does nothing on
   * later runs. It returns the singleton so calls can be chained.
   */
  public MOSharedPreference checkFirstExecution() {
    if (!mSharedPreference.getBoolean(PREFERENCE_FIRST, false)) {
      SharedPreferences.Editor editor = mSharedPreference.edit();
      // Each entry ends with a comma, the format that addCity and removeCity both rely on.
      editor.putString(PREFERENCE_POSITION, "SEOUL,");
      editor.putBoolean(PREFERENCE_FIRST, true);
      editor.commit();
    }

    return MOSharedPreference.getInstance();
  }

  public String getCities() {
    // Returns "" when no city list has been stored.
    return mSharedPreference.getString(PREFERENCE_POSITION, "");
  }

  public String getGender() {
    // TYPE.MALE, and a missing key, mean MALE; any other value means FEMALE. Temperature uses the
    // same rule for Celsius.
    return mSharedPreference.getInt(PREFERENCE_GENDER, GenderEvent.TYPE.MALE) == GenderEvent.TYPE.MALE ? MALE : FEMALE;
  }

  public String getTempTypeToString() {
    return mSharedPreference.getInt(PREFERENCE_TEMP, CelsiusFahrenheitEvent.TYPE.CELSIUS) == CelsiusFahrenheitEvent.TYPE.CELSIUS ? CELSIUSE : FAHRENHEIT;
  }

  public int getTempTypeToInt() {
    return mSharedPreference.getInt(PREFERENCE_TEMP, CelsiusFahrenheitEvent.TYPE.CELSIUS);
  }

  /**
   * commit writes to disk before returning, so a read right after sees the new value.
   */
  public void saveIntToPreference(String key, int number) {
    SharedPreferences.Editor editor = mSharedPreference.edit();
    editor.putInt(key, number);
    editor.commit();
  }

  public String addCity(String city) {
    String sharedPositions = mSharedPreference.getString(PREFERENCE_POSITION, "");
    // Appends the name plus a comma with no duplicate check. For example, "SEOUL," and BUSAN give
    // "SEOUL,BUSAN,".
    String result = sharedPositions.concat(city + ",");

    SharedPreferences.Editor editor = mSharedPreference.edit();
    editor.putString(PREFERENCE_POSITION, result);
    editor.commit();
    return result;
  }

  public String removeCity(String city) {
    // The leading comma lets the first entry match, and the lookahead keeps the comma after it.
    // For example, ",SEOUL,BUSAN," with BUSAN becomes ",SEOUL,", then substring(1) gives "SEOUL,".
    // Pattern.quote makes the name match literally.
    String sharedPositions = mSharedPreference.getString(PREFERENCE_POSITION, "");
    // Removes every entry that is exactly this name, leaving names that only end with it.
    String result = ("," + sharedPositions).replaceAll("," + Pattern.quote(city) + "(?=,)", "").substring(1);
    SharedPreferences.Editor editor = mSharedPreference.edit();
    editor.putString(PREFERENCE_POSITION, result);
    editor.commit();
    return result;
  }
}
