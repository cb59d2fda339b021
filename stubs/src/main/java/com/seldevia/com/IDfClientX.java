/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.com;

import com.seldevia.fc.client.IDfPermit;
import com.seldevia.operations.IDfCancelCheckoutOperation;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCheckoutOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfExportOperation;
import com.seldevia.operations.IDfImportOperation;

/**
 * Factory of operations and permits.
 */
public interface IDfClientX {

    IDfCheckoutOperation getCheckoutOperation();

    IDfCheckinOperation getCheckinOperation();

    IDfCancelCheckoutOperation getCancelCheckoutOperation();

    IDfCopyOperation getCopyOperation();

    IDfDeleteOperation getDeleteOperation();

    IDfImportOperation getImportOperation();

    IDfExportOperation getExportOperation();

    IDfPermit getPermit();
}
