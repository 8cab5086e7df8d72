/*
 * Declares no members; an instance carries nothing except its class.
 */
package alot.pro.alotpro.apiV2.events

class ReloadSuperFilterActivityUI
