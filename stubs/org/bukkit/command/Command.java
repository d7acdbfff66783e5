package org.bukkit.command;

/** Stand-in of the server API's Command: a command declared in plugin.yml. */
public class Command {
}
