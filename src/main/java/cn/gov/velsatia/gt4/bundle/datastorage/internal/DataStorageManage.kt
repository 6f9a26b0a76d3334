/*
 * Caches one DataStorageProxy per storage id in a lazily created singleton and holds the shared
 * ids and the MMKV start-up call.
 */
package cn.gov.velsatia.gt4.bundle.datastorage.internal

import android.content.Context

import com.tencent.mmkv.MMKV

class DataStorageManage {

    private val kvMap = mutableMapOf<String, DataStorageProxy>()

    fun getDataStorage(): DataStorageProxy {
        return getDataStorage(defaultStorageId)
    }

    fun getDataStorage(storageId: String): DataStorageProxy {
        if (!kvMap.containsKey(storageId) || kvMap[storageId] == null) {
            // The first request for an id builds its proxy, and later requests reuse it until
            // clear(). The default id reaches the proxy as an empty name.
            kvMap[storageId] = DataStorageProxy(if (storageId == defaultStorageId) "" else storageId)
        }

        return kvMap[storageId]!!
    }

    fun clear() {
        kvMap.clear()
    }

    companion object {
        const val defaultStorageId = "default"

        const val storageIds = "storageIds"

        const val cryptKey = "gt4DataEncryption"

        fun init(context: Context) {
            // Roots MMKV in the app-private directory mmkv, which getDir creates if missing.
            MMKV.initialize(context, context.getDir("mmkv", Context.MODE_PRIVATE).absolutePath)
        }

        /**
         * Built on first access under a lock, so concurrent first calls share one instance.
         */
        val instance: DataStorageManage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DataStorageManage()
        }

    }

}
