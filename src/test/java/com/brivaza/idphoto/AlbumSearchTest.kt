package com.brivaza.idphoto

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LoadingDialog
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.db.DbDatabase
import com.brivaza.idphoto.ui.activities.HomeActivity
import com.brivaza.idphoto.ui.activities.SizeActivity
import com.brivaza.idphoto.ui.adapters.SearchHistoryAdapter
import com.brivaza.idphoto.ui.fragments.home.AlbumFragment
import com.brivaza.idphoto.ui.fragments.home.SearchFragment
import com.brivaza.idphoto.viewModel.SearchHistoryViewmodel
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_album.*
import kotlinx.android.synthetic.main.search_fragment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/** J6 Album tab, J7 Search tab: records and search history in the Room database, from Home's tabs. */
@RunWith(RobolectricTestRunner::class)
class AlbumSearchTest {
    @After
    fun drain() = TestApp.drain()

    /** Room refuses the main thread, as the app's repositories run on IO. */
    private fun <T> db(block: (DbDatabase) -> T): T {
        var result: Result<T>? = null
        // join waits for the worker, so result is set before it is read, and a failure rethrows on
        // the test thread.
        thread { result = runCatching { block(DbDatabase.getDatabase(RuntimeEnvironment.getApplication())) } }.join()
        return result!!.getOrThrow()
    }

    private fun homeOnTab(tab: Int): ActivityController<HomeActivity> {
        TestApp.serve()
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup()
        // Tab 1 is Album and tab 2 is Search, as the tests below use them.
        controller.get().tab_activity_home.getTabAt(tab)!!.select()
        return controller
    }

    private fun View.layoutAll() {
        // A RecyclerView has no child views until it is measured and laid out; this fixed pass
        // gives rows to find by index.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Before
    fun emptyDatabase() = db { it.clearAllTables() }

    @Test
    fun savedRecordShowsInAlbumAndIsGoneAfterDelete() {
        db {
            // The times 1000 and 2000 fix the order: the record with the later time is listed
            // first.
            it.getRecordDao().insertRecord(RecordBean("/old.jpg", 1000L, 295, 413, "一寸"))
            it.getRecordDao().insertRecord(RecordBean("/new.jpg", 2000L, 390, 567, "二寸"))
        }
        val home = homeOnTab(1).get()
        TestApp.waitUntil("the records") { home.rv_album.adapter?.itemCount == 2 }
        home.rv_album.layoutAll()
        // newest first
        assertEquals("二寸", home.rv_album.getChildAt(0).findViewById<TextView>(R.id.tv_album_title).text.toString())
        assertEquals("390 * 567 px", home.rv_album.getChildAt(0).findViewById<TextView>(R.id.tv_album_size).text.toString())
        // opening one whose file is gone says so and opens nothing
        home.rv_album.getChildAt(1).performClick()
        // Neither path exists on disk, so opening a record finds no file.
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)

        // select mode, pick the newest, delete the selection: only it goes, from the list and the database
        home.iv_select.performClick()
        assertEquals(View.VISIBLE, home.rl_select_bar.visibility)
        // Entering select mode rebinds the rows, so the list is laid out again before the select
        // marks are used.
        home.rv_album.layoutAll()
        home.rv_album.getChildAt(0).findViewById<View>(R.id.iv_album_select).performClick()
        home.iv_delete_selected.performClick()
        TestApp.waitUntil("the selected record deleted") { home.rv_album.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, home.rl_select_bar.visibility)
        assertEquals(listOf("/old.jpg"), db { it.getRecordDao().getAllRecords().map { r -> r.localPath } })

        // delete all: the empty view shows and the database holds none
        home.iv_select.performClick()
        home.iv_delete_all.performClick()
        TestApp.waitUntil("the empty album") { home.cl_album_empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, home.ll_album_content.visibility)
        assertEquals(0, db { it.getRecordDao().getAllRecords().size })
    }

    @Test
    fun albumMadeAgainShowsItsRecords() {
        db { it.getRecordDao().insertRecord(RecordBean("/old.jpg", 1000L, 295, 413, "一寸")) }
        val home = homeOnTab(1).get()
        TestApp.waitUntil("the records") { home.rv_album.adapter?.itemCount == 1 }
        // the tab's view let go and made again, as a pager does with pages out of its reach
        val album = home.supportFragmentManager.fragments.first { it is AlbumFragment }
        home.supportFragmentManager.beginTransaction().detach(album).commitNow()
        home.supportFragmentManager.beginTransaction().attach(album).commitNow()
        // The view was made anew, so the list is looked up again; the old reference would point at
        // the detached view.
        val list = album.requireView().findViewById<RecyclerView>(R.id.rv_album)
        TestApp.waitUntil("the records again") { list.adapter?.itemCount == 1 }
        // Reloading must also close the loading dialog it opened.
        TestApp.waitUntil("the loading closed") { ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing } }
    }

    @Test
    fun searchAddsToHistoryOnceAndClearingEmptiesIt() {
        val controller = homeOnTab(2)
        val home = controller.get()
        val fragment = home.supportFragmentManager.fragments.first { it is SearchFragment }
        val operation = ViewModelProvider(fragment).get(SearchHistoryViewmodel::class.java).operation
        fun history() = (home.rv_search_history.adapter as SearchHistoryAdapter?)?.searchRecords?.map { it.keyword }
        fun searchTag(tag: Int, keyword: String, count: Int, shown: List<String>, leave: Boolean = true) {
            // Each save replaces the value of operation, so a new object (checked by identity)
            // marks the save as done.
            val before = operation.value
            (home.tfl.getChildAt(tag) as View).performClick()
            val next = shadowOf(home).nextStartedActivity
            assertEquals(SizeActivity::class.java.name, next.component!!.className)
            assertEquals(keyword, next.getStringExtra("keyword"))
            // the sizes cover Home while the search is saved; back from them, the tab reloads its history
            if (leave) controller.pause().stop()
            TestApp.waitUntil("the search saved") { operation.value !== before }
            assertEquals(count, db { it.getSearchRecordDao().getRecordByKeyword(keyword)!!.count })
            if (leave) controller.restart().resume()
            TestApp.waitUntil("the history $shown") { history() == shown }
        }
        assertEquals(6, home.tfl.childCount)
        searchTag(1, "四级", 1, listOf("四级"))
        // a new keyword comes first, even before a reload; the same keyword again keeps its one row, counts up and comes first
        searchTag(2, "六级", 1, listOf("六级", "四级"), leave = false)
        searchTag(1, "四级", 2, listOf("四级", "六级"))

        // clear: edit mode shows a delete mark on each row; each deletes its own row
        home.iv_clear_history.performClick()
        // Each pass deletes the top row; left is the history that should remain after it.
        for (left in listOf(listOf("六级"), listOf())) {
            home.rv_search_history.layoutAll()
            // Rows move up after a delete, so index 0 is always the next row to remove.
            val delete = home.rv_search_history.getChildAt(0).findViewById<View>(R.id.w0)
            assertEquals(View.VISIBLE, delete.visibility)
            delete.performClick()
            TestApp.waitUntil("the history $left") { history() == left }
            assertEquals(left, db { it.getSearchRecordDao().getRecentSearches().map { r -> r.keyword } })
        }
    }
}
