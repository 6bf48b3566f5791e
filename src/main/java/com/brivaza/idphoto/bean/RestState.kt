package com.brivaza.idphoto.bean

/**
 * State codes of a Rest result.
 */
enum class RestState(val code: Int) {
    LOADING(1),
    /**
     * SUCCESS is 0, the same as BaseResp's success code.
     */
    SUCCESS(0),
    FAIL(-1)
}
