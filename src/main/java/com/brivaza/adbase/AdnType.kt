/*
 * Lists the ad networks, each tied to its string code.
 */
package com.brivaza.adbase

enum class AdnType(val type: String) {
    CJS("csj"),
    GDT("gdt")
}
