/*
 * Builds an ItemStack through chained calls. Each call changes one privately held stack and
 * returns the builder, and build hands back a clone of that stack. Every meta edit reads the
 * ItemMeta, changes it and writes it back with setItemMeta, because getItemMeta returns a copy and
 * edits to it don't reach the item until it is set again.
 */
package net.torbetec.custompolls.userinterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds an item step by step. It always works on its own copy, so the item it was given never
 * changes.
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(Material material, int amount) {
        this.item = new ItemStack(material, amount);
    }

    public ItemBuilder(Material material, int amount, short durability) {
        this.item = new ItemStack(material, amount, durability);
    }

    public ItemBuilder(ItemStack item) {
        this.item = item.clone();
    }

    public ItemBuilder setDisplayName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        return setLore(Arrays.asList(lore));
    }

    public ItemBuilder setLore(List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        // The list is copied, so later changes to the caller's list don't reach the meta; with the
        // varargs form this also detaches the lore from the array behind Arrays.asList.
        meta.setLore(new ArrayList<>(lore));
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        item.setAmount(amount);
        return this;
    }

    /**
     * Replaces every occurrence of find in the display name and in each lore line.
     */
    public ItemBuilder replaceLoreAndDisplayName(String find, String replacement) {
        ItemMeta meta = item.getItemMeta();

        // Only an existing name and existing lore are rewritten; an item with neither is left as
        // it was. For example, lore "%POLL% votes" with find %POLL% and replacement fav becomes
        // "fav votes".
        if (meta.hasDisplayName()) {
            meta.setDisplayName(meta.getDisplayName().replace(find, replacement));
        }

        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) {
                lore.add(line.replace(find, replacement));
            }
            meta.setLore(lore);
        }

        item.setItemMeta(meta);
        return this;
    }

    public ItemStack build() {
        // Returns a clone, so the builder can keep changing and building without altering stacks
        // it has already returned.
        return item.clone();
    }
}
