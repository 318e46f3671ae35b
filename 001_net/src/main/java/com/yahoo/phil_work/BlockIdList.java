/*
 * Holds block ids as an ordinary ArrayList while carrying one name, which is fixed at construction
 * and returned unchanged by name().
 */
package com.yahoo.phil_work;

import java.util.ArrayList;

/**
 * A list of block ids that remembers the config key it was loaded from, so log lines can name it.
 */
public class BlockIdList extends ArrayList<BlockId> {

    private final String name;

    public BlockIdList(String name) {
        this.name = name;
    }

    /**
     * @return  The config key this list was loaded from.
     */
    public String name() {
        return this.name;
    }
}
