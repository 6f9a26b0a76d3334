/*
 * Exposes the key-value storage as static calls for Kotlin and Java callers. Each read, write,
 * remove and clear forwards to a DataStorageProxy that DataStorageManage.instance looks up by
 * storage id. Overloads without an id target DataStorageManage.defaultStorageId, and overloads
 * without a default fall back to null, 0, 0f or false. init is reached from
 * DataStorageAppLifeCycleImpl.onPreInit. Write methods hand back whatever SharedPreferences.Editor
 * the proxy returns.
 */
package cn.gov.velsatia.gt4.bundle.datastorage.api

import android.content.Context
import android.content.SharedPreferences

import cn.gov.velsatia.gt4.bundle.datastorage.internal.DataStorageManage

/**
 * 数据存储工具类
 */
object DataStorageUtils {

    @JvmStatic
    fun init(context: Context) {
        // Only sets the MMKV root directory; it creates no proxy and fills no cache.
        DataStorageManage.init(context)
    }

    //--------------获取方法--------------//

    @JvmStatic
    fun getAll(): MutableMap<String, *>? {
        return getAll(DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getAll(storageId: String): MutableMap<String, *>? {
        // Copies the proxy's entries into a new map on each call, so edits to the returned map are
        // not written back to storage.
        return DataStorageManage.instance.getDataStorage(storageId).all.toMutableMap()
    }


    @JvmStatic
    fun getString(key: String): String? {
        // A missing key reads as null, the same as a stored null.
        return getString(key, null)
    }

    @JvmStatic
    fun getString(key: String, defValue: String?): String? {
        return getString(key, defValue, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreString(key: String, storageId: String): String? {
        // Named getStoreString because a getString(key, storageId) overload would share the
        // (String, String) JVM signature with getString(key, defValue), and the two calls could
        // not be told apart; the other getStore* methods follow the same naming.
        return getString(key, null, storageId)
    }

    @JvmStatic
    fun getString(key: String, defValue: String?, storageId: String): String? {
        // Every explicit-id call goes through getDataStorage, which builds and caches a proxy on
        // first use, so an id never seen before gets a new proxy instead of an error.
        return DataStorageManage.instance.getDataStorage(storageId).getString(key, defValue)
    }


    @JvmStatic
    fun getStringSet(key: String): Set<String>? {
        return getStringSet(key, null)
    }

    @JvmStatic
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        return getStringSet(key, defValues, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreStringSet(key: String, storageId: String): Set<String>? {
        return getStringSet(key, null, storageId)
    }

    @JvmStatic
    fun getStringSet(key: String, defValues: Set<String>?, storageId: String): Set<String>? {
        return DataStorageManage.instance.getDataStorage(storageId).getStringSet(key, defValues)
    }


    @JvmStatic
    fun getInt(key: String): Int {
        // An absent key reads as 0 and cannot be told apart from a stored 0; use contains to check
        // for that.
        return getInt(key, 0)
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        return getInt(key, defValue, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreInt(key: String, storageId: String): Int {
        return getInt(key, 0, storageId)
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int, storageId: String): Int {
        return DataStorageManage.instance.getDataStorage(storageId).getInt(key, defValue)
    }


    @JvmStatic
    fun getLong(key: String): Long {
        return getLong(key, 0)
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long {
        return getLong(key, defValue, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreLong(key: String, storageId: String): Long {
        return getLong(key, 0, storageId)
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long, storageId: String): Long {
        return DataStorageManage.instance.getDataStorage(storageId).getLong(key, defValue)
    }


    @JvmStatic
    fun getFloat(key: String): Float {
        return getFloat(key, 0f)
    }

    @JvmStatic
    fun getFloat(key: String, defValue: Float): Float {
        return getFloat(key, defValue, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreFloat(key: String, storageId: String): Float {
        return getFloat(key, 0f, storageId)
    }

    @JvmStatic
    fun getFloat(key: String, defValue: Float, storageId: String): Float {
        return DataStorageManage.instance.getDataStorage(storageId).getFloat(key, defValue)
    }


    @JvmStatic
    fun getBoolean(key: String): Boolean {
        // An absent key reads as false, with the same ambiguity as getInt.
        return getBoolean(key, false)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getBoolean(key, defValue, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun getStoreBoolean(key: String, storageId: String): Boolean {
        return getBoolean(key, false, storageId)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean, storageId: String): Boolean {
        return DataStorageManage.instance.getDataStorage(storageId).getBoolean(key, defValue)
    }

    @JvmStatic
    fun contains(key: String): Boolean {
        return contains(key, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun contains(key: String, storageId: String): Boolean {
        return DataStorageManage.instance.getDataStorage(storageId).contains(key)
    }


    //--------------设置方法--------------//

    @JvmStatic
    fun putString(key: String, value: String?): SharedPreferences.Editor {
        return putString(key, value, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putString(key: String, value: String?, storageId: String): SharedPreferences.Editor {
        // Returns the Editor the proxy gives back; nothing in this method commits or applies it.
        return DataStorageManage.instance.getDataStorage(storageId).putString(key, value)
    }

    @JvmStatic
    fun putStringSet(key: String, values: Set<String>?): SharedPreferences.Editor {
        return putStringSet(key, values, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putStringSet(
        key: String,
        values: Set<String>?,
        storageId: String
    ): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).putStringSet(key, values)
    }

    @JvmStatic
    fun putInt(key: String, value: Int): SharedPreferences.Editor {
        return putInt(key, value, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putInt(key: String, value: Int, storageId: String): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).putInt(key, value)
    }


    @JvmStatic
    fun putLong(key: String, value: Long): SharedPreferences.Editor {
        return putLong(key, value, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putLong(key: String, value: Long, storageId: String): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).putLong(key, value)
    }

    @JvmStatic
    fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        return putFloat(key, value, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putFloat(key: String, value: Float, storageId: String): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).putFloat(key, value)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        return putBoolean(key, value, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean, storageId: String): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).putBoolean(key, value)
    }


    @JvmStatic
    fun remove(key: String): SharedPreferences.Editor {
        return remove(key, DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun remove(key: String, storageId: String): SharedPreferences.Editor {
        return DataStorageManage.instance.getDataStorage(storageId).remove(key)
    }

    @JvmStatic
    fun clear(): SharedPreferences.Editor {
        return clear(DataStorageManage.defaultStorageId)
    }

    @JvmStatic
    fun clear(storageId: String): SharedPreferences.Editor {
        // Empties one storage's entries, but its proxy stays cached in DataStorageManage until
        // clearAll drops the cache.
        return DataStorageManage.instance.getDataStorage(storageId).clear()
    }

    @JvmStatic
    fun clearAll() {
        // Reads the set stored under the key storageIds in the default storage and clears each id
        // it lists, so storages not recorded there are left alone. If the key is absent the result
        // is null and the loop is skipped. For example, with {"user", "cache"} the user and cache
        // storages are cleared before the default.
        getStringSet(DataStorageManage.storageIds)?.forEach {
            clear(it)
        }
        // Runs after the id list has been read, because clearing the default storage first would
        // remove that list.
        clear()
        // Drops every cached proxy, so the next getDataStorage call for any id builds a new one.
        DataStorageManage.instance.clear()
    }

}
