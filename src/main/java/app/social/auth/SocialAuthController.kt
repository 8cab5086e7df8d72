/*
 * Defines what the social login helpers need from their host: a fragment for provider screens, SDK
 * slots kept between login start and result, and callbacks for start, failure and credentials.
 */
package app.social.auth

import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.enums.SocialType
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.yandex.authsdk.YandexAuthSdk
import ru.ok.android.sdk.Odnoklassniki

interface SocialAuthController {
    var yandexSdk: YandexAuthSdk?
    var odnoklassnikiSdk: Odnoklassniki?
    var facebookCallbackManager: CallbackManager?

    val authFragment: Fragment
    val socialType: SocialType

    fun onLoginStarted(type: SocialType)
    fun onLoginFailed()
    fun onCredentialsReceived(credentials: SocialClientCredentials)
}
