package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// behavior 1: only the current fragment is resumed
class FragmentTabPagerAdapter(fm: FragmentManager) : g.m.a.r(fm, 1) {

    /**
     * fragments and titles are parallel lists. addFragment is the only writer and keeps index i of
     * each list matched.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    /**
     * The count comes from fragments alone; the titles list always has the same size.
     */
    override fun e() = fragments.size

    override fun f(position: Int): CharSequence? {
        return titles[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
