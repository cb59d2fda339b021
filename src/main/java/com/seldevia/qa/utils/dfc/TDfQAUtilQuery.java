package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Static helpers that build DQL text and run it through DFC. Values are concatenated into the
 * query text as given, so each must already be valid inside a single-quoted DQL literal. Object
 * names go after LIKE, so '%' and '_' in them act as wildcards.
 */
public class TDfQAUtilQuery {
    public TDfQAUtilQuery() {
        super();
    }

    /**
     * returns the most recently created dm_document which matches the folderName,
     * objectName and versionLabel attributes
     *
     * @param sess session to be used
     * @param folderName folder where object resides
     * @param objectName requested object name
     * @param versionLabel requested version of the object
     * @return the matching object, or null if none matches
     * @throws DfException exception thrown if there is an error calling DFC
     */
    public static IDfSysObject queryDmDocumentSysObject(IDfSession sess, String folderName,
                                                        String objectName, String versionLabel) throws DfException {
        String constructedQuery = null;

        // "(all)" includes non-current versions, and ORDER BY r_creation_date DESC puts the newest
        // match first, which is the one getObjectByQualification returns. A null versionLabel
        // drops the version condition entirely rather than matching an empty label.
        if(versionLabel != null) {
            //Construct query with versionLabel
            constructedQuery  = "dm_document(all) where FOLDER('" + folderName + "') and object_name like '" +
            objectName + "' and any r_version_label='" + versionLabel + "' " + "order by r_creation_date DESC";
        } else {
            //construct query without versionLabel
            constructedQuery  = "dm_document(all) where FOLDER('" + folderName + "') and object_name like '" +
            objectName + "' order by r_creation_date DESC";
        }

        //call DFC
        return (IDfSysObject) sess.getObjectByQualification(constructedQuery);
    }

    /**
     * returns the most recently created IDfSysObject of requested objectType
     * which matches the folderName, objectName and versionLabel attributes
     *
     * @param sess session to be used
     * @param folderName folder where object resides
     * @param objectType requested object type
     * @param objectName requested object name
     * @param versionLabel requested version of the object
     * @return the matching object, or null if none matches
     * @throws DfException exception thrown if there is an error calling DFC
     */
    public static IDfSysObject querySysObject(IDfSession sess, String folderName, String objectType,
                                              String objectName, String versionLabel) throws DfException {
        String constructedQuery = null;

        // Same query as queryDmDocumentSysObject, with the type supplied by the caller. objectType
        // is placed directly before "(all)", so it must be a bare type name, and the result is
        // cast to IDfSysObject, so it must be a sysobject type.
        if(versionLabel != null) {
            //Construct query with versionLabel
            constructedQuery = objectType + "(all) where FOLDER('" + folderName + "') and object_name like '" +
            objectName + "' and any r_version_label='" + versionLabel + "' " + "order by r_creation_date DESC";
        } else {
            //construct query without versionLabel
            constructedQuery = objectType + "(all) where FOLDER('" + folderName + "') and object_name like '" +
            objectName + "' order by r_creation_date DESC";
        }

        //call DFC
        return (IDfSysObject) sess.getObjectByQualification(constructedQuery);
    }

    /**
     * returns an IDfPersistentObject of requested objectType
     * which matches the folderName, objectName and versionLabel attributes
     *
     * Accepts null for docbaseFolder and/or versionLabel to construct the query.
     *
     * @param sess session to be used
     * @param objectType requested object type
     * @param objectName requested object name
     * @param docbaseFolder folder where object resides
     * @param versionLabel requested version of the object
     * @return the matching object, or null if none matches
     * @throws DfException exception thrown if there is an error calling DFC
     */
    public static IDfPersistentObject queryObject(IDfSession sess, String objectType,
                                                  String objectName, String docbaseFolder,
                                                  String versionLabel) throws DfException {
        String constructedQuery = null;

        // Unlike the two methods above, there is no "(all)" and no ORDER BY, so only current
        // versions are searched. When several objects match, the query does not fix which one
        // comes back. Each null argument drops its own condition, giving four query shapes.
        if (docbaseFolder != null) {
            if (versionLabel != null) {
                constructedQuery = objectType + " where FOLDER('" + docbaseFolder + "') and object_name like '" +
                objectName + "' and any r_version_label='" + versionLabel + "'";
            } else {
                constructedQuery = objectType + " where FOLDER('" + docbaseFolder + "') and object_name like '" +
                objectName + "'";
            }

        } else if (versionLabel != null) {
            constructedQuery = objectType + " where object_name like '" +
            objectName + "' and any r_version_label='" + versionLabel + "'";
        } else {
            constructedQuery = objectType + " where object_name like '" +  objectName + "' ";
        }

        //Call DFC
        return sess.getObjectByQualification(constructedQuery);
    }

    /**
     * This method is used for fast execution of all kinds of queries
     *
     * @param sess session to be used
     * @param queryString DQL query
     * @return IDfCollection
     * @throws DfException exception thrown if there is an error calling DFC
     */
    public static IDfCollection query(IDfSession sess, String queryString ) throws DfException {
        // Returns the open collection; the caller owns it and must close it. It runs as
        // DF_READ_QUERY, so the DQL is expected to be a read.
        IDfQuery q = new DfQuery();
        q.setDQL(queryString);
        return q.execute(sess, IDfQuery.DF_READ_QUERY);
    }

    /**
     * This method does a rapid execution of all kinds of queries,
     * takes as a parameter the query string, and returns the
     * count of the results.
     *
     * @param session session to be used
     * @param DQLQuery DQLQuery
     * @return int
     * @throws DfException exception thrown if there is an error calling DFC
     */
    public static int QueryCount(final IDfSession session, final String DQLQuery)
    throws DfException {

        // Counts by stepping through every row, so the cost grows with the result size. It runs as
        // DF_QUERY, unlike the read-only query().
        final IDfQuery query = new DfQuery();

        query.setDQL( DQLQuery );

        final IDfCollection collection = query.execute( session, IDfQuery.DF_QUERY );

        int result = 0;
        try {
            while (collection.next()) {
                collection.getTypedObject();
                ++result;
            }
        } finally {
            collection.close();
        }

        return result;
    }

    /**
     * This method retrieves the relations of the given parent.
     * Parent ID is represented by the parentId parameter and relationshipTypeName
     * represents the type of the relationship. Returns the list of r_object_id
     * of the relations.
     *
     * @param relationshipTypeName Relation type
     * @param parentId id of the parent object of the relations
     * @param session session to be used
     * @return IDfList, or null if there are no relations
     * @throws DfException Dfc exception
     */
    public static IDfList getRelationIds(final String relationshipTypeName, final DfId parentId, final IDfSession session)
    throws DfException
    {
        //If there is no parent, there is no list of relations :-)
        if (parentId == null)
        {
            // A null parent gives the same null as "no relations", so callers must test for null,
            // never for an empty list.
            return null;
        }

        final IDfList relationIds = new DfList();

        final DfQuery query = new DfQuery();
        final StringBuffer dql = new StringBuffer();
        dql.append( "select r_object_id from dm_relation where relation_name = '" );
        dql.append(relationshipTypeName);
        dql.append( "' and parent_id_i = ID('");
        dql.append( parentId );
        // ORDER BY order_no keeps the returned ids in relation order.
        dql.append( "') ORDER BY order_no" );

        query.setDQL( dql.toString() );

        final IDfCollection coll = query.execute( session, IDfQuery.DF_READ_QUERY );

        // The finally block closes the collection even when reading an id throws.
        try
        {
            while (coll.next())
            {
                final IDfId relationshipId = coll.getId( DfDocbaseConstants.R_OBJECT_ID );
                relationIds.append( relationshipId );
            }
        }
        finally
        {
            coll.close();
        }
        IDfList retval = null;
        // An empty result is returned as null, never as an empty list.
        if (relationIds.getCount() > 0)
        {
            retval = relationIds;
        }
        return retval;
    }

    /**
     * Method returns the qualification clause for a single field, testing
     * attrName for equality with expectedValue on objectType.
     *
     * @param objectType type of the object
     * @param attrName attribute name
     * @param expectedValue expected value of the attribute name
     * @return String qual clause
     */
    public static String generateQualification( final String objectType,
                                                final String attrName,
                                                final String expectedValue) {

        // Example: ("dm_document", "object_name", "x") gives "dm_document WHERE object_name =
        // 'x'". The value is put between the quotes unchanged.
        final StringBuffer returnValue = new StringBuffer( objectType ).append( WHERE ).append( attrName ).append( EQUAL ).append( '\'' )
                                         .append( expectedValue ).append( '\'' );

        return returnValue.toString();
    }

    /**
     * Method returns the LIKE qualification clause for a single field
     * according to objectType, attrName, expectedValue, usePercent,
     * escapeWildcard, and escapeCarat.
     *
     * @param objectType type of the object
     * @param attrName attribute name
     * @param expectedValue expected value of the attribute name
     * @param usePercent  true to replace carats with '%', false to replace them with '_'
     * @param escapeWildcard true to add an ESCAPE '\' clause
     * @param escapeCarat true if a carat preceded by a backslash should be kept as a literal carat
     * @return String qual clause
     */
    public static String generateQualification( final String objectType,
                                                final String attrName,
                                                final String expectedValue,
                                                final boolean usePercent,
                                                final boolean escapeWildcard,
                                                final boolean escapeCarat )
    {

        // Example: ("dm_document", "object_name", "a^b", true, true, false) gives "dm_document
        // WHERE object_name LIKE 'a%b' ESCAPE '\'". Only carats are rewritten; '%' and '_' already
        // in the value stay wildcards.
        String value = expectedValue ;

        // Implement the optional Carat processing.
        value = replaceCaratsWithWildcardChars( value, usePercent, escapeCarat );

        final StringBuffer returnValue = new StringBuffer( objectType ).append( WHERE ).append( attrName ).append( LIKE ).append( '\'' )
                                         .append( value ).append( '\'' );
        if (escapeWildcard) {
            returnValue.append( ESCAPE ).append( '\'' ).append( TDfQAUtilQuery.BACKSLASH ).append( '\'' );
        }

        return returnValue.toString();
    }

    /**
     * Method returns a DQL query string built from the following
     * parameters: resultAttrsList, objectType, attrName, and expectedValue.
     *
     * Note: Wild cards will not be prepended to the expected value, and
     * embedded Carats will not be treated as wildcards.
     *
     * @param resultAttrsList list of attributes
     * @param objectType type of the object
     * @param attrName attribute name
     * @param expectedValue expected value of the attribute name
     * @return String DQL query
     */
    public static String generateQueryWithQualification( final ArrayList resultAttrsList,
                                                         final String objectType,
                                                         final String attrName,
                                                         final String expectedValue )
    {
        //Get the initial partial query for result attributes
        final String query = generateQuery( resultAttrsList, objectType );
        //Get the WHERE clause for a single field
        String qualification = generateQualification(objectType, attrName, expectedValue);
        //Remove only the object type so it can be concatenated to the query
        final int strObjectTypeLength = objectType.length();
        // Cuts objectType plus one character, the leading space of WHERE, leaving "WHERE ...".
        // With "dm_document" (length 11), the cut is at 12. This depends on the qualification
        // starting with objectType and on WHERE starting with exactly one space.
        qualification = qualification.substring(strObjectTypeLength + 1);

        return new StringBuffer( query ).append( SPACE ).append( qualification ).toString();
    }

    /**
     * Method returns a DQL query string built from the following
     * parameters: resultAttrsList, objectType, attrName, expectedValue,
     * prependPercentSign, escapeWildcardChars, and escapeCarat.
     *
     * Note: The parameter prependPercentSign is used to indicate whether
     * carats are replaced with '%' or with '_'.
     * - (1) prependPercentSign,
     * - (2) escapeWildcardChars, and
     * - (3) escapeCarat
     * are used in the generateQualifications() call - here we assume they are set to the correct boolean value.
     *
     * For more details on the 3 parameters - (1), (2), and (3) -
     * please see the documentation of generateQualification() in this class.
     *
     * @param resultAttrsList list of attributes
     * @param objectType type of the object
     * @param attrName attribute name
     * @param expectedValue expected value of the attribute name
     * @param prependPercentSign boolean value
     * @param escapeWildcardChars true to add an ESCAPE '\' clause
     * @param escapeCarat true if a carat preceded by a backslash should be kept as a literal carat
     * @return String DQL query
     */
    public static String generateQueryWithQualification( final ArrayList resultAttrsList,
                                                         final String objectType,
                                                         final String attrName,
                                                         final String expectedValue,
                                                         final boolean prependPercentSign,
                                                         final boolean escapeWildcardChars,
                                                         final boolean escapeCarat )
    {
        //Get the initial partial query for result attributes
        final String query = generateQuery( resultAttrsList, objectType );
        //Get the WHERE clause for a single field
        String qualification = generateQualification(objectType, attrName, expectedValue, prependPercentSign,
                                                   escapeWildcardChars, escapeCarat);
        //Remove only the object type so it can be concatenated to the query
        final int strObjectTypeLength = objectType.length();
        // Same cut as in the four-argument overload.
        qualification = qualification.substring(strObjectTypeLength + 1);

        return new StringBuffer( query ).append( SPACE ).append( qualification ).toString();
    }

    /**
     * Method generates the initial DQL query for multiple result attributes
     * from the resultAttrsList and objectType.
     *
     * WHERE clause is not added to the query.
     *
     * @param resultAttrsList list of attributes
     * @param objectType type of the object
     * @return String DQL query
     */
    public static String generateQuery( final ArrayList resultAttrsList,
                                        final String objectType)
    {
        // r_object_id is always selected first. Every attribute is followed by COMMA, and the last
        // COMMA is then cut. So ["object_name"] gives "SELECT r_object_id, object_name FROM
        // dm_document", and a null or empty list gives "SELECT r_object_id FROM dm_document".
        final StringBuffer resultAttrs = new StringBuffer( SELECT ).append( "r_object_id" ).append( COMMA );
        ListIterator resultAttrsItrtr = null;
        if (resultAttrsList != null && resultAttrsList.size() > 0)
        {
            resultAttrsItrtr = resultAttrsList.listIterator();
            while (resultAttrsItrtr.hasNext())
            {
                // Elements are turned into text with toString, so each must be non-null.
                resultAttrs.append( resultAttrsItrtr.next().toString() ).append( COMMA );
            }

        }

        String query = resultAttrs.toString();
        query = query.substring(0, query.lastIndexOf( COMMA ) );
        return new StringBuffer( query ).append( FROM ).append( objectType ).toString();
    }

    // Processes embedded carats: a carat is normally treated like a wildcard;
    // with escapeCarat set, a carat preceded by a backslash is kept as a literal carat.
    private static String replaceCaratsWithWildcardChars(String expectedValue,
                                                         final boolean usePercent,
                                                         final boolean escapeCarat){
        // expectedValue must not be null. Without escapeCarat, every '^' becomes the wildcard and
        // backslashes are kept. With escapeCarat, a "\^" pair becomes a literal '^': the tail from
        // the backslash on is shifted left by one, and the stale last character left by each shift
        // is cut off at the end. Example: "a\^b" shifts to "a^bb", one pair is counted, and the
        // result is cut to "a^b".
        int arrayIndex = 0;
        final char[] charArray = expectedValue.toCharArray();
        // Starting from a space means a carat in the first position is never seen as escaped.
        char previousChar = SPACE;
        int backslashCaratCount = 0;
        char replacementChar = SPACE;

        // Determine whether to use the '%' or '_' as the wildcard character.

        if (usePercent) {
            replacementChar = PERCENT;
        } else {
            replacementChar = UNDERBAR;
        }

        // -- If we find a '^' in the String then replace it with a wildcard
        //    as long as it's not preceeded by a BACKSLASH.
        // -- If it's preceeded by a BACKSLASH then remove said BACKSLASH.
        while (arrayIndex < charArray.length){
            if (charArray[arrayIndex] == CARAT){
                if (!escapeCarat){
                    charArray[arrayIndex] = replacementChar;
                }
                else{
                    if (previousChar != BACKSLASH){
                        charArray[arrayIndex] = replacementChar;
                    }
                    else { // slide the array
                        int j = -1;
                        for (int i = arrayIndex - 1; i < charArray.length - 1; i++) {
                            j = i + 1;
                            charArray[i] = charArray[j];
                        }
                        backslashCaratCount++;
                        // the character slid into arrayIndex is looked at next
                        arrayIndex--;
                    }
                }
            }
            previousChar = charArray[arrayIndex++];
        }

        expectedValue = new String(charArray);
        if (backslashCaratCount > 0){
            expectedValue = expectedValue.substring(0, expectedValue.length()-backslashCaratCount);
        }
        return expectedValue;
    }

    /**
     * Method retuns the attribute type of the attribute
     *
     * @param nodeObject Node object
     * @param attrName attribute name
     * @return int attribute type
     * @throws DfException DfExceptione
     */
    public static int getAttributeType( final IDfSysObject nodeObject,
                                        final String attrName)
    throws DfException
    {
        // Returns the attribute's type only for the six types listed. A missing attribute or any
        // other type gives DF_UNDEFINED.
        final boolean hasAttribute = nodeObject.hasAttr( attrName );
        if (hasAttribute)
        {
            final int attributeType = nodeObject.getAttrDataType( attrName );
            switch (attributeType)
            {
            case IDfValue.DF_STRING:
                return IDfValue.DF_STRING;

            case IDfValue.DF_BOOLEAN:
                return IDfValue.DF_BOOLEAN;

            case IDfValue.DF_DOUBLE:
                return IDfValue.DF_DOUBLE;

            case IDfValue.DF_ID:
                return IDfValue.DF_ID;

            case IDfValue.DF_INTEGER:
                return IDfValue.DF_INTEGER;

            case IDfValue.DF_TIME:
                return IDfValue.DF_TIME;
            }
        }

        return IDfValue.DF_UNDEFINED;
    }

    /**
     * This method performs a query (DQL) and builds query execution object to get the
     * feature value.
     *
     * It takes the querying statement, the attribute name and the type
     * of the value, and gives the value of the first result row
     * as an object of the specific type.
     *
     * @param sess session to be used
     * @param buff String buff for the query
     * @param attrName  String attribute name
     * @param type string type (int, string, boolean)
     * @return Object
     * @throws DfException Dfc exception
     * @throws TDfQAUtilsException component exception
     */
    public static Object getValueByQuery(final IDfSession sess, final String buff,
                                         final String attrName, final String type)
    throws DfException, TDfQAUtilsException
    {

        // Only the first result row is read. type is matched exactly and case-sensitively against
        // "int", "string" and "boolean"; any other type, or no row at all, gives null. Every
        // exception from the query, including DfException, reaches the caller wrapped in
        // TDfQAUtilsException.
        if ( buff == null ) {
            throw new TDfQAUtilsException("query string parameter required");
        }

        if ( type == null ) {
            throw new TDfQAUtilsException("type argument parameter required");
        }

        try {
            final IDfQuery query = new DfQuery();
            query.setDQL( buff );
            final IDfCollection col = query.execute( sess, IDfQuery.DF_READ_QUERY );

            // The finally block closes the collection once the value is read, or the read throws.
            try {
                if ( col.next() ) {
                    if ( type.equals( "int" )) {
                        return new Integer(col.getInt( attrName ));
                    }
                    else if ( type.equals( "string" )) {
                        return new String(col.getString( attrName ));
                    }
                    else if ( type.equals( "boolean" )) {
                        return new Boolean( col.getBoolean( attrName ));
                    }
                    else {
                        return null;
                    }
                }
                return null;
            } finally {
                col.close();
            }
        } catch (final Exception e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * The keyword constants carry their surrounding spaces so they can be concatenated directly.
     * The substring in generateQueryWithQualification relies on WHERE starting with exactly one
     * space.
     */
    public static String COMMA = ", ";

    public static final String SELECT = "SELECT ";

    public static final String FROM = " FROM ";

    public static final String WHERE = " WHERE ";

    public static final String ESCAPE = " ESCAPE ";

    public static final String EQUAL = " = ";

    public static final String LIKE = " LIKE ";

    public static final char PERCENT = '%';

    public static final char UNDERBAR = '_';

    public static char SPACE = ' ';

    private static char CARAT = '^';

    private static char BACKSLASH = '\\';

}
