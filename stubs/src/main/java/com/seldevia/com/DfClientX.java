/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.com;

import com.seldevia.fc.client.DfPermit;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.operations.DfOperation;
import com.seldevia.operations.IDfCancelCheckoutOperation;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCheckoutOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfExportOperation;
import com.seldevia.operations.IDfImportOperation;

/**
 * Makes new operations and permits.
 */
public class DfClientX implements IDfClientX {

    public IDfCheckoutOperation getCheckoutOperation() {
        return new DfOperation(DfOperation.CHECKOUT);
    }

    public IDfCheckinOperation getCheckinOperation() {
        return new DfOperation(DfOperation.CHECKIN);
    }

    public IDfCancelCheckoutOperation getCancelCheckoutOperation() {
        return new DfOperation(DfOperation.CANCEL_CHECKOUT);
    }

    public IDfCopyOperation getCopyOperation() {
        return new DfOperation(DfOperation.COPY);
    }

    public IDfDeleteOperation getDeleteOperation() {
        return new DfOperation(DfOperation.DELETE);
    }

    public IDfImportOperation getImportOperation() {
        return new DfOperation(DfOperation.IMPORT);
    }

    public IDfExportOperation getExportOperation() {
        return new DfOperation(DfOperation.EXPORT);
    }

    public IDfPermit getPermit() {
        return new DfPermit();
    }
}
