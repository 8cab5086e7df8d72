package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.mvp.smartbrowser.BrowserTemplatesPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `BrowserTemplatesFragment$$PresentersBinder` : PresenterBinder<BrowserTemplatesFragment>() {

    /**
     * Returns the presenter fields of [BrowserTemplatesFragment].
     */
    override fun getPresenterFields(): List<PresenterField<in BrowserTemplatesFragment>>
            = arrayListOf(TemplatePresenterField())

    /**
     * "presenter" must match the fragment's property name. The null tag is passed as is.
     */
    class TemplatePresenterField : PresenterField<BrowserTemplatesFragment>(
        "presenter",
        null,
        BrowserTemplatesPresenter::class.java
    ) {
        /**
         * Sets the delivered presenter on the target fragment.
         * @param target fragment holding the presenter
         * @param presenter delivered presenter to set
         */
        override fun bind(target: BrowserTemplatesFragment, presenter: MvpPresenter<*>) {
            // Throws if a presenter of another type is delivered.
            target.presenter = presenter as BrowserTemplatesPresenter
        }

        /**
         * Creates a new instance of the presenter.
         */
        override fun providePresenter(delegateProvider: BrowserTemplatesFragment) = BrowserTemplatesPresenter()

    }

}
