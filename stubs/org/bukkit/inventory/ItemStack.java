// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** getItemMeta gives a copy: a change shows on the item once setItemMeta hands it back. */
public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    /** Type, amount, display name and lore, as a config file keeps them. */
    public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("==", "org.bukkit.inventory.ItemStack");
        out.put("type", type.name());
        out.put("amount", amount);
        if (meta.getDisplayName() != null) {
            out.put("name", meta.getDisplayName());
        }
        if (meta.getLore() != null) {
            out.put("lore", meta.getLore());
        }
        return out;
    }

    public static ItemStack deserialize(Map<?, ?> in) {
        Object amount = in.get("amount");
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(in.get("type"))),
                amount instanceof Number ? ((Number) amount).intValue() : 1);
        item.meta.setDisplayName((String) in.get("name"));
        if (in.get("lore") instanceof List) {
            List<String> lore = new ArrayList<>();
            for (Object line : (List<?>) in.get("lore")) {
                lore.add(String.valueOf(line));
            }
            item.meta.setLore(lore);
        }
        return item;
    }
}
