package app.model

/**
 * Which bottom sheet the main screen shows, the sheet's position, and the actions a tab sends.
 */
sealed class SheetState2 {
    object Hidden : SheetState2()
    object Menu : SheetState2()
    object Info : SheetState2()
    object Settings : SheetState2()
    object Update : SheetState2()

    enum class SheetValue { Hidden, Expanded }

    enum class TabAction { RedPacket }
}
