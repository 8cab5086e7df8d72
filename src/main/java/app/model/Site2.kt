/*
 * Pairs a numeric id with a site name, both held as private constructor properties.
 */
package app.model

class Site2(private val projectInternalId: Long = 0L, private val siteName: String = "")
