/*
 * Contract a screen implements to render an ad wrapper. The dispatcher calls canDisplay, then show
 * or onRejected, and calls release once the wrapper is cleared. The companion prints the mediation
 * eCPM details of a shown ad to a shared, lazily created logger.
 */
package com.brivaza.adbase.base

import app.util.Logger
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

interface AdDisplay<T:AdController<*>> {

    fun show(wrapper: T)

    /**
     * The default accepts only VALID wrappers, so LOADING, expired, displaying, cleared and
     * limited ones are rejected.
     */
    fun canDisplay(wrapper: T) : Boolean{
        return wrapper.status == AdStatus.VALID
    }

    fun release(wrapper: T)

    /**
     * Does nothing by default; override it to react when a wrapper is refused.
     */
    fun onRejected(wrapper: T){

    }

    companion object {
        /**
         * Created on the first getLogger call and shared by all displays.
         */
        private val logger: Lazy<Logger> = lazy { Logger.create("AdDisplay", false) }
        /**
         * 仅仅是用于print
         */
        fun getLogger(): Logger {
            return logger.value
        }

        /**
         * 输出Ecpm的诸多信息。
         */
        fun logEcpmInfo(mediationManager: MediationBaseManager) {
            val ecpmInfo = mediationManager.showEcpm

            // trimIndent strips the common leading whitespace, so the field list is logged
            // flush-left.
            getLogger().info(
                """
            EcpmInfo: 
            SdkName: ${ecpmInfo.sdkName},
            CustomSdkName: ${ecpmInfo.customSdkName},
            SlotId: ${ecpmInfo.slotId},
            Ecpm: ${ecpmInfo.ecpm},
            ReqBiddingType: ${ecpmInfo.reqBiddingType},
            ErrorMsg: ${ecpmInfo.errorMsg},
            RequestId: ${ecpmInfo.requestId},
            RitType: ${ecpmInfo.ritType},
            AbTestId: ${ecpmInfo.abTestId},
            ScenarioId: ${ecpmInfo.scenarioId},
            SegmentId: ${ecpmInfo.segmentId},
            Channel: ${ecpmInfo.channel},
            SubChannel: ${ecpmInfo.subChannel},
            customData: ${ecpmInfo.customData}
            """.trimIndent()
            )
        }
    }

}
