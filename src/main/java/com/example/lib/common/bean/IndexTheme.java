/*
 * Holds one home-screen theme as plain strings: an identifier plus image addresses and colour
 * values for the top and bottom navigation bars. Only themeType is set by the constructor, and
 * every other field stays null until its setter runs. Getters return exactly what was stored, with
 * none of the StringUtil conversion used by other beans here, so callers must handle null. Nothing
 * is parsed or validated.
 */
package com.example.lib.common.bean;

/** 首页主题：themeType 主题标识，其余为顶部导航、底部导航各图标的图片地址及背景色 */
public class IndexTheme {
    /**
     * This is the only value the constructor takes, yet setThemeType can still replace it later.
     */
    private String themeType;
    private String topNavBarBg;
    /**
     * Kept as text next to the background image field; the class stores both and never picks one
     * over the other.
     */
    private String topNavBarBgColor;
    /**
     * Twelve top-bar fields follow, one each with no Def/Hover pair, unlike the bottom bar.
     */
    private String topNavBrandStreet;
    private String topNavCustom;
    private String topNavSameStar;
    private String topNavTreasureIsland;
    private String topNavWealth;
    private String topNavBaoshui;
    private String topNavJewelleryBase;
    private String topNavGlobalChannel;
    private String topNavVoucher;
    private String topNavTreasureHouse;
    private String topNavTreasure;
    private String topNavDiscovery;
    /**
     * The bottom bar's background image and colour mirror the top pair and are just as independent
     * of each other.
     */
    private String bottomNavBarBg;
    private String bottomNavBarBgColor;
    /**
     * The bottom-bar icons come as Def/Hover pairs for five tabs (home, cate, disc, cart, my), ten
     * fields in all.
     */
    private String bottomNavHomeDef;
    private String bottomNavHomeHover;
    private String bottomNavCateDef;
    private String bottomNavCateHover;
    private String bottomNavDiscDef;
    private String bottomNavDiscHover;
    private String bottomNavCartDef;
    private String bottomNavCartHover;
    private String bottomNavMyDef;
    private String bottomNavMyHover;

    /**
     * A null argument is stored as-is; no default identifier is put in its place.
     */
    public IndexTheme(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeType() {
        return themeType;
    }

    /**
     * Changing the identifier leaves every image and colour field as it was, so values from the
     * old theme stay unless their setters are called as well.
     */
    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getTopNavBarBg() {
        return topNavBarBg;
    }

    /**
     * Overwrites with no checks. Passing null clears the value, and an empty string is kept
     * unchanged.
     */
    public void setTopNavBarBg(String topNavBarBg) {
        this.topNavBarBg = topNavBarBg;
    }

    public String getTopNavBarBgColor() {
        return topNavBarBgColor;
    }

    public void setTopNavBarBgColor(String topNavBarBgColor) {
        this.topNavBarBgColor = topNavBarBgColor;
    }

    public String getTopNavBrandStreet() {
        return topNavBrandStreet;
    }

    public void setTopNavBrandStreet(String topNavBrandStreet) {
        this.topNavBrandStreet = topNavBrandStreet;
    }

    public String getTopNavCustom() {
        return topNavCustom;
    }

    public void setTopNavCustom(String topNavCustom) {
        this.topNavCustom = topNavCustom;
    }

    public String getTopNavSameStar() {
        return topNavSameStar;
    }

    public void setTopNavSameStar(String topNavSameStar) {
        this.topNavSameStar = topNavSameStar;
    }

    public String getTopNavTreasureIsland() {
        return topNavTreasureIsland;
    }

    public void setTopNavTreasureIsland(String topNavTreasureIsland) {
        this.topNavTreasureIsland = topNavTreasureIsland;
    }

    public String getTopNavWealth() {
        return topNavWealth;
    }

    public void setTopNavWealth(String topNavWealth) {
        this.topNavWealth = topNavWealth;
    }

    /**
     * Like every getter here, this returns the raw field, so a theme built only through the
     * constructor gives null.
     */
    public String getTopNavBaoshui() {
        return topNavBaoshui;
    }

    public void setTopNavBaoshui(String topNavBaoshui) {
        this.topNavBaoshui = topNavBaoshui;
    }

    public String getTopNavJewelleryBase() {
        return topNavJewelleryBase;
    }

    public void setTopNavJewelleryBase(String topNavJewelleryBase) {
        this.topNavJewelleryBase = topNavJewelleryBase;
    }

    public String getTopNavGlobalChannel() {
        return topNavGlobalChannel;
    }

    public void setTopNavGlobalChannel(String topNavGlobalChannel) {
        this.topNavGlobalChannel = topNavGlobalChannel;
    }

    public String getTopNavVoucher() {
        return topNavVoucher;
    }

    public void setTopNavVoucher(String topNavVoucher) {
        this.topNavVoucher = topNavVoucher;
    }

    public String getTopNavTreasureHouse() {
        return topNavTreasureHouse;
    }

    public void setTopNavTreasureHouse(String topNavTreasureHouse) {
        this.topNavTreasureHouse = topNavTreasureHouse;
    }

    public String getTopNavTreasure() {
        return topNavTreasure;
    }

    public void setTopNavTreasure(String topNavTreasure) {
        this.topNavTreasure = topNavTreasure;
    }

    public String getTopNavDiscovery() {
        return topNavDiscovery;
    }

    public void setTopNavDiscovery(String topNavDiscovery) {
        this.topNavDiscovery = topNavDiscovery;
    }

    public String getBottomNavBarBg() {
        return bottomNavBarBg;
    }

    public void setBottomNavBarBg(String bottomNavBarBg) {
        this.bottomNavBarBg = bottomNavBarBg;
    }

    /**
     * The colour is returned unparsed; turning it into a colour int is left to the caller.
     */
    public String getBottomNavBarBgColor() {
        return bottomNavBarBgColor;
    }

    public void setBottomNavBarBgColor(String bottomNavBarBgColor) {
        this.bottomNavBarBgColor = bottomNavBarBgColor;
    }

    /**
     * A tab's Def and Hover values are independent; setting one never fills in the other, so a tab
     * can have a default icon and a null hover icon.
     */
    public String getBottomNavHomeDef() {
        return bottomNavHomeDef;
    }

    public void setBottomNavHomeDef(String bottomNavHomeDef) {
        this.bottomNavHomeDef = bottomNavHomeDef;
    }

    public String getBottomNavHomeHover() {
        return bottomNavHomeHover;
    }

    public void setBottomNavHomeHover(String bottomNavHomeHover) {
        this.bottomNavHomeHover = bottomNavHomeHover;
    }

    public String getBottomNavCateDef() {
        return bottomNavCateDef;
    }

    public void setBottomNavCateDef(String bottomNavCateDef) {
        this.bottomNavCateDef = bottomNavCateDef;
    }

    public String getBottomNavCateHover() {
        return bottomNavCateHover;
    }

    public void setBottomNavCateHover(String bottomNavCateHover) {
        this.bottomNavCateHover = bottomNavCateHover;
    }

    public String getBottomNavDiscDef() {
        return bottomNavDiscDef;
    }

    public void setBottomNavDiscDef(String bottomNavDiscDef) {
        this.bottomNavDiscDef = bottomNavDiscDef;
    }

    public String getBottomNavDiscHover() {
        return bottomNavDiscHover;
    }

    public void setBottomNavDiscHover(String bottomNavDiscHover) {
        this.bottomNavDiscHover = bottomNavDiscHover;
    }

    public String getBottomNavCartDef() {
        return bottomNavCartDef;
    }

    public void setBottomNavCartDef(String bottomNavCartDef) {
        this.bottomNavCartDef = bottomNavCartDef;
    }

    public String getBottomNavCartHover() {
        return bottomNavCartHover;
    }

    public void setBottomNavCartHover(String bottomNavCartHover) {
        this.bottomNavCartHover = bottomNavCartHover;
    }

    public String getBottomNavMyDef() {
        return bottomNavMyDef;
    }

    public void setBottomNavMyDef(String bottomNavMyDef) {
        this.bottomNavMyDef = bottomNavMyDef;
    }

    public String getBottomNavMyHover() {
        return bottomNavMyHover;
    }

    /**
     * The class has no equals or hashCode override, so two themes with identical fields still
     * compare as different.
     */
    public void setBottomNavMyHover(String bottomNavMyHover) {
        this.bottomNavMyHover = bottomNavMyHover;
    }
}
