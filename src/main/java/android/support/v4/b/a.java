package android.support.v4.b;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.velvevio.android.cards.CardPagerAdapter;
import com.velvevio.android.cards.RandomCardPagerAdapter;
import com.velvevio.android.cards.RevealListener;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import java.util.ArrayList;

public class a implements ViewPager.OnPageChangeListener {

	private ViewPager a;
	private RevealListener b;
	private Context c;
	private CardPagerAdapter d;
	private RandomCardPagerAdapter e;
    private CardCategory f;

	public static <T> Parcelable.Creator<T> a(final c<T> compat) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return new d<T>(compat);
		}
		return new b<T>(compat);
	}

	/**
	 * The shuffle preference decides which adapter the pager shows first. For SIMPLE_CARD only the
	 * ordered adapter is built.
	 */
	public a(Context context, CardType cardType, FragmentManager fragmentManager, ViewPager viewPager, ArrayList<NemoCard> cards, CardCategory category) {
		this.c = context;
		this.a = viewPager;
		this.b = null;
        this.f = category;
		
		viewPager.setOnPageChangeListener(this);

		FragmentStatePagerAdapter activeAdapter = null;
		
		if (cardType == CardType.SIMPLE_CARD) {
			this.d = new CardPagerAdapter(fragmentManager, cardType, cards);
			activeAdapter = d;
		} else {
			
			this.d = new CardPagerAdapter(fragmentManager, cardType, cards);
			this.e = new RandomCardPagerAdapter(this.c, fragmentManager, cardType, cards, this.f);
			
			if (AppPreferences.getInstance(context).isShuffleOn()) {
				activeAdapter = e;
			} else {
				activeAdapter = d;
			}
		}

		viewPager.setAdapter(activeAdapter);
	}

	/**
	 * Sets the revealListener that should get a callback when something is revealed.
	 * @param revealListener
	 */
	public void a(RevealListener revealListener) {
		this.b = revealListener;
	}

	/**
	 * Shows previous card if possible.
	 */
	public void a() {
		int current = a.getCurrentItem();
		if (current > 0) {
			a.setCurrentItem(current-1);
		}
	}

	/**
	 * Shows next card. Does nothing on last card.
	 */
	public void b() {
		int current = a.getCurrentItem();
		if (AppPreferences.getInstance(c).isShuffleOn()) {
			// in shuffle mode always next, since shuffle mode adapter will provide random cards
			a.setCurrentItem(current + 1);
		} else if (current+1 < d.getCount()) {
			a.setCurrentItem(current + 1);
		} 
	}
	
	/**
	 * Sets item at index
	 * 
	 * @param index
	 */
	public void b(int index) {
		a.setCurrentItem(index);
	}
	
	/**
	 * Refreshes card contents.
	 */
	public void c() {
		if (d != null) {
			d.notifyDataSetChanged();
		}
		if (e != null) {
			e.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles shuffle mode.
	 */
	public void d() {
		// The preference is written before the adapters are swapped, so b() follows the new mode
		// at once.
		boolean shuffleOn = !AppPreferences.getInstance(c).isShuffleOn();
		AppPreferences.getInstance(c).setShuffleOn(shuffleOn);
		
		if (shuffleOn) {
			// shuffle is about to be activated
			NemoCard card = d.getCard(a.getCurrentItem());
			a.setAdapter(e);
			int index = e.addShownCard(card);
			a.setCurrentItem(index, false);
			
			Toast.makeText(c, c.getString(R.string.shuffle_on), Toast.LENGTH_LONG).show();

		} else {
			// shuffle is about to be deactivated
			NemoCard card = e.getShownCard(a.getCurrentItem());
			a.setAdapter(d);
			int index = d.indexOfCard(card);
			a.setCurrentItem(index, false);
			
			Toast.makeText(c, c.getString(R.string.shuffle_off), Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Receives the pager's scroll state; notifies the reveal listener once the pager is settling.
	 */
	public void onPageScrollStateChanged(int state) {
		// The listener stays null until a(RevealListener) sets it, so it is checked first.
		if (state == ViewPager.SCROLL_STATE_SETTLING && this.b != null) {
			b.onReveal();
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}

}
