package com.jalvazo.time.bean

/** One day cell of a capsule chart: [status] 0 empty, 1 filled, 2 a placeholder slot; [weekDay] 1 (Monday) to 7. */
class CapSule(@JvmField var status: Int, @JvmField var weekDay: Int, @JvmField var isWeekDay: Boolean)
