/*
 * Runs the library's main steps in one session, each step using the objects the step before
 * created. It opens an unmanaged session and builds a cabinet, a folder inside it and a document
 * with text content. It finds the document again by folder path and name, checks it out and back
 * in as a major version, and prints the version labels of the current version. It then empties the
 * folder and the cabinet, deletes the cabinet and closes the session.
 */
package com.seldevia.qa.utils.examples;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.qa.utils.dfc.TDfQAUtilCabinet;
import com.seldevia.qa.utils.dfc.TDfQAUtilConnection;
import com.seldevia.qa.utils.dfc.TDfQAUtilDocument;
import com.seldevia.qa.utils.dfc.TDfQAUtilFolder;
import com.seldevia.qa.utils.dfc.TDfQAUtilOperation;
import com.seldevia.qa.utils.dfc.TDfQAUtilQuery;

/**
 * The library in one run on the stand-in docbase qa_repo_1: connect, create a cabinet, a folder
 * and a document with text content, find the document, check it out and in, print its version
 * labels, then delete everything again.
 */
public class QuickStart {

    public static void main(String[] args) throws Exception {
        IDfSession tSession = TDfQAUtilConnection.connectUnmanaged("qa_repo_1", "dmadmin", "dmadmin", null);
        System.out.println("Connected to " + tSession.getDocbaseName());

        IDfFolder tCabinet = TDfQAUtilCabinet.create(tSession, "QuickStart");
        System.out.println("Created the cabinet " + tCabinet.getFolderPath(0));
        IDfFolder tFolder = TDfQAUtilFolder.create(tSession, "Reports", tCabinet);
        System.out.println("Created the folder " + tFolder.getFolderPath(0));
        TDfQAUtilDocument.create(tSession, "summary", tFolder.getFolderPath(0), "Hello, docbase");
        System.out.println("Created the document summary with text content");

        // The path passed here must match the cabinet and folder names created above, or the
        // lookup finds nothing; unlike the later lookup, no version label is given.
        IDfSysObject tDocument = TDfQAUtilQuery.queryDmDocumentSysObject(tSession, "/QuickStart/Reports", "summary", null);
        System.out.println("Found summary as " + tDocument.getObjectId());

        TDfQAUtilOperation.checkout(tSession, tDocument.getObjectId().getId());
        System.out.println("Checked out summary");
        TDfQAUtilOperation.checkin(tSession, tDocument.getObjectId().getId(), "major");
        // The document is looked up again with the CURRENT label after checkin, so the labels
        // printed belong to the version the checkin left current rather than to the object held in
        // tDocument.
        IDfSysObject tCurrent = TDfQAUtilQuery.queryDmDocumentSysObject(tSession, "/QuickStart/Reports", "summary", "CURRENT");
        StringBuilder tLabels = new StringBuilder();
        for (int i = 0; i < tCurrent.getValueCount("r_version_label"); i++) {
            tLabels.append(' ').append(tCurrent.getRepeatingString("r_version_label", i));
        }
        System.out.println("Checked in summary; its version labels:" + tLabels);

        // The folder's contents go first, then the cabinet's, and only then is the emptied cabinet
        // deleted; the last check prints false when no folder is found at /QuickStart any more.
        TDfQAUtilFolder.cleanup(tFolder);
        TDfQAUtilCabinet.cleanup(tCabinet);
        System.out.println("Deleted the contents of the cabinet");
        TDfQAUtilCabinet.delete(tCabinet);
        System.out.println("Deleted the cabinet; it exists: " + (tSession.getFolderByPath("/QuickStart") != null));
        TDfQAUtilConnection.disconnect(tSession);
    }
}
