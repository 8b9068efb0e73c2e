/*
 * Shows a change-password screen, checks its fields locally and sends the old and new passwords to
 * ProfileViewModel, reporting the outcome with toasts. onCreateView builds the view, wires the
 * toolbar back button and starts observing the result. onViewCreated then attaches the button
 * handler. Both setup steps rely on onCreateView having assigned the lateinit view first.
 */
package com.example.omega_android.screens.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.services.profile.ProfileViewModel
import com.example.omega_android.shared.models.BaseResponse

class ChangePasswordFragment : Fragment() {

    /**
     * The model is scoped to this fragment, so a new fragment instance gets a fresh model.
     */
    private val viewModel: ProfileViewModel by viewModels()

    private lateinit var changePasswordFragmentView: ChangePasswordView

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        changePasswordFragmentView = ChangePasswordView(requireContext())

        toolbar = changePasswordFragmentView.toolbar

        setupToolBar()

        observeViewModel()

        return changePasswordFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupProfileView()
    }

    private fun setupToolBar() {
        // Back navigation happens only when the host is a BottomNavigationActivity; any other host
        // ignores the tap.
        toolbar.setNavigationOnClickListener {
            // go back in activity from fragment
            if (requireActivity() is BottomNavigationActivity) {
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    private fun setupProfileView() {
        changePasswordFragmentView.changePasswordButton.setOnClickListener {
            val oldPassword = changePasswordFragmentView.oldPasswordEditText.text.toString()
            val newPassword = changePasswordFragmentView.newPasswordEditText.text.toString()
            // The checks run in order and the first failure ends the tap: empty fields first, then
            // mismatched passwords, then validateFields, which shows no toast here.
            if (!changePasswordFragmentView.validateIfNoEmptyFields()) {
                Toast.makeText(requireContext(), "Please fill all fields", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            if (!changePasswordFragmentView.validateDifferentPasswords()) {
                Toast.makeText(requireContext(), "Passwords do not match", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!changePasswordFragmentView.validateFields()) {
                return@setOnClickListener
            }
            // This is reached only after all three checks pass, and the outcome arrives through
            // changePasswordResult.
            viewModel.changePassword(
                oldPassword = oldPassword,
                newPassword = newPassword
            )
        }
    }

    fun observeViewModel() {
        // The observer follows this fragment view's lifecycle, so it goes with the view.
        viewModel.changePasswordResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is BaseResponse.Loading -> {
                }

                is BaseResponse.Success -> {
                    Toast.makeText(
                        requireContext(),
                        "Password changed successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                is BaseResponse.Error -> {
                    // An error with a null or empty message shows nothing.
                    if (!result.msg.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    // Any other BaseResponse case falls back to a generic message.
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
