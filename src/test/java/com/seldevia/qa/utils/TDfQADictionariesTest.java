/*
 * Checks that translation dictionaries are read from a folder once per JVM. Before any path is
 * set, a key translates to itself. After setPath, every file in the folder adds its entries to the
 * language named by its own language key, whatever the file's name or extension. A second setPath
 * leaves the loaded dictionaries unchanged, so the assertions rely on running in this order within
 * one JVM.
 */
package com.seldevia.qa.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dictionaries load once per JVM, so this class runs in its own JVM (see the surefire settings).
 */
public class TDfQADictionariesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes with the platform default encoding; the entries are plain ASCII, so the encoding does
     * not change what the dictionaries read.
     */
    private void write(File file, String text) throws IOException {
        FileWriter tWriter = new FileWriter(file);
        tWriter.write(text);
        tWriter.close();
    }

    @Test
    public void setPathLoadsEveryFileByItsLanguage() throws IOException {
        // This lookup runs before any path is set and returns the key unchanged, yet the
        // assertions after setPath still expect loaded entries, so this early call must not
        // prevent loading from the first path set.
        assertEquals("hello", TDfQADictionaries.getTranslation("de", "hello"));

        write(folder.newFile("german.properties"), "language=de\nhello=Hallo\n");
        write(folder.newFile("french.txt"), "language=fr\nhello=Bonjour\n");
        TDfQADictionaries.setPath(folder.getRoot().getPath());

        assertEquals("Hallo", TDfQADictionaries.getTranslation("de", "hello"));
        assertEquals("Bonjour", TDfQADictionaries.getTranslation("fr", "hello"));
        // unknown key or language: the key itself
        assertEquals("bye", TDfQADictionaries.getTranslation("de", "bye"));
        assertEquals("hello", TDfQADictionaries.getTranslation("it", "hello"));

        // a later path is not read
        File tOther = folder.newFolder("other");
        write(new File(tOther, "italian.properties"), "language=it\nhello=Ciao\n");
        // This folder holds an entry for it, yet the lookup still returns the key, because the
        // dictionaries were already loaded from the first folder.
        TDfQADictionaries.setPath(tOther.getPath());
        assertEquals("hello", TDfQADictionaries.getTranslation("it", "hello"));
    }
}
