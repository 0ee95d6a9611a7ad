package net.torbetec.custompolls.util;

/**
 * A mutable holder, so that anonymous classes can change a value of the method that made them.
 */
public class StrongReference<T> {

    private T object;

    public StrongReference(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
