package com.yahoo.phil_work;

/**
 * Block id plus optional data value; hasData records whether data was given, so toString can
 * tell "5" from "5:0", and equals lets a data-less id match any data.
 */
public class BlockId {
    
    int id;
    byte data;
    boolean hasData;
    
    public BlockId(int id) {
        this.id = id;
        this.data = 0;
        this.hasData = false;
    }
  
    public BlockId(int id, byte data) {
        this.id = id;
        this.data = data;
        // A block's data is always given, so new BlockId(5, (byte)0) prints as "5:0" and matches
        // only data 0 or a data-less id.
        this.hasData = true;
    }
    
    /**
     * Accepts "5" or "5:3". Anything else, including data outside the byte range such as "5:200",
     * yields id 0 with no data.
     */
    public BlockId(String string) {
        string = string.trim();

        // plain numeric id without data:
        int id;
        try {
            id = Integer.parseInt(string);
            this.id = id;
            this.data = 0;
            this.hasData = false;
            return;
        } catch (NumberFormatException e) {}
    
        // if it is of format id:data, then parse it:
        String[] allArgs = string.split(":");
        if (allArgs.length == 2) {
            try {
                this.id = Integer.parseInt(allArgs[0]);
                this.data = Byte.parseByte(allArgs[1]);
                // Explicit data is kept even when zero: "5:0" prints back as "5:0".
                this.hasData = true;
            } catch (NumberFormatException e) {
                this.id = 0;
                this.data = 0;
                this.hasData = false;
            }
        } else {
            this.id = 0;
            this.data = 0;
            this.hasData = false;
        }
    }
    
    public int getId() {
        return this.id;
    }
    
    public byte getData() {
        return this.data;
    }
    
    public boolean hasData() {
        return this.hasData;
    }
    
    /**
     * Return a string representing the block.  This string can be passed to
     * the BlockId(String) constructor to re-create the object.
     * 
     * @return  A String representation of the object.
     */   
    @Override
    public String toString() {
        String repr = new String();
        
        repr += String.valueOf(this.id);
        
        if (hasData) {
            repr += ":" + String.valueOf(this.data);
        }
        return repr;
    }
    
    /**
     * Test one BlockId against another for equality.
     * 
     * @param obj  The object to be tested for equality with this BlockId.
     * 
     * @return out  True iff obj represents the same Block(Id,Data) as this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BlockId)) return false;
        BlockId blockid = (BlockId)obj;
        
        if (blockid.id != this.id) return false;
        
        // Data is compared only when both carry data, so a data-less id matches any data for the
        // same id, in either order.
        if (blockid.hasData && this.hasData) return (blockid.data == this.data);
        else return true;
    }
    
    /**
     * Provide a hashCode for this object based on the id only.
     * 
     * @return The hashCode of this object.
     */
    @Override
    public int hashCode() {
        // Data is left out because equals can ignore it, and equal objects need equal hashes.
        return 37 * this.id;
    }
    
}
