package app.click

/**
 * A gesture on a page, or MESSAGE for an event that code posts itself.
 */
enum class ClickEventType {
    CLICK, SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT, MESSAGE
}
