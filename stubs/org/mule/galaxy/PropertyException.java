// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy;

public class PropertyException extends Exception {
}
