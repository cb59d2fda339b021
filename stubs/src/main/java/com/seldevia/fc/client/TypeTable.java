/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in repository's types: each type's supertype, id prefix and attributes. An attribute
 * is written name:datatype, with * for a repeating one (0 boolean, 1 integer, 2 string, 3 id,
 * 4 time, 5 double).
 */
public final class TypeTable {

    private static final String[] s_types = {
        "persistent||00|r_object_id:3 r_object_type:2 r_creation_date:4 r_modify_date:4",
        "dm_sysobject|persistent|09|object_name:2 title:2 owner_name:2 acl_name:2 acl_domain:2"
            + " a_content_type:2 a_storage_type:2 a_is_hidden:0 a_full_text:0 a_application_type:2"
            + " i_folder_id:3* r_version_label:2* i_chronicle_id:3 i_contents_id:3 r_lock_owner:2"
            + " r_is_virtual_doc:0 r_assembled_from_id:3",
        "dm_document|dm_sysobject||",
        "dm_xml_config|dm_document||",
        "dm_folder|dm_sysobject|0b|r_folder_path:2*",
        "dm_cabinet|dm_folder||",
        "dm_xml_application|dm_folder||",
        "dm_smart_list|dm_sysobject||",
        "dm_location|dm_sysobject||file_system_path:2 path_type:2",
        "dm_method|dm_sysobject||method_verb:2",
        "dm_job|dm_sysobject||method_name:2 method_arguments:2* run_now:0 a_iterations:1 a_current_status:2",
        "dm_policy|dm_sysobject||is_installed:0",
        "dm_plugin|dm_sysobject||",
        "dm_server_config|dm_sysobject||concurrent_sessions:1 operator_name:2",
        "dm_docbase_config|dm_sysobject||security_mode:2",
        "dm_user|persistent|11|user_name:2 user_os_name:2 user_address:2 user_login_name:2"
            + " user_group_name:2 user_privileges:1 user_xprivileges:1 user_password:2 user_source:2"
            + " acl_name:2 acl_domain:2 default_folder:2",
        "dm_group|persistent|12|group_name:2 description:2 users_names:2* groups_names:2* is_dynamic:0"
            + " is_dynamic_default:0",
        "dm_acl|persistent|45|object_name:2 owner_name:2 description:2 acl_class:1 globally_managed:0"
            + " r_accessor_name:2* r_permit_type:1* r_permit_value:2*",
        "dm_store|persistent|28|name:2",
        "dm_filestore|dm_store||root:2 crypto_mode:1 compression_mode:1 content_dupl_pref:1 digital_shredding:0",
        "dm_distributedstore|dm_store||component:2*",
        "dm_linkedstore|dm_store||component:2* link_location:2 symbolic_links:0",
        "dm_blobstore|dm_store||",
        "dm_ca_store|dm_store||a_plugin_id:3 a_storage_params:2 a_retention_attr_required:0"
            + " a_retention_attr_name:2 a_default_retention_date:4",
        "dmr_content|persistent|06|storage_id:3 parent_id:3 full_format:2",
        "dm_relation|persistent|37|relation_name:2 parent_id_i:3 order_no:1",
    };

    private static final Map<String, TypeDef> s_byName = new HashMap<String, TypeDef>();

    static {
        for (String tLine : s_types) {
            String[] tParts = tLine.split("\\|", -1);
            TypeDef tSuper = s_byName.get(tParts[1]);
            TypeDef tType = new TypeDef(tParts[0], tSuper, tParts[2].length() > 0 ? tParts[2] : tSuper.m_idPrefix);
            for (String tAttr : tParts[3].split(" ")) {
                if (tAttr.length() > 0) {
                    String[] tNameType = tAttr.split(":");
                    boolean tRepeating = tNameType[1].endsWith("*");
                    tType.add(new AttrDef(tNameType[0], tNameType[1].charAt(0) - '0', tRepeating));
                }
            }
            s_byName.put(tType.m_name, tType);
        }
    }

    private TypeTable() {
    }

    /**
     * @throws DfException for an unknown type
     */
    public static TypeDef get(String typeName) throws DfException {
        TypeDef tType = typeName == null ? null : s_byName.get(typeName.toLowerCase());
        if (tType == null || tType.m_name.equals("persistent")) {
            throw new DfException("Type " + typeName + " does not exist");
        }
        return tType;
    }

    /**
     * One attribute of a type.
     */
    public static final class AttrDef implements IDfAttr {
        final String m_name;
        final int m_type;
        final boolean m_repeating;

        AttrDef(String name, int type, boolean repeating) {
            m_name = name;
            m_type = type;
            m_repeating = repeating;
        }

        public int getDataType() {
            return m_type;
        }

        public boolean isRepeating() {
            return m_repeating;
        }
    }

    /**
     * A type, with its own and its supertypes' attributes. A type made for query rows has no
     * supertype.
     */
    public static final class TypeDef {
        final String m_name;
        final TypeDef m_super;
        final String m_idPrefix;
        final Map<String, AttrDef> m_attrs = new LinkedHashMap<String, AttrDef>();

        TypeDef(String name, TypeDef superType, String idPrefix) {
            m_name = name;
            m_super = superType;
            m_idPrefix = idPrefix;
            if (superType != null) {
                m_attrs.putAll(superType.m_attrs);
            }
        }

        void add(AttrDef attr) {
            m_attrs.put(attr.m_name, attr);
        }

        /**
         * @throws DfException when the type has no such attribute
         */
        AttrDef attr(String name) throws DfException {
            AttrDef tAttr = name == null ? null : m_attrs.get(name.toLowerCase());
            if (tAttr == null) {
                throw new DfException("Attribute " + name + " does not exist in type " + m_name);
            }
            return tAttr;
        }

        List<AttrDef> attrList() {
            return new ArrayList<AttrDef>(m_attrs.values());
        }

        boolean isA(String typeName) {
            for (TypeDef tType = this; tType != null; tType = tType.m_super) {
                if (tType.m_name.equalsIgnoreCase(typeName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
