// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/** A mob of some type and health, for a player to strike. */
public class CraftLivingEntity implements LivingEntity {
    private final EntityType type;
    private final double health;

    public CraftLivingEntity(EntityType type, double health) {
        this.type = type;
        this.health = health;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public double getHealth() {
        return health;
    }
}
