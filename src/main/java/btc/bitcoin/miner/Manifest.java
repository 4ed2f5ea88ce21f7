/*
 * Holds a single constant, the name string of the app's custom permission.
 */
package btc.bitcoin.miner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "btc.bitcoin.miner.permission.C2D_MESSAGE";
    }
}
