// Stand-in for Google Analytics' install-campaign receiver: keeps the last install referrer in
// its own preferences instead of sending it to Analytics.
package com.google.android.gms.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class CampaignTrackingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.android.vending.INSTALL_REFERRER") return
        val referrer = intent.getStringExtra("referrer") ?: return
        context.getSharedPreferences("campaign_tracking", Context.MODE_PRIVATE)
            .edit().putString("referrer", referrer).apply()
    }
}
