// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new Simple<>(Byte.class);
    PersistentDataType<Integer, Integer> INTEGER = new Simple<>(Integer.class);
    PersistentDataType<String, String> STRING = new Simple<>(String.class);
    PersistentDataType<int[], int[]> INTEGER_ARRAY = new Simple<>(int[].class);

    Class<C> getComplexType();

    /** A type whose stored and handed-out forms are the same class. */
    final class Simple<T> implements PersistentDataType<T, T> {
        private final Class<T> type;

        Simple(Class<T> type) {
            this.type = type;
        }

        @Override
        public Class<T> getComplexType() { return type; }
    }
}
