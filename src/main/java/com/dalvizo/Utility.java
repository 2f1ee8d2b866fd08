/*
 * Static helpers for the weather screens. One maps a weather description to an icon resource; the
 * others format today's weekday and month/day and list the weekdays after today.
 */
package com.dalvizo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utility {
  /**
   * Matching ignores case. Any text not listed, including null, gets the thunderstorm icon.
   */
  public static int getWeatherIcons(String weather) {
    int ic_id;
    if ("sky is clear".equalsIgnoreCase(weather) || "clear".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_clear;
    } else if ("few clouds".equalsIgnoreCase(weather)
            || "scattered clouds".equalsIgnoreCase(weather)
            || "broken clouds".equalsIgnoreCase(weather)
            || "clouds".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_few_cloud;
    } else if ("shower rain".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_shower_rain;
    } else if ("Rain".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_rain;
    } else if ("snow".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_snow;
    } else if ("mist".equalsIgnoreCase(weather)) {
      ic_id = R.drawable.ic_mist;
    } else {
      ic_id = R.drawable.ic_thunderstorm;
    }

    return ic_id;
  }

  public static String getDayOfWeekForToday() {
    Date d = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    // The English day name is cut to three capitals and spaced out, so Wednesday becomes "W E D".
    char[] day = sdf.format(d).substring(0, 3).toUpperCase().toCharArray();
    return new StringBuilder().append(day[0]).append(" ").append(day[1]).append(" ").append(day[2]).toString();
  }

  public static String getDateMonthDay() {
    Date d = new Date();
    // Zero-padded month and day joined by a slash, formatted in the device's default locale.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");

    return sdf.format(d);
  }

  public static ArrayList<String> getWeekDays() {
    ArrayList<String> days = new ArrayList<String>();
    final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    Date d = new Date();
    SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    String today = sdf.format(d).substring(0, 3).toUpperCase();
    // collect seven days starting from today, then drop today itself
    for (int index = 0; index < DAYS.length * 2; index++) {
      if (DAYS[index % DAYS.length].equalsIgnoreCase(today) || days.size() != 0) {
        days.add(DAYS[index % DAYS.length]);
        if (days.size() == 7) {
          break;
        }

      }
    }
    days.remove(0);
    return days;
  }
}
