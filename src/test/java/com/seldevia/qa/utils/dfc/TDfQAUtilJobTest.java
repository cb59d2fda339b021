/*
 * Checks the job helpers against a test repository that is connected before each test. It covers
 * creating and deleting jobs, running them, waiting for completion, reading status and iteration
 * count, and finding or updating method arguments. job creates a job through createWithProperties
 * with three method arguments; the last one is a flag with no value, and the argument tests depend
 * on that.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.qa.utils.TDfQAUtilsException;

import org.junit.Before;
import org.junit.Test;

public class TDfQAUtilJobTest {

    private IDfSession session;

    @Before
    public void connect() throws Exception {
        session = TDfQATestDocbase.connect();
    }

    private void job(String name, String method) throws Exception {
        IDfProperties tProperties = new DfProperties();
        tProperties.putString("object_name", name);
        tProperties.putString("method_name", method);
        // Order matters: findIndexForMethodArg returns positions in this list, so -window_interval
        // is at 0, -queueperson at 1 and -mode at 2.
        tProperties.putList("method_arguments", new DfList(new String[] {"-window_interval 120", "-queueperson dmadmin", "-mode"}));
        TDfQAUtilJob.createWithProperties(session, tProperties);
    }

    @Test
    public void createRefusesADuplicateAndExistsAndDelete() throws Exception {
        IDfSysObject tJob = TDfQAUtilJob.create(session, "plain job");
        assertEquals("dm_job", tJob.getString("r_object_type"));
        assertTrue(TDfQAUtilJob.exists(session, "plain job"));
        // A second create with the same object_name fails, and the message names the job.
        try {
            TDfQAUtilJob.create(session, "plain job");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("Job name already exist with object name plain job", e.getMessage());
        }
        TDfQAUtilJob.delete(session, "plain job");
        assertFalse(TDfQAUtilJob.exists(session, "plain job"));
    }

    @Test
    public void aJobWhoseMethodExistsCompletes() throws Exception {
        // The job's method exists here, so the run completes; the missing-method test below points
        // at a method that is never created.
        TDfQAUtilMethod.create(session, "dm_Work", "./work");
        job("work", "dm_Work");
        assertEquals(0, TDfQAUtilJob.getIterationCount(session, "work"));
        TDfQAUtilJob.execute(session, "work");
        // This overload takes the iteration count seen before the run, here 0, and a maximum wait,
        // here 1, and it is true once the count has moved on.
        assertTrue(TDfQAUtilJob.checkForCompletion(session, "work", 0, 1));
        assertEquals(TDfQAUtilJob.STATUS_COMPLETED, TDfQAUtilJob.getCurrentStatus(session, "work"));
        assertTrue(TDfQAUtilJob.checkStatus(session, "work", "Complete"));

        // Each execute adds one iteration: two runs give a count of 2, and the third run below
        // gives 3.
        TDfQAUtilJob.execute(session, "work", "Ready");
        assertTrue(TDfQAUtilJob.checkForCompletion(session, "work", "Ready", 1));
        assertEquals(2, TDfQAUtilJob.getIterationCount(session, "work"));

        // The run-time arguments are merged into the stored list: -window_interval 60 updates the
        // entry at index 0, and the lookup finds it in any letter case; the empty string adds no
        // entry, so -trace 1 lands at index 3.
        DfList tArguments = new DfList(new String[] {"-window_interval 60", "", "-trace 1"});
        TDfQAUtilJob.execute(session, "work", "Ready", tArguments);
        assertEquals(3, TDfQAUtilJob.getIterationCount(session, "work"));
        assertEquals(0, TDfQAUtilJob.findIndexForMethodArg(session, "work", "-WINDOW_INTERVAL 60"));
        assertEquals(3, TDfQAUtilJob.findIndexForMethodArg(session, "work", "-trace 1"));
    }

    @Test
    public void aJobWhoseMethodIsMissingFails() throws Exception {
        // dm_Missing is never created, so the run fails: completion by status is false and the
        // status is STATUS_FAILED, yet the iteration count still moves on.
        job("broken", "dm_Missing");
        TDfQAUtilJob.execute(session, "broken", "Ready");
        assertFalse(TDfQAUtilJob.checkForCompletion(session, "broken", "Ready", 0));
        assertTrue(TDfQAUtilJob.checkStatus(session, "broken", TDfQAUtilJob.STATUS_FAILED));
        assertFalse(TDfQAUtilJob.checkStatus(session, "broken", TDfQAUtilJob.STATUS_COMPLETED));
        // the iteration count changes all the same
        assertTrue(TDfQAUtilJob.checkForCompletion(session, "broken", 0, 0));
        // A negative maximum time is refused, with the value in the message.
        try {
            TDfQAUtilJob.checkForCompletion(session, "broken", "Ready", -1);
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("The max time is invalid -1", e.getMessage());
        }
        // Executing an unknown job name fails, and the message names that job.
        try {
            TDfQAUtilJob.execute(session, "no such job");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("No object found no such job", e.getMessage());
        }
    }

    @Test
    public void methodArgumentsAreFoundAndUpdatedByName() throws Exception {
        job("args", "dm_Work");
        // An argument is matched by name and value in any letter case; the same name with another
        // value, or with no value, gives -1.
        assertEquals(1, TDfQAUtilJob.findIndexForMethodArg(session, "args", "-queueperson DMADMIN"));
        assertEquals(-1, TDfQAUtilJob.findIndexForMethodArg(session, "args", "-queueperson other"));
        assertEquals(-1, TDfQAUtilJob.findIndexForMethodArg(session, "args", "-queueperson"));
        // "-mode" is not a pair: the search ends there
        assertEquals(-1, TDfQAUtilJob.findIndexForMethodArg(session, "args", "-mode on"));

        // An update to an existing name replaces that entry in place, while a new name is appended
        // after the three stored entries, at index 3.
        TDfQAUtilJob.updateMethodArg(session, "args", "-queueperson anna");
        TDfQAUtilJob.updateMethodArg(session, "args", "-new 1");
        IDfSysObject tJob = TDfQAUtilJob.fetch(session, "args");
        assertEquals("-queueperson anna", tJob.getRepeatingString("method_arguments", 1));
        assertEquals("-new 1", tJob.getRepeatingString("method_arguments", 3));
        // A setting with no value is refused as a syntax error.
        try {
            TDfQAUtilJob.updateMethodArg(session, "args", "-one");
            fail();
        } catch (TDfQAUtilsException e) {
            assertEquals("setting value has a syntax error -one", e.getMessage());
        }
    }
}
