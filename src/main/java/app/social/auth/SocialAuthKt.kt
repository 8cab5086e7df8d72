/*
 * Drives social sign-in for a SocialAuthController through extension functions. startLogin picks a
 * provider, calls onLoginStarted and launches that provider's sign-in flow through authFragment.
 * The host must then pass its activity results to handleActivityResult, which routes them by the
 * controller's socialType to a per-provider handler. Each handler turns a token into
 * SocialClientCredentials for onCredentialsReceived, or calls onLoginFailed. Objects created at
 * start, such as the Facebook callback manager and the Yandex SDK, are stored on the controller so
 * the result handlers can reach them.
 */
package app.social.auth

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.enums.SocialType
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import dialogs.GithubLoginDialog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.yandex.authsdk.YandexAuthException
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthSdk
import org.json.JSONObject
import app.text.AesStringCipher
import ru.ok.android.sdk.OkAuthActivity
import ru.ok.android.sdk.OkAuthListener
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkAuthType

/**
 * Types other than the six listed fall through to Unit, so nothing starts and onLoginStarted is
 * not called.
 */
fun SocialAuthController.startLogin(type: SocialType, anchor: View) {
    when (type) {
        SocialType.facebook -> startFacebookLogin(anchor)
        SocialType.google -> startGoogleLogin()
        SocialType.vk -> startVkLogin()
        SocialType.github -> startGithubLogin(anchor)
        SocialType.odnoklassniki -> startOdnoklassnikiLogin(anchor)
        SocialType.yandex -> startYandexLogin(anchor)
        else -> Unit
    }
}

/**
 * Dispatches on the controller's socialType, not on requestCode, so socialType must name the
 * provider whose flow is running. Facebook results go to the callback manager stored by
 * startFacebookLogin; if none exists yet, the ?. call drops them.
 */
fun SocialAuthController.handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
    when (socialType) {
        SocialType.google -> handleGoogleActivityResult(requestCode, data)
        SocialType.facebook -> facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        SocialType.vk -> handleVkActivityResult(requestCode, resultCode, data)
        SocialType.github -> handleGithubActivityResult(requestCode, resultCode, data)
        SocialType.yandex -> handleYandexActivityResult(requestCode, resultCode, data)
        SocialType.odnoklassniki -> handleOdnoklassnikiActivityResult(context, requestCode, resultCode, data)
        else -> Unit
    }
}

private fun SocialAuthController.handleGoogleActivityResult(requestCode: Int, data: Intent?) {
    // 8265 is the code startGoogleLogin launches with; results from other requests are ignored.
    if (requestCode != 8265) return

    // The token request blocks, so it runs off the main thread
    Thread(
        Runnable { handleGoogleSignInResult(data) }
    ).start()
}

/**
 * Unlike the other handlers, this one makes no request-code check before handing the result on.
 */
private fun SocialAuthController.handleVkActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    ob.d_2.k(requestCode, resultCode, data, object : pb.b_2 {
        override fun b(error: Int) {}

        override fun a(auth: pb.a_2) {
            onCredentialsReceived(SocialClientCredentials(auth.b(), SocialType.vk))
        }
    })
}

private fun SocialAuthController.handleGithubActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only request 6628 with RESULT_OK yields credentials; any other result code returns quietly,
    // with no onLoginFailed call, unlike the Yandex handler.
    if (requestCode != 6628) return

    if (resultCode == Activity.RESULT_OK) {
        onCredentialsReceived(
            SocialClientCredentials(data!!.getStringExtra("access_token")!!, SocialType.github)
        )
    }
}

private fun SocialAuthController.handleYandexActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 1943 matches startYandexLogin's request code; both a non-OK result and a YandexAuthException
    // end in onLoginFailed.
    if (requestCode != 1943) return

    if (resultCode == Activity.RESULT_OK) {
        // Relies on yandexSdk having been set by startYandexLogin for this attempt.
        try {
            onCredentialsReceived(
                SocialClientCredentials(
                    yandexSdk!!.extractToken(resultCode, data)!!.value,
                    SocialType.yandex
                )
            )
        } catch (e: YandexAuthException) {
            onLoginFailed()
        }
    } else {
        onLoginFailed()
    }
}

private fun SocialAuthController.handleOdnoklassnikiActivityResult(
    context: Context,
    requestCode: Int,
    resultCode: Int,
    data: Intent?
) {
    val okSdk = Odnoklassniki.of(context)
    // The SDK decides whether this request code belongs to its OAuth flow, so no fixed code is
    // compared here.
    if (!okSdk.isActivityRequestOAuth(requestCode)) return

    okSdk.onAuthActivityResult(requestCode, resultCode, data, object : OkAuthListener {
        // A cancel reports neither success nor failure, so the host gets no callback.
        override fun onCancel(s: String?) {}

        override fun onError(s: String?) {
            onLoginFailed()
        }

        // If the reply lacks access_token, getString throws JSONException inside this callback.
        override fun onSuccess(json: JSONObject) {
            onCredentialsReceived(
                SocialClientCredentials(
                    json.getString("access_token"),
                    SocialType.odnoklassniki
                )
            )
        }
    })
}

/**
 * Runs on the worker thread started by handleGoogleActivityResult. The account is exchanged for an
 * OAuth2 token with profile and email scope, and both outcomes are posted back to the main looper
 * so the controller callbacks run on the UI thread.
 */
private fun SocialAuthController.handleGoogleSignInResult(data: Intent?) {
    try {
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
        val result = task.getResult(ApiException::class.java)
        val activity = authFragment.activity
        // If the fragment is detached (activity null) or the account is null, token stays null and
        // handleGoogleTokenReceived ends without any callback.
        val token = if (activity != null) {
            result!!.account?.let { GoogleAuthUtil.getToken(activity, it, "oauth2:profile email") }
        } else {
            null
        }

        Handler(Looper.getMainLooper()).post { handleGoogleTokenReceived(token) }
    } catch (e: Exception) {
        Handler(Looper.getMainLooper()).post { onLoginFailed() }
    }
}

private fun SocialAuthController.handleGoogleTokenReceived(token: String?) {
    if (token != null) {
        onCredentialsReceived(SocialClientCredentials(token, SocialType.google))
    }
}

private fun SocialAuthController.startFacebookLogin(anchor: View) {
    onLoginStarted(SocialType.facebook)
    // A LoginButton that is never added to a layout is clicked in code so the SDK's own login flow
    // runs; setFragment routes the result back to authFragment.
    val loginButton = LoginButton(anchor.context)
    loginButton.setPermissions("email")
    loginButton.setFragment(authFragment)

    // A new callback manager is made for each attempt and kept on the controller, because
    // handleActivityResult forwards Facebook results to it; registerCallback must run before
    // performClick starts the flow.
    facebookCallbackManager = CallbackManager.Factory.create()
    LoginManager.getInstance().registerCallback(
        facebookCallbackManager,
        object : FacebookCallback<LoginResult> {
            override fun onCancel() {}

            override fun onError(exception: FacebookException) {
                onLoginFailed()
            }

            override fun onSuccess(loginResult: LoginResult) {
                onCredentialsReceived(
                    SocialClientCredentials(loginResult.accessToken.token, SocialType.facebook)
                )
                // Logging out right after the token is handed on leaves the SDK with no stored
                // login.
                LoginManager.getInstance().logOut()
            }
        }
    )
    loginButton.performClick()
}

private fun SocialAuthController.startGithubLogin(anchor: View) {
    onLoginStarted(SocialType.github)
    val dialog = GithubLoginDialog.newInstance(
        anchor.context.getString(R.string.github_client_id),
        // The client secret is shipped encrypted
        AesStringCipher.decrypt(
            "com.yandex.intent.ADD_ACCOUNT",
            "jWLZLN1RK4ldyyH27R9BBJWm6x20yYRBSGJKTedOEw5gIN6J/RDYA+xRzWHrLLGF"
        ),
        authFragment
    )
    // requireActivity throws if authFragment is not attached when the dialog is shown.
    dialog.show(authFragment.requireActivity().supportFragmentManager, null)
}

private fun SocialAuthController.startGoogleLogin() {
    onLoginStarted(SocialType.google)
    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build()
    val client = GoogleSignIn.getClient(authFragment.requireActivity(), options)
    // Launched from the fragment with code 8265, the code handleGoogleActivityResult expects.
    authFragment.startActivityForResult(client.signInIntent, 8265)
}

private fun SocialAuthController.startOdnoklassnikiLogin(anchor: View) {
    onLoginStarted(SocialType.odnoklassniki)
    // The instance is stored on the controller, while the result handler looks the SDK up again
    // with Odnoklassniki.of(context).
    odnoklassnikiSdk =
        Odnoklassniki.createInstance(anchor.context, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY")

    // The auth parameters travel as extras to the SDK's OkAuthActivity; the app id and key match
    // those given to createInstance.
    val intent = Intent(authFragment.activity, OkAuthActivity::class.java)
    intent.putExtra("client_id", "YOUR_OK_APP_ID")
    intent.putExtra("application_key", "YOUR_OK_APP_KEY")
    intent.putExtra("redirect_uri", "https://auth.example/still/index.html")
    intent.putExtra("auth_type", OkAuthType.ANY)
    intent.putExtra("scopes", "VALUABLE_ACCESS")
    authFragment.startActivityForResult(intent, 22890)
}

private fun SocialAuthController.startVkLogin() {
    onLoginStarted(SocialType.vk)
    val activity = authFragment.requireActivity()
    ob.d_2.j(activity, listOf(pb.f_2.OFFLINE, pb.f_2.GROUPS))
}

private fun SocialAuthController.startYandexLogin(anchor: View) {
    onLoginStarted(SocialType.yandex)
    val context = anchor.context
    // Kept on the controller because handleYandexActivityResult extracts the token through this
    // same SDK object.
    yandexSdk = YandexAuthSdk(context, YandexAuthOptions(context, true))
    val fragment = authFragment
    // 1943 must stay in step with the check in handleYandexActivityResult.
    fragment.startActivityForResult(yandexSdk!!.createLoginIntent(context, null), 1943)
}
