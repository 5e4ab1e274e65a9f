/*
 * Packs many unrelated two-argument function bodies into one Function2 class and picks the body
 * from the integer fixed at construction. Kinds 0 to 10 do non-UI work: they classify errors
 * through GeminiClient or classifySharedError, map text through AiTextMapper, run folds over
 * Element2 values that count Leaf instances, find one or collect them into a Builder, and build a
 * key for chat messages. Kind 11 and above, and any unlisted value, treat the first argument as a
 * Composer and the second as an Int of flags. Those branches either emit one icon or text element
 * or skip the group. Several icon branches build a 24-unit vector image on first use and store it
 * in a static field on the icon holder, so later calls reuse it.
 */
package app.ai

import A.PathHelpers
import D6.Builder
import D6.Leaf
import S.AppIcon
import S.ColorScheme
import S.ColorsLocal
import S.TextComponent
import V4.AddIcon
import V4.BackIcon
import V4.CheckIcon
import V4.DeleteSweepIcon
import V4.GalleryIcon
import V4.IconResources
import V4.ImageIcon
import V4.InfoIcon
import V4.LockIcon
import V4.PhotoCameraIcon
import V4.SendIcon
import V4.SettingsIcon
import V4.VideoLibraryIcon
import V4.stringResource
import X.Composer
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.d_2
import c6.Element2
import j0.EmptyModifier
import n6.Function2
import q0.Palette
import q0.SolidBrush
import r.PathRecorder
import w0.VectorDefaults
import w0.VectorImageBuilder

/** Two-argument lambda bodies, selected by [kind]. */
class MultiLambda(private val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Every branch casts its arguments with as, so a caller that passes the wrong types for its
     * kind gets a ClassCastException rather than a null result. The else branch catches every kind
     * not listed, including negative values and anything above 28.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Kinds 0 and 1 make the same call. p1 must be a boxed Int and p2 a non-null String,
        // because a null p2 fails the non-nullable cast.
        0 -> GeminiClient.classifyError(p1 as Int, p2 as String)
        1 -> GeminiClient.classifyError(p1 as Int, p2 as String)
        // Same argument shape as kinds 0 and 1, but the result comes from classifySharedError
        // instead of GeminiClient.
        2 -> classifySharedError(p1 as Int, p2 as String)
        // p1 is the passage or text and p2 the answer language, as AiClient.askWithPrompt passes them.
        3, 4 -> AiTextMapper(kind)(p1 as String, p2 as String)
        // Fold step that counts elements. The cast of p2 only checks that it is an Element2 or
        // null, and its value is discarded. So the result is count + 1 for every element of any
        // subtype: for example, 4 becomes 5.
        5 -> {
            val count = p1 as Int
            p2 as Element2?
            count + 1
        }
        // Fold step that counts only Leaf elements. Any other element, or null, returns the
        // accumulator p1 unchanged.
        6 -> {
            val element = p2 as Element2?
            if (element is Leaf) {
                // A p1 that is not an Int, such as a Leaf returned by an earlier step, is treated
                // as a count of 1.
                val count = p1 as? Int ?: 1
                // A zero accumulator is replaced by the leaf itself; otherwise the count goes up.
                // For example, p1 = 0 returns the Leaf, p1 = 2 returns 3, and a Leaf in p1 counts
                // as 1 and returns 2.
                if (count == 0) element else count + 1
            } else {
                p1
            }
        }
        // Fold step that keeps the first Leaf it meets. Once p1 holds a Leaf, later elements are
        // ignored. A non-null p1 that is not a Leaf makes the cast throw.
        7 -> {
            val found = p1 as Leaf?
            val element = p2 as Element2?
            found ?: element as? Leaf
        }
        // Fold step that collects leaves into the Builder passed as p1 and returns that same
        // Builder, so it can be threaded through the next step. Elements that are not Leaf pass
        // through untouched.
        8 -> (p1 as Builder).apply {
            val l = p2 as Element2?
            if (l is Leaf) {
                // Each leaf is resolved against the builder's input before it is stored.
                val v = l.resolve(input)
                // The value and the leaf go into the same slot, and count is bumped only after the
                // second store. This keeps values[i] paired with leaves[i] for every i below
                // count.
                values[count] = v
                leaves[count++] = l
            }
        }
        // Builds a string key from the position alone. The ChatMessage cast only checks the type,
        // so index 3 gives "m3" whatever the message holds.
        9 -> {
            val index = p1 as Int
            p2 as ChatMessage
            "m$index"
        }
        // Checks only that both arguments are Strings and returns Unit; it has no other effect.
        10 -> {
            p1 as String
            p2 as String
            Unit
        }
        // p1 is the Composer and p2 carries flag bits. This branch shows the Info icon tinted with
        // the primary colour that consume reads from ColorsLocal.
        11 -> (p1 as Composer).run {
            // shouldExecute gets the low bit of p2 and whether the two low bits differ from 2. For
            // example, p2 = 2 gives 0 and false, p2 = 3 gives 1 and true, and p2 = 0 gives 0 and
            // true. The same gate opens every Composer branch below.
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    InfoIcon.imageVector(),
                    stringResource(2131755255, this),
                    null,
                    (consume(ColorsLocal.local) as ColorScheme).primary,
                    this,
                    0,
                    4,
                )
            } else {
                // When the gate says not to run, the group is skipped and nothing new is emitted.
                // Unit is returned on both paths.
                skipToGroupEnd()
            }
            Unit
        }
        // Delete-sweep icon: three bars on the right, plus a bin body and lid on the left.
        12 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                // Builds the vector once and caches it on the icon holder.
                var icon = DeleteSweepIcon.vector
                if (icon == null) {
                    // A 24 by 24 builder named after the icon. It passes false where the Send icon
                    // in kind 23 passes true.
                    val builder = VectorImageBuilder("Outlined.DeleteSweep", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    VectorDefaults.fillType
                    val fill = SolidBrush(Palette.black)
                    val path = PathRecorder(4)
                    // Relative moves start from the current point: (15,16), right 4, down 2 and
                    // left 4 trace the bar from x 15 to 19 and y 16 to 18.
                    path.moveTo(15.0f, 16.0f)
                    path.horizontalLineToRelative(4.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(-4.0f)
                    path.close()
                    // Second bar, from x 15 to 22 and y 8 to 10. The third bar below runs from x
                    // 15 to 21 and y 12 to 14.
                    path.moveTo(15.0f, 8.0f)
                    path.horizontalLineToRelative(7.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(-7.0f)
                    path.close()
                    path.moveTo(15.0f, 12.0f)
                    path.horizontalLineToRelative(6.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(-6.0f)
                    path.close()
                    // Bin body from x 3 to 13 and y 8 to 20. The two relative curves round the
                    // bottom corners, taking (3,18) to (5,20) and (11,20) to (13,18).
                    path.moveTo(3.0f, 18.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(6.0f)
                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.lineTo(13.0f, 8.0f)
                    path.lineTo(3.0f, 8.0f)
                    path.verticalLineToRelative(10.0f)
                    path.close()
                    // Inner rectangle from x 5 to 11 and y 10 to 18. The final relative step of -8
                    // takes (5,18) back to (5,10) before closing.
                    path.moveTo(5.0f, 10.0f)
                    path.horizontalLineToRelative(6.0f)
                    path.verticalLineToRelative(8.0f)
                    path.lineTo(5.0f, 18.0f)
                    path.verticalLineToRelative(-8.0f)
                    path.close()
                    // Lid outline from (10,4) through (6,4), (5,5) and (2,5), then down 2, across
                    // 12, and back up to (14,5).
                    path.moveTo(10.0f, 4.0f)
                    path.lineTo(6.0f, 4.0f)
                    path.lineTo(5.0f, 5.0f)
                    path.lineTo(2.0f, 5.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(12.0f)
                    path.lineTo(14.0f, 5.0f)
                    path.horizontalLineToRelative(-3.0f)
                    path.close()
                    // Every recorded node becomes one path filled with solid black.
                    VectorImageBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                    // The built image is stored on DeleteSweepIcon, so the null check above fails
                    // on later calls and the path is not rebuilt.
                    icon = builder.build()
                    DeleteSweepIcon.vector = icon
                }
                // Unlike kind 11, this passes 0L instead of a theme colour as the tint argument.
                AppIcon(
                    icon,
                    stringResource(2131755275, this),
                    null,
                    0L,
                    this,
                    0,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Shows one text element whose string comes from a resource id looked up through this
        // Composer.
        13 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                TextComponent(
                    stringResource(2131755894, this), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, this, 0, 0, 131070,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Back icon with no description. Its third argument comes from d_2.k applied to
        // EmptyModifier.INSTANCE and 18.
        14 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    BackIcon.imageVector(),
                    null,
                    d_2.k(EmptyModifier.INSTANCE, 18),
                    0L,
                    this,
                    432,
                    8,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Gallery icon tinted with onSurfaceVariant from the ColorsLocal scheme, not primary.
        15 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    GalleryIcon.imageVector(),
                    stringResource(2131755819, this),
                    a_2.k(EmptyModifier.INSTANCE, 3),
                    (consume(ColorsLocal.local) as ColorScheme).onSurfaceVariant,
                    this,
                    384,
                    0,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Same Back vector as kind 14, but with a description and the primary tint.
        16 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    BackIcon.imageVector(),
                    stringResource(2131755151, this),
                    null,
                    (consume(ColorsLocal.local) as ColorScheme).primary,
                    this,
                    0,
                    4,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        17 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                TextComponent(
                    stringResource(2131755156, this), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, this, 0, 0, 131070,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Image icon, cached on ImageIcon in the same way as in kind 12.
        18 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                var icon = ImageIcon.vector
                if (icon == null) {
                    val builder = VectorImageBuilder("Outlined.Image", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    VectorDefaults.fillType
                    val fill = SolidBrush(Palette.black)
                    val path = PathRecorder(4)
                    // Inner frame from (19,5) to (5,19). moveToRelative(0,-2) then jumps to (19,3)
                    // to start the outer frame, which reaches x 3 to 21 with corner curves of
                    // radius 2.
                    path.moveTo(19.0f, 5.0f)
                    path.verticalLineToRelative(14.0f)
                    path.lineTo(5.0f, 19.0f)
                    path.lineTo(5.0f, 5.0f)
                    path.horizontalLineToRelative(14.0f)
                    path.moveToRelative(0.0f, -2.0f)
                    path.lineTo(5.0f, 3.0f)
                    path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    path.verticalLineToRelative(14.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(14.0f)
                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.lineTo(21.0f, 5.0f)
                    path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    path.close()
                    // Mountain shape: from (14.14,11.86) up to (11.14,15.73), on through (9,13.14)
                    // and (6,17), across to (18,17), then back to the start.
                    path.moveTo(14.14f, 11.86f)
                    path.lineToRelative(-3.0f, 3.87f)
                    path.lineTo(9.0f, 13.14f)
                    path.lineTo(6.0f, 17.0f)
                    path.horizontalLineToRelative(12.0f)
                    path.lineToRelative(-3.86f, -5.14f)
                    path.close()
                    VectorImageBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                    icon = builder.build()
                    ImageIcon.vector = icon
                }
                AppIcon(
                    icon,
                    null,
                    null,
                    0L,
                    this,
                    48,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        19 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                TextComponent(
                    stringResource(2131755157, this), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, this, 0, 0, 131070,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Video library icon, built once and cached on VideoLibraryIcon.
        20 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                var icon = VideoLibraryIcon.vector
                if (icon == null) {
                    val builder = VectorImageBuilder("Outlined.VideoLibrary", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    VectorDefaults.fillType
                    val fill = SolidBrush(Palette.black)
                    val path = PathRecorder(4)
                    // Back page: from (4,6) to (2,6), down to (2,20) and round to (4,22), across
                    // to (18,22), then up to (18,20) and back along x 4.
                    path.moveTo(4.0f, 6.0f)
                    path.lineTo(2.0f, 6.0f)
                    path.verticalLineToRelative(14.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(14.0f)
                    path.verticalLineToRelative(-2.0f)
                    path.lineTo(4.0f, 20.0f)
                    path.lineTo(4.0f, 6.0f)
                    path.close()
                    // Front page outline from (8,2) to (22,18), with corner curves of radius 2.
                    path.moveTo(20.0f, 2.0f)
                    path.lineTo(8.0f, 2.0f)
                    path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    path.verticalLineToRelative(12.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(12.0f)
                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.lineTo(22.0f, 4.0f)
                    path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    PathHelpers.closeAndMoveLine(path, 20.0f, 16.0f, 8.0f, 16.0f)
                    // After the helper call, the lines trace (8,4), (20,4) and (20,16) before
                    // closing.
                    path.lineTo(8.0f, 4.0f)
                    path.horizontalLineToRelative(12.0f)
                    path.verticalLineToRelative(12.0f)
                    path.close()
                    // Play triangle: (12,5.5) down to (12,14.5), then to (18,10), then closed.
                    path.moveTo(12.0f, 5.5f)
                    path.verticalLineToRelative(9.0f)
                    path.lineToRelative(6.0f, -4.5f)
                    path.close()
                    VectorImageBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                    icon = builder.build()
                    VideoLibraryIcon.vector = icon
                }
                AppIcon(
                    icon,
                    null,
                    null,
                    0L,
                    this,
                    48,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        21 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                TextComponent(
                    stringResource(2131755152, this), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, this, 0, 0, 131070,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Camera icon, built once and cached on PhotoCameraIcon.
        22 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                var icon = PhotoCameraIcon.vector
                if (icon == null) {
                    val builder = VectorImageBuilder("Outlined.PhotoCamera", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    VectorDefaults.fillType
                    val fill = SolidBrush(Palette.black)
                    val path = PathRecorder(4)
                    // Inner body outline. It starts at the lens bump at (14.12,4), steps by
                    // (1.83,2) to (15.95,6), and runs around to (4,6) before coming back along the
                    // top.
                    path.moveTo(14.12f, 4.0f)
                    path.lineToRelative(1.83f, 2.0f)
                    path.lineTo(20.0f, 6.0f)
                    path.verticalLineToRelative(12.0f)
                    path.lineTo(4.0f, 18.0f)
                    path.lineTo(4.0f, 6.0f)
                    path.horizontalLineToRelative(4.05f)
                    path.lineToRelative(1.83f, -2.0f)
                    path.horizontalLineToRelative(4.24f)
                    path.moveTo(15.0f, 2.0f)
                    path.lineTo(9.0f, 2.0f)
                    path.lineTo(7.17f, 4.0f)
                    path.lineTo(4.0f, 4.0f)
                    path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    path.verticalLineToRelative(12.0f)
                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.horizontalLineToRelative(16.0f)
                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.lineTo(22.0f, 6.0f)
                    path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    path.horizontalLineToRelative(-3.17f)
                    path.lineTo(15.0f, 2.0f)
                    path.close()
                    // Lens ring of radius 3 around (12,12). The curve and three reflective curves
                    // take (12,9) through (15,12), (12,15) and (9,12) back to (12,9).
                    path.moveTo(12.0f, 9.0f)
                    path.curveToRelative(1.65f, 0.0f, 3.0f, 1.35f, 3.0f, 3.0f)
                    path.reflectiveCurveToRelative(-1.35f, 3.0f, -3.0f, 3.0f)
                    path.reflectiveCurveToRelative(-3.0f, -1.35f, -3.0f, -3.0f)
                    path.reflectiveCurveToRelative(1.35f, -3.0f, 3.0f, -3.0f)
                    // Moves to (12,7) and draws the outer ring of radius 5 through (7,12), (12,17)
                    // and (17,12).
                    path.moveToRelative(0.0f, -2.0f)
                    path.curveToRelative(-2.76f, 0.0f, -5.0f, 2.24f, -5.0f, 5.0f)
                    path.reflectiveCurveToRelative(2.24f, 5.0f, 5.0f, 5.0f)
                    path.reflectiveCurveToRelative(5.0f, -2.24f, 5.0f, -5.0f)
                    path.reflectiveCurveToRelative(-2.24f, -5.0f, -5.0f, -5.0f)
                    path.close()
                    VectorImageBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                    icon = builder.build()
                    PhotoCameraIcon.vector = icon
                }
                AppIcon(
                    icon,
                    null,
                    null,
                    0L,
                    this,
                    48,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        23 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                var icon = SendIcon.vector
                if (icon == null) {
                    // Passes true in the slot where the other builders pass false, matching the
                    // AutoMirrored prefix in the name.
                    val builder = VectorImageBuilder("AutoMirrored.Outlined.Send", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
                    VectorDefaults.fillType
                    val fill = SolidBrush(Palette.black)
                    val path = PathRecorder(4)
                    // Upper inner arrow face: from (4.01,6.03) by (7.51,3.22), then by (-7.52,-1),
                    // then by (0.01,-2.22).
                    path.moveTo(4.01f, 6.03f)
                    path.lineToRelative(7.51f, 3.22f)
                    path.lineToRelative(-7.52f, -1.0f)
                    path.lineToRelative(0.01f, -2.22f)
                    // Lower inner face: a relative move of (7.5,8.72), then a line to (4,17.97),
                    // up 2.22, and by (7.51,-1).
                    path.moveToRelative(7.5f, 8.72f)
                    path.lineTo(4.0f, 17.97f)
                    path.verticalLineToRelative(-2.22f)
                    path.lineToRelative(7.51f, -1.0f)
                    // Outer outline from (2.01,3) down to (2,10), out 15 and back 15 to (2,14),
                    // then down to (2.01,21). The helper call that follows receives (23,12) and
                    // (2.01,3).
                    path.moveTo(2.01f, 3.0f)
                    path.lineTo(2.0f, 10.0f)
                    path.lineToRelative(15.0f, 2.0f)
                    path.lineToRelative(-15.0f, 2.0f)
                    path.lineToRelative(0.01f, 7.0f)
                    PathHelpers.lineTwiceAndClose(path, 23.0f, 12.0f, 2.01f, 3.0f)
                    // The arrow is cached on SendIcon once built, and the icon is shown with a
                    // description string.
                    VectorImageBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                    icon = builder.build()
                    SendIcon.vector = icon
                }
                AppIcon(
                    icon,
                    stringResource(2131755843, this),
                    null,
                    0L,
                    this,
                    0,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Icon from IconResources.icon(), with its third argument from d_2.k and 16.
        24 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    IconResources.icon(),
                    null,
                    d_2.k(EmptyModifier.INSTANCE, 16),
                    0L,
                    this,
                    432,
                    8,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Check icon with a description, tinted primary like kind 11.
        25 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    CheckIcon.imageVector(),
                    stringResource(2131755952, this),
                    null,
                    (consume(ColorsLocal.local) as ColorScheme).primary,
                    this,
                    0,
                    4,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Settings icon with a description, tinted primary like kind 11.
        26 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    SettingsIcon.imageVector(),
                    stringResource(2131755498, this),
                    null,
                    (consume(ColorsLocal.local) as ColorScheme).primary,
                    this,
                    0,
                    4,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Add icon with a description and 0L tint; the else branch below emits the same call.
        27 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    AddIcon.imageVector(),
                    stringResource(2131755228, this),
                    null,
                    0L,
                    this,
                    0,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        // Lock icon with a description. Its third argument comes from d_2.k and 34.
        28 -> (p1 as Composer).run {
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    LockIcon.imageVector(),
                    stringResource(2131755230, this),
                    d_2.k(EmptyModifier.INSTANCE, 34),
                    0L,
                    this,
                    384,
                    8,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
        else -> (p1 as Composer).run {
            // Runs for every kind not matched above. Any such instance must receive a Composer, or
            // the cast throws.
            if (shouldExecute(p2 as Int and 0b1, p2 and 0b11 != 2)) {
                AppIcon(
                    AddIcon.imageVector(),
                    stringResource(2131755228, this),
                    null,
                    0L,
                    this,
                    0,
                    12,
                )
            } else {
                skipToGroupEnd()
            }
            Unit
        }
    }
}
