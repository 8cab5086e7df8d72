/*
 * Keeps the current ad campaigns in a process-wide singleton and picks which one to show next. It
 * uses a shared counter of ads shown since the last updateCampaigns call. recordView advances that
 * counter and stamps the campaign's lcr with it, and pickCampaign compares those stamps with the
 * counter to space out campaigns that have a frequency.
 */
package alot.pro.alotpro.ads.cache

import alot.pro.alotpro.advertisement.data.AdsCampaign
import alot.pro.alotpro.data.Prefs

object AdsCampaignCache {

    private var campaigns: List<AdsCampaign> = listOf()
    private var globalShownCount = 0

    fun recordView(campaign: AdsCampaign) {
        incrementShownCount()
        // The counter is bumped first, so a shown campaign's lcr is at least 1, and 0 still means
        // never shown.
        campaign.lcr = globalShownCount
        campaign.views++
    }

    /**
     * Campaigns with a frequency are tried first, lowest frequency first; one with lcr 5 and
     * frequency 3 is skipped until the counter reaches 8. Otherwise it takes the unexpired
     * campaign without a frequency that is under maxViews and has the lowest lcr. first() throws
     * when that list is empty too.
     */
    fun pickCampaign(): AdsCampaign {
        //filter expired date
        return campaigns
            .filter { it.expiredDate > System.currentTimeMillis() }
            //filter frequency and sort in ascending order
            .filter { it.frequency > 0 }
            //filter max views
            .filter { it.maxViews > it.views }
            .sortedWith(FrequencyComparator())
            //filter local shown count
            .firstOrNull { !(it.lcr != 0 && it.frequency + it.lcr > globalShownCount) }
            //otherwise take a campaign without frequency, least recently shown first
            ?: return campaigns
                .filter { it.expiredDate > System.currentTimeMillis() }
                .filter { it.frequency <= 0 }
                .filter { it.maxViews > it.views }
                .sortedWith(LcrComparator())
                .first()
    }

    fun incrementShownCount() {
        globalShownCount++
    }

    fun updateCampaigns(campaigns: List<AdsCampaign>, interval: Int) {
        globalShownCount = 0
        AdsCampaignCache.campaigns = listOf()
        AdsCampaignCache.campaigns = campaigns
        // An interval of -1 is stored as 4.
        Prefs.newProjectsAdInterval = if (interval == -1) 4 else interval

    }

    class FrequencyComparator : Comparator<AdsCampaign> {
        override fun compare(left: AdsCampaign, right: AdsCampaign): Int = compareValues(left.frequency, right.frequency)
    }

    class LcrComparator : Comparator<AdsCampaign> {
        override fun compare(left: AdsCampaign, right: AdsCampaign): Int = compareValues(left.lcr, right.lcr)
    }
}
