package com.velvevio.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.utils.Utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * NemoDatabase is responsible for providing a uniform interface to the card database.
 * 
 */
public final class NemoDatabase {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static NemoDatabase instance = null;

    /**
     * This lets the code access the current instance throughout the app.  This makes sure that there is only
     * ever one instance active.
     * 
     * @param context The context in which the NemoDatabase should work.
     * @return The NemoDatabase singleton.
     */
    public static NemoDatabase getInstance(Context context) {
        // Only the first caller's context is kept. Later calls return the same instance and ignore
        // the context they pass in.
        if (instance == null) {
            instance = new NemoDatabase(context);
        }
        else {
            // A repeat call is reported but still returns the existing instance, so callers keep
            // working.
            Utils.reportError("Trying to call setup on NemoDatabase more than once.");
        }
        return instance;
    }

    private Context context;
    private DatabaseManager helper;
    private SQLiteDatabase database;

    /**
     * The database file is prepared once here, before any query opens it.
     */
    private NemoDatabase(Context context) {
        this.context = context;
        helper = new DatabaseManager(this.context);
        helper.ensureDatabase();
    }

    // opens the SQLite database object if it's not open
    private void openDatabase() {
        // This can be called any number of times. Every public method opens the database at its
        // start and closes it before returning, so the field is normally null between calls.
        if (database == null) {
            database = helper.openDatabase();
        }
    }

    // closes the database
    private void closeDatabase() {
        if (database != null) {
            database.close();
            // The field is reset to null so that the next openDatabase call reopens the database
            // instead of reusing a closed handle.
            database = null;
        }
    }

    /**
     * Finds the primary key of the free pack.
     * 
     * @return The primary key of the free pack, or -1 on error.
     */
    public final int getFreePackPK() {
        openDatabase();
        int result;
        try {
            // LIKE '%FREE' matches any PACKID ending in FREE, and only the first matching row is
            // read. With no match, simpleQueryForLong throws, and the result becomes -1.
            SQLiteStatement freePackStmt = database.compileStatement("SELECT PK FROM NEMOPACK WHERE PACKID LIKE '%FREE'");
            result = (int)freePackStmt.simpleQueryForLong();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getPKForPack", e);
            closeDatabase();
            result = -1;
        }
        return result;
    }

    /**
     * Builds a parenthesised subquery that the callers use as a table. For packPK 3 and limit 50
     * the text is "(SELECT * FROM NEMOCARD WHERE PACK_PK = 3 ORDER BY DISPLAYORDER LIMIT 50)".
     * With -1 there is no WHERE and no ORDER BY, so SQLite decides which 50 rows are taken. The
     * limit applies before any outer filter, so tag, search and seen queries only look among these
     * first N cards; they do not return N matches.
     */
    private static String cardSubquery(int packPK, int numFreeCardsPerBlock) {
        String result = "(SELECT * "
            + "FROM NEMOCARD"
            + (packPK == -1 ? "" : " WHERE PACK_PK = " + packPK + " ")
            + (packPK == -1 ? "" : " ORDER BY DISPLAYORDER ")
            + " LIMIT " + numFreeCardsPerBlock + ")";
        return result;
    }

    /**
     * Retrieves the cards in the database corresponding to a particular pack.  If the pack is -1, cards
     * are taken from every pack.
     * 
     * @param order What kind of order to sort the cards.
     * @param packPK What pack is needed.  -1 if all packs are needed.
     * @param numFreeCardsPerBlock The maximum number of cards to retrieve.
     * @return An ArrayList of NemoCards corresponding to the retrieved cards.
     */
    public final ArrayList<NemoCard> getAllCards(SortOrder order, int packPK, int numFreeCardsPerBlock) {
        openDatabase();
        String sortColumn = getSortColumn(order);
        String orderByClause = " ORDER BY " + sortColumn;
        String columns = getCardColumns();
        // The outer ORDER BY only re-sorts the N cards the subquery already picked. It does not
        // choose a different N.
        String query = "SELECT " + columns + " FROM " + cardSubquery(packPK, numFreeCardsPerBlock) + " "
            + orderByClause + " LIMIT " + numFreeCardsPerBlock;
        ArrayList<NemoCard> cards;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            cards = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getAllCards", e);
            closeDatabase();
            cards = new ArrayList<NemoCard>();
        }
        return cards;
    }

    /**
     * Retrieves the cards in the database with a particular tag.
     * 
     * @param tag The tag we are looking for.
     * @param order The sort order.
     * @param packPK The particular pack.  -1 if all packs can be read.
     * @param numCardsPerBlock The maximum number of cards taken from the pack.
     * @return An ArrayList of the NemoCards with the given tag.
     */
    public final ArrayList<NemoCard> getCardsWithTag(Tag tag, SortOrder order, int packPK, int numCardsPerBlock) {
        openDatabase();
        String sortColumn = getSortColumn(order);
        String orderByClause = " ORDER BY " + sortColumn;
        // Only the first column carries the c. alias. The other card columns are unqualified, so
        // their names must not also exist in the join table.
        String query = "SELECT c." + getCardColumns() + " FROM "
            + cardSubquery(packPK, numCardsPerBlock)
            + " c INNER JOIN NEMOCARD_X_NEMOCARDTAG xx ON c.PK = xx.CARD_PK WHERE xx.TAG_PK = " + tag.getRowId()
            + orderByClause;
        ArrayList<NemoCard> cards;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            cards = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getCardsWithTag", e);
            closeDatabase();
            cards = new ArrayList<NemoCard>();
        }
        return cards;
    }

    /**
     * The name of the column with the translations for the current language.
     * 
     * @return Name of the column corresponding to the user's language.
     */
    final String getTranslationColumn() {
        // The language is detected on every call. Any language not listed falls back to the
        // English column.
        Language userLanguage = Language.detectLanguage(context); 
        String translationColumn;
        switch (userLanguage) {
            case ENGLISH:
                translationColumn = "TRANSLATIONENGLISH";
                break;
            case FRENCH:
                translationColumn = "TRANSLATIONFRENCH";
                break;
            case SPANISH:
                translationColumn = "TRANSLATIONSPANISH";
                break;
            case GERMAN:
                translationColumn = "TRANSLATIONGERMAN";
                break;
            case ITALIAN:
                translationColumn = "TRANSLATIONITALIAN";
                break;
            case PORTUGUESE:
                translationColumn = "TRANSLATIONPORTUGUESE";
                break;
            case RUSSIAN:
                translationColumn = "TRANSLATIONRUSSIAN";
                break;
            case CHINESE_SIMPLIFIED:
                translationColumn = "TRANSLATIONCHINESESIMPLIFIED";
                break;
            case CHINESE_TRADITIONAL:
                translationColumn = "TRANSLATIONCHINESETRADITIONAL";
                break;
            case INDONESIAN:
                translationColumn = "TRANSLATIONINDONESIAN";
                break;
            case JAPANESE:
                translationColumn = "TRANSLATIONJAPANESE";
                break;
            case KOREAN:
                translationColumn = "TRANSLATIONKOREAN";
                break;
            case THAI:
                translationColumn = "TRANSLATIONTHAI";
                break;
            default:
                translationColumn = "TRANSLATIONENGLISH";
        }
        
        return translationColumn;
    }

    /**
     * BY_TARGET variants take their column name from the prompt rule. BY_TRANSLATION uses the
     * current language's column. Any other value, including null, sorts by DISPLAYORDER.
     */
    private String getSortColumn(SortOrder order) {
        String orderByColumn;
        PromptRule rule = BasePromptRule.getInstance(context);
        if (order == SortOrder.BY_TARGET) {
            orderByColumn = rule.getSortColumn();
        }
        else if (order == SortOrder.BY_TARGET_NONNATIVE) {
            orderByColumn = rule.getNonNativeSortingColumn();
        }
        else if (order == SortOrder.BY_TARGET_NATIVE) {
            orderByColumn = rule.getTargetColumn();
        }
        
        else if (order == SortOrder.BY_TRANSLATION)
            orderByColumn = getTranslationColumn();
        else
            orderByColumn = "DISPLAYORDER";
        
        return orderByColumn;
    }

    /**
     * Gets all cards from the database that match the search.  The search string is split on spaces and
     * every term has to match at least one of the card's text columns.
     * 
     * @param search The given search.
     * @param packPK The package that the cards have to be in.
     * @param numCardsPerBlock The maximum number of cards taken from the package.
     * @return ArrayList of all cards that matched the search.
     */
    public final ArrayList<NemoCard> getCardsBySearch(String search, int packPK, int numCardsPerBlock) {
        // A null search returns null, not an empty list, so callers must check for null.
        if (search == null)
            return null;
        
        String trimmedSearch = search.trim();
        if (trimmedSearch.length() < 0)
            return null;
        
        openDatabase();
        // Splits only on spaces. An empty or all-space search yields no token, so the single term
        // is "" and its pattern "%%" matches any non-null column value. That returns every card in
        // the block that has a value in at least one of the five columns.
        StringTokenizer spaceTokenizer = new StringTokenizer(trimmedSearch, " ");
        String term = spaceTokenizer.hasMoreTokens() ? spaceTokenizer.nextToken() : trimmedSearch;
        String conditions = "";
        ArrayList<String> arguments = new ArrayList<String>();
        while (term != null) {
            // Each term becomes one group of five OR'd LIKE tests, and the groups are joined with
            // AND. For "big dog" that gives two groups and ten bound arguments.
            conditions += "("
                + getTranslationColumn() + " LIKE ? OR "
                + "TARGET LIKE ? OR "
                + "TARGET2 LIKE ? OR "
                + "ROMAN LIKE ? OR "
                + "ROMAN2 LIKE ?"
                + ")";
            // the same pattern is bound to each of the five columns
            String pattern = "%" + term + "%";
            // Five arguments per group, one for each ? above. If the counts differ, rawQuery
            // throws and an empty list is returned. Terms are bound as LIKE patterns, so % or _
            // typed by the user act as wildcards.
            for (int i = 0; i < 5; i++)
                arguments.add(pattern);
            boolean anotherTerm = spaceTokenizer.hasMoreTokens();
            term = anotherTerm ? spaceTokenizer.nextToken() : null;
            if (term != null)
                conditions += " AND ";
        }
        try {
            // Search results are always ordered by TARGET, whatever sort order the rest of the
            // screen uses.
            String query = "SELECT " + getCardColumns() + " FROM "
                + cardSubquery(packPK, numCardsPerBlock)
                + " WHERE (" + conditions + ") ORDER BY "
                + "TARGET";
            Cursor cursor = database.rawQuery(query, arguments.toArray(new String[arguments.size()])); 
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            ArrayList<NemoCard> result = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
            return result;
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getCardsBySearch", e);
            closeDatabase();
            return new ArrayList<NemoCard>();
        }
    }

    /**
     * Get all the cards that have been seen in the last 22 hours.
     * 
     * @param packPK The pack of cards requested.
     * @param numCardsPerBlock The maximum number of cards taken from the pack.
     * @return List of all cards seen in the last 22 hours.
     */
    public final ArrayList<NemoCard> getAllCardsSeenToday(int packPK, int numCardsPerBlock) {
        openDatabase();
        // 22 * 60 * 60 * 1000 = 79,200,000 ms, which still fits in an int. This is a rolling
        // window ending now, not a calendar day. It compares against the millisecond timestamps
        // written by recordShowingCard.
        long lastNight = System.currentTimeMillis() - 22 * 60 * 60 * 1000;
        String query = "SELECT c." + getCardColumns() + " "
            + "FROM " 
            + "NEMOCARDSTATS" + " s INNER JOIN "
            + cardSubquery(packPK, numCardsPerBlock)
            + " c ON s." + "CARD_PK" + " = c.PK "
            + "WHERE " + "MOSTRECENTDATESHOWN" + " > " + lastNight + " "
            + "ORDER BY " + "DISPLAYORDER";
        ArrayList<NemoCard> list;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            list = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getAllCardsSeenToday", e);
            closeDatabase();
            list = new ArrayList<NemoCard>();
        }
        return list;
    }

    /**
     * Get all of the cards that have been seen at all.
     * 
     * @param packPK The pack requested.
     * @param numCardsPerBlock The maximum number of cards taken from the pack.
     * @return All cards seen ever.
     */
    public final ArrayList<NemoCard> getAllCardsSeen(int packPK, int numCardsPerBlock) {
        openDatabase();
        // The inner join keeps only cards that have a stats row. That row is created the first
        // time recordShowingCard sees the card.
        String query = "SELECT c." + getCardColumns() + " "
            + "FROM NEMOCARDSTATS s INNER JOIN "
            + cardSubquery(packPK, numCardsPerBlock)
            + " c ON s." + "CARD_PK" + " = c.PK "
            + "ORDER BY " + "DISPLAYORDER";
        ArrayList<NemoCard> list;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            list = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getAllCardsSeen", e);
            closeDatabase();
            list = new ArrayList<NemoCard>();
        }
        return list;
    }

    /**
     * Uses the database field without opening it, so the caller must already have called
     * openDatabase. The key returned is always "1"; the query result is never read into it.
     */
    private String getFavoriteListPK() {
        String listPK = "1";
        try {
            Cursor cursor = database.rawQuery("SELECT PK FROM TARGETLIST WHERE NAME = 'Target List'", null);
            if (cursor == null)
                throw new NullPointerException();
            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("PK", "1");
                values.put("DISPLAYORDER", "0");
                values.put("NAME", "Target List");
                database.insert("TARGETLIST", null, values);
            }
            cursor.close();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getFavoriteListPK", e);
        }
        return listPK;
    }

    /**
     * Retrieves every card that has been made a favorite.
     * 
     * @param packPK The pack of cards requested.
     * @param numCardsPerBlock The maximum number of cards taken from the pack.
     * @return The list of all cards marked as favorites.
     */
    public final ArrayList<NemoCard> getFavoriteCards(int packPK, int numCardsPerBlock) {
        openDatabase();
        // getFavoriteListPK runs while this string is built, after openDatabase above. This order
        // is required because it uses the open handle.
        String query = "SELECT c." + getCardColumns() + " "
            + "FROM NEMOCARD_X_TARGETLIST xx INNER JOIN "
            + cardSubquery(packPK, numCardsPerBlock)
            + " c ON c.PK = xx.CARD_PK "
            + "WHERE xx." + "TARGETLIST_PK" + " = " + getFavoriteListPK() + " "
            + "ORDER BY xx." + "DISPLAYORDER";
        ArrayList<NemoCard> list;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            CardCursor cardCursor = new CardCursor(this, cursor);
            list = cardCursor.getCards();
            cardCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.getFavoriteCards", e);
            closeDatabase();
            list = new ArrayList<NemoCard>();
        }
        return list;
    }

    /**
     * Determines if the given card is marked as a favorite.
     * 
     * @param card The particular card.
     * @return true iff the card is a favorite.
     */
    public final boolean isFavorite(NemoCard card) {
        if (card == null)
            return false;
        
        openDatabase();
        // Card and list keys are concatenated directly into the SQL, so both must be numeric.
        String query = "SELECT " + "CARD_PK" + " FROM "
            + "NEMOCARD_X_TARGETLIST" + " "
            + "WHERE " + "CARD_PK" + " = " + card.getRowId() + " "
            + "AND " + "TARGETLIST_PK" + " = " + getFavoriteListPK();
        boolean isFavorite;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor == null)
                throw new NullPointerException();
            isFavorite = cursor.moveToFirst() && cursor.getCount() > 0;
            cursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.isFavorite", e);
            isFavorite = false;
            closeDatabase();
        }
        return isFavorite;
    }

    /**
     * Toggling a card as a favorite means changing its state so that it is marked or unmarked.
     * 
     * @param card The given card.
     * @return true if the card is given status, false if removed.
     */
    public final boolean toggleFavorite(NemoCard card) {
        // isFavorite closes the database before it returns, so it has to be reopened on the next
        // line before any further use.
        boolean isFavorite = isFavorite(card);
        openDatabase();
        // card must be non-null from here on; the null check inside isFavorite does not cover this
        // call.
        int cardRowId = card.getRowId();
        String targetListPK = getFavoriteListPK();
        if (!isFavorite) {
            // The maximum is taken over the whole table, across all lists. On an empty table MAX
            // is NULL, which reads back as 0, so the first favorite gets 1. With a current maximum
            // of 4, the new row gets 5.
            long displayOrder = database.compileStatement("SELECT MAX(" + "DISPLAYORDER" + ") "
                + "FROM " + "NEMOCARD_X_TARGETLIST").simpleQueryForLong();
            ContentValues values = new ContentValues();
            values.put("CARD_PK", cardRowId);
            values.put("TARGETLIST_PK", targetListPK);
            values.put("DISPLAYORDER", displayOrder + 1);
            database.insert("NEMOCARD_X_TARGETLIST", null, values);
        }
        else {
            String where = "CARD_PK" + " = " + cardRowId + " AND "
                + "TARGETLIST_PK" + " = " + targetListPK;
            database.delete("NEMOCARD_X_TARGETLIST", where, null);
        }
        closeDatabase();
        // Returns the new state: true if the card is now a favorite, false if it was just removed.
        return !isFavorite;
    }

    /**
     * Records that a particular card has been shown.  This can tell later on what cards have been seen at
     * all or which ones have been seen on a given day.
     * 
     * @param card The card that has been seen.
     */
    public final void recordShowingCard(NemoCard card) {
        openDatabase();
        int cardRowId = card.getRowId();
        long now = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            // The first showing inserts a stats row with count 1 and equal introduced and recent
            // times, then links the card to that row through STATS_PK. Later showings only raise
            // the count and update the recent time, so DATEINTRODUCED keeps the first showing.
            cursor = database.query("NEMOCARDSTATS", 
                                    new String[] { "NUMBERTIMESSHOWN" },
                                    "CARD_PK" + " = " + cardRowId,
                                    null, null, null, null);
            if (cursor == null)
                throw new NullPointerException();
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                int numShown = cursor.getInt(0) + 1;
                ContentValues values = new ContentValues();
                values.put("MOSTRECENTDATESHOWN", now);
                values.put("NUMBERTIMESSHOWN", numShown);
                database.update("NEMOCARDSTATS", values, "CARD_PK" + " = " + cardRowId, null);
            }
            else {
                ContentValues values = new ContentValues();
                values.put("CARD_PK", cardRowId);
                values.put("NUMBERTIMESSHOWN", 1);
                values.put("MOSTRECENTDATESHOWN", now);
                values.put("DATEINTRODUCED", now);
                long statsRowId = database.insert("NEMOCARDSTATS", null, values);
                ContentValues cardValues = new ContentValues();
                cardValues.put("STATS_PK", statsRowId);
                database.update("NEMOCARD", cardValues, "PK" + " = " + cardRowId, null);
            }
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception thrown when calling NemoDatabase.recordShowingCard", e);
        }
        finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
    }

    /**
     * Gets all the visible tags in our database.
     * 
     * @return The visible tags in display order.
     */
    public final ArrayList<Tag> getTags() {
        ArrayList<Tag> result;
        openDatabase();
        try {
            // Only rows with ISVISIBLE exactly 1 are returned.
            String conditions = "ISVISIBLE" + " = " + 1;
            Cursor cursor = database.query("NEMOCARDTAG", getTagColumns(), conditions,
                    null, null, null, "DISPLAYORDER" + " ASC");
            if (cursor == null)
                throw new NullPointerException();
            // No visible tags is reported and returns an empty list. The cursor and database are
            // closed first, because this path returns early.
            if (!cursor.moveToFirst() || cursor.getCount() == 0) {
                Utils.reportError("Queried database for tags and didn't get any back");
                cursor.close();
                closeDatabase();
                return new ArrayList<Tag>();
            }
            TagCursor tagCursor = new TagCursor(this, cursor);
            result = tagCursor.getTags();
            tagCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception during call to NemoDatabase.getTags", e);
            closeDatabase();
            result = new ArrayList<Tag>();
        }
        return result;
    }

    /**
     * Marks every tag as visible and active.
     */
    public final void activateAllTags() {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ISVISIBLE", 1);
            values.put("ISACTIVE", 1);
            // A null where clause updates every row in the table.
            database.update("NEMOCARDTAG", values, null, null);
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception during call to activateAllTagas", e);
        }
        closeDatabase();
    }

    /**
     * Hides tag 35 and deactivates every tag except tags 1 to 7.
     */
    public final void downgradeTags() {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ISVISIBLE", 0);
            // Two separate updates that are not in one transaction. If the second fails, tag 35
            // stays hidden while the other tags keep their active flags. Tags 1 to 7 keep their
            // current ISACTIVE value; they are not set to 1 here.
            String where = "TAGID" + " = 35";
            database.update("NEMOCARDTAG", values, where, null);
            values = new ContentValues();
            values.put("ISACTIVE", 0);
            where = "TAGID" + " NOT IN (1, 2, 3, 4, 5, 6, 7)";
            database.update("NEMOCARDTAG", values, where, null);
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception during call to downgradeTags", e);
        }
        closeDatabase();
    }

    /**
     * Each of the upgrade pack types has a tag associated with it.  This gets the tags that have an
     * upgrade deck order, sorted by that order.
     * 
     * @return The list of all the types of upgrade packs.
     */
    public final ArrayList<Tag> getUpgradeDeckTags() {
        openDatabase();
        ArrayList<Tag> result;
        try {
            // Rows with a negative or NULL UPSELLDECKORDER are excluded, because NULL >= 0 is not
            // true.
            String conditions = "UPSELLDECKORDER" + " >= 0";
            Cursor cursor = database.query("NEMOCARDTAG",
                                           getTagColumns(),
                                           conditions, null, null, null,
                                           "UPSELLDECKORDER" + " ASC");
            if (cursor == null)
                throw new NullPointerException();
            if (!cursor.moveToFirst() || cursor.getCount() <= 0)
                Utils.reportError("Queried database for upgrade deck tags and didn't get any back");
            TagCursor tagCursor = new TagCursor(this, cursor);
            result = tagCursor.getTags();
            tagCursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception during call to NemoDatabase.getUpgradeDeckTags", e);
            closeDatabase();
            result = new ArrayList<Tag>();
        }
        return result;
    }

    /**
     * Retrieves all items that are in an upgrade pack of the given type.
     * 
     * @param tag The given type of upgrade pack.
     * @return The list of translated names of those items.
     */
    public final ArrayList<String> getUpgradeItemsForTag(Tag tag) {
        openDatabase();
        String conditions = "TAG_PK" + " = " + tag.getRowId();
        String columnName = getTranslationColumn();
        String[] columns = new String[] { columnName };
        ArrayList<String> result;
        try {
            Cursor cursor = database.query("UPGRADEPACKITEM", columns, conditions,
                                           null, null, null, getTranslationColumn());
            if (cursor == null)
                throw new NullPointerException();
            result = new ArrayList<String>();
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // Runs once per row and stops when moveToNext reports there is no further row.
                while (true) {
                    String item = cursor.getString(0);
                    result.add(item);
                    
                    if (!cursor.moveToNext())
                        break;
                }
            }
            cursor.close();
            closeDatabase();
        }
        catch (Exception e) {
            FlurryAgent.onError("Error", "Exception during call to NemoDatabase.getUpgradeItemsForTag", e);
            closeDatabase();
            result = new ArrayList<String>();
        }
        return result;
    }

    private String getCardColumns() {
        // The last column depends on the current language. CardCursor looks columns up by name, so
        // the order of this list does not matter to it.
        String columns = "PK"
            + ", " + "CARDID"
            + ", " + "LEXICALINFO"
            + ", " + "TARGET"
            + ", " + "TARGET2"
            + ", " + "ROMAN"
            + ", " + "ROMAN2"
            + ", " + "MEANINGID"
            + ", " + getTranslationColumn();
        return columns;
    }

    /**
     * Uses the same language mapping as getTranslationColumn, but with TAG column names.
     */
    private String[] getTagColumns() {
        Language userLanguage = Language.detectLanguage(context); 
        String translationColumn;
        switch (userLanguage) {
            case ENGLISH:
                translationColumn = "TAGENGLISH";
                break;
            case FRENCH:
                translationColumn = "TAGFRENCH";
                break;
            case SPANISH:
                translationColumn = "TAGSPANISH";
                break;
            case GERMAN:
                translationColumn = "TAGGERMAN";
                break;
            case ITALIAN:
                translationColumn = "TAGITALIAN";
                break;
            case PORTUGUESE:
                translationColumn = "TAGPORTUGUESE";
                break;
            case RUSSIAN:
                translationColumn = "TAGRUSSIAN";
                break;
            case CHINESE_SIMPLIFIED:
                translationColumn = "TAGCHINESESIMPLIFIED";
                break;
            case CHINESE_TRADITIONAL:
                translationColumn = "TAGCHINESETRADITIONAL";
                break;
            case INDONESIAN:
                translationColumn = "TAGINDONESIAN";
                break;
            case JAPANESE:
                translationColumn = "TAGJAPANESE";
                break;
            case KOREAN:
                translationColumn = "TAGKOREAN";
                break;
            case THAI:
                translationColumn = "TAGTHAI";
                break;
            default:
                translationColumn = "TAGENGLISH";
        }
        
        // For English, TAGENGLISH appears twice in this list.
        String[] columns = new String[] {
            "PK",
            "TAGID",
            "IMAGENAME",
            "ISVISIBLE",
            "ISACTIVE",
            "TAGENGLISH",
            translationColumn
        };
        return columns;
    }
}
