/*
 * Holds int constants for code to use wherever a menu id is needed.
 */
package it.selvitia.filechooser;

/**
 * Menu resource ids.
 */
public final class MenuIds {

    public static final int file_list_toolbar_action_menu = 0x7f0e0001;

    public static final int file_list_toolbar_menu = 0x7f0e0002;

}
