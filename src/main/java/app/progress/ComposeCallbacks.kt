/*
 * Packs many small lambdas into one Function1 whose behavior is chosen by the constructor id. Each
 * branch casts p0 to the type it expects and returns either Unit, a field of a record, a draw
 * result, a transition or an encoded string. The only state is the id, so an instance always
 * behaves the same way. The file-level suppression lets it reach kotlinx.serialization
 * declarations outside their normal visibility, such as printQuoted and the JSON element
 * serializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.progress

import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.unit.dp
import app.data.Category
import app.data.Record
import app.data.Section
import app.palette.Palette
import app.remote.RemoteRecord
import app.remote.RemoteSection
import app.theme.accentColor
import app.theme.highlightColor
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer
import kotlinx.serialization.json.defer
import kotlinx.serialization.json.internal.printQuoted

class ComposeCallbacks(
    private val id: Int
) : Function1<Any?, Any?> {
    /**
     * A p0 of the wrong type throws ClassCastException. Any id not listed falls to the last
     * branch, which reads Record.name, so an out-of-range id only succeeds when p0 is a Record.
     */
    override operator fun invoke(p0: Any?): Any? {
        return when (id) {
            0 -> kotlin.Unit
            1 -> kotlin.Unit
            // Marks the semantics node as a heading for accessibility services and returns Unit.
            2 -> {
                (p0 as SemanticsPropertyReceiver).heading()
                kotlin.Unit
            }

            // Registers five named elements on the descriptor being built, in this order, which
            // fixes their element indices 0 to 4. defer makes each serializer's descriptor be read
            // only when first used, not while this builder runs.
            3 -> {
                val module = p0 as ClassSerialDescriptorBuilder
                module.element(
                    "JsonPrimitive",
                    defer { JsonPrimitiveSerializer.descriptor }
                )
                module.element(
                    "JsonNull",
                    defer { JsonNullSerializer.descriptor }
                )
                module.element(
                    "JsonLiteral",
                    defer { JsonLiteralSerializer.descriptor }
                )
                module.element(
                    "JsonObject",
                    defer { JsonObjectSerializer.descriptor }
                )
                module.element(
                    "JsonArray",
                    defer { JsonArraySerializer.descriptor }
                )
                kotlin.Unit
            }

            // Renders one object entry as key:value text. printQuoted writes the key quoted and
            // escaped, and the value comes from the element's toString, so key a with value 1
            // gives "a":1.
            4 -> {
                val entry =
                    p0 as Map.Entry<String, JsonElement>
                val key = entry.key
                val element = entry.value
                val sb = StringBuilder()
                sb.printQuoted(key)
                sb.append(':').append(element).toString()
            }

            5 -> (p0 as Record).id
            6 -> {
                val drawScope = p0 as DrawScope
                with(drawScope) {
                    // The glow centre sits mid-width and 86% down. For a 400×200 canvas that is
                    // (200, 172), with a gradient and circle radius of 220.
                    val glowCenter = Offset(size.width / 2f, size.height * 0.86f)
                    drawCircle(
                        brush = Brush.radialGradient(
                            listOf(Palette.glow.copy(alpha = 0.16f), Color.Transparent),
                            center = glowCenter,
                            radius = size.width * 0.55f,
                        ),
                        radius = size.width * 0.55f,
                        center = glowCenter,
                    )
                    // The arc's oval is centred on the glow, inset 26 dp from each side, and 76%
                    // of the height tall. Starting at 180° and sweeping 180° clockwise draws its
                    // upper half. At density 1 on a 400×200 canvas, rx is 174 and ry is 152, so
                    // the arc peaks at y = 20.
                    val arcRadiusX = size.width / 2f - 26.dp.toPx()
                    val arcRadiusY = size.height * 0.76f
                    drawArc(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Palette.primary.copy(alpha = 0.05f),
                                Palette.primary.copy(alpha = 0.45f),
                                Palette.primary.copy(alpha = 0.05f),
                            ),
                        ),
                        startAngle = 180f,
                        sweepAngle = 180f,
                        useCenter = false,
                        topLeft = Offset(glowCenter.x - arcRadiusX, glowCenter.y - arcRadiusY),
                        size = Size(arcRadiusX * 2, arcRadiusY * 2),
                        style = Stroke(width = 0.8.dp.toPx()),
                    )
                }
                kotlin.Unit
            }

            7 -> {
                p0 as AnimatedContentTransitionScope<*>
                // The cast only checks the receiver type. The incoming content fades in over 380
                // ms while the outgoing content fades out over 220 ms, both at the same time.
                fadeIn(tween(durationMillis = 380)) togetherWith fadeOut(tween(durationMillis = 220))
            }

            // The branches from here mostly project one field as a key or label. Exceptions are 19
            // and 27, which return Unit, and 26, which returns the Int unchanged.
            8 -> (p0 as RemoteRecord).id
            9 -> (p0 as Section).id
            10 -> (p0 as Category).id
            11 -> (p0 as Record).name
            12 -> (p0 as Record).name
            13 -> (p0 as Record).name
            14 -> (p0 as Record).id
            15 -> (p0 as RemoteRecord).id
            16 -> (p0 as Record).id
            17 -> (p0 as Record).id
            18 -> (p0 as RemoteRecord).id
            19 -> kotlin.Unit
            20 -> (p0 as Record).id
            21 -> (p0 as Record).id
            22 -> (p0 as RemoteRecord).id
            23 -> {
                val draw = p0 as CacheDrawScope
                with(draw) {
                    // Everything outside onDrawBehind is computed once per cache, so it is rebuilt
                    // only when the size or the state it reads changes. The bar is 7 dp tall with
                    // corners at 36% of that, about 2.5 px at density 1. It spans half of the
                    // cached width.
                    val barHeight = 7.dp.toPx()
                    val cornerPx = barHeight * 0.36f
                    val halfWidth = size.width * 0.5f
                    val trackColor = accentColor.copy(alpha = 0.32f)
                    val fillBrush = Brush.horizontalGradient(
                        listOf(
                            accentColor.copy(alpha = 0.7f),
                            highlightColor.copy(alpha = 0.35f),
                            Color.Transparent,
                        ),
                    )
                    val strokeWidth = 1.dp.toPx()
                    onDrawBehind {
                        // Centres the bar vertically: a height of 48 gives a top of 20.5. The
                        // gradient fill is drawn first, and the same rectangle is then outlined on
                        // top with a 1 dp stroke.
                        val top = (size.height - barHeight) / 2f
                        drawRoundRect(
                            brush = fillBrush,
                            topLeft = Offset(0f, top),
                            size = Size(halfWidth, barHeight),
                            cornerRadius = CornerRadius(cornerPx),
                        )
                        drawRoundRect(
                            color = trackColor,
                            topLeft = Offset(0f, top),
                            size = Size(halfWidth, barHeight),
                            cornerRadius = CornerRadius(cornerPx),
                            style = Stroke(width = strokeWidth),
                        )
                    }
                }
            }
            24 -> {
                val draw = p0 as CacheDrawScope
                val base = accentColor
                val mid = highlightColor
                // Starting and ending the sweep on base makes the colours meet without a seam.
                // Both circles use the default centre and a radius of half the smaller side: a
                // translucent filled disk first, then a 1 dp gradient ring.
                val shader = Brush.sweepGradient(listOf(base, mid, base))
                val glowColor = base.copy(alpha = 0.35f)
                with(draw) {
                    onDrawBehind {
                        drawCircle(color = glowColor)
                        drawCircle(brush = shader, style = Stroke(width = 1.dp.toPx()))
                    }
                }
            }
            // Percent-encodes the string so it can be placed in a URI path or query.
            25 -> Uri.encode(p0 as String)
            26 -> p0 as Int
            27 -> Unit
            28 -> (p0 as RemoteSection).id
            else -> (p0 as Record).name
        }
    }
}
