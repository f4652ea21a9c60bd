/*
 * Checked exception that DefaultIntentExtraWriter throws when JSON conversion fails.
 */
package intentextras

class IntentExtraException : Exception {
    constructor() {}
    constructor(message: String) : super(message) {}
    constructor(message: String, cause: Throwable) : super(message, cause) {}
    constructor(cause: Throwable) : super(cause) {}
}
