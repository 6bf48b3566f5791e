/*
 * Opens an app store page for this app and reports through resultCallback whether the user stayed
 * away for more than 15 seconds. A view lifecycle observer drives it: the first resume runs
 * checkMarket, which opens a store through findMatchingStore and, on success, records startTime
 * and sets marketFound. The next resume sends the result and pops the fragment.
 */
package com.brivaza.base.ui.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brivaza.base.databinding.EmptyBinding
import com.brivaza.base.ui.base.VBFragment
import com.brivaza.base.utils.GsonUtils.gson
import com.brivaza.base.utils.showToast
import com.google.gson.reflect.TypeToken
import app.util.Logger
import app.util.MarketUtils

class CommentFragment : VBFragment<EmptyBinding>() {
  private var startTime: Long = 0

  private var marketFound = false

  var resultCallback: ((Boolean, String?) -> Unit)? = null
  override fun initView() {
    // With no callback there is nothing to report to, so the fragment closes at once.
    if (resultCallback == null) {
      popFragment()
    } else {
      viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          when {
            // upTo(RESUMED) is ON_RESUME, so this runs on every resume; marketFound tells the
            // first resume apart from the user's return.
            event == Lifecycle.Event.upTo(Lifecycle.State.RESUMED) -> {
              if (!marketFound) {
                checkMarket()
              } else {
                // Reports whether more than 15 seconds passed since the store was opened
                val time = System.currentTimeMillis() - startTime
                resultCallback?.invoke(time > 15 * 1000, null)
                source.lifecycle.removeObserver(this)
                popFragment()
              }
            }
            event == Lifecycle.Event.ON_DESTROY -> {
              // Removing the observer here means a view destroyed before the user returns sends no
              // result.
              source.lifecycle.removeObserver(this)
            }
          }
        }
      })
    }
  }

  private fun checkMarket() {
    val result = findMatchingStore()
    // On this path the callback is never invoked, and marketFound stays false.
    if (!result) {
      requireContext().showToast("没有找到符合任务条件的应用商店")
      popFragment()
    } else {
      startTime = System.currentTimeMillis()
      marketFound = true
    }
  }

  private fun findMatchingStore(): Boolean {
    val singleMarket = arguments?.get(KEY_PREF_MARKET)?.let {
      it as? String ?: run {
        Logger.d("BaseFragment", "$KEY_PREF_MARKET 的值不匹配， value=$it, type=${it.javaClass}, require =${String::class.java}")
        null
      }
    }
    // A missing or non-String value becomes an empty string, which Gson returns as null; malformed
    // JSON is caught and also gives null.
    val marketList = (arguments?.get(KEY_PREF_LIMIT)?.let {
      it as? String ?: run {
        Logger.d("BaseFragment", "$KEY_PREF_LIMIT 的值不匹配， value=$it, type=${it.javaClass}, require =${String::class.java}")
        ""
      }
    } ?: "").let {
      try {
        val type = object : TypeToken<List<String>>() {}
        gson.fromJson<List<String>>(it, type.type)
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    }
    val packageName = requireContext().packageName
    // A non-empty list wins over the single KEY_PREF_MARKET value, which in turn wins over the
    // default store; the chosen MarketUtils call's Boolean is the result.
    return when {
      marketList != null && marketList.isNotEmpty()
      -> MarketUtils.openMarketFromList(
        requireContext(),
        packageName,
        marketList
      )
      singleMarket != null -> MarketUtils.openMarketWith(
        requireContext(),
        packageName,
        singleMarket
      )
      else -> MarketUtils.openMarket(
        requireContext(),
        packageName
      )
    }
  }

  companion object {
    const val KEY_PREF_MARKET = "KEY_PREF_MARKET"
    const val KEY_PREF_LIMIT = "KEY_PREF_LIMIT"
  }
}
