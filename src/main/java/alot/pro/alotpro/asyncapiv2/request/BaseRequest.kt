/*
 * Root of the request bodies in this package: each subclass assigns action during construction,
 * and the object is then serialized to JSON, where action travels alongside the subclass fields.
 */
package alot.pro.alotpro.asyncapiv2.request

open class BaseRequest {
    /**
     * Reading action before a subclass assigns it throws UninitializedPropertyAccessException;
     * every subclass shown sets it in init or in its constructors.
     */
    lateinit var action: ApiAction

    /**
     * Gson writes enum constants by name, so renaming a constant changes the string that is sent,
     * while their order makes no difference.
     */
    enum class ApiAction {
        getSession,
        getNew,
        getProjects,
        firstReg,
        getFeed,
        getFeedCount,
        voteFeedPoll,
        getFaqUnreadCount,
        setSettings,
        getBSAvailableEventsCount,
        getBSEvents,
        getProjectsSalary,
        bsEventDone,
        getStoreProducts,
        getStoreProduct,
        storePurchaseProduct,
        regWithSettings,
        getFaqs,
        getFaqElement,
        getSitesInfo,
        sendReport,
        getUserTemplates,
        addUserTemplate,
        userTemplateUsed,
        editUserTemplate,
        removeUserTemplate,
        webClick,
        checkSession,
        sendFeedback,
        getStoreTrialProduct,
        logout,
        clearProfile,
        getPassedSteps,
        stepPassed,
        storeRestoreProduct,
        setFeatureParams,
        storeCheckPeriodPurchased,
        saveUserInfo,
        acceptAffiliateInvitation,
        getRegistrationScript,
        getStoreTrialAfterFeedbackProduct
    }
}
