/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

/** A player keeps the messages sent to it. */
public class Player extends LivingEntity {
    private final List<String> messages = new ArrayList<String>();

    public String getName() {
        // Every player has this one fixed name.
        return "player";
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
