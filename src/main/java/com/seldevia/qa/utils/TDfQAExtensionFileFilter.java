package com.seldevia.qa.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Allow listing of files in a file tree only
 * if specified extension is present.
 */
public class TDfQAExtensionFileFilter
    implements FileFilter {

    private Vector allowedExtensions = null;
    private boolean allowAll = false;

    /**
     * Constructor.
     *
     * @param extensions delimited list of allowed extensions, null allows everything
     * @param delim delimiter separating the extensions
     */
    public TDfQAExtensionFileFilter(String extensions, String delim) {
        if (extensions == null) {
            allowAll = true;
        } else {
            allowedExtensions = new Vector();
            // Empty tokens are skipped, so "xml,,txt" allows "xml" and "txt". An empty list
            // accepts only directories.
            StringTokenizer tST = new StringTokenizer(extensions, delim);
            while (tST.hasMoreTokens()) {
                allowedExtensions.add(tST.nextToken());
            }
        }
    }

    //public interface

    /**
     * Accepts directories and files whose extension is allowed.
     */
    public boolean accept(File pathname) {
        if (allowAll) {
            return true;
        }

        // Directories pass so that a tree walk can descend into them.
        if (pathname.isDirectory()) {
            return true;
        }

        //only files get here
        String tFileName = pathname.getName();
        // With no dot, lastIndexOf gives -1, so the whole name, e.g. "README", is matched.
        // "a.tar.gz" yields "gz". Matching is case-sensitive.
        String tExtension = tFileName.substring(tFileName.lastIndexOf('.')+1);

        if (allowedExtensions.contains(tExtension)) {
            return true;
        }

        return false;
    }
}
