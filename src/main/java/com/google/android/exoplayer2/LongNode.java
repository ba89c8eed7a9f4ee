/*
 * Leaf of the key tree holding one Long that can be overwritten in place. Both put forms accept
 * only another LongNode with no keys left to descend, and copy its value. getNode always throws
 * because a leaf has no children, and getValues wraps the value in a one-element array.
 */
package com.google.android.exoplayer2;

class LongNode extends Node {
    private Long lval;

    public LongNode(Long val) {
        super(Node.T_LONG);
        this.lval = val;
    }

    @Override
    public void put(String cat2, String cat3, Node nval) {
        if (cat2 != null || cat3 != null || nval.type != T_LONG) {
            throw new IllegalArgumentException();
        }
        lval = ((LongNode)nval).lval;
    }

    @Override
    public void put(String cat3, Node nval) {
        if (cat3 != null || nval.type != T_LONG) {
            throw new IllegalArgumentException();
        }
        lval = ((LongNode)nval).lval;
    }

    @Override
    public Node getNode(String cat) {
        throw new IllegalArgumentException();
    }

    @Override
    public Object getValue() {
        return lval;
    }

    @Override
    public Object[] getValues() {
        return new Object[]{lval};
    }
}
