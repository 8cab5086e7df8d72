/*
 * Has no fields; an instance holds no data beyond its type.
 */
package alot.pro.alotpro.apiV2.events

class ReloadNewProjects
