/*
 * Tells Moxy how to create and inject the one presenter of SalaryProjectsDetailedActivity:
 * getPresenterFields returns a single field descriptor, whose providePresenter builds a fresh
 * SalaryProjectsDetailedPresenter and whose bind stores it in the activity's presenter property.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.mvp.salary.SalaryProjectsDetailedPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SalaryProjectsDetailedActivity$$PresentersBinder` :
    PresenterBinder<SalaryProjectsDetailedActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SalaryProjectsDetailedActivity>> {
        val result: MutableList<PresenterField<in SalaryProjectsDetailedActivity>> =
            ArrayList(1)
        result.add(SalaryProjectsPresenterField())
        return result
    }

    inner class SalaryProjectsPresenterField :
        PresenterField<SalaryProjectsDetailedActivity>(
            "presenter", null, SalaryProjectsDetailedPresenter::class.java
        ) {
        override fun bind(target: SalaryProjectsDetailedActivity, presenter: MvpPresenter<*>) {
            // The cast holds only while providePresenter and the declared presenter class both use
            // SalaryProjectsDetailedPresenter; changing one alone throws ClassCastException here.
            target.presenter = presenter as SalaryProjectsDetailedPresenter
        }

        override fun providePresenter(delegateActivity: SalaryProjectsDetailedActivity): MvpPresenter<*> =
            SalaryProjectsDetailedPresenter()
    }
}
