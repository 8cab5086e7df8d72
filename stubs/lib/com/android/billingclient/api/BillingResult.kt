// Stand-in for Google Play Billing: the answer code of a billing call.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
