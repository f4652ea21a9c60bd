package decoder

/** Thrown when a broadcast can't be read back into a value. */
class ArchiveResult(message: String) : Exception(message)
