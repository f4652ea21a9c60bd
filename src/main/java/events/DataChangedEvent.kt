package events

/** Posted on the EventBus after habit or backup data changes, so that open screens reload. */
class DataChangedEvent
