package im.mcft.McftProfiler;

import java.util.Date;

public class Util {
  // Keep only letters, digits, underscores and dots.
  public static String cleanString(String s) {
    return s.replaceAll("[^A-Za-z0-9_.]", "");
  }

  // Turn & colour codes into chat colours.
  public static String fixColor(String s) {
    return s.replaceAll("&([0-9a-fk-or])", "\u00a7$1");
  }

  // How long ago a date was, e.g. "5 minutes ago".
  public static String prettyDate(Date date) {
    String[] units = {"second", "minute", "hour", "day"};
    int[] sizes = {60, 60, 24};
    long n = (System.currentTimeMillis() - date.getTime()) / 1000;
    int i = 0;

    while(i < sizes.length && n >= sizes[i]) n /= sizes[i++];
    return n + " " + units[i] + (n == 1 ? "" : "s") + " ago";
  }
}
