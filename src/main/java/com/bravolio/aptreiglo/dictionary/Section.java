package com.bravolio.aptreiglo.dictionary;

/**
 * A heading row in a list of entries, e.g. the name of a mutation above its rules
 */
public class Section extends Entry {

    private String title;

    public Section(String title) {
        this.title = title;
    }

    /**
     * @return false, a heading is never a word to open
     *
     * @see Entry#isEntry
     */
    @Override
    public boolean isEntry() {
        return false;
    }

    @Override
    public String toString() {
        return title;
    }
}
