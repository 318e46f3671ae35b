/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), BED_BLOCK(26), TNT(46), FIRE(51), CHEST(54), BED(355);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** @return the material with this id, or null for an id this stand-in does not know */
    public static Material getMaterial(int id) {
        for (Material material : values())
            if (material.id == id)
                return material;
        return null;
    }
}
