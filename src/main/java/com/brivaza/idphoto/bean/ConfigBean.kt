/*
 * A response with ret and msg strings plus a DataBean whose fields are all nullable and start as
 * null.
 */
package com.brivaza.idphoto.bean

data class ConfigBean(val ret:String,val msg:String,val data:DataBean){
    class DataBean{
        var ckey:String?=null
        var version:String?=null
        var pkg:String?=null
        var id:Int?=null
        var `val`:String?=null
        var channel:String?=null
        var info:String?=null
    }
}
