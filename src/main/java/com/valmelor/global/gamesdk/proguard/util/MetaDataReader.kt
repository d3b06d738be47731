package com.valmelor.global.gamesdk.proguard.util

import android.content.Context
import android.content.pm.PackageManager

object MetaDataReader {
    /**
     * A string of the application's meta-data in the manifest, or null where it isn't set.
     */
    fun getMetaDataString(context: Context, key: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key)
    }
}
