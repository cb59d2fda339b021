package com.seldevia.qa.utils.dfc;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.qa.utils.TDfQAUtilsException;

/**
 * Helpers that create, clean up and delete content store objects. Every create goes through
 * createWithProperties, which requires a non-empty name that no dm_store yet uses.
 */
public class TDfQAUtilStore {

    /**
     * object_name of the dm_plugin whose id both createCAStore overloads put in a_plugin_id.
     */
    public static final String CSEC_PLUGIN = "CSEC Plugin";

    /**
     * Creates a store object of type indicated by storeType parameter with the
     * indicated storeName, and if successful returns the object created.
     * <p>Restriction: in order for the create to succeed session (indicated
     * by sess parameter) must have superuser privileges.
     */
    public static IDfPersistentObject create(final IDfSession session, final String name, final String storeType)
    throws TDfQAUtilsException {
        // Only the name is set; every other attribute keeps the type's default.
        IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        return createWithProperties( session, storeType, properties );
    }

    /**
     * Creates a store object of type indicated by storeType parameter with the
     * indicated storeName, and if successful returns the object created.
     * <p>Restriction: in order for the create to succeed session (indicated
     * by sess parameter) must have superuser privileges.
     */
    public static IDfPersistentObject createWithProperties(final IDfSession session, final String storeType,
                                                           final IDfProperties properties)
    throws TDfQAUtilsException {
        try {

            // A missing or empty name is rejected before any lookup or create.
            if (properties.getString( "name" ) == null || (properties.getString( "name" ).length() <= 0))
                throw new TDfQAUtilsException("ERROR: store name has no value!");

            // Uniqueness is checked against all dm_store objects, not only storeType, so a name
            // already used by any store type is refused.
            if ( TDfQAUtilStore.exists( session, properties.getString( "name" ) ) )
                throw new TDfQAUtilsException("Object already exist!");

            // Only DfException is wrapped below; the TDfQAUtilsException thrown above passes
            // through unchanged.
            return TDfQAUtilPersistentObject.create( session, storeType, properties );
        } catch (final DfException e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to storeName.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStore(final IDfSession sess, final String name) throws TDfQAUtilsException {
        // The location gets the same name as the store.
        return createFileStore( sess, name, name );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to locationName.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStore(final IDfSession session, final String name, final String locationName)
    throws TDfQAUtilsException {
        // An existing location of that name is reused as it is. The location is made before the
        // store name is checked, so it remains if the store create then fails, e.g. for a
        // duplicate name.
        if ( !TDfQAUtilLocation.exists( session, locationName ) )
            TDfQAUtilLocation.create( session, locationName );

        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        // root holds the location object's name.
        properties.putString( "root", locationName );
        return createWithProperties( session, "dm_filestore", properties );
    }

    /**
     * Creates a encrypted dm_filestore object with the indicated storeName and with
     * storage location name identical to storeName.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreEncrypted(final IDfSession sess, final String name) throws TDfQAUtilsException {
        return createFileStoreEncrypted( sess, name, name );
    }

    /**
     * Creates a encrypted dm_filestore object with the indicated storeName and with
     * storage location name identical to locationName.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreEncrypted(final IDfSession session, final String name,
                                                               final String locationName)
    throws TDfQAUtilsException {
        if ( !TDfQAUtilLocation.exists( session, locationName ) ) {
            TDfQAUtilLocation.create( session, locationName );
        }
        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        properties.putString( "root", locationName );
        // Same as createFileStore apart from crypto_mode, set to 1 for the encrypted store.
        properties.putInt( "crypto_mode", 1 );
        return createWithProperties( session, "dm_filestore", properties );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to storeName. Also ensures that all
     * content placed in this file store is compressed.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreCompressed(final IDfSession sess, final String name)
    throws TDfQAUtilsException {
        return createFileStoreCompressed( sess, name, name );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to locationName. Also ensures that all
     * content placed in this file store is compressed.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreCompressed(final IDfSession session, final String name,
                                                                final String locationName)
    throws TDfQAUtilsException {
        if ( !TDfQAUtilLocation.exists( session, locationName ) ) {
            TDfQAUtilLocation.create( session, locationName );
        }
        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        properties.putString( "root", locationName );
        // set compression mode to '1' to compress all content placed in this store
        properties.putInt( "compression_mode", 1 );
        return createWithProperties( session, "dm_filestore", properties );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to storeName. Enables de-duplication within this file store.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreDeDup(final IDfSession sess, final String name)
    throws TDfQAUtilsException {
        return createFileStoreDeDup( sess, name, name );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to locationName. Enables de-duplication within this file store.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreDeDup(final IDfSession session, final String name,
                                                           final String locationName)
    throws TDfQAUtilsException {
        if ( !TDfQAUtilLocation.exists( session, locationName ) ) {
            TDfQAUtilLocation.create( session, locationName );
        }
        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        properties.putString( "root", locationName );
        // set de-duplication preference to '1' to enable de-duplication in this store
        properties.putInt( "content_dupl_pref", 1 );
        return createWithProperties( session, "dm_filestore", properties );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to storeName. Enables digital shredding within this file store.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreDigitalShred(final IDfSession sess, final String name)
    throws TDfQAUtilsException {
        return createFileStoreDigitalShred( sess, name, name );
    }

    /**
     * Creates a dm_filestore object with the indicated storeName and with
     * storage location name identical to locationName. Enables digital shredding within this file store.
     * <p/>
     * If a storage location object with the same name already exists, does not
     * create the location object.  If a location object with the same name
     * doesn't already exist, creates a location object with the indicated
     * locationName.
     * <p/>
     * <p>Restriction: in order for this method to succeed session (indicated*
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createFileStoreDigitalShred(final IDfSession session, final String name,
                                                                  final String locationName)
    throws TDfQAUtilsException {
        if ( !TDfQAUtilLocation.exists( session, locationName ) ) {
            TDfQAUtilLocation.create( session, locationName );
        }
        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        properties.putString( "root", locationName );
        // enable digital shredding in this store
        properties.putBoolean( "digital_shredding", true );
        return createWithProperties( session, "dm_filestore", properties );
    }

    /**
     * Creates a dm_distributedstore object with
     * the name specified in name parameter
     * and using as its member stores the string array specified in the
     * componentName parameter.
     * <p>Restriction: in order for the create to succeed session (indicated
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createDistributedStore(final IDfSession session, final String name,
                                                             final String[] componentName)
    throws TDfQAUtilsException {
        try {

            // Components keep the order of componentName. The array must not be null, and an empty
            // array gives an empty component list.
            final IDfList componentValue = new DfList();
            for (int i = 0; i < componentName.length; i++) {
                componentValue.appendString( componentName[i] );
            }

            IDfProperties properties = new DfProperties();
            properties.putString( "name", name );
            final IDfList components = new DfList( componentValue );
            properties.putList( "component", components );

            return TDfQAUtilStore.createWithProperties( session, "dm_distributedstore", properties );
        } catch (final DfException e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * Creates a dm_blobstore object with the indicated storeName.  for blobs
     * <p>Restriction: in order for this method to succeed session (indicated
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createBlobStore(final IDfSession sess, final String name) throws TDfQAUtilsException {
        final IDfProperties properties = new DfProperties();
        properties.putString( "name", name );
        return createWithProperties( sess, "dm_blobstore", properties );
    }

    /**
     * Creates a dm_linkedstore object with
     * the name specified in name parameter
     * and using as its member stores the string array specified in the
     * components parameter.  The link location and whether symbolic links
     * are used are set from the linkLocation and symbolicLink parameters.
     * <p>Restriction: in order for the create to succeed session (indicated
     * by sess parameter) must have superuser privileges.</p>
     */
    public static IDfPersistentObject createLinkedStore(final IDfSession session, final String name,
                                                        final String[] components, final String linkLocation,
                                                        final boolean symbolicLink)
    throws TDfQAUtilsException {
        try {

            final IDfProperties properties = new DfProperties();
            properties.putString( "name", name );

            // Components are taken straight from the array, in its order.
            IDfList componentsToAdd = new DfList( components );
            properties.putList( "component", componentsToAdd );

            properties.putString( "link_location", linkLocation );
            properties.putBoolean( "symbolic_links", symbolicLink );

            return TDfQAUtilStore.createWithProperties( session, "dm_linkedstore", properties );
        } catch (final DfException e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * Creates a ca store object with the indicated storeName and with the plugin ID of the EMC plugin.
     *
     * @param session         session to be used
     * @param storeName       store name
     * @param storageParameter storage parameter
     * @return IDfPersistentObject
     * @throws TDfQAUtilsException Dfc exceptione
     */
    public static IDfPersistentObject createCAStore(final IDfSession session, final String storeName,
                                                    final String storageParameter)
    throws TDfQAUtilsException {
        // The plugin is always looked up by CSEC_PLUGIN. If no dm_plugin has that object_name,
        // creation stops with an exception before any store is made.
        final IDfId emcPluginId  = TDfQAUtilStore.getEmcPluginId( session, CSEC_PLUGIN );
        IDfProperties properties = new DfProperties();
        properties.putString( "name", storeName );
        properties.putId( "a_plugin_id", emcPluginId );
        properties.putString( "a_storage_params", storageParameter );
        return TDfQAUtilStore.createWithProperties( session, "dm_ca_store", properties );
    }

    /**
     * Creates a ca store object with the indicated storeName and with parameters
     * StoragePlugin ID  of EMC plugin,
     * ArchiveServiceParams -  storage parameter
     * RetentionAttrRequired - true or false
     * RetentionDate - default retention date
     *
     * @param session         session to be used
     * @param storeName       store name
     * @param pluginId        not used; the ID of the EMC plugin is looked up
     * @param storageParameters storage parameter
     * @param RetentionRequired true or false
     * @param retentionAttrName retention attribute name
     * @param retentionDate     retention date
     * @return IDfPersistentObject
     * @throws TDfQAUtilsException Dfc exceptione
     */
    public static IDfPersistentObject createCAStore(final IDfSession session, final String storeName, final IDfId pluginId,
                                                    final String storageParameters, final boolean RetentionRequired,
                                                    final String retentionAttrName, final IDfTime retentionDate)
    throws TDfQAUtilsException {
        // Looked up by CSEC_PLUGIN as in the three-argument overload; a missing plugin stops
        // creation before any store is made.
        final IDfId emcPluginId = TDfQAUtilStore.getEmcPluginId( session, CSEC_PLUGIN );

        IDfProperties properties = new DfProperties();
        properties.putString( "name", storeName );
        properties.putId( "a_plugin_id", emcPluginId );
        properties.putString( "a_storage_params", storageParameters );
        properties.putBoolean( "a_retention_attr_required", RetentionRequired );
        properties.putString( "a_retention_attr_name", retentionAttrName );
        // retentionDate becomes the store's a_default_retention_date.
        properties.putTime( "a_default_retention_date", retentionDate );

        return TDfQAUtilStore.createWithProperties( session, "dm_ca_store", properties );
    }

    /**
     * Returns ID of EMC plugin. EMC plugin id is used in creating ca store.
     *
     * @param session    session to be used
     * @param pluginName plugin name
     * @return IDfId
     * @throws TDfQAUtilsException Dfc exception
     */
    public static IDfId getEmcPluginId(final IDfSession session, final String pluginName)
    throws TDfQAUtilsException {
        try {

            // The existence check turns a missing plugin into a clear exception rather than a null
            // result from getObjectByQualification.
            if ( !TDfQAUtilPersistentObject.exists( session, "dm_plugin", "object_name", pluginName ) )
                throw new TDfQAUtilsException("Object not found!");

            final IDfSysObject emcPlugin = (IDfSysObject) session.getObjectByQualification( "dm_plugin where object_name = '" +
                                                                                            pluginName + "'" );
            return emcPlugin.getObjectId();
        } catch (final DfException e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * Deletes the the object in the docbase, specified by the qualification 'where name='<storeName>''
     *
     * @param session   session used to delete the store
     * @param storeName name of the store to be deleted
     * @throws TDfQAUtilsException Dfc exception
     */
    public static void delete(final IDfSession session, final String storeName)
    throws TDfQAUtilsException {
        try {
            // Cleanup runs before the store object is destroyed. storeName must name an existing
            // store, because the lookup result is used without a null check.
            TDfQAUtilStore.cleanup( session, storeName );
            IDfPersistentObject storeObj  = session.getObjectByQualification( "dm_store where name = '" + storeName + "'" );
            storeObj.destroy();
        } catch (final DfException e) {
            throw new TDfQAUtilsException( e );
        }
    }

    /**
     * clean up content from the passed store
     *
     * @param session session to be used
     * @param component (content store to be cleaned)
     * @throws TDfQAUtilsException if the cleanup fails
     */
    public static void cleanup(final IDfSession session, final String component)
    throws TDfQAUtilsException {
        // Delegates entirely to TDfQAUtilSysObject.deleteByStore with the store name.
        TDfQAUtilSysObject.deleteByStore( session, component );
    }

    /**
     * Checks for the existence of a store object by that name in the docbase of the session
     *
     * @param session     session to be used
     * @param storeName   name of the store object
     * @return returns TRUE if an object of type 'dm_store' exists with a name attribute equal to name
     */
    public static boolean exists(final IDfSession session, final String storeName)
    throws TDfQAUtilsException {
        // Queries dm_store by its name attribute, so it finds a store of any subtype, such as
        // dm_filestore or dm_ca_store.
        return TDfQAUtilPersistentObject.exists( session, "dm_store", "name", storeName );
    }
}
