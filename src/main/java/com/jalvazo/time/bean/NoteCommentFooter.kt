package com.jalvazo.time.bean

import com.jalvazo.db.entity.NoteComment

/**
 * 笔记评论区 Footer 的数据模型
 *
 * @property comments 评论列表
 */
data class NoteCommentFooter(
    val comments: List<NoteComment>
)
