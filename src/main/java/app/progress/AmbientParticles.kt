/*
 * Draws animated decorative backgrounds. drawAmbient builds a fixed set of 54 particles seeded by
 * mode and, for some modes, pre-measured text layouts, and hands them with a 0..60 time value to a
 * canvas renderer. The drawing functions turn that time into motion through phase (the fraction of
 * a cycle) and wave (a sine). Both take integer speeds, so every motion completes whole cycles in
 * each 60-unit loop and joins up when the transition restarts. Each drawing reads its own slice of
 * the particle list, and most finish with drawDots.
 */
package app.progress

import android.content.Context
import android.provider.Settings
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import kotlin.random.Random
import theme.AppColors

/**
 * Sixteen symbols; createTextItems cycles through them by index modulo the count, so particle 17
 * gets the second one.
 */
val textGlyphs = listOf("A", "\u0628", "\u03a9", "\u0436", "\u3042", "\u03bb", "\u00df", "\u0636", "\u6587", "\u00e9", "\u00f1", "\u03c8", "\u0643", "\u039b", "R", "\u00e7")

/**
 * The ten marks cycle the same way, so particles 0 and 10 share the first mark.
 */
val quoteMarks = listOf("\u201c", "\u201d", "\u00ab", "\u00bb", "\u2766", "\u00a7", "\u00b6", "\u2712", "\u275d", "\u275e")

/** One ambient particle: its place (fractions of the canvas), size (0..1) and phase in radians. */
class Particle(val baseX: Float, val baseY: Float, val size: Float, val phase: Float)

/**
 * The costly setup is remembered: particles per mode and text layouts per mode and measurer. A
 * recomposition with the same mode reuses them, and a change of color or alpha rebuilds only the
 * renderer.
 */
@Composable
fun drawAmbient(mode: DetailLayoutMode, modifier: Modifier, color: Color = AppColors.ambientTint, alpha: Float = 1f) {
    val context = LocalContext.current
    // Read once while this stays in composition, so a later change to the system setting is not
    // seen until it is composed again.
    val animationsOff = remember {
        // System animations turned off (duration scale 0)
        Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0F) == 0.0F
    }
    // time runs linearly from 0 to 60 over 60 s and restarts, so one unit is one second. The
    // transition is created on every composition, even with animations off, which keeps the
    // remembered calls in the same order.
    var time: State<Float> = rememberInfiniteTransition("ambience").animateFloat(0.0F, 60.0F, infiniteRepeatable(tween(60000, 0, LinearEasing)), "t")
    if (animationsOff) {
        // With animations off, time stays at 12, so every drawing shows one still frame; for
        // example phase(1, 12) is 0.2.
        time = remember { mutableFloatStateOf(12.0F) }
    }
    // A new mode alone forces particles, glyphs and renderer to be rebuilt.
    val particles = remember(mode) {
        // Seeded per mode so the layout stays stable
        val seed = mode.ordinal * 7919 + 13
        // For ordinal 2 the seed is 2*7919+13 = 15851.
        val random = Random(seed)
        val generated = ArrayList<Particle>(54)
        // Each particle takes five draws in a fixed order: x, y, size, one discarded value, then
        // phase. Adding or reordering draws shifts every later particle for that seed.
        for (n in 0 until 54) {
            val x = random.nextFloat()
            val y = random.nextFloat()
            val size = random.nextFloat()
            random.nextFloat()
            // The phase lies in 0..2π, so it offsets a sine by up to one full turn.
            val particlePhase = random.nextFloat() * 2.0F * 3.1415927F
            generated.add(Particle(x, y, size, particlePhase))
        }
        generated
    }
    // The measurer keeps up to 8 text layouts in its cache.
    val textMeasurer = rememberTextMeasurer(8)
    val glyphs = remember(mode, textMeasurer) {
        // Ordinal 1 measures textGlyphs, 9 measures quoteMarks and 8 one letter per ring
        // slot; every other ordinal measures none.
        when (mode.ordinal) {
            // Both calls measure from the first 22 particles, the same 22 that advance draws as
            // glyphs.
            1 -> createTextItems(particles, textMeasurer, textGlyphs)
            9 -> createTextItems(particles, textMeasurer, quoteMarks)
            8 -> {
                val ring = ArrayList<TextLayoutResult>(58)
                for (n in 0 until 58) {
                    // Index n reads character n of the literal, so the literal needs at least 58
                    // characters or this throws. Each letter is measured on its own so drawWaves
                    // can place and turn it separately.
                    val letter = "KORVEX \u00b7 \u0645\u0643\u062a\u0628\u0629 \u00b7 BIBLIOTH\u00c8QUE \u00b7 BIBLIOTECA \u00b7 BIBLIOTHEK \u00b7 "[n].toString()
                    ring.add(textMeasurer.measure(letter, TextStyle(fontSize = 11.sp, fontFamily = AppColors.displayFont)))
                }
                ring
            }
            else -> emptyList()
        }
    }
    // time is keyed as its State object, not its value, so ticking time does not rebuild the
    // renderer.
    val renderer = remember(mode, time, particles, color, alpha, glyphs) { CanvasRenderer(time, mode, particles, color, alpha, glyphs) }
    Canvas(modifier, onDraw = renderer)
}

/** (x × slope + offset) × scale. */
private fun scaled(x: Float, slope: Float, offset: Float, scale: Float) = (x * slope + offset) * scale

/**
 * Builds points from the first 34 particles, joins every pair closer than maxDistance and
 * puts a pulsing dot on each point.
 */
fun drawConnections(drawScope: DrawScope, time: Float, particles: List<Particle>, color: Color, alpha: Float) {
    // Only the first 34 particles take part, so the pair loop below checks 34 × 33 / 2 = 561 pairs
    // each frame.
    val nodes = particles.take(34)
    val points = ArrayList<Offset>(nodes.size)
    nodes.forEachIndexed { index, particle ->
        val baseX = particle.baseX
        val particlePhase = particle.phase
        // x drifts up to 5 % of the width around baseX, at 2 to 4 cycles per loop. y drifts up to
        // 4 % with the phase scaled by 1.3, so the two axes move out of step.
        val fractionX = wave(time, particlePhase, index % 3 + 2) * 0.05F + baseX
        val pointX = drawScope.size.width * fractionX
        val baseY = particle.baseY
        val fractionY = wave(time, particlePhase * 1.3F, index % 2 + 3) * 0.04F + baseY
        val pointY = drawScope.size.height * fractionY
        points.add(Offset(pointX, pointY))
    }
    // Lines join points closer than 24 % of the smaller side. Alpha falls linearly with distance:
    // at half that distance it is 0.07 × alpha, and at the limit it is 0.
    val maxDistance = drawScope.size.minDimension * 0.24F
    for (from in points.indices) {
        for (to in from + 1 until points.size) {
            val distance = (points[from] - points[to]).getDistance()
            if (distance < maxDistance) {
                drawScope.drawLine(color.copy(alpha = (1.0F - distance / maxDistance) * 0.14F * alpha), points[from], points[to], drawScope.density * 0.8F)
            }
        }
    }
    points.forEachIndexed { dotIndex, center ->
        val speed = dotIndex % 6 + 6
        // pulse runs 0..1, giving a dot alpha of 0.18..0.48 × alpha and a radius of 1.2 to 3.0
        // times the density.
        val pulse = wave(time, particles[dotIndex].phase, speed) * 0.5F + 0.5F
        drawScope.drawCircle(color.copy(alpha = scaled(pulse, 0.3F, 0.18F, alpha)), drawScope.density * (pulse * 1.8F + 1.2F), center)
    }
}

fun createTextItems(particles: List<Particle>, textMeasurer: TextMeasurer, symbols: List<String>): ArrayList<TextLayoutResult> {
    // At most 22 layouts are built, fewer when fewer particles are given. Sizes map to 14..36 sp;
    // for example size 0.5 gives 25 sp.
    val items = particles.take(22)
    val results = ArrayList<TextLayoutResult>(items.size)
    items.forEachIndexed { index, particle ->
        val symbol = symbols[index % symbols.size]
        val fontSize = (particle.size * 22 + 14).sp
        results.add(textMeasurer.measure(symbol, TextStyle(fontSize = fontSize, fontFamily = AppColors.displayFont)))
    }
    return results
}

/**
 * glyphs needs a layout for each of the first 22 particles, as createTextItems builds from the
 * same list; a shorter list throws at glyphs[index].
 */
fun advance(drawScope: DrawScope, time: Float, particles: List<Particle>, glyphs: List<TextLayoutResult>, color: Color, alpha: Float) {
    particles.take(22).forEachIndexed { index, particle ->
        val baseY = particle.baseY
        val particlePhase = particle.phase
        val speed = index % 2 + 1
        // The rise progress (phase + baseY) % 1 maps 0 to 1.08 and 1 to −0.08, so a glyph enters
        // just below the canvas and leaves just above it. At progress 0.5 it sits at 1.08 − 0.58 =
        // 0.5 of the height.
        val fractionY = 1.08F - (phase(speed, time) + baseY) % 1.0F * 1.16F
        // This maps baseX into 0.04..0.96, keeping a 4 % margin from both sides.
        val fractionX = particle.baseX * 0.92F + 0.04F
        val swayX = wave(time, particlePhase, index % 3 + 2) * 0.015F + fractionX
        val riseY = particle.baseY
        // fade is sin(progress × π): 0 at entry and exit and 1 midway, so a glyph shows no jump
        // when its progress wraps.
        val fade = Math.sin(((phase(speed, time) + riseY) % 1.0F * 3.1415927F).toDouble()).toFloat()
        val layout = glyphs[index]
        // The tilt swings between −18 and +18 degrees.
        val rotation = wave(time, particlePhase, speed) * 18.0F
        val pivot = Offset(drawScope.size.width * swayX, drawScope.size.height * fractionY)
        // The rotation is undone after each glyph, so one glyph's tilt never carries over to
        // the next.
        drawScope.rotate(rotation, pivot) {
            val glyphColor = color.copy(alpha = fade * 0.16F * alpha)
            // Subtracting half the layout's width and height centres the text on the
            // pivot it turns around.
            val left = swayX * size.width - layout.size.width / 2.0F
            val top = fractionY * size.height - layout.size.height / 2.0F
            drawText(layout, glyphColor, Offset(left, top))
        }
    }
    // The particles after the first 22 (32 of drawAmbient's 54) rise as dots at a quarter of the
    // alpha.
    drawDots(drawScope, time, particles.drop(22), AppColors.highlight, alpha * 0.25F, 1)
}

fun phase(speed: Int, time: Float): Float {
    // Fraction of the current cycle. With time 45 and speed 2, 45 / 60 × 2 = 1.5, which gives 0.5.
    // An integer speed ends the loop on a whole cycle, so the wrap from 60 to 0 causes no jump.
    return time / 60.0F * speed % 1.0F
}

fun drawDots(drawScope: DrawScope, time: Float, particles: List<Particle>, color: Color, alpha: Float, speedFactor: Int) {
    particles.forEachIndexed { index, particle ->
        val speed = index % 3 + 1
        val baseY = particle.baseY
        val particlePhase = particle.phase
        // speedFactor multiplies the 1..3 cycles per loop. Each dot rises from the bottom edge (1)
        // to the top (0), then wraps back.
        val fractionY = 1.0F - (phase(speed * speedFactor, time) + baseY) % 1.0F
        val baseX = particle.baseX
        val fractionX = wave(time, particlePhase, index % 4 + 3) * 0.02F + baseX
        // Alpha fades from full at the bottom to 0.6 at the top, times a twinkle of 0.35..1.0 and
        // the caller's alpha.
        val dotColor = color.copy(alpha = (1.0F - (1.0F - fractionY) * 0.4F) *
            (((wave(time, particlePhase, index % 5 + 5) * 0.5F + 0.5F) * 0.65F + 0.35F) * alpha))
        // For a size of 0..1 the radius is 0.8 to 3.0 times the density.
        val sizeFactor = particle.size * 2.2F + 0.8F
        val radius = drawScope.density * sizeFactor
        val centerX = drawScope.size.width * fractionX
        val centerY = drawScope.size.height * fractionY
        drawScope.drawCircle(dotColor, radius, Offset(centerX, centerY))
    }
}

fun drawOrbit(drawScope: DrawScope, time: Float, particles: List<Particle>, color: Color, alpha: Float) {
    val centerX = drawScope.size.width * 0.5F
    val centerY = drawScope.size.height * 0.22F
    val center = Offset(centerX, centerY)
    // The rings grow to 0.8 of the larger side, so from a centre at 22 % of the height they reach
    // past every edge.
    val radius = drawScope.size.maxDimension * 0.8F
    for (ring in 0 until 3) {
        // The three rings are a third of a cycle apart and expand 10 times per loop. At phase 0.5,
        // ring 1 sits at (1/3 + 0.5) % 1 ≈ 0.83 of the radius with alpha ≈ 0.17 × 0.16 × alpha,
        // and each ring fades to 0 at full size.
        val progress = (ring / 3.0F + phase(10, time)) % 1.0F
        drawScope.drawCircle(color.copy(alpha = (1.0F - progress) * 0.16F * alpha), radius * progress, center,
            style = Stroke(drawScope.density * 1.2F))
    }
    // The sweep makes four turns per loop. The arc starts at −30° and spans 60° with useCenter
    // true, so it fills a wedge shaded by the sweep gradient.
    val rotation = phase(4, time) * 360.0F
    drawScope.rotate(rotation, center) {
        val sweep = Brush.sweepGradient(listOf(Color.Transparent, color.copy(alpha = 0.1F * alpha), Color.Transparent), center)
        val left = center.x - radius
        val top = center.y - radius
        val diameter = radius * 2
        drawArc(sweep, -30.0F, 60.0F, true, Offset(left, top), Size(diameter, diameter))
    }
    // The first 24 particles are drawn as rising dots at a quarter of the alpha.
    drawDots(drawScope, time, particles.take(24), AppColors.highlight, alpha * 0.25F, 1)
}

fun wave(time: Float, offset: Float, speed: Int): Float {
    return Math.sin((time * 6.2831855F / 60.0F * speed + offset).toDouble()).toFloat()
}

fun drawWaves(drawScope: DrawScope, time: Float, particles: List<Particle>, glyphs: List<TextLayoutResult>, color: Color, alpha: Float) {
    // The four layers sit lower and swing wider one by one: baselines at 0.62, 0.70, 0.78 and 0.86
    // of the height, amplitudes from 0.04 to 0.07 of it.
    for (layer in 0 until 4) {
        val path = Path()
        val height = drawScope.size.height
        val layerValue = layer.toFloat()
        val baseline = scaled(layerValue, 0.08F, 0.62F, height)
        val amplitude = scaled(layerValue, 0.01F, 0.04F, drawScope.size.height)
        path.moveTo(0.0F, baseline)
        // The path is sampled every 8 * density along x, up to the full horizontal
        // extent.
        var x = 0.0F
        while (x <= drawScope.size.width) {
            // shift spans 1.2 + 0.3 × layer periods across the width, so layer 0 shows 1.2 waves
            // and layer 3 shows 2.1. Each layer moves at layer + 3 cycles per loop.
            val shift = scaled(layerValue, 0.3F, 1.2F, x / drawScope.size.width * 2.0F * 3.1415927F)
            path.lineTo(x, Math.sin((phase(layer + 3, time) * 6.2831855F + shift).toDouble()).toFloat() * amplitude + baseline)
            // The last sample is the last step at or before the width, so the path may stop short
            // of the right edge by less than one step.
            x += drawScope.density * 8.0F
        }
        // Each stroke is transparent at both ends, and its layer alpha falls from 0.22 to 0.10 ×
        // alpha for the lower layers.
        val colors = listOf(Color.Transparent, color.copy(alpha = (0.22F - 0.04F * layerValue) * alpha), AppColors.highlight.copy(alpha = 0.18F * alpha), Color.Transparent)
        drawScope.drawPath(path, Brush.horizontalGradient(colors), style = Stroke(drawScope.density * (layerValue + 1.5F), cap = StrokeCap.Round))
    }
    val centerX = drawScope.size.width / 2.0F
    val centerY = drawScope.size.height * 0.24F
    val center = Offset(centerX, centerY)
    // The glyph ring has a radius of 0.42 of the smaller side, is centred at 24 % of the height,
    // and turns once per loop.
    val ringRadius = drawScope.size.minDimension * 0.42F
    val glyphColor = color.copy(alpha = alpha * 0.22F)
    val rotation = phase(1, time) * 360.0F
    drawScope.rotate(rotation, center) {
        glyphs.forEachIndexed { index, layout ->
            // Glyphs are spread evenly around the ring
            val angle = index * 6.2831855F / 58
            val glyphX = Math.cos(angle.toDouble()).toFloat() * ringRadius + center.x
            val glyphY = Math.sin(angle.toDouble()).toFloat() * ringRadius + center.y
            val position = Offset(glyphX, glyphY)
            // Turning each glyph by its angle plus 90° lays it along the ring's tangent.
            val glyphRotation = angle * 180.0F / 3.1415927F + 90.0F
            // Each glyph's rotation is undone after it, so per-glyph rotations never
            // accumulate around the ring.
            rotate(glyphRotation, position) {
                val left = position.x - layout.size.width / 2.0F
                val top = position.y - layout.size.height / 2.0F
                drawText(layout, glyphColor, Offset(left, top))
            }
        }
    }
    // The glow pulses between 0.08 and 0.20 × alpha six times per loop, over 1.4 times the ring
    // radius.
    val glow = color.copy(alpha = (wave(time, 0.0F, 6) * 0.06F + 0.14F) * alpha)
    val glowRadius = ringRadius * 1.4F
    drawScope.drawCircle(Brush.radialGradient(listOf(glow, Color.Transparent), center, glowRadius), glowRadius, center)
    // All particles are drawn as dots here, with speedFactor 2, so they rise at 2, 4 or 6 cycles
    // per loop.
    drawDots(drawScope, time, particles, AppColors.highlight, alpha * 0.4F, 2)
}
