/*
 * Draws a tilted, rotating globe in layers: an outer glow, a shaded sphere, a dotted latitude and
 * longitude grid, country dots sorted into three depth bands, light and shade overlays, a rim, and
 * optional markers. Rotation and progress are read on every draw call, so each frame uses their
 * current values. The angle tilts the globe and sets the projection used for every point. The
 * pulse value is handed to the markers.
 */
package app.books.ui

import app.ui.theme.AccentColor
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

class RotatingRingsCanvas(
    private val rotation: () -> Float,
    private val progress: () -> Float,
    private val angle: Float,
    private val color: Color,
    private val showHighlight: Boolean,
    private val code: String,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val r = rotation()
        val pulse = progress()
        // The radius is 86% of half the smaller side. On a 400×300 canvas, that is 150 × 0.86 =
        // 129.
        val radius = drawScope.size.minDimension / 2f * 0.86f
        val center = drawScope.center
        // Converts the tilt from degrees to radians. Its sine and cosine are computed once and
        // reused for every point.
        val phiRad = angle * 3.14159265f / 180f
        val sinPhi = sin(phiRad)
        val cosPhi = cos(phiRad)
        // The rotation is negated and converted to radians. It is subtracted from each point's
        // third coordinate below, which spins the globe about its vertical axis.
        val angleY = -(r * 3.14159265f / 180f)
        // The glow extends to 1.35 times the radius and fades to transparent beyond the sphere.
        drawScope.drawCircle(
            Brush.radialGradient(
                listOf(
                    color.copy(alpha = 0.22f),
                    color.copy(alpha = 0.06f),
                    Color.Transparent,
                ),
                center,
                1.35f * radius,
            ),
            1.35f * radius,
            center,
        )
        // The gradient centre sits 0.35r left of and 0.4r above the middle, so the sphere is
        // shaded from the upper left.
        drawScope.drawCircle(
            Brush.radialGradient(
                listOf(
                    Color(4_280_030_992L),
                    Color(4_278_847_751L),
                    Color(4_278_453_252L),
                ),
                Offset(center.x - radius * 0.35f, center.y - 0.4f * radius),
                1.6f * radius,
            ),
            radius,
            center,
        )
        // Latitudes run from −60 to 60 in steps of 30, giving five parallels of 72 dots each.
        val gridSteps = 72
        val gridColor = color.copy(alpha = 0.07f)
        var lat = -60
        while (lat <= 60) {
            GlobeOverlay.drawGridDots(
                drawScope,
                lat.toFloat(),
                sinPhi,
                cosPhi,
                angleY,
                radius,
                center,
                gridSteps,
                gridColor,
                false,
            )
            lat += 30
        }
        // Longitudes run from −180 to 150 in steps of 30, giving twelve meridians of 60 dots each.
        for (lon in -180 until 180 step 30) {
            GlobeOverlay.drawGridDots(
                drawScope,
                lon.toFloat(),
                sinPhi,
                cosPhi,
                angleY,
                radius,
                center,
                60,
                gridColor,
                true,
            )
        }
        // Points facing the viewer, grouped by how directly they face it
        val coords = GlobeOverlay.countryCentersLazy.value
        // The lists are presized for the expected number of visible dots.
        val far = ArrayList<Offset>(1_500)
        val mid = ArrayList<Offset>(2_000)
        val near = ArrayList<Offset>(3_000)
        var i = 0
        while (i < coords.size) {
            val x = coords[i]
            val y = coords[i + 1]
            val yaw = (coords[i + 2] - angleY).toDouble()
            val cy = kotlin.math.cos(yaw).toFloat()
            val sy = kotlin.math.sin(yaw).toFloat()
            // cx measures how far a point faces the viewer. Only points with cx > 0 are kept; for
            // example, cx 0.4 falls in the middle band and cx 0.1 in the far band.
            val cx = cosPhi * y * cy + sinPhi * x
            if (cx > 0f) {
                // Projects the kept point onto the canvas, with screen y flipped so that positive
                // heights go up.
                val px = center.x + radius * y * sy
                val py = center.y - radius * (cosPhi * x - sinPhi * y * cy)
                when {
                    cx > 0.55f -> near.add(Offset(px, py))
                    cx > 0.22f -> mid.add(Offset(px, py))
                    else -> far.add(Offset(px, py))
                }
            }
            i += 3
        }
        // Dot size scales with the radius and is clamped: a radius of 129 gives 1.36, and a radius
        // of 600 gives 6.3, which is clamped to 4.5.
        val dotSize = (radius / 95f).coerceIn(1.2f, 4.5f)
        // The bands are passed far, then mid, then near, with alpha rising from 0.35 to 0.95 and
        // size scaled 0.8×, 1× and 1.1×.
        drawScope.r0(far, color.copy(alpha = 0.35f), 0.8f * dotSize)
        drawScope.r0(mid, color.copy(alpha = 0.7f), dotSize)
        drawScope.r0(near, AccentColor.copy(alpha = 0.95f), 1.1f * dotSize)
        // A faint white highlight is placed up and to the left to suggest a light source.
        drawScope.drawCircle(
            Brush.radialGradient(
                listOf(Color.White.copy(alpha = 0.1f), Color.Transparent),
                Offset(center.x - radius * 0.45f, center.y - radius * 0.5f),
                radius * 0.9f,
            ),
            radius,
            center,
        )
        // The transparent-to-black gradient darkens the sphere towards its lower-right edge.
        drawScope.drawCircle(
            Brush.radialGradient(
                listOf(Color.Transparent, Color.Black.copy(alpha = 0.45f)),
                Offset(center.x - radius * 0.3f, center.y - radius * 0.3f),
                radius * 1.5f,
            ),
            radius,
            center,
        )
        // The rim stroke is 1.2 density-scaled units wide, so it looks the same on every screen
        // density.
        drawScope.drawCircle(
            color.copy(alpha = 0.35f),
            radius,
            center,
            style = Stroke(width = drawScope.density * 1.2f),
        )
        // The active country gets a marker only if its code has coordinates and is not "MA".
        val activeCode = code
        val centers = GlobeOverlay.countryCoordinates
        val code3166 = centers[activeCode]
        if (code3166 != null && activeCode != "MA") {
            GlobeOverlay.drawCityMarker(
                drawScope,
                code3166,
                sinPhi,
                cosPhi,
                angleY,
                radius,
                center,
                dotSize,
                pulse,
                AccentColor,
            )
        }
        // The default-centre marker is drawn after the country marker, in its own fixed colour.
        if (showHighlight) {
            GlobeOverlay.drawCityMarker(
                drawScope,
                GlobeOverlay.DEFAULT_CENTER,
                sinPhi,
                cosPhi,
                angleY,
                radius,
                center,
                dotSize,
                pulse,
                Color(4_292_887_866L),
            )
        }
    }
}
