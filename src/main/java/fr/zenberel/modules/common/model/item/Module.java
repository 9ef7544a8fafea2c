/*
 * Identifies a module by its int id, which Config uses as the key for its screen.
 */
package fr.zenberel.modules.common.model.item;

/**
 * A module of the app, by id.
 */
public class Module {

    private final int id;

    public Module(int anId) {
        id = anId;
    }

    public int getId() {
        return id;
    }
}
