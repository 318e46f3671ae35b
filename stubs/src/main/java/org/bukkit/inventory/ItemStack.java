/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final int typeId;
    private int amount;
    private final short damage;

    public ItemStack(int typeId, int amount, short damage) {
        this.typeId = typeId;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() { return Material.getMaterial(typeId); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public String toString() {
        // The text is shaped differently from Bukkit's, which reads ItemStack{TYPE x amount…}.
        return amount + " x " + getType() + (damage != 0 ? ":" + damage : "");
    }
}
