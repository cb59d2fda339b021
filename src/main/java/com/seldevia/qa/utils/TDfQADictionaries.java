package com.seldevia.qa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is supposed to hold a bunch of
 * key/value dictionaries loaded from files
 * living in some directory structure maintained by
 * developers.
 */
public class TDfQADictionaries {

    /**
     * Maps the "language" property of each loaded file to that file's Properties. Stays null until
     * a path is set and read without error, then is filled at most once.
     */
    private static Hashtable dictionaries = null;
    private static File path = null;

    private static final Object lock = new Object();

    static {
        //nothing gets loaded until a path has been set
        load();
    }

    private TDfQADictionaries() {
    }

    //public interface

    /**
     * Returns a translation.
     * If given language cannot be found a key is returned.
     * If a particular key cannot be found the key itself is returned as well.
     *
     * @param key k
     * @param language lg
     * @return tr
     */
    public static String getTranslation(String language, String key) {
        synchronized(lock) {
            // Before loading, the key comes back unchanged. Once loaded, a null language makes the
            // Hashtable throw NullPointerException.
            Properties tProperties = dictionaries == null ? null : (Properties)dictionaries.get(language);
            if ( tProperties == null ) {
                return key;
            } else {
                String tResult = tProperties.getProperty(key);
                if ( tResult == null ) {
                    return key;
                } else {
                    return tResult;
                }
            }
        }
    }

    /**
     * This method is supposed to be used if the user wishes to load dictionaries
     * from some non-default directory.
     *
     * @param tPath directory holding the dictionary files
     */
    public static void setPath(String tPath) {
        synchronized(lock) {
            path = new File(tPath);
            if (!path.isDirectory()) {
                System.err.println("SPECIFIED LANGUAGE DIRECTORY DOES NOT EXIST, USING DEFAULT VALUES");
            }
        }
        // load takes the lock itself. Once dictionaries is non-null, later paths are not read.
        load();
    }

    private static void load() {
        synchronized(lock) {
            try {
                if (dictionaries == null && path != null) { //load once
                    // A path that is not a directory gives null here, which leaves an empty table.
                    File[] tFiles = path.listFiles();
                    dictionaries = new Hashtable();
                    if (tFiles != null) {
                        for (int i=0; i<tFiles.length; i++) {
                            Properties tProperties = new Properties();
                            FileInputStream tStream = new FileInputStream(tFiles[i]);
                            try {
                                tProperties.load(tStream);
                            } finally {
                                tStream.close();
                            }
                            // Files without a "language" property share the "n/a" entry. When two
                            // files name the same language, the one listed later wins.
                            dictionaries.put(tProperties.getProperty("language", "n/a"), tProperties);
                        }
                    }
                }
            } catch(IOException ex){
                ex.printStackTrace();
                // a partly read table is dropped, so that a later path is read again
                dictionaries = null;
            }
        }
    }
}
