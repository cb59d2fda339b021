/*
 * Checks the DQL text builders without a repository. generateQualification turns a type, attribute
 * and value into a WHERE clause, generateQuery lists attributes after r_object_id, and
 * generateQueryWithQualification joins the two. The expected strings pin down how ^ in a value
 * becomes a LIKE wildcard under three boolean flags.
 */
package com.seldevia.qa.utils.dfc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TDfQAUtilQueryTextTest {

    @Test
    public void generateQualificationTestsEquality() {
        // With no ^ in the value the clause is a plain equality with the value quoted.
        assertEquals("dm_document WHERE object_name = 'x'",
            TDfQAUtilQuery.generateQualification("dm_document", "object_name", "x"));
    }

    @Test
    public void generateQualificationTurnsCaratsIntoWildcards() {
        // Traced: the ^ in a^b becomes %, and with the second flag true the ESCAPE clause is
        // appended.
        assertEquals("dm_document WHERE object_name LIKE 'a%b' ESCAPE '\\'",
            TDfQAUtilQuery.generateQualification("dm_document", "object_name", "a^b", true, true, false));
        // With the first flag false each ^ becomes _, and without escapeCarat the backslash is
        // kept, so \^ ends up as \_.
        assertEquals("dm_document WHERE object_name LIKE 'a_b\\_'",
            TDfQAUtilQuery.generateQualification("dm_document", "object_name", "a^b\\^", false, false, false));
        // with escapeCarat a carat after a backslash stays a carat; a leading one never is escaped
        assertEquals("dm_document WHERE object_name LIKE '%a^b%'",
            TDfQAUtilQuery.generateQualification("dm_document", "object_name", "^a\\^b^", true, false, true));
        // a carat right after an escaped one is a wildcard
        assertEquals("dm_document WHERE object_name LIKE 'rate^%' ESCAPE '\\'",
            TDfQAUtilQuery.generateQualification("dm_document", "object_name", "rate\\^^", true, true, true));
    }

    @Test
    public void generateQueryAlwaysSelectsTheId() {
        // A null attribute list still selects r_object_id alone.
        assertEquals("SELECT r_object_id FROM dm_document", TDfQAUtilQuery.generateQuery(null, "dm_document"));
        // Given attributes follow r_object_id, comma-separated, in list order.
        assertEquals("SELECT r_object_id, object_name, title FROM dm_document",
            TDfQAUtilQuery.generateQuery(new ArrayList<String>(Arrays.asList("object_name", "title")), "dm_document"));
    }

    @Test
    public void generateQueryWithQualificationJoinsBoth() {
        ArrayList<String> tAttrs = new ArrayList<String>(Arrays.asList("object_name"));
        assertEquals("SELECT r_object_id, object_name FROM dm_document WHERE title = 'x'",
            TDfQAUtilQuery.generateQueryWithQualification(tAttrs, "dm_document", "title", "x"));
        // Same flag tracing as the single-clause case: x^ becomes x% with the ESCAPE clause.
        assertEquals("SELECT r_object_id, object_name FROM dm_document WHERE title LIKE 'x%' ESCAPE '\\'",
            TDfQAUtilQuery.generateQueryWithQualification(tAttrs, "dm_document", "title", "x^", true, true, false));
    }
}
