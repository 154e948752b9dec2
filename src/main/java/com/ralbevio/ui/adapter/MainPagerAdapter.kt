/*
 * Supplies the two pages of the main pager, StartWorkFragment at position 0 and StopWorkFragment
 * at position 1, creating a new fragment each time the FragmentPagerAdapter asks for one.
 */
package com.ralbevio.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralbevio.banner.BaseFragment
import com.ralbevio.startwork.StartWorkFragment
import com.ralbevio.startwork.StopWorkFragment

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {



    override fun getItem(position: Int): Fragment {
        var fragment:BaseFragment? = null
        when(position) {
            0->fragment = StartWorkFragment()
            1-> fragment = StopWorkFragment()
        }
        // Any position other than 0 or 1 leaves fragment null, and the !! then throws
        // NullPointerException.
        return fragment!!
    }

    /**
     * This count must stay in step with the cases in getItem().
     */
    override fun getCount(): Int {
        return 2
    }
}
