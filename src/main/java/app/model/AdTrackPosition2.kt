/*
 * Gives each constant an integer code; findByCode returns the first constant whose code matches,
 * or null when none does, for example code 99.
 */
package app.model

enum class AdTrackPosition2 (val code:Int) {
    OPEN_SCREEN(0),//开屏
    VIDEO_REWARD(1),
    DRAMA_UNLOCK(2),
    HOME_DRAW_FEED(3),
    DETAIL_DRAW_FEED(4),
    LOOP_FULL_SCREEN(5),
    LOOP_REWARD_AD(6),
    EARN_BANNER(7),
    MINE_BANNER(8),
    DOUBLE_SHORT_REWARD(9),
    NOV_UNLOCK(10),
    COMMON_USAGE_JWW(11),//通用用途（jww类型）
    BANNER_JWW(12),
    APP_MARKET_COMMENT(13);//应用市场评论

    companion object {
        fun findByCode(code: Int): AdTrackPosition2? {
            return entries.firstOrNull { it.code == code }
        }
    }
}
