/*
 * Immediately forwards to LauncherActivity, carrying over any extras from the launching intent,
 * and finishes so back does not return here.
 */
package alot.pro.alotpro.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, LauncherActivity::class.java)
        this.intent.extras?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
        finish()
    }
}
