package btc.bitcoin.miner.model;

/**
 * Row of the miner table: the satoshi total and the mining flag (1 while mining).
 */
public class Miner {
    private float total;
    private int mining;

    public Miner(float total, int mining) {
        this.total = total;
        this.mining = mining;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getMining() {
        return mining;
    }

    public void setMining(int mining) {
        this.mining = mining;
    }
}
