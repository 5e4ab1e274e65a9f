package app.ai

/** The live call's two captions, the user's and the model's, each open while that side is still speaking. */
data class Captions(val user: String, val model: String, val userOpen: Boolean, val modelOpen: Boolean)
