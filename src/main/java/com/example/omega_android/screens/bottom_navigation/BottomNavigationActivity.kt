/*
 * Hosts the bottom-navigation screen and keeps a hand-managed history for each tab. Each of the
 * three tabs has its own ArrayDeque of fragments, while all three share the activity's
 * supportFragmentManager and one content frame. switchTab records what is on screen into the tab
 * being left and loads the next tab's top entry. navigateToFragment pushes the shown fragment
 * before replacing it, and onBackPressed pops and reloads through switchTabAfterBackPress. Tab
 * changes are refused until a gradeId is stored, and launch-intent extras can open a tab and a
 * detail screen directly.
 */
package com.example.omega_android.screens.bottom_navigation

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.example.omega_android.R
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.screens.announcement.AnnouncementFragment
import com.example.omega_android.screens.assignments.AssignmentFragment
import com.example.omega_android.screens.diary.DiaryFragment
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.subsequentProfileUpdate.SubsequentProfileUpdateFragment
import com.example.omega_android.services.profile.ProfileViewModel
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONException
import org.json.JSONObject
import kotlin.system.exitProcess

class BottomNavigationActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "BottomNavigationActivity"
    }

    private val viewModel: ProfileViewModel by viewModels()
    /**
     * Assigned only inside getNotificationToken, so it must not be read before that method has
     * run.
     */
    private lateinit var firebaseMessaging: FirebaseMessaging
    // Tab ids: 1 = home, 2 = diary, 3 = assignments
    private val fragmentStacks: MutableMap<Int, Pair<ArrayDeque<Fragment>, FragmentManager>> =
        mutableMapOf(
            1 to Pair(ArrayDeque(), supportFragmentManager),
            2 to Pair(ArrayDeque(), supportFragmentManager),
            3 to Pair(ArrayDeque(), supportFragmentManager)
        )
    /**
     * Key of the tab whose stack receives pushes. It starts at 1 and is changed only by switchTab,
     * switchTabAfterBackPress and onRestoreInstanceState.
     */
    private var currentTab = 1

    /**
     * Built in onCreate. Every transaction in this class targets its contentFrame id, so none of
     * these methods may run before onCreate assigns it.
     */
    lateinit var mainActivityView: CustomBottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainActivityView = CustomBottomNavigationView(this)
        setContentView(mainActivityView)

        // Extract notification intent extras
        val notificationType = intent.getStringExtra("type")
        // id and filters are used only when type is non-empty. For "DIARY", filters is expected to
        // be JSON with a "date" key.
        val notificationId = intent.getStringExtra("id")
        val notificationFilters = intent.getStringExtra("filters")

        val sharedPreferencesManager = SharedPreferencesManager(this)
        val gradeId = sharedPreferencesManager.getString("gradeId")
        // Only a fresh start chooses the first screen. On recreation the FragmentManager restores
        // the shown fragment and onRestoreInstanceState restores the tab.
        if (savedInstanceState == null) {
            // An empty gradeId shows the profile fragment outside every tab stack. The item
            // listener below keeps refusing tab changes until a gradeId is stored.
            if (gradeId.isEmpty()) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    .replace(
                        mainActivityView.contentFrame.id,
                        SubsequentProfileUpdateFragment(),
                        SubsequentProfileUpdateFragment::class.java.simpleName
                    )
                    .commit()
            } else if (!notificationType.isNullOrEmpty()) {
                // Handle notification navigation
                navigateToNotificationTarget(notificationType, notificationId, notificationFilters)
            } else {
                // currentTab is already 1 and the frame is still empty, so switchTab pushes
                // nothing and simply loads a new HomeFragment.
                switchTab(1)
            }
        }

        // Set up bottom navigation
        setupBottomNavigation()

        // Explicitly request notification permission
        checkNotificationPermission()
    }

    private fun setupBottomNavigation() {
        mainActivityView.bottomNavigationView.setOnItemSelectedListener { item ->
            val sharedPreferencesManager = SharedPreferencesManager(this)
            val gradeId = sharedPreferencesManager.getString("gradeId")
            // Returning false leaves the tapped item unselected, so the user stays on the profile
            // screen.
            if (gradeId.isEmpty()) return@setOnItemSelectedListener false
            // Menu item ids are used directly as tab keys, so they must be 1 to 3. Reselecting the
            // current tab changes nothing but still returns true.
            if (currentTab != item.itemId) {
                switchTab(item.itemId)
            }
            true
        }
    }

    /**
     * Saves the shown fragment into the tab being left, then loads the target tab's entry without
     * adding a back-stack entry. For example, with tab 1 holding [Home] and an
     * AnnouncementFragment on screen, switching to 2 makes tab 1 [Home, AnnouncementFragment].
     */
    private fun switchTab(tabId: Int) {
        val currentFragment =
            fragmentStacks[currentTab]?.second?.findFragmentById(mainActivityView.contentFrame.id)
        // Pushes only if the shown fragment is not already the stack top. This avoids a duplicate
        // when that fragment was itself reloaded from the stack.
        if (currentFragment != null && (fragmentStacks[currentTab]?.first?.isEmpty()!!
            ||
            currentFragment != fragmentStacks[currentTab]?.first?.last())
        ) {
            // With a tab root on screen, the stack is cut back to just that root, dropping entries
            // left from earlier visits. Any other fragment is pushed on top.
            if (currentFragment is HomeFragment || currentFragment is DiaryFragment || currentFragment is AssignmentFragment) {
                fragmentStacks[currentTab]?.first?.clear()
                fragmentStacks[currentTab]?.first?.add(currentFragment)
            } else {
                fragmentStacks[currentTab]?.first?.add(currentFragment)
            }
        }
        currentTab = tabId
        val fragmentToLoad = getFragmentToLoad(tabId)
        fragmentToLoad?.let {
            fragmentStacks[tabId]?.second?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                ?.replace(mainActivityView.contentFrame.id, it, it::class.java.simpleName)
                ?.commit()
        }
    }

    /**
     * Unlike switchTab, this records nothing, because onBackPressed has already removed the shown
     * fragment and adjusted the stack. It also uses only an enter and an exit animation.
     */
    private fun switchTabAfterBackPress(tabId: Int) {
        currentTab = tabId
        val fragmentToLoad = getFragmentToLoad(tabId)
        fragmentToLoad?.let {
            fragmentStacks[tabId]?.second?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.enter_from_left,
                    R.anim.exit_to_left
                )
                ?.replace(mainActivityView.contentFrame.id, it, it::class.java.simpleName)
                ?.commit()
        }
    }


    /**
     * Returns a fresh root instance when the stack is empty or its top is a root; the old root is
     * dropped and the stack cleared. Any other top is returned as the same instance and stays on
     * the stack. For example, [Home, AnnouncementFragment] reloads that AnnouncementFragment, and
     * leaving again pushes nothing because it is already the top.
     */
    private fun getFragmentToLoad(tabId: Int): Fragment? {
        return if (!fragmentStacks[tabId]?.first?.isEmpty()!! && (fragmentStacks[tabId]?.first?.last() is HomeFragment
            || fragmentStacks[tabId]?.first?.last() is DiaryFragment || fragmentStacks[tabId]?.first?.last() is AssignmentFragment)
        ) {
            if (!fragmentStacks[tabId]?.first?.isEmpty()!!) fragmentStacks[tabId]?.first?.removeLast()
            createRootFragmentForTab(tabId)
        } else if (!fragmentStacks[tabId]?.first.isNullOrEmpty()) {
            fragmentStacks[tabId]?.first?.last()
        } else {
            createRootFragmentForTab(tabId)
        }
    }

    /**
     * Clearing here means a root always begins an empty history. An unknown id returns null, and
     * callers then commit no transaction.
     */
    private fun createRootFragmentForTab(tabId: Int): Fragment? {
        fragmentStacks[tabId]?.first?.clear()
        return when (tabId) {
            1 -> HomeFragment()
            2 -> DiaryFragment()
            3 -> AssignmentFragment()
            else -> null
        }
    }

    /**
     * The pushed fragment is what onBackPressed later restores for this tab. The replacement is
     * also recorded on the FragmentManager back stack.
     */
    fun navigateToFragment(fragment: Fragment) {
        val currentFragment =
            fragmentStacks[currentTab]?.second?.findFragmentById(mainActivityView.contentFrame.id)
        if (currentFragment != null) {
            if (fragmentStacks[currentTab]?.first?.isEmpty()!! || currentFragment != fragmentStacks[currentTab]?.first?.last()) {
                fragmentStacks[currentTab]?.first?.add(currentFragment)
            }
        }
        fragmentStacks[currentTab]?.second?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            ?.replace(
                mainActivityView.contentFrame.id,
                fragment,
                fragment::class.java.simpleName
            )
            ?.addToBackStack(null)
            ?.commit()
    }


    /**
     * With tab 1 [Home] and an AnnouncementFragment shown, back removes it and reloads a fresh
     * HomeFragment.
     */
    override fun onBackPressed() {
        val currentFragment =
            fragmentStacks[currentTab]?.second?.findFragmentById(mainActivityView.contentFrame.id)
        // Back on any tab root closes every activity in the task and ends the process, rather than
        // returning to an earlier tab.
        if (currentFragment is HomeFragment || currentFragment is DiaryFragment || currentFragment is AssignmentFragment) {
            finishAffinity()
            exitProcess(0)
        } else if (fragmentStacks[currentTab]?.first?.isEmpty() == false) {
            if (currentFragment != null) {
                fragmentStacks[currentTab]?.second?.beginTransaction()
                    ?.setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    ?.remove(currentFragment)
                    ?.commit()
            }
            // The top equals the shown fragment only when a tab switch reloaded it from the stack.
            // After a plain navigateToFragment the top is the previous screen, so nothing is
            // popped and that screen is reloaded.
            if (fragmentStacks[currentTab]?.first?.last() == currentFragment)
                fragmentStacks[currentTab]?.first?.removeLast()
            switchTabAfterBackPress(currentTab)
        } else {
            // Reached when the tab's stack is empty, for example on the profile screen or after
            // recreation, since the stacks are not saved.
            super.onBackPressed()
        }
    }

    /**
     * Runs on every onCreate, so when the permission is already held the token is fetched and sent
     * each time the activity is created.
     */
    private fun checkNotificationPermission() {
        // From API 33 the token is fetched once the runtime permission is granted, here or earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the permission is already granted
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // Request the permission
                requestPermissions(
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    1
                )
            } else {
                getNotificationToken()
            }
        } else {
            // For Android versions below Tiramisu, get token directly
            getNotificationToken()
        }
    }

    // Handle permission request result
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 matches the request in checkNotificationPermission. Only the first result is read
        // because that request asks for a single permission.
        if (requestCode == 1) {
            // Check if the permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getNotificationToken()
            } else {
                Log.w(TAG, "No Permission Granted")
            }
        }
    }

    // Retrieve FCM token
    fun getNotificationToken() {
        firebaseMessaging = FirebaseMessaging.getInstance()
        // The token arrives asynchronously. On success it is passed with the platform label
        // "ANDROID" to viewModel.mobileInfo, and on failure only a warning is logged.
        firebaseMessaging.token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val fcmToken = task.result
                    Log.d(TAG, "Token retrieved")
                    viewModel.mobileInfo("ANDROID", fcmToken!!)
                } else {
                    Log.w(TAG, "Failed to get token")
                }
            }
    }

    // Navigate to Notification Target
    private fun navigateToNotificationTarget(type: String?, id: String?, filters: String?) {
        // Opens tab 1 with a HomeFragment and then an AnnouncementFragment, both carrying the same
        // "ID" bundle, each pushed through navigateToFragment. For "DIARY", it opens tab 2 and
        // pushes a DiaryFragment carrying the ID and the date from filters.
        when (type) {
            "ANNOUNCEMENT" -> {
                switchTab(1)
                val fragment = HomeFragment()
                val bundle = Bundle().apply {
                    putString("ID", id)
                }
                fragment.arguments = bundle
                navigateToFragment(fragment)
                navigateToFragment(AnnouncementFragment().apply { arguments = bundle })
            }
            "DIARY" -> {
                // switchTab never touches the bar's selection, so the Diary item is selected here
                // explicitly.
                mainActivityView.bottomNavigationView.selectedItemId = 2
                switchTab(2)
                try {
                    // JSONObject throws JSONException on null (read as empty) or malformed filters,
                    // and so does a missing "date" key. In those cases only the log line runs and
                    // the diary tab stays at its root.
                    val jsonObject = JSONObject(filters ?: "")
                    // The date becomes the diary fragment's "FILTER" argument alongside the
                    // notification id.
                    val date = jsonObject.getString("date")
                    var fragment = DiaryFragment()
                    val bundle = Bundle().apply {
                        putString("ID", id)
                        putString("FILTER", date)
                    }
                    fragment.arguments = bundle
                    navigateToFragment(fragment)
                } catch (e: JSONException) {
                    Log.e("NOTIFICATION", "Error parsing filters: $e")
                }
            }
            else -> {
                // An unrecognized type loads no fragment, so on a fresh start the content frame
                // stays empty until a tab is chosen.
                Log.d(TAG, "Unknown notification type: $type")
            }
        }
    }

    /**
     * Only the selected item id is saved. The fragment stacks are rebuilt empty on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            "selected_item_id",
            mainActivityView.bottomNavigationView.selectedItemId
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults to 1 when the key is absent. The restored selection re-enters the item
        // listener, but switchTab is skipped when the id equals currentTab, so the fragment the
        // FragmentManager restored stays on its own tab.
        val selectedItemId = savedInstanceState.getInt("selected_item_id", 1)
        currentTab = selectedItemId
        mainActivityView.bottomNavigationView.selectedItemId = selectedItemId
    }
}
