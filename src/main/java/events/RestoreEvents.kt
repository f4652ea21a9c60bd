package events

/** Posted on the EventBus after a restore, so that open diary, list and record screens reload. */
class DiaryRefreshEvent

class ListRefreshEvent

class RecordRefreshEvent
