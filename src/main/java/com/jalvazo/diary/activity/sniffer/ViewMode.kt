package com.jalvazo.diary.activity.sniffer

/** How the resource and archive lists show their rows: text rows, rows with a thumbnail, or a grid. */
enum class ViewMode { TEXT, LIST, GRID }
