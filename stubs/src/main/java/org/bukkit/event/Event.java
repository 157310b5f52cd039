// API stand-in (README).
package org.bukkit.event;

public abstract class Event {
}
