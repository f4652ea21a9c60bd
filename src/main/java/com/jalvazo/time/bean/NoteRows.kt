package com.jalvazo.time.bean

/** The editor's last row: tapping it moves focus to the last text block. */
class NoteEmpty

/** The row appended below a note while it is captured as a picture for sharing. */
class NoteFooter
