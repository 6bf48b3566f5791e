/*
 * Base fragment that inflates the layout from getLayoutId and calls initView once the view exists.
 * The needLoad flag makes loadData run on the first resume after each view creation, while later
 * resumes call refreshData only when shouldRefresh returns true. removeSelf takes the fragment out
 * either by popping its recorded back-stack entry or by a plain remove transaction, and a
 * backInterceptor can veto a removal that is not forced.
 */
package com.brivaza.idphoto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.common.DialogHolder

abstract class BaseFragment : Fragment() {
    /**
     * Returning true blocks removeSelf unless force is set.
     */
    var backInterceptor: (() -> Boolean)? = null
    private var needLoad = true
    @get:JvmName("lazyLoadingHelper")
    private val loadingHelper by lazy { DialogHolder() }
    /**
     * -1 means no back-stack entry is recorded, and removeSelf then falls back to a remove
     * transaction.
     */
    private var backStackIndex: Int = -1

    fun showLoading() {
        getLoadingHelper().showDialog(requireContext())

    }

    fun hideLoading() {
        getLoadingHelper().dismissDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that the next onResume loads data again for the new view, e.g. after the
        // fragment comes back from the back stack.
        needLoad = true
    }

    abstract fun getLayoutId(): Int
    open fun refreshData() {}
    open fun shouldRefresh() = false

    override fun onResume() {
        super.onResume()
        if (needLoad) {
            loadData()
            needLoad = false
        } else {
            if (shouldRefresh()) {
                refreshData()
            }
        }
    }

    abstract fun loadData()
    abstract fun initView(view: View)

    fun isNeedLoad() = needLoad

    open fun removeSelf(force: Boolean = false) {
        if (!isAdded) {
            return
        }
        if (!force && backInterceptor?.invoke() == true) {
            return
        }
        if (parentFragmentManager != null)
            if (getBackStackIndex() >= 0) {
                // The entry at this index is popped together with everything above it.
                parentFragmentManager.popBackStack(getBackStackIndex(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
                setBackStackIndex(-1)
            } else {
                parentFragmentManager?.beginTransaction()?.remove(this)?.commit()
            }
        setBackStackIndex(-1)
    }

    fun getLoadingHelper() = loadingHelper
    fun getBackStackIndex(): Int {
        return backStackIndex
    }

    fun setBackStackIndex(value: Int) {
        backStackIndex = value
    }
}
