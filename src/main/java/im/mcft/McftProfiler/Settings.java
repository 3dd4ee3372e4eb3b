/*
 * Fills a shared static map from config.yml in the plug-in's data folder, first copying the
 * bundled default there when that file does not exist.
 */
package im.mcft.McftProfiler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

public class Settings extends McftProfiler {
  public static HashMap<String, String> settings = new HashMap<String, String>();

  // Write the default config when missing, then read its "key: value" lines.
  public static void load(File folder) {
    File config = new File(folder, "config.yml");

    try {
      if(!config.exists()) {
        folder.mkdirs();
        Files.copy(Settings.class.getResourceAsStream("/config.yml"), config.toPath());
      }

      for(String line : Files.readAllLines(config.toPath())) {
        int colon = line.indexOf(':');
        // colon > 0 skips lines with no colon or with a colon first; a repeated key keeps its last
        // value; for example, "mysql port: 3306" maps "mysql port" to "3306".
        if(colon > 0) settings.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
    } catch (IOException e) {
      log("IO exception when loading settings: " + e.getMessage(), "severe");
    }
  }
}
