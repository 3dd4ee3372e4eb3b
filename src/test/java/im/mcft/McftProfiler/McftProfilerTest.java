/*
 * Drives the plug-in through the stub server's console lines against a live MySQL database. It
 * captures System.out to check messages and queries the tables directly to check stored rows. Each
 * test first calls start, which resets the permissions handler, boots a fresh server and empties
 * the three tables, and stop then disables the plug-ins after each test.
 */
package im.mcft.McftProfiler;

import static org.junit.Assert.*;

import java.io.*;
import java.sql.ResultSet;

import org.bukkit.Server;
import org.junit.*;

// The jobs, run through the stand-in server on the README's database.
public class McftProfilerTest {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;

  // Start as a newly loaded plug-in, on emptied tables.
  private void start(String... args) throws Exception {
    System.setOut(new PrintStream(out, true, "UTF-8"));
    // McftProfiler's static fields outlive each server, so the previous test's handler is cleared
    // here.
    McftProfiler.p = null;
    server = Server.start(args);
    // The tables are emptied only after the server starts, because onEnable is what creates them.
    for(String table : "profiles notes iplog".split(" ")) sql("DELETE FROM " + table);
  }

  private String run(String... lines) throws Exception {
    out.reset();
    for(String line : lines) server.console(line);
    // Section signs become "&", so assertions can write colour codes as "&c".
    return out.toString("UTF-8").replace('\u00a7', '&');
  }

  private static String sql(String query) throws Exception {
    ResultSet rows = McftProfiler.mysql.query(query);
    // Gives the first column of the first row, or null when there are no rows or when the stub's
    // query returns null for an update or an error.
    return rows != null && rows.next() ? rows.getString(1) : null;
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void enableMakesSettingsAndTablesDisableCloses() throws Exception {
    start();
    // Dropping the tables and deleting config.yml makes the next start recreate both.
    sql("DROP TABLE profiles, notes, iplog");
    server.stop();
    File config = new File("plugins/McftProfiler/config.yml");
    config.delete();
    start();
    assertTrue(config.exists());
    server.stop();
    // Disabling must close the connection that enabling opened.
    assertTrue(McftProfiler.mysql.getConnection().isClosed());
  }

  @Test
  public void joinTellsStaffOnce() throws Exception {
    start();
    String log = run("join staff 192.0.2.1 mcftprofiler.related.notify,mcftprofiler.*", "join al 192.0.2.7", "join bob 192.0.2.7", "join cy 192.0.2.7 mcftprofiler.related.hide", "join b 192.0.2.3");
    assertTrue(log.contains("Successfully connected to SuperPerms for permissions."));
    // The first "[staff]" line is also the last, and it names al for bob; the joins of al, cy and
    // b add no notice for staff.
    assertEquals(log.indexOf("[staff] bob &cmay be: al"), log.lastIndexOf("[staff]"));
    assertFalse(log.contains("[al]"));
    // Names are appended to the IP's row in join order.
    assertEquals("al,bob,cy", sql("SELECT users FROM iplog WHERE ip = '192.0.2.7'"));
    // COUNT skips NULL, so each of the five joins must have stored a last-on time.
    assertEquals("5", sql("SELECT COUNT(laston) FROM profiles"));
  }

  @Test
  public void quitSetsLastOnAndRejoinUpdatesIp() throws Exception {
    start();
    run("join bob 192.0.2.7", "join local 127.0.0.1");
    // Clearing laston means the next count shows only what the quit set.
    sql("UPDATE profiles SET laston = NULL");
    run("quit bob");
    assertEquals("1", sql("SELECT COUNT(laston) FROM profiles"));
    run("join bob 192.0.2.9");
    assertEquals("bob 192.0.2.9", sql("SELECT GROUP_CONCAT(username, ' ', ip) FROM profiles"));
  }

  @Test
  public void permissionsExPrefixesTheNotice() throws Exception {
    start("PermissionsEx");
    String log = run("pex group admin prefix &c[Admin]", "pex user al group set admin", "join staff 192.0.2.1 mcftprofiler.related.notify", "join al 192.0.2.7", "join bob 192.0.2.7");
    assertTrue(log.contains("connected to PermissionsEx for permissions."));
    // The related account is shown with its group's prefix.
    assertTrue(log.contains("[staff] bob &cmay be: &c[Admin]al"));
  }

  @Test
  public void profileCommand() throws Exception {
    start();
    run("join staff 192.0.2.1 mcftprofiler.profile", "join al 192.0.2.7", "join bob 192.0.2.7", "quit bob");
    sql("INSERT INTO notes (username, time, staff, note) VALUES ('bob', NOW() - INTERVAL 1 DAY, 'staff', 'old'), ('bob', NOW(), 'mod', 'new')");
    String rest = "ago.*May be: al.*new \\[mod\\].*old \\[staff\\]\\s*";
    // Console replies arrive as INFO log lines; the pattern expects the last-on time, the related
    // accounts, then the notes newest first.
    assertTrue(run("/profile bob").matches("(?s)INFO: \\[McftProfiler\\] - Last on: \\d+ seconds? " + rest));
    assertTrue(run("staff /profile bob").matches("(?s)\\[staff\\] .*" + rest));
    assertTrue(run("/profile nobody").contains("- Last on: Never"));
    assertTrue(run("al /profile bob").startsWith("[al] &cYou don't have permission"));
    // With no argument, onCommand returns false and the stub prints the usage from plugin.yml.
    assertEquals("/profile <player>", run("/profile").trim());
  }
}
