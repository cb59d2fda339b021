/*
 * Holds shared constant values for the utilities: repository type and attribute names such as
 * dm_folder and r_object_id, the five XML entity escapes, string and character literals, and
 * defaults for ini sections and the application folder. DEFAULT_ENCODING is the charset name
 * TDfQAUtilCompare passes to its InputStreamReaders when it reads the files it compares.
 */
package com.seldevia.qa.utils;

/**
 * Constants having got shared access in TDfQA
 * and subclass hierachies.
 * Designed to hold defaults /constants only /,
 * as shared access means not-encapsulation ..
 */
public class TDfQAUtilConstants {
    public static final String DM_TYPE_FOLDER = "dm_folder";
    public static final String DM_TYPE_CABINET = "dm_cabinet";
    public static final String DM_TYPE_USER = "dm_user";
    public static final String DM_TYPE_GROUP = "dm_group";
    public static final String DM_TYPE_LOCATION = "dm_location";
    public static final String DM_TYPE_FILESTORE = "dm_filestore";
    public static final String DM_TYPE_ACL = "dm_acl";
    public static final String DM_TYPE_XML_APPLICATION_FOLDER = "dm_xml_application";
    public static final String DM_TYPE_XML_CONFIG = "dm_xml_config";
    public static final String DM_TYPE_DOCUMENT = "dm_document";
    public static final String DM_TYPE_SMARTLIST = "dm_smart_list";


    public static final String DMR_CONTENT = "dmr_content";

    public static final String DM_ATTR_A_STORAGE_TYPE = "a_storage_type";
    public static final String DM_ATTRIBUTE_HIDDEN = "a_is_hidden";
    public static final String DM_CONTENTTYPE_INTERNAL = "dm_internal";

    public static final String DM_ATTR_R_OBJECT_ID = "r_object_id";
    public static final String DM_ATTR_OBJECT_NAME = "object_name";

    /**
     * Escapes for the five characters XML predefines as entities: ampersand, apostrophe,
     * greater-than, less-than and double quote.
     */
    public static final String AMP = "&amp;";
    public static final String APOS = "&apos;";
    public static final String GT = "&gt;";
    public static final String LT = "&lt;";
    public static final String QUOT = "&quot;";

    public static final String DEFAULT_ENCODING = "UTF8";

    public static final String EMPTY_STRING = "";
    public static final String DOCBASE_PATH_SEPARATOR = "/";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Read from the JVM's line.separator system property when the class loads, so the value
     * depends on the platform, for example a single newline on Unix and carriage return plus
     * newline on Windows.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * intern() returns the pooled instance, so this field is the same object as the literal
     * showNumberOfPeerObjects and can be compared with ==.
     */
    public static final String NUMBER_OF_RELATIONS = new String("showNumberOfPeerObjects").intern();


    /**
     * Default name of ini sections
     */
    public static final String DEFAULT_NAME = "default";

    public static final String INI_SECTION_START_CHARACTER = "[";

    public static final char DOUBLE_QUOTE = '\"';
    public static final char SINGLE_QUOTE = '\'';
    public static final char DOT = '.';
    public static final char NEW_LINE = '\n';

    public static final String DEFAULT_XML_APPLICATION_FOLDER = "/System/Applications";

}
