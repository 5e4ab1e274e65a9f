/*
 * Draws the sign-in screen as one composable lambda: a full-screen background and hero mark, then
 * a scrollable column holding a top button, logo, title texts, an optional Google button,
 * credential fields, a progress bar, status and error text, a second button and legal text. State
 * comes from three holders read through value and cast on every run: isLoading as Boolean, message
 * as String? and errorThrowable as Throwable?. isLoading sets the enabled flag of all three
 * buttons and is also passed to the credential fields. Click handlers are kept in the composer's
 * slots and rebuilt only when the values they are keyed on change. The calls that open a node or
 * group are balanced by matching closing calls on every path.
 */
package app.auth

import A.K0
import A.s0_2
import A.u0_2
import app.actions.AppContainer
import app.signin.GoogleSignInSupport
import app.ui.assistant.ConversationDrawLambda
import app.ui.hero.HeroMark
import app.ui.hero.HeroVariant
import app.ui.theme.ThemeTokens
import S.A4_2
import S.G2_2
import S.L2_2
import V4.I4_2
import V4.K4_2
import W4.L7
import W4.M7
import W4.Z4_2
import W4.i6_2
import X.W0_2
import X.j0_2
import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.HorizontalAlignElement

/**
 * navigator, scope, context and viewModel are captured by the click and layer lambdas built below.
 * The three X.X_2 holders are read again through value each time invoke runs, so they are not
 * copied at construction.
 */
class SignInContent(
    @JvmField val isDark: Boolean,
    @JvmField val containerColor: Long,
    navigator: t.E_2,
    @JvmField val scope: y6.y_2,
    @JvmField val context: Context,
    @JvmField val viewModel: AppContainer,
    @JvmField val onSignInClick: n6.a_2,
    @JvmField val isLoading: X.X_2,
    @JvmField val message: X.X_2,
    @JvmField val errorThrowable: X.X_2,
) : n6.e_2 {

    /**
     * Stored as W0_2 from the t.E_2 parameter; it is passed to composer.g, whose result decides
     * whether ConversationDrawLambda is rebuilt.
     */
    @JvmField
    val navigator: W0_2 = navigator

    /**
     * Both arguments arrive as Any? and are cast, so a wrong type throws ClassCastException. The
     * body runs only when composer.O, given bit 0 of changed and whether its low two bits differ
     * from 2, returns true. Example: changed = 2 passes 0 and false.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as X.o_2
        val changed = changedArg as Int
        if (composer.O(changed and 1, (changed and 3) != 2)) {
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
            val isDark = this.isDark
            val containerColor = this.containerColor

            // Background gradient, darker at the edges in dark mode
            val topColor = if (isDark) q0.I_2.d(4279636234L) else containerColor
            val top = q0.r_2(topColor)
            val middle = q0.r_2(containerColor)
            val bottomColor = if (isDark) q0.I_2.d(4278913286L) else containerColor
            A.p_2.a(
                androidx.compose.foundation.a_2.a(
                    fillMaxSize,
                    q0.E_2.e(Z4_2.h(arrayOf(top, middle, q0.r_2(bottomColor))), 0.0f, 0.0f, 14),
                    null,
                    6,
                ),
                composer,
                0,
            )

            val heroMarkTint = if (isDark) ThemeTokens.DarkAccent else ThemeTokens.LightAccent
            val heroMarkOpacity = if (isDark) 1.0f else 0.75f
            HeroMark.render(HeroVariant.WELCOME, fillMaxSize, heroMarkTint, heroMarkOpacity, composer, 54, 0)

            // Scrollable column holding the whole form
            val columnModifier = androidx.compose.foundation.layout.a_2.l(
                M7.b(j0.a_2.a(A.b_2.l(A.b_2.m(fillMaxSize)), K0(3, 0)), M7.a(composer), true),
                24f,
                20f,
            )
            // The column is emitted by hand. Measure policy, hash, locals and the materialized
            // modifier are read first, then b0 is called. composer.l(nodeConstructor) runs when
            // composer.O is set and composer.l0() otherwise, and then the setters are applied. The
            // row below repeats these steps.
            val columnMeasurePolicy: A.y_2 = A.w_2.a(A.i_2.g(12f), j0.c_2.y, composer, 6)
            val columnHash = composer.P
            val columnLocals: j0_2 = composer.m()
            val columnMaterialized: j0.r_2 = j0.a_2.c(composer, columnModifier)
            val nodeConstructor: I0.i_2 = I0.j.b
            // Matched by the composer.p(true) at the end of the if branch, after the legal text,
            // so every child below sits inside this column.
            composer.b0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.l0()
            }
            val setMeasurePolicy: I0.h_2 = I0.j.f
            X.b_2.D(composer, columnMeasurePolicy, setMeasurePolicy)
            val setLocals: I0.h_2 = I0.j.e
            X.b_2.D(composer, columnLocals, setLocals)
            val setCompositeHash: I0.h_2 = I0.j.g
            // The hash setter runs when composer.O is set or the value from composer.L() differs
            // from columnHash; an unchanged hash skips it.
            if (composer.O || !kotlin.jvm.internal.r_2.a(composer.L(), columnHash)) {
                e0.c_2.v(columnHash, composer, columnHash, setCompositeHash)
            }
            val setModifier: I0.h_2 = I0.j.d
            X.b_2.D(composer, columnMaterialized, setModifier)

            // Top row with the first button
            val fillMaxWidth: FillElement = androidx.compose.foundation.layout.d_2.a
            val rowMeasurePolicy: u0_2 = s0_2.a(A.i_2.b, j0.c_2.v, composer, 6)
            val rowHash = composer.P
            val rowLocals: j0_2 = composer.m()
            val rowMaterialized: j0.r_2 = j0.a_2.c(composer, fillMaxWidth)
            // Matched by the composer.p(true) right after the primary button, so this row holds
            // only that button.
            composer.b0()
            if (composer.O) {
                composer.l(nodeConstructor)
            } else {
                composer.l0()
            }
            X.b_2.D(composer, rowMeasurePolicy, setMeasurePolicy)
            X.b_2.D(composer, rowLocals, setLocals)
            if (composer.O || !kotlin.jvm.internal.r_2.a(composer.L(), rowHash)) {
                e0.c_2.v(rowHash, composer, rowHash, setCompositeHash)
            }
            X.b_2.D(composer, rowMaterialized, setModifier)
            val isLoading = this.isLoading
            // The cast throws if isLoading holds something other than a Boolean. The same read is
            // repeated for every button, so all of them are disabled while it is true.
            val primaryEnabled = !(isLoading.value as Boolean)
            val primaryLabel: f0.d_2 = SignInParts.PrimaryButtonLabel
            val onSignInClick = this.onSignInClick
            // Uses onSignInClick, the same callback as the secondary button near the end, so both
            // buttons trigger one action.
            L2_2.k(onSignInClick, null, primaryEnabled, null, null, null, primaryLabel, composer, 805306368, 506)
            composer.p(true)

            val logo: v0.c_2 = I4_2.a(2131230856, composer)
            val modifierRoot: j0.o_2 = j0.o_2.b
            val logoSize: j0.r_2 = androidx.compose.foundation.layout.d_2.k(modifierRoot, 112f)
            val centerHorizontally: j0.h_2 = j0.c_2.z
            // Size 112f is applied to modifierRoot first, and horizontal centering is chained
            // after it.
            val logoModifier: j0.r_2 = logoSize.d(HorizontalAlignElement(centerHorizontally))
            val navigator = this.navigator
            val navigatorChanged = composer.g(navigator)
            var layerBlock = composer.L()
            val empty: X.S_2 = X.k_2.a
            // The layer lambda is rebuilt from navigator only when navigatorChanged is true or the
            // slot still holds the empty sentinel X.k_2.a. Otherwise the stored instance is reused
            // and cast to n6.c_2.
            if (navigatorChanged || layerBlock === empty) {
                layerBlock = ConversationDrawLambda(navigator, 6)
                composer.i0(layerBlock)
            }
            L7.a(
                logo,
                androidx.compose.ui.graphics.a_2.a(logoModifier, layerBlock as n6.c_2),
                null,
                null,
                0.0f,
                null,
                composer,
                48,
                120,
            )

            val title = K4_2.a(2131755140, composer)
            val displayStyle: T0.N_2 = ThemeTokens.DisplayStyle
            val titleSize = i6_2.c(28)
            // Starts from ThemeTokens.DisplayStyle, with the color from L2_2.m(composer).a and a
            // title size of 28.
            val titleStyle = T0.N_2.a(
                displayStyle, L2_2.m(composer).a, titleSize, null, null, 0L, null, 0L, null, null, 16777212,
            )
            A4_2.b(
                title, HorizontalAlignElement(centerHorizontally), 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, titleStyle, composer, 0, 0, 65532,
            )
            val subtitle = K4_2.a(2131755962, composer)
            val subtitleStyle: T0.N_2 = L2_2.o(composer).f
            A4_2.b(
                subtitle, HorizontalAlignElement(centerHorizontally), 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, subtitleStyle, composer, 0, 0, 65532,
            )
            val description = K4_2.a(2131755959, composer)
            val descriptionStyle: T0.N_2 = L2_2.o(composer).k
            A4_2.b(
                description, fillMaxWidth, L2_2.m(composer).s, 0L, null, null, null, 0L, null, e1.k_2(3), 0L, 0,
                false, 0, 0, descriptionStyle, composer, 48, 0, 65016,
            )
            A.b_2.d(composer, androidx.compose.foundation.layout.d_2.e(modifierRoot, 4f))

            // The holders are copied to locals, so both action builders below capture the same
            // instances.
            val googleSupported = GoogleSignInSupport.isSupported()
            val scope = this.scope
            val message = this.message
            val errorThrowable = this.errorThrowable
            // Google sign-in is shown only when supported and a client id is configured
            if (googleSupported && !v6.n_2.G("<GOOGLE_OAUTH_CLIENT_ID>")) {
                // Each branch opens a group with its own key, and the single composer.p(false)
                // after the if/else closes whichever was opened. Every composer.X in this method
                // is balanced by exactly one composer.p(false) on the same path.
                composer.X(1488123396)
                val googleEnabled = !(isLoading.value as Boolean)
                val googleModifier: j0.r_2 = androidx.compose.foundation.layout.d_2.e(fillMaxWidth, 52f)
                val scopeChanged = composer.i(scope)
                val context = this.context
                val contextChanged = scopeChanged or composer.i(context)
                val viewModel = this.viewModel
                val anyChanged = contextChanged or composer.i(viewModel)
                var onGoogleClick = composer.L()
                // Cached like the layer lambda, but keyed only on scope, context and viewModel.
                // isLoading, message and errorThrowable are captured when the action is built and
                // are not part of the check.
                if (anyChanged || onGoogleClick === empty) {
                    val action = SignInAction(context, viewModel, scope, isLoading, message, errorThrowable, 0)
                    composer.i0(action)
                    onGoogleClick = action
                }
                L2_2.b(
                    onGoogleClick as n6.a_2, googleModifier, googleEnabled, null, null, null, null, null,
                    SignInParts.GoogleButtonLabel, composer, 805306416, 504,
                )
                // The email hint exists only in this branch, so without Google sign-in the form
                // goes straight from the description to the credential fields.
                val hint = K4_2.a(R.string.auth_continue_with_email, composer)
                val hintStyle: T0.N_2 = L2_2.o(composer).n
                val hintColor = L2_2.m(composer).s
                A4_2.b(
                    hint, HorizontalAlignElement(centerHorizontally), hintColor, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65528,
                )
            } else {
                composer.X(1470940809)
            }
            composer.p(false)

            val loading = isLoading.value as Boolean
            val submitScopeChanged = composer.i(scope)
            var onSubmit = composer.L()
            // Only scope is checked, so this action is rebuilt only when scope changes. It never
            // receives context or viewModel.
            if (submitScopeChanged || onSubmit === empty) {
                val action = SubmitCredentialsAction(scope, isLoading, message, errorThrowable, 1)
                composer.i0(action)
                onSubmit = action
            }
            // Receives the loading value read during this run as a plain Boolean, along with the
            // cached submit action cast to n6.c_2.
            SignInParts.CredentialFields(loading, onSubmit as n6.c_2, composer, 0)

            if (isLoading.value as Boolean) {
                composer.X(1710598857)
                // The indicator spans fillMaxWidth and is emitted only while isLoading is true.
                G2_2.c(0.0f, 0, 6, 30, 0L, 0L, composer, fillMaxWidth)
            } else {
                composer.X(1470940809)
            }
            composer.p(false)

            // message and errorThrowable are checked independently, so a status message and an
            // error can both show, with the message first.
            val messageText = message.value as String?
            if (messageText == null) {
                composer.X(1489026797)
                composer.p(false)
            } else {
                composer.X(1489026798)
                A4_2.b(
                    messageText, null, L2_2.m(composer).a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 131066,
                )
                composer.p(false)
            }

            val error = errorThrowable.value as Throwable?
            if (error == null) {
                composer.X(1489107583)
            } else {
                composer.X(1489107584)
                // The text comes from SignInParts.errorMessageFor rather than from the throwable
                // itself. It is drawn in L2_2.m(composer).w, where the status message uses .a.
                A4_2.b(
                    SignInParts.errorMessageFor(error, composer), null, L2_2.m(composer).w, 0L, null, null, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066,
                )
            }
            composer.p(false)

            // Shares onSignInClick with the top-row button and is disabled by the same isLoading
            // check.
            L2_2.i(
                onSignInClick, fillMaxWidth, !(isLoading.value as Boolean), null, null, null, null,
                SignInParts.SecondaryButtonLabel, composer, 805306416, 504,
            )
            val legal = K4_2.a(R.string.auth_email_legal, composer)
            val legalStyle: T0.N_2 = L2_2.o(composer).o
            A4_2.b(
                legal, fillMaxWidth, L2_2.m(composer).s, 0L, null, null, null, 0L, null, e1.k_2(3), 0L, 0, false, 0, 0,
                legalStyle, composer, 48, 0, 65016,
            )
            composer.p(true)
        } else {
            // Reached when composer.O returns false; only composer.R() runs, and nothing is
            // emitted.
            composer.R()
        }
        // Y5.C_2.a is returned whether the body ran or was skipped.
        return Y5.C_2.a
    }
}
