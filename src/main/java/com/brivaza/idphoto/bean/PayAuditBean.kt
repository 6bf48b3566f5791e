/*
 * Pairs a channel string with an integer version, holding data only.
 */
package com.brivaza.idphoto.bean

data class PayAuditBean(val channel: String, val version: Int)
