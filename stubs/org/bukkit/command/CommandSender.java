package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the server API's CommandSender: keeps and prints each message it is sent. */
public class CommandSender {
    private final String name;
    public final List<String> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(name + " > " + message);
    }
}
