package com.seldevia.qa.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs in its own JVM, where no dictionary has been loaded yet.
 */
public class TDfQADictionariesMissingFolderTest {

    @Test
    public void aMissingFolderLeavesEveryKeyUntranslated() {
        TDfQADictionaries.setPath("no/such/dictionary/folder");
        assertEquals("hello", TDfQADictionaries.getTranslation("de", "hello"));
    }
}
