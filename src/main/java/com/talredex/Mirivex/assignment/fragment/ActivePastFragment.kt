/*
 * Shows a two-page pager of assignment lists, Active and Past, for one child, switched either by
 * swiping or by two tab buttons. The child's id arrives through newInstance's arguments, and the
 * inner adapter hands that same bundle to both pages. Each tab's click listener moves the pager
 * and restyles both buttons. After a swipe, the page listener clicks the matching button, so one
 * styling path serves both kinds of input. Page 0 is Active and page 1 is Past because they are
 * added in that order.
 */
package com.talredex.Mirivex.assignment.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.talredex.Mirivex.R
import com.talredex.Mirivex.databinding.FragmentActivePastBinding

import timber.log.Timber

class ActivePastFragment : Fragment() {

    /**
     * Set on every onCreateView; reading it before the first inflation throws.
     */
    private lateinit var binding: FragmentActivePastBinding

    companion object {
        // The child's id travels in the arguments, which the fragment manager keeps when it
        // recreates this fragment and its pages.
        fun newInstance(childId: Int): ActivePastFragment =
            ActivePastFragment().apply { arguments = bundleOf("child_id" to childId) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActivePastBinding.inflate(inflater, container, false)
        setActivePastAssignmentView()
        return binding.root
    }


    private fun setActivePastAssignmentView() {

        binding.radioActive.setOnClickListener {
            // Passing false jumps straight to the page without the scroll animation.
            binding.activePastViewpager.setCurrentItem(0, false)
            binding.radioActive.background = ContextCompat.getDrawable(requireContext(), R.drawable.assignment_selected_tab)
            binding.radioActive.setTextColor(Color.parseColor("#FFFFFF"))

            binding.radioPast.background = ContextCompat.getDrawable(requireContext(), R.drawable.assignment_unselected_tab)
            binding.radioPast.setTextColor(Color.parseColor("#326699"))
        }

        binding.radioPast.setOnClickListener {
            binding.activePastViewpager.setCurrentItem(1, false)
            binding.radioActive.background = ContextCompat.getDrawable(requireContext(), R.drawable.assignment_unselected_tab)
            binding.radioActive.setTextColor(Color.parseColor("#326699"))

            binding.radioPast.background = ContextCompat.getDrawable(requireContext(), R.drawable.assignment_selected_tab)
            binding.radioPast.setTextColor(Color.parseColor("#FFFFFF"))
        }

        // The child manager owns the pages, so they are kept and restored with this fragment
        // rather than with the activity.
        val adapter = ActivePastAdapter(childFragmentManager)

        adapter.addFragment(ActiveAssignmentFragment(), "Active")
        adapter.addFragment(PastAssignmentFragment(), "Past")
        binding.activePastViewpager.adapter = adapter
        // Page 0 is Active because it was added first.
        binding.activePastViewpager.setCurrentItem(0, false)
        binding.activePastViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // keep the tab buttons in sync with swipes
            override fun onPageSelected(position: Int) {
                // Any position other than 0 counts as Past. Clicking a button restyles both tabs,
                // and its setCurrentItem targets the page already shown. ViewPager ignores that
                // call, so this does not loop.
                if (position == 0) {
                    binding.radioActive.performClick()
                } else {
                    binding.radioPast.performClick()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }


    inner class ActivePastAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()

       /**
        * FragmentPagerAdapter calls this only when no fragment for the position is already in the
        * manager. After recreation, the restored pages are reused instead of these instances.
        */
       override fun getItem(position: Int): Fragment {
            Timber.d("ItemChange pos :" + position)
            return mFragmentList[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            // Each page receives this fragment's own arguments bundle, which carries the childId.
            fragment.arguments = this@ActivePastFragment.arguments
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        override fun getCount(): Int {
            // This is two, after the calls in setActivePastAssignmentView.
            return mFragmentList.size
        }
    }
}
