/*
 * Receives a store operation's result; BLANK ignores it.
 */
package net.torbetec.custompolls.persistence.database;

public interface Callback<K> {

    Callback<Object> BLANK = new Callback<Object>() {
        @Override
        public void callback(Object result) {
        }
    };

    void callback(K result);
}
