// Stand-in for the Google Mobile Ads interstitial API: the ad service is not served here and is not
// rebuilt. It keeps the unit id and the last requested ad, and shows nothing.
package com.google.android.gms.ads

import android.content.Context

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var lastRequest: AdRequest? = null

    fun loadAd(request: AdRequest) {
        // Records only; the SDK fetches an ad.
        lastRequest = request
    }
}
