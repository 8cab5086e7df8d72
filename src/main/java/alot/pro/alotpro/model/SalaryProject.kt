/*
 * A listed project with profit and currency, whose list item type is the ordinal of its type.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.SalaryProjectsType

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SalaryProject(
    val projectTitle: String,
    val projectDescription: String,
    val profitCountInternal: Float,
    val profitCurrency: String
) : MultiItemEntity {

    /**
     * type is lateinit, so this throws if called before type is assigned.
     */
    override fun getItemType(): Int = type.ordinal
    lateinit var type: SalaryProjectsType
}
