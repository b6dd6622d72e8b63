package com.garletia.tcat;

import java.util.Objects;

/**
 * An error met while applying a deployment version to a server. Equal messages are equal errors.
 */
public class DeployError {
    private final String message;

    public DeployError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean equals(Object o) {
        return o instanceof DeployError && Objects.equals(message, ((DeployError) o).message);
    }

    public int hashCode() {
        return Objects.hashCode(message);
    }
}
