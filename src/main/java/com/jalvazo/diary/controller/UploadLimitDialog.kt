/*
 * Shows a MaterialDialog only when OssUploadStats reports resources that were skipped for being
 * too large. The message includes the skipped count and closes with the unlock-member text. The
 * positive button opens the member purchase page, and both buttons then get the app font.
 */
package com.jalvazo.diary.controller

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.MemberPayActivity
import com.miroto.mumulibrary.oss.OssUploadStats
import com.miroto.mumulibrary.utils.FontUtils

/**
 * 资源上传限制引导：存在超过大小上限而未上传的资源时，提示条数并引导开通高级会员。
 */
object UploadLimitDialog {

  /**
   * The message has three parts: the oversize count line, a line on the benefit of becoming a
   * member, and the unlock_member_message string resource, with blank lines between them.
   */
  private fun buildMessage(context: Context, stats: OssUploadStats): String =
    buildString {
      appendLine("已上传符合条件的资源，仍有 ${stats.skippedOversizeCount()} 个超过 10M 的资源未上传。")
      appendLine()
      appendLine("开通高级会员后可上传更大的图片、实况图或音频资源，减少换机或重装后资源丢失的风险。")
      appendLine()
      append(context.getString(R.string.unlock_member_message))
    }

  private fun openMemberPayPage(context: Context, dialog: MaterialDialog) {
    MemberPayActivity.start(context)
  }

  /** 存在未上传的超限资源时展示引导 */
  fun showUploadLimitDialog(context: Context, stats: OssUploadStats) {
    // Returns without building any UI when nothing was skipped.
    if (!stats.hasSkippedOversize()) return

    // The font is loaded once and reused for both buttons.
    val fontTf = FontUtils.getTypeface(context)
    val dialog = MaterialDialog(context).apply {
      title(text = "部分资源需要高级会员上传")
      message(text = buildMessage(context, stats))
      positiveButton(text = "了解一下") { openMemberPayPage(context, it) }
      negativeButton(text = "暂不需要", click = null)
    }
    dialog.show()
    // The library takes its fonts from the theme; the app font is applied to the shown buttons.
    dialog.getActionButton(WhichButton.POSITIVE).typeface = fontTf
    dialog.getActionButton(WhichButton.NEGATIVE).typeface = fontTf
  }
}
