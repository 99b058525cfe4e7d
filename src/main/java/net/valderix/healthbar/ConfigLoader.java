/*
 * Declares an empty public class in the plugin package, with no state or behaviour.
 */
package net.valderix.healthbar;

public class ConfigLoader {
}
