/*
 * Sells membership. It loads the server's member products, lets the user pick one and a payment
 * channel, requests a pre-order for that product and hands the order to the WeChat or Alipay
 * manager. Both channels end in onPayEnded, which shows a tip and reloads the user's info before
 * redrawing the member state. The WeChat result arrives through a callback set in onCreate and
 * cleared in onDestroy; the Alipay result comes through the lambda passed to each pay call.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.util.AlipayPayManager
import com.jalvazo.diary.util.WechatPayManager
import com.miroto.mumulibrary.extentions.doOnCallback
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.showText
import com.miroto.newapi.cashback.gen.models.MemberPreOrderReq
import com.miroto.newapi.cashback.gen.models.MemberProductRsp

/**
 * Membership: the member products the server sells, a payment (WeChat Pay or Alipay) for the one
 * picked, and the member state the server then reports.
 */
class MemberPayActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MemberPayActivity::class.java))
        }
    }

    private var products: List<MemberProductRsp> = emptyList()
    private var selected: MemberProductRsp? = null
    /**
     * WeChat is the default channel; selectPayment(true) in onCreate marks it in the views.
     */
    private var useWechat = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_pay)
        findViewById<View>(R.id.ll_payment_wechat).setOnClickListener { selectPayment(true) }
        findViewById<View>(R.id.ll_payment_alipay).setOnClickListener { selectPayment(false) }
        findViewById<View>(R.id.tv_pay_now).setOnClickListener { pay() }
        WechatPayManager.setResultCallback { onPayEnded(it.isSuccess) }
        selectPayment(true)
        showMemberState()
        UserManager.paymentService.getMemberProducts().observeIO().iOToMain().doOnCallback { rsp ->
            products = rsp.busParam?.products.orEmpty().sortedBy { it.sort }
            selected = products.firstOrNull { it.isRecommend } ?: products.firstOrNull()
            showProducts()
        }
    }

    override fun onDestroy() {
        // Cleared so the WeChat manager no longer calls back into this finished activity.
        WechatPayManager.setResultCallback(null)
        super.onDestroy()
    }

    private fun showMemberState() {
        val vip = UserManager.isVip()
        findViewById<TextView>(R.id.tv_member_status_title).text = if (vip) "高级会员" else "普通用户"
        findViewById<TextView>(R.id.tv_member_status_desc).text =
            if (vip) "会员有效期至 ${UserManager.getUserBaseInfo2()?.vipDeadline ?: ""}" else getString(R.string.unlock_member_message)
    }

    private fun showProducts() {
        val list = findViewById<LinearLayout>(R.id.ll_product_list)
        list.removeAllViews()
        findViewById<View>(R.id.tv_product_empty).visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        products.forEach { product ->
            list.addView(TextView(this).apply {
                // The price is divided by 100, so a price of 1800 shows as ¥18.0.
                text = "${product.productName ?: ""}  ¥${product.price / 100.0}  ${product.durationText ?: ""}"
                setPadding(24, 24, 24, 24)
                setBackgroundResource(R.drawable.bg_member_pay_plan)
                // Rows are rebuilt on every pick, and only the picked product's row is marked
                // selected.
                isSelected = product == selected
                setOnClickListener {
                    selected = product
                    showProducts()
                }
            })
        }
    }

    private fun selectPayment(wechat: Boolean) {
        useWechat = wechat
        findViewById<View>(R.id.ll_payment_wechat).isSelected = wechat
        findViewById<View>(R.id.ll_payment_alipay).isSelected = !wechat
    }

    private fun pay() {
        // Without a picked product a toast is shown and nothing is requested.
        val product = selected ?: return showText("请选择会员商品")
        val req = MemberPreOrderReq(product.productId)
        if (useWechat) {
            UserManager.paymentService.wechatPayMemberPreOrder(req).observeIO().iOToMain().doOnCallback { rsp ->
                val order = rsp.busParam ?: return@doOnCallback
                // If WeChat Pay cannot be started, the flow ends at once as unpaid; otherwise the
                // result comes through the callback set in onCreate.
                if (!WechatPayManager.pay(this, order)) onPayEnded(false)
            }
        } else {
            UserManager.paymentService.alipayPayMemberPreOrder(req).observeIO().iOToMain().doOnCallback { rsp ->
                val order = rsp.busParam ?: return@doOnCallback
                AlipayPayManager.pay(this, order.orderString) { onPayEnded(it.isSuccess) }
            }
        }
    }

    /** Whatever the payment app said, membership is what the server reports afterwards. */
    private fun onPayEnded(paid: Boolean) {
        findViewById<TextView>(R.id.tv_pay_tip).text = if (paid) "支付成功" else "支付未完成"
        // The member state is redrawn only after getUserBaseInfo responds.
        UserManager.getUserBaseInfo().iOToMain().doOnCallback { showMemberState() }
    }
}
