/*
 * Builds the list behind a habit library: each category header followed by ready-made Habit
 * templates for that category. Category contents come from a string-array resource where each
 * entry is a comma-separated list of titles. buildLibrary first flattens all titles into one list
 * while recording where each category starts, then walks the categories again, using that global
 * position to pick an icon and color in rotation. Every template gets the caller's group id,
 * today's date as its start, and a weekly repeat rule covering all seven days, stored as JSON.
 */
package calnotix

import android.content.Context
import com.google.gson.Gson
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.model.RepeatRule
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.diary.R
import java.util.Calendar

object CalnoTixLoader {
    /**
     * Picked by global habit index modulo the 24 entries, so the 25th habit (index 24) wraps back
     * to "habit_12".
     */
    private val habitIcons = arrayOf(
        "habit_12", "habit_51",
        "habit_56", "habit_16", "habit_57", "habit_62", "habit_8", "habit_3", "habit_4", "habit_9",
        "habit_48", "habit_43", "habit_22", "habit_5", "habit_52", "habit_58", "habit_2", "habit_13",
        "habit_35", "habit_68", "habit_7", "habit_14", "habit_64", "habit_54"
    )
    /**
     * A header row carries only title with isHeader true; a habit row carries only habit.
     */
    data class CalnoTixItem(
        val title: String? = null,
        val habit: Habit? = null,
        val isHeader: Boolean = false
    );
    /**
     * tagNames needs at least as many entries as habitNames, or the header lookup throws
     * IndexOutOfBoundsException.
     */
    fun buildLibrary(context: Context,groupId:Long):List<CalnoTixItem> {
        val habitNames = context.resources.getStringArray(R.array.habit_lib_list)
        val tagNames = context.resources.getStringArray(R.array.habit_lib_title)
        val colors = context.resources.getStringArray(R.array.new_array_colors)

        // Flattened habit titles; categoryIndexs holds the start offset of each category
        val habitArrays = ArrayList<String>()
        val categoryIndexs = ArrayList<Int>()
        habitNames.forEach {
            // Example: entries "A, B" and "C" give habitArrays [A, B, C] and categoryIndexs [0,
            // 2].
            categoryIndexs.add(habitArrays.size)
            it.split(",").forEach {
                habitArrays.add(it.trim())
            }
        }

        var data = ArrayList<CalnoTixItem>()
        for (i in 0 until habitNames.size) {
            data.add(CalnoTixItem(tagNames[i], isHeader = true))

            // Re-splitting yields the same count as the first pass, so categoryIndexs[i] + j stays
            // inside category i.
            for (j in 0 until habitNames[i].split(",").size) {
                val index = categoryIndexs[i] + j
                val habit = Habit()
                habit.groupId = groupId
                habit.title = habitArrays[index]
                habit.icon = habitIcons[index % habitIcons.size]
                // colors must be non-empty, or the modulo throws ArithmeticException.
                habit.color = colors[index% colors.size]
                habit.repeatType = 1
                habit.startDate = HabitDateHelper.converToString(Calendar.getInstance().time)

                val repeatRule = RepeatRule()
                repeatRule.type = 1
                repeatRule.num = 0
                repeatRule.ruleType = 1
                // Days 1 through 7 select every weekday.
                repeatRule.weekCheckList = (1..7).toList()

                habit.repeatRule = Gson().toJson(repeatRule)
                habit.orderNum = 0
                habit.archiveStatus = 0
                habit.checkInCount = 0
                habit.status = 0

                data.add(CalnoTixItem(habit = habit))
            }
        }
        return data
    }
}
