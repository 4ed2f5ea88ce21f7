package btc.bitcoin.miner.model;

/**
 * Body of the price service's answer, for example {"priceUsd": "43210.50"}.
 */
public class Coin {
    private String priceUsd;

    public String getPriceUsd() {
        return priceUsd;
    }
}
