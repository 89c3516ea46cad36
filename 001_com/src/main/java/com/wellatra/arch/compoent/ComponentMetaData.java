package com.wellatra.arch.compoent;

/**
 * A component found in the manifest: its kind and its class name.
 */
public class ComponentMetaData {

    public final ComponentType type;
    public final String name;

    public ComponentMetaData(ComponentType type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ComponentMetaData{" + type + ", " + name + "}";
    }
}
