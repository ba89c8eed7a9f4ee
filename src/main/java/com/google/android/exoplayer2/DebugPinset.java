/*
 * Process-wide singleton that stores Long values under one to three string keys and reads them
 * back. The top level maps the first key either straight to a LongNode leaf or to a BranchNode,
 * whose children may branch once more. updateLong either hands the value to the existing top-level
 * node or builds a new chain through createNode. query and queryFirst walk the same keys and throw
 * IllegalArgumentException when a level is absent.
 */
package com.google.android.exoplayer2;

import java.util.TreeMap;

public enum DebugPinset {
    INSTANCE;

    /**
     * Top-level map keyed by the first key, shared by every reader and writer of the singleton.
     */
    private TreeMap<String, Node> root;

    private DebugPinset() {
        root = new TreeMap<>();
    }

    /**
     * Returns the Object[] from the three-key form, typed here as Object.
     */
    public Object query(String cat1) {
        return query(cat1, null, null);
    }

    public Object query(String cat1, String cat2) {
        return query(cat1, cat2, null);
    }

    /**
     * Walks one level per non-null key and throws "Not found" at the first missing level. Stopping
     * early returns the leaf values under that node via getValues, while a full three-key path
     * wraps its single value in a one-element array. Giving cat2 under a leaf makes
     * LongNode.getNode throw.
     */
    public Object[] query(String cat1, String cat2, String cat3) {
        Node node = root.get(cat1);
        if (node == null) {
            throw new IllegalArgumentException("Not found");
        }
        if (cat2 == null) {
            return node.getValues();
        } else {
            Node sub = node.getNode(cat2);
            if (sub == null) {
                throw new IllegalArgumentException("Not found");
            }
            if (cat3 == null) {
                return sub.getValues();
            } else {
                sub = sub.getNode(cat3);
                if (sub == null) {
                    throw new IllegalArgumentException("Not found");
                }
                return new Object[]{sub.getValue()};
            }
        }
    }

    public Object queryFirst(String cat1) {
        return queryFirst(cat1, null, null);
    }

    public Object queryFirst(String cat1, String cat2) {
        return queryFirst(cat1, cat2, null);
    }

    /**
     * Follows the same path as query but returns one value; where the path ends at a branch,
     * getValue yields the value under its lowest sorted key.
     */
    public Object queryFirst(String cat1, String cat2, String cat3) {
        Node node = root.get(cat1);
        if (node == null) {
            throw new IllegalArgumentException("Not found");
        }
        if (cat2 == null) {
            return node.getValue();
        } else {
            Node sub = node.getNode(cat2);
            if (sub == null) {
                throw new IllegalArgumentException("Not found");
            }
            if (cat3 == null) {
                return sub.getValue();
            } else {
                sub = sub.getNode(cat3);
                if (sub == null) {
                    throw new IllegalArgumentException("Not found");
                }
                return sub.getValue();
            }
        }
    }

    public void updateLong(String cat1, Long lval) {
        updateLong(cat1, null, null, lval);
    }

    public void updateLong(String cat1, String cat2, Long lval) {
        updateLong(cat1, cat2, null, lval);
    }

    /**
     * Wraps the value in a new leaf; an existing top-level node merges it through its own put,
     * otherwise a fresh chain is built. For example, updateLong("a", "x", 7L) when "a" already
     * holds a branch adds or replaces that branch's "x" child.
     */
    public void updateLong(String cat1, String cat2, String cat3, Long lval) {
        Node nval = new LongNode(lval);
        Node node = root.get(cat1);
        if (node != null) {
            node.put(cat2, cat3, nval);
        } else {
            root.put(cat1, createNode(cat2, cat3, nval));
        }
    }

    /**
     * Builds the subtree for a first key not yet present: a bare leaf when cat2 is null, otherwise
     * a branch, nested twice when cat3 is given. updateLong("a", "b", "c", 5L) on an empty map
     * yields a -> b -> c -> 5.
     */
    private Node createNode(String cat2, String cat3, Node nval) {
        if (cat2 == null) {
            return nval;
        }
        BranchNode node = new BranchNode();
        if (cat3 != null) {
            BranchNode subnode = new BranchNode();
            subnode.put(cat3, nval);
            node.put(cat2, subnode);
        } else {
            node.put(cat2, nval);
        }
        return node;
    }
}
