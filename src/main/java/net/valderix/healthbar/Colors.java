/*
 * Places a health value against its maximum in one of three bands and returns that band's color
 * code. The bands are low below 30%, mid from 30% up to 60%, and high from 60%. Codes come from
 * config for the health number, the max number and the surrounding text, or are hardcoded for the
 * default layout. colorize turns & codes into the section-sign form Minecraft reads.
 */
package net.valderix.healthbar;

public class Colors {

    private final HealthBar main;

    public Colors(HealthBar instance) {
        main = instance;
    }

    public String colorize(String string) {
        string = string.replaceAll("&", "\u00a7");
        return string;
    }

    /**
     * Compared in double math: with maxHealth 20, health 5 is low (5 < 6), 6 to 11 is mid and 12
     * and up is high.
     */
    public String getColoredHealth(int health, int maxHealth) {
        String textColor;
        if (health < maxHealth * .3) {
            textColor = main.getConfig().getString("healthColorLow");
        } else if (maxHealth * .6 > health && health >= maxHealth * .3) {
            textColor = main.getConfig().getString("healthColorMid");
        } else if (health >= maxHealth * .6) {
            textColor = main.getConfig().getString("healthColorHigh");
        } else {
            textColor = main.getConfig().getString("healthColorError");
        }
        return textColor;
    }

    /**
     * Same bands as getColoredHealth, read from the maxHealthColor keys.
     */
    public String getColoredMaxHealth(int health, int maxHealth) {
        String textColor;
        if (health < maxHealth * .3) {
            textColor = main.getConfig().getString("maxHealthColorLow");
        } else if (maxHealth * .6 > health && health >= maxHealth * .3) {
            textColor = main.getConfig().getString("maxHealthColorMid");
        } else if (health >= maxHealth * .6) {
            textColor = main.getConfig().getString("maxHealthColorHigh");
        } else {
            textColor = main.getConfig().getString("maxHealthColorError");
        }
        return textColor;
    }

    /**
     * Same bands, read from the textColor keys and used around the prefix, slash and suffix.
     */
    public String getColoredText(int health, int maxHealth) {
        String textColor;
        if (health < maxHealth * .3) {
            textColor = main.getConfig().getString("textColorLow");
        } else if (maxHealth * .6 > health && health >= maxHealth * .3) {
            textColor = main.getConfig().getString("textColorMid");
        } else if (health >= maxHealth * .6) {
            textColor = main.getConfig().getString("textColorHigh");
        } else {
            textColor = main.getConfig().getString("textColorError");
        }
        return textColor;
    }

    /**
     * Hardcoded &c, &e and &a for low, mid and high, so the default layout needs no config
     * entries.
     */
    public String getDefaultColors(int health, int maxHealth) {
        String textColor;
        if (health < maxHealth * .3) {
            textColor = "&c";
        } else if (maxHealth * .6 > health && health >= maxHealth * .3) {
            textColor = "&e";
        } else if (health >= maxHealth * .6) {
            textColor = "&a";
        } else {
            textColor = "&f";
        }
        return textColor;
    }
}
