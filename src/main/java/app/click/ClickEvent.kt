package app.click

/**
 * Timestamp defaults to creation time in epoch milliseconds; extraMap may be null.
 */
data class ClickEvent(
    //点击事件类型
    val clickType: ClickEventType,
    //页面名字
    val pageName: String,
    //资源(控件/区域)
    val sourceName: String,
    //时间戳
    val timestamp: Long = System.currentTimeMillis(),
    //自定义字段（如滑动距离,坐标等）
    val extraMap: Map<String, String>? = null
)
