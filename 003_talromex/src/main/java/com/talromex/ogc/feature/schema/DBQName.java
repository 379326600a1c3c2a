/*
 * Identifies a table by dataset and table name. Equality and the hash code compare both parts,
 * with null equal only to null, so instances can serve as map keys.
 */
package com.talromex.ogc.feature.schema;

import java.io.Serializable;

/**
 * A table name qualified by the name of its dataset.
 */
public final class DBQName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dataset;
    private final String table;

    public DBQName(String dataset, String table) {
        this.dataset = dataset;
        this.table = table;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DBQName)) {
            return false;
        }
        DBQName name = (DBQName) other;
        return equal(dataset, name.dataset) && equal(table, name.table);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // For ("a", "b") the hash is 97 * 31 + 98 = 3105.
        return (dataset == null ? 0 : dataset.hashCode()) * 31 + (table == null ? 0 : table.hashCode());
    }

    @Override
    public String toString() {
        // A null part prints as "null", for example "null:roads".
        return dataset + ":" + table;
    }
}
