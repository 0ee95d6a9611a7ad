package net.torbetec.custompolls.command;

import org.bukkit.command.CommandSender;

public enum PollPerm {
    POLL_ALL("poll.*", new String[0]),

    //Command Polls
    POLL_COMMAND_CREATE("poll.command.create", new String[]{"mine.command.*"}),
    POLL_COMMAND_EDIT("poll.command.edit", new String[]{"mine.command.*"}),
    POLL_COMMAND_DELETE("poll.command.delete", new String[]{"mine.command.*"}),
    POLL_COMMAND_LIST("poll.command.list", new String[]{"mine.command.*"}),
    POLL_COMMAND_RESULTS("poll.command.results", new String[]{"mine.command.*"}),
    POLL_COMMAND_VIEW("poll.command.view", new String[]{"mine.command.*"}),
    POLL_COMMAND_BROADCAST("poll.command.broadcast", new String[]{"mine.command.*"}),
    POLL_COMMAND_SHOW("poll.command.show", new String[]{"mine.command.*"}),
    POLL_COMMAND_VOTE("poll.command.vote", new String[]{"mine.command.*"}),
    POLL_COMMAND_RELOAD("poll.command.reload", new String[]{"mine.command.*"}),
    POLL_COMMAND_SYNC("poll.command.sync", new String[]{"mine.command.*"});

    protected String node;
    protected String[] parents;

    PollPerm(String node, String[] parents) {
        this.node = node;
        this.parents = parents;
    }

    /**
     * Does this sender have the permission of this enum.
     *
     * @param sender Sender to check
     * @return True if the sender has access
     */
    public boolean hasPermission(CommandSender sender) {
        // Checks run in order: op, the "'*'" node, poll.*, the exact node, then parents. The first
        // match grants access.
        if (sender.isOp()) {
            return true;
        }

        if (sender.hasPermission("'*'")) {
            return true;
        }

        //If it's not locked to POLL_ALL and they have POLL_ALL permission, then they have guaranteed access to this permission.
        if (this != POLL_ALL && POLL_ALL.hasPermission(sender)) {
            return true;
        }

        //If they have this exact permission, return true
        if (sender.hasPermission(node)) {
            return true;
        }

        //If they have any of the parent permissions, return true.
        for (String parent : parents) {
            if (sender.hasPermission(parent)) {
                return true;
            }
        }

        //If they have none of the perms listed above, return false.
        return false;
    }

    /**
     * Does this sender have the permission of this string.
     *
     * @param permission The permission to check
     * @param sender     The sender that needs to be checked
     * @return True if, according to the above criteria, they do have access
     */
    public static boolean hasPermission(String permission, CommandSender sender) {
        // This is for arbitrary node strings. It skips parent lookup, so only op, "'*'", poll.* or
        // the exact node grant access.
        if (sender.isOp()) {
            return true;
        }

        if (sender.hasPermission("'*'")) {
            return true;
        }

        //If they have POLL_ALL permission, then they have guaranteed access to this permission.
        if (POLL_ALL.hasPermission(sender)) {
            return true;
        }

        //If they have this exact permission, return true
        return sender.hasPermission(permission);
    }

    public String getNode() {
        return node;
    }

    public String[] getParents() {
        return parents;
    }
}
