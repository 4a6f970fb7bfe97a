package com.velvevio.android.model;

import android.content.Context;
import android.util.SparseArray;

import com.velvevio.android.PurchaseManager;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.utils.AudioFiles;
import com.velvevio.android.utils.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton class that manages access to the nemo cards
 */
public final class CardManager {
	private static CardManager instance = null;
	private NemoDatabase store;
	private SparseArray<Tag> tagMap = null; // maps tag IDs to tags
	private Context context;
	/**
	 * -1 means getFreePackPK() has not been asked yet.
	 */
	private int cachedVersion = -1;

	/**
	 * Enforces that this class is a singleton.
	 * 
	 * @param context
	 *            The application context to retrieve resources from.
	 */
	private CardManager(Context context) {
		// The audio check runs once, when the singleton is first built, before the database is
		// opened.
		AudioFiles.checkAudioFiles(context);
		store = NemoDatabase.getInstance(context);
		this.context = context;
	}

	/**
	 * Creates/returns an instance of the manager to access nemo cards.
	 * 
	 * @param context
	 *            The application context to retrieve resources from.
	 * @return An instance of CardManager
	 */
	public static CardManager getInstance(Context context) {
		// Only the first context passed in is kept. Contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new CardManager(context);
		}
		return instance;
	}

	/**
	 * Constructs an internal query key used for retrieving card data
	 * from the store. The query key has the format
	 * <pageNumber>q<pageSize>
	 * 
	 * @return The query key for retrieving card data from the store.
	 */
	private String buildQueryKey() {
		// The free branch gives "<cachedVersion>q101", and the purchased branch gives "-1q1624".
		String queryKey = "";

		// 42 + 59 = 101.
		int pageSize = Integer.parseInt("42") + Integer.parseInt("59");
		// 1024 + 600 = 1624.
		int onMarketID = Integer.parseInt("1024") + Integer.parseInt("600");

		if (PurchaseManager.getInstance(context).isPurchased()) {
			queryKey = "-1q" + onMarketID;
		} else {
			// Looked up once and then reused. If the store returns -1, it is asked again on the
			// next call.
			if (cachedVersion == -1)//version not yet determined
				cachedVersion = store.getFreePackPK();
			
			queryKey = cachedVersion + "q" + pageSize;
		}

		return queryKey;
	}

	/**
	 * Reverse of buildQueryKey, pass in a query key returned by
	 * buildQueryKey and this will return the page number
	 * 
	 * @param queryKey
	 *            The query key
	 * @return The page number
	 */
	private static int parsePageNumber(String queryKey) {
		// Splits at the first 'q', so the page number part may be negative, as in "-1". A key with
		// no 'q' throws StringIndexOutOfBoundsException.
		int qPos = queryKey.indexOf("q");
		return Integer.parseInt(queryKey.substring(0, qPos));
	}

	/**
	 * Reverse of buildQueryKey, pass in a query key returned by
	 * buildQueryKey and this will return the page size.
	 * 
	 * @param queryKey
	 *            The query key.
	 * @return The page size.
	 */
	private static int parsePageSize(String queryKey) {
		int qPos = queryKey.indexOf("q");
		return Integer.parseInt(queryKey.substring(qPos + 1));
	}

	/**
	 * Gets a list of nemo cards for a category and sorts the list according to
	 * the chosen value.
	 * 
	 * @param category
	 *            The category to select nemo cards from.
	 * @param sortOrder
	 *            The field to sort the nemo cards.
	 * @return A sorted list of of nemo cards from the specified category
	 */
	public final ArrayList<NemoCard> getCards(CardCategory category, final SortOrder sortOrder) {
		// Both numbers come from one built key, so the page number and page size always belong to
		// the same purchase state.
		final String queryKey = buildQueryKey();
		final int pageNumber = parsePageNumber(queryKey);
		final int pageSize = parsePageSize(queryKey);

		ArrayList<NemoCard> cards = null;

		switch (category.getType()) {
		case FAVORITES: {
			cards = store.getFavoriteCards(pageNumber, pageSize);
			break;
		}
		case ALL_CARDS: {
			cards = store.getAllCards(sortOrder, pageNumber, pageSize);
			break;
		}
		case ALL_CARDS_SEEN_TODAY: {
			cards = store.getAllCardsSeenToday(pageNumber, pageSize);
			break;
		}
		case ALL_CARDS_SEEN_BEFORE: {
			cards = store.getAllCardsSeen(pageNumber, pageSize);
			break;
		}
		case CARDS_WITH_TAG: {
			cards = store.getCardsWithTag(category.getTag(), sortOrder, pageNumber, pageSize);
			break;
		}
		default:
			break;
		}

		// Tag ID 10 ignores sortOrder and uses the fixed card order below. Tag maps this ID to the
		// numbers-and-units name.
		if (category.getType() == CardFilter.CARDS_WITH_TAG && category.getTag().getTagId() == 10) {
			
			String[] presentationOrder = { "M0043",
			"M1536",
			"M1530",
			"M2514",
			"M2147",
			"M0641",
			"M0605",
			"M1859",
			"M1800",
			"M0519",
			"M1469",
			"M2027",
			"M0525",
			"M2510",
			"M2121",
			"M2511",
			"M2122",
			"M0640",
			"M0590",
			"M1860",
			"M1801",
			"M0520",
			"M1470",
			"M0899",
			"M2516",
			"M2149",
			"M2145",
			"M2028",
			"M0900",
			"M1386",
			"M2747",
			"M0729",
			"M1529",
			"M2513",
			"M2146",
			"M1533",
			"M2517",
			"M2150",
			"M1534",
			"M2518",
			"M1528",
			"M2512",
			"M2151",
			"M0108",
			"M0839",
			"M0840",
			"M0841",
			"M1389",
			"M1787",
			"M1196",
			"M0109",
			"M0004",
			"M0601",
			"M1785",
			"M1786",
			"M1789",
			"M1788",
			"M2120",
			"M1496",
			"M1497",
			"M0134",
			"M1690",
			"M1741",
			"M1746",
			"M1747",
			"M2667",
			"M2681",
			"M2743",
			"M2744",
			"M1228",
			"M1229",
			"M0076",
			"M0077",
			"M1299",
			"M0611",
			"M0889",
			"M0885",
			"M0888",
			"M0887",
			"M1585",
			"M1586",
			"M0588",
			"M0589",
			"M1348",
			"M1495",
			 };
			final List<String> priorityList = new ArrayList<String>();
			for (int i = 0; i < presentationOrder.length; i++) {
				priorityList.add(presentationOrder[i]);
			}

			// Cards not in the list get MAX_VALUE and sort last. Collections.sort is stable, so
			// they keep the order the store gave them. indexOf scans the whole list on every
			// comparison.
			java.util.Collections.sort(cards, new java.util.Comparator<NemoCard>() {
				public final int compare(NemoCard lhs, NemoCard rhs) {
					int lhsIndex = priorityList.indexOf(lhs.getCardId());
					if (lhsIndex == -1)
						lhsIndex = Integer.MAX_VALUE;
					int rhsIndex = priorityList.indexOf(rhs.getCardId());
					if (rhsIndex == -1)
						rhsIndex = Integer.MAX_VALUE;
					// Both indexes are 0 or more, so the subtraction cannot overflow, even with
					// MAX_VALUE.
					return lhsIndex - rhsIndex;
				}
			});
		} else {
			// UNSPECIFIED and BY_PRESENTATION_ORDER keep the order the store returned.
			if (sortOrder != SortOrder.UNSPECIFIED && sortOrder != SortOrder.BY_PRESENTATION_ORDER) {
				
				PromptRule prompt = BasePromptRule.getInstance(context);
				final String sortColumn;
				if (sortOrder == SortOrder.BY_TARGET)
				sortColumn = prompt.getSortColumn();
				else if (sortOrder == SortOrder.BY_TARGET_NONNATIVE) {
					sortColumn = prompt.getNonNativeSortingColumn();
				} else if (sortOrder == SortOrder.BY_TARGET_NATIVE) {
					sortColumn = prompt.getTargetColumn();
				} else if (sortOrder == SortOrder.BY_TRANSLATION)
					sortColumn = "translation";
				else
					sortColumn = "";
				
				Locale sortLocale = Language.detectLanguage(context).getLocale();
				// sortField picks the field to compare: 1 target, 2 target2, 3 roman, 4 roman2, and 0
				// translation.
				int sortField = 0;
				
				if (sortColumn.equals("target")) {
					sortLocale = prompt.getScript().getLocale();
					sortField = 1;
				} else if (sortColumn.equals("target2")) {
					sortLocale = prompt.getScript().getLocale();
					sortField = 2;
				} else if (sortColumn.equals("roman")) {
					// Romanized columns are collated with English rules, whatever the script.
					sortLocale = Locale.ENGLISH;
					sortField = 3;
				} else if (sortColumn.equals("roman2")) {
					sortLocale = Locale.ENGLISH;
					sortField = 4;
				}
				
				Collator collator = Collator.getInstance(sortLocale );
				// PRIMARY strength ignores case and accent differences, so "a" and "Á" compare as
				// equal.
				collator.setStrength(Collator.PRIMARY);
				// Copied into a final local so the anonymous comparator can capture it.
				final int sortKind = sortField;
				java.util.Collections.sort(cards, new java.util.Comparator<NemoCard>() {
					public final int compare(NemoCard lhs, NemoCard rhs) {
						String lhsValue, rhsValue;
						switch (sortKind) {
						case 1:
							lhsValue = lhs.getTarget();
							break;
						case 2:
							lhsValue = lhs.getTarget2();
							break;
						case 3:
							lhsValue = lhs.getRoman();
							break;
						case 4:
							lhsValue = lhs.getRoman2();
							break;
						default:
							lhsValue = lhs.getTranslation();
							break;
						}
						//ignore symbols when sorting
						while(lhsValue.length() > 0 && !(Character.isLetterOrDigit(lhsValue.charAt(0)))) {
							lhsValue = lhsValue.substring(1);
						}

						switch (sortKind) {
						case 1:
							rhsValue = rhs.getTarget();
							break;
						case 2:
							rhsValue = rhs.getTarget2();
							break;
						case 3:
							rhsValue = rhs.getRoman();
							break;
						case 4:
							rhsValue = rhs.getRoman2();
							break;
						default:
							rhsValue = rhs.getTranslation();
							break;
						}
						//ignore symbols when sorting
						while(rhsValue.length() > 0 && !(Character.isLetterOrDigit(rhsValue.charAt(0)))) {
							rhsValue = rhsValue.substring(1);
						}
						return collator.compare(lhsValue,  rhsValue);

					}
				});
			}
		}
		return cards;
	}

	/**
	 * Uses the same page number and page size rules as getCards.
	 */
	public final ArrayList<NemoCard> searchCards(String searchTerm) {
		final String queryKey = buildQueryKey();
		final int pageNumber = parsePageNumber(queryKey);
		final int pageSize = parsePageSize(queryKey);

		return store.getCardsBySearch(searchTerm, pageNumber, pageSize);
	}

	/**
	 * Loads the tag map the first time it is needed. An unknown ID returns null after the report,
	 * so callers must handle null.
	 */
	public final Tag getTag(int tagId) {
		if (tagMap == null) {
			loadTags();
		}
		Tag value = tagMap.get(tagId);
		if (value == null) {
			Utils.reportError("Did not find tag with ID: " + tagId + " in _tagIDMap");
		}
		return value;
	}

	/**
	 * Builds a new map on every call, replacing the old one. If two tags share an ID, the last one
	 * read wins.
	 */
	public final ArrayList<Tag> loadTags() {
		ArrayList<Tag> result = store.getTags();
		tagMap = new SparseArray<Tag>();
		for (Tag tag : result) {
			tagMap.put(tag.getTagId(), tag);
		}
		return result;
	}

	public final ArrayList<String> getUpgradeItemsForTag(Tag tag) {
		return store.getUpgradeItemsForTag(tag);
	}

	public final ArrayList<Tag> getUpgradeDeckTags() {
		return store.getUpgradeDeckTags();
	}

	public final boolean isFavorite(NemoCard card) {
		return store.isFavorite(card);
	}

	/**
	 * Delegates to the store's favourite toggle and returns the new state.
	 */
	public final boolean toggleFavorite(NemoCard card) {
		return store.toggleFavorite(card);
	}

	public final void markSeen(NemoCard card) {
		// A null card is ignored and nothing is recorded.
		if (card != null) {
			store.recordShowingCard(card);
		}
	}

	public final boolean clearCaches() {
		store.activateAllTags();
		// Tags are reactivated before the audio check. The return value is the audio check result.
		return AudioFiles.checkAudioFiles(context);
	}

	/**
	 * Reloads the current deck of cards
	 */
	public final void reload() {
		store.downgradeTags();
	}
}
