/*
 * Pairs a registry item with the web context path it is served under; when no path is set,
 * getContextPath derives one from the name of the item's parent.
 */
package com.garletia.tcat;

import org.mule.galaxy.Item;

/**
 * An application that is part of a deployment.
 */
public class Application {
    private Item item;
    private String contextPath;
    
    public Application(Item item, String contextPath) {
        super();
        this.item = item;
        this.contextPath = contextPath;
    }

    public Application() {
        super();
    }

    public Application(Item item) {
        this(item, null);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }
    
    /**
     * The derived path drops the last extension, maps ROOT to the root path and ensures a leading
     * slash: a parent named myapp.war gives /myapp, ROOT.war gives /, and a.b.war gives /a.b. This
     * needs an item with a parent whenever contextPath is null.
     */
    public String getContextPath() {
        if (contextPath == null) {
            // default context path for the app. 
            String name = getItem().getParent().getName();

            int idx = name.lastIndexOf('.');
            if (idx == -1) {
                idx = name.length();
            }
            name = name.substring(0, idx);
    
            if (name.equals("ROOT") || name.equals("/ROOT")) {
                name = "/";
            }
            if (name.length() < 1 || name.charAt(0) != '/') {
                name = "/" + name;
            }
            return name;
        } else {
            return contextPath;
        }
    }
    
    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }
}
