/*
 * Declares an empty class with no fields or methods.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

public class DialogLoginBonus {
}
