/*
 * Lays out a row of badges along an arc and paints each badge. ArcPlacement is a placement lambda
 * built from a measure scope, the measured children and the constraints; it computes each child's
 * spot on an ellipse and places it there. IconPainter is a draw lambda holding a symbol style, an
 * accent colour and an optional custom icon. It always paints a gradient disc, a tinted inner disc
 * and an accent ring, and adds a built-in symbol, chosen by the style's ordinal, only when the
 * custom icon is null. Symbol geometry is written as fractions of a scale s, turned into canvas
 * points through offsetPoint and drawScaledRoundRect.
 */
package app.catalog

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.ai.sheet.BadgeInner
import app.ai.sheet.BadgeMiddle
import app.ai.sheet.BadgeOuter
import app.ai.sheet.circlePath
import app.ai.sheet.drawScaledRoundRect
import app.ai.sheet.offsetPoint
import app.ai.sheet.starPath
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/** Places the children evenly along the upper half of an ellipse. */
class ArcPlacement(
  private val measureScope: MeasureScope,
  private val placeables: ArrayList<Placeable>,
  private val constraints: Constraints,
) : (Placeable.PlacementScope) -> Unit {
  /**
   * Each child gets an angle between π and 2π spread evenly by index. For example, three children
   * get fractions 0, 0.5 and 1, so their angles are π, 1.5π and 2π. Their centres land at the left
   * end, the top and the right end of the arc. Because sine is negative in that range and canvas y
   * grows downward, every point lies on or above centerY. An empty list places nothing.
   */
  override fun invoke(scope: Placeable.PlacementScope) {
    with(scope) {
      val centerX = constraints.maxWidth / 2f
      val centerY = constraints.maxHeight * 0.86f
      // The horizontal radius is half the maximum width less 26dp, so the two end children sit
      // 26dp in from the edges.
      val radiusX = centerX - with(measureScope) { 26.dp.toPx() }
      // With a maximum height of 100 px, centerY is 86 and radiusY is 76, which puts the top of
      // the arc at y = 10.
      val radiusY = constraints.maxHeight * 0.76f
      placeables.forEachIndexed { index, placeable ->
        val angle = ((if (placeables.size > 1) index.toDouble() / (placeables.size - 1) else 0.5) + 1.0) * PI
        val x = cos(angle).toFloat() * radiusX + centerX
        val y = sin(angle).toFloat() * radiusY + centerY
        // The child's centre is placed on the arc point, and its top-left corner is rounded to
        // whole pixels.
        placeable.place((x - placeable.width / 2f).roundToInt(), (y - placeable.height / 2f).roundToInt(), 0f)
      }
    }
  }
}

/** [offsetPoint] as seen from this point. */
private fun Offset.offsetPoint(scale: Float, x: Float, y: Float): Offset = offsetPoint(this, scale, x, y)

/**
 * The badge is a circle of radius half the draw width, centred in the draw area. The height does
 * not affect the radius.
 */
class IconPainter(
  private val style: CharmSymbol,
  private val accent: Color,
  private val customIcon: String?,
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      val r = size.width / 2f
      drawCircle(
        brush = Brush.radialGradient(listOf(BadgeInner, BadgeMiddle, BadgeOuter), center = center, radius = r),
        radius = r,
      )
      // Five colour stops sit evenly around the sweep. Full accent falls at 0°, 180° and 360°, and
      // the quarter-alpha stops at 90° and 270°, so the ring shows two bright and two faint arcs.
      val ring = listOf(accent, accent.copy(alpha = 0.25f), accent, accent.copy(alpha = 0.25f), accent)
      drawCircle(
        color = accent.copy(alpha = 0.16f),
        radius = r * 0.86f,
      )
      drawCircle(
        brush = Brush.sweepGradient(colors = ring, center = this.center),
        radius = r - 0.7.dp.toPx(),
        style = Stroke(width = 1.1.dp.toPx()),
      )
      // The built-in symbol is painted only when no custom icon is set.
      if (customIcon != null) return
      val c = this.center
      // Every symbol is sized from s, which is 0.56 of the badge radius. The shared round-cap
      // stroke is 0.09s wide, and the wheel symbol reuses strokeWidth as the radius of its rim
      // dots.
      val s = r * 0.56f
      val strokeWidth = s * 0.09f
      val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
      // The symbol is picked by the enum's position, so reordering CharmSymbol entries changes
      // which shape is drawn. Ordinals 0 to 11 are handled and any other value throws.
      when (style.ordinal) {
        // Crescent with a star.
        0 -> {
          // A smaller circle, shifted toward +x, is subtracted from a larger circle shifted toward
          // −x. What remains is the thick rim on the −x side.
          val crescent = Path.combine(
            PathOperation.Difference,
            circlePath(s * 0.85f, c.offsetPoint(s, -0.15f, 0f)),
            circlePath(s * 0.72f, c.offsetPoint(s, 0.15f, -0.05f)),
          )
          drawPath(crescent, accent)
          drawPath(starPath(s * 0.28f, s * 0.12f, 5, c.offsetPoint(s, 0.5f, -0.04f)), accent)
        }

        // Cross.
        1 -> {
          drawScaledRoundRect(accent, this, s, c, -0.11f, -0.95f, 0.11f, 0.95f, 0.04f)
          drawScaledRoundRect(accent, this, s, c, -0.6f, -0.5f, 0.6f, -0.28f, 0.04f)
        }

        // Two tablets.
        2 -> {
          // The −1 pass draws a tablet spanning x −0.84 to −0.08 and the +1 pass one spanning 0.08
          // to 0.84, leaving a 0.16 gap between them. Their midpoints are −0.46 and 0.46.
          listOf(-1f, 1f).forEach { dir ->
            val left = if (dir < 0f) -0.84f else 0.08f
            val right = if (dir < 0f) -0.08f else 0.84f
            val mid = (left + right) / 2f
            val tablet = Path().apply {
              moveTo(c.offsetPoint(s, left, 0.85f).x, c.offsetPoint(s, left, 0.85f).y)
              lineTo(c.offsetPoint(s, left, -0.42f).x, c.offsetPoint(s, left, -0.42f).y)
              // The two quadratics round the top. Each runs from a side at −0.42 to the midpoint
              // at −0.85, using the top corner as its control point.
              quadraticTo(
                c.offsetPoint(s, left, -0.85f).x,
                c.offsetPoint(s, left, -0.85f).y,
                c.offsetPoint(s, mid, -0.85f).x,
                c.offsetPoint(s, mid, -0.85f).y,
              )
              quadraticTo(
                c.offsetPoint(s, right, -0.85f).x,
                c.offsetPoint(s, right, -0.85f).y,
                c.offsetPoint(s, right, -0.42f).x,
                c.offsetPoint(s, right, -0.42f).y,
              )
              lineTo(c.offsetPoint(s, right, 0.85f).x, c.offsetPoint(s, right, 0.85f).y)
              close()
            }

            // The tablet is filled at 28% alpha, then outlined at full accent on top.
            drawPath(tablet, accent.copy(alpha = 0.28f))
            drawPath(tablet, accent, style = Stroke(width = s * 0.08f))
            for (i in 0 until 4) {
              // The four text lines sit at y −0.3, 0, 0.3 and 0.6. Each is inset 0.16 from both
              // sides of its tablet.
              val y = i * 0.3f - 0.3f
              drawLine(
                color = accent.copy(alpha = 0.85f),
                start = c.offsetPoint(s, left + 0.16f, y),
                end = c.offsetPoint(s, right - 0.16f, y),
                strokeWidth = s * 0.06f,
                cap = StrokeCap.Round,
              )
            }
          }
        }

        // These three ordinals share one plain symbol: a small ring of radius 0.12s drawn with the
        // shared round stroke.
        3, 6, 7 -> {
          drawCircle(
            color = accent,
            radius = s * 0.12f,
            center = c,
            style = stroke,
          )
        }

        // Eight-spoked wheel.
        4 -> {
          drawCircle(
            color = accent,
            radius = s * 0.74f,
            center = c,
            style = Stroke(width = s * 0.12f),
          )
          drawCircle(
            color = accent.copy(alpha = 0.6f),
            radius = s * 0.55f,
            center = c,
            style = Stroke(width = s * 0.04f),
          )
          // 6.2831855 is 2π as a Float, so the eight spokes are 45° apart. Each spoke runs from
          // 0.16s to 0.72s. Its dot sits at 0.93s, outside the rim, which covers 0.68s to 0.80s.
          for (i in 0 until 8) {
            val angle = i * 6.2831855f / 8
            val dir = Offset(cos(angle), sin(angle))
            drawLine(
              color = accent,
              start = c + dir * (s * 0.16f),
              end = c + dir * (s * 0.72f),
              strokeWidth = s * 0.07f,
              cap = StrokeCap.Round,
            )
            drawCircle(
              color = accent,
              radius = strokeWidth,
              center = c + dir * (0.93f * s),
            )
          }
          // The filled hub, radius 0.17s, is drawn last and covers the inner spoke ends, which
          // start at 0.16s.
          drawCircle(
            color = accent,
            radius = s * 0.17f,
            center = c,
          )
        }

        // Yin and yang.
        5 -> {
          // With outer = 0.9s, small = 0.45s. The right half of the disc is joined with a small
          // circle below the centre and cut by one above it, which forms the classic S-shaped
          // half.
          val outer = 0.9f * s
          val disc = circlePath(outer, c)
          val rightHalf = Path().apply {
            addRect(Rect(c.x, c.y - outer, c.x + outer, c.y + outer), Path.Direction.CounterClockwise)
          }
          val half = Path.combine(PathOperation.Intersect, disc, rightHalf)
          val small = outer / 2f
          val withLower = Path.combine(PathOperation.Union, half, circlePath(small, Offset(c.x, c.y + small)))
          val shape = Path.combine(PathOperation.Difference, withLower, circlePath(small, Offset(c.x, c.y - small)))
          val dot = outer / 7f
          // A hole of radius outer/7 is cut in the lower lobe. A matching filled dot then goes in
          // the upper lobe, which is empty.
          drawPath(
            Path.combine(PathOperation.Difference, shape, circlePath(dot, Offset(c.x, c.y + small))),
            accent,
          )
          drawCircle(
            color = accent,
            radius = dot,
            center = Offset(c.x, c.y - small),
          )
          // The outline traces the unfilled half's outer edge, so the whole disc reads as a
          // circle.
          drawCircle(
            color = accent,
            radius = outer,
            center = c,
            style = Stroke(width = s * 0.07f),
          )
        }

        // Flame on a lamp.
        8 -> {
          // Four cubics run from the tip at (0, −0.98) down the +x side to the base point (0,
          // 0.46) and back up the −x side. The control points mirror each other in x, so the flame
          // is symmetric.
          val spine = Path().apply {
            moveTo(c.offsetPoint(s, 0f, -0.98f).x, c.offsetPoint(s, 0f, -0.98f).y)
            cubicTo(
              c.offsetPoint(s, 0.2f, -0.6f).x,
              c.offsetPoint(s, 0.2f, -0.6f).y,
              c.offsetPoint(s, 0.62f, -0.25f).x,
              c.offsetPoint(s, 0.62f, -0.25f).y,
              c.offsetPoint(s, 0.5f, 0.14f).x,
              c.offsetPoint(s, 0.5f, 0.14f).y,
            )
            cubicTo(
              c.offsetPoint(s, 0.42f, 0.38f).x,
              c.offsetPoint(s, 0.42f, 0.38f).y,
              c.offsetPoint(s, 0.2f, 0.46f).x,
              c.offsetPoint(s, 0.2f, 0.46f).y,
              c.offsetPoint(s, 0f, 0.46f).x,
              c.offsetPoint(s, 0f, 0.46f).y,
            )
            cubicTo(
              c.offsetPoint(s, -0.2f, 0.46f).x,
              c.offsetPoint(s, -0.2f, 0.46f).y,
              c.offsetPoint(s, -0.42f, 0.38f).x,
              c.offsetPoint(s, -0.42f, 0.38f).y,
              c.offsetPoint(s, -0.5f, 0.14f).x,
              c.offsetPoint(s, -0.5f, 0.14f).y,
            )
            cubicTo(
              c.offsetPoint(s, -0.62f, -0.25f).x,
              c.offsetPoint(s, -0.62f, -0.25f).y,
              c.offsetPoint(s, -0.2f, -0.6f).x,
              c.offsetPoint(s, -0.2f, -0.6f).y,
              c.offsetPoint(s, 0f, -0.98f).x,
              c.offsetPoint(s, 0f, -0.98f).y,
            )
            close()
          }

          // The gradient spans y −1 to 0.5, going from full accent at the tip to 70% alpha near
          // the base.
          drawPath(
            path = spine,
            brush = Brush.verticalGradient(
              colors = listOf(accent, accent.copy(alpha = 0.7f)),
              startY = c.offsetPoint(s, 0f, -1f).y,
              endY = c.offsetPoint(s, 0f, 0.5f).y,
            ),
          )
          val flameBase = c.offsetPoint(s, 0f, 0.46f)
          // The same spine is shrunk to 48% by 52% around its base point, so the translucent white
          // core stays anchored at the flame's bottom.
          scale(scaleX = 0.48f, scaleY = 0.52f, pivot = flameBase) {
            drawPath(spine, Color.White.copy(alpha = 0.32f))
          }
          // The lamp bowl is a trapezoid: 1.0 wide at y 0.58, narrowing to 0.56 wide at y 0.8.
          val base = Path().apply {
            moveTo(c.offsetPoint(s, -0.5f, 0.58f).x, c.offsetPoint(s, -0.5f, 0.58f).y)
            lineTo(c.offsetPoint(s, 0.5f, 0.58f).x, c.offsetPoint(s, 0.5f, 0.58f).y)
            lineTo(c.offsetPoint(s, 0.28f, 0.8f).x, c.offsetPoint(s, 0.28f, 0.8f).y)
            lineTo(c.offsetPoint(s, -0.28f, 0.8f).x, c.offsetPoint(s, -0.28f, 0.8f).y)
            close()
          }

          drawPath(base, accent)
          drawScaledRoundRect(accent, this, s, c, -0.42f, 0.86f, 0.42f, 0.97f, 0.04f)
        }

        // Nine-pointed star.
        9 -> {
          val star = starPath(0.96f * s, s * 0.58f, 9, c)
          drawPath(star, accent.copy(alpha = 0.3f))
          drawPath(star, accent, style = Stroke(width = s * 0.07f))
          drawCircle(
            color = accent,
            radius = s * 0.16f,
            center = c,
          )
        }

        // Raised hand with a wheel on the palm.
        10 -> {
          // The finger centres step by 0.25 from −0.375 to 0.375. Each finger is 0.22 wide and
          // runs from its own top down to y 0.05, where the palm covers the ends.
          val fingers = listOf(
            -0.375f to -0.8f,
            -0.125f to -0.95f,
            0.125f to -0.92f,
            0.375f to -0.74f,
          )
          for (finger in fingers) {
            val x = finger.first
            drawScaledRoundRect(accent, this, s, c, x - 0.11f, finger.second, x + 0.11f, 0.05f, 0.11f)
          }
          val thumbPivot = c.offsetPoint(s, -0.46f, 0.3f)
          // The thumb bar is tilted −32° about a point near its base on the −x side.
          rotate(degrees = -32f, pivot = thumbPivot) {
            drawScaledRoundRect(accent, this, s, c, -0.6f, -0.2f, -0.38f, 0.42f, 0.11f)
          }
          drawScaledRoundRect(accent, this, s, c, -0.5f, -0.12f, 0.5f, 0.92f, 0.28f)
          val wheelCenter = c.offsetPoint(s, 0f, 0.42f)
          val wheelRadius = s * 0.25f
          // The wheel is drawn in the badge's outer colour over the accent palm. Its eight spokes
          // run from the wheel centre to the rim at 45° steps.
          drawCircle(
            color = BadgeOuter,
            radius = wheelRadius,
            center = wheelCenter,
            style = Stroke(width = s * 0.06f),
          )
          for (i in 0 until 8) {
            val angle = i * 6.2831855f / 8
            val dir = Offset(cos(angle), sin(angle))
            drawLine(
              color = BadgeOuter,
              start = wheelCenter,
              end = wheelCenter + dir * wheelRadius,
              strokeWidth = s * 0.04f,
            )
          }
        }

        // Gate.
        11 -> {
          // The top edge runs from x −1 to 1 at y −0.92 with its control point at −0.66, so it
          // sags downward. The lower edge returns from 0.9 to −0.9 and bows toward −0.48.
          val card = Path().apply {
            moveTo(c.offsetPoint(s, -1f, -0.92f).x, c.offsetPoint(s, -1f, -0.92f).y)
            quadraticTo(
              c.offsetPoint(s, 0f, -0.66f).x,
              c.offsetPoint(s, 0f, -0.66f).y,
              c.offsetPoint(s, 1f, -0.92f).x,
              c.offsetPoint(s, 1f, -0.92f).y,
            )
            lineTo(c.offsetPoint(s, 0.9f, -0.62f).x, c.offsetPoint(s, 0.9f, -0.62f).y)
            quadraticTo(
              c.offsetPoint(s, 0f, -0.48f).x,
              c.offsetPoint(s, 0f, -0.48f).y,
              c.offsetPoint(s, -0.9f, -0.62f).x,
              c.offsetPoint(s, -0.9f, -0.62f).y,
            )
            close()
          }

          drawPath(card, accent)
          // A crossbar at y −0.3 to −0.17 is joined to the top beam by a thin centre post spanning
          // −0.55 to −0.3.
          drawScaledRoundRect(accent, this, s, c, -0.8f, -0.3f, 0.8f, -0.17f, 0.02f)
          drawScaledRoundRect(accent, this, s, c, -0.07f, -0.55f, 0.07f, -0.3f, 0.01f)
          // Each leg is a quadrilateral mirrored by dir. It is 0.14 wide at the top (0.44 to 0.58)
          // and 0.16 wide at the bottom (0.5 to 0.66), so the legs splay outward toward y 0.95.
          listOf(-1f, 1f).forEach { dir ->
            val leaf = Path().apply {
              moveTo(c.offsetPoint(s, 0.44f * dir, -0.56f).x, c.offsetPoint(s, 0.44f * dir, -0.56f).y)
              lineTo(c.offsetPoint(s, dir * 0.58f, -0.56f).x, c.offsetPoint(s, dir * 0.58f, -0.56f).y)
              lineTo(c.offsetPoint(s, 0.66f * dir, 0.95f).x, c.offsetPoint(s, 0.66f * dir, 0.95f).y)
              lineTo(c.offsetPoint(s, dir * 0.5f, 0.95f).x, c.offsetPoint(s, dir * 0.5f, 0.95f).y)
              close()
            }

            drawPath(leaf, accent)
          }
        }

        else -> throw NoWhenBranchMatchedException()
      }
    }
  }
}
