/*
 * Builds a drawing lambda for a DrawScope that paints a decorative backdrop chosen by a
 * DetailLayoutMode and animated by a progress State. The State is read inside the returned lambda,
 * not when the lambda is built, so each draw sees the current value while the same lambda is kept.
 * Some modes draw inline with Compose primitives; others hand their arguments to drawing helpers.
 * Inline layers mix the caller's color with AppColors.Accent and multiply every alpha by
 * intensity, so an intensity of zero leaves them fully transparent.
 */
package app.progress

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import theme.AppColors
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The particle list is read in prefixes through take, so a shorter list simply draws fewer shapes.
 * palette is only forwarded to helper drawers and is never used inline.
 */
internal fun CanvasRenderer(
    progress: State<Float>,
    style: DetailLayoutMode,
    particles: List<Particle>,
    color: Color,
    intensity: Float,
    palette: List<TextLayoutResult>,
): DrawScope.() -> Unit {
    return {
        // The value is read once so every layer in a frame is timed from the same progress value.
        val p = progress.value
        when (style) {
            DetailLayoutMode.QUANTUM_PULSE -> {
                // Soft corner glow behind drifting dots
                val bloom = 0.5f + 0.5f * wave(p, 0f, 6)
                // The gradient's center and radius equal the circle's own, so the glow fades to
                // transparent exactly at the circle's rim.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            color.copy(alpha = (0.06f + 0.1f * bloom) * intensity),
                            Color.Transparent,
                        ),
                        center = Offset(size.width * 0.78f, size.height * 0.12f),
                        radius = size.minDimension * 0.7f,
                    ),
                    radius = size.minDimension * 0.7f,
                    center = Offset(size.width * 0.78f, size.height * 0.12f),
                )
                // The dots are drawn at 45% of the requested intensity, so they stay fainter than
                // the glow's color scaling alone would suggest.
                drawDots(this, p, particles, AppColors.Accent, intensity * 0.45f, 2)
            }

            DetailLayoutMode.ENERGY_ORBS -> {
                // ENERGY_ORBS and FOCUS_PRISM pass identical arguments to drawWaves, so the two
                // modes render alike.
                drawWaves(this, p, particles, palette, color, intensity)
            }

            DetailLayoutMode.SIGNAL_SWEEP -> {
                drawOrbit(this, p, particles, color, intensity)
            }

            DetailLayoutMode.CALM_WAVE -> {
                drawConnections(this, p, particles, color, intensity)
            }

            DetailLayoutMode.CONFIDENCE_CLIMB -> {
                // Light beams fanning out from just above the top-left corner
                val center = Offset(size.width * 0.15f, -size.height * 0.05f)
                // Beam angles are in radians and step by 0.17: for i = 0..4 the base angles are
                // 0.35, 0.52, 0.69, 0.86 and 1.03, plus a small wobble. DrawScope's y axis grows
                // downward, so these beams point down and to the right.
                for (i in 0 until 5) {
                    val a0 = 0.35f + i * 0.17f + wave(p, i.toFloat(), 2) * 0.03f
                    val len = size.minDimension * 1.3f
                    val path = Path().apply {
                        moveTo(center.x, center.y)
                        // The two edge points sit 0.05 rad on either side of a0, so each beam is a
                        // thin triangle 0.1 rad wide with its apex at the shared origin.
                        lineTo(center.x + len * cos(a0 - 0.05f), center.y + len * sin(a0 - 0.05f))
                        lineTo(center.x + len * cos(a0 + 0.05f), center.y + len * sin(a0 + 0.05f))
                        close()
                    }
                    // The gradient is centered on the apex with radius len, so each beam is
                    // brightest at its origin and fades out toward its far end.
                    drawPath(
                        path = path,
                        brush = Brush.radialGradient(
                            colors = listOf(
                                AppColors.Accent.copy(alpha = (0.07f + 0.03f * wave(p, i.toFloat(), 4)) * intensity),
                                Color.Transparent,
                            ),
                            center = center,
                            radius = len,
                        ),
                    )
                }
                particles.take(30).forEachIndexed { i, part ->
                    val y = (part.baseY + phase(1, p)) % 1f
                    // For baseX in 0..1, this confines the particles to a column from 5% to 75% of
                    // the width, plus a slight sideways wobble.
                    val x = (part.baseX * 0.7f) + 0.05f + wave(p, part.phase, 3) * 0.02f
                    drawCircle(
                        color = AppColors.Accent.copy(alpha = (0.5f + 0.5f * wave(p, part.phase, 7 + i % 4)) * 0.35f * intensity),
                        radius = (0.7f + 1.6f * part.size) * density,
                        center = Offset(size.width * x, size.height * y),
                    )
                }
            }

            DetailLayoutMode.HEARTBEAT -> {
                // Counter-rotating tick rings
                val center = Offset(size.width * 0.85f, size.height * 0.18f)
                val base = size.maxDimension
                // Each pair gives a ring's radius as a fraction of maxDimension and a spin
                // multiplier. A multiplier of 2 turns that ring twice as fast, and a negative one
                // reverses it. Tick counts grow by 12 per ring: 24, 36, 48, 60.
                listOf(0.28f to 2, 0.42f to -1, 0.58f to 1, 0.76f to -1).forEachIndexed { index, (ringRatio, dir) ->
                    val ticks = 24 + index * 12
                    val ringAngle = phase(1, p) * dir * 360f
                    // Only the ticks are drawn inside the rotation. The plain circle drawn later
                    // is concentric with the pivot, so rotating it would change nothing.
                    withTransform({ rotate(ringAngle, pivot = center) }) {
                        for (i in 0 until ticks) {
                            // cos and sin take radians, while rotate above takes degrees; that is
                            // why the ring angle is scaled by 360 and the tick angle by 2π.
                            val ang = i * (Math.PI.toFloat() * 2f) / ticks
                            val inner = base * ringRatio
                            // Every sixth tick is longer and brighter. Each tick count is a
                            // multiple of 6, so the major ticks are evenly spaced: 4, 6, 8 and 10
                            // per ring.
                            val outer = inner + if (i % 6 == 0) 10.dp.toPx() else 5.dp.toPx()
                            val alpha = if (i % 6 == 0) 0.16f else 0.08f
                            drawLine(
                                color = color.copy(alpha = alpha * intensity),
                                start = Offset(center.x + inner * cos(ang), center.y + inner * sin(ang)),
                                end = Offset(center.x + outer * cos(ang), center.y + outer * sin(ang)),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                    }
                    drawCircle(
                        color = color.copy(alpha = 0.06f * intensity),
                        radius = base * ringRatio,
                        center = center,
                        style = Stroke(width = 0.8.dp.toPx()),
                    )
                }
            }

            DetailLayoutMode.FOCUS_CONSTELLATION -> {
                particles.forEachIndexed { index, part ->
                    val twinkle = 0.5f + 0.5f * wave(p, part.phase, index % 9 + 4)
                    // Scaling y by 0.85 keeps stars out of the bottom 15% when part.baseY is at most
                    // 1.
                    val star = Offset(size.width * part.baseX, size.height * part.baseY * 0.85f)
                    drawCircle(
                        color = Color.White.copy(alpha = (0.45f + 0.12f * twinkle) * intensity),
                        radius = (1.5f * part.size + 0.6f) * density,
                        center = star,
                    )
                    // The largest stars get a cross-shaped glint
                    if (part.size > 0.85f) {
                        // Arm length and glint alpha both scale with twinkle, so the cross grows
                        // and brightens in step with its star.
                        val arm = (twinkle * 5f + 3f) * density
                        val glintAlpha = twinkle * 0.35f * intensity
                        drawLine(
                            color = AppColors.Accent.copy(alpha = glintAlpha),
                            start = star.copy(x = star.x - arm),
                            end = star.copy(x = star.x + arm),
                            strokeWidth = 0.7.dp.toPx(),
                        )
                        drawLine(
                            color = AppColors.Accent.copy(alpha = glintAlpha),
                            start = star.copy(y = star.y - arm),
                            end = star.copy(y = star.y + arm),
                            strokeWidth = 0.7.dp.toPx(),
                        )
                    }
                }

                // Occasional shooting star with a fading tail
                val sweep = phase(2, p)
                // The shooting star shows only while phase(2, p) is below 0.08. t rescales that
                // window to 0..1, so the head travels from 90% to 20% of the width while dropping
                // from 18% to 26% of the height.
                if (sweep < 0.08f) {
                    val t = sweep / 0.08f
                    val sx = size.width * (0.9f - t * 0.7f)
                    val sy = size.height * (0.18f + 0.08f * t)
                    val head = Offset(sx, sy)
                    // The tail sits a fixed 60dp right of and 16dp above the head, so it trails
                    // behind the star's leftward motion.
                    val tail = Offset(sx + 60.dp.toPx(), sy - 16.dp.toPx())
                    // The gradient runs from transparent at the tail to opaque at the head, giving
                    // the fading streak.
                    drawLine(
                        brush = Brush.linearGradient(
                            colors = listOf(Color.Transparent, AppColors.Accent.copy(alpha = 0.7f * intensity)),
                            start = tail,
                            end = head,
                        ),
                        start = tail,
                        end = head,
                        strokeWidth = 1.4.dp.toPx(),
                    )
                }

                // The anchor lies below the bottom edge, so only the tops of the arcs reach into
                // view.
                val prism = Offset(size.width / 2f, size.height * 1.15f)
                val spread = size.minDimension * 0.75f
                repeat(8) { index ->
                    val width = abs(cos((phase(1, p) + index / 8f) * Math.PI.toFloat())) * spread
                    drawArc(
                        color = color.copy(alpha = 0.05f * intensity),
                        startAngle = 180f,
                        sweepAngle = 180f,
                        useCenter = false,
                        topLeft = Offset(prism.x - width, prism.y - spread),
                        size = Size(width * 2f, spread * 2f),
                        style = Stroke(width = 0.8.dp.toPx()),
                    )
                }
            }

            DetailLayoutMode.GROWTH_VINE -> {
                val center = Offset(size.width * 0.5f, size.height * 0.3f)
                repeat(28) { i ->
                    val angle = wave(p, i.toFloat(), 1) * 0.2f + i * (Math.PI.toFloat() * 2f) / 28
                    val shimmer = 0.5f + 0.5f * wave(p, i * 1.7f, 12 + i % 7)
                    // Only the ray's start moves with shimmer. The end stays at minDimension from
                    // the center, so the visible length changes as the start slides in and out.
                    val dist = (0.1f + 0.45f * shimmer) * size.maxDimension
                    val reach = size.minDimension
                    drawLine(
                        color = color.copy(alpha = shimmer * 0.05f * intensity),
                        start = Offset(center.x + dist * cos(angle), center.y + dist * sin(angle)),
                        end = Offset(center.x + reach * cos(angle), center.y + reach * sin(angle)),
                        strokeWidth = 1.4.dp.toPx(),
                    )
                }
                // Drifting, spinning petals
                particles.take(18).forEachIndexed { i, part ->
                    val y = (phase(i % 2 + 2, p) + part.baseY) % 1f
                    // Adding y * 0.1 pushes each petal rightward as it falls; % 1f wraps it back
                    // to the left edge.
                    val x = (y * 0.1f + (wave(p, part.phase, 3) * 0.08f + part.baseX)) % 1f
                    val petalCenter = Offset(size.width * x, size.height * y)
                    withTransform({
                        // Each petal spins about its own center at one of four rates, chosen by i
                        // % 4 + 6.
                        rotate(phase(i % 4 + 6, p) * 360f, pivot = petalCenter)
                    }) {
                        // The petal is a rectangle twice as wide as it is tall, centered on
                        // petalCenter.
                        val petal = (part.size * 4f + 4f) * density
                        drawRect(
                            color = Color(0xFFF7B8C8).copy(alpha = 0.35f * intensity),
                            topLeft = Offset(petalCenter.x - petal, petalCenter.y - petal / 2f),
                            size = Size(2f * petal, petal),
                        )
                    }
                }
            }

            DetailLayoutMode.REFLECTION_MIRROR -> {
                advance(this, p, particles, palette, color, intensity)
            }

            DetailLayoutMode.FOCUS_PRISM -> {
                drawWaves(this, p, particles, palette, color, intensity)
            }

            DetailLayoutMode.BREATH_RING -> {
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            AppColors.Accent.copy(alpha = (0.16f + 0.05f * wave(p, 0f, 4)) * intensity),
                            Color.Transparent,
                        ),
                        center = Offset(size.width / 2f, -size.height * 0.1f),
                        radius = size.minDimension * 0.8f,
                    ),
                    radius = size.minDimension * 0.8f,
                    center = Offset(size.width / 2f, -size.height * 0.1f),
                )
                val bloom = Offset(size.width / 2f, size.height * 0.3f)
                val radius = size.maxDimension * 0.3f
                // The whole bloom turns by up to 30 degrees times the phase value, in degrees
                // because rotate takes degrees.
                val bloomOffset = phase(1, p) * 30f
                withTransform({ rotate(bloomOffset, bloom) }) {
                    repeat(12) { index ->
                        val angle = index * (Math.PI.toFloat() * 2f) / 12
                        // Each small circle has radius r/2 and is centered r/2 from the bloom's
                        // center, so all twelve pass through that center and reach out to the ring
                        // of radius r drawn next.
                        drawCircle(
                            color = color.copy(alpha = 0.07f * intensity),
                            radius = radius * 0.5f,
                            center = Offset(
                                bloom.x + cos(angle) * radius * 0.5f,
                                bloom.y + sin(angle) * radius * 0.5f,
                            ),
                            style = Stroke(width = 0.8.dp.toPx()),
                        )
                    }
                    drawCircle(
                        color = color.copy(alpha = 0.08f * intensity),
                        radius = radius,
                        center = bloom,
                        style = Stroke(width = 0.8.dp.toPx()),
                    )
                    drawCircle(
                        color = color.copy(alpha = 0.06f * intensity),
                        radius = radius * 1.25f,
                        center = bloom,
                        style = Stroke(width = 0.6.dp.toPx()),
                    )
                }
                // Glowing motes rising from the bottom, brightest mid-way
                particles.take(28).forEachIndexed { _, part ->
                    val t = (phase(1, p) + part.baseY) % 1f
                    val x = wave(p, part.phase, 2) * 0.015f + part.baseX
                    // sin(tπ) is zero at both ends, so a mote vanishes just as it wraps. For
                    // example, t = 0.25 gives about 0.71, an alpha of 0.28 × intensity.
                    val alpha = sin(t * Math.PI.toFloat()) * 0.4f * intensity
                    val center = Offset(size.width * x, size.height * (1f - t))
                    val moteRadius = (part.size * 6f + 6f) * density
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(AppColors.Accent.copy(alpha = alpha), Color.Transparent),
                            center = center,
                            radius = moteRadius,
                        ),
                        radius = moteRadius,
                        center = center,
                    )
                }
            }

            // The settings backdrop draws no ornament.
            DetailLayoutMode.SETTINGS -> {}
        }
    }
}
