/*
 * Lists 39 sources, each with a title and an icon resource; eight of them set pay, and checked
 * starts false on all. Most share ic_site_default, while alotpro, etxtru, kworkru and
 * yandexservices have their own image.
 */
package alot.pro.alotpro.enums

import alot.pro.alotpro.R

/**
 * The project sources. The name is what Prefs, the database and the server store; the ordinal is
 * the id sent with analytics. pay marks sites that charge freelancers for responses. checked is a
 * var on a singleton constant, so the site lists share one flag per site.
 */
enum class Site(val title: String, val imageId: Int, val pay: Boolean = false, var checked: Boolean = false) {
    /**
     * Ordinal 0; adding a constant anywhere but the end shifts the ordinals after it, and with
     * them the analytics ids.
     */
    alotpro("alotpro", R.mipmap.ic_launcher),
    /**
     * First site with pay set; the others are weblancernet, freelanceru, freelancehuntcom,
     * freelanceua, youdoru, workspaceru and workzillaru.
     */
    flru("FL.ru", R.drawable.ic_site_default, true),
    weblancernet("Weblancer.net", R.drawable.ic_site_default, true),
    vkcom("VK.com", R.drawable.ic_site_default),
    freelanceru("Freelance.ru", R.drawable.ic_site_default, true),
    freelancehuntcom("Freelancehunt.com", R.drawable.ic_site_default, true),
    freelanceua("Freelance.ua", R.drawable.ic_site_default, true),
    hhru("HH.ru", R.drawable.ic_site_default),
    superjobru("Superjob.ru", R.drawable.ic_site_default),
    freelansimru("Freelansim.ru", R.drawable.ic_site_default),
    lclancerru("Lclancer.ru", R.drawable.ic_site_default),
    rubraincom("Rubrain.com", R.drawable.ic_site_default),
    dalanceru("Dalance.ru", R.drawable.ic_site_default),
    bestlanceru("Bestlance.ru", R.drawable.ic_site_default),
    freelancejobru("Freelancejob.ru", R.drawable.ic_site_default),
    itfreelanceby("ITfreelance.by", R.drawable.ic_site_default),
    freelancersnet("Freelancers.net", R.drawable.ic_site_default),
    freelancerbaycom("Freelancerbay.com", R.drawable.ic_site_default),
    youdoru("YouDo.ru", R.drawable.ic_site_default, true),
    /**
     * The stored name keeps the underscore; renaming any constant would stop it matching names
     * already saved.
     */
    free_lanceua("Free-lance.ua", R.drawable.ic_site_default),
    kadrofru("Kadrof.ru", R.drawable.ic_site_default),
    etxtru("Etxt.ru", R.drawable.etxt_image),
    kworkru("Kwork.ru", R.drawable.ic_kwork),
    /**
     * The title is in Cyrillic, but the name used for storage is still the Latin constant name.
     */
    yandexservices("Яндекс.Услуги", R.drawable.yandexservices_web),
    workspaceru("Workspace.ru", R.drawable.ic_site_default, true),
    fretenru("Freten.ru", R.drawable.ic_site_default),
    rabotaru("Rabota.ru", R.drawable.ic_site_default),
    rabotaua("Rabota.ua", R.drawable.ic_site_default),
    vcru("VC.ru", R.drawable.ic_site_default),
    vkrabotaru("VK Работа", R.drawable.ic_site_default),
    miratextru("Miratext.ru", R.drawable.ic_site_default),
    turbotextru("Turbotext.ru", R.drawable.ic_site_default),
    advegocom("Advego.com", R.drawable.ic_site_default),
    contentmonsterru("Contentmonster.ru", R.drawable.ic_site_default),
    copylancerru("Copylancer.ru", R.drawable.ic_site_default),
    taskpayru("Taskpay.ru", R.drawable.ic_site_default),
    avisobz("Aviso.bz", R.drawable.ic_site_default),
    workzillaru("Workzilla.ru", R.drawable.ic_site_default, true),
    /**
     * Last, ordinal 38; new sites go after it so the ids of existing ones stay the same.
     */
    cashboxru("Cashbox.ru", R.drawable.ic_site_default)
}
