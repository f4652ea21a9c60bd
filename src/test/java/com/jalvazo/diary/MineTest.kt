/*
 * Drives the mine tab and the screens it reaches under Robolectric, against the stub server held
 * by StartHarness. The tests cover email registration and login, profile edits, the
 * common-functions grid and its settings, messages, feedback and the agreement web page. Each test
 * builds activities with Robolectric and acts through small helpers that set text, or click and
 * then idle the main looper. Waiting uses runUntil for looper-driven work, waitUntil for Compose
 * screens, and a plain polling loop where the main looper cannot go idle. Server state is read and
 * written through server.store, under its lock where the app's IO threads may touch it at the same
 * time.
 */
package com.jalvazo.diary

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonObject
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.activity.AppWebViewActivity
import com.jalvazo.diary.activity.EmailLoginActivity
import com.jalvazo.diary.activity.EmailVerifyActivity
import com.jalvazo.diary.activity.LoginActivity
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.activity.MyFeedbackActivity
import com.jalvazo.diary.activity.MyMessageActivity
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.fragment.first.MineFragment
import com.jalvazo.diary.mytab.config.MINE_TAB_KEY
import com.jalvazo.diary.util.TabEventBus
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.mooda.period.ui.PeriodYearActivity
import com.miroto.camera.click
import com.miroto.camera.isLabelled
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.LoginApi

/** The mine tab, login and account, messages and feedback, web pages. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before
    fun setUp() {
        // Runs before every test, so each one begins from the harness's starting state.
        StartHarness.reset()
    }

    /**
     * A getter rather than a stored field, so each use reads the harness's current server.
     */
    private val server get() = StartHarness.server

    /**
     * Sets the EditText's text directly; no key events are sent.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** A tap, then the main looper's turn (which frees the app's one-tap-at-a-time guard). */
    private fun View.tap() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /**
     * Looks the id up in the fragment's view through requireView, which throws if the fragment has
     * no view yet.
     */
    private fun MineFragment.shown(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * Opens the tab the way the app switches tabs: a fresh MainActivity, then MINE_TAB_KEY posted
     * on TabEventBus.
     */
    private fun mineTab(): MineFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TabEventBus.post(MINE_TAB_KEY)
        var mine: MineFragment? = null
        // The fragment is looked up by its tag "tab_" plus the key on every round until it exists
        // and has a view; the assert fails if runUntil gives up first.
        assertTrue(runUntil { mine = main.supportFragmentManager.findFragmentByTag("tab_$MINE_TAB_KEY") as? MineFragment; mine?.view != null })
        return mine!!
    }

    /** A logged-in user on the app and the server, as after a login. */
    private fun loggedIn(): JsonObject = StartHarness.loginUser().also { UserManager.getUserBaseInfo().blockingFirst() }

    @Test
    fun anAccountRegisteredByEmailLogsInToTheProfileOfTheMineTabAndLogsOut() {
        // Registers through the verify screen in register mode; the code the stub server sent is
        // read back from its store with LoginApi.sentCode.
        val verify = Robolectric.buildActivity(
            EmailVerifyActivity::class.java,
            EmailVerifyActivity.createIntent(StartHarness.app(), EmailVerifyActivity.MODE_REGISTER)
        ).setup().get()
        verify.type(R.id.et_email, "ann@example.com")
        verify.tap(R.id.tv_get_code)
        // The code request runs asynchronously, so this waits until the server holds a non-empty
        // code for the address.
        assertTrue(runUntil { LoginApi.sentCode(server.store, "ann@example.com").isNotEmpty() })
        verify.type(R.id.et_code, LoginApi.sentCode(server.store, "ann@example.com"))
        verify.type(R.id.et_password, "secret1")
        verify.tap(R.id.iv_btn_agree)
        verify.tap(R.id.tv_submit)
        assertTrue(runUntil { verify.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        // Logs out through the global view model, so the tab below starts logged out and the later
        // login has a change to show.
        StartHarness.app().getGlobalViewModel().logout()

        val mine = mineTab()
        assertEquals("未登录", mine.shown(R.id.tv_user_name).text.toString())
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.ll_invite_code).visibility)

        // The login screen's "other login" is the email login.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.tv_other_login)
        // Robolectric does not start activities, so the email login screen is built from the
        // intent the login screen started for a result.
        val emailLogin = Robolectric.buildActivity(EmailLoginActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
        emailLogin.type(R.id.et_email, "ann@example.com")
        emailLogin.type(R.id.et_password, "wrong")
        emailLogin.tap(R.id.tv_login)
        // A wrong password must bring the failure toast and leave the user logged out.
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() == "登录失败，请检查账号和密码" })
        assertFalse(UserManager.isLogin)

        emailLogin.type(R.id.et_password, "secret1")
        emailLogin.tap(R.id.tv_login)
        assertTrue(runUntil { emailLogin.isFinishing })
        assertTrue(UserManager.isLogin)
        // The tab built before the login updates its name without being rebuilt.
        assertTrue(runUntil { mine.shown(R.id.tv_user_name).text.toString() == "ann" })
        // The shown invitation code must match the one in UserManager's cached user info.
        assertEquals(UserManager.getUserBaseInfo2()!!.invitationCode, mine.shown(R.id.tv_invitation_code).text.toString())

        // Settings, then logout.
        mine.requireView().findViewById<View>(R.id.mine_setting).tap()
        var logout: View? = null
        // The settings page opens inside the tab's view; the logout row is polled until it is
        // attached and shown.
        assertTrue(runUntil { logout = mine.view?.findViewById(R.id.logout); logout?.isShown == true })
        logout!!.tap()
        assertTrue(runUntil { mine.shown(R.id.tv_user_name).text.toString() == "未登录" })
        assertFalse(UserManager.isLogin)
    }

    @Test
    fun aNicknameEditedInTheProfileShowsOnTheMineTab() {
        // loggedIn() also loads the user's base info, so the tab opens in the logged-in state.
        loggedIn()
        val mine = mineTab()
        mine.requireView().findViewById<View>(R.id.ll_user_info_modify).tap()
        var name: EditText? = null
        // The profile editor appears inside the tab's view hierarchy; the name field is polled
        // until it exists.
        assertTrue(runUntil { name = mine.view?.findViewById(R.id.user_name); name != null })
        name!!.setText("bea")
        mine.requireView().findViewById<View>(R.id.iv_user_info_submit).tap()
        assertTrue(runUntil { mine.shown(R.id.tv_user_name).text.toString() == "bea" })
    }

    @Test
    fun aFunctionHiddenInTheGridSettingsLeavesTheMineTab() {
        val mine = mineTab()
        val grid = mine.requireView().findViewById<android.widget.GridView>(R.id.common_usage_grid_view)
        // A lambda, so each call reads the adapter's current items; it is called again after the
        // setting changes.
        val names = { (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as app.gridview.CommonGridViewAdapter.GridViewItem).name } }
        assertTrue(names().contains("小红花"))
        // The common functions' overview, then its settings page.
        mine.requireView().findViewById<com.miroto.utillibrary.widget.GridViewHeader2>(R.id.gvh_common_usage).getChildAt(2).tap()
        var settings: View? = null
        assertTrue(runUntil {
            // The toolbar's right icon is tapped on every round until the settings list appears,
            // so a toolbar not yet laid out on an early round does no harm.
            mine.view?.findViewById<com.miroto.utillibrary.widget.TopToolBar>(R.id.top_tool_bar)?.rightIcon?.tap()
            settings = mine.view?.findViewById(R.id.btn_grid_view_visible)
            settings != null
        })
        // The cast fails the test if btn_grid_view_visible is not a RecyclerView.
        val visible = settings as androidx.recyclerview.widget.RecyclerView
        // The tab pages sit in the Compose screen, which lays them out (Robolectric draws no frames).
        mine.requireActivity().waitUntil { visible.childCount > 1 }
        // The row is found by its name text among the attached children, not by adapter position.
        val flower = (0 until visible.childCount).map { visible.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text == "小红花" }
        flower.tap()
        // Tapping the row hides the function; the wait ends when no attached row carries that
        // name.
        mine.requireActivity().waitUntil { (0 until visible.childCount).none { visible.getChildAt(it).findViewById<TextView>(R.id.tv_name).text == "小红花" } }
        // Back to the tab: its grid no longer shows the function.
        while (mine.childFragmentManager.backStackEntryCount > 0) mine.childFragmentManager.popBackStackImmediate()
        // With the settings pages popped, the grid's adapter is polled until the hidden function
        // is gone.
        assertTrue(runUntil { !names().contains("小红花") })
    }

    @Test
    fun thePeriodCellOfTheGridOpensTheYearView() {
        val mine = mineTab()
        val grid = mine.requireView().findViewById<android.widget.GridView>(R.id.common_usage_grid_view)
        // The cell's own click (the grid shows one row here, so the period cell has no view to tap).
        (0 until grid.adapter.count).map { grid.adapter.getItem(it) as app.gridview.CommonGridViewAdapter.GridViewItem }
            .first { it.name == "经期记录" }.callback()
        // The callback starts the activity from the fragment's activity, so that activity's next
        // started intent must name the year view.
        assertEquals(PeriodYearActivity::class.java.name, shadowOf(mine.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aMessageFromTheServerShowsInMyMessagesAndIsMarkedRead() {
        val user = loggedIn()
        // Shaped like the server's message rows: tied to the user's Id, unread, with a text the
        // screen can be searched for.
        val message = JsonObject().apply {
            add("UserId", user.get("Id"))
            addProperty("MsgType", "SystemMessage")
            addProperty("MsgTemp", "TextMessage")
            addProperty("MsgText", "欢迎来到日记")
            addProperty("CreatedAt", "2024-05-01 08:00:00")
            addProperty("IsRead", false)
        }
        // Added straight to the server's table, so the screen's own load is the only way the app
        // learns of it.
        server.store.table("messages").add(message)
        val screen = Robolectric.buildActivity(MyMessageActivity::class.java).setup().get()
        screen.waitUntil { screen.semanticsNodes().any { it.isLabelled("欢迎来到日记") } }
        // The read flag is set on the server from another thread, so the row is read under the
        // store's lock.
        assertTrue(runUntil { synchronized(server.store) { message.get("IsRead").asBoolean } })
    }

    @Test
    fun feedbackIsCreatedAndListedInTheHistory() {
        val user = loggedIn()
        val mine = mineTab()
        mine.requireView().findViewById<View>(R.id.mine_customer_service).tap()
        // This intent is kept and used again below to open the screen a second time for the
        // history.
        val intent = shadowOf(mine.requireActivity()).nextStartedActivity
        val form = Robolectric.buildActivity(MyFeedbackActivity::class.java, intent).setup()
        val screen = form.get()
        // The form is a Compose screen; it is ready once some node accepts text input.
        screen.waitUntil { screen.semanticsNodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        // The first text-input node gets the feedback text through its SetText action.
        screen.semanticsNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("备份按钮点了没反应"))
        // Waits until the submit button has a click action as well as its label.
        screen.waitUntil { screen.semanticsNodes().any { it.isLabelled("提交反馈") && it.config.getOrNull(SemanticsActions.OnClick) != null } }
        screen.semanticsNodes().first { it.isLabelled("提交反馈") }.click()
        // The loading dialog's endless spinner keeps the main looper busy, so this waits on the server
        // alone (the request runs on the IO threads).
        val end = System.currentTimeMillis() + 15000
        fun created() = synchronized(server.store) { server.store.rowsOf("feedback", user).any { it.get("Content").asString == "备份按钮点了没反应" } }
        // Polls every 50 ms for up to 15 seconds; created() reads the store under its lock because
        // the request writes from an IO thread.
        while (!created() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(created())
        // The form is torn down before the history opens on a new instance built from the same
        // intent.
        form.pause().stop().destroy()

        val history = Robolectric.buildActivity(MyFeedbackActivity::class.java, intent).setup()
        val again = history.get()
        again.waitUntil { again.semanticsNodes().any { it.isLabelled("历史反馈") } }
        again.semanticsNodes().first { it.isLabelled("历史反馈") }.click()
        // The history lists the feedback with the content sent above.
        again.waitUntil { again.semanticsNodes().any { it.isLabelled("备份按钮点了没反应") } }
        // Compose's frame dispatch is shared by the tests: none is left waiting on a screen.
        history.pause().stop().destroy()
        // The condition is always false, so the looper runs the full half second after teardown.
        runUntil(500) { false }
    }

    @Test
    fun theUserAgreementOpensInTheWebPageScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The agreement link starts the web screen with its title and URL as extras.
        login.tap(R.id.tv_user_agreement)
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(AppWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("用户协议", intent.getStringExtra(AppWebViewActivity.EXTRA_TITLE))
        val page = Robolectric.buildActivity(AppWebViewActivity::class.java, intent).setup().get()
        var web: WebView? = null
        assertTrue(runUntil { web = page.findViewById(R.id.web_view); web != null })
        // lastLoadedUrl is Robolectric's record of the URL the WebView was asked to load, compared
        // with the intent's extra.
        val url = shadowOf(web).lastLoadedUrl
        assertEquals(intent.getStringExtra(AppWebViewActivity.EXTRA_URL), url)
        // Robolectric's WebView does not fetch pages, so the page is read directly from the URL to
        // check its content.
        val html = java.net.URL(url).readText()
        assertTrue(html.contains("用户协议"))
    }
}
