package notice

/** Posted on the EventBus when a backup restore has finished. */
class RestoreDoneEvent
