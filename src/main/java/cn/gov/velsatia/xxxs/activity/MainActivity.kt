/*
 * Builds a home screen with a bottom tab bar whose items arrive through a config callback, and
 * each tab shows its own web fragment in fl_fragment. initTabs inflates one tab view per item and
 * selects the first. selectTab creates the fragment on first use or shows it again, then recolours
 * every tab. The unread count is fetched on resume and again after the tabs load, and it is drawn
 * on the tab whose itemID is "menuMy". tabs, tabBindings and fragments share indexes, and current
 * is the shown index. A web socket is opened in onCreate and closed in onDestroy.
 */
package cn.gov.velsatia.xxxs.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.xxxs.R
import cn.gov.velsatia.xxxs.XxxsWebFragment
import cn.gov.velsatia.xxxs.bean.HomeTabItemBean
import cn.gov.velsatia.xxxs.config.Config
import cn.gov.velsatia.xxxs.databinding.ActiviyMainBinding
import cn.gov.velsatia.xxxs.databinding.ItemHomeBinding
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.WebSocketManager
import cn.gov.velsatia.xxxs.util.setOnSingleClickListener
import io.reactivex.disposables.Disposable
import java.net.URL

/**
 * 首页：底部tab，每个tab一个网页
 */
class MainActivity : BaseActivity() {

    private lateinit var binding: ActiviyMainBinding

    private var tabs: List<HomeTabItemBean> = emptyList()
    private val tabBindings = mutableListOf<ItemHomeBinding>()
    /**
     * Fragments keyed by tab index, created on first selection and afterwards only hidden or
     * shown, never removed here.
     */
    private val fragments = mutableMapOf<Int, XxxsWebFragment>()
    /**
     * -1 matches no tab, so the first selectTab call always goes ahead and fragments[-1] finds
     * nothing to hide.
     */
    private var current = -1
    /**
     * Kept so that a newer request or onDestroy can cancel the pending unread-count request.
     */
    private var unReadDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewVisibility(View.GONE)
        binding = ActiviyMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tabs are built only when the callback delivers a non-null list; null leaves the bar
        // empty.
        Config.getHomeTabConfig { it?.let { list -> initTabs(list) } }
        WebSocketManager.startConnect()
    }

    override fun onResume() {
        super.onResume()
        getUnReadMessageCount()
    }

    override fun onDestroy() {
        unReadDisposable?.dispose()
        WebSocketManager.closeConnect()
        super.onDestroy()
    }

    private fun initTabs(list: List<HomeTabItemBean>) {
        tabs = list
        list.forEachIndexed { index, item ->
            val tab = ItemHomeBinding.inflate(layoutInflater, binding.llBottom, true)
            tab.tvName.text = item.itemName
            // A tab with a big image shows that image alone, without icon and name.
            if (!item.bigImageURL.isNullOrEmpty()) {
                tab.llNormal.visibility = View.GONE
                tab.ivSingle.visibility = View.VISIBLE
                loadImage(tab.ivSingle, item.bigImageURL)
            }
            tab.root.setOnSingleClickListener { selectTab(index) }
            tabBindings.add(tab)
        }
        // An empty list selects nothing, so current stays -1 and no fragment is added.
        if (list.isNotEmpty()) {
            selectTab(0)
        }
        // 未读数可能先于tab返回
        getUnReadMessageCount()
    }

    private fun selectTab(index: Int) {
        // Reselecting the shown tab returns at once, with no transaction and no recolouring.
        if (index == current) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The old fragment is hidden in the same transaction that adds or shows the new one, so
        // only one page is visible after the commit.
        fragments[current]?.let { transaction.hide(it) }
        val fragment = fragments[index]
        if (fragment == null) {
            XxxsWebFragment().also {
                it.arguments = bundleOf("url" to Config.parseUrl(tabs[index].path))
                fragments[index] = it
                transaction.add(R.id.fl_fragment, it)
            }
        } else {
            transaction.show(fragment)
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, and the change is lost if that state is later restored.
        transaction.commitAllowingStateLoss()
        current = index
        // Every tab is restyled: the selected one gets colorPrimary and imageResSelected, the
        // others get colorPrimary80 and imageRes; without a resource id, imageURL is loaded
        // instead.
        tabs.forEachIndexed { i, item ->
            val selected = i == current
            val tab = tabBindings[i]
            tab.tvName.setTextColor(
                ContextCompat.getColor(this, if (selected) R.color.colorPrimary else R.color.colorPrimary80)
            )
            val imageRes = if (selected) item.imageResSelected else item.imageRes
            if (imageRes != null) {
                tab.ivImg.setImageResource(imageRes)
            } else {
                loadImage(tab.ivImg, item.imageURL)
            }
        }
    }

    /**
     * 未读消息数显示在"我的"tab上
     */
    private fun getUnReadMessageCount() {
        // Cancelling the earlier request means only the latest response updates the badge.
        unReadDisposable?.dispose()
        // The error callback is empty, so a failed request leaves the badge as it was.
        unReadDisposable = NetManager.getUnReadMessageCount().subscribe({
            val index = tabs.indexOfFirst { tab -> tab.itemID == "menuMy" }
            // Before the tabs arrive, or when no item has itemID "menuMy", indexOfFirst gives -1
            // and getOrNull gives null, so the result is dropped; initTabs asks again later.
            val tab = tabBindings.getOrNull(index) ?: return@subscribe
            // A null total counts as 0, which hides the badge.
            val total = it.total ?: 0
            tab.flWds.visibility = if (total > 0) View.VISIBLE else View.GONE
            tab.tvWds.text = total.toString()
        }, {})
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // The download runs on a new thread because network reads are not allowed on the main
        // thread, and post hands the bitmap back to the view's UI thread.
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // A failure to open the stream yields null here, and decodeStream also returns
                // null for data it cannot decode; in both cases the image is left unchanged.
                null
            }
            bitmap?.let { imageView.post { imageView.setImageBitmap(it) } }
        }.start()
    }
}
