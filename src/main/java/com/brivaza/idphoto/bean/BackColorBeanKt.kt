/*
 * Builds the list of background color choices from an optional color string.
 */
package com.brivaza.idphoto.bean

import android.graphics.Color
import android.text.TextUtils

fun getBackColorBeans(value: String?): List<BackColorBean> {
    val backColorBeans = ArrayList<BackColorBean>()
    // Null or empty input yields three default colors, with only the first one selected.
    if(TextUtils.isEmpty(value)){
        backColorBeans.add(
            BackColorBean(
                Color.RED,
                true
            )
        )
        backColorBeans.add(
            BackColorBean(
                -0xff400d,
                false
            )
        )
        backColorBeans.add(
            BackColorBean(
                Color.WHITE,
                false
            )
        )
    }else{
        // Otherwise the list holds just the parsed color, selected; Color.parseColor throws
        // IllegalArgumentException on an unrecognized string.
        backColorBeans.add(
            BackColorBean(
                Color.parseColor(value),
                true
            )
        )
    }
    return backColorBeans
}
