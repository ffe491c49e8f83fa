/*
 * Inflates four generated view bindings under an AppCompat theme and checks that each bound field
 * is the matching view in its layout. It also checks that binding a layout that lacks a required
 * view fails with a message naming that id.
 */
package com.talredex.Mirivex.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.talredex.Mirivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Wrapping the application in an AppCompat theme lets layouts that use AppCompat attributes
     * inflate.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar))

    @Test
    fun theFourLayoutsInflateWithTheirViews() {
        assertEquals(0, ActivityDirectoryIdBinding.inflate(inflater).root.childCount)
        FragmentAssignmentBinding.inflate(inflater).run { assertSame(root, activeAssignRecycler.parent) }
        FragmentYubicoBinding.inflate(inflater).run {
            // These three views hang directly off the root.
            listOf(mainWebLayout, webviewYubico.parent, progressbarWebviewYubico.parent).forEach { assertSame(root, it) }
        }
        LayoutMapBottomSheetBinding.inflate(inflater).run {
            // Each field must be the same object that findViewById returns for its id in the
            // inflated tree.
            listOf(mapBottomSheetLayout, directoryMainSearchicon, rvMapLocationList, sideIndex, tvDragger,
                xcampusmapSearchLinerlayout2, xcampusmapSearchSearchText).forEach { assertSame(it, root.findViewById(it.id)) }
        }
    }

    @Test
    fun aMissingViewIsNamed() {
        // An empty FrameLayout has none of the layout's views, so bind throws.
        assertEquals("Missing required view with ID: com.talredex.Mirivex:id/active_assign_recycler",
            runCatching { FragmentAssignmentBinding.bind(FrameLayout(inflater.context)) }.exceptionOrNull()?.message)
    }
}
