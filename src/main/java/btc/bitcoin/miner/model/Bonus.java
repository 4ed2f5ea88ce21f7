package btc.bitcoin.miner.model;

/**
 * Row of the bonus table: the bonus count and the start of the claim, booster 1 and booster 2
 * cooldowns, in epoch seconds (0 when none runs).
 */
public class Bonus {
    private int count;
    private long claim;
    private long booster1;
    private long booster2;

    public Bonus(int count, long claim, long booster1, long booster2) {
        this.count = count;
        this.claim = claim;
        this.booster1 = booster1;
        this.booster2 = booster2;
    }

    public int getCount() {
        return count;
    }

    public long getClaim() {
        return claim;
    }

    public long getBooster1() {
        return booster1;
    }

    public long getBooster2() {
        return booster2;
    }
}
