/*
 * Config for one ad format, parsed by Gson. The platform value comes from the adwords_id key and
 * selects the preferred loader.
 */
package com.valmelor.global.gamesdk.proguard.ad

import com.google.gson.annotations.SerializedName

data class RemoteAdConfig(
    @SerializedName("adwords_id")
    var platform: Int,
    @SerializedName("googleAdUnitId")
    var googleAdUnit: String?,
    @SerializedName("facebookAdUnitId")
    var facebookAdUnit: String?
)
