/*
 * Defines four tabs, each with a title plus one drawable for the normal state and one for the
 * selected state; ordinal order follows the declaration order below.
 */
package com.brivaza.idphoto.bean

import androidx.annotation.DrawableRes
import com.brivaza.idphoto.R

enum class HomeTabBean(val title: String, @DrawableRes val normalId: Int, @DrawableRes val selectedId: Int) {
    HOME("首页", R.drawable.ic_menu_home, R.drawable.ic_menu_home_selected),
    ALBUM("相册", R.drawable.ic_menu_album, R.drawable.ic_menu_album_selected),
    SEARCH("搜索", R.drawable.ic_menu_search, R.drawable.ic_menu_search_selected),
    MINE("我的", R.drawable.ic_menu_mine, R.drawable.ic_menu_mine_selected)
}
