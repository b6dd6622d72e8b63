/*
 * A checked exception that adds no fields, constructors or methods to Exception.
 */
package com.garletia.tcat;

import java.io.Serializable;

public class AssociatedWithPackageException extends Exception implements Serializable {

}
