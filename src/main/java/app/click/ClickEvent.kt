package app.click

/**
 * Timestamp defaults to creation time in epoch milliseconds; extra may be null.
 */
data class ClickEvent(
    //点击事件类型
    val type: ClickEventType,
    //页面名字
    val page: String,
    //资源(控件/区域)
    val source: String,
    //时间戳
    val timestamp: Long = System.currentTimeMillis(),
    //自定义字段（如滑动距离,坐标等）
    val extra: Map<String, String>? = null
)
