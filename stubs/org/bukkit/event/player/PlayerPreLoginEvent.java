// Stand-in for Bukkit's pre-login event.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerPreLoginEvent extends Event {
}
