package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * QA Framework utility and helper methods for the following: Description: This
 * class provides utility support for documentum job object. It provides basic
 * APIs for DFC job creation and manipulation.
 */

public class TDfQAUtilJob {
    /** Status of job completed successfully */
    public static final String STATUS_COMPLETED = "Completed";

    /** Status of job failed due to errors on the generated output */
    public static final String STATUS_ERROR = "ERRORS";

    /** Status of job failed due to invalid input */
    public static final String STATUS_FAILED = "FAILED";

    /** Status of job aborted */
    public static final String STATUS_ABORTED = "aborted";

    /**
     * Creates a job with properties. It requires an open session and job name to
     * be used.
     * 
     * @param session
     *            An open session
     * @param properties
     *            An object has the properties of the object in key and value pairs.
     * @return a new formatted instance of Job object of specified name
     * @exception TDfQAUtilsException
     *                If the creation of job fails.
     */
    public static IDfSysObject createWithProperties(IDfSession session,
        IDfProperties properties) throws TDfQAUtilsException {
        try {
            // properties is checked first because every later step reads from it.
            if (properties == null)
                throw new TDfQAUtilsException("Properties has null value");
            if (properties.getString("object_name") == null
                || properties.getString("object_name").length() == 0)
                throw new TDfQAUtilsException("Job name has no value!");
            // An existing job with this name is refused rather than replaced.
            if (exists(session, properties.getString("object_name")))
                throw new TDfQAUtilsException(
                    "Job name already exist with object name "
                        + properties.getString("object_name"));
            return (IDfSysObject) TDfQAUtilPersistentObject.create(session, "dm_job",
                properties);
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Creates a job with a name. It requires an open session and job name to be
     * used.
     * 
     * @param session
     *            An open session
     * @param jobName
     *            The name of the job
     * @return a new formatted instance of Job object of specified name
     * @exception TDfQAUtilsException
     *                If the creation of job fails.
     */
    public static IDfSysObject create(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        IDfProperties properties = new DfProperties();
        properties.putString("object_name", jobName);
        return createWithProperties(session, properties);
    }

    /**
     * Gets the iteration count of the job.
     * 
     * @param session
     *            An open session
     * @param jobName
     *            The name of the job
     * @return iteration count
     * @throws TDfQAUtilsException
     *             if there's a problem getting the iteration count
     */
    public static int getIterationCount(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        IDfSysObject job;
        try {
            // fetch returns the most recently modified job with this name, or null, which is
            // turned into an exception here.
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            return job.getInt("a_iterations");
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Gets the current status of the job.
     * 
     * @param session
     *            An open session
     * @param jobName
     *            The name of the job
     * @return The current status
     * @throws TDfQAUtilsException
     *             if there's a problem getting the status
     */
    public static String getCurrentStatus(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        IDfSysObject job;
        try {
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            return job.getString("a_current_status");
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * execute the job Set "run_now" flag for the job to TRUE. The job should run
     * straight away
     * 
     * @param session
     * @param jobName
     * @throws TDfQAUtilsException
     */
    public static void execute(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        IDfSysObject job;
        try {
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            // Only run_now changes here. The three-argument overload also resets a_current_status.
            job.setBoolean("run_now", true);
            job.save();
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Reset the current status of the job to an allowable value. The current
     * status must be reset to one of the allowable values so that server can run
     * it
     * 
     * @param session
     * @param jobName
     * @param jobStatus
     * @throws TDfQAUtilsException
     */
    public static void execute(IDfSession session, String jobName, String jobStatus)
        throws TDfQAUtilsException {
        IDfSysObject job;
        try {
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            // Status and run_now are set on the same object and written by a single save.
            job.setString("a_current_status", jobStatus);
            job.setBoolean("run_now", true);
            job.save();
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * set job's current status and modify the method's argument.
     * 
     * @param session
     * @param jobName
     * @param jobStatus
     * @param methodParamList
     * @throws TDfQAUtilsException
     */
    public static void execute(IDfSession session, String jobName, String jobStatus,
        IDfList methodParamList) throws TDfQAUtilsException {
        IDfSysObject job;
        try {
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            // A null list is rejected. An empty list is allowed and goes straight to the status
            // update.
            if (methodParamList == null)
                throw new TDfQAUtilsException("Nethod arguments has null value "
                    + methodParamList);
            if (methodParamList.getCount() > 0) {
                for (int i = 0; i < methodParamList.getCount(); i++) {
                    String methodArg = methodParamList.getString(i);
                    // Null or empty entries are skipped. Every other entry must be a "name value"
                    // pair, or updateMethodArg throws.
                    if (methodArg == null || methodArg.length() <= 0)
                        continue;
                    // updateMethodArg fetches, writes and saves its own copy of the job for each
                    // argument, before the status change below is saved.
                    updateMethodArg(session, jobName, methodArg);
                }
                // Re-read the job, so saving the status keeps the arguments saved above.
                job.fetch(null);
            }
            job.setString("a_current_status", jobStatus);
            job.setBoolean("run_now", true);
            job.save();
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Regularly check for the completion of the a job by checking the
     * a_iterations. If a_iterations is modified, that means the job has been
     * changed
     * 
     * @param session
     * @param jobName
     * @param iterationCount
     * @param maxOfWaitTime
     * @return
     * @throws TDfQAUtilsException
     */
    public static boolean checkForCompletion(IDfSession session, String jobName,
        int iterationCount, int maxOfWaitTime) throws TDfQAUtilsException {
        // The count is wrapped as a string value, and checkForCompletionByAttr reads it back with
        // asInteger().
        IDfValue iteration = new DfValue(String.valueOf(iterationCount));
        // This returns true as soon as a_iterations differs from iterationCount, so pass the count
        // read before the run starts.
        return checkForCompletionByAttr(session, jobName, "a_iterations",
            iteration, maxOfWaitTime);
    }

    /**
     * Regularly check for the completion of a job by checking the status of the
     * current status
     * 
     * @param session
     * @param jobName
     * @param jobStatus
     * @param maxOfWaitTime
     * @return
     * @throws TDfQAUtilsException
     */
    public static boolean checkForCompletion(IDfSession session, String jobName,
        String jobStatus, int maxOfWaitTime) throws TDfQAUtilsException {
        IDfValue status = new DfValue(jobStatus);
        // jobStatus should be the status before the run. Only a status that differs from it is
        // examined for the completion and failure markers.
        return checkForCompletionByAttr(session, jobName, "a_current_status", status,
            maxOfWaitTime);
    }

    /**
     * Check if the current status contains what is suppose to be.
     * 
     * @param session
     * @param jobName
     * @param expectedStatus
     * @return
     * @throws TDfQAUtilsException
     */
    public static boolean checkStatus(IDfSession session, String jobName,
        String expectedStatus) throws TDfQAUtilsException {
        IDfSysObject job;
        String status;
        try {
            job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            status = job.getString("a_current_status");
            // This is a case-sensitive substring test. An empty expectedStatus always matches,
            // because indexOf of an empty string is 0.
            if (status.indexOf(expectedStatus) == -1)
                return false;
            else
                return true;
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Regularly check for the completion of the specified attribute and value of
     * a job.
     * 
     * @param session
     *            An open session
     * @param jobName
     *            The name of the job
     * @param attrName
     *            The attributed to be checked
     * @param attrValue
     *            The value to be checked on the status
     * @param maxOfWaitTime
     *            maximum waiting time to poll for the completion status
     * @return
     * @throws TDfQAUtilsException
     */
    public static boolean checkForCompletionByAttr(IDfSession session, String jobName,
        String attrName, IDfValue attrValue, int maxOfWaitTime)
        throws TDfQAUtilsException {
        IDfSysObject jobObject = fetch(session, jobName);
        if (jobObject == null)
            throw new TDfQAUtilsException("No object was found " + jobName);
        if (attrName == null || attrName.length() == 0)
            throw new TDfQAUtilsException("Attribute name has null or empty value "
                + attrName);
        if (attrValue == null)
            throw new TDfQAUtilsException("Attribue value has null value " + attrValue);
        // Only string values are checked for emptiness. Values of other types pass through as
        // given.
        if (attrValue.getDataType() == DfValue.DF_STRING) {
            if (attrValue.asString() == null || attrValue.asString().length() == 0)
                throw new TDfQAUtilsException("Attribute value has null value "
                    + attrValue.asString());
        }
        if (maxOfWaitTime < 0)
            throw new TDfQAUtilsException("The max time is invalid " + maxOfWaitTime);
        // maxOfWaitTime is in minutes and each poll waits 10 seconds, so 5 minutes gives 5 * 60 /
        // 10 = 30 polls. With 0, the do-while still checks once and sleeps once before returning
        // false.
        int numOfLoop = maxOfWaitTime * 60 / 10;
        try {
            int i = 0;
            do {
                // revert() reloads the job from the repository, so the poll sees changes the
                // server made since the previous poll.
                jobObject.revert();
                // Any attribute other than these two is never compared, so the call waits the full
                // time and then returns false.
                if (attrName.equalsIgnoreCase("a_iterations")) {
                    int iterations = jobObject.getInt("a_iterations");
                    // Any change, in either direction, counts as completion.
                    if (iterations != attrValue.asInteger())
                        return true;
                } else if (attrName.equalsIgnoreCase("a_current_status")) {
                    String status = jobObject.getString("a_current_status");
                    // A status equal to the starting value, ignoring case, means the job is still
                    // in progress. A different status is classified by the substring tests below.
                    if (!status.equalsIgnoreCase(attrValue.asString())) {
                        // These markers are matched case-sensitively, so the exact case of the
                        // constants matters. A status containing none of them keeps the loop
                        // polling. Completed is tested first, so a status that also contains a
                        // failure marker returns true.
                        if (status.indexOf(STATUS_COMPLETED) >= 0)
                            return true;
                        if (status.indexOf(STATUS_ERROR) >= 0 || status.indexOf(STATUS_FAILED) >= 0
                            || status.indexOf(STATUS_ABORTED) >= 0)
                            return false;
                    }
                }
                // sleep for 10 sec. and look again
                try {
                    Thread.sleep(10000L);
                    i++;
                } catch (InterruptedException ex) {
                }
            } while (i < numOfLoop);
            // Running out of time is reported as false, the same result as a failed or aborted
            // run.
            return false;
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * get the job object that matches specified argument: job name .
     * 
     * @param session
     *            user session
     * @param jobName
     *            the job name
     * @return return job object
     * @exception TDfQAUtilsException
     *                if encounters interface runtime exception
     */
    public static IDfSysObject fetch(IDfSession session, String jobName)
        throws TDfQAUtilsException {

        IDfSysObject job = null;
        String dql = null;
        // A null jobName is concatenated as the text null, so the query looks for a job with that
        // literal name.
        try {
            // single quotes are doubled so the name stays inside the literal
            dql = "dm_job where object_name = '"
                + (jobName == null ? null : jobName.replace("'", "''"))
                + "' order by r_modify_date desc";
            // Several jobs may share a name, and ordering by r_modify_date desc returns the most
            // recently modified one. No match gives null, which every caller checks.
            job = (IDfSysObject) session.getObjectByQualification(dql);
            return job;
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * find the index of the method argument being found.
     * 
     * @param session
     * @param jobName
     * @param methodArg
     * @return
     * @throws TDfQAUtilsException
     */
    public static int findIndexForMethodArg(IDfSession session, String jobName,
        String methodArg) throws TDfQAUtilsException {
        String expectedName;
        String expectedValue;
        IDfSysObject jobObject = fetch(session, jobName);
        if (jobObject == null)
            throw new TDfQAUtilsException("The job object was not found " + jobName);
        if (methodArg == null || methodArg.length() == 0)
            throw new TDfQAUtilsException("Method argument has null value " + methodArg);
        // The argument must be exactly two whitespace-separated tokens, a name and a value, e.g.
        // "-window_interval 120". Anything else gives -1 rather than an exception.
        methodArg = methodArg.trim();
        StringTokenizer methodArgToken = new StringTokenizer(methodArg);
        int methodArgTokenCount = methodArgToken.countTokens();
        if (methodArgTokenCount != 2) // invalid syntax
            return -1;
        expectedName = methodArgToken.nextToken();
        expectedValue = methodArgToken.nextToken();
        try {
            String attrName = "method_arguments";
            int methodArgCount = jobObject.getValueCount(attrName);
            for (int i = 0; i < methodArgCount; i++) {
                String storedMethodArg = jobObject.getRepeatingString(attrName, i);
                storedMethodArg = storedMethodArg.trim();
                StringTokenizer storedMethodArgToken = new StringTokenizer(storedMethodArg);
                // A stored entry that starts with the name but is not a two-token pair ends the
                // search with -1, even if a later entry would match.
                if (storedMethodArgToken.countTokens() != 2
                    && storedMethodArg.startsWith(expectedName))
                    return -1;
                if (storedMethodArgToken.countTokens() == 2) {
                    String storedName = storedMethodArgToken.nextToken();
                    String storedValue = storedMethodArgToken.nextToken();
                    // Name and value both compare ignoring case, so "-Mode ON" matches a stored
                    // "-mode on".
                    if (storedName.equalsIgnoreCase(expectedName)
                        && storedValue.equalsIgnoreCase(expectedValue))
                        return i;
                }
            }

            return -1;
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * update the method's argument with the given the method argument's value.
     * This method will first verify the method argument being searched. If not
     * found, the attribute will be set with the argument
     * 
     * @param session
     * @param jobName
     * @param methodArg
     * @throws TDfQAUtilsException
     */
    public static void updateMethodArg(IDfSession session, String jobName,
        String methodArg) throws TDfQAUtilsException {
        IDfSysObject jobObject = fetch(session, jobName);
        if (jobObject == null)
            throw new TDfQAUtilsException("The job object was not found " + jobName);
        if (methodArg == null || methodArg.length() == 0)
            throw new TDfQAUtilsException("Method argument has null value " + methodArg);
        methodArg = methodArg.trim();
        StringTokenizer methodArgToken = new StringTokenizer(methodArg);
        int methodArgTokenCount = methodArgToken.countTokens();
        if (methodArgTokenCount != 2) // invalid syntax
            throw new TDfQAUtilsException("setting value has a syntax error "
                + methodArg);
        // Nothing is written when an exact name and value pair is already present.
        if (findIndexForMethodArg(session, jobName, methodArg) == -1) {
            try {
                // countTokens() did not consume any tokens, so this is still the first token, the
                // name.
                String expectedName = methodArgToken.nextToken();
                String attrName = "method_arguments";
                int methodArgCount = jobObject.getValueCount(attrName);
                // For example, with stored ["-x 1", "-y 2"], the argument "-y 3" overwrites index
                // 1 and "-z 4" is written at index 2, which appends it.
                int indexToSet = methodArgCount;
                for (int i = 0; i < methodArgCount; i++) {
                    String storedMethodArg = jobObject.getRepeatingString(attrName, i);
                    storedMethodArg = storedMethodArg.trim();
                    // The entry's first token must be the name, so "-a" does not match a stored
                    // "-abc 1". The first such entry is the one overwritten.
                    if (storedMethodArg.split("\\s+")[0].equals(expectedName)) {
                        indexToSet = i;
                        break;
                    }
                }
                jobObject.setRepeatingString(attrName, indexToSet, methodArg);
                jobObject.save();
            } catch (DfException ex) {
                throw new TDfQAUtilsException(ex);
            }
        }
    }

    /**
     * Delete a job from the repository.
     * 
     * @param session
     * @param jobName
     * @throws TDfQAUtilsException
     */
    public static void delete(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        try {
            IDfSysObject job = fetch(session, jobName);
            if (job == null)
                throw new TDfQAUtilsException("No object found " + jobName);
            job.destroy();
            // destroy the job
        } catch (DfException ex) {
            throw new TDfQAUtilsException(ex);
        }
    }

    /**
     * Check whether the specified file contains the expected word on a line
     * that is not a comment.
     * 
     * @param filePath
     * @param expectedWord
     * @return
     * @exception TDfQAUtilsException
     * @exception java.io.IOException
     */
    public static boolean searchWord(String filePath, String expectedWord)
        throws TDfQAUtilsException, IOException {
        if (filePath == null || filePath.length() <= 0)
            throw new TDfQAUtilsException("No file path was specified " + filePath);
        if (expectedWord == null)
            throw new TDfQAUtilsException("Has null value to be searched "
                + expectedWord);

        File jobFile = new File(filePath);
        if (!jobFile.exists())
            throw new TDfQAUtilsException("No such file: " + jobFile);

        if (!jobFile.isFile())
            throw new TDfQAUtilsException("Not a file " + jobFile);

        if (!jobFile.canRead())
            throw new TDfQAUtilsException("File is unreadable: " + jobFile);
        // The reader is closed in finally, whether a match returns early, the file ends or reading
        // throws.
        BufferedReader input = new BufferedReader(new FileReader(jobFile));
        try {
            String line;
            while ((line = input.readLine()) != null) {
                // Only lines whose first character is '#' count as comments, so an indented '#'
                // line is still searched. An empty expectedWord matches the first non-comment
                // line.
                if (line.indexOf(expectedWord) != -1
                    && !line.startsWith("#")) {
                    return true;
                }
            }
            return false;
        } finally {
            input.close();
        }
    }

    /**
     * Check a job execution report against the list of expected report section
     * 
     * @param filePath
     * @param expectedValues
     *            <code>String</code> array containing strings to search for
     *            in report
     * @return <code>true</code> if every string in expectedValues[ ] found
     * @exception TDfQAUtilsException
     * @exception java.io.IOException
     */
    public static boolean checkReport(String filePath, String[] expectedValues)
        throws TDfQAUtilsException, IOException {
        // first verify that the expectedValues
        if (expectedValues.length > 0) {
            // Each value reopens and rescans the whole file, and the first missing value returns
            // false. An empty array throws instead of returning true.
            for (int i = 0; i < expectedValues.length; i++) {
                if (!searchWord(filePath, expectedValues[i]))
                    return false;
            }

            return true;
        }

        else
            throw new TDfQAUtilsException("No values to be checked");
    }

    /**
     * Check for existance of the job in the repository.
     * 
     * @param session
     * @param jobName
     * @return
     * @throws TDfQAUtilsException
     */
    public static boolean exists(IDfSession session, String jobName)
        throws TDfQAUtilsException {
        // This matches on object_name, the key createWithProperties checks before creating a job.
        return TDfQAUtilPersistentObject.exists(session, "dm_job", "object_name", jobName);
    }

}
