/*
 * Creates and fills repository objects from an IDfProperties set, rethrowing library DfExceptions
 * as TDfQAUtilsException. create makes a new object of the named type and hands it to
 * setValuesAndSave, which fills it through setValues, saves it and fetches it again. setValues
 * checks each property name against the object's attributes. It writes single values with the
 * setter for the attribute's type and appends repeating values through setRepeatingAttributeValue.
 * exists reports whether any object of a type has an attribute equal to a given value.
 */
package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.qa.utils.TDfQAUtilsException;

public class TDfQAUtilPersistentObject {

    /**
     * 
     * @param session:
     *            (IDfSession)
     * @param objectType:
     *            (String)
     * @param properties:
     *            (IDfProperties)
     * @return: Object that was created (IDfPersistentObject)
     */
    public static IDfPersistentObject create(IDfSession session,
            String objectType, IDfProperties properties)
            throws TDfQAUtilsException {
        try {
            // All three arguments are required, and the check throws before any object is created.
            if (session == null || objectType == null || properties == null)
                throw new TDfQAUtilsException(
                        "Check that session / object type / properties is not null");

            IDfPersistentObject newObject = session.newObject(objectType);
            return setValuesAndSave(newObject, properties);
        } catch (DfException e) {
            throw new TDfQAUtilsException(e);
        }
    }

    public static IDfPersistentObject setValuesAndSave(
            IDfPersistentObject newObject, IDfProperties properties)
            throws TDfQAUtilsException {
        try {

            newObject = setValues(newObject, properties);
            newObject.save();
            // The object is fetched again after the save, so the caller gets it as stored rather
            // than only as set here.
            newObject.fetch(null);
            return newObject;

        } catch (DfException e) {
            throw new TDfQAUtilsException(e);
        }
    }

    public static IDfPersistentObject setValues(IDfPersistentObject newObject,
            IDfProperties properties) throws TDfQAUtilsException {
        try {

            if (newObject == null || properties == null)
                throw new TDfQAUtilsException(
                        "Properties and/or object is NULL");

            // Each property name must be an attribute of the object, or the call fails, possibly
            // after earlier attributes were already set on the unsaved object.
            IDfList propertyName = properties.getProperties();
            for (int i = 0; i < propertyName.getCount(); i++) {
                String attributeName = propertyName.getString(i);

                boolean hasAttribute = newObject.hasAttr(attributeName);
                if (!hasAttribute) {
                    throw new TDfQAUtilsException(
                            "Attribute Name not found : " + attributeName);
                }
                int attrIndex = newObject.findAttrIndex(attributeName);
                IDfAttr attr = newObject.getAttr(attrIndex);

                if (!attr.isRepeating()) {

                    // An untyped property is passed on as a generic value. Otherwise the
                    // attribute's type, not the property's, picks the getter, so the property must
                    // be readable as that type.
                    if (IDfValue.DF_UNTYPED == properties
                            .getPropertyType(attributeName)) {
                        newObject.setValue(attributeName,
                                properties.getValue(attributeName));
                    } else {

                        switch (attr.getDataType()) {
                            case IDfValue.DF_BOOLEAN:
                                newObject.setBoolean(attributeName,
                                        properties.getBoolean(attributeName));
                                break;
                            case IDfValue.DF_INTEGER:
                                newObject.setInt(attributeName,
                                        properties.getInt(attributeName));
                                break;
                            case IDfValue.DF_STRING:
                                newObject.setString(attributeName,
                                        properties.getString(attributeName));
                                break;
                            case IDfValue.DF_ID:
                                newObject.setId(attributeName,
                                        properties.getId(attributeName));
                                break;
                            case IDfValue.DF_TIME:
                                newObject.setTime(attributeName,
                                        properties.getTime(attributeName));
                                break;
                            case IDfValue.DF_DOUBLE:
                                newObject.setDouble(attributeName,
                                        properties.getDouble(attributeName));
                                break;
                            // Any other attribute type is rejected.
                            default:
                                throw new TDfQAUtilsException(
                                        "Attribute Type is not valid Type");
                        }
                    }

                } else { // Attribute is Repeating

                    // Repeating values are appended after any the object already holds; they do
                    // not replace them.
                    newObject = setRepeatingAttributeValue(newObject,
                            attributeName, properties.getList(attributeName),
                            attr.getDataType());
                }
            }
            return newObject;
        } catch (DfException e) {
            // Any DfException raised in the loop is reported with this text followed by the
            // library's message.
            throw new TDfQAUtilsException(
                    "Attribute Value is invalid for attribute name : "
                            + e.getMessage());
        }
    }

    /**
     * Appends each list element in list order, so an attribute holding ["a"] and a list ["b","c"]
     * ends with ["a","b","c"]. An untyped element is appended as a generic value; the others use
     * the appender for attributeType. An empty list changes nothing.
     */
    private static IDfPersistentObject setRepeatingAttributeValue(
            IDfPersistentObject newObject, String attributeName,
            IDfList attributeValue, int attributeType)
            throws TDfQAUtilsException {

        if (attributeName == null || attributeName.length() <= 0) {
            throw new TDfQAUtilsException("Missing value for Attribute Name ");
        }

        try {

            for (int i = 0; i < attributeValue.getCount(); i++) {

                if (IDfValue.DF_UNTYPED == attributeValue
                        .getElementTypeAt(i)) {
                    newObject.appendValue(attributeName,
                            attributeValue.getValue(i));
                } else {

                    switch (attributeType) {

                        case IDfValue.DF_BOOLEAN:
                            newObject.appendBoolean(attributeName,
                                    attributeValue.getBoolean(i));
                            break;
                        case IDfValue.DF_INTEGER:
                            newObject.appendInt(attributeName,
                                    attributeValue.getInt(i));
                            break;
                        case IDfValue.DF_STRING:
                            newObject.appendString(attributeName,
                                    attributeValue.getString(i));
                            break;
                        case IDfValue.DF_ID:
                            newObject.appendId(attributeName,
                                    attributeValue.getId(i));
                            break;
                        case IDfValue.DF_TIME:
                            newObject.appendTime(attributeName,
                                    attributeValue.getTime(i));
                            break;
                        case IDfValue.DF_DOUBLE:
                            newObject.appendDouble(attributeName,
                                    attributeValue.getDouble(i));
                            break;
                        default:
                            throw new TDfQAUtilsException(
                                    "Attribute Type is not valid Type");
                    }
                }
            }
        } catch (DfException e) {
            throw new TDfQAUtilsException(e);
        }
        return newObject;
    }

    /**
     * Returns true when at least one object of objectType has attrName equal to attrValue, by
     * fetching the first match of a qualification of the form "type where attr = 'value'". For
     * example, the value O'Brien is sent as 'O''Brien'. All three arguments must be non-empty.
     */
    public static boolean exists(IDfSession session, String objectType,
            String attrName, String attrValue) throws TDfQAUtilsException {

        try {

            if (objectType == null || objectType.length() <= 0
                    || attrName == null || attrName.length() <= 0
                    || attrValue == null || attrValue.length() <= 0) {
                throw new TDfQAUtilsException(
                        "Missing value for object type, object name or object value");
            }

            // Single quotes are doubled to keep the value inside the DQL literal
            IDfPersistentObject persistentObj = session
                    .getObjectByQualification(objectType + " where " + attrName
                            + " = '" + attrValue.replace("'", "''") + "'");

            // null means no object matched the qualification.
            if (persistentObj == null) {
                return false;
            }

        } catch (DfException e) {
            throw new TDfQAUtilsException(e);
        }

        return true;
    }

}
