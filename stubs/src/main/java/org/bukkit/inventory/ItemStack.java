// Stand-in for the Bukkit API class org.bukkit.inventory.ItemStack: type, amount, durability and meta (display name, lore).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * equals and hashCode are not overridden, so stacks compare by identity; Bukkit's ItemStack.equals
 * compares the amount and then isSimilar.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    @Deprecated
    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** True when the meta holds a display name or lore. */
    public boolean hasItemMeta() {
        return meta != null && (meta.hasDisplayName() || meta.hasLore());
    }

    /** A copy of the meta (an empty one when there is none); null for AIR, as in Bukkit. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.AIR ? null : new Meta();
    }

    /** Stores a copy of the meta (null removes it). */
    public boolean setItemMeta(ItemMeta itemMeta) {
        // This always returns true and makes no applicability check, so any meta is stored, even
        // on AIR. Bukkit returns false when its item factory finds that the meta does not fit the
        // material.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Equal in type, durability and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) {
                copy.meta = meta.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /** The stand-in's item meta (CraftBukkit has its own classes for this). */
    private static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        @Override
        public boolean hasDisplayName() {
            return displayName != null && displayName.length() > 0;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<String>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<String>(lore);
        }

        @Override
        public ItemMeta clone() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.setLore(lore);
            return copy;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Meta)) {
                return false;
            }
            Meta other = (Meta) obj;
            return (hasDisplayName() ? displayName.equals(other.displayName) : !other.hasDisplayName())
                    && (hasLore() ? lore.equals(other.lore) : !other.hasLore());
        }

        @Override
        public int hashCode() {
            return (hasDisplayName() ? displayName.hashCode() : 0) * 31 + (hasLore() ? lore.hashCode() : 0);
        }
    }
}
