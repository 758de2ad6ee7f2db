package fragment;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import pl.calvivio.www.carsystem_googleplay.Fragments.OrderFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.TerminatingFragment;

/**
 * Pages of the order screen: the current order, plus the pending (next) order while one exists.
 * Show and hide are called on every refresh, so they change the pages only when needed.
 */
public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();

    public OrderPagerAdapter(FragmentManager fragmentManager) {
        // Only the visible page is resumed; the other page stays started but is not resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Starts with the order page alone.
     */
    public void initPages() {
        pages.clear();
        pages.add(OrderFragment.newInstance());
        notifyDataSetChanged();
    }

    public void showPendingOrder() {
        // A size under two means only the order page exists, so repeated calls add at most one
        // pending page.
        if (pages.size() < 2) {
            pages.add(TerminatingFragment.newInstance());
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the pending-order page and turns the pager back to the order page.
     */
    public void hidePendingOrder(ViewPager viewPager) {
        if (pages.size() > 1) {
            if (viewPager != null) {
                // The pager moves to the first page before the removal, so it is never left on a
                // position that no longer exists.
                viewPager.setCurrentItem(0);
            }
            pages.remove(1);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Removed pages report POSITION_NONE so that the pager destroys them, while kept pages
        // keep their index.
        int position = pages.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * Keeps no page state: the pages are built again from OrderManager whenever the order screen
     * is shown, and the screen's fragment is reused with a new child FragmentManager that does
     * not know the old pages.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only two positions exist, so any position other than zero is the pending page.
        return position == 0 ? "ZLECENIE" : "NASTĘPNE ZLECENIE";
    }
}
