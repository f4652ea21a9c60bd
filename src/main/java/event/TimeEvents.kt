package event

/** A note was saved or deleted; the note list reloads and scrolls to [noteId] when it is set. */
class NoteSelectEvent(val noteId: Long? = null)

/** Asks the record tab's page of the given [type] to add an entry (2: a note). */
class NoteAddEvent(val type: Int)

/** Data of the given [type] changed (1: todos, 2: notes). */
class RefreshEvent2(val type: Int)

/** A todo list screen closed or a list was completed, deleted or reactivated. */
class ListClosedEvent

/** A todo of an open list changed elsewhere; the list reloads. */
class ListChangedEvent
