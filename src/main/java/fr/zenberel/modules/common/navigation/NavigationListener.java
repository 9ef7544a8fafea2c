package fr.zenberel.modules.common.navigation;

/**
 * An app screen that navigates between modules.
 */
public interface NavigationListener {
}
