/*
 * Shows the animated faith results screen, where one Animatable progress runs from 0 to 1 over
 * five seconds through DelayedDismissEffect and then the caller's onFinished runs. Each layer maps
 * that single progress onto its own window with fractionOf, often eased by easeOutCubic, so the
 * parts appear in a staged order. Progress is read inside graphicsLayer and Canvas blocks, so
 * animating redraws layers instead of recomposing. A tap anywhere ends the screen early, and the
 * screen stays awake unless observerMode is set.
 */
package app.ai.sheet

import android.app.Activity
import android.view.WindowManager
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.EmblemShape
import app.catalog.Religions
import app.ui.scene.SceneGlow
import app.ui.scene.SceneKind
import app.ui.theme.AccentColor
import app.ui.theme.DisplayFontFamily
import app.ui.theme.DisplayTextStyle
import app.ui.theme.TitleColor
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun ResultsContent(
    observerMode: Boolean,
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // Holding the callback in updated state lets the once-launched effect and the click handler
    // call the newest onFinished after a recomposition.
    val currentOnFinished = rememberUpdatedState(onFinished)
    // Remembered so recompositions keep the running animation; starting at 0 keeps the whole
    // screen transparent until the effect begins.
    val progress = remember { Animatable(0f) }

    // The keep-screen-on flag is added only outside observer mode, but onDispose always clears it.
    // A context that is not an Activity gives a null window, so nothing happens.
    DisposableEffect(observerMode) {
        val window = (context as? Activity)?.window
        if (!observerMode) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Keyed on Unit, so the sequence starts once per entry into composition and is not restarted
    // by recomposition.
    LaunchedEffect(Unit) {
        DelayedDismissEffect(progress, currentOnFinished)
    }

    val continueLabel = stringResource(2131755904)
    // Reading through this lambda inside draw and layer blocks means progress changes only redraw
    // those layers.
    val progressValue = { progress.value }

    // Fixed seed so the particle field looks the same on every visit
    val particles = remember {
        val random = Random(1212)
        List(110) {
            val x = random.nextFloat()
            val depth = random.nextFloat()
            // Stars sit only in the top 70% of the height and grow sparser lower down. For
            // example, 0.8 × depth 0.5 × 0.7 gives y = 0.28.
            val y = random.nextFloat() * depth * 0.7f
            val brightness = random.nextFloat()
            val radius = random.nextFloat() * 3.2f + 1.6f
            val phase = random.nextFloat() * 2f * PI.toFloat()
            val twinkles = random.nextFloat() < 0.3f
            Particle(x, y, brightness, radius, phase, twinkles)
        }
    }
    val faiths = remember { Religions.all }

    val textShadow = Shadow(
        color = Color.Black.copy(alpha = 0.85f),
        offset = Offset(0f, 2f),
        blurRadius = 14f
    )

    // The whole screen fades in over the first 5% of progress (0.25 s of 5 s). It also acts as one
    // ripple-free button that finishes early.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(faithColorDark, faithColorMid, faithColorLight)))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClickLabel = continueLabel,
                role = Role.Button,
                onClick = { currentOnFinished.value() }
            )
            .graphicsLayer { alpha = fractionOf(progressValue(), 0f, 0.05f) }
    ) {
        Image(
            painter = painterResource(2131230807),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // The backdrop zooms from 1.08 down to 1.0 over the first half. At progress
                    // 0.25 the fraction is 0.5, which eases to 0.875 and gives a scale of 1.01.
                    val settle = easeOutCubic(fractionOf(progressValue(), 0f, 0.5f))
                    scaleX = 1.08f - 0.08f * settle
                    scaleY = scaleX
                },
            contentScale = ContentScale.Crop
        )

        Canvas(modifier = Modifier.fillMaxSize()) {
            // Stars fade in over the first 30%, each capped at its own brightness.
            val reveal = fractionOf(progressValue(), 0f, 0.3f)
            particles.forEach { particle ->
                drawCircle(
                    color = Color.White.copy(alpha = particle.brightness * reveal),
                    radius = particle.radius,
                    center = Offset(particle.x * size.width, particle.y * size.height)
                )
            }
        }

        SceneGlow(SceneKind.FAITH, Modifier.fillMaxSize())

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(300.dp),
                contentAlignment = Alignment.Center
            ) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The badge grows from the centre to fill the 300 dp box between progress 0.1
                    // and 0.4, and its alpha rises with it.
                    val reveal = easeOutCubic(fractionOf(progressValue(), 0.1f, 0.4f))
                    drawBadge(this, center, size.minDimension / 2f * reveal, AccentColor.copy(alpha = reveal), 1.dp.toPx())
                }

                Icon(
                    painter = painterResource(2131230856),
                    contentDescription = null,
                    modifier = Modifier
                        .size(104.dp)
                        .graphicsLayer {
                            val reveal = easeOutCubic(fractionOf(progressValue(), 0.15f, 0.35f))
                            alpha = reveal
                            scaleX = reveal
                            scaleY = reveal
                        },
                    tint = AccentColor
                )

                val count = faiths.size
                faiths.forEachIndexed { index, faith ->
                    val shape = faith.emblem?.shape ?: EmblemShape.NINE_STAR
                    FaithEmblem(
                        shape,
                        Color(faith.color),
                        30.dp,
                        Modifier.graphicsLayer {
                            // Emblems spread out from the centre onto a ring, starting at the top
                            val angle = index * 2f * PI.toFloat() / count - PI.toFloat() / 2f
                            val reveal = easeOutCubic(fractionOf(progressValue(), 0.3f, 0.6f))
                            // Angles step by a full turn divided by count, starting at -π/2
                            // (straight up). Because screen y grows downwards, the ring fills
                            // clockwise; with four faiths, index 1 lands at angle 0, to the right.
                            // Each emblem moves out to 120 dp between progress 0.3 and 0.6.
                            translationX = cos(angle) * 120.dp.toPx() * reveal
                            translationY = sin(angle) * 120.dp.toPx() * reveal
                            alpha = reveal
                        }
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            Text(
                text = stringResource(2131755140),
                modifier = Modifier.graphicsLayer { alpha = fractionOf(progressValue(), 0.45f, 0.6f) },
                style = DisplayTextStyle.copy(color = AccentColor, fontSize = 22.sp, shadow = textShadow)
            )

            // The title block appears last and is fully visible from progress 0.7 (3.5 s). The
            // remaining 1.5 s hold the finished scene before onFinished runs.
            Column(
                modifier = Modifier
                    .padding(top = 28.dp)
                    .graphicsLayer { alpha = fractionOf(progressValue(), 0.55f, 0.7f) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(2131755457),
                    color = TitleColor,
                    fontSize = 28.sp,
                    fontFamily = DisplayFontFamily,
                    textAlign = TextAlign.Center,
                    style = TextStyle(shadow = textShadow)
                )
                Text(
                    text = stringResource(2131755436),
                    modifier = Modifier.padding(top = 8.dp),
                    color = TitleColor.copy(alpha = 0.78f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    style = TextStyle(shadow = textShadow)
                )
            }
        }

        // The hint reuses continueLabel, the same text given to accessibility as the tap action
        // label, and fades only with the root.
        Text(
            text = continueLabel,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 28.dp),
            color = Color.White.copy(alpha = 0.35f),
            fontSize = 12.sp
        )
    }
}


/**
 * Draws a ringed twelve-pointed star badge centred on [center].
 */
fun drawBadge(
    scope: DrawScope,
    center: Offset,
    radius: Float,
    color: Color,
    strokeWidth: Float
) {
    val stroke = Stroke(width = strokeWidth)
    scope.drawCircle(color, radius, center, style = stroke)
    scope.drawCircle(color.copy(alpha = color.alpha * 0.6f), radius * 0.94f, center, style = stroke)

    val pointRadius = 0.9f * radius
    val points = ArrayList<Offset>(12)
    for (i in 0 until 12) {
        // 6.2831855 is 2π and -1.5707964 is -π/2, so the points sit 30° apart starting at the top,
        // on a circle at 90% of the radius.
        val angle = i * 6.2831855f / 12 + -1.5707964f
        points.add(Offset(cos(angle) * pointRadius + center.x, sin(angle) * pointRadius + center.y))
    }
    for (i in 0 until 12) {
        // Joining each point to the fifth one after it traces the star
        scope.drawLine(color, points[i], points[(i + 5) % 12], strokeWidth)
        scope.drawCircle(color.copy(alpha = color.alpha * 0.8f), radius * 0.045f, points[i], style = stroke)
    }
    scope.drawCircle(color.copy(alpha = color.alpha * 0.7f), radius * 0.5f, center, style = stroke)
}

/**
 * Maps value linearly onto 0..1 across [start, end] and clamps outside it. For example, value 0.5
 * in window 0.45..0.6 gives 0.05 / 0.15 ≈ 0.33.
 */
fun fractionOf(value: Float, start: Float, end: Float): Float {
    val range = end - start
    return ((value - start) / range).coerceIn(0f, 1f)
}

/**
 * Fast at first and slow near the end, so 0.5 maps to 0.875. Inputs are expected in 0..1, giving 0
 * at 0 and 1 at 1.
 */
fun easeOutCubic(x: Float): Float = 1f - (1f - x) * (1f - x) * (1f - x)
