package app.reader

/** What the reader hands the assistant's chat turn: the instruction its text prompt carries. */
class ReaderContext(val checkInstruction: String)
