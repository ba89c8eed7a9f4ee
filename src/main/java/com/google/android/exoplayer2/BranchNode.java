/*
 * Interior node of a string-keyed tree whose leaves hold values, with children kept in a TreeMap
 * so iteration and the first entry follow sorted key order. An insert either stores a leaf
 * directly, builds a new nested branch, or passes the rest of the key down to an existing child.
 * Reads return child nodes or the values of leaf children.
 */
package com.google.android.exoplayer2;

import java.util.TreeMap;

class BranchNode extends Node {
    TreeMap<String, Node> branch;

    public BranchNode() {
        super(Node.T_BRANCH);
        branch = new TreeMap<>();
    }

    @Override
    public void put(String cat2, String cat3, Node nval) {
        // With no child under cat2, cat3 decides the shape: null stores the leaf directly,
        // otherwise a new one-entry branch holds it under cat3.
        Node node = branch.get(cat2);
        if (node == null) {
            if (cat3 == null) {
                branch.put(cat2, nval);
            } else {
                BranchNode bn = new BranchNode();
                bn.put(cat3, nval);
                branch.put(cat2, bn);
            }
        } else {
            // An existing child receives the rest of the key: a branch child replaces its cat3
            // entry, while a leaf child accepts only a null cat3 and otherwise throws
            // IllegalArgumentException.
            node.put(cat3, nval);
        }
    }

    @Override
    public void put(String cat3, Node nval) {
        branch.put(cat3, nval);
    }

    @Override
    public Node getNode(String cat) {
        return branch.get(cat);
    }

    /**
     * Reads the child with the lowest key in sorted order and returns its value; a branch in that
     * position throws IllegalArgumentException instead of being searched further.
     */
    @Override
    public Object getValue() {
        Node node = branch.firstEntry().getValue();
        if (node instanceof BranchNode) {
            throw new IllegalArgumentException();
        }
        return node.getValue();
    }

    /**
     * Builds one slot per child in sorted key order, leaving null where the child is a branch so
     * positions still match keys; children "a" holding 3 and "b" being a branch give [3, null].
     */
    @Override
    public Object[] getValues() {
        Object[] ret = new Object[branch.size()];
        int i = 0;
        for (Node o :branch.values()) {
            if (!(o instanceof BranchNode)) ret[i] = o.getValue();
            i++;
        }
        return ret;
    }
}
