/*
 * Mutable result holder whose code starts idle; the factories set success with data, or fail with
 * a message.
 */
package com.brivaza.idphoto.bean

class Msg<T> {
    /**
     * Each state carries a numeric type; no factory below sets progressing.
     */
    enum class MsgStatu(val type: Int){idle(0), success(1), fail(-1), progressing(2)}

    var message: String? = null
    var data: T? = null
    var code: MsgStatu = MsgStatu.idle

    fun isSuccess() = code == MsgStatu.success

    companion object {
        fun <T> success(value: T?) = Msg<T>().apply { data = value;code = MsgStatu.success }

        fun <T> fail(message: String) = Msg<T>().apply { this.message = message;code = MsgStatu.fail }
    }
}
