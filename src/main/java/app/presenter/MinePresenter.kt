package app.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable

/**
 * Loads the mine tab's message marquee: the texts of the first page of messages while the user has
 * unread ones, else an empty list (which stops the marquee). Results go to the attached observer.
 */
class MinePresenter(private val fragment: Fragment) {
    private var observer: Observer<Any>? = null

    fun attachObserver(observer: Observer<Any>) {
        this.observer = observer
    }

    fun requestData() {
        if (!UserManager.isLogin) {
            observer?.onChanged(emptyList<String>())
            return
        }
        val service = UserManager.messageService
        service.checkUserMessagesUnread()
            .flatMap { unread ->
                if (unread.isSuccess && unread.busParam == true) {
                    service.getUserMessages(GetUserMessagesReq(1, 10)).map { page ->
                        if (page.isSuccess) page.rows.orEmpty().mapNotNull { it.msgText } else emptyList()
                    }
                } else {
                    Observable.just(emptyList())
                }
            }
            .observeIO()
            .bindToLifecycle(fragment)
            .iOToMain()
            .subscribe({ texts -> observer?.onChanged(texts) }, { Log.error(it) })
    }
}
