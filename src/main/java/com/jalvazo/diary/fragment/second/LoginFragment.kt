package com.jalvazo.diary.fragment.second

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.jalvazo.diary.activity.LoginActivity
import com.jalvazo.diary.fragment.first.canHandleBack

/**
 * The login page of a tab's child host (UserManager.requireLogin): it opens the login screen and
 * leaves the host when that closes, logged in or not.
 */
class LoginFragment : Fragment() {
    companion object {
        fun newInstance() = LoginFragment()
    }

    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        canHandleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) login.launch(LoginActivity.createIntent(requireContext()))
    }
}
