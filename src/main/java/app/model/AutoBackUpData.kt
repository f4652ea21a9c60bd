/*
 * Holds an update time string plus integer counts per category and a total count, each defaulting
 * to zero.
 */
package app.model

data class AutoBackUpData(
    val updatedAt: String,
    val moodDiary: Int = 0,
    val mood: Int = 0,
    val moodSticker: Int = 0,
    val moodGroup: Int = 0,
    val memoList: Int = 0,
    val todoGroup: Int = 0,
    val todoList: Int = 0,
    val noteList: Int = 0,
    val reminder: Int = 0,
    val image: Int = 0,
    val voice: Int = 0,
    val totalCount: Int = 0,
)
