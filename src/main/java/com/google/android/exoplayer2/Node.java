package com.google.android.exoplayer2;

/**
 * A node of the DebugPinset tree: a branch of named children or a leaf value.
 */
abstract class Node {
    static final int T_BRANCH = 0;
    static final int T_LONG = 1;

    final int type;

    Node(int type) {
        this.type = type;
    }

    public abstract void put(String cat2, String cat3, Node nval);

    public abstract void put(String cat3, Node nval);

    public abstract Node getNode(String cat);

    public abstract Object getValue();

    public abstract Object[] getValues();
}
