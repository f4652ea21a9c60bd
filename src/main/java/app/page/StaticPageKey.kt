package app.page

/**
 * The app's static web pages; the server's URL map names each by its constant name.
 */
enum class StaticPageKey {
    Faq, AboutUs, Tutorial, UserAgreement, PrivacyAgreement, DeleteAccount, NoWarrantyStatement, MemberAgreement
}
