// Stand-in for Minecraft's PlayerManager (class_3324): the joined players.
package net.minecraft;

import java.util.List;

public class class_3324 {
    private final List<class_3222> players;

    /** A view of the server's own list of players. */
    public class_3324(List<class_3222> players) {
        this.players = players;
    }

    public List<class_3222> method_14571() {
        return List.copyOf(players);
    }
}
