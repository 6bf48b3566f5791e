/*
 * Checks and requests Android permissions, limited to the entries registered in usePermissions.
 * Each request maps every permission string to its registered PermissionInfo and drops the ones
 * already granted. It then shows an explanation dialog, and only after the user confirms does it
 * build the requester from the supplied factory and start the request flow. The final Boolean goes
 * to the caller's callback. The extension functions at the end supply the context, the fragment
 * manager and the requester factory from an activity or a fragment.
 */
package com.brivaza.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.brivaza.base.ui.dialogs.ConfirmDialog
import model.PermissionInfo

object  PermissionUtils {

    private val usePermissions:Set<PermissionInfo> = setOf(
            PermissionInfo("内部存储写入权限", Manifest.permission.WRITE_EXTERNAL_STORAGE, "保存缓存数据到到内部储存",
                overSdk = Build.VERSION_CODES.Q),
            PermissionInfo("读取IMEI码", Manifest.permission.READ_PHONE_STATE, "读取设备识别码，确保用户唯一性",
                overSdk =  Build.VERSION_CODES.P),
            PermissionInfo("录音权限", Manifest.permission.RECORD_AUDIO, "测量噪音需要使用到麦克风来读取声音数据"),
            PermissionInfo("粗略定位权限", Manifest.permission.ACCESS_COARSE_LOCATION, "获取位置以完善噪音测量报告，不授予不影响其他功能使用"),
            PermissionInfo("精确定位权限",Manifest.permission.ACCESS_FINE_LOCATION, "获取位置以完善噪音测量报告，不授予不影响其他功能使用"),
            PermissionInfo("精确定位权限", Manifest.permission.ACCESS_FINE_LOCATION, "获取位置以完善噪音测量报告，不授予不影响其他功能使用"),
            PermissionInfo("修改设置权限", Manifest.permission.WRITE_SETTINGS, "获取位置以完善噪音测量报告，不授予不影响其他功能使用"){
               // This check returns whether the app may write system settings. Below API 23 it
               // returns true, because Settings.System.canWrite only exists from API 23 on.
               if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                   Settings.System.canWrite(it)
               }else{
                   true
               }
            }
        )




    /**
     * 是否有权限
     */
    @JvmStatic
    fun hasPermission(context: Context,permission:String):Boolean{
        // Before API 23 there are no runtime grants, so the package manager's install-time grant
        // is checked for this package instead.
        val ok =
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED
            } else {
                context.packageManager.checkPermission(permission,context.packageName) === PackageManager.PERMISSION_GRANTED
            }
        log("hasPermission= $permission, result=$ok")
        return ok
    }



    /**
     * 需要获取权限操作，未获取到权限时会有提示说明
     * @param call 是否有权限的回调
     */
      fun requirePermissionWith(context:Context, fm:FragmentManager, permissionX:()->ma.a, permissions:Set<String>, requireBySetting:Boolean=true,checkSetting: Boolean = true, call:(Boolean)->Unit){
        // findPermission throws for any string not registered in usePermissions, so an unknown
        // permission fails here before any dialog is shown.
        val currentPermissions=permissions.map { findPermission(it) }
        val requiredPermissions= filterNotGranted(context,checkSetting,currentPermissions)
        // When everything is already granted, the callback fires at once with true and no dialog
        // is shown.
        if (requiredPermissions.isEmpty()) {
            call(true)
        } else {
            //授权的说明
            explainPermissionDialog(fm,requiredPermissions){ isSure ->
                if(!isSure){
                    call(false)
                }else {
                    // The requester factory is called only after the user accepts the explanation
                    // dialog, so declining never creates a requester.
                    val requester= permissionX()
                    val toRequest=requiredPermissions.map { it.permission }
                    requester.a(toRequest)
                        .i { scope, deniedList ->
                            scope.a(
                                deniedList,
                                buildExplanationText(deniedList),
                                "授权",
                                "拒绝"
                            )
                        }
                        .apply {
                            // apply returns the same receiver, so the chain continues whether or
                            // not this second handler is attached. It is attached only when
                            // requireBySetting is true.
                            if(requireBySetting)
                            this.j { scope, deniedList ->
                                scope.a(
                                    deniedList, buildExplanationText(deniedList),
                                    "授权",
                                    "拒绝"
                                )
                            }
                        }
                        .l{allGranted,_,deniedList->
                            if(allGranted){
                                //获取到请求的所有权限
                                call.invoke(true)
                            }else{

                                // A partial denial still reports true unless at least one denied
                                // entry is marked isSpecial. For example, if only coarse location
                                // is denied and its isSpecial is false, call(true) runs.
                                val deniedInfos=deniedList.map { findPermission(it) }
                                if(deniedInfos.any { it.isSpecial }){
                                    call.invoke(false)
                                }else{
                                    call.invoke(true)
                                }
                            }
                        }
                }
            }
        }
    }


    /**
     * 显示请求权限说明
     * @param fm fragmentManager
     * @param permissions 需要的权限
     * @param result 授权结果
     */
    fun explainPermissionDialog(fm: FragmentManager, permissions: Collection<PermissionInfo>, result:(Boolean)->Unit) {
        // An empty collection counts as accepted and skips the dialog.
        if (permissions.isEmpty()) result.invoke(true)
        else {
            val movingDialog = ConfirmDialog()
            movingDialog.setTitle("我们需要您授予以下权限")
            movingDialog.setMessage(buildSpannedExplanation(permissions))
            // If config is null, the cancelable flag is never set.
            movingDialog.config?.setCancelable(false)
            // The negative button reports false and the positive button reports true, so result is
            // invoked exactly once per button press.
            movingDialog.setNegativeButton("下次", destroyed = true, click = {result.invoke(false)})
            movingDialog.setPositiveButton("开始授权",destroyed = true, click = {result.invoke(true)})
            movingDialog.show(fm, "explain_permission")
        }
    }

    /**
     * Each entry starts on a new line, with its label in bold black at the size given by 16.dp,
     * followed by an indented usage line.
     */
    private fun buildSpannedExplanation(permissions:Collection<PermissionInfo>):CharSequence{
        val builder= SpanBuilder()
        permissions.forEach {
            builder.appendSpan("\n")
            builder.appendColored(it.label, Color.BLACK, 16.dp.toInt(), Typeface.BOLD)
                .appendSpan("\n\t·  用途: ")
                .appendSpan(it.description).appendSpan("\n")
        }

        return builder.build()
    }

    /**
     * This is the plain-text counterpart of buildSpannedExplanation. It also throws for
     * unregistered strings, and it returns an empty string for an empty collection.
     */
    fun buildExplanationText(permissions:Collection<String>):String{
        val permissionMsg= permissions.map { findPermission(it) }.joinToString(separator ="") {
            "\n${it.label}\n\t·  用途:${it.description}\n"
        }
        return permissionMsg
    }


    /**
     * checkSetting is passed through to each entry's isGranted check. Only entries that report not
     * granted are kept.
     */
    private fun filterNotGranted(context: Context,checkSetting: Boolean,permissions:Collection<PermissionInfo>)=permissions.filterNot { it.isGranted(context,checkSetting) }

    /**
     * 获取允许申请的权限信息，如果未在usePermissions 中注册 则会报异常
     */
    private fun findPermission(permission:String):PermissionInfo{
        // The search is linear by permission string and the first match wins. The generic
        // Exception thrown here propagates to callers such as requirePermissionWith and
        // buildExplanationText.
        return usePermissions.firstOrNull { it.permission == permission }?:throw Exception("不支持的权限$permission, 请通过 register 方法添加对应的权限说明. 建议在app初始化的时候注册进来")
    }


}


/**
 * Uses the activity's supportFragmentManager to host the dialog. isForwardToSettings is forwarded
 * as requireBySetting.
 */
fun FragmentActivity.requirePermissionWith(permission:String?,isForwardToSettings:Boolean=true,checkSetting: Boolean = true, call: (Boolean)->Unit){
    // A null permission counts as granted.
    if (permission == null) call(true) else PermissionUtils.requirePermissionWith(this,this.supportFragmentManager,{ ma.b.b(this) }, setOf(permission),requireBySetting = isForwardToSettings, checkSetting = checkSetting, call = call)
}


/**
 * The single permission is wrapped in a one-element set. The explanation dialog is shown through
 * parentFragmentManager.
 */
fun Fragment.requirePermissionWith(permission:String,isForwardToSettings: Boolean=true,checkSetting: Boolean = true, call: (Boolean)->Unit){
    // This throws if the fragment is not attached, since context is null then.
    PermissionUtils.requirePermissionWith(this.context!!,this.parentFragmentManager,{ ma.b.a(this) },setOf(permission),requireBySetting = isForwardToSettings, checkSetting = checkSetting, call = call)
}


/**
 * An empty set leaves nothing to filter, so the callback receives true without a dialog.
 */
fun Fragment.requirePermissionWith(permissions:Set<String>,isForwardToSettings:    Boolean=true,checkSetting: Boolean = true, call: (Boolean)->Unit){
    // This throws if the fragment is not attached.
    PermissionUtils.requirePermissionWith(this.context!!,this.parentFragmentManager,{ ma.b.a(this) },permissions, requireBySetting = isForwardToSettings, checkSetting = checkSetting, call = call)
}
