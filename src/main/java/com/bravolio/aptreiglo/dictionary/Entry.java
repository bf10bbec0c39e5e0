/*
 * Base for list rows; isEntry() and toString() decide how each row displays.
 */
package com.bravolio.aptreiglo.dictionary;

public abstract class Entry {
    public abstract boolean isEntry();

    @Override
    public abstract String toString();
}
