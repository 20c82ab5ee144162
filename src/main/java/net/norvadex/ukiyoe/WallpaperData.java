/*
 * Holds the wallpaper catalogue: it builds image and category-API URLs and keeps in-memory ID
 * lists for the five main categories. Favorite and saved IDs live as string sets in two
 * SharedPreferences files; each add or remove writes the set back and then rebuilds the static
 * list from it, highest ID first. Latest holds the newest IDs in descending order, all holds every
 * ID shuffled, and subCategoryIdList maps sub-category positions to server IDs. The lists and
 * screenManager are static and shared by all instances, and init() fills them before the getters
 * return anything useful.
 */
package net.norvadex.ukiyoe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.norvadex.device.ScreenManager;
import net.norvadex.util.Utils;

public class WallpaperData {
    public static String categoryApiUrl = "https://api.wallpaper-host.example/android/wallpaper_apps/ukiyo-e/category_list.php";
    public static String storageUrl = "https://storage.wallpaper-host.example/android/wallpaper_apps/ukiyo-e/";
    private static final String PREF_FAVORITE = "PREF_FAVORITE";
    private static final String PREF_KEY_FAVORITE_LIST = "PREF_KEY_FAVORITE_LIST";
    private static final String PREF_SAVED = "PREF_SAVED";
    private static final String PREF_KEY_SAVED_LIST = "PREF_KEY_SAVED_LIST";
    private static final int MAIN_CATEGORY_NUM = 5;
    private static final int SUB_CATEGORY_NUM = 27;
    private static final String WALLPAPER_DIR = "wallpaper/";
    private static final String THUMB_DIR = "thumb/";
    private static final String WALLPAPER_PREFIX = "wallpaper";
    private static final String THUMB_SUFFIX = "_thumb";
    private static final String IMG_EXT = ".jpg";
    /**
     * These set the ID range: all covers wallpaperStartId to wallpaperNum (1 to 1008), latest the
     * top 180 of it, and getUrl clamps IDs to 1..wallpaperNum.
     */
    public static int latestNum = 180;
    public static int wallpaperStartId = 1;
    public static int wallpaperNum = 1008;
    public static boolean useDiskCache = true;
    /**
     * Getters return these same objects, so a caller holding favoriteList or savedList sees later
     * in-place rebuilds, while latestList and allList are replaced by new lists on each init().
     */
    private static ArrayList<Integer> favoriteList = new ArrayList<Integer>();
    private static ArrayList<Integer> savedList = new ArrayList<Integer>();
    private static ArrayList<Integer> latestList = new ArrayList<Integer>();
    private static ArrayList<Integer> allList = new ArrayList<Integer>();
    private static ArrayList<Integer> subCategoryIdList = new ArrayList<Integer>();
    private static ScreenManager screenManager;

    /**
     * Index i holds main category i + 1, matching the MainCategory ids 1 to 5.
     */
    public static String[] mainCategoryNameList = {
        "favorites",
        "saved",
        "latest",
        "popular",
        "all"
    };

    /**
     * Position i is sub-category i + 1; setSubCategoryId must add server IDs in this same order,
     * and the count must equal SUB_CATEGORY_NUM (27).
     */
    public static String[] subCategoryNameList = {
        "ad1780_to_1804",
        "ad1804_to_1868",
        "ad1868_to_1912",
        "ad1915_to_1940s",
        "toshusai_sharaku",
        "kitagawa_utamaro",
        "utagawa_kunimasa",
        "katsushika_hokusai",
        "utagawa_hiroshige",
        "utagawa_kunisada",
        "utagawa_kuniyoshi",
        "utagawa_fusatane",
        "utagawa_kunitoshi",
        "utagawa_yoshitoyo",
        "kasamatsu_shiro",
        "yoshida_hiroshi",
        "ito_shinsui",
        "ohara_koson",
        "fujishima_takeji",
        "hashiguchi_goyo",
        "torii_kotondo",
        "hasegawa_sadanobu_iii",
        "natori_shunsen",
        "yamamoto_shoun",
        "asano_takeji",
        "japanese_pattern",
        "simple",
    };

    /**
     * Indexed by ScreenManager.DisplayTypeId ids, so this order must follow those ids;
     * TABLET_SIZE_DIR likewise follows TabletDisplayTypeId.
     */
    private static final String[] SIZE_DIR = {
        "mdpi/",
        "hdpi/",
        "xhdpi/",
        "xxhdpi/",
        "xxxhdpi/",
    };

    private static final String[] TABLET_SIZE_DIR = {
        "1200_1920/",
        "1600_2560/",
    };

    public void init(Context context) {
        setFavoriteList(context);
        setSavedList(context);
        setLatestList();
        setAllList();
        setSubCategoryId();

        screenManager = new ScreenManager(context);
        screenManager.init();
    }

    public String getUrl(Context context, ArrayList<Integer> idList, int index, boolean isThumb) {
        int id = idList.get(index);

        // IDs outside 1..wallpaperNum fall back to 1, so a bad list entry still yields an image
        // URL; an index outside idList still throws.
        if (id <= 0 || id > WallpaperData.wallpaperNum)
            id = 1;

        String dir = getDisplaySizeDir(context);

        if (dir == null)
            dir = SIZE_DIR[ScreenManager.DisplayTypeId.XHDPI.getId()];

        String thumbDir = ((isThumb) ? THUMB_DIR : WALLPAPER_DIR);
        String thumbSuffix = (isThumb) ? THUMB_SUFFIX : "";

        // Example: ID 42 as a thumbnail on an xhdpi phone gives storageUrl +
        // "xhdpi/thumb/wallpaper42_thumb.jpg", and as a full image storageUrl +
        // "xhdpi/wallpaper/wallpaper42.jpg".
        return storageUrl + dir + thumbDir + WALLPAPER_PREFIX + id + thumbSuffix + IMG_EXT;
    }

    /**
     * Picks the size folder from ScreenManager's width-based display type: a tablet gets the
     * SW720P folder, or the SW600P one for any other type; a phone gets the matching density
     * folder, and an unmatched type gets xhdpi.
     */
    private String getDisplaySizeDir(Context context) {
        String type;
        try {
            // Created lazily so getUrl also works when init() was never called.
            if (screenManager == null) {
                screenManager = new ScreenManager(context);
                screenManager.init();
            }
            type = screenManager.getDisplayTypeByWidth();
        } catch (Error e) {
            type = ScreenManager.DisplayType.XHDPI.getName();
        }

        if (screenManager.isTablet()) {
            if (type.equals(ScreenManager.TabletDisplayType.SW720P.getName()))
                return TABLET_SIZE_DIR[ScreenManager.TabletDisplayTypeId.SW720P.getId()];
            else if (type.equals(ScreenManager.TabletDisplayType.SW600P.getName()))
                return TABLET_SIZE_DIR[ScreenManager.TabletDisplayTypeId.SW600P.getId()];

            return TABLET_SIZE_DIR[ScreenManager.TabletDisplayTypeId.SW600P.getId()];

        }

        if (type.equals(ScreenManager.DisplayType.XXXHDPI.getName()))
            return SIZE_DIR[ScreenManager.DisplayTypeId.XXXHDPI.getId()];
        else if (type.equals(ScreenManager.DisplayType.XXHDPI.getName()))
            return SIZE_DIR[ScreenManager.DisplayTypeId.XXHDPI.getId()];
        else if (type.equals(ScreenManager.DisplayType.XHDPI.getName()))
            return SIZE_DIR[ScreenManager.DisplayTypeId.XHDPI.getId()];
        else if (type.equals(ScreenManager.DisplayType.HDPI.getName()))
            return SIZE_DIR[ScreenManager.DisplayTypeId.HDPI.getId()];
        else if (type.equals(ScreenManager.DisplayType.MDPI.getName()))
            return SIZE_DIR[ScreenManager.DisplayTypeId.MDPI.getId()];

        return SIZE_DIR[ScreenManager.DisplayTypeId.XHDPI.getId()];
    }

    /**
     * Popular is requested as "?popular=1"; any other category asks for "?category=" plus its
     * server ID. Example: categoryId 8 maps to index 7, whose server ID is 10, giving
     * "?category=10".
     */
    public String getCategoryApiUrl(boolean isMain, int categoryId) {
        if (isPopularCategory(isMain, categoryId))
            return categoryApiUrl + "?popular=" + 1;
        else
            return categoryApiUrl + "?category=" + getSubCategoryId(categoryId);
    }

    /**
     * Server IDs do not follow list order (position 7 holds 16, position 8 holds 10), so this
     * table, not the position, decides which category the API returns.
     */
    private void setSubCategoryId() {
        // ad1780_to_1804
        subCategoryIdList.add(1);
        // ad1804_to_1868
        subCategoryIdList.add(2);
        // ad1868_to_1912
        subCategoryIdList.add(3);
        // ad1915_to_1940s
        subCategoryIdList.add(4);
        // toshusai_sharaku
        subCategoryIdList.add(5);
        // kitagawa_utamaro
        subCategoryIdList.add(6);
        // utagawa_kunimasa
        subCategoryIdList.add(16);
        // katsushika_hokusai
        subCategoryIdList.add(10);
        // utagawa_hiroshige
        subCategoryIdList.add(7);
        // utagawa_kunisada
        subCategoryIdList.add(8);
        // utagawa_kuniyoshi
        subCategoryIdList.add(9);
        // utagawa_fusatane
        subCategoryIdList.add(17);
        // utagawa_kunitoshi
        subCategoryIdList.add(18);
        // utagawa_yoshitoyo
        subCategoryIdList.add(19);
        // kasamatsu_shiro
        subCategoryIdList.add(20);
        // yoshida_hiroshi
        subCategoryIdList.add(21);
        // ito_shinsui
        subCategoryIdList.add(22);
        // ohara_koson
        subCategoryIdList.add(23);
        // fujishima_takeji
        subCategoryIdList.add(11);
        // hashiguchi_goyo
        subCategoryIdList.add(12);
        // torii_kotondo
        subCategoryIdList.add(24);
        // hasegawa_sadanobu_iii
        subCategoryIdList.add(25);
        // natori_shunsen
        subCategoryIdList.add(26);
        // yamamoto_shoun
        subCategoryIdList.add(27);
        // asano_takeji
        subCategoryIdList.add(13);
        // japanese_pattern
        subCategoryIdList.add(14);
        // simple
        subCategoryIdList.add(15);
    }

    private String getSubCategoryId(int categoryId) {
        // categoryId is 1-based here; out-of-range values and an empty table both fall back to
        // server category 1.
        int index = categoryId - 1;
        if (index < 0 || index >= SUB_CATEGORY_NUM)
            return String.valueOf(1);

        if (Utils.isEmptyList(subCategoryIdList))
            return String.valueOf(1);
        else
            return String.valueOf(subCategoryIdList.get(index));
    }

    public boolean needConnectionForCategoryApi(boolean isMain, int categoryId) {
        // True for popular and for every sub-category; the other four main categories return
        // false, as their IDs come from this class's own lists.
        return isPopularCategory(isMain, categoryId) || !isMain;
    }

    public boolean isFavoriteCategory(boolean isMain, int categoryId) {
        return isMain && (categoryId == MainCategory.FAVORITE.getId());
    }

    public boolean isSavedCategory(boolean isMain, int categoryId) {
        return isMain && (categoryId == MainCategory.SAVED.getId());
    }

    public boolean isLatestCategory(boolean isMain, int categoryId) {
        return isMain && (categoryId == MainCategory.LATEST.getId());
    }

    public boolean isPopularCategory(boolean isMain, int categoryId) {
        return isMain && (categoryId == MainCategory.POPULAR.getId());
    }

    public boolean isAllCategory(boolean isMain, int categoryId) {
        return isMain && (categoryId == MainCategory.ALL.getId());
    }

    private void updateFavoriteList(Context context) {
        favoriteList.clear();
        setFavoriteList(context);
    }

    /**
     * Appends without clearing, so later refreshes go through updateFavoriteList. Sort then
     * reverse puts the highest ID first, e.g. {3, 12, 7} becomes [12, 7, 3]; Integer.valueOf
     * throws on a non-numeric entry, and addFavorite only writes numbers.
     */
    private void setFavoriteList(Context context) {
        for (String str : getFavoriteStringSet(context))
            favoriteList.add(Integer.valueOf(str));

        Collections.sort(favoriteList);
        Collections.reverse(favoriteList);
    }

    public ArrayList<Integer> getFavoriteList() {
        return favoriteList;
    }

    private void updateSavedList(Context context) {
        savedList.clear();
        setSavedList(context);
    }

    private void setSavedList(Context context) {
        for (String str : getSavedStringSet(context))
            savedList.add(Integer.valueOf(str));

        Collections.sort(savedList);
        Collections.reverse(savedList);
    }

    public ArrayList<Integer> getSavedList() {
        return savedList;
    }

    private void setLatestList() {
        // Passes 1008 - 180 + 1 = 829 and 1008; the result is then sorted descending so 1008 comes
        // first.
        latestList = Utils.getArrayListByRange(wallpaperNum - latestNum + 1, wallpaperNum);
        Collections.sort(latestList);
        Collections.reverse(latestList);
    }

    public ArrayList<Integer> getLatestList() {
        return latestList;
    }

    private void setAllList() {
        allList = new ArrayList<Integer>();
        for (int i = wallpaperStartId; i <= wallpaperNum; i++)
            allList.add(i);

        // A new random order on each call, so the all category is reshuffled once per init().
        Collections.shuffle(allList);
    }

    public ArrayList<Integer> getAllList() {
        return allList;
    }

    /**
     * A duplicate ID returns early without writing. edit.clear() removes every key in the
     * PREF_FAVORITE file before the set is written back, and this class writes only
     * PREF_KEY_FAVORITE_LIST there; apply() updates the in-memory preferences at once, so
     * updateFavoriteList already reads the new set.
     */
    public void addFavorite(Context context, int wallpaperId) {
        if (isFavorite(context, wallpaperId))
            return;

        SharedPreferences sp = context.getSharedPreferences(PREF_FAVORITE, Context.MODE_PRIVATE);
        Set<String> favoriteSet = sp.getStringSet(PREF_KEY_FAVORITE_LIST, new HashSet<String>());
        favoriteSet.add(String.valueOf(wallpaperId));

        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putStringSet(PREF_KEY_FAVORITE_LIST, favoriteSet).apply();

        updateFavoriteList(context);
    }

    /**
     * Mirrors addFavorite: an ID that is not a favorite returns early, and the list is rebuilt
     * after the set is written back.
     */
    public void removeFavorite(Context context, int wallpaperId) {
        if (!isFavorite(context, wallpaperId))
            return;

        SharedPreferences sp = context.getSharedPreferences(PREF_FAVORITE, Context.MODE_PRIVATE);
        Set<String> favoriteSet = sp.getStringSet(PREF_KEY_FAVORITE_LIST, new HashSet<String>());
        favoriteSet.remove(String.valueOf(wallpaperId));

        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putStringSet(PREF_KEY_FAVORITE_LIST, favoriteSet).apply();

        updateFavoriteList(context);
    }

    public Set<String> getFavoriteStringSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FAVORITE, Context.MODE_PRIVATE);
        return sp.getStringSet(PREF_KEY_FAVORITE_LIST, new HashSet<String>());
    }

    /**
     * Reads the preferences and parses every entry on each call, so cost grows with the number of
     * favorites; favoriteList is not consulted.
     */
    public boolean isFavorite(Context context, int wallpaperId) {
        for (String str : getFavoriteStringSet(context))
            if (Integer.parseInt(str) == wallpaperId)
                return true;

        return false;
    }

    /**
     * Checks the in-memory list, so it reflects the last init() or favorite change.
     */
    public boolean isExistsFavorite() {
        return favoriteList.size() > 0;
    }

    /**
     * Same duplicate check, clear-and-rewrite and list rebuild as addFavorite, applied to the
     * PREF_SAVED file.
     */
    public void addSaved(Context context, int wallpaperId) {
        if (isSaved(context, wallpaperId))
            return;

        SharedPreferences sp = context.getSharedPreferences(PREF_SAVED, Context.MODE_PRIVATE);
        Set<String> savedSet = sp.getStringSet(PREF_KEY_SAVED_LIST, new HashSet<String>());
        savedSet.add(String.valueOf(wallpaperId));

        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.putStringSet(PREF_KEY_SAVED_LIST, savedSet).apply();

        updateSavedList(context);
    }

    public Set<String> getSavedStringSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SAVED, Context.MODE_PRIVATE);
        return sp.getStringSet(PREF_KEY_SAVED_LIST, new HashSet<String>());
    }

    public boolean isSaved(Context context, int wallpaperId) {
        for (String str : getSavedStringSet(context))
            if (Integer.parseInt(str) == wallpaperId)
                return true;

        return false;
    }

    public boolean isExistsSaved() {
        return savedList.size() > 0;
    }

    /**
     * Entire IDs number the five main categories first, so entire ID 6 is sub-category 1 and 13 is
     * sub-category 8.
     */
    public int getSubCategoryIdByEntireId(int entireId) {
        return entireId - MAIN_CATEGORY_NUM;
    }

    /**
     * Any ID up to 5 counts as main, including 0 and negative values.
     */
    public boolean isMainCategory(int categoryId) {
        return categoryId <= MAIN_CATEGORY_NUM;
    }

    /**
     * Ids 1 to 5 follow mainCategoryNameList order and end at MAIN_CATEGORY_NUM; the is...Category
     * checks compare against these ids.
     */
    public enum MainCategory {
        FAVORITE(1),
        SAVED(2),
        LATEST(3),
        POPULAR(4),
        ALL(5);

        private final int id;

        MainCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
