// Stand-in for CraftBukkit's offline player (org.bukkit.OfflinePlayer): a name and its offline-mode UUID.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

final class StandInOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID id;

    StandInOfflinePlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }
}
