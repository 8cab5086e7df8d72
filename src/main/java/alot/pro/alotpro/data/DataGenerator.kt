/*
 * Builds the item lists for the settings and intro screens from enum values, SocialConfig, Prefs
 * and RAMStore, marking each item as selected from stored preferences. The category builders nest
 * each subcategory under the category its parent points to. The site builders drop sites that
 * loaded site infos mark as unavailable. The intro variants treat an empty stored list as
 * everything selected. toList and values() copy only the container, so checked and attached flags
 * are set on the shared site, notify and social-type objects, and the last call decides what every
 * holder of those objects sees.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.ALOTCATEGORY
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.FavoriteFinishedStatus
import alot.pro.alotpro.enums.FavoriteNotify
import alot.pro.alotpro.enums.IntroCategoryType
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.model.AlotSubCategory
import alot.pro.alotpro.model.DeadlinePeriod
import alot.pro.alotpro.model.Period
import alot.pro.alotpro.model.SiteCategory
import app.AppHolder
import alot.pro.alotpro.ui.adapter.newintro.entity.IntroItem
import alot.pro.alotpro.ui.adapter.newintro.entity.SubcategoryItem
import unnamed.SocialConfig
import java.util.ArrayList
import java.util.Collections

/**
 * Lists every category in enum order. A subcategory is selected when its name appears in
 * Prefs.alotCategories.
 */
fun generateCategoriesTree(): List<AlotCategory> = Prefs.alotCategories.let { alotCategories ->
    ALOTCATEGORY.values().mapTo(ArrayList()) { alotCategory ->
        AlotCategory(
            alotCategory,
            alotCategory.title
        ).apply {
            // Subcategories are kept only when their parent equals this category's id.
            ALOTSUBCATEGORY.values()
                .filter { it.parent == id }
                .forEach {
                    subCategories += AlotSubCategory(
                        it,
                        it.title,
                        alotCategories.any { name -> name == it.name }
                    )
                }
        }
    }
}

fun generateCategoriesTreeIntro(): List<AlotCategory> {
    val alotSubCategoriesIntro = Prefs.alotSubCategoriesIntro
    // An empty intro selection marks every subcategory as selected, instead of none.
    val allShowed = alotSubCategoriesIntro.isEmpty()
    return if (allShowed) {
        ALOTCATEGORY.values().mapTo(ArrayList()) { alotCategory ->
            AlotCategory(
                alotCategory,
                alotCategory.title
            ).apply {
                ALOTSUBCATEGORY.values()
                    .filter { it.parent == id }
                    .forEach {
                        subCategories += AlotSubCategory(it, it.title, true)
                    }
            }
        }
    } else {
        // When the list is not empty, only subcategories whose names it holds are selected.
        val validatedList = alotSubCategoriesIntro
        ALOTCATEGORY.values().mapTo(ArrayList()) { alotCategory ->
            AlotCategory(
                alotCategory,
                alotCategory.title
            ).apply {
                ALOTSUBCATEGORY.values()
                    .filter { it.parent == id }
                    .forEach {
                        subCategories += AlotSubCategory(
                            it,
                            it.title,
                            validatedList.any { name -> name == it.name }
                        )
                    }
            }
        }
    }
}

/**
 * Offers fixed deadlines of 1, 3, 7 and 30 days, each with a plural "days" label. The last entry
 * carries -1 instead of a day count and has its own date label.
 */
fun generateDeadlinePeriodList() = listOf(
    DeadlinePeriod(
        AppHolder.app.resources.getQuantityString(R.plurals.d_days, 1, 1),
        1
    ),
    DeadlinePeriod(
        AppHolder.app.resources.getQuantityString(R.plurals.d_days, 3, 3),
        3
    ),
    DeadlinePeriod(
        AppHolder.app.resources.getQuantityString(R.plurals.d_days, 7, 7),
        7
    ),
    DeadlinePeriod(
        AppHolder.app.resources.getQuantityString(R.plurals.d_days, 30, 30),
        30
    ),
    DeadlinePeriod(
        AppHolder.app.getString(R.string.apply_deadline_date),
        -1
    ),
)

fun generateFavoriteFinishedStatusList() = FavoriteFinishedStatus.values().toList()

fun generateFavoriteNotifyList() = FavoriteNotify.values().toList().onEach {
    // Each option reads its own boolean preference and defaults to unchecked.
    it.checked = Prefs.getSomeBoolean(it.prefKey, false)
}

/**
 * Offers periods from 1 hour to two weeks, counted in hours, so two weeks is 14 * 24 = 336.
 */
fun generateHoursPeriodList(): List<Period> = ArrayList<Period>().apply {
    val hoursPeriod = Prefs.hoursPeriod
    Collections.addAll(
        this,
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_hour),
            1
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_3_hours),
            3
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_6_hours),
            6
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_12_hours),
            12
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_day),
            24
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_3_days),
            72
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_week),
            7 * 24
        ),
        Period(
            AppHolder.app.getString(R.string.project_period_at_last_2_weeks),
            14 * 24
        )
    )
    // Only the period whose hours equal the stored value is checked. A stored 72 checks "last 3
    // days", and a value that matches no entry leaves all of them unchecked.
    filter { it.hours == hoursPeriod }.forEach { it.checked = true }
}

// Without loaded site infos every site counts as available
private fun filterAvailability(it: Site): Boolean {
    val availability = RAMStore.siteInfos
    return if (availability == null) {
        true
    } else {
        // Once infos are loaded, a site passes only if an info with an id equal to its name is
        // available. A site with no info is dropped.
        availability.any { i -> i.id == it.name && i.available }
    }
}

fun generateSiteList() = Prefs.enabledSites.let { enabledSites ->
    SocialConfig.sites.toList()
        .onEach {
            // Checked is set before the availability filter, so hidden sites are marked too.
            it.checked = enabledSites.any { name -> name == it.name }
        }
        .filter(::filterAvailability)
}

fun generateSiteListIntro(): List<Site> {
    val validatedList = Prefs.enabledSitesIntro
    val fill = SocialConfig.sites.toList()
        .filter(::filterAvailability)
    return if (validatedList.isEmpty()) {
        // An empty intro list checks every available site.
        fill.onEach { it.checked = true }
    } else {
        fill.onEach {
            it.checked = validatedList.any { name -> name == it.name }
        }
    }
}

fun generateSocialAuthButtonsList(): List<SocialType> {
    val list = SocialConfig.socialTypes
    // With no user, the types come back with whatever attached flags earlier calls left on them.
    if (RAMStore.user == null) return list
    // A type is attached when any of the user's socials has a source named the same as the type.
    return RAMStore.user!!.socials.map { it.source.name }.let {
        list.onEach { type ->
            type.attached = it.any { name -> type.name == name }
        }
    }
}

fun generateSortedPaidSiteList(): List<SiteCategory> {
    val enabledSites = Prefs.enabledSites
    val cat1 = SiteCategory(false)
    val cat2 = SiteCategory(true)
    val sites = SocialConfig.sites.toList()
        .filter(::filterAvailability)
        .onEach { it.checked = enabledSites.any { name -> name == it.name } }
    sites
        .filterNot { it.pay }
        .forEach { cat1.sites.add(it) }
    sites
        .filter { it.pay }
        .forEach { cat2.sites.add(it) }
    // Paid sites come before free ones, and an empty group is left out. If both groups are empty,
    // a single empty free group is returned.
    return if (cat2.sites.isEmpty()) listOf(cat1)
    else if (cat1.sites.isEmpty()) listOf(cat2)
    else listOf(cat2, cat1)
}

/**
 * Produces a flat list for the intro screen. Each category chosen in the intro prefs adds a
 * header, in enum order, followed by one item for each of its subcategories. A subcategory item is
 * checked when its name appears in the stored intro subcategory list.
 */
fun generateSubcategorySections(): ArrayList<IntroItem> {
    val alotSubCategories = Prefs.alotSubCategoriesIntro
    val alotCategories = Prefs.alotCategoriesIntro
    return ArrayList<IntroItem>().apply {
        ALOTCATEGORY.values()
            .filter { alotCategories.any { cat -> cat == it.name } }
            .forEach { category ->
                add(
                    IntroItem(
                        category.title,
                        IntroCategoryType.TYPE_HEADER
                    )
                )
                for (alotSubCategory in ALOTSUBCATEGORY.values().filter { it.parent == category }) {
                    add(
                        SubcategoryItem(
                            AlotSubCategory(
                                alotSubCategory,
                                alotSubCategory.title, alotSubCategories.any { name ->
                                    name == alotSubCategory.name
                                }
                            )
                        )
                    )
                }
            }
    }
}
