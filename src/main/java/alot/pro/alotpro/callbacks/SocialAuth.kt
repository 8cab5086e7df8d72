/*
 * Runs social sign-in for the providers in SocialType on behalf of a fragment, split into two
 * halves that the host must join. onProviderClick routes a UI click to a per-provider login
 * method. That method first calls selectProvider and then starts the provider's login UI, mostly
 * through startActivityForResult with a fixed request code. The host forwards its activity results
 * to onActivityResult, which picks a branch from the socialType property and turns the returned
 * token into SocialClientCredentials for onCredentialsReceived, or calls onAuthFailed. SDK objects
 * created at login time are handed to the implementer through setters and read back later through
 * properties.
 */
package alot.pro.alotpro.callbacks

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.dialog.GitHubLoginDialog
import alot.pro.alotpro.util.AesCipher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.yandex.authsdk.YandexAuthException
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthSdk

import e.k.a.a.d_2
import e.k.a.a.r.f_2

import org.json.JSONObject

import ru.ok.android.sdk.OkAuthActivity

import java.io.IOException

interface SocialAuth {

    /**
     * Host fragment: it launches login activities, so results arrive in its onActivityResult, and
     * it supplies the activity that the SDKs need.
     */
    val fragment: Fragment
    /**
     * Read by onActivityResult to choose which provider's result to decode; the result itself
     * carries no provider type.
     */
    val socialType: SocialType
    fun setOkSdk(sdk: ru.ok.android.sdk.a)
    fun setFacebookCallbackManager(callbackManager: CallbackManager)
    fun onAuthFailed()
    fun setYandexSdk(sdk: YandexAuthSdk)
    fun selectProvider(type: SocialType)

    /**
     * Must return what setFacebookCallbackManager stored: loginFacebook registers through this
     * property, and the facebook result branch forwards to it.
     */
    val facebookCallbackManager: CallbackManager?
    val yandexSdk: YandexAuthSdk?

    fun onCredentialsReceived(socialClient: SocialClientCredentials)

    companion object

    /**
     * Call from the host's onActivityResult after a login started here. Results that no branch
     * matches are ignored without a callback.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        when (socialType) {
            SocialType.facebook -> {
                // Forwards every result regardless of request code; a null manager makes this a
                // no-op.
                facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
            }

            SocialType.yandex -> {
                // 1943 is the code loginYandex uses, so other codes are skipped with no callback.
                if (requestCode == 1943) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // The SDK must already be stored by loginYandex. A YandexAuthException
                            // thrown here ends in onAuthFailed.
                            val yandexAuthToken = yandexSdk!!.extractToken(
                                resultCode,
                                data,
                            )!!
                            onCredentialsReceived(
                                SocialClientCredentials(
                                    yandexAuthToken.value,
                                    SocialType.yandex,
                                )
                            )
                        } catch (e: YandexAuthException) {
                            onAuthFailed()
                        }
                    } else {
                        // Any non-OK result, such as a cancelled login, is reported as a failure.
                        onAuthFailed()
                    }
                }
            }

            SocialType.github -> {
                // Only code 6628 with RESULT_OK is handled; any other outcome is dropped silently,
                // with no onAuthFailed.
                if (requestCode == 6628 && resultCode == Activity.RESULT_OK) {
                    val code: String = data!!.getStringExtra("access_token")!!
                    onCredentialsReceived(
                        SocialClientCredentials(
                            code,
                            SocialType.github
                        )
                    )
                }
            }

            SocialType.google -> {
                // 8265 matches the request code that loginGoogle passes to startActivityForResult.
                if (requestCode == 8265) {
                    // The token request blocks, so it runs off the main thread and reports back on it
                    val runnable = Runnable {
                        fun handler() {
                            // Bound to the main looper, so both success and failure callbacks run
                            // on the main thread even though this code runs on a worker thread.
                            val handler = Handler(Looper.getMainLooper())
                            try {
                                val completedTask = GoogleSignIn.getSignedInAccountFromIntent(data)
                                // Throws ApiException when sign-in did not succeed, for example
                                // when it was cancelled; the catch below handles it.
                                val account = completedTask.getResult(ApiException::class.java)
                                // Exchanges the signed-in account for an OAuth2 token covering the
                                // profile and email scopes; the token string, not the account,
                                // becomes the credential.
                                val token = GoogleAuthUtil.getToken(
                                        fragment.lifecycleActivity,
                                        account!!.account,
                                        "oauth2:profile email"
                                )
                                handler.post {
                                    onCredentialsReceived(
                                        SocialClientCredentials(
                                            token,
                                            SocialType.google
                                        )
                                    )
                                }
                            } catch (e: ApiException) {
                                // Each of the three failure kinds posts the same onAuthFailed, so
                                // callers cannot tell them apart.
                                handler.post { onAuthFailed() }
                            } catch (e: IOException) {
                                handler.post { onAuthFailed() }
                            } catch (e: GoogleAuthException) {
                                handler.post { onAuthFailed() }
                            }
                        }
                        handler()
                    }
                    // Starts a new thread for each Google result; nothing joins or cancels it.
                    Thread(runnable).start()
                }
            }

            // Passes the raw result with a callback object: the string from token.b() becomes the
            // vk credential.
            SocialType.vk -> d_2.k(
                requestCode,
                resultCode,
                data,
                object : e.k.a.a.r.b {
                    override fun b(token: e.k.a.a.r.a) {
                        onCredentialsReceived(
                            SocialClientCredentials(
                                token.b(), SocialType.vk
                            )
                        )
                    }

                    override fun a(errorCode: Int) {}
                })

            SocialType.odnoklassniki -> {
                val okSdk = ru.ok.android.sdk.a.b.c(context)
                // The result is processed only when okSdk.c(requestCode) returns true.
                if (okSdk.c(requestCode)) {
                    okSdk.f(requestCode, resultCode, data, object :
                        ru.ok.android.sdk.b {
                        override fun onSuccess(json: JSONObject) {
                            // Reads the token from the "access_token" key; getString throws
                            // JSONException if that key is missing.
                            val accessToken = json.getString("access_token")
                            onCredentialsReceived(
                                SocialClientCredentials(
                                    accessToken,
                                    SocialType.odnoklassniki
                                )
                            )
                        }

                        // Only this error callback reports a failure.
                        override fun b(error: String) {
                            onAuthFailed()
                        }

                        override fun a(error: String?) {}
                    })
                }
            }

            else -> {}
        }
    }

    /**
     * The socialType parameter shadows the interface property, so this dispatch uses the clicked
     * provider. The button only supplies a Context, except for facebook, which needs the View
     * itself.
     */
    fun onProviderClick(
        socialType: SocialType,
        button: View
    ) {
        when (socialType) {
            SocialType.facebook -> {
                loginFacebook(button)
            }

            SocialType.yandex -> {
                loginYandex(button.context)
            }

            SocialType.github -> {
                loginGithub(button.context)
            }

            SocialType.google -> {
                loginGoogle()

            }

            SocialType.odnoklassniki -> {
                loginOdnoklassniki(button.context)
            }

            SocialType.vk -> {
                loginVk()
            }

            else -> {}
        }
    }

    /**
     * Builds a LoginButton that is never added to a layout and clicks it in code to start login.
     * Because it is bound to the fragment, the result comes back through the fragment and
     * onActivityResult. A new CallbackManager is created on every call.
     */
    private fun loginFacebook(
        button: View
    ) {
        selectProvider(SocialType.facebook)

        val loginButton = LoginButton(button.context)
        loginButton.setPermissions("email")

        loginButton.setFragment(fragment)

        // Must run before registerCallback, which reads the manager back through
        // facebookCallbackManager.
        setFacebookCallbackManager(CallbackManager.Factory.create())

        // Registers on the LoginManager singleton, so the success, cancel and error handlers below
        // receive this login's outcome.
        LoginManager.getInstance()
            .registerCallback(
                facebookCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        onCredentialsReceived(
                            SocialClientCredentials(
                                loginResult.accessToken.token,
                                SocialType.facebook
                            )
                        )

                        LoginManager.getInstance().m()
                    }

                    override fun onCancel() {
                    }

                    // Cancel stays silent, while an error is reported as a failed authentication.
                    override fun onError(error: FacebookException) {
                        onAuthFailed()
                    }
                })

        // The permission, fragment and callback must all be set before this click starts the login
        // flow.
        loginButton.performClick()
    }

    /**
     * Opens a dialog instead of an activity. Its arguments are the client id from resources, a
     * value produced by AesCipher.decrypt, and the fragment.
     */
    private fun loginGithub(context: Context) {
        selectProvider(SocialType.github)

        val dialog = GitHubLoginDialog.newInstance(
            context.getString(R.string.github_client_id),
            AesCipher.decrypt("com.yandex.intent.ADD_ACCOUNT", "jWLZLN1RK4ldyyH27R9BBJWm6x20yYRBSGJKTedOEw5gIN6J/RDYA+xRzWHrLLGF"),
            fragment
        )
        dialog.show(fragment.requireActivity().supportFragmentManager, null)
    }

    /**
     * Asks for the default sign-in plus email. The request code 8265 is what the google branch of
     * onActivityResult checks for.
     */
    private fun loginGoogle() {
        selectProvider(SocialType.google)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        fragment.startActivityForResult(
            GoogleSignIn.getClient(
                fragment.requireActivity(),
                gso
            ).signInIntent, 8265
        )
    }

    /**
     * Builds and stores the SDK with the same client id and app key that are also passed to
     * OkAuthActivity as extras. The launch uses request code 22890; the odnoklassniki branch of
     * onActivityResult relies on okSdk.c to accept it.
     */
    private fun loginOdnoklassniki(context: Context) {
        selectProvider(SocialType.odnoklassniki)

        val CLIENT_ID = "YOUR_OK_CLIENT_ID"
        val APP_KEY = "YOUR_OK_APP_KEY"

        setOkSdk(ru.ok.android.sdk.a.b.a(context, CLIENT_ID, APP_KEY))

        val intent = Intent(fragment.lifecycleActivity, OkAuthActivity::class.java)
        intent.putExtra("client_id", CLIENT_ID)
        intent.putExtra("application_key", APP_KEY)
        intent.putExtra("redirect_uri", "https://auth.example/still/index.html")
        intent.putExtra("auth_type", ru.ok.android.sdk.j.a.ANY)
        intent.putExtra(
            "scopes",
            "VALUABLE_ACCESS"
        )
        fragment.startActivityForResult(intent, 22890)
    }

    /**
     * No request code is chosen here; the vk branch of onActivityResult passes every result to
     * d_2.k.
     */
    private fun loginVk() {
        selectProvider(SocialType.vk)
        d_2.j(
            fragment.requireActivity(),
            listOf(
                f_2.OFFLINE,
                f_2.GROUPS
            )
        )
    }

    /**
     * Stores the SDK before launching, because the login intent is created from the yandexSdk
     * property. The implementer's setter must make that property non-null, or the !! throws. The
     * launch uses request code 1943, which the yandex branch checks for.
     */
    private fun loginYandex(context: Context) {
        selectProvider(SocialType.yandex)
        val yandexCallbackManager =
            YandexAuthSdk(context, YandexAuthOptions(context, true))

        setYandexSdk(yandexCallbackManager)
        fragment.startActivityForResult(
            yandexSdk!!.createLoginIntent(
                context,
                null,
            ), 1943
        )
    }
}
