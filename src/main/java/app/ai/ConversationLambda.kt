/*
 * Picks one of three jobs on the argument by index, and the captured value means something
 * different in each: index 0 moves a saved conversation to the front of a list capped at 50, with
 * value as the id to drop; index 1 writes value as a book's lastOpenedAt; any other index paints a
 * dot grid inside a circle, with value as packed color bits.
 */
package app.ai

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.sqlite.SQLiteConnection
import com.zalmebex.app.data.ai.SavedConversation

class ConversationLambda(
    val index: Int,
    val value: Long,
    val payload: Any?,
) : (Any?) -> Any? {
    /**
     * This constructor always builds the list case (index 0), with value as the id that is
     * filtered out before the conversation is put first.
     */
    constructor(conversation: SavedConversation, value: Long) : this(0, value, conversation)

    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> {
                val c = payload as SavedConversation
                val list = p1 as List<SavedConversation>
                // Entries whose id equals value are dropped first, so the conversation is not
                // listed twice. With ids [7, 3, 9], value 3 and c, the result is [c, 7, 9].
                // take(50) then cuts the tail once the list grows past 50.
                val without = list.filterNot { it.id == value }
                (listOf(c) + without).take(50)
            }
            1 -> {
                val bookId = payload as String
                val c = p1 as SQLiteConnection
                // value binds to the first placeholder and the book id to the second, and step
                // runs the update once. finally closes the statement even when binding or stepping
                // throws.
                val _stmt = c.prepare("UPDATE books SET lastOpenedAt = ? WHERE id = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, value)
                    _argIndex++
                    _stmt.bindText(_argIndex, bookId)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            else -> {
                val darkness = payload as Brush
                val scope = p1 as DrawScope
                with(scope) {
                    val cell = 6.dp.toPx()
                    val half = cell / 2f
                    // Dot grid whose dots shrink toward the rim of the circle, then the circle's outline.
                    var y = half
                    while (y < size.height) {
                        var x = half
                        while (x < size.width) {
                            // t is the distance from the centre divided by the radius: 0 at the
                            // centre, 1 at the rim. A dot's radius of 0.3 × cell × (1 − t) gives
                            // 1.8 dp at the centre and 0.9 dp halfway out. Points with t ≥ 1 are
                            // skipped.
                            val t = (Offset(x, y) - center).getDistance() / (size.minDimension / 2f)
                            if (t < 1f) {
                                drawCircle(Color(value.toULong()), 0.3f * cell * (1f - t), Offset(x, y))
                            }
                            x += cell
                        }
                        y += cell
                    }
                    // The outline radius is pulled in by 1 dp because the 2 dp stroke is centred
                    // on the path, which keeps its outer half inside the drawing bounds.
                    drawCircle(
                        darkness, size.minDimension / 2f - 1.dp.toPx(),
                        style = Stroke(2.dp.toPx()),
                    )
                }
            }
        }
    }
}
