package com.jalvazo.mooda.data.enums

/** The default mood groups; a group's id is its ordinal. */
enum class MoodType {
    Panic, Scare, Anger, Acerbate, Setback, Excited, Amazed, Glad, Happy, Arrogance, Satisfaction,
    Gratification, Calmness, Cool, Relaxed, Sleepy, Shy, Sorrow, Dejected, Bored, Helpless,
    Depressed, Tired, Unknown
}
