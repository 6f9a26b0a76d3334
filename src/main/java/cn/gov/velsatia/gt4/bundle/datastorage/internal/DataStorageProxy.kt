/*
 * Exposes an MMKV store through both the SharedPreferences and Editor interfaces, so one object
 * serves reads and writes. Every typed get and put passes its key through getTypeKey, which stores
 * each value under "<Type>@<key>". getAll splits that prefix back off, while contains and remove
 * search the six prefixed forms. Constructing with a non-empty, non-default id first records that
 * id in a set kept through DataStorageUtils, then opens that id's store with the shared crypt key.
 */
package cn.gov.velsatia.gt4.bundle.datastorage.internal

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils

import com.tencent.mmkv.MMKV

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class DataStorageProxy(storageId: String) : SharedPreferences, SharedPreferences.Editor {

  /**
   * Runs before the kv initializer below because Kotlin runs initializers in declaration order. A
   * missing set starts empty, and adding to a set keeps each id once.
   */
  init {
    if (!TextUtils.isEmpty(storageId) && storageId != DataStorageManage.defaultStorageId) {
      val storageIds = DataStorageUtils.getStringSet(DataStorageManage.storageIds)
      val ids = storageIds?.toMutableSet() ?: LinkedHashSet()
      if (!ids.contains(storageId)) {
        ids.add(storageId)
      }
      DataStorageUtils.putStringSet(DataStorageManage.storageIds, ids)
    }
  }

  /**
   * An empty id opens the default store. Both branches use single-process mode and
   * DataStorageManage.cryptKey.
   */
  private val kv = if (TextUtils.isEmpty(storageId)) {
    MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, DataStorageManage.cryptKey)
  } else {
    MMKV.mmkvWithID(storageId, MMKV.SINGLE_PROCESS_MODE, DataStorageManage.cryptKey)
  }

  override fun getAll(): Map<String, *> {
    val allKeys = kv.allKeys()
    val map = LinkedHashMap<String, Any?>()
    allKeys?.forEach {
      // Stored keys have the form "<Type>@<key>"
      if (it.contains("@")) {
        // Splits at the first "@", so "Int@a@b" yields type "Int" and key "a@b". Types outside the
        // six branches below are left out of the map.
        val type = it.substring(0, it.indexOf("@"))
        val key = it.substring(it.indexOf("@") + 1, it.length)
        when (type) {
          // Passes the bare key, which the getter prefixes again, so it reads back the same stored
          // entry; a missing String becomes "".
          String::class.simpleName -> map[key] = getString(key, "") ?: ""
          Int::class.simpleName -> map[key] = getInt(key, 0)
          Long::class.simpleName -> map[key] = getLong(key, 0L)
          Float::class.simpleName -> map[key] = getFloat(key, 0F)
          Boolean::class.simpleName -> map[key] = getBoolean(key, false)
          // Set::class.simpleName is "Set", the same prefix that getTypeKey<Set<String>> produces.
          Set::class.simpleName -> map[key] =
            getStringSet(key, null) ?: LinkedHashSet<String>()
        }
      }
    }
    return map
  }
  
  fun getString(key: String): String? {
    return getString(key, null)
  }

  override fun getString(key: String, defValue: String?): String? {
    val realKey = getTypeKey<String>(key)
    return kv.getString(realKey, defValue)
  }

  fun getStringSet(key: String): Set<String>? {
    return getStringSet(key, null)
  }

  override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
    val realKey = getTypeKey<Set<String>>(key)
    return kv.getStringSet(realKey, defValues)
  }

  fun getInt(key: String): Int {
    return getInt(key, 0)
  }

  override fun getInt(key: String, defValue: Int): Int {
    val realKey = getTypeKey<Int>(key)
    return kv.getInt(realKey, defValue)
  }

  fun getLong(key: String): Long {
    return getLong(key, 0L)
  }

  override fun getLong(key: String, defValue: Long): Long {
    val realKey = getTypeKey<Long>(key)
    return kv.getLong(realKey, defValue)
  }

  fun getFloat(key: String): Float {
    return getFloat(key, 0F)
  }

  override fun getFloat(key: String, defValue: Float): Float {
    val realKey = getTypeKey<Float>(key)
    return kv.getFloat(realKey, defValue)
  }

  fun getBoolean(key: String): Boolean {
    return getBoolean(key, false)
  }

  override fun getBoolean(key: String, defValue: Boolean): Boolean {
    val realKey = getTypeKey<Boolean>(key)
    return kv.getBoolean(realKey, defValue)
  }

  /**
   * True if the key is stored under any of the six type prefixes.
   */
  override fun contains(key: String): Boolean {
    return getRealKey(key).isNotEmpty()
  }

  /**
   * Returns kv's editor rather than this proxy, so puts through it skip type prefixing.
   */
  override fun edit(): Editor {
    return kv.edit()
  }

  override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    kv.registerOnSharedPreferenceChangeListener(listener)
  }

  override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    kv.unregisterOnSharedPreferenceChangeListener(listener)
  }

  /**
   * Returns kv's result, so further calls chained on it go to kv and are not prefixed.
   */
  override fun putString(key: String, value: String?): Editor {
    val realKey = getTypeKey<String>(key)
    return kv.putString(realKey, value)
  }

  override fun putStringSet(key: String, values: Set<String>?): Editor {
    val realKey = getTypeKey<Set<String>>(key)
    return kv.putStringSet(realKey, values)
  }

  override fun putInt(key: String, value: Int): Editor {
    val realKey = getTypeKey<Int>(key)
    return kv.putInt(realKey, value)
  }

  override fun putLong(key: String, value: Long): Editor {
    val realKey = getTypeKey<Long>(key)
    return kv.putLong(realKey, value)
  }

  override fun putFloat(key: String, value: Float): Editor {
    val realKey = getTypeKey<Float>(key)
    return kv.putFloat(realKey, value)
  }

  override fun putBoolean(key: String, value: Boolean): Editor {
    val realKey = getTypeKey<Boolean>(key)
    return kv.putBoolean(realKey, value)
  }

  /**
   * Only the first match in getRealKey's order is removed. A key stored as both "String@k" and
   * "Int@k" keeps its Int entry.
   */
  override fun remove(key: String): Editor {
    val realKey = getRealKey(key)
    // An unknown key removes nothing and still returns kv so callers can chain.
    return if (realKey.isNotEmpty()) {
      kv.remove(realKey)
    } else {
      kv
    }
  }

  override fun clear(): Editor {
    return kv.clear()
  }

  @Deprecated("无需调用")
  override fun commit(): Boolean {
    return kv.commit()
  }

  @Deprecated("无需调用")
  override fun apply() {
    return kv.apply()
  }

  // Prefixes the key with the value type's simple name, unless it already carries that prefix
  private inline fun <reified T : Any> getTypeKey(key: String): String {
    // Because this check uses contains, a key holding the prefix anywhere, such as "myInt@x" for
    // Int, is used unchanged.
    val type = T::class.simpleName + "@"
    return if (!key.contains(type)) (type + key) else key
  }

  // Returns the first stored type-prefixed key for the given key, or "" if none exists
  private fun getRealKey(key: String): String {
    // The order is String, Long, Float, Int, Boolean, Set, and it decides which entry contains and
    // remove find first.
    val types = listOf(
      getTypeKey<String>(key),
      getTypeKey<Long>(key),
      getTypeKey<Float>(key),
      getTypeKey<Int>(key),
      getTypeKey<Boolean>(key),
      getTypeKey<Set<String>>(key)
    )
    types.forEach { type ->
      if (kv.containsKey(type)) return type
    }
    return ""
  }

}
