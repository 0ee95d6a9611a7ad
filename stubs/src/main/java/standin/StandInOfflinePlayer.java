// Stand-in for CraftBukkit's offline player (org.bukkit.OfflinePlayer): a name and its offline-mode UUID.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class StandInOfflinePlayer implements OfflinePlayer {
    private final StandInServer server;
    private final String name;
    private final UUID id;

    StandInOfflinePlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOp() {
        return name != null && server.isOp(name);
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }

    @Override
    public String toString() {
        return "StandInOfflinePlayer{name=" + name + "}";
    }
}
