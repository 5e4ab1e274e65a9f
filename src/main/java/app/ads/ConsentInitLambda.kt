/*
 * One lambda for three steps. Step 0 returns a DisposeCallback with kind 3 for owner. Step 1 calls
 * owner.d() and returns BannerEffectResult over scope and owner. Any other step casts the argument
 * to Context, which throws for other types, and returns owner.
 */
package app.ads

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import app.effects.DisposeCallback

class ConsentInitLambda(val owner: P3.j, val step: Int) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? {
        return when (step) {
            0 -> { val scope = scope as DisposableEffectScope; DisposeCallback(3, owner) }
            1 -> {
                val scope = scope as X1.g_2
                val adView = owner
                adView.d()
                BannerEffectResult(scope, adView, 0)
            }
            else -> { scope as Context; owner }
        }
    }
}
