// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy;

import java.io.File;

/**
 * An item of the registry: an artifact, or a version of one under its parent. The item of an
 * application's version holds the archive file.
 */
public class Item implements Identifiable {
    private String id;
    private String name;
    private Item parent;
    private File file;

    public Item(String id, String name, Item parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Item getParent() {
        return parent;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
