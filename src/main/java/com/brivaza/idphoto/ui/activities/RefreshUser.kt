/*
 * Refreshes a logged-in user's session and clears the login state if the refresh returns false.
 */
package com.brivaza.idphoto.ui.activities

import com.brivaza.idphoto.viewModel.UserManager

suspend fun refreshUser() {
    if (UserManager.isLogin()) {
        val result = UserManager.refresh()
        if (!result) {
            UserManager.clearLoginState()
        }
    }
}
