/*
 * Checks which files the extension filter accepts. Folders always pass. A file passes when the
 * part after its last dot, or its whole name if it has no dot, matches one of the separator-split
 * extensions case-sensitively. A null list accepts any file, and an empty list accepts only
 * folders.
 */
package com.seldevia.qa.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TDfQAExtensionFileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsFoldersAndListedExtensions() throws IOException {
        TDfQAExtensionFileFilter tFilter = new TDfQAExtensionFileFilter("xml,,txt", ",");
        assertTrue(tFilter.accept(folder.newFolder("sub.doc")));
        assertTrue(tFilter.accept(folder.newFile("a.xml")));
        // Only the last extension counts, so a.tar.txt passes on txt.
        assertTrue(tFilter.accept(folder.newFile("a.tar.txt")));
        // Matching is case-sensitive, so XML does not match the listed xml.
        assertFalse(tFilter.accept(folder.newFile("a.XML")));
        assertFalse(tFilter.accept(folder.newFile("a.doc")));
        // a name without a dot is matched whole
        assertTrue(new TDfQAExtensionFileFilter("README", ",").accept(folder.newFile("README")));
    }

    @Test
    public void nullAcceptsEverythingAndAnEmptyListOnlyFolders() throws IOException {
        // The file need not exist for a filter with a null list to accept it.
        assertTrue(new TDfQAExtensionFileFilter(null, ",").accept(new File("any.doc")));
        TDfQAExtensionFileFilter tEmpty = new TDfQAExtensionFileFilter("", ",");
        assertTrue(tEmpty.accept(folder.getRoot()));
        assertFalse(tEmpty.accept(folder.newFile("a.xml")));
    }
}
