/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.block;

/** A copy of a block's type and data, written back by update(). */
public class BlockState {
    private final Block block;
    private final int typeId;
    private final byte data;

    BlockState(Block block) {
        this.block = block;
        this.typeId = block.getTypeId();
        this.data = block.getData();
    }

    public Block getBlock() { return block; }
    public int getTypeId() { return typeId; }
    public byte getRawData() { return data; }

    public boolean update() {
        // Always writes and returns true; Bukkit returns false if the type changed since.
        block.setTypeId(typeId);
        block.setData(data);
        return true;
    }
}
