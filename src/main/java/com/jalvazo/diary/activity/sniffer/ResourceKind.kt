package com.jalvazo.diary.activity.sniffer

/** What a sniffed link points to; the list's kind order follows this declaration. */
enum class ResourceKind { IMAGE, VIDEO, ARTICLE, AUDIO, UNKNOWN }
